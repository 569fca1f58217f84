/*
 * Row view that shows one account string in its txtAccount label. AccountListItemView_ inflates
 * the layout and sets txtAccount, so instances should come from its build method.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

/**
 * Row view showing a single account.
 */
@EViewGroup(R.layout.account_list_item_view)
public class AccountListItemView extends LinearLayout {

	@ViewById(R.id.txtAccount)
	public TextView txtAccount;
	
	public AccountListItemView(Context context) {
		super(context);
	}

	
	/**
	 * Needs txtAccount to be set already, which happens on the first onFinishInflate of
	 * AccountListItemView_.
	 */
	public void bind(String account) {
		txtAccount.setText(account);
	}
}
