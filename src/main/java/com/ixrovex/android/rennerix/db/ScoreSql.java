/*
 * Keeps game scores in one SQLite table, converts rows to and from ScoreDto, and reads them by id,
 * game, sync state and time range. Each public instance method locks on dbHelper, opens the
 * database, runs one statement and closes it, so calls on one instance run one at a time. The
 * aggregate reads build a raw SQL string: an inner query picks one user's scores for a game,
 * newest first, and an outer query applies avg or max. Row mapping lives only in getContentValues
 * and readFromCursor, and both depend on the SELECTION_STRING column order.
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
import com.ixrovex.android.rennerix.dtos.ScoreDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Database access for user scores
 * 
 */
@EBean(scope=Scope.Singleton)
public class ScoreSql implements BaseColumns{

	public static final String TABLE_NAME = "scores";
	
	public static final String COLUMN_GAME_ID_KEY = "game_id";
	public static final String COLUMN_GAME_ID_TYPE = "INTEGER";
	
	public static final String COLUMN_GAME_API_ID_KEY = "game_api_id";
	public static final String COLUMN_GAME_API_ID_TYPE = "TEXT";
	
	public static final String COLUMN_USER_ID_KEY = "user_id";
	public static final String COLUMN_USER_ID_TYPE = "INTEGER";
	
	public static final String COLUMN_USER_API_ID_KEY = "user_api_id";
	public static final String COLUMN_USER_API_ID_TYPE = "INTEGER";
	
	public static final String COLUMN_TIMESTAMP_KEY = "game_timestamp";
	public static final String COLUMN_TIMESTAMP_TYPE = "INTEGER";
	
	public static final String COLUMN_SCORE_KEY = "score";
	public static final String COLUMN_SCORE_TYPE = "INTEGER";
	
	public static final String COLUMN_SYNCED_KEY = "synced";
	public static final String COLUMN_SYNCED_TYPE = "INTEGER";

	public static final String COLUMN_REACTION_TIME = "reaction_time";
	public static final String COLUMN_REACTION_TIME_TYPE = "REAL";

	public static final String COLUMN_ACCURACY = "accuracy";
	public static final String COLUMN_ACCURACY_TYPE = "INTEGER";

	/**
	 * readFromCursor uses these indices: 0 id, 1 game id, 2 game API id, 3 user id, 4 user API id,
	 * 5 timestamp, 6 score, 7 synced, 8 reaction time, 9 accuracy.
	 */
	public static final String[] SELECTION_STRING =
	{	_ID, COLUMN_GAME_ID_KEY, COLUMN_GAME_API_ID_KEY, COLUMN_USER_ID_KEY, COLUMN_USER_API_ID_KEY, COLUMN_TIMESTAMP_KEY, COLUMN_SCORE_KEY, COLUMN_SYNCED_KEY, COLUMN_REACTION_TIME, COLUMN_ACCURACY};
	
	@RootContext
	public Context context;
	
	/**
	 * Set by initDatabaseHelper and used as the lock for every database call, so it must be set
	 * before any of them.
	 */
	private DatabaseHelper dbHelper;
	
	@AfterInject
	public void initDatabaseHelper()
	{
		this.dbHelper = new DatabaseHelper(this.context);
	}
	
	public static String createTableSql()
	{
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY,"
				+ COLUMN_GAME_ID_KEY + " " + COLUMN_GAME_ID_TYPE + ","
				+ COLUMN_GAME_API_ID_KEY + " " + COLUMN_GAME_API_ID_TYPE + ","
				+ COLUMN_USER_ID_KEY + " " + COLUMN_USER_ID_TYPE + ","
				+ COLUMN_USER_API_ID_KEY + " " + COLUMN_USER_API_ID_TYPE + ","
				+ COLUMN_TIMESTAMP_KEY + " " + COLUMN_TIMESTAMP_TYPE + ","
				+ COLUMN_SCORE_KEY + " " + COLUMN_SCORE_TYPE + ","
				+ COLUMN_SYNCED_KEY + " " + COLUMN_SYNCED_TYPE + ","
				+ COLUMN_REACTION_TIME + " " + COLUMN_REACTION_TIME_TYPE + ","
				+ COLUMN_ACCURACY + " " + COLUMN_ACCURACY_TYPE

			+ ");";
	}
	
	public static String dropTableSql()
	{
		return "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	}
	
	public ScoreDto insert(ScoreDto dto)
	{
		synchronized(dbHelper)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = getContentValues(dto);
	
			// SQLite assigns _id because the values leave it out. The new row id, or -1 on
			// failure, is stored in the caller's dto.
			dto.Id = db.insert(TABLE_NAME, null, values);
			db.close();
			return dto;
		}
	}

	/**
	 * Get single score
	 *
	 * @param id - Id in database
	 * @return Target Score object
	 */
	public ScoreDto get(long id)
    {
		synchronized(dbHelper)
		{
	        SQLiteDatabase db = dbHelper.getReadableDatabase();
	        Cursor cursor = db.query(TABLE_NAME,
	        		SELECTION_STRING,
	        		_ID + "=?",
	        		new String[] {String.valueOf(id)},
	        		null, null, null, null);

	        ScoreDto dto;
	        // A missing id yields a new default ScoreDto, not null.
	        if (cursor != null && cursor.getCount() > 0)
	        {
	        	cursor.moveToFirst();
	        	dto = readFromCursor(cursor);
	        	cursor.close();
	        	db.close();
	        }
	        else
	        {
	        	cursor.close();
	        	db.close();
	        	dto = new ScoreDto();
	        }
	        
	        
	        return dto;
		}
    }

	public double getAvgGameScore(long userId, String gameApiId, long to)
	{
		// A limit of 0 adds no limit clause, so the average covers every matching score up to
		// `to`.
		return getAvgGameScore(userId, gameApiId, 0, to);
	}

	public double getAvgGameScore(long userId, String gameApiId, int limit, long to)
	{
		return getAggregateGameScore(userId, gameApiId, "avg", limit, to);
	}

	public double getMaxGameScore(long userId, String gameApiId, long to)
	{
		// A limit of 0 makes the maximum cover every matching score up to `to`.
		return getMaxGameScore(userId, gameApiId, 0, to);
	}

	public double getMaxGameScore(long userId, String gameApiId, int limit, long to)
	{
		return getAggregateGameScore(userId, gameApiId, "max", limit, to);
	}

	/**
	 * aggFunction is inserted into the query text as the function name, so callers pass an SQL
	 * aggregate such as avg or max.
	 */
	public double getAggregateGameScore(long userId, String gameApiId, String aggFunction, int limit, long to)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// `to` is divided by 1000 before it is compared with game_timestamp. Any `to` below
			// 1000, including 0, gives 0 and drops the time bound entirely. For example, to =
			// 1700000 gives 1700 and keeps rows with game_timestamp <= 1700.
			long timestamp = to / 1000;

			// For limit 3 with a time bound, the query becomes: select max(score) from (select
			// score from scores where game_api_id=? and user_id=? and game_timestamp<=? order by
			// game_timestamp desc limit 3).
			String query = "select " + aggFunction + "(" + COLUMN_SCORE_KEY + ")";
			query += " from (select " + COLUMN_SCORE_KEY + " from " + TABLE_NAME;
			query += " where " + COLUMN_GAME_API_ID_KEY + "=? and " + COLUMN_USER_ID_KEY + "=? ";
			if (timestamp > 0)
				query += "and " + COLUMN_TIMESTAMP_KEY + "<=? ";
			query += "order by " + COLUMN_TIMESTAMP_KEY + " desc";
			String[] params;
			
			// The limit applies to the inner query, so the aggregate covers only the newest N
			// scores.
			if (limit > 0)
				query += " limit " + String.valueOf(limit);
			query += ")";
			
			// Parameters must follow placeholder order: game API id, then user id, then the
			// seconds value, which is present only when the time condition was added.
			if (timestamp > 0)
				params = new String[] { gameApiId, String.valueOf(userId), String.valueOf(timestamp) };
			else
				params = new String[] { gameApiId, String.valueOf(userId)};

			Cursor cursor = db.rawQuery(query, params);
			
			// Query for Agg function
			double result;
			try {
				// An aggregate query without GROUP BY yields one row, and that row's value is NULL
				// when no score matches.
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					result = cursor.getDouble(0);
				}
				else
				{
					cursor.close();
					db.close();
					return 0;
				}
			} finally
			{
				cursor.close();
			}

			db.close();
			
			return result;
		}
	}
	
	/**
	 * Matches the argument against the game API id column, not game_id, and counts the rows of all
	 * users.
	 */
	public int countByGameId(String gameId)
	{
		synchronized(dbHelper)
		{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String q = "select count(*)";
			q += " from " + TABLE_NAME;
			q += " where " + COLUMN_GAME_API_ID_KEY + "=? ";

			Cursor cursor = db.rawQuery(q, new String[] { gameId });

			int result;
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				result = cursor.getInt(0);
				cursor.close();
				db.close();
			}
			else
			{
				result=0;
				cursor.close();
				db.close();
			}
	        return result;
		}
	}

	/**
	 * Get all scores list
	 */
	public List<ScoreDto> list()
	{
		synchronized(dbHelper)
		{
			List<ScoreDto> scoreList = new ArrayList<ScoreDto>();
	
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME,
					SELECTION_STRING,
					null,
					null,
					null, null, null, null);
	
			if (cursor.moveToFirst())
			{
				do
				{
					ScoreDto score = readFromCursor(cursor);
					scoreList.add(score);
					
				}
				while (cursor.moveToNext());
			}
			
			cursor.close();
	
			db.close();
	
			return scoreList;
		}
	}
	
	
	/**
	 * Get last N scores
	 *
	 * @param n number of scores
	 */
	@Deprecated
	public List<ScoreDto> getLastNScores(long userId, String gameApiId, int n)
	{
		synchronized(dbHelper)
		{
			List<ScoreDto> gameScoreList = new ArrayList<ScoreDto>();
			
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Filters by user id and game API id, orders newest first by game_timestamp, and
			// passes n as the limit clause.
			Cursor cursor = db.query(TABLE_NAME,
					SELECTION_STRING,
					COLUMN_USER_ID_KEY + "=? AND " + COLUMN_GAME_API_ID_KEY + "=?",
					new String[] {String.valueOf(userId), gameApiId },
					null,
					null,
					COLUMN_TIMESTAMP_KEY + " DESC",
					String.valueOf(n));
	
			if (cursor.moveToFirst())
			{
				do
				{
					ScoreDto score = readFromCursor(cursor);
					gameScoreList.add(score);
					
				}
				while (cursor.moveToNext());
			}
	
			cursor.close();
			
			db.close();
	
			return gameScoreList;
		}
	}
	
	
	/**
	 * Get scores up to the given timestamp, newest first
	 */
	@Deprecated
	public List<ScoreDto> getScoresBefore(long userId, String gameApiId, long limitTimestamp)
	{
		synchronized(dbHelper)
		{
			List<ScoreDto> gameScoreList = new ArrayList<ScoreDto>();
			
			// A limitTimestamp of 0 returns an empty list without opening the database. Any other
			// value is compared with game_timestamp as given, with no division by 1000.
			if (limitTimestamp != 0)
			{
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.query(TABLE_NAME,
						SELECTION_STRING,
						COLUMN_USER_ID_KEY + "=? AND " + COLUMN_GAME_API_ID_KEY + "=? AND " + COLUMN_TIMESTAMP_KEY + "<=?",
						new String[] {String.valueOf(userId), gameApiId, String.valueOf(limitTimestamp)},
						null,
						null,
						COLUMN_TIMESTAMP_KEY + " DESC",
						null);
		
				if (cursor.moveToFirst())
				{
					do
					{
						ScoreDto score = readFromCursor(cursor);
						gameScoreList.add(score);
						
					}
					while (cursor.moveToNext());
				}
		
				cursor.close();
				
				db.close();
			}
	
			return gameScoreList;
		}
	}

	/**
	 * Get not synced scores
	 *
	 * @return List of score objects
	 */
    public List<ScoreDto> listNotSynced()
    {
        synchronized(dbHelper)
        {
            List<ScoreDto> scoreList = new ArrayList<ScoreDto>();

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME,
                    SELECTION_STRING,
                    COLUMN_SYNCED_KEY + "=?",
                    new String[] {"0"},
                    null, null, null, null);

            if (cursor.moveToFirst())
            {
                do
                {
                    ScoreDto score = readFromCursor(cursor);
                    scoreList.add(score);

                }
                while (cursor.moveToNext());
            }

            cursor.close();

            db.close();

            return scoreList;
        }
    }
	
	/**
	 * Get all scores count
	 *
	 * @return Count of list
	 */
    public int count()
    {
        synchronized(dbHelper)
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // Counts by loading every column of every row into the cursor.
            Cursor cursor = db.query(TABLE_NAME,
                    SELECTION_STRING,
                    null,
                    null,
                    null, null, null, null);

            int count = cursor.getCount();

            cursor.close();
            db.close();

            return count;
        }
    }
	
	/**
	 * Update a single score object
	 *
	 * @param score Object to update
	 * @return Count of updated rows
	 */
    public int update(ScoreDto score)
    {
        synchronized(dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = getContentValues(score);

            // Overwrites every column except _id from the score. A result of 0 means no row has
            // score.Id.
            int rowsUpdated = db.update(TABLE_NAME,
                    values,
                    _ID + " = ?",
                    new String[]{ String.valueOf( score.Id )} );

            db.close();

            return rowsUpdated;
        }
    }
	
	/**
	 * Delete a single score from database
	 *
	 * @param score Object to delete
	 */
    public void delete(ScoreDto score)
    {
        synchronized(dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(TABLE_NAME,
                    _ID + " = ?",
                    new String[]{ String.valueOf( score.Id ) });
            db.close();
        }
    }
	
	private ContentValues getContentValues(ScoreDto score)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_GAME_ID_KEY, score.GameId);
		values.put(COLUMN_GAME_API_ID_KEY, score.GameApiId);
		values.put(COLUMN_USER_ID_KEY, score.UserId);
		values.put(COLUMN_USER_API_ID_KEY, score.UserApiId);
		values.put(COLUMN_TIMESTAMP_KEY, score.Timestamp);
		values.put(COLUMN_SCORE_KEY, score.Score);
		// The boolean is stored as 1 or 0 in the INTEGER column.
		values.put(COLUMN_SYNCED_KEY, (score.Synced) ? 1 : 0);
		values.put(COLUMN_REACTION_TIME, score.reactionTime);
		values.put(COLUMN_ACCURACY, score.accuracy);
		return values;
	}
	
	private ScoreDto readFromCursor(Cursor cursor)
	{
		ScoreDto score = new ScoreDto();
		// Most fields are read as text and parsed, so a NULL in any parsed column makes the parse
		// throw. Timestamp is read with getLong directly.
		score.Id = Long.parseLong( cursor.getString(0) );
		score.GameId = Integer.parseInt( cursor.getString(1) );
		score.GameApiId = cursor.getString(2);
		score.UserId = Long.parseLong( cursor.getString(3) );
		score.UserApiId = Integer.parseInt( cursor.getString(4) );
		score.Timestamp = cursor.getLong(5);
		score.Score = Integer.parseInt( cursor.getString(6) );
		// Only a stored 1 reads as synced; any other value reads as false.
		score.Synced = Integer.parseInt( cursor.getString(7) ) == 1;
		score.reactionTime = Float.parseFloat(cursor.getString(8));
		score.accuracy = Integer.parseInt( cursor.getString(9) );
		return score;
	}
	
}
