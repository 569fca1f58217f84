/*
 * Shows the preference screen defined in R.xml.settings, with an action bar whose home icon
 * finishes the activity. Orientation comes from Utilities, and a tracking session runs from
 * onStart to onStop.
 */
package com.ixrovex.android.rennerix.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities;

@EActivity
public class SettingsActivity extends SherlockPreferenceActivity {
    @Pref
    public IRennerixPreferences_ prefs;

    @Bean
    public Utilities utilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generated subclass injects beans before calling this onCreate, so utilities is
        // already set here.
        setRequestedOrientation(utilities.getPreferredScreenOrientation(this));

        addPreferencesFromResource(R.xml.settings);
    }

    /**
     * Runs after the content is in place; enables up navigation with the home icon and fires the
     * settings tracking event.
     */
    @AfterViews
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.title_settings);
        actionBar.setIcon(R.drawable.ic_home);

        Tracking.getInstance().fireSettingsTabEvent();
    }

    /**
     * Finishes rather than starting a new activity, returning to whichever screen opened settings.
     */
    @OptionsItem(android.R.id.home)
    public void onHomeButtonClick() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with endSession in onStop, so the tracking session covers only the time this
        // screen is visible.
        Tracking.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Tracking.getInstance().endSession(this);
    }
}
