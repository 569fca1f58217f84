/*
 * Stores stage records in the SQLite table stages and converts them to and from StageDto objects.
 * The static methods build the CREATE and DROP statements for the table. The query and write
 * methods insert, fetch, list, count, update and delete rows. Each of them locks on the shared
 * dbHelper, opens its own database handle and closes it before returning, so calls on one instance
 * run one at a time. getContentValues and readFromCursor are the only places where DTO fields are
 * matched to columns.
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
import com.ixrovex.android.rennerix.dtos.StageDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton scope gives one shared instance. When a column is added, it must be added to
 * createTableSql, SELECTION_STRING, getContentValues and readFromCursor together.
 */
@EBean(scope = Scope.Singleton)
public class StageSql implements BaseColumns {

    public static final String TABLE_NAME = "stages";

	public static final String COLUMN_USER_ID_KEY = "user_id";
	public static final String COLUMN_USER_ID_TYPE = "INTEGER";
	public static final String COLUMN_SESSION_ID_KEY = "session_id";
	public static final String COLUMN_SESSION_ID_TYPE = "INTEGER";
	public static final String COLUMN_GAME_API_ID_KEY = "game_api_id";
	public static final String COLUMN_GAME_API_ID_TYPE = "TEXT";
	public static final String COLUMN_IS_COMPLETED_KEY = "is_completed";
	public static final String COLUMN_IS_COMPLETED_TYPE = "INTEGER";
	public static final String COLUMN_SCORE_ID_KEY = "score_id";
	public static final String COLUMN_SCORE_ID_TYPE = "INTEGER";

	/**
	 * Projection used by every query. readFromCursor looks columns up by name, so the order of
	 * this array does not matter for this class.
	 */
	public static final String[] SELECTION_STRING = {
			_ID,
			COLUMN_USER_ID_KEY,
			COLUMN_SESSION_ID_KEY,
			COLUMN_GAME_API_ID_KEY,
			COLUMN_IS_COMPLETED_KEY,
			COLUMN_SCORE_ID_KEY
	};

    /**
     * _ID is declared INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. IF
     * NOT EXISTS leaves an existing table as it is when this runs again.
     */
    public static String createTableSql()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
        sb.append(_ID).append(" INTEGER PRIMARY KEY,");
        sb.append(COLUMN_USER_ID_KEY).append(" ").append(COLUMN_USER_ID_TYPE).append(",");
        sb.append(COLUMN_SESSION_ID_KEY).append(" ").append(COLUMN_SESSION_ID_TYPE).append(",");
        sb.append(COLUMN_GAME_API_ID_KEY).append(" ").append(COLUMN_GAME_API_ID_TYPE).append(",");
        sb.append(COLUMN_IS_COMPLETED_KEY).append(" ").append(COLUMN_IS_COMPLETED_TYPE).append(",");
        // The last column has no trailing comma before the closing parenthesis.
        sb.append(COLUMN_SCORE_ID_KEY).append(" ").append(COLUMN_SCORE_ID_TYPE);
        sb.append(");");
        return sb.toString();
    }

    /**
     * IF EXISTS lets this statement run even when the table was never created.
     */
    public static String dropTableSql()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ").append(TABLE_NAME).append(";");
        return sb.toString();
    }

    /**
     * Holds the root context, which must be set before initDatabaseHelper runs; StageSql_ assigns
     * it in that order.
     */
    @RootContext
    public Context context;

    private DatabaseHelper dbHelper;

    /**
     * Must run before any other instance method. Each of them synchronizes on dbHelper, and
     * synchronizing on a null field throws NullPointerException.
     */
    @AfterInject
    public void initDatabaseHelper() {
        dbHelper = new DatabaseHelper(context);
    }

	/**
	 * Writes every mapped column and stores the returned row id in stage.Id, then returns the same
	 * object it was given. SQLiteDatabase.insert returns -1 on failure, so in that case Id becomes
	 * -1.
	 */
	public StageDto insert(StageDto stage) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = getContentValues(stage);

			stage.Id = db.insert(TABLE_NAME, null, values);

			db.close();
			return stage;
		}
	}

	/**
	 * Looks the row up by primary key. When no row matches, it returns a new empty StageDto rather
	 * than null, so a null check cannot detect a miss.
	 */
	public StageDto get(long id) {
		synchronized (dbHelper) {
			StageDto stage;

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first row is read; _ID is the primary key, so at most one row can
				// match.
				cursor.moveToFirst();
				stage = readFromCursor(cursor);
				cursor.close();
				db.close();
			} else {
				cursor.close();
				db.close();
				return new StageDto();
			}

			return stage;
		}
	}

	/**
	 * Returns every row in the table's natural order. An empty table gives an empty list, because
	 * moveToFirst returns false.
	 */
	public List<StageDto> list() {
		synchronized (dbHelper) {
			List<StageDto> stageList = new ArrayList<StageDto>();

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					null, null, null, null,
					null, null);

			if (cursor.moveToFirst()) {
				do {
					StageDto stage = readFromCursor(cursor);
					stageList.add(stage);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

			return stageList;
		}
	}

	/**
	 * Filters on both user and session. The ids are bound as strings, so userId 7 and session 3
	 * become the arguments "7" and "3".
	 */
	public List<StageDto> listByUserAndCurrentSession(long userId, int currentSessionId) {
		synchronized (dbHelper) {
			List<StageDto> stageList = new ArrayList<StageDto>();

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING,
					COLUMN_USER_ID_KEY + "=? and " + COLUMN_SESSION_ID_KEY + "=?",
                    new String[]{String.valueOf(userId), String.valueOf(currentSessionId)},
					null, null, null, null);

			if (cursor.moveToFirst()) {
				do {
					StageDto stage = readFromCursor(cursor);
					stageList.add(stage);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();

			return stageList;
		}
	}

	/**
	 * Counts rows by fetching all of them and reading the cursor's row count.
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
	 * Rewrites every mapped column of the row whose _ID equals stage.Id. Returns the number of
	 * rows changed, which is 0 when no row has that id.
	 */
	public int update(StageDto stage) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = getContentValues(stage);

			int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?",
					new String[]{String.valueOf(stage.Id)});

			db.close();

			return rowsUpdated;
		}
	}

	/**
	 * Only stage.Id is used; the other fields of the DTO are ignored.
	 */
	public void delete(StageDto stage) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NAME, _ID + " = ?",
					new String[]{String.valueOf(stage.Id)});
			db.close();
		}
	}

	/**
	 * Removes the same set of rows that listByUserAndCurrentSession returns for these arguments.
	 */
	public void deleteCurrentSession(long userId, int currentSessionId) {
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NAME, COLUMN_USER_ID_KEY + "=? and " + COLUMN_SESSION_ID_KEY + "=?",
					new String[]{String.valueOf(userId), String.valueOf(currentSessionId)});
			db.close();
		}
	}

	/**
	 * Expects the cursor to be positioned on a row that contains every column in SELECTION_STRING.
	 */
	private StageDto readFromCursor(Cursor cursor) {
		StageDto stage = new StageDto();
		stage.Id = cursor.getLong( cursor.getColumnIndex(_ID) );
		stage.UserId = cursor.getLong( cursor.getColumnIndex(COLUMN_USER_ID_KEY) );
		stage.SessionId = cursor.getInt( cursor.getColumnIndex(COLUMN_SESSION_ID_KEY) );
		stage.GameApiId = cursor.getString( cursor.getColumnIndex(COLUMN_GAME_API_ID_KEY) );
		// Any stored value other than 1 reads back as false.
		stage.IsCompleted = cursor.getInt( cursor.getColumnIndex(COLUMN_IS_COMPLETED_KEY) ) == 1;
		stage.ScoreId = cursor.getLong( cursor.getColumnIndex(COLUMN_SCORE_ID_KEY) );
		return stage;
	}

	/**
	 * _ID is left out, so insert lets SQLite assign the key and update never changes it.
	 */
	private ContentValues getContentValues(StageDto stage) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_ID_KEY, stage.UserId);
		values.put(COLUMN_SESSION_ID_KEY, stage.SessionId);
		values.put(COLUMN_GAME_API_ID_KEY, stage.GameApiId);
		// The column is INTEGER, so the flag is stored as 1 or 0.
		values.put(COLUMN_IS_COMPLETED_KEY, stage.IsCompleted ? 1 : 0);
		values.put(COLUMN_SCORE_ID_KEY, stage.ScoreId);
		return values;
	}
}
