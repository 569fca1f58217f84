/*
 * Shows the signed-in user's points for each stage of the finished session in a list, with home
 * and back both leading to the training tab. Both @AfterViews methods run once the injected views
 * exist: one sets up orientation, action bar and navigation through the RennerixActivity helpers,
 * the other binds the adapter and reports the results view to Tracking.
 */
package com.ixrovex.android.rennerix.activities;

import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.SessionResultsAdapter;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;

/**
 * Points of each stage of the finished training session; home and back lead to the training tab.
 */
@EActivity(R.layout.session_results_activity)
public class SessionResultsActivity extends RennerixActivity {

    @ViewById(R.id.sessionResultsList)
    public ListView sessionResultsList;

    @Bean
    public SessionResultsAdapter adapter;

    @Bean
    public UserDao userDao;

    @Override
    @AfterViews
    public void initRennerixActivity() {
        super.setupOrientation();
        super.setupActionBar(R.string.title_session_results);
        super.setupHomeButton(ActivitySetup.NavigationButtonAction.OPEN_TRAINING_TAB);
        super.setupBackButton(ActivitySetup.NavigationButtonAction.OPEN_TRAINING_TAB);
    }

    @AfterViews
    public void initList() {
        // The current user can be null, and the adapter is still initialised with it and bound, so
        // the list must cope with no user.
        UserModel user = userDao.getCurrentUser();
        adapter.initAdapter(user);
        sessionResultsList.setAdapter(adapter);
        // Only the tracking event needs a user, because it reports that user's current session.
        if (user != null) {
            Tracking.getInstance().fireSessionResultsEvent(user.getCurrentSession());
        }
    }
}
