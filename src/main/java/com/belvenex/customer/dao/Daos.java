/*
 * Opens one SQLite database through greenDAO and exposes its session and customer DAO. The file is
 * customer_auth.db when no user id is given, else customer_<id>.db. The nested OpenHelper migrates
 * older schema versions by adding a column and recreating the notifications table. delete() closes
 * the database and removes its file.
 */
package com.belvenex.customer.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belvenex.common.dao.NotificationsDao;
import com.belvenex.common.utils.LogUtil;

import de.greenrobot.dao.Property;

import java.io.File;

/**
 * Holds the accessors on the database
 */
public class Daos {

    private static final LogUtil log = LogUtil.tagOf(Daos.class);
    /**
     * Holds -1 for the auth database opened by getAuthDB.
     */
    private final Long uid;
    public final DaoSession daoSession;
    /**
     * Filled by getDB during construction and needed later by delete().
     */
    private SQLiteDatabase db;
    public final CustomerDao customer;

    private Daos(Context context) {
        this(context, -1L);
    }

    private Daos(Context context, Long uid) {
        this.uid = uid;
        long start = System.currentTimeMillis();
        // For example, uid -1 gives the name auth and the file customer_auth.db, while uid 17
        // gives customer_17.db.
        DaoMaster daoMaster = new DaoMaster(getDB(context, uid < 0 ? "auth" : uid.toString()));
        daoSession = daoMaster.newSession();

        customer = daoSession.getCustomerDao();

        log.i("Init Daos(%s) in %sms", uid, (System.currentTimeMillis() - start));
    }

    public static Daos getAuthDB(Context c) {
        return new Daos(c);
    }

    /**
     * Returns the cached handle once set, ignoring id. The first call opens the file for writing
     * through OpenHelper.
     */
    private SQLiteDatabase getDB(Context context, String id) {
        if (db != null)
            return db;
        OpenHelper dbhelper = new OpenHelper(context, String.format("customer_%s.db", id), null);
        db = dbhelper.getWritableDatabase();
        return db;
    }

    /**
     * Clears the session's entity cache, closes the database and deletes its file. Whether the
     * file deletion succeeded is only logged, not returned.
     */
    public void delete() {
        String path = db.getPath();
        daoSession.clear();
        db.close();
        boolean del = new File(path).delete();
        log.i("Delete customer db for customer %s ==> %s", uid, del);
    }

    public static class OpenHelper extends DaoMaster.OpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            log.i("Upgrade db from %s to %s", oldVersion, newVersion);
            // Equal versions simply rerun onCreate.
            if (oldVersion == newVersion)
                onCreate(db);
            else {
                // Cases fall through. Old versions 0 to 6 add the Mb_token_typ column and then
                // recreate notifications, while 7 or 8 only recreate notifications. Later versions
                // change nothing. For example, upgrading from version 5 enters case 6 and runs
                // both steps.
                switch (oldVersion + 1) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        addField(db, CustomerDao.TABLENAME, CustomerDao.Properties.Mb_token_typ);
                    case 8:
                    case 9:
                        // Drop notifications and recreate the table
                        NotificationsDao.dropTable(db, true);
                        NotificationsDao.createTable(db, true);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Picks a SQLite column type from the property's Java type. Integer kinds give INTEGER and
         * float or double give REAL. Anything else, such as String or boolean, keeps TEXT.
         */
        public void addField(SQLiteDatabase db, String table, Property field) {
            String typ = "TEXT";
            Class<?> type = field.type;

            if (type.equals(long.class) ||
                    type.equals(Long.class) ||
                    type.equals(int.class) ||
                    type.equals(Integer.class) ||
                    type.equals(short.class) ||
                    type.equals(Short.class) ||
                    type.equals(byte.class) ||
                    type.equals(Byte.class)) {
                typ = "INTEGER";
            } else if (type.equals(float.class) ||
                    type.equals(Float.class) ||
                    type.equals(double.class) ||
                    type.equals(Double.class)) {
                typ = "REAL";
            }
            // The column name is wrapped in single quotes, while the table name is inserted as is.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN '" + field.columnName + "' " + typ + " ;");
        }
    }

}
