/*
 * Base for fragment activities, mirroring RennerixActivity: one ActivitySetup receives the
 * orientation, action bar, home and back button setup, menu selection and back presses. An
 * active-user check runs after creation, and a tracking session spans onStart to onStop. It also
 * shows the current user's name in the action bar. onPrepareOptionsMenu captures the name view
 * from the menu_username action view. refreshUsername fills in that view, both there and on every
 * resume. Until a menu with that item has been prepared, the view is null and refreshes do
 * nothing.
 */
package com.ixrovex.android.rennerix.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;

/**
 * Abstract implementation of generic options for fragment activities
 * 
 */
public abstract class RennerixFragmentActivity extends FragmentActivity {

    private ActivitySetup setup = new ActivitySetup();
    /**
     * Set only in onPrepareOptionsMenu; it stays null until a menu containing menu_username is
     * prepared.
     */
    private TextView txtUsername;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.setup.checkForActiveUser(this.getActionBar(), this);
    }

    abstract protected void initRennerixActivity();

    protected void setupOrientation() {
        this.setup.setupOrientation(this);
	};

	protected void setupActionBar(int titleResource) {
        this.setup.setupActionBar(this.getActionBar(), titleResource);
	};

	protected void setupActionBar(String title) {
        this.setup.setupActionBar(this.getActionBar(), title);
	};

	protected void setupHomeButton(ActivitySetup.NavigationButtonAction navigationButtonAction) {
        this.setup.setupHomeButton(this.getActionBar(), navigationButtonAction);
	}

	protected void setupBackButton(ActivitySetup.NavigationButtonAction navigationButtonAction) {
        this.setup.setupBackButton(navigationButtonAction);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        this.setup.handleMenuItemSelected(this, featureId, item);
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item may be absent from a subclass menu; in that case any earlier txtUsername is
        // kept.
        MenuItem itemUsername = menu.findItem(R.id.menu_username);
        if (itemUsername != null) {
            this.txtUsername = (TextView)itemUsername.getActionView().findViewById(R.id.txtUsername1);
            this.refreshUsername();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The UserDao is fetched on each call. When there is no current user, the text is left as it
     * was rather than cleared.
     */
    private void refreshUsername() {
        if (this.txtUsername != null) {
            UserDao userDao = UserDao_.getInstance_(this);
            UserModel user = userDao.getCurrentUser();
            if (user != null) {
                this.txtUsername.setText(user.getName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume shows a user change made in another screen when returning here.
        this.refreshUsername();
    }

    @Override
    public void onBackPressed() {
        // Setup can consume the back press; the default behaviour runs only when it returns true.
        boolean passedOnBackPressed = this.setup.handleBackButtonPressed(this);
        if (passedOnBackPressed)
            super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with endSession in onStop, so each visible period is one tracking session.
        Tracking.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracking.getInstance().endSession(this);
    }
}
