/*
 * Stores user records in the SQLite table users and converts them to and from UserDto objects.
 * Static builders produce the CREATE and DROP statements. Each instance method that touches the
 * table locks on the shared dbHelper, opens a database handle for one operation and closes it
 * before returning. Besides full-row insert and update, two partial updates write only the
 * statistics columns or only the last-synced-scores column. readFromCursor reads columns by
 * position, so it depends on the order of SELECTION_STRING. Access expiration is held in
 * milliseconds in the DTO and as whole seconds in the table.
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
import com.ixrovex.android.rennerix.dtos.UserDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton scope gives one shared instance. A new column must be added to createTableSql,
 * SELECTION_STRING and getContentValues, and also to readFromCursor at the matching index.
 */
@EBean(scope = Scope.Singleton)
public class UserSql implements BaseColumns {

    public static final String TABLE_NAME = "users";

	public static final String COLUMN_API_ID_KEY = "api_id";
	public static final String COLUMN_API_ID_TYPE = "INTEGER";
	public static final String COLUMN_API_KEY_KEY = "api_key";
	public static final String COLUMN_API_KEY_TYPE = "TEXT";
	public static final String COLUMN_NAME_KEY = "name";
	public static final String COLUMN_NAME_TYPE = "TEXT";
	public static final String COLUMN_ACCOUNT_KEY = "account";
	public static final String COLUMN_ACCOUNT_TYPE = "TEXT";
	public static final String COLUMN_AGE_KEY = "age";
	public static final String COLUMN_AGE_TYPE = "INTEGER";
	public static final String COLUMN_GENDER_KEY = "gender";
	public static final String COLUMN_GENDER_TYPE = "TEXT";
	public static final String COLUMN_CURRENT_SESSION_KEY = "current_session";
	public static final String COLUMN_CURRENT_SESSION_TYPE = "INTEGER";
	public static final String COLUMN_CONDITIONS_KEY = "conditions";
	public static final String COLUMN_CONDITIONS_TYPE = "TEXT";
	public static final String COLUMN_ACCOUNT_CONFIRMED_KEY = "account_confirmed";
	public static final String COLUMN_ACCOUNT_CONFIRMED_TYPE = "INTEGER";
	public static final String COLUMN_FB_CONNECTED_KEY = "fb_connected";
	public static final String COLUMN_FB_CONNECTED_TYPE = "INTEGER";
	public static final String COLUMN_FB_EMAIL_KEY = "fb_email";
	public static final String COLUMN_FB_EMAIL_TYPE = "REAL";
	public static final String COLUMN_ACCESS_EXPIRATION_KEY = "access_expiration";
	public static final String COLUMN_ACCESS_EXPIRATION_TYPE = "TEXT";
	public static final String COLUMN_LAST_SYNCED_SCORES_KEY = "last_synced_scores";
	public static final String COLUMN_LAST_SYNCED_SCORES_TYPE = "INTEGER";
	public static final String COLUMN_FBI_CALCULATION_METHOD_KEY = "fbi_calculation_method";
	public static final String COLUMN_FBI_CALCULATION_METHOD_TYPE = "TEXT";
	public static final String COLUMN_FBI_CALCULATION_NO_SAMPLES_KEY = "fbi_calculation_no_samples";
	public static final String COLUMN_FBI_CALCULATION_NO_SAMPLES_TYPE = "INTEGER";
	public static final String COLUMN_FBI_CALCULATION_AGE_KEY = "fbi_calculation_age";
	public static final String COLUMN_FBI_CALCULATION_AGE_TYPE = "INTEGER";
	public static final String COLUMN_FBI_CALCULATION_GENDER_KEY = "fbi_calculation_gender";
	public static final String COLUMN_FBI_CALCULATION_GENDER_TYPE = "TEXT";
	public static final String COLUMN_CURRENT_SESSION_FBI_KEY = "current_session_fbi";
	public static final String COLUMN_CURRENT_SESSION_FBI_TYPE = "TEXT";

	/**
	 * This order fixes the cursor positions that readFromCursor uses: index 0 is _ID, 10 is
	 * access_expiration and 18 is fb_email. It differs from the declaration order of the constants
	 * above, so reorder entries only together with readFromCursor.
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
			COLUMN_FB_EMAIL_KEY
	};

    /**
     * Column order here does not affect reads, because every query names its columns through
     * SELECTION_STRING. IF NOT EXISTS leaves an existing table as it is.
     */
    public static String createTableSql()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        sb.append(_ID).append(" INTEGER PRIMARY KEY,");
        sb.append(COLUMN_API_ID_KEY).append(" ").append(COLUMN_API_ID_TYPE).append(",");
        sb.append(COLUMN_API_KEY_KEY).append(" ").append(COLUMN_API_KEY_TYPE).append(",");
        sb.append(COLUMN_NAME_KEY).append(" ").append(COLUMN_NAME_TYPE).append(",");
        sb.append(COLUMN_ACCOUNT_KEY).append(" ").append(COLUMN_ACCOUNT_TYPE).append(",");
        sb.append(COLUMN_GENDER_KEY).append(" ").append(COLUMN_GENDER_TYPE).append(",");
        sb.append(COLUMN_AGE_KEY).append(" ").append(COLUMN_AGE_TYPE).append(",");
		sb.append(COLUMN_CURRENT_SESSION_KEY).append(" ").append(COLUMN_CURRENT_SESSION_TYPE).append(",");
		sb.append(COLUMN_CONDITIONS_KEY).append(" ").append(COLUMN_CONDITIONS_TYPE).append(", ");
		sb.append(COLUMN_ACCOUNT_CONFIRMED_KEY).append(" ").append(COLUMN_ACCOUNT_CONFIRMED_TYPE).append(", ");
		sb.append(COLUMN_ACCESS_EXPIRATION_KEY).append(" ").append(COLUMN_ACCESS_EXPIRATION_TYPE).append(", ");
		sb.append(COLUMN_LAST_SYNCED_SCORES_KEY).append(" ").append(COLUMN_LAST_SYNCED_SCORES_TYPE).append(", ");
		sb.append(COLUMN_FBI_CALCULATION_METHOD_KEY).append(" ").append(COLUMN_FBI_CALCULATION_METHOD_TYPE).append(", ");
		sb.append(COLUMN_FBI_CALCULATION_NO_SAMPLES_KEY).append(" ").append(COLUMN_FBI_CALCULATION_NO_SAMPLES_TYPE).append(", ");
		sb.append(COLUMN_FBI_CALCULATION_AGE_KEY).append(" ").append(COLUMN_FBI_CALCULATION_AGE_TYPE).append(", ");
		sb.append(COLUMN_FBI_CALCULATION_GENDER_KEY).append(" ").append(COLUMN_FBI_CALCULATION_GENDER_TYPE).append(", ");
		sb.append(COLUMN_CURRENT_SESSION_FBI_KEY).append(" ").append(COLUMN_CURRENT_SESSION_FBI_TYPE).append(", ");
		sb.append(COLUMN_FB_CONNECTED_KEY).append(" ").append(COLUMN_FB_CONNECTED_TYPE).append(", ");
		// This is the last column, so no separator follows it.
		sb.append(COLUMN_FB_EMAIL_KEY).append(" ").append(COLUMN_FB_EMAIL_TYPE);
		sb.append(");");
        return sb.toString();
    }

    /**
     * IF EXISTS lets this statement run even when the table is absent.
     */
    public static String dropTableSql()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ").append(TABLE_NAME).append(";");
        return sb.toString();
    }

    @RootContext
    public Context context;

    private DatabaseHelper dbHelper;

    /**
     * Must run before any other instance method. All of them synchronize on dbHelper, and
     * synchronizing on null throws NullPointerException.
     */
    @AfterInject
    public void initDatabaseHelper() {
        dbHelper = new DatabaseHelper(context);
    }

	/**
	 * Writes every mapped column, stores the new row id in user.Id (-1 if the insert fails) and
	 * returns the same object.
	 */
	public UserDto insert(UserDto user) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = getContentValues(user);

			user.Id = db.insert(TABLE_NAME, null, values);

			db.close();
			return user;
		}
	}

	/**
	 * Returns null when no row has this _ID.
	 */
	public UserDto get(long id) {
		synchronized (dbHelper) {
			UserDto user = null;

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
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
	 * Matches on the api_id column instead of the local key. If several rows share that value,
	 * only the first row the cursor returns is read.
	 */
	public UserDto getByApiId(int id) {
		synchronized (dbHelper) {
			UserDto user = null;

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					COLUMN_API_ID_KEY + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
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
	 * Returns all users in the table's natural order. An empty table gives an empty list.
	 */
	public List<UserDto> list() {
		synchronized (dbHelper) {
			List<UserDto> userList = new ArrayList<UserDto>();

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					null, null, null, null,
					null, null);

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
	 * Sorts ascending by account, then by name among users with the same account.
	 */
	public List<UserDto> listOrderedByAccount() {
		synchronized (dbHelper) {
			List<UserDto> userList = new ArrayList<UserDto>();

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					null, null, null, null,
					COLUMN_ACCOUNT_KEY + " ASC, " + COLUMN_NAME_KEY + " ASC", null);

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
	 * Exact match on account. The value is passed as a bound argument, not spliced into the SQL
	 * text.
	 */
	public List<UserDto> listByAccount(String account) {
		synchronized (dbHelper) {
			List<UserDto> userList = new ArrayList<UserDto>();

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					COLUMN_ACCOUNT_KEY + "=?",
					new String[]{account}, null, null,
					null, null);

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
	 * Counts rows by querying all of them with the full projection and reading the cursor size.
	 */
	public int count() {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					null, null, null, null,
					null, null);

			int count = cursor.getCount();

			cursor.close();
			db.close();

			return count;
		}
	}

	/**
	 * Overwrites every mapped column of the row whose _ID equals user.Id. Returns how many rows
	 * changed, which is 0 when that id is not present.
	 */
	public int update(UserDto user) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = getContentValues(user);

			int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
					new String[]{String.valueOf(user.Id)});

			db.close();

			return rowsUpdated;
		}
	}

	/**
	 * Partial update: only api_id and the four FBI calculation columns are written, and every
	 * other column keeps its stored value.
	 */
	public int updateStatsData(UserDto user) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = getContentValuesForStats(user);

			int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
					new String[]{String.valueOf(user.Id)});

			db.close();

			return rowsUpdated;
		}
	}

	/**
	 * Writes only last_synced_scores for the row with user.Id.
	 */
	public int updateLastSyncedScores(UserDto user) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = getContentValuesForLastSyncedScores(user);

			int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
					new String[]{String.valueOf(user.Id)});

			db.close();

			return rowsUpdated;
		}
	}

	/**
	 * Deletes by user.Id alone; the other fields are ignored.
	 */
	public void delete(UserDto user) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NAME, _ID + " = ?",
					new String[]{String.valueOf(user.Id)});
			db.close();
		}
	}

	/**
	 * _ID is left out, so SQLite assigns it on insert and update leaves it unchanged.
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
		// Expiration is stored as a string of whole seconds, not as the millisecond value the DTO
		// holds.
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
	 * Every negative value becomes "-1" and 0 stays "0". Any other value is milliseconds divided
	 * by 1000, so 1500999 becomes "1500" and the sub-second part is dropped.
	 */
	private String accessExpirationLong2String(long accessExpiration) {
		return (accessExpiration < 0 ? "-1" :
				(accessExpiration == 0 ? "0" : String.valueOf(accessExpiration / 1000L)));
	}

	/**
	 * Reverses accessExpirationLong2String. "-1" gives -1 and "0" gives 0; any other string is
	 * seconds times 1000, so "1500" gives 1500000. A value written as 1500999 therefore reads back
	 * as 1500000.
	 */
	private long accessExpirationString2Long(String accessExpiration) {
		return (accessExpiration.equals("-1") ? -1L :
				(accessExpiration.equals("0") ? 0L : Long.parseLong(accessExpiration) * 1000L));
	}

	/**
	 * Values for updateStatsData. update changes only the keys present, so every column outside
	 * this set stays as stored.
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

	/**
	 * Single-column values for updateLastSyncedScores.
	 */
	private ContentValues getContentValuesForLastSyncedScores(UserDto user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_LAST_SYNCED_SCORES_KEY, user.LastSyncedScores);
		return values;
	}

	/**
	 * Reads by position, so index n must be the nth entry of SELECTION_STRING. Numeric columns are
	 * fetched as text and parsed with Long.parseLong or Integer.parseInt.
	 */
	private UserDto readFromCursor(Cursor cursor) {
		UserDto user = new UserDto();
		user.Id = Long.parseLong(cursor.getString(0));
		user.ApiId = Integer.parseInt(cursor.getString(1));
		user.ApiKey = cursor.getString(2);
		user.Name = cursor.getString(3);
		user.Account = cursor.getString(4);
		user.Gender = cursor.getString(5);
		user.Age = Integer.parseInt(cursor.getString(6));
		user.CurrentSession = Integer.parseInt(cursor.getString(7));
		user.Conditions = cursor.getString(8);
		// Boolean columns are decoded from their stored text by DatabaseHelper.String2Boolean;
		// fb_connected below is read the same way.
		user.AccountConfirmed = DatabaseHelper.String2Boolean(cursor.getString(9));
		user.AccessExpiration = accessExpirationString2Long(cursor.getString(10));
		user.LastSyncedScores = Long.parseLong(cursor.getString(11));
		user.FbiCalculationMethod = cursor.getString(12);
		user.FbiCalculationNoSamples = Integer.parseInt(cursor.getString(13));
		user.FbiCalculationAge = Integer.parseInt(cursor.getString(14));
		user.FbiCalculationGender = cursor.getString(15);
		user.CurrentSessionFbi = cursor.getInt(16);
		user.fb_connected = DatabaseHelper.String2Boolean(cursor.getString(17));
		user.fb_email = cursor.getString(18);
		return user;
	}

}
