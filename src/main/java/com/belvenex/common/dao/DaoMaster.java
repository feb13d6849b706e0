/*
 * Declares schema version 9 and the ten tables (messenger, driver, vehicle model, plate,
 * driver-to-plate, product, client, supplier, notifications, order state), each created or dropped
 * through its own DAO. The constructor registers every DAO class so that newSession can hand their
 * configs to a DaoSession. OpenHelper builds all tables the first time a database file is opened.
 * DevOpenHelper handles any version change by dropping everything and rebuilding, so the stored
 * data is lost.
 */
package com.belvenex.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * the file is older, so raising it also needs a matching case in Daos.OpenHelper.onUpgrade.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MessengerDao.createTable(db, ifNotExists);
        DriverDao.createTable(db, ifNotExists);
        VehicleModelDao.createTable(db, ifNotExists);
        PlateDao.createTable(db, ifNotExists);
        DriverToPlateDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        ClientDao.createTable(db, ifNotExists);
        SupplierDao.createTable(db, ifNotExists);
        NotificationsDao.createTable(db, ifNotExists);
        OrderStateDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MessengerDao.dropTable(db, ifExists);
        DriverDao.dropTable(db, ifExists);
        VehicleModelDao.dropTable(db, ifExists);
        PlateDao.dropTable(db, ifExists);
        DriverToPlateDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        ClientDao.dropTable(db, ifExists);
        SupplierDao.dropTable(db, ifExists);
        NotificationsDao.dropTable(db, ifExists);
        OrderStateDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it supplies onCreate but no onUpgrade; subclasses decide how older
     * files are migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false: onCreate only runs on a file with no schema yet, so the tables cannot already
            // exist.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that tables missing from an older schema don't make the drop
            // fail before onCreate rebuilds them.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass adds a DaoConfig to daoConfigMap; DaoSession looks up all ten, so any
     * DAO left out here makes that lookup return null and the session constructor fail.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MessengerDao.class);
        registerDaoClass(DriverDao.class);
        registerDaoClass(VehicleModelDao.class);
        registerDaoClass(PlateDao.class);
        registerDaoClass(DriverToPlateDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(ClientDao.class);
        registerDaoClass(SupplierDao.class);
        registerDaoClass(NotificationsDao.class);
        registerDaoClass(OrderStateDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities, so loading the same key twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
