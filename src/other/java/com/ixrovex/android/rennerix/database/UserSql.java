/*
 * Maps UserDto objects to rows of the users table and back; the column constants build both the
 * CREATE TABLE statement that DatabaseHelper runs and the projection every query uses. Each CRUD
 * method locks the instance's helper, opens the database, runs one insert, query, update or
 * delete, then closes the database before returning. Writes go through ContentValues builders that
 * cover all columns or a subset. Reads turn each cursor row into a new UserDto by fixed column
 * position.
 */
package com.ixrovex.android.rennerix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.dto.UserDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing BaseColumns supplies _ID, which serves as the integer primary key and as the lookup
 * key for get, update and delete.
 */
public class UserSql implements BaseColumns {
    public final static String TABLE_NAME = "users";

    public static final String COLUMN_API_ID_KEY = "api_id";
    /**
     * Each *_TYPE constant is the SQL type that createTableSql writes after its matching *_KEY
     * name.
     */
    public static final String COLUMN_API_ID_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_API_KEY_KEY = "api_key";
    public static final String COLUMN_API_KEY_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_NAME_KEY = "name";
    public static final String COLUMN_NAME_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_ACCOUNT_KEY = "account";
    public static final String COLUMN_ACCOUNT_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_GENDER_KEY = "gender";
    public static final String COLUMN_GENDER_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_AGE_KEY = "age";
    public static final String COLUMN_AGE_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_CURRENT_SESSION_KEY = "current_session";
    public static final String COLUMN_CURRENT_SESSION_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_CONDITIONS_KEY = "conditions";
    public static final String COLUMN_CONDITIONS_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_ACCOUNT_CONFIRMED_KEY = "account_confirmed";
    public static final String COLUMN_ACCOUNT_CONFIRMED_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_ACCESS_EXPIRATION_KEY = "access_expiration";
    public static final String COLUMN_ACCESS_EXPIRATION_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_LAST_SYNCED_SCORES_KEY = "last_synced_scores";
    public static final String COLUMN_LAST_SYNCED_SCORES_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;


    public static final String COLUMN_FBI_CALCULATION_METHOD_KEY = "fbi_calculation_method";
    public static final String COLUMN_FBI_CALCULATION_METHOD_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_FBI_CALCULATION_NO_SAMPLES_KEY = "fbi_calculation_no_samples";
    public static final String COLUMN_FBI_CALCULATION_NO_SAMPLES_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_FBI_CALCULATION_AGE_KEY = "fbi_calculation_age";
    public static final String COLUMN_FBI_CALCULATION_AGE_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_FBI_CALCULATION_GENDER_KEY = "fbi_calculation_gender";
    public static final String COLUMN_FBI_CALCULATION_GENDER_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_CURRENT_SESSION_FBI_KEY = "current_session_fbi";
    public static final String COLUMN_CURRENT_SESSION_FBI_TYPE = DatabaseHelper.COLUMN_TYPE_TEXT;

    public static final String COLUMN_FB_CONNECTED_KEY = "fb_connected";
    public static final String COLUMN_FB_CONNECTED_TYPE = DatabaseHelper.COLUMN_TYPE_INTEGER;

    public static final String COLUMN_FB_EMAIL_KEY = "fb_email";
    public static final String COLUMN_FB_EMAIL_TYPE = DatabaseHelper.COLUMN_TYPE_REAL;


    /**
     * The column order here fixes the cursor indexes 0 to 18 that readFromCursor reads, so adding,
     * removing or reordering a column needs the same change there.
     */
    public static final String[] SELECTION_STRING = {
            _ID,
            COLUMN_API_ID_KEY,
            COLUMN_API_KEY_KEY,
            COLUMN_NAME_KEY,
            COLUMN_ACCOUNT_KEY,
            COLUMN_GENDER_KEY,
            COLUMN_AGE_KEY,
            COLUMN_CURRENT_SESSION_KEY,
            COLUMN_CONDITIONS_KEY,
            COLUMN_ACCOUNT_CONFIRMED_KEY,
            COLUMN_ACCESS_EXPIRATION_KEY,
            COLUMN_LAST_SYNCED_SCORES_KEY,
            COLUMN_FBI_CALCULATION_METHOD_KEY,
            COLUMN_FBI_CALCULATION_NO_SAMPLES_KEY,
            COLUMN_FBI_CALCULATION_AGE_KEY,
            COLUMN_FBI_CALCULATION_GENDER_KEY,
            COLUMN_CURRENT_SESSION_FBI_KEY,
            COLUMN_FB_CONNECTED_KEY,
            COLUMN_FB_EMAIL_KEY,
    };

    /**
     * A new helper is created per instance, so the synchronized blocks serialize only calls made
     * on the same UserSql object, not calls across instances.
     */
    private DatabaseHelper dbHelper;

    public UserSql() {
        // Takes the context from the application singleton rather than from the caller.
        dbHelper = new DatabaseHelper(FitBrainsApplication.getInstance().getApplicationContext());
    }

    /**
     * Declares _ID as INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserts without an
     * _ID value get a new id assigned; IF NOT EXISTS makes a repeated call leave an existing table
     * untouched.
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + _ID + " INTEGER PRIMARY KEY,"
                + COLUMN_API_ID_KEY + " " + COLUMN_API_ID_TYPE + ","
                + COLUMN_API_KEY_KEY + " " + COLUMN_API_KEY_TYPE + ","
                + COLUMN_NAME_KEY + " " + COLUMN_NAME_TYPE + ","
                + COLUMN_ACCOUNT_KEY + " " + COLUMN_ACCOUNT_TYPE + ","
                + COLUMN_GENDER_KEY + " " + COLUMN_GENDER_TYPE + ","
                + COLUMN_AGE_KEY + " " + COLUMN_AGE_TYPE + ","
                + COLUMN_CURRENT_SESSION_KEY + " " + COLUMN_CURRENT_SESSION_TYPE + ","
                + COLUMN_CONDITIONS_KEY + " " + COLUMN_CONDITIONS_TYPE + ","
                + COLUMN_ACCOUNT_CONFIRMED_KEY + " " + COLUMN_ACCOUNT_CONFIRMED_TYPE + ","
                + COLUMN_ACCESS_EXPIRATION_KEY + " " + COLUMN_ACCESS_EXPIRATION_TYPE + ","
                + COLUMN_LAST_SYNCED_SCORES_KEY + " " + COLUMN_LAST_SYNCED_SCORES_TYPE + ","
                + COLUMN_FBI_CALCULATION_METHOD_KEY + " " + COLUMN_FBI_CALCULATION_METHOD_TYPE + ","
                + COLUMN_FBI_CALCULATION_NO_SAMPLES_KEY + " " + COLUMN_FBI_CALCULATION_NO_SAMPLES_TYPE + ","
                + COLUMN_FBI_CALCULATION_AGE_KEY + " " + COLUMN_FBI_CALCULATION_AGE_TYPE + ","
                + COLUMN_FBI_CALCULATION_GENDER_KEY + " " + COLUMN_FBI_CALCULATION_GENDER_TYPE + ","
                + COLUMN_CURRENT_SESSION_FBI_KEY + " " + COLUMN_CURRENT_SESSION_FBI_TYPE + ","
                + COLUMN_FB_CONNECTED_KEY + " " + COLUMN_FB_CONNECTED_TYPE + ","
                + COLUMN_FB_EMAIL_KEY + " " + COLUMN_FB_EMAIL_TYPE
                + ");";
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent.
     */
    public static String dropTableSql() {
        return "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    }

    /**
     * getContentValues leaves out _ID, so SQLite picks the row id. db.insert returns that id, or
     * -1 on error, and the value is written into the passed object, which is then returned.
     */
    public UserDto insert(UserDto user) {
        // Every method closes the database before leaving the lock, so each call reopens it
        // through the helper.
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(user);
            user.Id = db.insert(TABLE_NAME, null, values);
            db.close();

            return user;
        }
    }

    /**
     * Returns null when no row has the given _ID; otherwise builds the DTO from the first row.
     */
    public UserDto get(long id) {
        synchronized (dbHelper) {

            UserDto user = null;

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, _ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                // moveToFirst positions the cursor on the row that readFromCursor reads.
                cursor.moveToFirst();
                user = readFromCursor(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }

            return user;
        }
    }

    /**
     * Matches on api_id instead of _ID. Nothing in the schema makes api_id unique, so only the
     * first matching row is returned, in SQLite's unspecified default order.
     */
    public UserDto getByApiId(int id) {
        synchronized (dbHelper) {

            UserDto user = null;

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, COLUMN_API_ID_KEY + "=?", new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                user = readFromCursor(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }

            return user;
        }
    }

    /**
     * Returns every row with no ORDER BY; an empty table gives an empty list because moveToFirst
     * returns false.
     */
    public ArrayList<UserDto> list() {
        synchronized (dbHelper) {

            ArrayList<UserDto> userList = new ArrayList<UserDto>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    UserDto user = readFromCursor(cursor);
                    userList.add(user);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return userList;
        }

    }

    public List<UserDto> listOrderedByAccount() {
        synchronized (dbHelper) {

            List<UserDto> userList = new ArrayList<UserDto>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Sorts by account, then by name within the same account, both ascending; SQLite
            // places NULL values before the others in ascending order.
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null, null, null, COLUMN_ACCOUNT_KEY + " ASC," + " " + COLUMN_NAME_KEY + " ASC", null);

            if (cursor.moveToFirst()) {
                do {
                    UserDto user = readFromCursor(cursor);
                    userList.add(user);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return userList;
        }

    }

    public List<UserDto> listByAccount(String account) {
        synchronized (dbHelper) {

            List<UserDto> userList = new ArrayList<UserDto>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Binds account as a selection argument, so the value is matched literally against the
            // account column with no SQL interpretation.
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, COLUMN_ACCOUNT_KEY + "=?", new String[]{account}, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    UserDto user = readFromCursor(cursor);
                    userList.add(user);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            return userList;
        }

    }

    /**
     * Counts by fetching all rows with every column and reading the cursor's row count; an empty
     * table gives 0.
     */
    public int count() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null, null, null, null, null);

            int count = cursor.getCount();

            cursor.close();
            db.close();

            return count;
        }
    }

    /**
     * Overwrites every non-key column of the row whose _ID equals user.Id with the DTO's current
     * values. Returns the number of rows changed, which is 0 when no row has that id.
     */
    public int update(UserDto user) {
        synchronized (dbHelper) {
            int rowsUpdated;

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValues(user);
            rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?", new String[]{String.valueOf(user.Id)});
            db.close();


            return rowsUpdated;
        }
    }

    /**
     * Writes only api_id and the four fbi_calculation columns, leaving the other columns as
     * stored.
     */
    public int updateStatsData(UserDto user) {
        synchronized (dbHelper) {
            int rowsUpdated;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValuesForStats(user);
            rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?", new String[]{String.valueOf(user.Id)});
            db.close();

            return rowsUpdated;
        }
    }

    /**
     * Changes only last_synced_scores in the row with user.Id.
     */
    public int updateLastSyncedScores(UserDto user) {
        synchronized (dbHelper) {
            int rowsUpdated;

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = getContentValuesForLastSyncedScores(user);
            rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?", new String[]{String.valueOf(user.Id)});
            db.close();


            return rowsUpdated;
        }
    }

    /**
     * Removes the row whose _ID equals user.Id and returns nothing; when no row matches, nothing
     * is deleted.
     */
    public void delete(UserDto user) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(TABLE_NAME, _ID + " = ?", new String[]{String.valueOf(user.Id)});
            db.close();
        }
    }

    /**
     * Covers every column except _ID, under the schema's column names. SQLite stores the boolean
     * fields as 1 or 0, and readFromCursor turns those back into booleans through String2Boolean.
     */
    private ContentValues getContentValues(UserDto user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_API_ID_KEY, user.ApiId);
        values.put(COLUMN_API_KEY_KEY, user.ApiKey);
        values.put(COLUMN_NAME_KEY, user.Name);
        values.put(COLUMN_ACCOUNT_KEY, user.Account);
        values.put(COLUMN_GENDER_KEY, user.Gender);
        values.put(COLUMN_AGE_KEY, user.Age);
        values.put(COLUMN_CURRENT_SESSION_KEY, user.CurrentSession);
        values.put(COLUMN_CONDITIONS_KEY, user.Conditions);
        values.put(COLUMN_ACCOUNT_CONFIRMED_KEY, user.AccountConfirmed);
        // Access expiration passes through accessExpirationLong2String, so it is stored as text
        // holding the in-memory value divided by 1000.
        values.put(COLUMN_ACCESS_EXPIRATION_KEY, accessExpirationLong2String(user.AccessExpiration));
        values.put(COLUMN_LAST_SYNCED_SCORES_KEY, user.LastSyncedScores);
        values.put(COLUMN_FBI_CALCULATION_METHOD_KEY, user.FbiCalculationMethod);
        values.put(COLUMN_FBI_CALCULATION_NO_SAMPLES_KEY, user.FbiCalculationNoSamples);
        values.put(COLUMN_FBI_CALCULATION_AGE_KEY, user.FbiCalculationAge);
        values.put(COLUMN_FBI_CALCULATION_GENDER_KEY, user.FbiCalculationGender);
        values.put(COLUMN_CURRENT_SESSION_FBI_KEY, user.CurrentSessionFbi);
        values.put(COLUMN_FB_CONNECTED_KEY, user.fb_connected);
        values.put(COLUMN_FB_EMAIL_KEY, user.fb_email);

        return values;
    }

    /**
     * Keeps negative and zero values as the markers "-1" and "0" and divides positive values by
     * 1000 with integer division. For example, 1234567 becomes "1234", and any negative value such
     * as -5 becomes "-1".
     */
    private String accessExpirationLong2String(long accessExpiration) {
        if (accessExpiration < 0)
            return String.valueOf("-1");
        else if (accessExpiration == 0)
            return String.valueOf("0");
        else
            return String.valueOf(accessExpiration / 1000);
    }

    /**
     * Reverses accessExpirationLong2String: "-1" and "0" come back unchanged, and other text is
     * parsed and multiplied by 1000. A stored 1234567 therefore reads back as 1234000, dropping
     * the remainder below 1000, and non-numeric text throws NumberFormatException.
     */
    private long accessExpirationString2Long(String accessExpiration) {

        if (accessExpiration.equals("-1"))
            return -1;
        else if (accessExpiration.equals("0"))
            return 0;
        return Long.parseLong(accessExpiration) * 1000;
    }

    /**
     * Puts api_id alongside the fbi calculation fields, so updateStatsData also rewrites the row's
     * api_id.
     */
    private ContentValues getContentValuesForStats(UserDto user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_API_ID_KEY, user.ApiId);
        values.put(COLUMN_FBI_CALCULATION_METHOD_KEY, user.FbiCalculationMethod);
        values.put(COLUMN_FBI_CALCULATION_NO_SAMPLES_KEY, user.FbiCalculationNoSamples);
        values.put(COLUMN_FBI_CALCULATION_AGE_KEY, user.FbiCalculationAge);
        values.put(COLUMN_FBI_CALCULATION_GENDER_KEY, user.FbiCalculationGender);
        return values;

    }

    private ContentValues getContentValuesForLastSyncedScores(UserDto user) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LAST_SYNCED_SCORES_KEY, user.LastSyncedScores);
        return values;

    }

    /**
     * Reads positions 0 to 18 in SELECTION_STRING order. Numeric and flag columns are fetched as
     * strings and parsed in Java, so a NULL in any of those positions makes the parse throw.
     */
    private UserDto readFromCursor(Cursor cursor) {
        UserDto user = new UserDto();
        // _ID comes back as text and is parsed into the long Id that update and delete match on.
        user.Id = Long.parseLong(cursor.getString(0));
        user.ApiId = Integer.parseInt(cursor.getString(1));
        user.ApiKey = cursor.getString(2);
        user.Name = cursor.getString(3);
        user.Account = cursor.getString(4);
        user.Gender = cursor.getString(5);
        user.Age = Integer.parseInt(cursor.getString(6));
        user.CurrentSession = Integer.parseInt(cursor.getString(7));
        user.Conditions = cursor.getString(8);
        user.AccountConfirmed = DatabaseHelper.String2Boolean(cursor.getString(9));
        user.AccessExpiration = accessExpirationString2Long(cursor.getString(10));
        user.LastSyncedScores = Long.parseLong(cursor.getString(11));
        user.FbiCalculationMethod = cursor.getString(12);
        user.FbiCalculationNoSamples = Integer.parseInt(cursor.getString(13));
        user.FbiCalculationAge = Integer.parseInt(cursor.getString(14));
        user.FbiCalculationGender = cursor.getString(15);
        // Read with getInt, so SQLite converts the TEXT stored in current_session_fbi to an
        // integer instead of the value being parsed in Java.
        user.CurrentSessionFbi = cursor.getInt(16);
        user.fb_connected = DatabaseHelper.String2Boolean(cursor.getString(17));
        user.fb_email = cursor.getString(18);
        return user;
    }
}
