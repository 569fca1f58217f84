/*
 * Stores product rows in the products table and converts them to and from ProductDto objects. Each
 * row holds a product id, title, price text, description, access duration and an alternate flag.
 * Each public data method locks the shared dbHelper, opens the database, runs one statement and
 * closes it before returning normally. The boolean flag is kept as an INTEGER 0 or 1, so list and
 * count can filter on it, while listAll and countAll ignore it. The generated ProductSql_ must set
 * the context and run initDatabaseHelper first.
 */
package com.ixrovex.android.rennerix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.dtos.ProductDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton scope gives all callers one shared object, and so one dbHelper lock.
 */
@EBean(scope = Scope.Singleton)
public class ProductSql implements BaseColumns {
    public static final String TABLE_NAME = "products";

    public static final String COLUMN_PRODUCT_ID_KEY = "product_id";
    public static final String COLUMN_PRODUCT_ID_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_TITLE_KEY = "title";
    public static final String COLUMN_TITLE_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_PRICE_KEY = "price";
    /**
     * Price is stored and read back as text, with no numeric parsing.
     */
    public static final String COLUMN_PRICE_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_DESCRIPTION_KEY = "description";
    public static final String COLUMN_DESCRIPTION_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_ACCESS_DURATION_KEY = "access_duration";
    public static final String COLUMN_ACCESS_DURATION_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_ALTERNATE_KEY = "alternate";
    public static final String COLUMN_ALTERNATE_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    /**
     * This order fixes the indexes readFromCursor uses, from _ID at 0 through alternate at 6.
     */
    public static final String[] SELECTION_STRING = {
            ProductSql._ID,
            ProductSql.COLUMN_PRODUCT_ID_KEY,
            ProductSql.COLUMN_TITLE_KEY,
            ProductSql.COLUMN_PRICE_KEY,
            ProductSql.COLUMN_DESCRIPTION_KEY,
            ProductSql.COLUMN_ACCESS_DURATION_KEY,
            ProductSql.COLUMN_ALTERNATE_KEY
    };

    @RootContext
    public Context context;

    /**
     * Built in initDatabaseHelper; used as the lock for every data method.
     */
    private DatabaseHelper dbHelper;

    @AfterInject
    public void initDatabaseHelper()
    {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * IF NOT EXISTS lets the statement run again without error, and INTEGER PRIMARY KEY makes _id
     * the rowid that insert returns.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COLUMN_PRODUCT_ID_KEY + " " + COLUMN_PRODUCT_ID_TYPE + "," +
                COLUMN_TITLE_KEY + " " + COLUMN_TITLE_TYPE + "," +
                COLUMN_PRICE_KEY + " " + COLUMN_PRICE_TYPE + "," +
                COLUMN_DESCRIPTION_KEY + " " + COLUMN_DESCRIPTION_TYPE + "," +
                COLUMN_ACCESS_DURATION_KEY + " " + COLUMN_ACCESS_DURATION_TYPE + "," +
                COLUMN_ALTERNATE_KEY + " " + COLUMN_ALTERNATE_TYPE +
                ");";
    }

    public static String dropTableSql() { return "DROP TABLE IF EXISTS " + TABLE_NAME + ";"; }

    public ProductDto insert(ProductDto product) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(product);

            // _id is not among the values, so SQLite assigns it. The new row id, or -1 on failure,
            // is stored back into the passed DTO, which is returned.
            product.Id = db.insert(TABLE_NAME, null, values);

            db.close();
            return product;
        }
    }

    /**
     * Returns null when no row has this id.
     */
    public ProductDto get(long id) {
        ProductDto product = null;
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    SELECTION_STRING,
                    _ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                product = readFromCursor(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }

            return product;
        }
    }

    /**
     * Looks up by the text product_id column rather than _id. If several rows share that id, the
     * first one returned is used; no match gives null.
     */
    public ProductDto getByProductId(String productID) {
        ProductDto product = null;
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    SELECTION_STRING,
                    COLUMN_PRODUCT_ID_KEY + " = ?",
                    new String[] { productID }, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                product = readFromCursor(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }

            return product;
        }
    }

    public List<ProductDto> list(boolean alternate) {
        int alternateValue = 0;
        ProductDto product;

        // The flag is bound as text, so true gives "1"; the column's INTEGER affinity makes "1"
        // compare equal to a stored 1.
        if(alternate) alternateValue = 1;

        synchronized (dbHelper) {
            List<ProductDto> productList = new ArrayList<ProductDto>();

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    SELECTION_STRING,
                    COLUMN_ALTERNATE_KEY + " = ?",
                    new String[] { Integer.toString(alternateValue) }, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    product = readFromCursor(cursor);
                    productList.add(product);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return productList;
        }
    }

    /**
     * Returns every row whatever its alternate flag, or an empty list when the table is empty.
     */
    public List<ProductDto> listAll() {
        synchronized (dbHelper) {
            ProductDto product;
            List<ProductDto> productList = new ArrayList<ProductDto>();

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null,
                    null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    product = readFromCursor(cursor);
                    productList.add(product);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return productList;
        }
    }

    /**
     * Counts the rows with the matching alternate flag by fetching them all and reading the
     * cursor's row count.
     */
    public int count(boolean alternate) {
        int alternateValue = 0;
        if(alternate) alternateValue = 1;

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, COLUMN_ALTERNATE_KEY + " = ?",
                    new String[] { Integer.toString(alternateValue) }, null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            db.close();
            return count;
        }
    }

    /**
     * Counts all rows the same way, with no filter.
     */
    public int countAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null,
                    null, null, null, null);
            int count = cursor.getCount();
            cursor.close();
            db.close();
            return count;
        }
    }

    /**
     * Rewrites every column except _id on the row whose _id is product.Id. Returns the number of
     * rows changed, which is 0 when the id is missing.
     */
    public int update(ProductDto product) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(product);
            int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
                    new String[] { String.valueOf(product.Id) });
            db.close();
            return rowsUpdated;
        }
    }

    /**
     * Deletes by product.Id only and reports nothing about whether a row existed.
     */
    public void delete(ProductDto product) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(TABLE_NAME, _ID + " = ?",
                    new String[]{String.valueOf(product.Id)});
            db.close();
        }
    }

    private ContentValues getContentValues(ProductDto product) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PRODUCT_ID_KEY, product.ProductId);
        values.put(COLUMN_TITLE_KEY, product.Title);
        values.put(COLUMN_PRICE_KEY, product.Price);
        values.put(COLUMN_DESCRIPTION_KEY, product.Description);
        values.put(COLUMN_ACCESS_DURATION_KEY, product.AccessDuration);

        // Writes 1 for true and 0 for false, the two values that list and count filter on.
        int alternate = 0;
        if(product.Alternate) alternate = 1;
        values.put(COLUMN_ALTERNATE_KEY, alternate);
        return values;
    }

    /**
     * Uses typed getters in SELECTION_STRING order. Any alternate value above 0 reads as true, so
     * 1 gives true and 0 gives false.
     */
    private ProductDto readFromCursor(Cursor cursor) {
        ProductDto product = new ProductDto();
        product.Id = cursor.getLong(0);
        product.ProductId = cursor.getString(1);
        product.Title = cursor.getString(2);
        product.Price = cursor.getString(3);
        product.Description = cursor.getString(4);
        product.AccessDuration = cursor.getInt(5);
        int alternate = cursor.getInt(6);
        product.Alternate = false;
        if(alternate > 0) product.Alternate = true;
        return product;
    }
}
