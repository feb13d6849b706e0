/*
 * Maps Supplier objects to the SQLite table SUPPLIER for the greenDAO AbstractDao base. Its six
 * columns, id followed by five TEXT fields, keep one order across the Properties ordinals, the
 * CREATE TABLE statement, the bind indexes and the cursor offsets. bindValues turns an entity into
 * statement parameters, and readKey and both readEntity methods turn a row back into one. After an
 * insert the new row id is written into the entity. The session passed to the constructor goes
 * only to the base.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SUPPLIER".
*/
public class SupplierDao extends AbstractDao<Supplier, Long> {

    public static final String TABLENAME = "SUPPLIER";

    /**
     * Properties of entity Supplier.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Option_info at ordinal 5 binds to parameter 6 and is read from offset + 5, so a new
         * column must take the next ordinal everywhere.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fleet_name = new Property(1, String.class, "fleet_name", false, "FLEET_NAME");
        public final static Property Surcharge_info = new Property(2, String.class, "surcharge_info", false, "SURCHARGE_INFO");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
        public final static Property Option_info = new Property(5, String.class, "option_info", false, "OPTION_INFO");
    };


    public SupplierDao(DaoConfig config) {
        super(config);
    }
    
    public SupplierDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is plain TEXT with no NOT NULL, so any field may be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SUPPLIER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FLEET_NAME' TEXT," + // 1: fleet_name
                "'SURCHARGE_INFO' TEXT," + // 2: surcharge_info
                "'DESCRIPTION' TEXT," + // 3: description
                "'CATEGORY' TEXT," + // 4: category
                "'OPTION_INFO' TEXT);"); // 5: option_info
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SUPPLIER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Supplier entity) {
        // Cleared because the prepared statement is reused between entities; each null field is
        // then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is not bound, so SQLite picks the row id and updateKeyAfterInsert copies
            // it back.
            stmt.bindLong(1, id);
        }
 
        String fleet_name = entity.getFleet_name();
        if (fleet_name != null) {
            stmt.bindString(2, fleet_name);
        }
 
        String surcharge_info = entity.getSurcharge_info();
        if (surcharge_info != null) {
            stmt.bindString(3, surcharge_info);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
 
        String option_info = entity.getOption_info();
        if (option_info != null) {
            stmt.bindString(6, option_info);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 3 the key is read from column 3, fleet_name from column 4 and so on; a NULL
        // key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Supplier readEntity(Cursor cursor, int offset) {
        // Arguments follow the Supplier constructor's order, which must stay the column order.
        Supplier entity = new Supplier( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fleet_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // surcharge_info
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // option_info
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Supplier entity, int offset) {
        // Overwrites every field of an existing Supplier from the row, so a NULL column clears the
        // matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFleet_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSurcharge_info(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOption_info(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Supplier entity, long rowId) {
        // Example: a Supplier inserted with a null id and stored as row 4 gets id 4, and 4 is
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Supplier entity) {
        // Returns null for a null entity, and also for an entity whose id is still null because it
        // has not been inserted.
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
