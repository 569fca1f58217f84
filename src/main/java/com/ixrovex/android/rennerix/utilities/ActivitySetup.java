/*
 * Holds per-screen navigation settings and uses them to decide what the action bar's home button
 * and the device back button do. An activity first records its choices with setupHomeButton and
 * setupBackButton, then passes menu selections and back presses to handleMenuItemSelected and
 * handleBackButtonPressed. BACK finishes the activity, and every other action restarts the main
 * activity on a chosen tab. The other methods apply the preferred screen orientation and set the
 * action bar title.
 */
package com.ixrovex.android.rennerix.utilities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.activities.MainActivity;
import com.ixrovex.android.rennerix.activities.MainActivity_;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.daos.UserDao_;

public class ActivitySetup {

    /**
     * Stays null until setupHomeButton is called, and while null the home item is ignored.
     */
    private NavigationButtonAction homeButtonAction = null;
    /**
     * Defaults to BACK, so an activity that never calls setupBackButton gets normal back
     * behaviour.
     */
    private NavigationButtonAction backButtonAction = NavigationButtonAction.BACK;

    public enum NavigationButtonAction
    {
        BACK,
        OPEN_GAME_TAB,
        OPEN_TRAINING_TAB,
        OPEN_PERFORMANCE_TAB
    }

    public void setupOrientation(Activity activity){
        Utilities utilities = Utilities_.getInstance_(RennerixApp.getContext());
        activity.setRequestedOrientation(utilities.getPreferredScreenOrientation(activity));
    }

    /**
     * Also turns the up arrow off, so calling this after setupHomeButton hides the home button
     * again.
     */
    public void setupActionBar(ActionBar actionBar, int stringResourceId){
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(stringResourceId);
    }

    public void setupActionBar(ActionBar actionBar, String title){
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(title);
    }
    public void checkForActiveUser(ActionBar actionBar, Activity activity){

        UserDao userDao = UserDao_.getInstance_(activity);
        if (userDao.getCurrentUser()==null){
            actionBar.setTitle(actionBar.getTitle());
        }
    }

    /**
     * Must run before the user can press home, because handleMenuItemSelected reads the stored
     * action.
     */
    public void setupHomeButton(ActionBar actionBar, NavigationButtonAction action){
        this.homeButtonAction = action;
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void setupBackButton(NavigationButtonAction action){
        this.backButtonAction = action;
    }

    /**
     * Only the android.R.id.home item is handled here, and featureId is not used.
     */
    public void handleMenuItemSelected(Activity activity, int featureId, MenuItem item){
        if (item.getItemId() == android.R.id.home)
        {
            if (homeButtonAction != null){
                if (homeButtonAction == NavigationButtonAction.BACK){
                    activity.finish();
                }
                else
                    handleNavigationAction(homeButtonAction, activity);
            }
        }
    }

    /**
     * Returns true only for BACK and leaves the actual finishing to the caller. For any tab action
     * it starts the navigation itself and returns false.
     */
    public boolean handleBackButtonPressed(Activity activity){
        boolean finishActivity = false;
        if (backButtonAction == NavigationButtonAction.BACK)
            finishActivity = true;
        else
            handleNavigationAction(backButtonAction, activity);

        return finishActivity;
    }

    /**
     * Each tab action starts the main activity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
     * activities above an existing instance. The tab index picks the tab to show. BACK matches no
     * branch and does nothing here.
     */
    private void handleNavigationAction(NavigationButtonAction navigationAction, Activity activity){
        if (navigationAction == NavigationButtonAction.OPEN_GAME_TAB){
            MainActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).openTabIndex(MainActivity.GAMES_TAB).start();
        }
        else if (navigationAction == NavigationButtonAction.OPEN_TRAINING_TAB){
            MainActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).openTabIndex(MainActivity.TRAINING_TAB).start();
        }
        else if (navigationAction == NavigationButtonAction.OPEN_PERFORMANCE_TAB){
            MainActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).openTabIndex(MainActivity.PERFORMANCE_TAB).start();
        }
    }
}
