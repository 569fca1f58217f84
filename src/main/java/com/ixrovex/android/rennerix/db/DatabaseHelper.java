/*
 * Opens the app's one SQLite file through SQLiteOpenHelper, creates its tables from the CREATE
 * statements each table class supplies, and migrates older schemas step by step in onUpgrade.
 * GameStatsSql and ProductSql each build their own instance of this helper; the platform runs
 * onCreate or onUpgrade on the first open, when the stored version differs from DATABASE_VERSION.
 * A small parse helper reads "1" as true.
 */
package com.ixrovex.android.rennerix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * next open run onUpgrade with the stored value as oldVersion.
     */
    private static final int DATABASE_VERSION = 15;
    private static final String DATABASE_NAME = "rennerix.db";

    public DatabaseHelper(Context context)
    {
        // The null factory gives default cursors; the file is opened lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static final String COLUMN_TYPE_TEXT = "TEXT";
    public static final String COLUMN_TYPE_REAL = "REAL";
    public static final String COLUMN_TYPE_INTEGER = "INTEGER";

    /**
     * Runs when the file has no tables yet, and again from the last onUpgrade branch after it
     * drops them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserSql.createTableSql());
        db.execSQL(SaleOfferSql.createTableSql());
        db.execSQL(ScoreSql.createTableSql());
        db.execSQL(ProductSql.createTableSql());
        db.execSQL(ScoreSql.createTableSql());
        db.execSQL(GameStatsSql.createTableSql());
        db.execSQL(StageSql.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        // The steps up to version 15 fall through, so an older version runs every later step in
        // turn; each step must tolerate columns or data that already exist.
        if (oldVersion < 12) {
            // The reaction_time ALTER has its own try; the later ALTERs share one, and any users
            // columns they skip are added again by the steps below.
            try {
                db.execSQL("ALTER TABLE scores ADD COLUMN reaction_time INTEGER DEFAULT 0");
            } catch (SQLiteException e) {
                Log.i(TAG, "columns already exists");
            }
            try {
                db.execSQL("ALTER TABLE scores ADD COLUMN accuracy REAL DEFAULT 0");
                db.execSQL("ALTER TABLE users ADD COLUMN fb_connected REAL DEFAULT 0");
                db.execSQL("ALTER TABLE users ADD COLUMN fb_email REAL DEFAULT 0");

            } catch (SQLiteException e) {
                Log.i(TAG, "columns already exists");
            }
        }
        if (oldVersion < 13) {
            try {
                db.execSQL("ALTER TABLE users ADD COLUMN fb_connected REAL DEFAULT 0");
                db.execSQL("ALTER TABLE users ADD COLUMN fb_email REAL DEFAULT 0");
                // These renames share the try with the ALTERs above, so any failing ALTER skips
                // them. From version 11, for example, the step below 12 adds both columns, the
                // fb_connected ALTER here then fails, and the renames first run in the step below
                // 15.
                db.execSQL("UPDATE stages SET game_api_id= 'language_acquisition_1' WHERE game_api_id = 'language_2'");
                db.execSQL("UPDATE stages SET game_api_id= 'vocabulary_2' WHERE game_api_id = 'language_1'");
            } catch (SQLiteException e) {
                Log.i(TAG, "columns already exists");
            }
        }
        if (oldVersion < 15) {
            try {
                db.execSQL("ALTER TABLE users ADD COLUMN fb_email REAL DEFAULT 0");
            } catch (SQLiteException e) {
                Log.i(TAG, "fb_email columns already exists");
            }
            try {
                // Running these a second time changes nothing, because the renamed values no
                // longer match the WHERE clause.
                db.execSQL("UPDATE stages SET game_api_id= 'language_acquisition_1' WHERE game_api_id = 'language_2'");
                db.execSQL("UPDATE stages SET game_api_id= 'vocabulary_2' WHERE game_api_id = 'language_1'");
                // Runs only if both UPDATEs succeed; a failing DELETE skips the ones after it,
                // since all of them share this try.
                deleteExcessUsers(db);
            } catch (SQLiteException e) {
                Log.i(TAG, "failed to update db");
            }
        } else if (oldVersion < 16) {
            try {
                db.execSQL("ALTER TABLE users ADD COLUMN fb_connected REAL DEFAULT 0");
            } catch (SQLiteException e) {
                Log.i(TAG, "fb_connected columns already exists");
            }
        } else {
            db.execSQL(UserSql.dropTableSql());
            db.execSQL(SaleOfferSql.dropTableSql());
            db.execSQL(ScoreSql.dropTableSql());
            db.execSQL(ProductSql.dropTableSql());
            db.execSQL(ScoreSql.dropTableSql());
            db.execSQL(GameStatsSql.dropTableSql());
            db.execSQL(StageSql.dropTableSql());
            onCreate(db);
        }
    }

    /**
     * Removes a fixed set of users rows. Each is matched by name and api_id, except one matched by
     * name alone, which removes every row with that name.
     */
    public void deleteExcessUsers(SQLiteDatabase db) {
        db.execSQL("DELETE FROM users WHERE name = 'hhh' AND api_id = 1452");
        db.execSQL("DELETE FROM users WHERE name = 'jj' AND api_id = 1453");
        db.execSQL("DELETE FROM users WHERE name = 'hj' AND api_id = 1454");
        db.execSQL("DELETE FROM users WHERE name = 'bh' AND api_id = 1455");
        db.execSQL("DELETE FROM users WHERE name = 'devuser1' AND api_id = 1456");
        db.execSQL("DELETE FROM users WHERE name = 'qauser'");
        db.execSQL("DELETE FROM users WHERE name = 'testor' AND api_id = 1459");
        db.execSQL("DELETE FROM users WHERE name = 'derp1' AND api_id = 1460");
        db.execSQL("DELETE FROM users WHERE name = 'test' AND api_id = 3");
    }

    //converts string to boolean
    public static boolean String2Boolean(String str) {
        // Integer.valueOf throws NumberFormatException on null or non-numeric text. Only 1 gives
        // true, so "0" and "2" both give false.
        int i = Integer.valueOf(str);
        return i == 1;
    }
}
