/*
 * Maps OrderState objects to the ten-column ORDER_STATE table. It keeps the DaoSession so every
 * OrderState it attaches can resolve its product, supplier and client relations. bindValues writes
 * fields into the base class's statement, readEntity and readKey rebuild entities from a cursor,
 * and updateKeyAfterInsert stores the SQLite row id. Properties ordinals, createTable order,
 * cursor offsets and bind indexes minus one must agree across all four. Only the columns are
 * persisted; the entity's cached Order and resolved relations are not.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ORDER_STATE".
*/
public class OrderStateDao extends AbstractDao<OrderState, Long> {

    public static final String TABLENAME = "ORDER_STATE";

    /**
     * Properties of entity OrderState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        /**
         * Data holds the order as JSON text and is read back as a String. Parsing happens later,
         * in OrderState.getOrder.
         */
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Start_date = new Property(4, Long.class, "start_date", false, "START_DATE");
        /**
         * Product_id, Supplier_id and Customer_id are plain INTEGER columns. OrderState resolves
         * them through ProductDao, SupplierDao and ClientDao respectively.
         */
        public final static Property Product_id = new Property(5, Long.class, "product_id", false, "PRODUCT_ID");
        public final static Property Supplier_id = new Property(6, Long.class, "supplier_id", false, "SUPPLIER_ID");
        public final static Property Idx = new Property(7, String.class, "idx", false, "IDX");
        public final static Property Driver_ids = new Property(8, String.class, "driver_ids", false, "DRIVER_IDS");
        public final static Property Customer_id = new Property(9, Long.class, "customer_id", false, "CUSTOMER_ID");
    };

    /**
     * Null when the DAO is built with the one-argument constructor. Entities attached by such a
     * DAO throw DaoException from their relation getters.
     */
    private DaoSession daoSession;


    public OrderStateDao(DaoConfig config) {
        super(config);
    }
    
    public OrderStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No foreign key constraints are declared, so the three id columns can hold keys with no
        // matching row in the related tables.
        db.execSQL("CREATE TABLE " + constraint + "'ORDER_STATE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'STATUS' TEXT," + // 1: status
                "'DATA' TEXT," + // 2: data
                "'TIMESTAMP' INTEGER," + // 3: timestamp
                "'START_DATE' INTEGER," + // 4: start_date
                "'PRODUCT_ID' INTEGER," + // 5: product_id
                "'SUPPLIER_ID' INTEGER," + // 6: supplier_id
                "'IDX' TEXT," + // 7: idx
                "'DRIVER_IDS' TEXT," + // 8: driver_ids
                "'CUSTOMER_ID' INTEGER);"); // 9: customer_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ORDER_STATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OrderState entity) {
        // Resets all ten parameters to NULL, so fields left null here do not reuse values bound
        // for a previous OrderState.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }
 
        String data = entity.getData();
        if (data != null) {
            // data is bound from the stored JSON text, not from the cached Order. Changes made to
            // a parsed Order are not saved unless setData writes new text.
            stmt.bindString(3, data);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
 
        Long start_date = entity.getStart_date();
        if (start_date != null) {
            stmt.bindLong(5, start_date);
        }
 
        Long product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindLong(6, product_id);
        }
 
        Long supplier_id = entity.getSupplier_id();
        if (supplier_id != null) {
            stmt.bindLong(7, supplier_id);
        }
 
        String idx = entity.getIdx();
        if (idx != null) {
            stmt.bindString(8, idx);
        }
 
        String driver_ids = entity.getDriver_ids();
        if (driver_ids != null) {
            stmt.bindString(9, driver_ids);
        }
 
        Long customer_id = entity.getCustomer_id();
        if (customer_id != null) {
            // customer_id binds at index 10 because its ordinal is 9, the last column.
            stmt.bindLong(10, customer_id);
        }
    }

    @Override
    protected void attachEntity(OrderState entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base class registers it. OrderState's
        // relation getters require that session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrderState readEntity(Cursor cursor, int offset) {
        // Reads ten columns, from offset through offset plus 9. The constructor sets data
        // directly, so the new entity has no cached Order yet.
        OrderState entity = new OrderState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // data
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // start_date
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // product_id
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // supplier_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // idx
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // driver_ids
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // customer_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrderState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Going through setData clears any Order cached from the previous data, so a refreshed
        // entity parses the new JSON.
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStart_date(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Changing the key fields leaves the cached relations in place. They are replaced only
        // when a getter sees its key differ from the one last resolved.
        entity.setProduct_id(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSupplier_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIdx(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDriver_ids(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCustomer_id(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OrderState entity, long rowId) {
        // The row id SQLite returned is the INTEGER PRIMARY KEY, so it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrderState entity) {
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
        // Returning true lets the base class set the key and refresh columns on existing
        // OrderState instances.
        return true;
    }
    
}
