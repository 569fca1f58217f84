/*
 * Base for plain activities, holding one ActivitySetup and forwarding to it the orientation,
 * action bar title, home and back button setup, menu selection and back presses. After creation,
 * it asks setup to check for an active user against the action bar. onStart and onStop begin and
 * end a tracking session. Subclasses implement initRennerixActivity and call these helpers from
 * it.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;

/**
 * Abstract implementation of generic options for activities
 * 
 */
public abstract class RennerixActivity extends Activity {

	private ActivitySetup setup = new ActivitySetup();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setup.checkForActiveUser(getActionBar(), this);
    }

    abstract protected void initRennerixActivity();

    protected void setupOrientation() {
        setup.setupOrientation(this);
	};

	protected void setupActionBar(int titleResource) {
		setup.setupActionBar(getActionBar(), titleResource);
	};

	protected void setupActionBar(String title) {
		setup.setupActionBar(getActionBar(), title);
	};

	protected void setupHomeButton(ActivitySetup.NavigationButtonAction navigationButtonAction) {
        setup.setupHomeButton(getActionBar(), navigationButtonAction);
	}

	protected void setupBackButton(ActivitySetup.NavigationButtonAction navigationButtonAction) {
        setup.setupBackButton(navigationButtonAction);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Setup sees every menu selection, and the platform handling still runs afterwards.
        setup.handleMenuItemSelected(this, featureId, item);
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onBackPressed() {
        // Setup decides: the default back behaviour runs only when it returns true.
        boolean passedOnBackPressed = this.setup.handleBackButtonPressed(this);
        if (passedOnBackPressed)
            super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tracking.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracking.getInstance().endSession(this);
    }
}
