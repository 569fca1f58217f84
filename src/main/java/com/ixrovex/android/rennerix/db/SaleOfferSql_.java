/*
 * Holds the single SaleOfferSql instance. The first getInstance_ call builds it from the
 * application context, and init_ copies that context into the inherited field before calling
 * initDatabaseHelper, which every query depends on.
 */
package com.ixrovex.android.rennerix.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class SaleOfferSql_
    extends SaleOfferSql
{
	private SaleOfferSql_(Context context)
	{
		context_ = context;
		init_();
	}

	private Context context_;

	private static SaleOfferSql_ _instance;

	public static SaleOfferSql_ getInstance_(Context context_)
	{
		// Later calls return the same instance and ignore their context argument.
		if(_instance == null)
		{
			_instance = new SaleOfferSql_(context_.getApplicationContext());
		}

		return _instance;
	}

	public void afterSetContentView_()
	{
		if (!(context_ instanceof Activity))
		{

		}
	}

	public void rebind(Context context)
	{

	}

	public View findViewById(int id)
	{
		Activity activity_ = (Activity) context_;

		return activity_.findViewById(id);
	}

	private void init_()
	{
		if (context_ instanceof Activity)
		{
			Activity activity_ = (Activity) context_;
		}

		context = context_;
		initDatabaseHelper();
	}
}
