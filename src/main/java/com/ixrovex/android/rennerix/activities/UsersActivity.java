/*
 * Shows the user list in a UsersFragment and, when the layout has an upgrade holder, an
 * UpgradeFragment beside it for the current user. The menu starts UserDetailsActivity to add or
 * edit a user. Each result refreshes the list, may change the current user, updates the upgrade
 * panel and fires tracking events. Outside the test environment, adding users is capped by a
 * preference counter. Without the side panel, upgrades go through UpgradeActivity under request
 * code 1001.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.fragments.UpgradeFragment;
import com.ixrovex.android.rennerix.fragments.UpgradeFragment_;
import com.ixrovex.android.rennerix.fragments.UsersFragment;
import com.ixrovex.android.rennerix.fragments.UsersFragment_;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.MainMenuHandler;

@EActivity(R.layout.users_activity)
@OptionsMenu( {
		R.menu.users_menu,
		R.menu.main_menu
})
public class UsersActivity extends RennerixFragmentActivity {
	@ViewById(R.id.upgradeFragmentHolder)
	public LinearLayout upgradeFragmentHolder;

	@ViewById
	public ListView userList;

	@Bean
	public UserDao userDao;

	@Bean
	public MainMenuHandler mainMenuHandler;

	@Pref
	public IRennerixPreferences_ prefs;

	private UsersFragment usersFragment;
	private UpgradeFragment upgradeFragment;

	private boolean hasDetailsView = false;

	@Override
	@AfterViews
	public void initRennerixActivity() {
		super.setupOrientation();
		super.setupActionBar(R.string.title_users);
		super.setupHomeButton(ActivitySetup.NavigationButtonAction.BACK);

		Tracking.getInstance().fireSettingsUsersTabEvent();
	}

	@AfterViews
	public void initFragment() {
		// The holder exists only in layouts that have the side panel. This flag then controls
		// every upgrade branch below.
		hasDetailsView = upgradeFragmentHolder != null;

		usersFragment = new UsersFragment_();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.usersFragmentHolder, usersFragment)
				.commit();

		// Builds the first upgrade panel for whichever user is current.
		currentUserChanged(userDao.getCurrentUser());
	}

	@OptionsItem(R.id.menu_add_user)
	public void onAddUserClicked() {
		// At most 5 users may be created outside the test environment
		if (!Config.isTestEnvironment() && prefs.usersCreated().get() >= UserModel.MAX_NUMBER_OF_USERS_PER_DEVICE) {
			Toast.makeText(this, getString(R.string.user_list_maximum_no_users_reached), Toast.LENGTH_LONG).show();
		} else {
			UserDetailsActivity_.intent(this).startForResult(UserDetailsActivity.REQUEST_NEW_USER);
		}
	}

	@OptionsItem(R.id.menu_edit_user)
	public void onEditUserClicked() {
		// Nothing happens when the fragment has no current user.
		UserModel currentUser = usersFragment.getCurrentUser();
		if (currentUser != null) {
			UserDetailsActivity_.intent(this)
					.userId(currentUser.getId())
					.startForResult(UserDetailsActivity.REQUEST_EDIT_USER);
		}
	}

	//region Menu event handlers

	@OptionsItem(R.id.menu_users)
	public void onMenuUsersClick() {
		mainMenuHandler.onMenuUsersClick(this);
	}

	@OptionsItem(R.id.menu_science)
	public void onMenuScienceClick() {
		mainMenuHandler.onMenuScienceClick(this);
	}

	@OptionsItem(R.id.menu_feedback)
	public void onMenuFeedbackClick() {
		mainMenuHandler.onMenuFeedbackClick(this);
	}

	@OptionsItem(R.id.menu_share)
	public void onMenuShareClick() {
		mainMenuHandler.onMenuShareClick(this);
	}

	@OptionsItem(R.id.menu_settings)
	public void onMenuSettingsClick() {
		mainMenuHandler.onMenuSettingsClick(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The users item, for the screen already open, and the username item are hidden and
		// disabled here.
		MenuItem itemUsers = menu.findItem(R.id.menu_users);
		MenuItem itemUsername = menu.findItem(R.id.menu_username);

		disableMenuItem(itemUsers);
		disableMenuItem(itemUsername);

		super.onPrepareOptionsMenu(menu);
		return true;
	}

	private void disableMenuItem(MenuItem item) {
		if (item != null) {
			item.setEnabled(false);
			item.setVisible(false);
		}
	}

	//endregion

	//region Helper methods

	public void onBtnUpgradeClicked(long userId){
		// With the side panel shown, this does nothing; otherwise UpgradeActivity is started under
		// 1001, which onPurchaseCompleted handles.
		if (!hasDetailsView) {
			UpgradeActivity_.intent(this)
					.userId(userId)
					.startForResult(1001);
		}
	}

	public void currentUserChanged(UserModel currentUser) {
		// A fresh fragment replaces the old one each time, and a null user is passed as id -1.
		if (hasDetailsView) {
			upgradeFragment = new UpgradeFragment_();
			upgradeFragment.setUserId(currentUser == null ? -1 : currentUser.getId());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.upgradeFragmentHolder, upgradeFragment)
					.commit();
		}
	}

	private void updateUpgradeFragment(UserModel user) {
		// upgradeFragment is set by currentUserChanged in initFragment whenever hasDetailsView is
		// true, so it is present here.
		if (hasDetailsView) {
			upgradeFragment.updateUser(user);
		}
	}
	//endregion

	//region Activity for result callbacks

	//region Edit user

	@OnActivityResult(UserDetailsActivity.REQUEST_EDIT_USER)
	public void onEditUserResult(int resultCode) {
		// The list is refreshed for every result, including a cancel.
		usersFragment.invalidateAdapter();
		if (resultCode == RESULT_OK) {
			Toast.makeText(this, getResources().getString(R.string.user_updated_toast), Toast.LENGTH_SHORT).show();
			Tracking.getInstance().fireEditUserEvent();
		} else if (resultCode == UserDetailsActivity.RESULT_USER_DELETED) {
			Toast.makeText(this, getResources().getString(R.string.user_deleted_toast), Toast.LENGTH_SHORT).show();
			// After a delete, the first listed user, if any, becomes current.
			UserModel firstUserInList = usersFragment.getFirstUserInTheList();
			if (firstUserInList != null) {
				userDao.setCurrentUser(firstUserInList);
			}
		}
		updateUpgradeFragment(usersFragment.getCurrentUser());
	}

	//endregion

	//region New user

	@OnActivityResult(UserDetailsActivity.REQUEST_NEW_USER)
	public void onNewUserResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Toast.makeText(this, getResources().getString(R.string.user_created_toast), Toast.LENGTH_SHORT).show();
			// Counts this creation toward the per-device cap checked in onAddUserClicked.
			prefs.edit().usersCreated().put(prefs.usersCreated().get()+1).apply();

			if (data != null) {
				// -1 means the extra was missing, and then the current user stays as it was.
				long newUserId = data.getLongExtra(UserDetailsActivity.NEW_USER_ID_EXTRA, -1);
				if (newUserId != -1) {
					UserModel newUser = userDao.get(newUserId);
					if (newUser != null) {
						userDao.setCurrentUser(newUser);
					}
				}
			}

			usersFragment.invalidateAdapter();
			updateUpgradeFragment(usersFragment.getCurrentUser());

			Tracking.getInstance().fireAddUserEvent();
		}
	}

	//endregion

	//region Purchase

	@OnActivityResult(1001)
	public void onPurchaseCompleted(int resultCode, Intent data) {
		// The purchase result goes to the side panel with the same request code.
		if (hasDetailsView) {
			upgradeFragment.handleActivityResult(1001, resultCode, data);
		}

		usersFragment.invalidateAdapter();
	}


	//endregion

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The panel exists only when hasDetailsView is true.
		if (hasDetailsView) upgradeFragment.dispose();
	}

	//endregion
}
