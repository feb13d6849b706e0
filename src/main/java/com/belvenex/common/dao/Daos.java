/*
 * Opens one SQLite file per user, builds a DaoMaster and a single session on it, and exposes the
 * driver, client and product DAOs of that session. getDB opens the file once and caches the
 * handle; delete resets the tables, closes everything and removes the file. The nested OpenHelper
 * migrates older files step by step through a switch that falls through from the first step needed
 * to the last.
 */
package com.belvenex.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;

import de.greenrobot.dao.Property;

import java.io.File;
import java.util.Arrays;

public class Daos {

    private static final LogUtil log = LogUtil.tagOf(Daos.class);

    public final DriverDao driver;
    public final ClientDao client;
    public final ProductDao product;

    /**
     * Set by the first getDB call and cleared by delete; helper is kept so that delete can close
     * it.
     */
    private SQLiteDatabase db;
    private OpenHelper helper;
    private final Long uid;
    private final DaoMaster daoMaster;

    public final DaoSession daoSession;

    private Daos(final Context context) {
        // A uid of -1 selects the shared "auth" database rather than a per-user one.
        this(context, Long.valueOf(-1));
    }

    private Daos(final Context context, final Long uid) {
        this.uid = uid;
        long startMillis = System.currentTimeMillis();
        // uid is unboxed for the comparison, so a null uid throws NullPointerException. Examples:
        // uid 42 opens driver_42.db, and uid -1 opens driver_auth.db.
        daoMaster = new DaoMaster(getDB(context, uid < 0 ? "auth" : uid.toString()));
        daoSession = daoMaster.newSession();
        driver = daoSession.getDriverDao();
        client = daoSession.getClientDao();
        product = daoSession.getProductDao();
        long takenMillis = System.currentTimeMillis() - startMillis;
        log.i("Init Daos(%s) in %sms", uid, takenMillis);
    }

    public static Daos getUserDB(Context c, Long uid) {
        return new Daos(c, uid);
    }

    /**
     * getWritableDatabase opens the file and runs OpenHelper.onCreate or onUpgrade first when the
     * file is new or its version differs from SCHEMA_VERSION.
     */
    private SQLiteDatabase getDB(final Context context, final String uid) {
        if (db != null) {
            return db;
        }
        helper = new OpenHelper(context, String.format("driver_%s.db", uid), null);
        db = helper.getWritableDatabase();
        return db;
    }

    public void delete() {
        // The open file, e.g. <app>/databases/driver_42.db, or driver_auth.db for uid -1.
        File file = new File(db.getPath());
        try {
            // Dropping and recreating leaves empty tables, so the data is gone even if the file
            // delete below fails.
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, true);
            // The caches are cleared before closing so that cached entities do not outlive their
            // rows.
            daoSession.clear();
            daoSession.getDatabase().close();
            db.releaseReference();
            db.close();
            db = null;
        } catch (Exception e) {
            log.e(e);
        } finally {
            // Runs even when a step above throws, so the helper is always closed before the file
            // is deleted.
            helper.close();
        }
        log.i("dbs:" + Arrays.toString(new File("./databases/").list()));
        // File.delete returns false instead of throwing; the result is only logged.
        boolean deleteResult = file.delete();
        log.i("Delete driver db for driver %s ==> %s", uid, deleteResult);
    }

    public static class OpenHelper extends DaoMaster.OpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            log.i("Upgrade user db from %s to %s", oldVersion, newVersion);
            // The same old and new version is handled as a fresh create.
            if (oldVersion == newVersion) {
                log.i("Create db");
                onCreate(db);
                return;
            }

            // The cases fall through, so the switch starts at the first step the file needs and
            // runs every later one. For example, oldVersion 7 enters case 8, rebuilds the plate
            // tables, then runs case 9; oldVersion 2 drops MESSENGER, wipes all tables, then runs
            // 8 and 9; no case matches an oldVersion of 9 or more.
            switch (oldVersion + 1) {
                case 1:
                case 2:
                case 3:
                    db.execSQL("DROP TABLE IF EXISTS MESSENGER");
                case 4:
                case 5:
                case 6:
                case 7:
                    // Reset all data
                    DaoMaster.dropAllTables(db, true);
                    DaoMaster.createAllTables(db, true);
                    // The stored last sequence number is set to 0 together with the data wipe, so
                    // it matches the now-empty tables.
                    AppState.getInstance().persistLastSequenceNumber(0L);
                case 8:
                    log.i("Upgrade to version 8 ...");
                    db.execSQL("DROP TABLE IF EXISTS PLATE");
                    // ifNotExists is true because a file that came through case 7 already has
                    // these tables from createAllTables.
                    PlateDao.createTable(db, true);
                    DriverToPlateDao.createTable(db, true);
                    log.i("Upgrade to version 8 ... DONE");
                case 9:
                    log.i("Upgrade to version 9 ...");
                    // Notifications and Plate are dropped and recreated, which loses their rows;
                    // VehicleModel is only created if it is absent.
                    NotificationsDao.dropTable(db, true);
                    NotificationsDao.createTable(db, true);
                    VehicleModelDao.createTable(db, true);
                    PlateDao.dropTable(db, true);
                    PlateDao.createTable(db, true);
                    log.i("Upgrade to version 9 ... DONE");
            }
        }

        @SuppressWarnings("rawtypes")
        public void addField(SQLiteDatabase db, String table, Property field) {
            Class type = field.type;
            String typ = "TEXT";
            if (type.equals(long.class) || type.equals(Long.class) || type.equals(int.class)
                    || type.equals(Integer.class) || type.equals(short.class) || type.equals(Short.class)
                    || type.equals(byte.class) || type.equals(Byte.class)) {
                typ = "INTEGER";
            } else if (type.equals(float.class) || type.equals(Float.class) || type.equals(double.class)
                    || type.equals(Double.class)) {
                typ = "REAL";
            }
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN '" + field.columnName + "' " + typ + " ;");
        }
    }

}
