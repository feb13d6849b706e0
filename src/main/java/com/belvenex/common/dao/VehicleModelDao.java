/*
 * Maps VehicleModel objects to the VEHICLE_MODEL table, using VEHICLE_ID, column index 2, as the
 * key. The base AbstractDao calls bindValues to fill insert and update statements, and calls
 * readKey and readEntity to turn cursor rows back into objects. All three must therefore keep the
 * column order declared in Properties and createTable. After an insert, updateKeyAfterInsert
 * copies the row id into vehicle_id, which is how a model saved without an id gets one.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "VEHICLE_MODEL".
*/
public class VehicleModelDao extends AbstractDao<VehicleModel, Long> {

    public static final String TABLENAME = "VEHICLE_MODEL";

    /**
     * Properties of entity VehicleModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property Vehicle_model_id = new Property(0, Integer.class, "vehicle_model_id", false, "VEHICLE_MODEL_ID");
        public final static Property Vehicle_info_id = new Property(1, Integer.class, "vehicle_info_id", false, "VEHICLE_INFO_ID");
        /**
         * The true flag marks vehicle_id as the primary key; its ordinal 2 is the offset readKey
         * and readEntity use for it.
         */
        public final static Property Vehicle_id = new Property(2, Long.class, "vehicle_id", true, "VEHICLE_ID");
        public final static Property Maker_name = new Property(3, String.class, "maker_name", false, "MAKER_NAME");
        public final static Property Model_name = new Property(4, String.class, "model_name", false, "MODEL_NAME");
        public final static Property Arrangement = new Property(5, String.class, "arrangement", false, "ARRANGEMENT");
        public final static Property Updated_at = new Property(6, Long.class, "updated_at", false, "UPDATED_AT");
        public final static Property Vehicle_group_id = new Property(7, Integer.class, "vehicle_group_id", false, "VEHICLE_GROUP_ID");
    };


    public VehicleModelDao(DaoConfig config) {
        super(config);
    }
    
    public VehicleModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VEHICLE_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias for the
        // row id. An insert with a NULL id therefore gets a new id assigned, and that id is the
        // rowId value updateKeyAfterInsert receives.
        db.execSQL("CREATE TABLE " + constraint + "'VEHICLE_MODEL' (" + //
                "'VEHICLE_MODEL_ID' INTEGER," + // 0: vehicle_model_id
                "'VEHICLE_INFO_ID' INTEGER," + // 1: vehicle_info_id
                "'VEHICLE_ID' INTEGER PRIMARY KEY ," + // 2: vehicle_id
                "'MAKER_NAME' TEXT," + // 3: maker_name
                "'MODEL_NAME' TEXT," + // 4: model_name
                "'ARRANGEMENT' TEXT," + // 5: arrangement
                "'UPDATED_AT' INTEGER," + // 6: updated_at
                "'VEHICLE_GROUP_ID' INTEGER);"); // 7: vehicle_group_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VEHICLE_MODEL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, VehicleModel entity) {
        // Statement parameters are 1-based, so each field binds at its Properties ordinal plus
        // one. Clearing first keeps null fields as NULL rather than values left from an earlier
        // entity. Integer fields are widened to long for bindLong.
        stmt.clearBindings();
 
        Integer vehicle_model_id = entity.getVehicle_model_id();
        if (vehicle_model_id != null) {
            stmt.bindLong(1, vehicle_model_id);
        }
 
        Integer vehicle_info_id = entity.getVehicle_info_id();
        if (vehicle_info_id != null) {
            stmt.bindLong(2, vehicle_info_id);
        }
 
        Long vehicle_id = entity.getVehicle_id();
        if (vehicle_id != null) {
            stmt.bindLong(3, vehicle_id);
        }
 
        String maker_name = entity.getMaker_name();
        if (maker_name != null) {
            stmt.bindString(4, maker_name);
        }
 
        String model_name = entity.getModel_name();
        if (model_name != null) {
            stmt.bindString(5, model_name);
        }
 
        String arrangement = entity.getArrangement();
        if (arrangement != null) {
            stmt.bindString(6, arrangement);
        }
 
        Long updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(7, updated_at);
        }
 
        Integer vehicle_group_id = entity.getVehicle_group_id();
        if (vehicle_group_id != null) {
            stmt.bindLong(8, vehicle_group_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column offset + 2, the position of VEHICLE_ID; the offset lets the
        // same code read this entity from inside a wider joined row.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public VehicleModel readEntity(Cursor cursor, int offset) {
        // Builds a new object from eight columns starting at offset, turning each SQL NULL into a
        // Java null; the arguments follow the constructor's parameter order.
        VehicleModel entity = new VehicleModel( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // vehicle_model_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // vehicle_info_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // vehicle_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // maker_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // model_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // arrangement
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updated_at
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // vehicle_group_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VehicleModel entity, int offset) {
        // Uses the same mapping as the other readEntity, but writes into an existing object so it
        // can be refreshed in place.
        entity.setVehicle_model_id(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setVehicle_info_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setVehicle_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMaker_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModel_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArrangement(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdated_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setVehicle_group_id(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(VehicleModel entity, long rowId) {
        // The rowId is written back so the caller's object carries the key SQLite assigned or
        // kept; with INTEGER PRIMARY KEY the row id and VEHICLE_ID are the same value.
        entity.setVehicle_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VehicleModel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getVehicle_id();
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
