package com.ixrovex.android.rennerix.utilities;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.appstate.AppStateClient;

/**
 * Signs one account in to the cloud-save service and hands out its client; AccountDao makes one
 * helper per device account. Sign-in is a service that is not rebuilt: the helper connects the
 * cloud-save client of the account name given, and fails when it has no name.
 */
public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Client flag for the cloud-save (app state) client. */
    public static final int CLIENT_APPSTATE = 4;

    private GameHelperListener listener;
    private String accountName;
    private AppStateClient appStateClient;

    /** Set once a sign-in was asked for; onStart then signs in again after an onStop. */
    private boolean signInRequested = false;

    /**
     * The activity is not kept.
     */
    public GameHelper(Activity activity) {
    }

    public void setup(GameHelperListener listener, int clientsToUse, String accountName) {
        this.listener = listener;
        this.accountName = accountName;
        // Without the app state flag no client is made, and every sign-in then fails.
        if ((clientsToUse & CLIENT_APPSTATE) != 0) {
            appStateClient = new AppStateClient(accountName);
        }
    }

    public AppStateClient getAppStateClient() {
        return appStateClient;
    }

    public boolean isSignedIn() {
        return appStateClient != null && appStateClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        signInRequested = true;
        signIn();
    }

    private void signIn() {
        if (appStateClient == null || TextUtils.isEmpty(accountName)) {
            // setup() must run first, since the listener is used without a null check.
            listener.onSignInFailed();
            return;
        }
        // Success is reported as soon as connect() is called, without waiting for the connection.
        appStateClient.connect();
        listener.onSignInSucceeded();
    }

    /**
     * Sign-in here never starts an activity of its own, so no result belongs to this helper.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    public void onStart(Activity activity) {
        // Only retries after a user-asked sign-in, and only when the client is not connected.
        if (signInRequested && !isSignedIn()) {
            signIn();
        }
    }

    /**
     * The client and signInRequested are kept, so the next onStart connects again.
     */
    public void onStop() {
        if (appStateClient != null) {
            appStateClient.disconnect();
        }
    }
}
