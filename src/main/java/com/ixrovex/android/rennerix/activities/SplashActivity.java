/*
 * Launcher screen: it starts tracking, shows the first tip and starts the LoopHandler that steps
 * the loader, then launches the start-up work. reportAppLifeCycleToApi, callAppStarted,
 * initUserStats, syncScoresAndStats, setTrainingReminderAlarm and syncGoogleAccounts are
 * @Background methods, and initGCM starts registerForGCM, which is also @Background. Each of these
 * returns at once and runs off the UI thread, so the splash keeps animating while they work. State
 * is shared through the static handler and loading fields and through the preferences, which hold
 * the stored app version, the first-run flags and the last push registration id.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.api.RennerixServer;
import com.ixrovex.android.rennerix.daos.AccountDao;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.ProductDao;
import com.ixrovex.android.rennerix.daos.SaleOfferDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.LoopHandler;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.widgets.SplashLoader;

/**
 * Launcher screen: shows the loader and a tip while LoopHandler steps the bar, and starts the
 * start-up calls to the server in the background. LoopHandler then opens the next screen.
 */
@EActivity(R.layout.splash_activity)
public class SplashActivity extends Activity {

    /**
     * Cleared by LoopHandler when it hands over to the next screen.
     */
    public static LoopHandler handler;
    /**
     * Static, so it belongs to the process rather than to one splash instance; init sets it to
     * true when the loop starts.
     */
    public static boolean loading = false;

    @Pref
    public IRennerixPreferences_ prefs;

    @Bean
    public UserDao userDao;

    @Bean
    public ProductDao productDao;

    @Bean
    public RennerixServer rennerixServer;

    @Bean
    public SaleOfferDao saleOfferDao;

    @Bean
    public GameDao gameDao;

    @Bean
    public AccountDao accountDao;

    @Bean
    public Utilities utilities;

    @ViewById(R.id.loader)
    public SplashLoader splashLoader;

    @ViewById(R.id.txtAbout)
    public TextView txtAbout;

    @ViewById(R.id.progressloader)
    public ProgressBar progressBar;

    @ViewById(R.id.txtDidYouKnow)
    public TextView txtDidYouKnow;

    @AfterViews
    public void init() {
        Tracking.getInstance().init();
        txtDidYouKnow.setText(R.string.splash_tip_1);

        // The first-run-screen flag is read once and passed as a primitive, so a later
        // setFirstRunShown call does not change what this loop was given.
        handler = new LoopHandler(this, prefs.firstRunScreenShown().get());
        loading = true;
        // Sending message 0 starts the loop; the work started below does not wait for it.
        handler.sendMessage(handler.createMessage(0));

        reportAppLifeCycleToApi();
        callAppStarted();
        initUserStats();
        syncScoresAndStats();
        setTrainingReminderAlarm();
        syncGoogleAccounts();
    }

    @AfterViews
    public void initGCM() {
        registerForGCM();
    }

    /**
     * apply() writes the flag asynchronously, so a read straight after this may still see the old
     * value.
     */
    public void setFirstRunShown() {
        prefs.edit().firstRunScreenShown().put(true).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the hand-over stops the loop, so no screen opens after the splash is gone.
        if (handler != null) {
            handler.StopLooping();
        }
    }

    /**
     * A changed version code after the first start is reported as an update; the first start
     * itself is reported by registerForGCM.
     */
    @Background
    public void reportAppLifeCycleToApi() {
        int versionCode = utilities.getAppVersionCode();
        int storedVersionCode = prefs.appVersion().get();
        // A stored code of 0 is treated as "none stored yet", so no update is reported. For
        // example, stored 41 and current 42 reports an update, while stored 0 and current 42 only
        // stores 42.
        if (storedVersionCode != 0 && storedVersionCode != versionCode) {
            rennerixServer.appUpdated(null);
        }
        // Written on every start, so the next start compares against this version.
        prefs.edit().appVersion().put(versionCode).apply();
    }

    @Background
    public void setTrainingReminderAlarm() {
        Utilities.setTrainingReminder();
    }

    /**
     * The push id goes to the server with the first start, and afterwards only when it changes.
     */
    @Background
    public void registerForGCM() {
        String registrationId;
        try {
            // register is a blocking network call, which is why this runs in the background. If it
            // fails, nothing is sent or stored, and the next start tries again.
            registrationId = GoogleCloudMessaging.getInstance(this).register(Config.getGCMSenderId());
        } catch (Exception e) {
            return;
        }
        // The firstRun flag is cleared as soon as the first-run call has been issued, so later
        // starts take the token-change branch.
        if (prefs.firstRun().get()) {
            rennerixServer.firstRun(registrationId, null);
            prefs.edit().firstRun().put(false).apply();
        } else if (!registrationId.equals(prefs.gcmRegistrationId().get())) {
            rennerixServer.updatePushToken(registrationId, null);
        }
        // Stored in every branch, so the next comparison uses the id received this time.
        prefs.edit().gcmRegistrationId().put(registrationId).apply();
    }

    @Background
    public void initUserStats() {
        UserModel user = userDao.getCurrentUser();
        if (user != null) {
            // The statistics refresh and the access-expiry check need a user, so they are skipped
            // when nobody is signed in.
            user.updateStatistics(false);
            productDao.checkForAccessExpiration(user);
        }
    }

    @Background
    public void callAppStarted() {
        UserModel user = userDao.getCurrentUser();
        if (user != null) {
            rennerixServer.appStarted(user, null);
        }
    }

    @Background
    public void syncScoresAndStats() {
        UserModel user = userDao.getCurrentUser();
        if (user != null) {
            // Scores need a user, but the stats and difficulties below are synced whether or not a
            // user exists.
            gameDao.SyncScoresFromServer(user, false);
        }
        gameDao.syncStatsAndDifficultiesFromServer();
    }

    @Background
    public void syncGoogleAccounts() {
        // The activity itself is passed as the context for loading account state.
        accountDao.initAndLoadAccountsState(this);
    }
}
