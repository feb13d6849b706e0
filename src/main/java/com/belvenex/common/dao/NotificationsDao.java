/*
 * Maps Notifications objects to the NOTIFICATIONS table. Unlike the other tables here, it is keyed
 * by a TEXT ID column that the caller must set. bindValues writes the four fields into the
 * statement, and readKey and readEntity rebuild them from a cursor. After an insert the key is
 * taken from the entity, because the SQLite row id is not the key. Properties ordinals,
 * createTable order, cursor offsets and bind indexes minus one must agree.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NOTIFICATIONS".
*/
public class NotificationsDao extends AbstractDao<Notifications, String> {

    public static final String TABLENAME = "NOTIFICATIONS";

    /**
     * Properties of entity Notifications.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The key column is ID, holding a String, not the _id row id alias the other entities use.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Flags = new Property(1, Integer.class, "flags", false, "FLAGS");
        public final static Property Messages = new Property(2, String.class, "messages", false, "MESSAGES");
        public final static Property Updates = new Property(3, String.class, "updates", false, "UPDATES");
    };


    public NotificationsDao(DaoConfig config) {
        super(config);
    }
    
    public NotificationsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so an insert with a null id fails with a constraint
        // error instead of getting a generated key.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFICATIONS' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'FLAGS' INTEGER," + // 1: flags
                "'MESSAGES' TEXT," + // 2: messages
                "'UPDATES' TEXT);"); // 3: updates
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTIFICATIONS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Notifications entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL after clearBindings, which the NOT NULL key column
            // rejects.
            stmt.bindString(1, id);
        }
 
        Integer flags = entity.getFlags();
        if (flags != null) {
            // flags is an Integer bound through bindLong and read back with getInt.
            stmt.bindLong(2, flags);
        }
 
        String messages = entity.getMessages();
        if (messages != null) {
            stmt.bindString(3, messages);
        }
 
        String updates = entity.getUpdates();
        if (updates != null) {
            stmt.bindString(4, updates);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the TEXT key at offset; a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Notifications readEntity(Cursor cursor, int offset) {
        Notifications entity = new Notifications( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // flags
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messages
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // updates
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notifications entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFlags(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMessages(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdates(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Notifications entity, long rowId) {
        // The rowId is ignored because a TEXT primary key is not an alias for the SQLite row id.
        // The entity's own id is returned unchanged; for example, an id of "a1" stays "a1".
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Notifications entity) {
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
        return true;
    }
    
}
