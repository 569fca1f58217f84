/*
 * Scrolling compare screen that shows a header and one CompareViewCategoryItem row per category
 * for the current user. Every constructor inflates compare_view right away. CompareView_ then
 * supplies the adapter and the DAO, looks up the views and calls initView. initView builds the
 * header text from placeholders and fills rootLayout from the adapter.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.CompareViewCategoryAdapter;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;

/**
 * View for compare screen.
 */
@EView
public class CompareView extends ScrollView{
	@Bean
	public CompareViewCategoryAdapter adapter;
	@Bean
	public UserDao userDao;
	
	@ViewById(R.id.rootLayout)
	public LinearLayout rootLayout; 
	@ViewById(R.id.txtHeader)
	public TextView txtHeader;
	
	public CompareView(Context context) {
		super(context);
		inflateView();
	}

	public CompareView(Context context, AttributeSet attr){
		super(context, attr);
		inflateView();
	}

	public CompareView(Context context, AttributeSet attr, int style){
		super(context, attr, style);
		inflateView();
	}
	
	/**
	 * Attaches compare_view as children of this ScrollView, so txtHeader and rootLayout exist
	 * before CompareView_ looks them up.
	 */
	private void inflateView() {
		LayoutInflater.from(getContext()).inflate(R.layout.compare_view, this, true);
	}

	@AfterViews
	public void initView() {
		UserModel activeUser = userDao.getCurrentUser();
		String header = getResources().getString(R.string.compare_screen_header_text);
		// Only a user that is saved to the database gets the comparison. Otherwise the whole
		// header is replaced by the not-set message and rootLayout is left untouched.
		if (activeUser != null && activeUser.isSavedToDb()) {
			// A gender of "m" or "f" picks the matching wording for #OLD_GENDER. Any other value,
			// including null, falls to the unknown wording.
			if ("m".equals(activeUser.getGender())) {
				header = header.replace("#OLD_GENDER", getResources().getString(R.string.compare_screen_header_old_males));
			} else if ("f".equals(activeUser.getGender())) {
				header = header.replace("#OLD_GENDER", getResources().getString(R.string.compare_screen_header_old_females));
			} else {
				header = header.replace("#OLD_GENDER", getResources().getString(R.string.compare_screen_header_old_unknown));
			}
			// The age borders go in as plain numbers: a bottom of 20 and a top of 29 replace
			// #BOTTOM_BORDER with 20 and #TOP_BORDER with 29.
			header = header.replace("#BOTTOM_BORDER", String.valueOf(activeUser.getBottomAgeBorder()));
			header = header.replace("#TOP_BORDER", String.valueOf(activeUser.getTopAgeBorder()));
			
			// Drops rows from any earlier call, so running initView again does not duplicate
			// categories.
			rootLayout.removeAllViews();
			
			// Must run before the loop reads getCount, because the adapter's rows come from this
			// user.
			adapter.fillWithData(activeUser);
			
			for (int i = 0; i < adapter.getCount(); i++) {
				// No convert view and no parent are passed, so each call returns a row that is
				// added straight into rootLayout rather than to a list.
				CompareViewCategoryItem view = adapter.getView(i, null, null);
				rootLayout.addView(view);
			}
		} else {
			header = getResources().getString(R.string.active_user_not_set_message);
		}
		txtHeader.setText(header);
	}
}
