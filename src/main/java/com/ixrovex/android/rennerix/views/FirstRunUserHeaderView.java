/*
 * Header row for the first-run user list, holding one title label. FirstRunUserHeaderView_
 * inflates first_run_user_header_view and assigns txtTitle, so instances should come from its
 * build method.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

/**
 * View for the first-run screen of the application, header row.
 */
@EViewGroup(R.layout.first_run_user_header_view)
public class FirstRunUserHeaderView extends LinearLayout {

	@ViewById(R.id.txtTitle)
	public TextView txtTitle;
	
	public FirstRunUserHeaderView(Context context) {
		super(context);
	}

	public void bind(String title) {

	}
}
