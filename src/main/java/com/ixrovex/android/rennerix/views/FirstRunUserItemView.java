/*
 * Row of the first-run user list that shows a user's name, account, score and subscription state.
 * bind copies fields from a UserModel into views found by FirstRunUserItemView_. It also picks one
 * of three subscription labels and keeps the user's id.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * View for the first-run screen of the application, rows.
 */
@EViewGroup(R.layout.first_run_user_item_view)
public class FirstRunUserItemView extends LinearLayout {

	@ViewById(R.id.textSubscribe)
	public TextView textSubscribe;
	@ViewById(R.id.txtFbi)
	public TextView txtFbi;
	@ViewById(R.id.txtName)
	public TextView txtName;
	@ViewById(R.id.txtEmail)
	public TextView textEmail;
	
	/**
	 * Stays -1 until bind stores the bound user's id.
	 */
	private long userId = -1;

	public FirstRunUserItemView(Context context) {
		super(context);
	}

	public void bind(UserModel user) {

		txtName.setText(user.getName());
		this.userId = user.getId();
		textEmail.setText(user.getAccount());
		
		StatisticsModel stats = user.getStats();
		// Falls back to 0 when the user has no statistics, so the label then reads the fbi label
		// text, a space and 0.
		int fbi = 0;
		if (stats != null) { 
			fbi = stats.getFbi();
		}
		txtFbi.setText(getContext().getString(R.string.user_item_view_fbi_label) + " "
		        + String.valueOf(fbi));

		// Set the subscription label.
		if (user.hasSubscription()) {

			// An expiration of -1 means lifetime access. Any other value is passed to Date, which
			// treats it as milliseconds since the epoch.
			if (user.getAccessExpiration() == -1) {

				// Never expire label.
				if (textSubscribe != null) {
					textSubscribe.setText(getResources().getString(R.string.user_item_view_lifetime_access_text));
					// Only the two subscribed labels get the smaller 10sp size. The not-subscribed
					// text keeps the layout's size.
					textSubscribe.setTextSize(10f);
				}
			} else {

				// Until a given date label.
				Date accessExpirationDate = new Date(user.getAccessExpiration());
				// The pattern gives a short month name, a two-digit day with a dot, and a
				// four-digit year, using the default locale.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd. yyyy");

				String accessText = getResources().getString(R.string.user_item_view_access_till_text);
				// Swaps the ##date## placeholder in the resource text for the formatted expiration
				// date.
				accessText = accessText.replace("##date##", dateFormat.format(accessExpirationDate));

				if (textSubscribe != null) {
					textSubscribe.setText(accessText);
					textSubscribe.setTextSize(10f);
				}
			}
		} else {

			// No subscription label.
			String upgradeText = getResources().getString(R.string.user_list_not_subscribed);

			// textSubscribe is null-checked in each branch, so the name, account and score still
			// show if that view is absent.
			if (textSubscribe != null) {
				textSubscribe.setText(upgradeText);
			}
		}
	}
}
