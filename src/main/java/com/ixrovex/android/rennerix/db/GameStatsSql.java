/*
 * Stores per-user game statistics rows in the game_stats table and converts them to and from
 * GameStatsDto objects. Every public data method locks the shared dbHelper, opens the database,
 * runs one insert, query, update or delete, and closes it before returning normally. Writes go
 * through one of three ContentValues builders, each covering a different set of columns. Reads
 * rebuild a DTO from columns in the order fixed by SELECTION_STRING. The generated GameStatsSql_
 * must set the context and run initDatabaseHelper before any data call.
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
import com.ixrovex.android.rennerix.dtos.GameStatsDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton scope means GameStatsSql_.getInstance_ hands out one shared object, so all callers
 * share one dbHelper and one lock.
 */
@EBean(scope = Scope.Singleton)
public class GameStatsSql implements BaseColumns {
    public static final String TABLE_NAME = "game_stats";

    public static final String COLUMN_USER_ID_KEY = "user_id";
    public static final String COLUMN_USER_ID_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_API_ID_KEY = "api_id";
    public static final String COLUMN_API_ID_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_MAX_KEY = "max";
    public static final String COLUMN_MAX_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_MEAN_KEY = "mean";
    public static final String COLUMN_MEAN_TYPE = DatabaseHelper.COLUMN_TYPE_REAL;

    public static final String COLUMN_SAMPLES_KEY = "samples";
    public static final String COLUMN_SAMPLES_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_STD_KEY = "std";
    public static final String COLUMN_STD_TYPE = DatabaseHelper.COLUMN_TYPE_REAL;

    public static final String COLUMN_UNLOCKED_DIFFICULTY_KEY = "unlocked_difficulty";
    public static final String COLUMN_UNLOCKED_DIFFICULTY_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_TRAINING_DIFFICULTY_KEY = "training_difficulty";
    public static final String COLUMN_TRAINING_DIFFICULTY_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    /**
     * This order fixes the indexes readFromCursor reads: _ID is column 0, api_id is 1, and so on
     * through user_id at 8. Adding or moving a name needs the matching change there.
     */
    public static final String[] SELECTION_STRING = {
            GameStatsSql._ID,
            GameStatsSql.COLUMN_API_ID_KEY,
            GameStatsSql.COLUMN_MAX_KEY,
            GameStatsSql.COLUMN_MEAN_KEY,
            GameStatsSql.COLUMN_SAMPLES_KEY,
            GameStatsSql.COLUMN_STD_KEY,
            GameStatsSql.COLUMN_UNLOCKED_DIFFICULTY_KEY,
            GameStatsSql.COLUMN_TRAINING_DIFFICULTY_KEY,
            GameStatsSql.COLUMN_USER_ID_KEY
    };

    @RootContext
    public Context context;

    /**
     * Set by initDatabaseHelper, and also the monitor every data method locks; until it is set, a
     * call fails with NullPointerException on the synchronized statement.
     */
    private DatabaseHelper dbHelper;

    /**
     * AfterInject runs after the context is assigned; in GameStatsSql_, init_ sets context first
     * and then calls this, so the helper is built with the application context.
     */
    @AfterInject
    public void initDatabaseHelper()
    {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Produces "CREATE TABLE IF NOT EXISTS game_stats (_id INTEGER PRIMARY KEY,api_id
     * TEXT,...,user_id INTEGER);". INTEGER PRIMARY KEY makes _id the rowid that db.insert returns,
     * and IF NOT EXISTS lets a repeated run pass.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                _ID + " INTEGER PRIMARY KEY," +
                COLUMN_API_ID_KEY + " " + COLUMN_API_ID_TYPE + "," +
                COLUMN_MAX_KEY + " " + COLUMN_MAX_TYPE + "," +
                COLUMN_MEAN_KEY + " " + COLUMN_MEAN_TYPE + "," +
                COLUMN_SAMPLES_KEY + " " + COLUMN_SAMPLES_TYPE + "," +
                COLUMN_STD_KEY + " " + COLUMN_STD_TYPE + "," +
                COLUMN_UNLOCKED_DIFFICULTY_KEY + " " + COLUMN_UNLOCKED_DIFFICULTY_TYPE + "," +
                COLUMN_TRAINING_DIFFICULTY_KEY + " " + COLUMN_TRAINING_DIFFICULTY_TYPE + "," +
                COLUMN_USER_ID_KEY + " " + COLUMN_USER_ID_TYPE +
                ");";
    }

    public static String dropTableSql() { return "DROP TABLE IF EXISTS " + TABLE_NAME + ";"; }

    public GameStatsDto insert(GameStatsDto stats) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(stats);

            // getContentValues leaves _id out, so SQLite assigns it. The new row id, or -1 if the
            // insert fails, is written back into the same DTO that is returned.
            stats.Id = db.insert(TABLE_NAME, null, values);

            db.close();
            return stats;
        }
    }

    /**
     * Returns null when no row has this id; otherwise returns the first row, read through
     * readFromCursor.
     */
    public GameStatsDto get(long id) {
        synchronized (dbHelper) {
            GameStatsDto stats = null;

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    SELECTION_STRING,
                    _ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                stats = readFromCursor(cursor);
                cursor.close();
                db.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            return stats;
        }
    }

    /**
     * Matches on both api_id and user_id. With several matching rows the first one returned is
     * used, and with no ORDER BY which one that is isn't fixed. No match gives null.
     */
    public GameStatsDto getByUserAndApiId(long userId, String apiId) {
        GameStatsDto stats = null;

        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    SELECTION_STRING,
                    GameStatsSql.COLUMN_API_ID_KEY + "=? AND " + COLUMN_USER_ID_KEY + "=?",
                    new String[] { apiId, String.valueOf(userId)},
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                stats = readFromCursor(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }

            return stats;
        }
    }

    /**
     * Returns every row, or an empty list when the table is empty, because moveToFirst is then
     * false.
     */
    public List<GameStatsDto> list() {
        synchronized (dbHelper) {
            GameStatsDto stats;
            List<GameStatsDto> statsList = new ArrayList<GameStatsDto>();

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null,
                    null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    stats = readFromCursor(cursor);

                    statsList.add(stats);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return statsList;
        }
    }

    /**
     * Same loop as list, limited to rows whose user_id equals userId; the id is bound as text, so
     * 7 becomes "7".
     */
    public List<GameStatsDto> listByUserId(long userId) {
        synchronized (dbHelper) {
            GameStatsDto stats;
            List<GameStatsDto> statsList = new ArrayList<GameStatsDto>();

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(
                    TABLE_NAME,
                    SELECTION_STRING,
                    GameStatsSql.COLUMN_USER_ID_KEY + "=?", new String[] { String.valueOf(userId)},
                    null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    stats = readFromCursor(cursor);

                    statsList.add(stats);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return statsList;
        }
    }

    /**
     * Counts by fetching every row with the full projection and reading the cursor's row count, so
     * the cost grows with the table.
     */
    public int count() {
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
     * Rewrites every column except _id on the row whose _id is stats.Id. Returns the number of
     * rows changed, which is 0 when no row has that id.
     */
    public int update(GameStatsDto stats) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(stats);
            int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
                    new String[]{String.valueOf(stats.Id)});
            db.close();
            return rowsUpdated;
        }
    }

    /**
     * Writes only max, mean, samples and std, plus api_id and user_id. unlocked_difficulty and
     * training_difficulty keep their stored values.
     */
    public int updateStats(GameStatsDto stats) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValuesForStats(stats);
            int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
                    new String[]{String.valueOf(stats.Id)});
            db.close();
            return rowsUpdated;
        }
    }

    /**
     * Counterpart of updateStats: writes the two difficulty columns plus api_id and user_id, and
     * leaves max, mean, samples and std untouched.
     */
    public int updateDifficulties(GameStatsDto stats) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValuesForDifficulties(stats);
            int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
                    new String[]{String.valueOf(stats.Id)});
            db.close();
            return rowsUpdated;
        }
    }

    /**
     * Deletes by stats.Id only; the DTO's other fields are ignored, and nothing reports whether a
     * row was removed.
     */
    public void delete(GameStatsDto stats) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(TABLE_NAME, _ID + " = ?",
                    new String[] { String.valueOf(stats.Id) });
            db.close();
        }
    }

    /**
     * Full column set used by insert and update; _id is left out so that insert lets SQLite assign
     * it.
     */
    private ContentValues getContentValues(GameStatsDto stats) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_API_ID_KEY, stats.ApiId);
        values.put(COLUMN_MAX_KEY, stats.Max);
        values.put(COLUMN_MEAN_KEY, stats.Mean);
        values.put(COLUMN_SAMPLES_KEY, stats.Samples);
        values.put(COLUMN_STD_KEY, stats.Std);
        values.put(COLUMN_UNLOCKED_DIFFICULTY_KEY, stats.UnlockedDifficulty);
        values.put(COLUMN_TRAINING_DIFFICULTY_KEY, stats.TrainingDifficulty);
        values.put(COLUMN_USER_ID_KEY, stats.UserId);
        return values;
    }

    /**
     * Used by updateStats.
     */
    private ContentValues getContentValuesForStats(GameStatsDto stats) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_API_ID_KEY, stats.ApiId);
        values.put(COLUMN_MAX_KEY, stats.Max);
        values.put(COLUMN_MEAN_KEY, stats.Mean);
        values.put(COLUMN_SAMPLES_KEY, stats.Samples);
        values.put(COLUMN_STD_KEY, stats.Std);
        values.put(COLUMN_USER_ID_KEY, stats.UserId);
        return values;
    }

    /**
     * Used by updateDifficulties.
     */
    private ContentValues getContentValuesForDifficulties(GameStatsDto stats) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_API_ID_KEY, stats.ApiId);
        values.put(COLUMN_UNLOCKED_DIFFICULTY_KEY, stats.UnlockedDifficulty);
        values.put(COLUMN_TRAINING_DIFFICULTY_KEY, stats.TrainingDifficulty);
        values.put(COLUMN_USER_ID_KEY, stats.UserId);
        return values;
    }

    /**
     * Reads each column as text and parses it, so a stored mean of 2.5 comes back as "2.5" and
     * then 2.5. A NULL in any parsed column makes the parse throw.
     */
    private GameStatsDto readFromCursor(Cursor cursor) {
        GameStatsDto stats = new GameStatsDto();
        stats.Id = Long.parseLong(cursor.getString(0));
        stats.ApiId = cursor.getString(1);
        stats.Max = Integer.parseInt(cursor.getString(2));
        stats.Mean = Double.parseDouble(cursor.getString(3));
        stats.Samples = Long.parseLong(cursor.getString(4));
        stats.Std = Double.parseDouble(cursor.getString(5));
        stats.UnlockedDifficulty = Integer.parseInt(cursor.getString(6));
        stats.TrainingDifficulty = Integer.parseInt(cursor.getString(7));
        stats.UserId = Integer.parseInt(cursor.getString(8));
        return stats;
    }
}
