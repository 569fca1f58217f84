/*
 * Attaches email and password credentials to an existing API identity handed in through the intent
 * extras "api_id" and "api_key". A click checks that both fields are non-blank, disables the
 * button, shows the loader and builds one JSON object of the credentials, device id, api id and
 * key. That JSON is posted as the "data" parameter with action "set_login" through an
 * HttpConnectorImpl, and the same string is used as the signature data. On API success a UserKnown
 * built from the fields is cached and a Bootstrap runs; only when it completes is the migration
 * marked done, the email stored in ApiAccess and MainActivity started. Each failure callback logs
 * under TAG, hides the loader and re-enables the button.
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

import com.loopj.android.http.RequestParams;
import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.BaseActivity;
import com.ixrovex.android.rennerix.activities.MainActivity;
import com.ixrovex.android.rennerix.dialogs.DialogManager;
import com.ixrovex.android.rennerix.http.HttpConnector;
import com.ixrovex.android.rennerix.http.HttpConnectorImpl;
import com.ixrovex.android.rennerix.http.HttpConnectorListener;
import com.ixrovex.android.rennerix.model.Device;
import com.ixrovex.android.rennerix.model.message.AppMessage;
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.model.user.UserKnown;
import com.ixrovex.android.rennerix.service.Bootstrap;
import com.ixrovex.android.rennerix.service.Migration;
import com.ixrovex.android.rennerix.service.ServiceInterface;
import com.ixrovex.android.rennerix.util.Logger;
import com.ixrovex.android.rennerix.util.TrackingManager;

import org.json.JSONObject;

public class MigrateActivity extends BaseActivity {

    // tag for debug
    private static final String TAG = MigrateActivity.class.getSimpleName();

    // fields
    private EditText emailField, passwordField;

    /**
     * Identity taken from the launching intent in onCreate and sent unchanged with every migrate
     * request.
     */
    private int apiId;
    private String apiKey;

    /**
     * Init user-interface
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_migrate);
        // A missing extra yields 0 for the id and null for the key; neither value is checked
        // before being sent.
        apiId = getIntent().getIntExtra("api_id", 0);
        apiKey = getIntent().getStringExtra("api_key");
        configFonts();
        configTextFields();
        configButtonMigrateAccount();
    }

    private void configFonts() {
        ((TextView)findViewById(R.id.textViewMigrateInfo)).setTypeface(NEOSANS_STD_LIGHT);
        ((TextView)findViewById(R.id.textViewMigrateEmail)).setTypeface(NEOSANS_STD_REGULAR);
        ((TextView)findViewById(R.id.textViewMigratePassword)).setTypeface(NEOSANS_STD_REGULAR);
        ((EditText)findViewById(R.id.editTextMigrateEmail)).setTypeface(NEOSANS_STD_REGULAR);
        ((EditText)findViewById(R.id.editTextMigratePassword)).setTypeface(NEOSANS_STD_REGULAR);
        ((Button)findViewById(R.id.button_migrate_user)).setTypeface(NEOSANS_STD_REGULAR);
    }

    private void configTextFields() {
        emailField = (EditText) findViewById(R.id.editTextMigrateEmail);
        passwordField = (EditText) findViewById(R.id.editTextMigratePassword);
    }

    /**
     * Configure button
     */
    private void configButtonMigrateAccount() {

        final Button button = (Button) findViewById(R.id.button_migrate_user);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The try also covers JSONObject.put, which declares a checked JSONException; the
                // catch hides the loader and re-enables the button without a dialog.
                try {
                    if(emailField.getText().toString().trim().length() == 0
                            || passwordField.getText().toString().trim().length() == 0) {
                        DialogManager.displayDialogError(MigrateActivity.this, new AppMessage(40));
                        return;
                    }

                    // disable button, display loader
                    button.setClickable(false);
                    showLoader();

                    // create signature
                    JSONObject jsonObj = new JSONObject();
                    // The server receives two form parameters: an action name and the whole JSON
                    // object serialized as a string.
                    RequestParams params = new RequestParams();
                    jsonObj.put("email",emailField.getText().toString());
                    jsonObj.put("password",passwordField.getText().toString());
                    jsonObj.put("android_id", Device.getID());
                    jsonObj.put("user_id", apiId);
                    jsonObj.put("api_key", apiKey);
                    params.add("action","set_login");
                    params.add("data",jsonObj.toString());

                    HttpConnector httpConnector = new HttpConnectorImpl();
                    // Signature data and the "data" parameter both come from toString() on the
                    // same object with nothing changed in between, so the signed string matches
                    // the one sent.
                    httpConnector.setSignatureData(jsonObj.toString());
                    httpConnector.setHttpConnectorListener(new HttpConnectorListener() {

                        @Override
                        public void onApiSuccess(JSONObject jsonParams) {

                            // cache user
                            UserKnown user = new UserKnown();
                            // The fields are read again when the response arrives, not taken from
                            // the values sent.
                            user.setEmail(emailField.getText().toString());
                            user.setPassword(passwordField.getText().toString());
                            // Unlike LoginActivity, the profile email is updated before the user
                            // is cached.
                            user.updateEmailToProfile();
                            FitBrainsApplication.cacheUser(user);
                            Bootstrap bootstrap = new Bootstrap(new ServiceInterface() {
                                @Override
                                public void onCompleted() {
                                    Migration migration = new Migration();
                                    // Reached only after the bootstrap completes, so a failed
                                    // bootstrap leaves markMigrationDone and storeEmail uncalled.
                                    migration.markMigrationDone();
                                    ApiAccess.getInstance().storeEmail(emailField.getText().toString());
                                    // finally migration completed - start main activity
                                    TrackingManager.getInstance().logUserLoggedIn();
                                    startActivity(new Intent(MigrateActivity.this,MainActivity.class));
                                    MigrateActivity.this.finish();

                                    hideLoader();
                                    // The button is re-enabled even though the activity is
                                    // finishing, since finish() does not stop these lines from
                                    // running.
                                    button.setClickable(true);
                                }

                                // A failed bootstrap hides the loader, shows the error and
                                // re-enables the button.
                                @Override
                                public void onFailure(Message err) {
                                    Logger.getInstance().info(TAG,err.getDisplayText());
                                    hideLoader();
                                    DialogManager.displayDialogError(MigrateActivity.this,err);
                                    button.setClickable(true);
                                }
                            });

                            bootstrap.execute();

                        }

                        @Override
                        public void onApiError(Message err) {
                            // API errors both go to the log and are shown to the user with the
                            // server's own message.
                            Logger.getInstance().info(TAG,err.getDisplayText());
                            hideLoader();
                            DialogManager.displayDialogError(MigrateActivity.this,err);
                            button.setClickable(true);
                        }

                        @Override
                        public void onSystemError(Message err) {
                            // A system error is only logged; no dialog is shown.
                            Logger.getInstance().info(TAG,err.getDisplayText());
                            button.setClickable(true);
                            hideLoader();
                        }
                    });

                    // The request is sent only after the listener is attached, so any response
                    // finds its callbacks already set.
                    httpConnector.request(params);

                } catch (Exception ex) {
                    hideLoader();
                    button.setClickable(true);
                }
            }
        });



    }

}
