/*
 * Reads the e-mail and password fields, checks them and the network, then sends a login,
 * account-creation or password-reset request through UserDao. Login and creation share one
 * ConnectCallback, which keeps the trimmed e-mail and marks the current user as connected. If the
 * answer carries a key, the callback first fetches the server's profile, then saves the user and
 * opens MainActivity. isSuccess turns every failed answer into a toast and stops the flow there.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.widget.EditText;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.api.IRennerixApi;
import com.ixrovex.android.rennerix.api.RennerixServer;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.util.HashMap;

/**
 * Signs the current user (or a new one) in to the app's account with e-mail and password, or
 * creates that account; on success the user is current and the main screen opens.
 */
@EActivity(R.layout.fb_connect_activity)
public class FBConnectActivity extends RennerixActivity {

    @ViewById(R.id.txtEmail)
    public EditText txtEmail;

    @ViewById(R.id.txtPassword)
    public EditText txtPassword;

    @Bean
    public UserDao userDao;

    @Bean
    public GameDao gameDao;

    @Bean
    public Utilities utilities;

    @AfterViews
    @Override
    public void initRennerixActivity() {
        super.setupOrientation();
        super.setupActionBar(R.string.title_fb_connect);
    }

    @Click(R.id.btnLogin)
    public void onBtnLoginClick() {
        // true means the password is required as well as the e-mail.
        if (canConnect(true)) {
            String email = getEmail();
            // The e-mail is trimmed but the password is sent exactly as typed. The callback gets
            // the same trimmed e-mail, so the one stored on the user matches the one sent.
            userDao.loginFBConnect(userDao.getCurrentUser(), email, txtPassword.getText().toString(), new ConnectCallback(email));
        }
    }

    @Click(R.id.btnCreateAccount)
    public void onBtnCreateAccountClick() {
        if (canConnect(true)) {
            String email = getEmail();
            userDao.createFBUser(userDao.getCurrentUser(), email, txtPassword.getText().toString(), new ConnectCallback(email));
        }
    }

    @Click(R.id.btnForgotPassword)
    public void onBtnForgotPasswordClick() {
        // false means only the e-mail is needed, since no password goes with a reset request.
        if (canConnect(false)) {
            userDao.forgotPassword(getEmail(), new IRennerixApi.IApiCallback() {
                @Override
                public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus result, HashMap<String, Object> resultData) {
                    if (isSuccess(result, resultData)) {
                        // Only a success shows the password-sent message; a failure has already
                        // been shown by isSuccess.
                        utilities.displayErrorToast(R.string.fb_connect_password_sent);
                    }
                }
            });
        }
    }

    private String getEmail() {
        // Trimming makes an e-mail of only spaces count as empty in canConnect.
        return txtEmail.getText().toString().trim();
    }

    /**
     * An empty field or no network stops the request before anything is created.
     */
    private boolean canConnect(boolean needsPassword) {
        // For example, an e-mail of "  " trims to "" and shows the empty-fields toast. The
        // password is not trimmed, so a single space passes.
        if (getEmail().length() == 0 || (needsPassword && txtPassword.getText().length() == 0)) {
            utilities.displayErrorToast(R.string.fb_connect_empty_fields);
            return false;
        }
        // The network is checked only after the fields, so empty fields take precedence over the
        // no-connection toast.
        if (!utilities.isNetworkConnected()) {
            utilities.displayNoInternetConnectionToast();
            return false;
        }
        return true;
    }

    /**
     * Shows the server's message when the call failed or the server refused it.
     */
    private boolean isSuccess(IRennerixApi.ApiCallbackResultStatus result, HashMap<String, Object> resultData) {
        // Both conditions must hold: a SUCCESS status whose data still carries the error result
        // key counts as a failure.
        if (result == IRennerixApi.ApiCallbackResultStatus.SUCCESS
                && !resultData.containsKey(RennerixServer.API_PARAMETERS.ERROR_RESULT_PARAMETER)) {
            return true;
        }
        // The error message value is preferred; without it, the error result value is shown.
        Object message = resultData.containsKey(RennerixServer.API_PARAMETERS.ERROR_MESSAGE_PARAMETER)
                ? resultData.get(RennerixServer.API_PARAMETERS.ERROR_MESSAGE_PARAMETER)
                : resultData.get(RennerixServer.API_PARAMETERS.ERROR_RESULT_PARAMETER);
        utilities.displayErrorToast(String.valueOf(message));
        return false;
    }

    /**
     * Links the current user to the account: a login answers with the account's id and key, and
     * the user takes the account's profile and scores; a new account keeps the user's key.
     */
    private class ConnectCallback implements IRennerixApi.IApiCallback {
        private final String email;

        ConnectCallback(String email) {
            this.email = email;
        }

        @Override
        public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus result, HashMap<String, Object> resultData) {
            // On failure, nothing on the user has been changed yet.
            if (!isSuccess(result, resultData)) return;

            // The user is read when the answer arrives, not when the request was sent.
            final UserModel user = userDao.getCurrentUser();
            if (resultData.containsKey(RennerixServer.API_PARAMETERS.FB_CONNECT.ID_PARAMETER)) {
                // The id comes as a String; parseInt throws NumberFormatException if it is not
                // numeric.
                user.setApiId(Integer.parseInt((String) resultData.get(RennerixServer.API_PARAMETERS.FB_CONNECT.ID_PARAMETER)));
            }
            // This runs before this user is marked as connected with the e-mail.
            userDao.removeDuplicateFBConnections(email);
            user.setIsFBConnected(true);
            user.setFBEmail(email);
            // Without a key, the user is saved and opened with the profile it already has.
            if (!resultData.containsKey(RennerixServer.API_PARAMETERS.FB_CONNECT.API_KEY)) {
                open(user);
                return;
            }
            // The key must be set first, because getUserStatusFromServer is handed this user.
            user.setApiKey((String) resultData.get(RennerixServer.API_PARAMETERS.FB_CONNECT.API_KEY));
            userDao.getUserStatusFromServer(user, new IRennerixApi.IApiCallback() {
                @Override
                public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, HashMap<String, Object> data) {
                    // If the status call fails, the changes made above stay on the user object but
                    // are not saved here, and this screen stays open.
                    if (!isSuccess(status, data)) return;

                    // Only profile fields are copied; the id, key and e-mail set above are kept.
                    UserModel serverUser = (UserModel) data.get(RennerixServer.API_PARAMETERS.USER_STATUS.SERVER_USER_KEY);
                    user.setName(serverUser.getName());
                    user.setAge(serverUser.getAge());
                    user.setGender(serverUser.getGender());
                    user.setConditions(serverUser.getConditions());
                    user.setCurrentSession(serverUser.getCurrentSession());
                    user.setAccessExpiration(serverUser.getAccessExpiration());
                    // The main screen opens before the score and stats syncs start, so they run
                    // after this screen has finished.
                    open(user);

                    gameDao.SyncScoresFromServer(user, false);
                    gameDao.syncStatsAndDifficultiesFromServer();
                }
            });
        }

        private void open(UserModel user) {
            // The user is saved before being made current.
            userDao.save(user, true);
            userDao.setCurrentUser(user);

            // CLEAR_TOP closes any screens above an existing main screen, and finish() closes this
            // one.
            MainActivity_.intent(FBConnectActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            finish();
        }
    }
}
