/*
 * Maps Product objects to the SQLite table PRODUCT for the greenDAO AbstractDao base, which calls
 * every override here. Eleven columns, from _id to DELETED_FLAG, keep one order across the
 * Properties ordinals, the CREATE TABLE text, the bindValues parameters (ordinal + 1) and the
 * cursor reads (offset + ordinal). Text fields map one to one. The two Boolean fields are stored
 * as INTEGER 1 or 0 and read back as non-zero. Unlike PlateDao it keeps no session and does not
 * override attachEntity, so Products are not given one.
 */
package com.belvenex.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PRODUCT".
*/
public class ProductDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Ordinals fix both the bind index and the cursor position: Image at 8 binds to parameter
         * 9 and reads from offset + 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property Info = new Property(4, String.class, "info", false, "INFO");
        public final static Property Category = new Property(5, String.class, "category", false, "CATEGORY");
        public final static Property Country_code = new Property(6, String.class, "country_code", false, "COUNTRY_CODE");
        public final static Property Region = new Property(7, String.class, "region", false, "REGION");
        public final static Property Image = new Property(8, String.class, "image", false, "IMAGE");
        /**
         * Declared as Boolean though the column is INTEGER; the conversion is done in bindValues
         * and readEntity.
         */
        public final static Property On_shelf = new Property(9, Boolean.class, "on_shelf", false, "ON_SHELF");
        public final static Property Deleted_flag = new Property(10, Boolean.class, "deleted_flag", false, "DELETED_FLAG");
    };


    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no field keeps it here.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating a PRODUCT
        // table that already exists makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PRODUCT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'SUBTITLE' TEXT," + // 2: subtitle
                "'DESCRIPTION' TEXT," + // 3: description
                "'INFO' TEXT," + // 4: info
                "'CATEGORY' TEXT," + // 5: category
                "'COUNTRY_CODE' TEXT," + // 6: country_code
                "'REGION' TEXT," + // 7: region
                "'IMAGE' TEXT," + // 8: image
                "'ON_SHELF' INTEGER," + // 9: on_shelf
                "'DELETED_FLAG' INTEGER);"); // 10: deleted_flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes every stored Product; with ifExists false, a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRODUCT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Clearing first matters because the statement is reused: a field left null is not bound
        // and so is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(5, info);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(6, category);
        }
 
        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(7, country_code);
        }
 
        String region = entity.getRegion();
        if (region != null) {
            stmt.bindString(8, region);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(9, image);
        }
 
        Boolean on_shelf = entity.getOn_shelf();
        if (on_shelf != null) {
            // true is stored as 1 and false as 0. A null on_shelf is left unbound and stored as
            // NULL, so the column has three states.
            stmt.bindLong(10, on_shelf ? 1L: 0L);
        }
 
        Boolean deleted_flag = entity.getDeleted_flag();
        if (deleted_flag != null) {
            stmt.bindLong(11, deleted_flag ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the start of this entity's columns; with offset 0 that is _id, and a
        // NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Arguments follow the Product constructor, which matches the column order, so each cursor
        // index lines up with one parameter.
        Product entity = new Product( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subtitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // info
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // category
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // country_code
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // region
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // image
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // on_shelf
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // deleted_flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Refreshes an existing Product in place with the same mapping as the method above. Every
        // field is overwritten, NULL columns included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCategory(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCountry_code(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImage(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any non-zero value reads as true, so a stored 2 also gives true; NULL stays null rather
        // than false.
        entity.setOn_shelf(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setDeleted_flag(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Product entity, long rowId) {
        // The insert's row id becomes the entity's id: a Product inserted with a null id and
        // stored as row 12 ends up with id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Product entity) {
        // A null entity gives a null key instead of throwing.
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
