/*
 * Maps Plate objects to the SQLite table PLATE for the greenDAO AbstractDao base, which calls
 * every override here. The schema methods, bindValues, readKey and both readEntity methods all
 * rely on one column order (id, number, seater, vehicle_id), which the Properties ordinals also
 * follow. After an insert, the row id that SQLite assigns is written back into the entity. Each
 * entity the base attaches is given this DAO's session.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PLATE".
*/
public class PlateDao extends AbstractDao<Plate, Long> {

    public static final String TABLENAME = "PLATE";

    /**
     * Properties of entity Plate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in a cursor row relative to the
         * offset. Vehicle_id at 3 binds to parameter 4 and reads from offset + 3, so reordering
         * one breaks all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Seater = new Property(2, String.class, "seater", false, "SEATER");
        public final static Property Vehicle_id = new Property(3, Long.class, "vehicle_id", false, "VEHICLE_ID");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null on.
     */
    private DaoSession daoSession;


    public PlateDao(DaoConfig config) {
        super(config);
    }
    
    public PlateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PLATE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NUMBER' TEXT," + // 1: number
                "'SEATER' TEXT," + // 2: seater
                "'VEHICLE_ID' INTEGER);"); // 3: vehicle_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Plate entity) {
        // The statement is reused across entities, so old values are cleared first. A null field
        // is then left unbound and SQLite writes NULL, and a null id lets SQLite choose the row
        // id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }
 
        String seater = entity.getSeater();
        if (seater != null) {
            stmt.bindString(3, seater);
        }
 
        Long vehicle_id = entity.getVehicle_id();
        if (vehicle_id != null) {
            stmt.bindLong(4, vehicle_id);
        }
    }

    @Override
    protected void attachEntity(Plate entity) {
        super.attachEntity(entity);
        // Runs after the base has attached the entity, so a Plate attached here is handed the
        // session stored in the field above.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 5 the key comes from column 5 and number from column 6; a NULL id gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Plate readEntity(Cursor cursor, int offset) {
        Plate entity = new Plate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // seater
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // vehicle_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Plate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSeater(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVehicle_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Plate entity, long rowId) {
        // Example: a Plate inserted with a null id that SQLite stores as row 7 leaves the entity
        // with id 7, and 7 is returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Plate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
