/*
 * Keeps one ScoreSql instance, built from the application context on the first getInstance_ call.
 * init_ sets the inherited context and then calls initDatabaseHelper, so the helper exists before
 * any query. Later calls return that instance whatever context they pass.
 */
package com.ixrovex.android.rennerix.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ScoreSql_
    extends ScoreSql
{
	private ScoreSql_(Context context)
	{
		context_ = context;
		init_();
	}

	private Context context_;

	private static ScoreSql_ _instance;

	public static ScoreSql_ getInstance_(Context context_)
	{
		if(_instance == null)
		{
			_instance = new ScoreSql_(context_.getApplicationContext());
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
