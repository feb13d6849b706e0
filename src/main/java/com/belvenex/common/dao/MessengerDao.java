/*
 * Maps Messenger objects to the MESSENGER table: type, timestamp and status are INTEGER columns,
 * topic and data are TEXT. bindValues writes an entity into the statement the base class prepares,
 * readEntity and readKey rebuild it from a cursor, and updateKeyAfterInsert stores the SQLite row
 * id afterwards. Properties ordinals, createTable order, cursor offsets and bind indexes minus one
 * must agree. The Messenger's transient msg event has no column, so it is neither written nor
 * restored here.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MESSENGER".
*/
public class MessengerDao extends AbstractDao<Messenger, Long> {

    public static final String TABLENAME = "MESSENGER";

    /**
     * Properties of entity Messenger.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Type and Status are Integer in Java but INTEGER columns in SQLite. They are read back
         * with getInt, so stored values must stay within int range.
         */
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        /**
         * Timestamp is a Long read with getLong, so it keeps the full 64-bit range.
         */
        public final static Property Timestamp = new Property(2, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public final static Property Topic = new Property(4, String.class, "topic", false, "TOPIC");
        public final static Property Data = new Property(5, String.class, "data", false, "DATA");
    };


    public MessengerDao(DaoConfig config) {
        super(config);
    }
    
    public MessengerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MESSENGER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER," + // 1: type
                "'TIMESTAMP' INTEGER," + // 2: timestamp
                "'STATUS' INTEGER," + // 3: status
                "'TOPIC' TEXT," + // 4: topic
                "'DATA' TEXT);"); // 5: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSENGER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Messenger entity) {
        // Resets every parameter to NULL, so null fields do not carry over values bound for the
        // previous Messenger.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // bindLong widens the Integer; for example, type 3 is bound as 3L at index 2.
            stmt.bindLong(2, type);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(3, timestamp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(5, topic);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(6, data);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Messenger readEntity(Cursor cursor, int offset) {
        // Builds a Messenger from six columns starting at offset. getInt for type and status
        // narrows the stored value to int, and NULL columns become null instead of 0.
        Messenger entity = new Messenger( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // timestamp
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // topic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // data
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Messenger entity, int offset) {
        // Refreshes an existing instance with the same mapping. A NULL column overwrites the field
        // with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTimestamp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTopic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Messenger entity, long rowId) {
        // The _id column is INTEGER PRIMARY KEY, so the row id SQLite returned is the key and is
        // written into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Messenger entity) {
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
        // Returning true lets the base class set the key and refresh fields on existing Messenger
        // instances.
        return true;
    }
    
}
