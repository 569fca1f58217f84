/*
 * Runs the first screen: it lists known users, or offers to create a user or sign in, and leaves
 * for another activity once a choice is made. initUserList starts a 10-second timeout and adds a
 * footer holding the create and sign-in buttons. It then shows the account list and, when the
 * network is up, asks accountDao to load account state through a callback. A successful update
 * swaps in a user list and clears connecting. Enough sync failures, no network, or the timeout
 * firing while still connecting all end in stopConnecting, which empties the list and shows the
 * logo. Each exit path clears activityRunning and finishes this activity.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.AccountListAdapter;
import com.ixrovex.android.rennerix.adapters.FirstRunUserListAdapter;
import com.ixrovex.android.rennerix.daos.AccountDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Popups;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.util.List;

@EActivity(R.layout.first_run_activity)
public class FirstRunActivity extends RennerixActivity {

	private static final String TAG =FirstRunActivity.class.getSimpleName();
	
	/**
	 * 10 * 1000 = 10000 ms is the delay before ActivityHandler checks whether loading is still in
	 * progress.
	 */
	private static final int CONNECTION_TIMEOUT = 10 * 1000; // 10 seconds

	@ViewById(R.id.userList)
	public ListView userList;

	private Dialog firstRunDialog = null;

	private View footerView;

    @Bean
    public AccountDao accountDao;

	@Bean
	public UserDao userDao;

    @Bean
    public Popups popups;

    @Bean
    public AccountListAdapter accountsAdapter;

	/**
	 * Cleared just before starting another activity, so a late accounts callback no longer touches
	 * the list.
	 */
	private boolean activityRunning = true;
	
	/**
	 * Compared against the account count captured in initUserList. Example: with two accounts, the
	 * second failure calls stopConnecting.
	 */
	private int accountSyncFailedCounter = 0;

    // no need for atomic here as long as we just flip the value from true to false once
    private volatile boolean connecting = true;

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so
	 * messages are handled on that thread's looper.
	 */
	private ActivityHandler activityHandler = new ActivityHandler();

    @Bean
    public Utilities utilities;

    @AfterViews
    @Override
    public void initRennerixActivity() {
        super.setupOrientation();
    }

    @AfterViews
    public void initUserList() {
        // The message's what value is ignored; the handler only acts if connecting is still true
        // after 10 seconds.
        this.activityHandler.sendEmptyMessageDelayed(0, CONNECTION_TIMEOUT);

        this.footerView = this.getLayoutInflater().inflate(R.layout.first_run_user_item_footer, null);

        View createUser = this.footerView.findViewById(R.id.btnCreateUser);
        createUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startUserDetailsActivity();
            }
        });

        View signFBConnect = this.footerView.findViewById(R.id.btnSignInFB);
        signFBConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFBConnectActivity();
            }
        });

        this.userList.addFooterView(this.footerView);
        // Set after the footer is added: older platforms allow no footer once an adapter is set.
        this.userList.setAdapter(this.accountsAdapter);
        // Captured as final for use in onSyncFailed; its size is fixed at this moment. With zero
        // accounts, the logo shows here, and the first failure already reaches the limit.
        final List<String> accounts = this.accountsAdapter.getAccounts();
        if (accounts.size() < 1) {
            showLogo();
        }

        if(this.utilities.isNetworkConnected()){
            // The callbacks run later. Each callback checks shared fields rather than assuming the
            // activity is still the one on screen.
            this.accountDao.initAndLoadAccountsState(this, true, new AccountDao.IAccountsUpdated(){

                @Override
                public void onAccountsUpdated() {
                    if(activityRunning){
                        List<UserModel> users = userDao.listOrderedByAccount();
                        // With no users, the adapter is removed instead of showing an empty user
                        // list; connecting is still cleared below.
                        if(users.size() == 0)
                            userList.setAdapter(null);
                        else {
                            final FirstRunUserListAdapter usersAdapter = new FirstRunUserListAdapter(users, FirstRunActivity.this);
                            userList.setAdapter(usersAdapter);
                            userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // only user rows are selectable
                                    if(usersAdapter.getItemViewType(position) == 1){
                                        UserModel selectedUser = usersAdapter.getItem(position);
                                        // The order matters: the chosen user becomes current
                                        // first, so firstRunGetSales reads it back from userDao
                                        // before MainActivity starts.
                                        userDao.setCurrentUser(selectedUser);
                                        userDao.firstRunGetSales(userDao.getCurrentUser());
                                        startMainActivity();
                                    }
                                }
                            });
                        }
                        // Set only after a successful update, so the pending timeout leaves the
                        // new user list alone.
                        connecting = false;
                    }
                }

                @Override
                public void onSyncFailed() {
                    accountSyncFailedCounter++;
                    // Uses >= so that extra failures after the limit, or an empty account list,
                    // also stop the connecting state.
                    if(accountSyncFailedCounter >= accounts.size())
                        stopConnecting();
                }
            });
        } else
            stopConnecting();
    }

    @AfterViews
    public void showPopup() {
    }

	/**
	 * Can run from the no-network branch, a sync failure callback or the timeout, so it may run
	 * more than once. It replaces the list with a zero-count adapter, leaving only the footer,
	 * then shows the logo.
	 */
	@UiThread
	public void stopConnecting() {
        this.connecting = false;
        this.userList.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        this.showLogo();
    }

	/**
	 * Unlike the other exits, this one passes firstRun(true) and sets no CLEAR_TOP flag.
	 */
	private void startUserDetailsActivity() {
        this.activityRunning = false;
        UserDetailsActivity_.intent(this).firstRun(true).start();
        this.finish();
    }

    private void startFBConnectActivity() {
        this.activityRunning = false;
        FBConnectActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        this.finish();
    }

    private void startMainActivity() {
        this.activityRunning = false;
        MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        this.finish();
    }

    /**
     * Makes the logo visible and gives the sign-in button full-width LinearLayout params with
     * margins of 30, 200, 30 and 20 pixels (left, top, right, bottom). It then asks both views to
     * lay out again.
     */
    private void showLogo() {
        ImageView logo = (ImageView) this.footerView.findViewById(R.id.first_run_logo);
        logo.setVisibility(View.VISIBLE);
        Button btnSignInFB = (Button) this.footerView.findViewById(R.id.btnSignInFB);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 200, 30, 20);
        btnSignInFB.setLayoutParams(params);
        btnSignInFB.requestLayout();
        this.footerView.requestLayout();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// accountDao receives results first, since it was handed this activity in
    	// initAndLoadAccountsState; the base class handles them afterwards.
    	this.accountDao.onActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // Only calls super, so the base class still starts and ends the tracking session.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog only if it exists and is showing, then drops the reference.
        if (firstRunDialog != null && firstRunDialog.isShowing()) {
            Log.i(TAG, "Destroyed dialog");
            this.firstRunDialog.dismiss();
            this.firstRunDialog = null;
        }
    }

    /**
     * Delivers the timeout message; it does nothing once connecting has been cleared.
     */
    private class ActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (FirstRunActivity.this.connecting) {
                FirstRunActivity.this.stopConnecting();
            }
        }
    }
}
