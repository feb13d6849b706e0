/*
 * Maps Customer entities to rows of the CUSTOMER table through greenDAO. The column order in
 * Properties, createTable, bindValues and readEntity must match, because statements bind by
 * 1-based index and cursors read by 0-based offset. All eleven columns are nullable. A null field
 * is left unbound, so it is stored as NULL, and a NULL column comes back as a null field. The id
 * column is the row key, and the entity receives it after an insert.
 */
package com.belvenex.customer.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOMER".
*/
public class CustomerDao extends AbstractDao<Customer, Long> {

    public static final String TABLENAME = "CUSTOMER";

    /**
     * Properties of entity Customer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset that readEntity uses and is one less than the bind
         * index in bindValues, e.g. Mobile is ordinal 1, offset 1, bind index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Mobile = new Property(1, String.class, "mobile", false, "MOBILE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Session_id = new Property(3, String.class, "session_id", false, "SESSION_ID");
        public final static Property Auth_token = new Property(4, String.class, "auth_token", false, "AUTH_TOKEN");
        public final static Property Mb_token = new Property(5, String.class, "mb_token", false, "MB_TOKEN");
        public final static Property Mb_token_typ = new Property(6, String.class, "mb_token_typ", false, "MB_TOKEN_TYP");
        /**
         * Apart from the Long id, this is the only numeric field; it is stored as INTEGER, bound
         * with bindLong and read back with getInt.
         */
        public final static Property Mb_regv = new Property(7, Integer.class, "mb_regv", false, "MB_REGV");
        public final static Property Role = new Property(8, String.class, "role", false, "ROLE");
        public final static Property Locale = new Property(9, String.class, "locale", false, "LOCALE");
        public final static Property Country_code = new Property(10, String.class, "country_code", false, "COUNTRY_CODE");
    };


    public CustomerDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it, a
        // second creation makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the id the table's rowid, so an insert with a null id gets
        // a fresh key from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MOBILE' TEXT," + // 1: mobile
                "'NAME' TEXT," + // 2: name
                "'SESSION_ID' TEXT," + // 3: session_id
                "'AUTH_TOKEN' TEXT," + // 4: auth_token
                "'MB_TOKEN' TEXT," + // 5: mb_token
                "'MB_TOKEN_TYP' TEXT," + // 6: mb_token_typ
                "'MB_REGV' INTEGER," + // 7: mb_regv
                "'ROLE' TEXT," + // 8: role
                "'LOCALE' TEXT," + // 9: locale
                "'COUNTRY_CODE' TEXT);"); // 10: country_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists a missing table is not an error; dropping the table removes every stored
        // customer row with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Customer entity) {
        // Bindings from the previous use of the compiled statement must go first; otherwise a null
        // field would keep the value bound for the previous entity instead of being written as
        // NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so SQLite assigns a new rowid on insert, which
        // updateKeyAfterInsert then copies back into the entity.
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
 
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(4, session_id);
        }
 
        String auth_token = entity.getAuth_token();
        if (auth_token != null) {
            stmt.bindString(5, auth_token);
        }
 
        String mb_token = entity.getMb_token();
        if (mb_token != null) {
            stmt.bindString(6, mb_token);
        }
 
        String mb_token_typ = entity.getMb_token_typ();
        if (mb_token_typ != null) {
            stmt.bindString(7, mb_token_typ);
        }
 
        // The Integer is widened to long for bindLong; readEntity narrows it back with getInt.
        Integer mb_regv = entity.getMb_regv();
        if (mb_regv != null) {
            stmt.bindLong(8, mb_regv);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(9, role);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(10, locale);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(11, country_code);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query on this
        // table, and the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Customer readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong and getInt turn NULL into 0; a
        // NULL mb_regv therefore comes back as null, not 0.
        Customer entity = new Customer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobile
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // session_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // auth_token
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mb_token
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mb_token_typ
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // mb_regv
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // role
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // locale
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // country_code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Customer entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMobile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSession_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuth_token(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMb_token(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMb_token_typ(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMb_regv(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRole(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocale(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountry_code(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Customer entity, long rowId) {
        // For this table rowId equals _id, so the entity gets its new key; e.g. the first insert
        // with a null id into an empty table yields 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Customer entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Rows of this table may be updated in place, not only inserted or deleted.
        return true;
    }
    
}
