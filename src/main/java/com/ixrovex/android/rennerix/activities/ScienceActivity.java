/*
 * Builds the About screen as a list of paragraphs from an injected adapter, topped by a header
 * view. The header shows the app version and carries contact, share and web-link controls.
 * initRennerixActivity sets orientation, the action bar title and back navigation, and fires a
 * tracking event. initList inflates the header, attaches it and the adapter, and wires the header
 * controls.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.FitbrainsScienceAdapter;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;
import com.ixrovex.android.rennerix.utilities.Utilities;

@EActivity(R.layout.science_activity)
public class ScienceActivity extends RennerixActivity {
    @Bean
    public FitbrainsScienceAdapter adapter;

    @Bean
    public Utilities utilities;

    @Bean
    public UserDao userDao;

    @ViewById(R.id.paragraphList)
    public ListView paragraphList;

    @AfterViews
    @Override
    public void initRennerixActivity() {
        super.setupOrientation();
        super.setupActionBar(R.string.title_about);
        super.setupHomeButton(ActivitySetup.NavigationButtonAction.BACK);

        Tracking.getInstance().fireSettingsScienceTabEvent();
    }

    @AfterViews
    public void initList() {
        View header = getLayoutInflater().inflate(R.layout.about_header, null, false);

        // The header is added before setAdapter, which older ListView versions require.
        paragraphList.addHeaderView(header);

        paragraphList.setAdapter(adapter);
        paragraphList.setCacheColorHint(getResources().getColor(R.color.background_gray));

        // make sure divider is not auto-drawn on extra large screens
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Screen-size constants rise from small to extra large, so the masked value at or above
        // XLARGE means an extra-large screen; those get no dividers.
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            paragraphList.setDivider(null);
            paragraphList.setDividerHeight(0);
        }

        // The version name comes from the package manager. If the lookup fails, the trace is
        // printed and the text keeps its layout value.
        TextView versionText = (TextView) header.findViewById(R.id.versionTxt);
        if (versionText != null) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionText.setText(info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Button contactBtn = (Button) header.findViewById(R.id.btnContactUs);
        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject is the feedback subject followed by " - " and the user's API id when a
                // current user exists, then " Android".
                String subject = getString(R.string.feedback_email_subject);
                UserModel user = userDao.getCurrentUser();
                if (user != null) {
                    subject += " - "+user.getApiId();
                }
                // Sends to the feedback address with an empty body.
                utilities.sendEmail(getString(R.string.feedback_email_address), subject+" Android", "");
            }
        });

        Button btnShare = (Button) header.findViewById(R.id.btnShare);

        // Captured because inside the anonymous listener `this` refers to the listener, not the
        // activity.
        final Activity activity = this;
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the manual share text and the "share" string as the title to the share
                // helper.
                utilities.share(activity, RennerixApp.getContext().getResources().getString(R.string.share_text_manual),
                        activity.getResources().getText(R.string.share).toString());
            }
        });

        TextView urlText = (TextView) header.findViewById(R.id.txtFitbrainsUrl);
        urlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the feedback redirect URL from resources in a browser.
                utilities.openBrowser(getString(R.string.feedback_redirect_url));
            }
        });
    }
}
