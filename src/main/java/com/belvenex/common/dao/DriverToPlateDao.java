/*
 * Stores driver-to-plate pairs as rows of two nullable INTEGER columns in a table with no primary
 * key, and reads them back either alone or joined with their PLATE row. The base AbstractDao
 * drives inserts and loads through bindValues and readEntity, whose column positions follow
 * Properties. The key methods all return null because the entity has no key. The deep-load path
 * builds one cached SELECT with a LEFT JOIN, and loadCurrentDeep splits each joined row where this
 * table's columns end. Per-driver lists come from a lazily built query that is reused with a new
 * parameter on each call.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "DRIVER_TO_PLATE".
*/
public class DriverToPlateDao extends AbstractDao<DriverToPlate, Void> {

    public static final String TABLENAME = "DRIVER_TO_PLATE";

    /**
     * Properties of entity DriverToPlate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Ordinals 0 and 1 must match the column order in createTable and the cursor offsets used
         * in both readEntity methods.
         */
        public final static Property Driver_id = new Property(0, Long.class, "driver_id", false, "DRIVER_ID");
        public final static Property Plate_id = new Property(1, Long.class, "plate_id", false, "PLATE_ID");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity and the deep-load methods
     * read it.
     */
    private DaoSession daoSession;


    public DriverToPlateDao(DaoConfig config) {
        super(config);
    }
    
    public DriverToPlateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No primary key is declared, so duplicate pairs can be stored, and dtp_idx below is an
        // ordinary, non-unique index over both columns. When ifNotExists is true, both statements
        // get IF NOT EXISTS, so running this on an existing schema adds nothing.
        db.execSQL("CREATE TABLE " + constraint + "'DRIVER_TO_PLATE' (" + //
                "'DRIVER_ID' INTEGER," + // 0: driver_id
                "'PLATE_ID' INTEGER);"); // 1: plate_id
        db.execSQL("CREATE INDEX " + constraint + "dtp_idx ON DRIVER_TO_PLATE" +
                " (DRIVER_ID,PLATE_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DRIVER_TO_PLATE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DriverToPlate entity) {
        // Clearing first leaves a null driver_id or plate_id bound as NULL, instead of whatever
        // value the statement held from an earlier entity.
        stmt.clearBindings();
 
        Long driver_id = entity.getDriver_id();
        if (driver_id != null) {
            stmt.bindLong(1, driver_id);
        }
 
        Long plate_id = entity.getPlate_id();
        if (plate_id != null) {
            stmt.bindLong(2, plate_id);
        }
    }

    @Override
    protected void attachEntity(DriverToPlate entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is no key to read; getKey and updateKeyAfterInsert
        // return null for the same reason.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public DriverToPlate readEntity(Cursor cursor, int offset) {
        DriverToPlate entity = new DriverToPlate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // driver_id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // plate_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DriverToPlate entity, int offset) {
        entity.setDriver_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlate_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(DriverToPlate entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(DriverToPlate entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under alias T, then every PLATE column under T0, and
            // the text is cached in selectDeep after the first call. The trailing space lets
            // callers append a WHERE clause directly.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPlateDao().getAllColumns());
            builder.append(" FROM DRIVER_TO_PLATE T");
            builder.append(" LEFT JOIN PLATE T0 ON T.'PLATE_ID'=T0.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DriverToPlate loadCurrentDeep(Cursor cursor, boolean lock) {
        DriverToPlate entity = loadCurrent(cursor, 0, lock);
        // Plate columns start right after this table's columns: with two columns here, the PLATE
        // fields begin at cursor index 2. Because of the LEFT JOIN, those fields are all NULL when
        // no PLATE row has an _id equal to PLATE_ID.
        int offset = getAllColumns().length;

        Plate plate = loadCurrentOther(daoSession.getPlateDao(), cursor, offset);
        entity.setPlate(plate);

        return entity;    
    }
    
    public DriverToPlate loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows yields null, and more than one row throws with the row count in the
            // message; exactly one row is loaded with identity-scope locking.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DriverToPlate objects. */
    public List<DriverToPlate> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DriverToPlate> list = new ArrayList<DriverToPlate>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and given room for count
            // entries, which is why each row is loaded with lock set to false. An empty cursor
            // returns an empty list without taking the lock.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<DriverToPlate> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DriverToPlate> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the join, so it must carry its own WHERE keyword
        // and use the T and T0 aliases, e.g. "WHERE T.'DRIVER_ID'=?" with one selection argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
    private Query<DriverToPlate> driver_DriverToPlateListQuery;
    
    /** Internal query to resolve the to-many relation driver_DriverToPlateList. */
    public List<DriverToPlate> _queryDriver_DriverToPlateList(Long driver_id) {
        // Only the one-time build is synchronized; the built query holds a placeholder for
        // DRIVER_ID that setParameter fills on each call.
        synchronized (this) {
            if (driver_DriverToPlateListQuery == null) {
                QueryBuilder<DriverToPlate> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Driver_id.eq(null));
                driver_DriverToPlateListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting parameter 0
        // here does not change a query another thread is running.
        Query<DriverToPlate> query = driver_DriverToPlateListQuery.forCurrentThread();
        query.setParameter(0, driver_id);
        return query.list();
    }

}
