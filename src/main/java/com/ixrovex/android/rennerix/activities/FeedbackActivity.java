/*
 * Shows a feedback screen. After the views are bound, it sets up orientation, the title and a
 * back-style home button, fires a tracking event and shows the installed version name. One click
 * handler opens a configured web page in the browser. The other starts an email whose subject
 * carries the current user's API id when a user is set, followed by an Android suffix.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;
import com.ixrovex.android.rennerix.utilities.Utilities;

@EActivity(R.layout.feedback_activity)
public class FeedbackActivity extends RennerixActivity {

    @ViewById(R.id.versionTxt)
    public TextView versionText;

    @Bean
    public UserDao userDao;

    @Bean
    public Utilities utilities;

    @AfterViews
    @Override
    public void initRennerixActivity() {
        super.setupOrientation();
        super.setupActionBar(R.string.title_feedback);
        super.setupHomeButton(ActivitySetup.NavigationButtonAction.BACK);
        Tracking.getInstance().fireSettingsFeedbackTabEvent();

        // The version is looked up for the app's own package, so the checked exception is only
        // logged. The null check skips layouts that lack the versionTxt view.
        try {
            if (versionText != null) {
                versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.fitbrainsTxt)
    public void onFitBrainsUrlClick() {
        this.utilities.openBrowser(this.getString(R.string.feedback_redirect_url));
    }

    @Click(R.id.btnContactUs)
    public void onBtnContactUsClick() {
        // Example: with a user whose API id is 42, the subject becomes "<subject> - 42 Android";
        // with no current user it is "<subject> Android". The email body is always empty.
        String subject = this.getString(R.string.feedback_email_subject);
        UserModel user = this.userDao.getCurrentUser();
        if (user != null) {
            subject += " - " + user.getApiId();
        }
        this.utilities.sendEmail(
                this.getString(R.string.feedback_email_address),
                subject + " Android",
                ""
        );
    }
}
