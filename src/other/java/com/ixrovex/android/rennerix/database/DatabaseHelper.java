/*
 * Opens the app's SQLite database at schema version 16 and creates the users table from UserSql on
 * first open; it also parses stored 1/0 flag text back into booleans.
 */
package com.ixrovex.android.rennerix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public final static String COLUMN_TYPE_TEXT = "TEXT";
    public final static String COLUMN_TYPE_INTEGER = "INTEGER";
    public final static String COLUMN_TYPE_REAL = "REAL";

    private static final String DATABASE_NAME = "rennerix.db";
    private static final int DATABASE_VERSION = 16;

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(UserSql.createTableSql());

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Parses the text as an int: "1" gives true, any other number gives false, and null or
     * non-numeric text throws NumberFormatException.
     */
    public static boolean String2Boolean(String stringValue){
        return Integer.valueOf(stringValue) == 1;
    }
}
