/*
 * Ties the customer schema to SQLite. OpenHelper opens the database at SCHEMA_VERSION and creates
 * the CUSTOMER table when the file is first created. A DaoMaster wraps an open database and
 * registers CustomerDao, and each newSession builds a DaoSession over that same database and
 * config map. Upgrades belong to subclasses, because OpenHelper leaves onUpgrade unimplemented.
 */
package com.belvenex.customer.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the customer's auth database; Daos.OpenHelper upgrades it step by step up to this
 * version.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * When an existing database has a lower version than this, SQLiteOpenHelper calls onUpgrade on
     * it.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CustomerDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A freshly created database cannot hold the table yet, so no IF NOT EXISTS is used
            // and any clash throws.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CustomerDao.class);
    }

    public DaoSession newSession() {
        // In Session scope, each row loaded within one session maps to a single shared Customer
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
