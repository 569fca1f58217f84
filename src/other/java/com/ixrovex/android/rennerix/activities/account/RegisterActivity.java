/*
 * Shows a fullscreen registration form with a tappable terms text, a register button and a button
 * that switches to LoginActivity. A register click checks that both fields are non-blank, disables
 * the button, shows the loader, wipes local storage and calls UserKnown.register. On success the
 * password is cleared from the model, the user is cached and a Bootstrap runs; only its completion
 * updates the profile email, logs the signup and opens MainActivity. Every failure path, including
 * a synchronous exception, hides the loader, resets local storage again, shows an error and
 * re-enables the button. The flow mirrors the registration fallback in LoginActivity, which uses
 * different AppMessage codes for its errors.
 */
package com.ixrovex.android.rennerix.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.model.user.UserKnown;
import com.ixrovex.android.rennerix.service.Bootstrap;
import com.ixrovex.android.rennerix.service.ServiceInterface;
import com.ixrovex.android.rennerix.util.TrackingManager;

import org.json.JSONObject;

/**
 * Register a new user, store data on local
 * storage. Bootstrap local storage from remote db results
 */
public class RegisterActivity extends BaseActivity {

    // view references
    private EditText emailField, passwordField;

    /**
     * Build the user-interface
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        // config also gives the terms text a LinkMovementMethod; without it, links inside that
        // text would be shown but would not respond to taps.
        config();
        configButtonNewUser();
        configButtonExistingUser();
    }

    /**
     * Configure fonts, the terms link and the text fields
     */
    private void config() {

        ((TextView)findViewById(R.id.textViewRegisterInfo)).setTypeface(NEOSANS_STD_LIGHT);
        ((TextView)findViewById(R.id.textViewRegisterEmail)).setTypeface(NEOSANS_STD_REGULAR);
        ((TextView)findViewById(R.id.textViewRegisterPassword)).setTypeface(NEOSANS_STD_REGULAR);
        ((EditText)findViewById(R.id.editTextRegisterEmail)).setTypeface(NEOSANS_STD_REGULAR);
        ((EditText)findViewById(R.id.editTextRegisterPassword)).setTypeface(NEOSANS_STD_REGULAR);
        ((Button)findViewById(R.id.button_register_new_user)).setTypeface(NEOSANS_STD_REGULAR);
        ((Button)findViewById(R.id.button_register_existing_user)).setTypeface(NEOSANS_STD_REGULAR);

        ((TextView)findViewById(R.id.termsAndConditions)).setMovementMethod(LinkMovementMethod.getInstance());

        // text fields from the resource file
        emailField = (EditText) findViewById(R.id.editTextRegisterEmail);
        passwordField = (EditText) findViewById(R.id.editTextRegisterPassword);
    }

    /**
     * Configure existing user button. This opens the login form.
     */
    private void configButtonExistingUser() {

        // configure button
        final Button button = (Button) findViewById(R.id.button_register_existing_user);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here swaps this screen for the login form instead of stacking them,
                // matching LoginActivity's new-user button.
                startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                RegisterActivity.this.finish();
            }
        });
    }

    /**
     * Configure new user button. This will register a new
     * user with the entered email and password.
     */
    private void configButtonNewUser() {

        // configure button
        final Button registerButton = (Button) findViewById(R.id.button_register_new_user);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because validation sits inside the try, any synchronous failure from here on
                // gets the full cleanup in the catch.
                try {
                    // validation has gone wrong, alert the user
                    if(emailField.getText().toString().trim().length() == 0
                            || passwordField.getText().toString().trim().length() == 0) {
                        DialogManager.displayDialogError(RegisterActivity.this,new AppMessage(40));
                        return;
                    }

                    // disable button, display loader
                    registerButton.setClickable(false);
                    // The loader and the disabled button stay until one of the register callbacks,
                    // or the bootstrap after it, ends the attempt.
                    showLoader();

                    // remove crud before registering
                    resetLocalStorage();

                    // create model
                    final UserKnown user = new UserKnown();
                    // The untrimmed text is sent, so the blank check above only rejects
                    // all-whitespace input and does not strip spaces.
                    user.setEmail(emailField.getText().toString());
                    user.setPassword(passwordField.getText().toString());

                    // register as a new user
                    user.register(new HttpConnectorListener() {
                        @Override
                        public void onApiSuccess(JSONObject response) {

                            // Clearing the password before cacheUser means the object handed on no
                            // longer carries it.
                            user.setPassword("");
                            // registering user has been a success
                            // mark the user as logged in and retrieve profile data
                            // from the remote db to local db and start main activity
                            FitBrainsApplication.cacheUser(user);
                            Bootstrap bootstrap = new Bootstrap(new ServiceInterface() {
                                @Override
                                public void onCompleted() {

                                    // The profile email is updated only after the bootstrap
                                    // completes, unlike the login path, which does it before.
                                    user.updateEmailToProfile();
                                    TrackingManager.getInstance().logUserSignedUp();
                                    // fully loaded we can commit our logged in state
                                    startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                    RegisterActivity.this.finish();

                                    // The button is not re-enabled on success because the activity
                                    // is finishing.
                                    hideLoader();
                                }

                                @Override
                                public void onFailure(Message err) {
                                    hideLoader();
                                    // Local storage is wiped again after a failed bootstrap so
                                    // nothing it wrote is left behind for the next attempt.
                                    resetLocalStorage();
                                    DialogManager.displayDialogError(RegisterActivity.this, new AppMessage(50));
                                    registerButton.setClickable(true);
                                }
                            });
                            bootstrap.execute();
                        }

                        @Override
                        public void onApiError(Message err) {
                            hideLoader();
                            resetLocalStorage();
                            // API errors show the server's own message; system errors and
                            // exceptions get a fixed AppMessage instead.
                            DialogManager.displayDialogError(RegisterActivity.this, err);
                            registerButton.setClickable(true);
                        }

                        @Override
                        public void onSystemError(Message err) {
                            hideLoader();
                            resetLocalStorage();
                            DialogManager.displayDialogError(RegisterActivity.this,new AppMessage(50));
                            registerButton.setClickable(true);
                        }
                    });

                } catch (Exception ex) {
                    // Runs the same cleanup as the failure callbacks, so a synchronous exception
                    // leaves the screen in the same state as a failed request.
                    hideLoader();
                    resetLocalStorage();
                    DialogManager.displayDialogError(RegisterActivity.this,new AppMessage(50));
                    registerButton.setClickable(true);
                }
            }
        });
    }
}
