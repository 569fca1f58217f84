/*
 * Shows the list of users with a footer holding two buttons: one to create a user and one to sign
 * in through Facebook. After the views are injected, initUserList builds the footer, sets a custom
 * font on both buttons and connects the injected adapter to the list. The other public methods
 * pass straight through to that adapter. Each footer button starts a new activity and then
 * finishes the host activity.
 */
package com.ixrovex.android.rennerix.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.FBConnectActivity_;
import com.ixrovex.android.rennerix.activities.UserDetailsActivity_;
import com.ixrovex.android.rennerix.adapters.UserListAdapter;
import com.ixrovex.android.rennerix.models.UserModel;

/**
 * A fragment containing the list of all existing users.
 */
@EFragment(R.layout.users_fragment)
public class UsersFragment extends Fragment {

    @ViewById
    public ListView userList;

    @Bean
    public UserListAdapter userListAdapter;

    @AfterViews
    public void initUserList() {
    	// The footer is inflated with no parent, so its root layout parameters are not resolved
    	// against the list.
    	View footerView = getActivity().getLayoutInflater().inflate(R.layout.first_run_user_item_footer, null);
    	
    	Button createUser = (Button) footerView.findViewById(R.id.btnCreateUser);
    	createUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startUserDetailsActivity();
			}
		});
    	
    	Button signFBConnect = (Button) footerView.findViewById(R.id.btnSignInFB);
    	signFBConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startFBConnectActivity();
			}
		});
    	
    	// A new Typeface is loaded from the asset file each time the views are initialised.
    	Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Klavika-MediumItalic.otf");
    	createUser.setTypeface(tf);
    	signFBConnect.setTypeface(tf);
    	
    	// The footer is added before setAdapter, because older ListView versions reject
    	// addFooterView once an adapter is set.
    	userList.addFooterView(footerView);
    	userList.setAdapter(userListAdapter);
    	userList.setCacheColorHint(getResources().getColor(R.color.background_gray));
    }

    public void invalidateAdapter() {
        userListAdapter.invalidate();
    }

    public UserModel getCurrentUser() {
        return userListAdapter.getCurrentUser();
    }

    public UserModel getFirstUserInTheList() {
        return userListAdapter.getFirstUserInList();
    }
    
    /**
     * The intent carries firstRun set to true. CLEAR_TOP plus NO_HISTORY keeps the details screen
     * out of the back stack, and finishing the host removes the user list as well.
     */
    private void startUserDetailsActivity() {
    	UserDetailsActivity_.intent(getActivity())
		.firstRun(true)
		.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY)
		.start();
    	getActivity().finish();
    }
    
    /**
     * Only CLEAR_TOP is set here, so the Facebook screen stays in history while the host activity
     * is finished.
     */
    private void startFBConnectActivity() {
    	FBConnectActivity_.intent(getActivity())
		.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		.start();
    	getActivity().finish();
    }
}
