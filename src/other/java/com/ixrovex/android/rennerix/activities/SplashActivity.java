/*
 * Launch screen: it goes full screen, reads the starting tab from any deep link and starts
 * AppStart. When AppStart completes, nextScreen checks for stored API access. If it exists,
 * Bootstrap runs and then opens MainActivity on the chosen tab, or LoginActivity if Bootstrap
 * fails. Otherwise legacy accounts are looked up and lead to the migrate screen or the select
 * option screen. If AppStart fails, an error dialog is shown and no screen is opened.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.account.LoginActivity;
import com.ixrovex.android.rennerix.activities.account.MigrateActivity;
import com.ixrovex.android.rennerix.activities.account.SelectOptionActivity;
import com.ixrovex.android.rennerix.dialogs.DialogManager;
import com.ixrovex.android.rennerix.dto.UserDto;
import com.ixrovex.android.rennerix.model.message.AppMessage;
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.model.user.UserKnown;
import com.ixrovex.android.rennerix.service.AppStart;
import com.ixrovex.android.rennerix.service.Bootstrap;
import com.ixrovex.android.rennerix.service.Migration;
import com.ixrovex.android.rennerix.service.MigrationInterface;
import com.ixrovex.android.rennerix.service.ServiceInterface;
import com.ixrovex.android.rennerix.util.Logger;

/**
 * Splash screen shown while the app starts.
 * <p/>
 * - A deep link can select the main menu tab to start on.
 * <p/>
 * - Once AppStart completes, an existing account is auto-logged in; otherwise legacy accounts
 * are checked for migration, or the user is sent to the select option screen.
 */
public class SplashActivity extends BaseActivity {

    private final static String TAG = SplashActivity.class.getSimpleName();
    private int menuOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The tab is read before AppStart begins, so menuOption is set before any callback reads
        // it.
        determineTabToStartOn();
        doAppStarted();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showLoader();
    }

    /**
     * Deep link (a URL using the app scheme) selects the starting tab.
     */
    private void determineTabToStartOn() {
        // Tab 0 is the default, used when there is no link or the link is not recognised.
        menuOption = 0;

        //check for deep link
        Uri appLinkData = getIntent().getData();
        // Only hierarchical URIs are checked; opaque ones are logged as no deep link.
        if (appLinkData != null  &&  appLinkData.isHierarchical()) {
            //App is opened via link
            String appLinkAction = getIntent().getDataString();
            Logger.getInstance().info("SplashActivity", "Deep link clicked " + appLinkAction);

            // The bare scheme is matched ignoring case, and the play link is matched exactly to
            // give tab 1; any other link keeps tab 0.
            if (appLinkAction.equalsIgnoreCase("fitbrains-trainer://")) {
                menuOption = 0;
            } else if (appLinkAction.equals("fitbrains-trainer://play/")) {
                menuOption = 1;
            }
        } else {
            Logger.getInstance().info("SplashActivity","No Deep Link ");
        }
    }

    private void nextScreen() {
        final Migration migration = new Migration();

        // Stored API credentials are what decide between auto-login and the legacy-account path.
        if (ApiAccess.getInstance().isApiAccessExist()) {
            // User has a local account, no migration needed
            Logger.getInstance().info(TAG, "Existing Account found, no migration required, auto-login");
            autoLogin();
        } else {
            // Otherwise, fetch list from legacy and decide
            migration.getListOfUsers();

            // The lookup runs only while migration is not done and legacy accounts exist; in every
            // other case the select option screen opens.
            if (!migration.isMigrationDone() && migration.legacyAccountsExist()) {
                migration.findMigrateAccount(new MigrationInterface() {
                    @Override
                    public void onCompleted(UserDto response) {
                        // A legacy account that is neither paid nor logged in is treated as no
                        // account and goes to normal registration.
                        if (!response.isPaid && !response.isLoggedInCheck) {
                            Logger.getInstance().info(TAG, "No Legacy account found with API Login, go to normal register");
                            displaySelectOption();
                        } else {
                            Logger.getInstance().info(TAG, "Legacy Account Found with API Login, go to migrate register" + response.ApiId);
                            // The legacy credentials are stored before the migrate screen opens;
                            // the email is stored only when the response has one.
                            ApiAccess.getInstance().storeUserApiInfo(response.ApiId, response.ApiKey);
                            if (response.fb_email != null) {
                                ApiAccess.getInstance().storeEmail(response.fb_email);
                            }
                            displayMigrateSignup(response);
                        }
                    }

                    @Override
                    public void onFailure(Message message) {
                        // A failed lookup falls back to the select option screen.
                        Logger.getInstance().info(TAG, "Legacy account lookup failed, go to Select Option");
                        displaySelectOption();
                    }
                });
            } else {
                Logger.getInstance().info(TAG, "No Legacy Accounts, go to Select Option");
                displaySelectOption();
            }
        }
    }

    private void displayMigrateSignup(UserDto response) {
        Intent intent = new Intent(this, MigrateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The API id and key are also passed as extras to the migrate screen.
        intent.putExtra("api_id", response.ApiId);
        intent.putExtra("api_key", response.ApiKey);
        startActivity(intent);
        finish();
    }

    private void displaySelectOption() {
        Intent intent = new Intent(this, SelectOptionActivity.class);
        startActivity(intent);
        // finish() removes the splash, so back from the next screen does not return to it.
        finish();
    }

    private void autoLogin() {
        UserKnown user = new UserKnown();
        // The user object is cached before Bootstrap runs.
        FitBrainsApplication.cacheUser(user);
        Bootstrap bootstrap = new Bootstrap(new ServiceInterface() {
            @Override
            public void onCompleted() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The tab chosen from the deep link is passed on to the main screen.
                intent.putExtra("main_menu_option", menuOption);
                SplashActivity.this.startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Message message) {
                // If Bootstrap fails, the user goes to the login screen instead of the main
                // screen.
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                SplashActivity.this.startActivity(intent);
                finish();
            }
        });
        bootstrap.execute();
    }

    private void doAppStarted() {
        new AppStart(new ServiceInterface() {
            @Override
            public void onCompleted() {
                nextScreen();
            }

            @Override
            public void onFailure(Message message) {
                // On failure, error message 2 is shown and the splash opens no further screen.
                DialogManager.displayDialogError(SplashActivity.this, new AppMessage(2));
            }
        });
    }

}
