/*
 * Hosts the upgrade screen: it sets up the action bar and places an UpgradeFragment_ for the user
 * given in USER_ID_EXTRA. It forwards activity results to that fragment and disposes of it when
 * the activity is destroyed, so the fragment must exist before either callback arrives.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.fragments.UpgradeFragment;
import com.ixrovex.android.rennerix.fragments.UpgradeFragment_;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;

@EActivity(R.layout.upgrade_activity)
public class UpgradeActivity extends RennerixFragmentActivity {
    public static final String TAG = UpgradeActivity.class.getSimpleName();

    public static final String USER_ID_EXTRA = "user_id_extra";

    /**
     * Keeps -1 when the extra is absent, and that value is handed to the fragment unchanged.
     */
    @Extra(USER_ID_EXTRA)
    public long userId=-1;

    private UpgradeFragment upgradeFragment;

    @Override
    @AfterViews
    public void initRennerixActivity() {
        super.setupOrientation();
        super.setupActionBar(R.string.title_upgrade);
        super.setupHomeButton(ActivitySetup.NavigationButtonAction.BACK);
        Tracking.getInstance().fireUpgradeTabEvent();
    }

    @AfterViews
    public void initFragment(){
        // A new fragment is created and replaces the holder's content each time this runs, and the
        // field always points at the newest one.
        upgradeFragment=new UpgradeFragment_();
        upgradeFragment.setUserId(userId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.upgradeFragmentHolder, upgradeFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the fragment, which decides for itself what requestCode means.
        upgradeFragment.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dispose runs after super.onDestroy, on the fragment created in initFragment.
        upgradeFragment.dispose();
    }
}
