/*
 * Maps Driver objects to the nine-column DRIVER table. Unlike ClientDao, it keeps the DaoSession
 * and hands it to each Driver it attaches. Writes go through bindValues and reads through
 * readEntity. Column position is shared by the Properties ordinals, the createTable order, the
 * cursor offsets and the bind indexes minus one. After an insert the base class writes the SQLite
 * row id back through updateKeyAfterInsert, and attachEntity is where the session reaches the
 * entity.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DRIVER".
*/
public class DriverDao extends AbstractDao<Driver, Long> {

    public static final String TABLENAME = "DRIVER";

    /**
     * Properties of entity Driver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mobile = new Property(1, String.class, "mobile", false, "MOBILE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Team_name = new Property(3, String.class, "team_name", false, "TEAM_NAME");
        /**
         * Supplier_id is stored as a plain INTEGER, and createTable declares no foreign key for
         * it. Nothing in the schema stops it naming a supplier that has no row.
         */
        public final static Property Supplier_id = new Property(4, Long.class, "supplier_id", false, "SUPPLIER_ID");
        public final static Property Role = new Property(5, String.class, "role", false, "ROLE");
        /**
         * Discharged_time and both invitation columns are TEXT. They are stored and read as the
         * strings given, with no parsing here.
         */
        public final static Property Discharged_time = new Property(6, String.class, "discharged_time", false, "DISCHARGED_TIME");
        public final static Property Invitation_token = new Property(7, String.class, "invitation_token", false, "INVITATION_TOKEN");
        public final static Property Invitation_expiry = new Property(8, String.class, "invitation_expiry", false, "INVITATION_EXPIRY");
    };

    /**
     * Null when the DAO is built through the one-argument constructor. In that case attachEntity
     * hands every Driver a null session.
     */
    private DaoSession daoSession;


    public DriverDao(DaoConfig config) {
        super(config);
    }
    
    public DriverDao(DaoConfig config, DaoSession daoSession) {
        // The base constructor receives the session too. This copy is kept for attachEntity.
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Properties ordinal order, and the trailing comments give each
        // ordinal. Each ordinal must match the cursor offset and the bind index minus one.
        db.execSQL("CREATE TABLE " + constraint + "'DRIVER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MOBILE' TEXT," + // 1: mobile
                "'NAME' TEXT," + // 2: name
                "'TEAM_NAME' TEXT," + // 3: team_name
                "'SUPPLIER_ID' INTEGER," + // 4: supplier_id
                "'ROLE' TEXT," + // 5: role
                "'DISCHARGED_TIME' TEXT," + // 6: discharged_time
                "'INVITATION_TOKEN' TEXT," + // 7: invitation_token
                "'INVITATION_EXPIRY' TEXT);"); // 8: invitation_expiry
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRIVER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Driver entity) {
        // Resets all nine parameters to NULL, so a field left null here does not inherit a value
        // bound for a previous Driver.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(2, mobile);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String team_name = entity.getTeam_name();
        if (team_name != null) {
            stmt.bindString(4, team_name);
        }
 
        Long supplier_id = entity.getSupplier_id();
        if (supplier_id != null) {
            // supplier_id binds at index 5 because its ordinal is 4. A null supplier leaves the
            // column NULL.
            stmt.bindLong(5, supplier_id);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(6, role);
        }
 
        String discharged_time = entity.getDischarged_time();
        if (discharged_time != null) {
            stmt.bindString(7, discharged_time);
        }
 
        String invitation_token = entity.getInvitation_token();
        if (invitation_token != null) {
            stmt.bindString(8, invitation_token);
        }
 
        String invitation_expiry = entity.getInvitation_expiry();
        if (invitation_expiry != null) {
            stmt.bindString(9, invitation_expiry);
        }
    }

    @Override
    protected void attachEntity(Driver entity) {
        // The base class registers the entity first, then the session is set. The Driver thus
        // holds the same session this DAO was built with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at offset; a NULL column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Driver readEntity(Cursor cursor, int offset) {
        // Builds a new Driver from nine consecutive columns starting at offset. Each NULL column
        // becomes null, so a NULL supplier_id is not read as 0.
        Driver entity = new Driver( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobile
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // team_name
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // supplier_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // role
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // discharged_time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // invitation_token
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // invitation_expiry
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Driver entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructor form. Fields whose column is NULL are set to null, overwriting earlier
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMobile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeam_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSupplier_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRole(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDischarged_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInvitation_token(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInvitation_expiry(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Driver entity, long rowId) {
        // Stores the new row id in the entity. For example, an insert without an id into a table
        // whose largest _id is 41 gets 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Driver entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write the key and refreshed columns into existing
        // Driver instances.
        return true;
    }
    
}
