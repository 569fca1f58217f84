/*
 * Stores sale offers in one SQLite table and converts each row to and from a SaleOfferDto. The
 * static createTableSql and dropTableSql strings create and remove the schema. Each instance
 * method opens the database through the shared helper, runs one insert, query, update or delete,
 * and closes the database before returning. Every instance method locks on dbHelper, so
 * initDatabaseHelper must run before any of them. getContentValues and readFromCursor are the only
 * places where dto fields and columns are mapped.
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
import com.ixrovex.android.rennerix.dtos.SaleOfferDto;

import java.util.ArrayList;
import java.util.List;

@EBean(scope = Scope.Singleton)
public class SaleOfferSql implements BaseColumns
{
	public static final String TABLE_NAME = "sale_offers";

	public static final String COLUMN_PRODUCT_ID_KEY = "product_id";

	public static final String COLUMN_PRODUCT_ID_TYPE = "TEXT";

	public static final String COLUMN_EXTRA_MONTHS_KEY = "extra_months";

	public static final String COLUMN_EXTRA_MONTHS_TYPE = "INTEGER";

	public static final String COLUMN_EXPIRATION_TIME_KEY = "expiration_time";

	public static final String COLUMN_EXPIRATION_TIME_TYPE = "TEXT";

	public static final String COLUMN_VALID_HOURS_KEY = "valid_hours";

	public static final String COLUMN_VALID_HOURS_TYPE = "INTEGER";

	/**
	 * The order of this array fixes the cursor indices that readFromCursor uses: 0 id, 1 product
	 * id, 2 extra months, 3 expiration time, 4 valid hours. Reordering it changes what each index
	 * reads.
	 */
	public static final String[] SELECTION_STRING = { _ID, COLUMN_PRODUCT_ID_KEY, COLUMN_EXTRA_MONTHS_KEY, COLUMN_EXPIRATION_TIME_KEY, COLUMN_VALID_HOURS_KEY };

	@RootContext
	public Context context;

	/**
	 * Created in initDatabaseHelper and used as the lock for every database method. A call made
	 * before it is set throws NullPointerException at the synchronized block.
	 */
	private DatabaseHelper dbHelper;

	@AfterInject
	public void initDatabaseHelper()
	{
		dbHelper = new DatabaseHelper(this.context);
	}

	public static String createTableSql()
	{
		// _ID is declared INTEGER PRIMARY KEY, so SQLite assigns it on insert whenever the values
		// leave it out, as getContentValues does.
		return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY," + COLUMN_PRODUCT_ID_KEY + " " + COLUMN_PRODUCT_ID_TYPE + "," + COLUMN_EXTRA_MONTHS_KEY + " " + COLUMN_EXTRA_MONTHS_TYPE + "," + COLUMN_EXPIRATION_TIME_KEY + " " + COLUMN_EXPIRATION_TIME_TYPE + "," + COLUMN_VALID_HOURS_KEY + " " + COLUMN_VALID_HOURS_TYPE + ");";
	}

	public static String dropTableSql()
	{
		return "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
	}

	public SaleOfferDto insert(SaleOfferDto dto)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = getContentValues(dto);

			// The generated row id, or -1 if the insert fails, is written back into the caller's
			// dto, and that same object is returned.
			dto.Id = db.insert(TABLE_NAME, null, values);
			db.close();

			return dto;
		}
	}

	/**
	 * Get single sale offer
	 */
	public SaleOfferDto get(long id)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, _ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);

			SaleOfferDto offerDto;
			// When no row has this id, the method returns a new default SaleOfferDto rather than
			// null.
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				offerDto = readFromCursor(cursor);
				cursor.close();
				db.close();
			}
			else
			{
				cursor.close();
				db.close();
				offerDto = new SaleOfferDto();
			}
			
			return offerDto;
		}
	}

	/**
	 * Get single sale offer by Product Id
	 */
	public SaleOfferDto getByProductId(String productId)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// If several rows share the product id, only the first row the query returns is read.
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, COLUMN_PRODUCT_ID_KEY + "= ?", new String[]{productId}, null, null, null, null);

			SaleOfferDto offerDto;
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				offerDto = readFromCursor(cursor);
				cursor.close();
				db.close();
			}
			else
			{
				cursor.close();
				db.close();
				offerDto = new SaleOfferDto();
			}
			return offerDto;
		}
	}

	/**
	 * Get all sale offers list
	 */
	public List<SaleOfferDto> list()
	{
		synchronized (dbHelper)
		{
			List<SaleOfferDto> saleOfferDtoList = new ArrayList<SaleOfferDto>();

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null, null, null, null, null);

			// moveToFirst returns false on an empty table, so the list comes back empty.
			if (cursor.moveToFirst())
			{
				do
				{
					SaleOfferDto saleOfferDto = readFromCursor(cursor);
					saleOfferDtoList.add(saleOfferDto);

				}
				while (cursor.moveToNext());
			}

			cursor.close();

			db.close();

			return saleOfferDtoList;
		}

	}

	/**
	 * Get all sale offers count
	 */
	public int count()
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Loads every column of every row and counts the rows in the cursor; it does not use
			// count(*).
			Cursor cursor = db.query(TABLE_NAME, SELECTION_STRING, null, null, null, null, null, null);
			int count = cursor.getCount();

			cursor.close();
			db.close();

			return count;
		}
	}

	public int update(SaleOfferDto dto)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues values = getContentValues(dto);

			// Overwrites every non-id column from the dto. The result is 0 when no row has dto.Id.
			int rowsUpdated = db.update(TABLE_NAME, values, _ID + " = ?", new String[]{String.valueOf(dto.Id)});
			db.close();

			return rowsUpdated;
		}
	}

	public void delete(SaleOfferDto dto)
	{
		synchronized (dbHelper)
		{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete(TABLE_NAME, _ID + " = ?", new String[]{String.valueOf(dto.Id)});
			db.close();
		}
	}

	private ContentValues getContentValues(SaleOfferDto dto)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_PRODUCT_ID_KEY, dto.ProductId);
		values.put(COLUMN_EXTRA_MONTHS_KEY, dto.ExtraMonths);
		// Expiration is stored as whole seconds in a text column. For example, 1500 ms becomes "1"
		// and reads back as 1000 ms, so the sub-second part is lost.
		values.put(COLUMN_EXPIRATION_TIME_KEY, Long.toString(dto.ExpirationTime / 1000));
		values.put(COLUMN_VALID_HOURS_KEY, dto.ValidHours);
		return values;
	}

	private SaleOfferDto readFromCursor(Cursor cursor)
	{
		SaleOfferDto saleOfferDto = new SaleOfferDto();
		// Indices follow SELECTION_STRING. The id and expiration time are read as text and parsed,
		// so a NULL in either of them makes the parse throw.
		saleOfferDto.Id = Long.parseLong(cursor.getString(0));
		saleOfferDto.ProductId = cursor.getString(1);
		saleOfferDto.ExtraMonths = cursor.getInt(2);
		saleOfferDto.ExpirationTime = Long.parseLong(cursor.getString(3)) * 1000;
		saleOfferDto.ValidHours = cursor.getInt(4);
		return saleOfferDto;
	}
}
