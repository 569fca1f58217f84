/*
 * Shows a fullscreen email and password form whose click handlers drive three network flows:
 * sign-in, a fallback registration and a password reset. A login click checks that both fields are
 * non-blank, disables the login button, shows the loader and calls UserKnown.authorize. On success
 * the user is cached and a Bootstrap runs, and only its completion opens MainActivity and finishes
 * this screen. An API error with id 7 hands over to createLocalUser, which wipes local storage and
 * registers the same credentials through the same cache-then-bootstrap path. The shared
 * loginButton field lets every asynchronous callback re-enable it, and the forgot-password link
 * disables itself until its reset request answers.
 */
package com.ixrovex.android.rennerix.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.BaseActivity;
import com.ixrovex.android.rennerix.activities.MainActivity;
import com.ixrovex.android.rennerix.dialogs.DialogManager;
import com.ixrovex.android.rennerix.http.HttpConnectorListener;
import com.ixrovex.android.rennerix.model.message.AppMessage;
import com.ixrovex.android.rennerix.model.message.InternalMessage;
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.model.user.UserAnonymous;
import com.ixrovex.android.rennerix.model.user.UserKnown;
import com.ixrovex.android.rennerix.service.Bootstrap;
import com.ixrovex.android.rennerix.service.ServiceInterface;
import com.ixrovex.android.rennerix.util.TrackingManager;

import org.json.JSONObject;

/**
 * Display a simple login page. If authorization fails with error id 7
 * the entered credentials are registered as a new account.
 */
public class LoginActivity extends BaseActivity {

    // view references
    private EditText emailField, passwordField;
    /**
     * Kept as a field, unlike the other buttons, because the authorize callbacks and
     * createLocalUser's callbacks must re-enable it after the click handler has returned.
     */
    private Button loginButton;

    /**
     * Init user-interface
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_account_login);
        configFont();
        // Binds emailField and passwordField, which the login, registration and forgot-password
        // handlers read when they run.
        configTextFields();
        configButtonNewUser();
        configButtonLoginUser();
        configLinkForgotPassword();
    }

    private void configFont() {
        ((TextView)findViewById(R.id.textViewLoginInfo)).setTypeface(NEOSANS_STD_LIGHT);
        ((TextView)findViewById(R.id.textViewLoginEmail)).setTypeface(NEOSANS_STD_REGULAR);
        ((TextView)findViewById(R.id.textViewLoginPassword)).setTypeface(NEOSANS_STD_REGULAR);
        ((TextView)findViewById(R.id.textForgotPassword)).setTypeface(NEOSANS_STD_REGULAR);
        ((EditText)findViewById(R.id.editTextLoginEmail)).setTypeface(NEOSANS_STD_REGULAR);
        ((EditText)findViewById(R.id.editTextLoginPassword)).setTypeface(NEOSANS_STD_REGULAR);
        ((Button)findViewById(R.id.button_login_user)).setTypeface(NEOSANS_STD_REGULAR);
        ((Button)findViewById(R.id.button_accounts_new_users)).setTypeface(NEOSANS_STD_REGULAR);
    }

    /**
     * Configure text fields
     */
    private void configTextFields() {
        // text fields from the resource file
        emailField = (EditText) findViewById(R.id.editTextLoginEmail);
        passwordField = (EditText) findViewById(R.id.editTextLoginPassword);
    }

    /**
     * Configure button for creating a new account
     */
    private void configButtonNewUser() {
        Button button = (Button) findViewById(R.id.button_accounts_new_users);
        // as soon the user wants to create a new account redirect him to the register form
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means Back does not return to the login screen;
                // RegisterActivity's existing-user button does the reverse, so the two screens
                // replace each other instead of stacking.
                startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Configure login button. In case login was successful open the {MainActivity}
     */
    private void configButtonLoginUser() {
        loginButton = (Button) findViewById(R.id.button_login_user);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check for valid input fields
                if(emailField.getText().toString().trim().length() == 0
                        || passwordField.getText().toString().trim().length() == 0) {
                    // Input that is empty or only whitespace stops here before any request; the
                    // values sent further down are the raw text, not the trimmed one.
                    DialogManager.displayDialogError(LoginActivity.this,new AppMessage(10));
                    return;
                }

                // The try covers only the synchronous part of starting the request; its catch
                // re-enables the button and shows no dialog.
                try {
                    // make button not clickable because we perform asynchronous tasks
                    loginButton.setClickable(false);

                    // user valid credentials
                    // display loader to signal to the user that we are working
                    showLoader();

                    // create model
                    final UserKnown user = new UserKnown();
                    // Read at click time without trimming, so surrounding spaces are part of the
                    // credentials sent.
                    user.setEmail(emailField.getText().toString());
                    user.setPassword(passwordField.getText().toString());

                    // authorize returns after starting the request; the outcome arrives later
                    // through one of the listener's callbacks, so the button and loader stay in
                    // their busy state until then.
                    user.authorize(new HttpConnectorListener() {
                        @Override
                        public void onApiSuccess(JSONObject response) {

                            // cache the user before bootstrapping
                            FitBrainsApplication.cacheUser(user);
                            // In this path the profile email is updated before bootstrapping,
                            // whereas both registration paths update it only after the bootstrap
                            // completes.
                            user.updateEmailToProfile();
                            Bootstrap bootstrap = new Bootstrap(new ServiceInterface() {
                                @Override
                                public void onCompleted() {

                                    // MainActivity is opened only from here, so it never starts
                                    // before the bootstrap has finished.
                                    TrackingManager.getInstance().logUserLoggedIn();
                                    // credentials correct start main activity
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    LoginActivity.this.finish();

                                    // finish() only schedules the activity's destruction, so these
                                    // lines still run and leave the button usable.
                                    hideLoader();
                                    loginButton.setClickable(true);
                                }

                                @Override
                                public void onFailure(Message err) {

                                    hideLoader();
                                    loginButton.setClickable(true);
                                    // A bootstrap failure leaves the cached user in place and does
                                    // not reset local storage, unlike the registration failure
                                    // paths.
                                    DialogManager.displayDialogError(LoginActivity.this,new AppMessage(50));
                                }
                            });
                            bootstrap.execute();
                        }

                        @Override
                        public void onApiError(Message err) {

                            // Id 7 keeps the loader showing and the button disabled because
                            // createLocalUser continues the same attempt; every other id ends it
                            // with a fixed AppMessage rather than the server's own message.
                            switch(err.getId()) {
                                case 7:
                                    createLocalUser();
                                    break;
                                default:
                                    hideLoader();
                                    loginButton.setClickable(true);
                                    DialogManager.displayDialogError(LoginActivity.this, new AppMessage(11));
                                    break;
                            }
                        }

                        @Override
                        public void onSystemError(Message systemError) {
                            // A system error restores the button and hides the loader but shows no
                            // dialog.
                            loginButton.setClickable(true);
                            hideLoader();
                        }
                    });

                } catch(Exception ex) {
                    // Reached only if authorize or the model setup throws synchronously; callback
                    // failures are handled in the listener.
                    loginButton.setClickable(true);
                }
            }

        });
    }

    /**
     * Register the entered credentials as a new account
     */
    private void createLocalUser() {

        // reset local database and sync records
        resetLocalStorage();

        // create model
        final UserKnown user = new UserKnown();
        // Called only from the id-7 branch while the loader is still shown and the login button
        // disabled, so it neither shows the loader nor disables the button again.
        user.setEmail(emailField.getText().toString());
        user.setPassword(passwordField.getText().toString());

        try {
            user.register(new HttpConnectorListener() {
                @Override
                public void onApiSuccess(JSONObject response) {

                    // The password is cleared once registration succeeds, before cacheUser, so the
                    // object handed on no longer carries the entered password.
                    user.setPassword("");
                    // registering user has been a success
                    // mark the user as logged in and retrieve profile data
                    // from the remote db to local db and start main activity
                    FitBrainsApplication.cacheUser(user);
                    Bootstrap bootstrap = new Bootstrap(new ServiceInterface() {
                        @Override
                        public void onCompleted() {

                            user.updateEmailToProfile();
                            TrackingManager.getInstance().logUserSignedUp();
                            // fully loaded we can commit our logged in state
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // No setClickable(true) on success since this screen is finishing.
                            LoginActivity.this.finish();
                            hideLoader();
                        }

                        @Override
                        public void onFailure(Message err) {
                            hideLoader();
                            // Each failure path resets local storage again before showing the
                            // error, so the next attempt starts from the same emptied state as
                            // this one.
                            resetLocalStorage();
                            DialogManager.displayDialogError(LoginActivity.this,new AppMessage(11));
                            loginButton.setClickable(true);
                        }
                    });
                    bootstrap.execute();
                }

                @Override
                public void onApiError(Message err) {
                    hideLoader();
                    resetLocalStorage();
                    // Here the server's own message is shown, whereas the login failure path
                    // replaces it with a fixed AppMessage.
                    DialogManager.displayDialogError(LoginActivity.this,err);
                    loginButton.setClickable(true);

                }

                @Override
                public void onSystemError(Message err) {
                    hideLoader();
                    resetLocalStorage();
                    DialogManager.displayDialogError(LoginActivity.this,new AppMessage(11));
                    loginButton.setClickable(true);
                }
            });
        } catch (Exception e) {
            // A synchronous failure from register ends the attempt without a dialog, only
            // restoring the button and hiding the loader.
            loginButton.setClickable(true);
            hideLoader();
        }
    }

    /**
     * Configure the forgot password text to request a password reset for the entered email
     */
    private void configLinkForgotPassword() {
        // Declared final so the inner listeners can re-enable the same view.
        final TextView textForgotPassword = (TextView) findViewById(R.id.textForgotPassword);
        textForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // user has not input data, so alert an error
                if(emailField.getText().toString().trim().length() == 0) {
                    // Only the email is required; the password field is ignored by the reset flow.
                    DialogManager.displayDialogError(LoginActivity.this,new AppMessage(20));
                    return;
                }

                // off click
                textForgotPassword.setClickable(false);

                // The link stays unclickable until a callback or the catch re-enables it, so
                // repeated taps cannot queue several reset requests.
                try {
                    // start request for a new password
                    UserAnonymous user = new UserAnonymous();
                    user.setEmail(emailField.getText().toString());
                    user.resetPassword(new HttpConnectorListener() {
                        @Override
                        public void onApiSuccess(JSONObject response) {
                            // A successful request shows an info dialog, not an error one, and
                            // leaves the user on this screen.
                            DialogManager.displayDialogInfo(LoginActivity.this, new AppMessage(21));
                            textForgotPassword.setClickable(true);
                        }

                        @Override
                        public void onApiError(Message err) {
                            DialogManager.displayDialogError(LoginActivity.this, err);
                            textForgotPassword.setClickable(true);
                        }

                        @Override
                        public void onSystemError(Message err) {
                            DialogManager.displayDialogError(LoginActivity.this, err);
                            textForgotPassword.setClickable(true);
                        }
                    });
                }  catch(Exception ex) {
                    // A synchronous failure is wrapped with its exception in an InternalMessage so
                    // the dialog can still show something.
                    DialogManager.displayDialogError(LoginActivity.this, new InternalMessage(0, ex));
                    textForgotPassword.setClickable(true);
                }
            }
        });
    }
}
