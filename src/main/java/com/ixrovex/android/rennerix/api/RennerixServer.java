/*
 * Implements the IRennerixApi server calls: each public method packs its arguments into a map,
 * sends them as one form POST to Config.getServerRootUrl(), and hands the parsed reply back
 * through a callback. Every call goes through executeApiCall, which checks the network, adds the
 * common parameters and the action name, turns the input map into the JSON "data" field, and signs
 * the request with the user's API key when a user is given. An optional IResultDataParser per call
 * copies fields from the reply's "data" object into a result map. completeApiCall then passes the
 * status and that map to the callback on the UI thread. initHttpClient must have run before any
 * call, because every request locks on and uses the shared httpClient.
 */
package com.ixrovex.android.rennerix.api;

import android.text.TextUtils;
import android.util.Log;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.dtos.GameStatsDto;
import com.ixrovex.android.rennerix.dtos.ScoreDto;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.MedicalConditions;
import com.ixrovex.android.rennerix.models.PurchaseModel;
import com.ixrovex.android.rennerix.models.ScoreModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A singleton bean, so every caller shares one instance and with it the one httpClient, which is
 * also the lock that makes requests run one after another.
 */
@EBean(scope = Scope.Singleton)
public class RennerixServer implements IRennerixApi {

    /**
     * Prefix of the User-Agent header; initHttpClient appends the version name that utilities
     * reports, giving "trainer-android/" followed by that name.
     */
    private static final String USER_AGENT = "trainer-android/";
    /**
     * Name of the HttpClient parameter that holds the User-Agent string sent with each request.
     */
    private static final String USER_AGENT_HTTP_PARAMETER = "http.useragent";
    private static final String TAG = RennerixServer.class.getSimpleName();

    /**
     * Created once in initHttpClient and never replaced; executeApiCall both sends through it and
     * synchronizes on it, so it must not be null when any call runs.
     */
    private HttpClient httpClient;

    /**
     * Shared preferences. appStarted reads the added training sessions from them and writes the
     * splash flag into them.
     */
    @Pref
    public IRennerixPreferences_ prefs;

    /**
     * Supplies the Android id, device info, vendor id, network state, timestamps and stream
     * reading that the requests need.
     */
    @Bean
    public Utilities utilities;

    /**
     * Runs after injection, so utilities is already set when the version name is read for the
     * User-Agent.
     */
    @AfterInject
    public void initHttpClient() {

        httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(USER_AGENT_HTTP_PARAMETER, USER_AGENT + utilities.getAppVersionName());

    }

    /**
     * Registers the device: sends the Android id, the given push registration id and the device
     * info. No user is passed, so the request carries no ts_utc or sig.
     */
    @Override
    @Background
    public void firstRun(String gcmRegistrationId, final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.FIRST_RUN.ANDROID_ID_PARAMETER, utilities.getAndroidId());
        inputData.put(API_PARAMETERS.FIRST_RUN.PUSH_TOKEN_PARAMETER, gcmRegistrationId);
        inputData.put(API_PARAMETERS.FIRST_RUN.DEVICE_PARAMETER, utilities.getDeviceInfo());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.FIRST_RUN.ACTION_NAME, inputData, resultData);

        completeApiCall(null, resultStatus, resultData);
    }

    /**
     * Sends a new push registration id together with the Android id, unsigned. The callback
     * receives the status and an empty result map, or the "error" entry on failure.
     */
    @Override
    @Background
    public void updatePushToken(String gcmRegistrationId, final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.UPDATE_PUSH_TOKEN.PUSH_TOKEN_PARAMETER, gcmRegistrationId);
        inputData.put(API_PARAMETERS.UPDATE_PUSH_TOKEN.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.UPDATE_PUSH_TOKEN.ACTION_NAME, inputData, resultData);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Unsigned device report after an app update. The push_token key carries
     * utilities.getVendorId(), not an argument of this method.
     */
    @Override
    @Background
    public void appUpdated(final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.APP_UPDATED.ANDROID_ID_PARAMETER, utilities.getAndroidId());
        inputData.put(API_PARAMETERS.APP_UPDATED.PUSH_TOKEN_PARAMETER, utilities.getVendorId());
        inputData.put(API_PARAMETERS.APP_UPDATED.DEVICE_PARAMETER, utilities.getDeviceInfo());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.APP_UPDATED.ACTION_NAME, inputData, resultData);

        completeApiCall(null, resultStatus, resultData);
    }

    /**
     * Reports an app start for a user known to the server and reads optional server instructions
     * from the reply. The request is signed with that user, and the parser fills the result map
     * only with the keys the reply actually contains.
     */
    @Override
    @Background
    public void appStarted(UserModel user, final IApiCallback callback) {

        // A null user or one not yet saved to the server ends the call here, before any request,
        // and the callback is never invoked. Callers must not wait on it in that case.
        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.APP_STARTED.CURRENT_SESSION_PARAMETER, user.getCurrentSession());
        inputData.put(API_PARAMETERS.APP_STARTED.USER_ID_PARAMETER, user.getApiId());
        // Sessions left are computed from the user and the added sessions stored in prefs, and
        // sent as a decimal string rather than a number.
        inputData.put(API_PARAMETERS.APP_STARTED.TRAINING_SESSION_LEFT_PARAMETER, String.valueOf(user.getTrainingSessionsLeft(prefs.addedTrainingSessions().get())));
        inputData.put(API_PARAMETERS.APP_STARTED.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.APP_STARTED.ACTION_NAME, inputData, resultData, new IResultDataParser() {
            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {

                if (jsonData.has(API_PARAMETERS.APP_STARTED.SHOW_SPLASH)) {
                    prefs.showSplash().put(jsonData.has(API_PARAMETERS.APP_STARTED.SHOW_SPLASH));
                }

                if (jsonData.has(API_PARAMETERS.APP_STARTED.ADD_TRAINING_SESSIONS_RESULT_PARAMETER)) {

                    // getInt throws JSONException if the value can't be read as a number.
                    // executeApiCall catches it, so the whole call reports ERROR and the other
                    // reply fields are lost.
                    int trainingSessions = jsonData.getInt(API_PARAMETERS.APP_STARTED.ADD_TRAINING_SESSIONS_RESULT_PARAMETER);
                    outputData.put(API_PARAMETERS.APP_STARTED.ADD_TRAINING_SESSIONS_RESULT_PARAMETER, trainingSessions);
                }

                // The sale object must carry sku, months and hours. If any one is missing,
                // getString or getInt throws, and the call ends as ERROR with no partial sale in
                // the result.
                if (jsonData.has(API_PARAMETERS.APP_STARTED.SALE_RESULT_PARAMETER)) {
                    JSONObject sale = jsonData.getJSONObject(API_PARAMETERS.APP_STARTED.SALE_RESULT_PARAMETER);

                    String saleSKU = sale.getString(API_PARAMETERS.APP_STARTED.SALE_SKU_RESULT_PARAMETER);
                    int saleMonths = sale.getInt(API_PARAMETERS.APP_STARTED.SALE_MONTHS_RESULT_PARAMETER);
                    int saleHours = sale.getInt(API_PARAMETERS.APP_STARTED.SALE_HOURS_RESULT_PARAMETER);

                    // Sale fields are passed on as a nested map under "sale", e.g. {sku=...,
                    // months=3, hours=12}. Callers read them with the same three key constants.
                    HashMap<String, Object> saleData = new HashMap<String, Object>();
                    saleData.put(API_PARAMETERS.APP_STARTED.SALE_SKU_RESULT_PARAMETER, saleSKU);
                    saleData.put(API_PARAMETERS.APP_STARTED.SALE_MONTHS_RESULT_PARAMETER, saleMonths);
                    saleData.put(API_PARAMETERS.APP_STARTED.SALE_HOURS_RESULT_PARAMETER, saleHours);

                    outputData.put(API_PARAMETERS.APP_STARTED.SALE_RESULT_PARAMETER, saleData);
                }
            }
        }, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Asks the server for a new guest account keyed by the Android id. The call can't be signed,
     * because the API key only arrives in this reply.
     */
    @Override
    @Background
    public void createGuestUser(final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.CREATE_GUEST_USER.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.CREATE_GUEST_USER.ACTION_NAME, inputData, resultData, new IResultDataParser() {

            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {
                // Both user_id and api_key are required. If either is missing the parser throws,
                // the result holds only "error", and the status is ERROR.
                int newId = jsonData.getInt(API_PARAMETERS.CREATE_GUEST_USER.USER_ID_RESULT_PARAMETER);
                String apiKey = jsonData.getString(API_PARAMETERS.CREATE_GUEST_USER.API_KEY_RESULT_PARAMETER);
                outputData.put(API_PARAMETERS.CREATE_GUEST_USER.USER_ID_RESULT_PARAMETER, newId);
                outputData.put(API_PARAMETERS.CREATE_GUEST_USER.API_KEY_RESULT_PARAMETER, apiKey);
            }
        });

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Signed call under action set_login that attaches an email and password to the given user.
     * user must be non-null, since it is dereferenced before executeApiCall's try block.
     */
    @Override
    @Background
    public void newFBConnect(UserModel user, String email, String password, final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.NEW_FB_CONNECT.EMAIL_PARAMETER, email);
        inputData.put(API_PARAMETERS.NEW_FB_CONNECT.PASSWORD_PARAMETER, password);
        inputData.put(API_PARAMETERS.NEW_FB_CONNECT.ANDROID_ID_PARAMETER, utilities.getAndroidId());
        inputData.put(API_PARAMETERS.NEW_FB_CONNECT.USER_ID, user.getApiId());
        // The api_key key is taken from the FB_CONNECT group. Its value "api_key" is the same
        // string the login reply uses.
        inputData.put(API_PARAMETERS.FB_CONNECT.API_KEY, user.getApiKey());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.NEW_FB_CONNECT.ACTION_NAME, inputData, resultData, new IResultDataParser() {
            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {

                // The server can report a failure inside "data" while "success" is true. The
                // status then stays SUCCESS, so callers must look for the "error" key in the
                // result map even on SUCCESS.
                JSONObject error = jsonData.optJSONObject(API_PARAMETERS.ERROR_RESULT_PARAMETER);

                if (error == null) {
                    // optString yields an empty string when user_id is absent, so a success
                    // without an id reaches the callback as "" rather than as a failure.
                    String newId = jsonData.optString(API_PARAMETERS.NEW_FB_CONNECT.USER_ID);
                    outputData.put(API_PARAMETERS.NEW_FB_CONNECT.USER_ID, newId);
                } else {
                    outputData.put(API_PARAMETERS.ERROR_RESULT_PARAMETER, "error");
                    // The error object must hold both message and id. If either is missing,
                    // getString throws, and the generic exception path replaces these entries with
                    // the exception message.
                    outputData.put(API_PARAMETERS.ERROR_MESSAGE_PARAMETER, error.getString(API_PARAMETERS.ERROR_MESSAGE_PARAMETER));
                    outputData.put(API_PARAMETERS.ERROR_ID_PARAMETER, error.getString(API_PARAMETERS.ERROR_ID_PARAMETER));
                }
            }
        }, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Signed login under action login_user with an email and password for the given user. On
     * success the reply supplies the account's user_id and api_key, both copied into the result as
     * strings.
     */
    @Override
    @Background
    public void existingFBConnect(UserModel user, String email, String password, final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.FB_CONNECT.EMAIL_PARAMETER, email);
        inputData.put(API_PARAMETERS.FB_CONNECT.PASSWORD_PARAMETER, password);
        inputData.put(API_PARAMETERS.FB_CONNECT.ANDROID_ID_PARAMETER, utilities.getAndroidId());
        inputData.put(API_PARAMETERS.FB_CONNECT.ID_PARAMETER, user.getApiId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.FB_CONNECT.ACTION_NAME, inputData, resultData, new IResultDataParser() {
            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {
                JSONObject error = jsonData.optJSONObject(API_PARAMETERS.ERROR_RESULT_PARAMETER);

                if (error == null) {
                    // Both values are read with getString, so a reply missing either one turns the
                    // call into ERROR even though the server reported success.
                    outputData.put(API_PARAMETERS.FB_CONNECT.ID_PARAMETER, jsonData.getString(API_PARAMETERS.FB_CONNECT.ID_PARAMETER));
                    outputData.put(API_PARAMETERS.FB_CONNECT.API_KEY, jsonData.getString(API_PARAMETERS.FB_CONNECT.API_KEY));
                } else {
                    outputData.put(API_PARAMETERS.ERROR_RESULT_PARAMETER, "error");
                    outputData.put(API_PARAMETERS.ERROR_MESSAGE_PARAMETER, error.getString(API_PARAMETERS.ERROR_MESSAGE_PARAMETER));
                    outputData.put(API_PARAMETERS.ERROR_ID_PARAMETER, error.getString(API_PARAMETERS.ERROR_ID_PARAMETER));
                }
            }
        }, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Pushes the local profile to the server and returns no data. Optional fields are sent only
     * when they hold a value: name, gender and account when non-empty, and age when above zero. A
     * user with age 0 therefore sends no age key at all.
     */
    @Override
    @Background
    public void updateInfo(UserModel user, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.UPDATE_INFO.USER_ID_PARAMETER, user.getApiId());
        if (!TextUtils.isEmpty(user.getName())) {
            inputData.put(API_PARAMETERS.UPDATE_INFO.NAME_PARAMETER, user.getName());
        }
        if (user.getAge() > 0) {
            inputData.put(API_PARAMETERS.UPDATE_INFO.AGE_PARAMETER, user.getAge());
        }
        if (!TextUtils.isEmpty(user.getGender())) {
            inputData.put(API_PARAMETERS.UPDATE_INFO.GENDER_PARAMETER, user.getGender());
        }
        if (!TextUtils.isEmpty(user.getAccount())) {
            inputData.put(API_PARAMETERS.UPDATE_INFO.EMAIL_PARAMETER, user.getAccount());
        }

        // Conditions and the current session are always sent. toStringList() gives a List, which
        // dictionary2JSONObject turns into a JSON array.
        inputData.put(API_PARAMETERS.UPDATE_INFO.CONDITIONS_PARAMETER, user.getConditions().toStringList());
        inputData.put(API_PARAMETERS.UPDATE_INFO.CURRENT_SESSION_PARAMETER, user.getCurrentSession());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.UPDATE_INFO.ACTION_NAME, inputData, resultData, null, user);

        completeApiCall(null, resultStatus, resultData);
    }

    @Override
    public void updateSubscription(UserModel user, PurchaseModel purchase, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.SKU_PARAMETER, purchase.getProductId());

        String expiry = "";

        // Encodes access expiration the way userStatus decodes it: 0 sends an empty expiry, -1
        // sends "never", and any other value is taken as epoch milliseconds and sent as its
        // calendar day in the device's default time zone.
        if (user.getAccessExpiration() == 0) {
            // No expiration set, expiry stays empty
        } else if (user.getAccessExpiration() == -1) {
            expiry = "never";
        } else {
            Date expirationDate = new Date(user.getAccessExpiration());
            // A new SimpleDateFormat is built on each call, so no formatter instance is shared
            // between threads.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            expiry = sdfDate.format(expirationDate);
        }

        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.USER_ID_PARAMETER, user.getApiId());
        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.ANDROID_ID_PARAMETER, utilities.getAndroidId());
        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.EXPIRY_PARAMETER, expiry);
        // recurring_period is always sent as an empty string.
        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.RECURRING_PERIOD_PARAMETER, "");
        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.PURCHASE_TOKEN_PARAMETER, purchase.getToken());
        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.ORDER_ID_PARAMETER, purchase.getOrderId());
        inputData.put(API_PARAMETERS.UPDATE_SUBSCRIPTION.DATA_SIGNATURE_PARAMETER, purchase.getDataSignature());

        // Signed with the user. ts_utc and sig are added alongside the data field that holds these
        // values.
        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.UPDATE_SUBSCRIPTION.ACTION_NAME, inputData, resultData, null, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Fetches the server's copy of the user. The parser builds a separate UserModel and puts it
     * under server_user, leaving the passed user unchanged, so the caller decides what to merge.
     */
    @Override
    @Background
    public void userStatus(final UserModel user, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.USER_STATUS.USER_ID_PARAMETER, user.getApiId());
        inputData.put(API_PARAMETERS.USER_STATUS.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.USER_STATUS.ACTION_NAME, inputData, resultData, new IResultDataParser() {

            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {

                UserModel serverUser = new UserModel();
                // Only the API id is copied from the local user. Every other field of serverUser
                // keeps its constructor default unless the reply fills it.
                serverUser.setApiId(user.getApiId());

                // isNull is true both when the key is absent and when it holds JSON null, so any
                // missing section is skipped without error.
                if (!jsonData.isNull(API_PARAMETERS.USER_STATUS.USER_RESULT_PARAMETER)) {
                    JSONObject userObject = jsonData.getJSONObject(API_PARAMETERS.USER_STATUS.USER_RESULT_PARAMETER);
                    serverUser.setAccount(userObject.getString(API_PARAMETERS.USER_STATUS.EMAIL_RESULT_PARAMETER));
                }

                if (!jsonData.isNull(API_PARAMETERS.USER_STATUS.SUBSCRIPTION_RESULT_PARAMETER)) {
                    JSONObject subscriptionObject = jsonData.getJSONObject(API_PARAMETERS.USER_STATUS.SUBSCRIPTION_RESULT_PARAMETER);

                    if (subscriptionObject == null) {
                        serverUser.setAccessExpiration(0);
                    } else {

                        // Access expiry defaults to 0, meaning no access. It is set only for an
                        // ACTIVE subscription with an expiry: "never" gives -1, and a yyyy-MM-dd
                        // date gives midnight of that day in the device time zone, in epoch
                        // milliseconds.
                        long userAccess = 0;

                        String status = subscriptionObject.getString(API_PARAMETERS.USER_STATUS.SUBSCRIPTION_STATUS_RESULT_PARAMETER);

                        if (status != null && status.equals(API_PARAMETERS.SUBSCRIPTION_STATUS.ACTIVE)) {
                            String expiry = subscriptionObject.getString(API_PARAMETERS.USER_STATUS.SUBSCRIPTION_EXPIRY_RESULT_PARAMETER);

                            if (expiry != null) {
                                if (expiry.equals("never")) {
                                    userAccess = -1;
                                } else {

                                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

                                    try {
                                        // An unparseable date is only logged and leaves userAccess
                                        // at 0, so the user gets no access rather than failing the
                                        // whole call.
                                        userAccess = sdfDate.parse(expiry).getTime();
                                    } catch (ParseException e) {
                                        Log.e(TAG, "Expiration date not formated properly: " + expiry);
                                    }
                                }
                            }
                        }

                        serverUser.setAccessExpiration(userAccess);
                    }
                }

                if (!jsonData.isNull(API_PARAMETERS.USER_STATUS.INFO_RESULT_PARAMETER)) {
                    JSONObject infoObject = jsonData.getJSONObject(API_PARAMETERS.USER_STATUS.INFO_RESULT_PARAMETER);
                    // name, age and gender are all required once "info" is present. A missing one
                    // throws, and the call ends as ERROR.
                    serverUser.setName(infoObject.getString(API_PARAMETERS.USER_STATUS.NAME_RESULT_PARAMETER));
                    serverUser.setAge(infoObject.getInt(API_PARAMETERS.USER_STATUS.AGE_RESULT_PARAMETER));
                    // Gender is lowercased, so a server value such as "Male" is stored as "male".
                    serverUser.setGender(infoObject.getString(API_PARAMETERS.USER_STATUS.GENDER_RESULT_PARAMETER).toLowerCase());
                }

                if (!jsonData.isNull(API_PARAMETERS.USER_STATUS.TRAINING_RESULT_PARAMETER)) {
                    JSONObject trainingObject = jsonData.getJSONObject(API_PARAMETERS.USER_STATUS.TRAINING_RESULT_PARAMETER);

                    if (trainingObject.has(API_PARAMETERS.USER_STATUS.CURRENT_SESSION_RESULT_PARAMETER) && !trainingObject.isNull(API_PARAMETERS.USER_STATUS.CURRENT_SESSION_RESULT_PARAMETER)) {
                        trainingObject.getInt(API_PARAMETERS.USER_STATUS.CURRENT_SESSION_RESULT_PARAMETER);
                    }

                    // When "training" is present, current_session must be present and numeric, or
                    // getInt throws and the call reports ERROR.
                    serverUser.setCurrentSession(trainingObject.getInt(API_PARAMETERS.USER_STATUS.CURRENT_SESSION_RESULT_PARAMETER));
                }

                if (!jsonData.isNull(API_PARAMETERS.USER_STATUS.CONDITIONS_RESULT_PARAMETER)) {
                    JSONArray conditionsArray = jsonData.getJSONArray(API_PARAMETERS.USER_STATUS.CONDITIONS_RESULT_PARAMETER);

                    // The raw JSON array is handed to MedicalConditions, which builds the
                    // conditions from it.
                    serverUser.setConditions(new MedicalConditions(conditionsArray));
                }

                // The server user is stored even when every section was absent, in which case it
                // carries only the API id.
                outputData.put(API_PARAMETERS.USER_STATUS.SERVER_USER_KEY, serverUser);
            }
        }, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Uploads each game's unlocked and training difficulty, keyed by the game's API id and signed
     * with the user. games must be non-null once the user check passes.
     */
    @Override
    @Background
    public void updateGames(final UserModel user, List<GameStatsModel> games, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.UPDATE_GAMES.USER_ID_PARAMETER, user.getApiId());
        inputData.put(API_PARAMETERS.UPDATE_GAMES.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        // The games are sent as a JSON object keyed by API id, not as an array. Two models with
        // the same id collapse to one entry, and the one later in the list wins.
        HashMap<String, Object> gamesHash = new HashMap<String, Object>();
        for (GameStatsModel gameModel : games) {
            HashMap<String, Object> gameHash = new HashMap<String, Object>();
            gameHash.put(API_PARAMETERS.UPDATE_GAMES.UNLOCKED_DIFFICULTY_PARAMETER, gameModel.getUnlockedDifficulty());
            gameHash.put(API_PARAMETERS.UPDATE_GAMES.TRAINING_DIFFICULTY_PARAMETER, gameModel.getTrainingDifficulty());
            gamesHash.put(gameModel.getApiId(), gameHash);
        }

        inputData.put(API_PARAMETERS.UPDATE_GAMES.GAMES_PARAMETER, gamesHash);

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.UPDATE_GAMES.ACTION_NAME, inputData, resultData, null, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Downloads per-game difficulty progress for the user, signed, and returns it as a list of
     * GameStatsModel under "games".
     */
    @Override
    @Background
    public void gamesStatus(final UserModel user, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.GAMES_STATUS.USER_ID_PARAMETER, user.getApiId());
        inputData.put(API_PARAMETERS.GAMES_STATUS.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.GAMES_STATUS.ACTION_NAME, inputData, resultData, new IResultDataParser() {
            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {
                List<GameStatsModel> games = new ArrayList<GameStatsModel>();

                if (!jsonData.isNull(API_PARAMETERS.GAMES_STATUS.GAMES_RESULT_PARAMETER)) {
                    JSONObject gamesObject = jsonData.getJSONObject(API_PARAMETERS.GAMES_STATUS.GAMES_RESULT_PARAMETER);

                    // Each key of the games object is a game API id and becomes that game's ApiId.
                    // The list follows the object's key iteration order.
                    for (Iterator<?> keys = gamesObject.keys(); keys.hasNext(); ) {
                        String key = (String) keys.next();
                        JSONObject gameJson = gamesObject.getJSONObject(key);

                        GameStatsDto gameDto = new GameStatsDto();
                        gameDto.ApiId = key;

                        if (!gameJson.isNull(API_PARAMETERS.GAMES_STATUS.UNLOCKED_DIFFICULTY_RESULT_PARAMETER)) {
                            // Difficulties are cast to String before Integer.valueOf, so the
                            // server must send them as JSON strings such as "3". A JSON number
                            // would throw ClassCastException, which executeApiCall turns into
                            // ERROR.
                            gameDto.UnlockedDifficulty = Integer.valueOf((String) gameJson.get(API_PARAMETERS.GAMES_STATUS.UNLOCKED_DIFFICULTY_RESULT_PARAMETER));
                        }

                        if (!gameJson.isNull(API_PARAMETERS.GAMES_STATUS.TRAINING_DIFFICULTY_RESULT_PARAMETER)) {
                            gameDto.TrainingDifficulty = Integer.valueOf((String) gameJson.get(API_PARAMETERS.GAMES_STATUS.TRAINING_DIFFICULTY_RESULT_PARAMETER));
                        }

                        games.add(new GameStatsModel(gameDto));
                    }
                }

                // The list is stored even when empty. It is missing from the result only if the
                // reply has no data object, because the parser is then never called.
                outputData.put(API_PARAMETERS.GAMES_STATUS.GAMES_RESULT_PARAMETER, games);
            }
        }, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Requests comparison statistics for the given game ids, narrowed by the user's gender and age
     * when known. The user must be saved to the server, yet its id isn't sent and the request is
     * unsigned, since no user reaches executeApiCall.
     */
    @Override
    @Background
    public void getStats(UserModel user, List<String> gameIds, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        // gameIds is sent as a JSON array. A null list would give a null value, which
        // JSONObject.put drops, so the games key would be absent.
        inputData.put(API_PARAMETERS.GET_STATS.GAMES_PARAMETER, gameIds);

        if (!TextUtils.isEmpty(user.getGender())) {
            inputData.put(API_PARAMETERS.GET_STATS.GENDER_PARAMETER, user.getGender());
        }

        if (user.getAge() > 0) {
            inputData.put(API_PARAMETERS.GET_STATS.AGE_PARAMETER, user.getAge());
        }

        inputData.put(API_PARAMETERS.GET_STATS.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.GET_STATS.ACTION_NAME, inputData, resultData, new IResultDataParser() {
            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {
                List<GameStatsModel> gameStats = new ArrayList<GameStatsModel>();

                if (!jsonData.isNull(API_PARAMETERS.GET_STATS.STATS_RESULT_PARAMETER)) {
                    JSONArray statsArray = jsonData.getJSONArray(API_PARAMETERS.GET_STATS.STATS_RESULT_PARAMETER);

                    for (int i = 0; i < statsArray.length(); i++) {
                        JSONObject statsJson = statsArray.getJSONObject(i);
                        GameStatsDto gameStatsDto = new GameStatsDto();

                        // Every stats field is optional. game_id must be a JSON string, and max,
                        // mean, samples and std must be numeric strings, e.g. "12.5" for mean. A
                        // plain JSON number would throw ClassCastException and fail the call.
                        if (!statsJson.isNull(API_PARAMETERS.GET_STATS.GAME_ID_RESULT_PARAMETER)) {
                            gameStatsDto.ApiId = (String) statsJson.get(API_PARAMETERS.GET_STATS.GAME_ID_RESULT_PARAMETER);
                        }

                        if (!statsJson.isNull(API_PARAMETERS.GET_STATS.MAX_RESULT_PARAMETER)) {
                            gameStatsDto.Max = Integer.valueOf((String) statsJson.get(API_PARAMETERS.GET_STATS.MAX_RESULT_PARAMETER));
                        }

                        if (!statsJson.isNull(API_PARAMETERS.GET_STATS.MEAN_RESULT_PARAMETER)) {
                            gameStatsDto.Mean = Double.valueOf((String) statsJson.get(API_PARAMETERS.GET_STATS.MEAN_RESULT_PARAMETER));
                        }

                        if (!statsJson.isNull(API_PARAMETERS.GET_STATS.SAMPLES_RESULT_PARAMETER)) {
                            gameStatsDto.Samples = Integer.valueOf((String) statsJson.get(API_PARAMETERS.GET_STATS.SAMPLES_RESULT_PARAMETER));
                        }

                        if (!statsJson.isNull(API_PARAMETERS.GET_STATS.STD_RESULT_PARAMETER)) {
                            gameStatsDto.Std = Double.valueOf((String) statsJson.get(API_PARAMETERS.GET_STATS.STD_RESULT_PARAMETER));
                        }

                        gameStats.add(new GameStatsModel(gameStatsDto));
                    }
                }

                // stats, gender and age are always put into the result, with "" and 0 standing in
                // for a missing gender or age. The config entries appear only when the reply has
                // them.
                outputData.put(API_PARAMETERS.GET_STATS.STATS_RESULT_PARAMETER, gameStats);

                if (!jsonData.isNull(API_PARAMETERS.GET_STATS.GENDER_RESULT_PARAMETER)) {
                    outputData.put(API_PARAMETERS.GET_STATS.GENDER_RESULT_PARAMETER, (String) jsonData.get(API_PARAMETERS.GET_STATS.GENDER_RESULT_PARAMETER));
                } else {
                    outputData.put(API_PARAMETERS.GET_STATS.GENDER_RESULT_PARAMETER, "");
                }

                if (!jsonData.isNull(API_PARAMETERS.GET_STATS.AGE_RESULT_PARAMETER)) {
                    // Age is cast straight to Integer, so here it must be a JSON integer, unlike
                    // the string-encoded numbers inside each stats entry.
                    outputData.put(API_PARAMETERS.GET_STATS.AGE_RESULT_PARAMETER, (Integer) jsonData.get(API_PARAMETERS.GET_STATS.AGE_RESULT_PARAMETER));
                } else {
                    outputData.put(API_PARAMETERS.GET_STATS.AGE_RESULT_PARAMETER, 0);
                }

                if (!jsonData.isNull(API_PARAMETERS.GET_STATS.CONFIG_RESULT_PARAMETER)) {
                    JSONObject configJson = jsonData.getJSONObject(API_PARAMETERS.GET_STATS.CONFIG_RESULT_PARAMETER);

                    if (!configJson.isNull(API_PARAMETERS.GET_STATS.METHOD_RESULT_PARAMETER)) {
                        outputData.put(API_PARAMETERS.GET_STATS.METHOD_RESULT_PARAMETER, (String) configJson.get(API_PARAMETERS.GET_STATS.METHOD_RESULT_PARAMETER));
                    }

                    if (!configJson.isNull(API_PARAMETERS.GET_STATS.SAMPLES_RESULT_PARAMETER)) {
                        // samples from the config object is read as an Integer and stored under
                        // the same "samples" key the per-game stats use. The two live in different
                        // places: this one is at the top of the result map.
                        outputData.put(API_PARAMETERS.GET_STATS.SAMPLES_RESULT_PARAMETER, (Integer) configJson.get(API_PARAMETERS.GET_STATS.SAMPLES_RESULT_PARAMETER));
                    }
                }
            }
        });

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Unsigned query that sends a list of accounts and returns a List of UserModel under "users",
     * with the list empty when the reply has no users array.
     */
    @Override
    @Deprecated
    @Background
    public void getUserList(List<String> accounts, final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.GET_USER_LIST.ACCOUNTS_PARAMETER, accounts);

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.GET_USER_LIST.ACTION_NAME, inputData, resultData, new IResultDataParser() {
            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {
                List<UserModel> users = new ArrayList<UserModel>();

                if (!jsonData.isNull(API_PARAMETERS.GET_USER_LIST.USERS_RESULT_PARAMETER)) {
                    JSONArray userArray = jsonData.getJSONArray(API_PARAMETERS.GET_USER_LIST.USERS_RESULT_PARAMETER);

                    for (int i = 0; i < userArray.length(); i++) {
                        UserModel userModel = new UserModel();
                        users.add(userModel);
                    }
                }

                outputData.put(API_PARAMETERS.GET_USER_LIST.USERS_RESULT_PARAMETER, users);
            }
        });

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Downloads scores recorded on the server since the user's last sync, or all scores when
     * isGetAllScores is set. The request is signed with the user.
     */
    @Override
    @Background
    public void syncScores(UserModel user, boolean isGetAllScores, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        // A last_sync_utc of 0 asks for everything. Otherwise the stored value is sent as it is,
        // e.g. the server_utc a caller kept from an earlier sync.
        long lastSyncTime = isGetAllScores ? 0 : user.getLastSyncedScores();

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.SYNC_SCORES.USER_ID_PARAMETER, user.getApiId());
        inputData.put(API_PARAMETERS.SYNC_SCORES.LAST_SYNC_UTC_PARAMETER, lastSyncTime);
        inputData.put(API_PARAMETERS.SYNC_SCORES.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.SYNC_SCORES.ACTION_NAME, inputData, resultData, new IResultDataParser() {
            @Override
            public void parse(JSONObject jsonData, HashMap<String, Object> outputData) throws JSONException {

                // Unlike gamesStatus, no scores list is put when the key is absent, so callers
                // must allow "scores" to be missing from the result.
                if (jsonData.has(API_PARAMETERS.SYNC_SCORES.SCORES_RESULT_PARAMETER)) {
                    List<ScoreDto> scoreDtos = new ArrayList<ScoreDto>();

                    JSONArray scoresArray = jsonData.getJSONArray(API_PARAMETERS.SYNC_SCORES.SCORES_RESULT_PARAMETER);

                    for (int i = 0; i < scoresArray.length(); i++) {
                        // Each entry is cast to JSONObject, so a non-object entry throws
                        // ClassCastException and fails the whole call. Within an entry, each field
                        // is optional and left at the ScoreDto default when missing.
                        JSONObject scoreObject = (JSONObject) scoresArray.get(i);

                        ScoreDto scoreDto = new ScoreDto();

                        if (scoreObject.has(API_PARAMETERS.SYNC_SCORES.PLAYED_AT_UTC_RESULT_PARAMETER)) {
                            scoreDto.Timestamp = scoreObject.getInt(API_PARAMETERS.SYNC_SCORES.PLAYED_AT_UTC_RESULT_PARAMETER);
                        }

                        if (scoreObject.has(API_PARAMETERS.SYNC_SCORES.GAME_ID_RESULT_PARAMETER)) {
                            scoreDto.GameApiId = scoreObject.getString(API_PARAMETERS.SYNC_SCORES.GAME_ID_RESULT_PARAMETER);
                        }

                        if (scoreObject.has(API_PARAMETERS.SYNC_SCORES.SCORE_RESULT_PARAMETER)) {
                            scoreDto.Score = scoreObject.getInt(API_PARAMETERS.SYNC_SCORES.SCORE_RESULT_PARAMETER);
                        }
                        scoreDtos.add(scoreDto);
                    }

                    outputData.put(API_PARAMETERS.SYNC_SCORES.SCORES_RESULT_PARAMETER, scoreDtos);
                }

                if (jsonData.has(API_PARAMETERS.SYNC_SCORES.SERVER_UTC_RESULT_PARAMETER)) {
                    // The server's current time is passed through as a long when present. Callers
                    // can read it under "server_utc".
                    outputData.put(API_PARAMETERS.SYNC_SCORES.SERVER_UTC_RESULT_PARAMETER, jsonData.getLong(API_PARAMETERS.SYNC_SCORES.SERVER_UTC_RESULT_PARAMETER));
                }
            }
        }, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Uploads scores as a JSON array of objects, each with game id, score, play time, reaction
     * time and accuracy, signed with the user. scores must be non-null once the user check passes.
     */
    @Override
    @Background
    public void writeScores(final UserModel user, List<ScoreModel> scores, final IApiCallback callback) {

        if (user == null || !user.isSavedToServer()) return;

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.WRITE_SCORES.USER_ID_PARAMETER, user.getApiId());
        inputData.put(API_PARAMETERS.WRITE_SCORES.ANDROID_ID_PARAMETER, utilities.getAndroidId());

        List<HashMap<String, Object>> scoresList = new ArrayList<HashMap<String, Object>>();
        for (ScoreModel score : scores) {
            HashMap<String, Object> scoreMap = new HashMap<String, Object>();
            scoreMap.put(API_PARAMETERS.WRITE_SCORES.GAME_ID_PARAMETER, score.getGameApiId());
            scoreMap.put(API_PARAMETERS.WRITE_SCORES.SCORE_PARAMETER, score.getScore());
            scoreMap.put(API_PARAMETERS.WRITE_SCORES.PLAYED_AT_UTC_PARAMETER, score.getTimestamp());
            scoreMap.put(API_PARAMETERS.WRITE_SCORES.REACTION_TIME_PARAMETER, score.getReactionTime());
            scoreMap.put(API_PARAMETERS.WRITE_SCORES.ACCURACY_PARAMETER, score.getAccuracy());
            scoresList.add(scoreMap);
        }

        inputData.put(API_PARAMETERS.WRITE_SCORES.SCORES_PARAMETER, scoresList);

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.WRITE_SCORES.ACTION_NAME, inputData, resultData, null, user);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Unsigned request that passes an email and the Android id to the forgot_password action. The
     * reply data isn't parsed, so the callback sees only the status and any "error" entry.
     */
    @Override
    @Background
    public void forgotPassword(String email, final IApiCallback callback) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();

        HashMap<String, Object> inputData = new HashMap<String, Object>();
        inputData.put(API_PARAMETERS.GET_STATS.ANDROID_ID_PARAMETER, utilities.getAndroidId());
        inputData.put(API_PARAMETERS.FORGOT_PASSWORD.EMAIL_PARAMETER, email);

        ApiCallbackResultStatus resultStatus = executeApiCall(API_PARAMETERS.FORGOT_PASSWORD.ACTION_NAME, inputData, resultData);

        completeApiCall(callback, resultStatus, resultData);
    }

    /**
     * Runs the callback on the UI thread, after the background work is done. A null callback does
     * nothing, so a result passed here with no callback is dropped.
     */
    @UiThread
    public void completeApiCall(IApiCallback callback, ApiCallbackResultStatus resultStatus, HashMap<String, Object> resultData) {
        if (callback != null) {
            callback.onCallCompleted(resultStatus, resultData);
        }
    }

    /**
     * Unsigned call whose reply is read by the given parser.
     */
    private ApiCallbackResultStatus executeApiCall(String actionName, HashMap<String, Object> inputData,
                                                   HashMap<String, Object> outputData, IResultDataParser dataParser) {
        return executeApiCall(actionName, inputData, outputData, dataParser, null);
    }

    /**
     * Unsigned call with no parser. Only success or the error text ever reaches outputData.
     */
    private ApiCallbackResultStatus executeApiCall(String actionName, HashMap<String, Object> inputData,
                                                   HashMap<String, Object> outputData) {
        return executeApiCall(actionName, inputData, outputData, null, null);
    }

    /**
     * Sends one action and fills outputData. Steps: check the network, build the common parameters
     * and action, serialize the input map to JSON, optionally add ts_utc and sig, POST as a UTF-8
     * form, then read "success". Returns SUCCESS, ERROR or NO_CONNECTION, and never throws: every
     * exception becomes ERROR with its message under "error".
     */
    private ApiCallbackResultStatus executeApiCall(String actionName, HashMap<String, Object> inputData,
                                                   HashMap<String, Object> outputData, IResultDataParser dataParser,
                                                   UserModel signingUser) {
        // All calls lock the one shared client, so concurrent background calls wait here and the
        // server sees one request at a time.
        synchronized (httpClient) {
            ApiCallbackResultStatus status;

            try {
                // Without a network no request is made. outputData stays empty and the status is
                // NO_CONNECTION.
                if (!utilities.isNetworkConnected()) {
                    status = ApiCallbackResultStatus.NO_CONNECTION;
                } else {

                    List<NameValuePair> nameValuePairs = createApiCallDefaultParameters(actionName);

                    // The input map is serialized once, and this exact string is both sent and
                    // signed. Serializing it again could give a different key order from the
                    // HashMap and no longer match sig.
                    String dataString = getDataJSON(inputData);
                    // Request and response bodies carry passwords and API keys, so only the action is logged
                    Log.i(TAG, " Request action: " + actionName);
                    nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.DATA_PARAMETER, dataString));

                    // Only calls that pass a user are signed. newFBConnect and existingFBConnect
                    // don't check isSavedToServer, so for an unsaved user calculateSignature
                    // returns "" and sig is sent empty.
                    if (signingUser != null) {
                        // The timestamp is part of the signed string, so the same value must go
                        // into ts_utc and into calculateSignature.
                        String timeStamp = utilities.getUnixTimeStampAsString();

                        nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.TS_PARAMETER, timeStamp));
                        String signature = calculateSignature(signingUser, timeStamp, dataString);
                        nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.SIGNATURE_PARAMETER, signature));
                    }

                    HttpPost post = new HttpPost(Config.getServerRootUrl());

                    // UrlEncodedFormEntity percent-encodes names and values in UTF-8, so the
                    // JSON's braces, quotes and non-ASCII text arrive intact in the form body.
                    UrlEncodedFormEntity requestEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                    post.setEntity(requestEntity);

                    HttpResponse response = httpClient.execute(post);
                    // The whole body is read into memory as one string before parsing. A body that
                    // isn't a JSON object makes the constructor throw, which ends as ERROR.
                    String responseString = utilities.convertStreamToString(response.getEntity().getContent());

                    Log.i(TAG, "Response received for action: " + actionName);

                    JSONObject responseObject = new JSONObject(responseString);

                    // getBoolean throws when "success" is missing or not boolean-like, so a reply
                    // without it is reported as ERROR with the exception message.
                    if (responseObject.getBoolean(API_PARAMETERS.SUCCESS_RESULT_PARAMETER)) {
                        // The parser runs only when "data" is present and not null, so parsers
                        // that always put default keys leave them out when the server sends no
                        // data.
                        if (responseObject.has(API_PARAMETERS.DATA_PARAMETER) &&
                                !responseObject.isNull(API_PARAMETERS.DATA_PARAMETER)) {
                            JSONObject dataObject = responseObject.getJSONObject(API_PARAMETERS.DATA_PARAMETER);

                            if (dataParser != null) {
                                dataParser.parse(dataObject, outputData);
                            }
                        }
                        status = ApiCallbackResultStatus.SUCCESS;
                    } else {
                        // On a failure reply the server's "error" string is copied. If that key is
                        // missing, getString throws and the catch below stores the exception
                        // message under "error" instead.
                        outputData.put(API_PARAMETERS.ERROR_RESULT_PARAMETER, responseObject.getString(API_PARAMETERS.ERROR_RESULT_PARAMETER));
                        status = ApiCallbackResultStatus.ERROR;
                    }
                }
            } catch (Exception e) {
                // Catches everything: I/O failures, JSON errors, and the ClassCastException or
                // NumberFormatException a parser can throw on unexpected value types. getMessage()
                // may be null, and HashMap stores that null under "error".
                Log.e(TAG, e.getClass().toString() + "- " + e.getMessage());
                outputData.put(API_PARAMETERS.ERROR_RESULT_PARAMETER, e.getMessage());
                status = ApiCallbackResultStatus.ERROR;
            }

            return status;
        }
    }

    /**
     * MD5 of the string's bytes in the platform default charset, returned as 32 uppercase hex
     * digits. The digest is read as a positive BigInteger, and the zero padding keeps a digest
     * with leading zero bytes at full length, e.g. a leading 0x00 byte still yields "00" at the
     * front.
     */
    private static String calculateMD5(String pass) throws NoSuchAlgorithmException {
        MessageDigest m = MessageDigest.getInstance("MD5");
        byte[] data = pass.getBytes();
        m.update(data, 0, data.length);
        BigInteger i = new BigInteger(1, m.digest());

        return String.format("%1$032X", i);
    }

    /**
     * Signature is the lowercase MD5 of the user's API key, the timestamp and the data JSON joined
     * without separators, e.g. key "k", timestamp "100" and data "{}" hash the string "k100{}".
     * Returns "" for a null or unsaved user and when MD5 is unavailable.
     */
    private String calculateSignature(UserModel user, String timestamp, String data) {
        if (user == null) return "";
        if (!user.isSavedToServer()) return "";

        String stringToSign = user.getApiKey() + timestamp + data;

        String signedString = "";

        try {
            signedString = calculateMD5(stringToSign);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.getMessage());
        }

        // Lowercasing turns the uppercase hex from calculateMD5 into lowercase, and the empty
        // string from a failed digest stays "".
        return signedString.toLowerCase();
    }

    /**
     * Top-level serialization of a request's input map into the JSON text of the data field.
     */
    private String getDataJSON(HashMap<String, Object> dataDictionary) {
        return dictionary2JSONObject(dataDictionary).toString();
    }

    /**
     * Converts a List into a JSONArray, recursing into nested Lists and HashMaps so that, e.g.,
     * writeScores' list of score maps becomes an array of objects. Any other element is put as it
     * is. Only HashMap is recognised, so another Map type isn't converted here.
     */
    private JSONArray list2JSONArray(List<Object> list) throws JSONException {
        JSONArray array = new JSONArray();

        for (Object arrayObject : list) {
            // The casts are unchecked. The elements only need to be something JSONArray or the
            // recursion can handle.
            if (arrayObject instanceof List) {
                array.put(list2JSONArray((List<Object>) arrayObject));
            } else if (arrayObject instanceof HashMap) {
                array.put(dictionary2JSONObject((HashMap<String, Object>) arrayObject));
            } else {
                array.put(arrayObject);
            }
        }

        return array;
    }

    /**
     * Converts a map into a JSONObject, recursing into Lists and HashMaps. Key order follows the
     * HashMap's iteration. A value whose put throws JSONException, such as a NaN double, is
     * silently left out, and a null value puts nothing, so e.g. a null email simply produces no
     * email key.
     */
    private JSONObject dictionary2JSONObject(HashMap<String, Object> dictionary) {
        JSONObject dataObject = new JSONObject();

        for (String key : dictionary.keySet()) {

            try {
                Object data = dictionary.get(key);

                if (data instanceof List) {

                    dataObject.put(key, list2JSONArray((List<Object>) data));

                } else if (data instanceof HashMap) {

                    dataObject.put(key, dictionary2JSONObject((HashMap<String, Object>) data));

                } else {
                    dataObject.put(key, data);
                }

            } catch (JSONException je) {
                //Ignore the parameter
            }
        }

        return dataObject;
    }

    /**
     * Builds the parameters every request starts with: app version, language, time zone offset and
     * action name. When Config.isTrio() is true the version gets a "-Trio" suffix, giving
     * "2.3-Trio" instead of "2.3". The initial capacity of 2 is only a sizing hint, and the list
     * grows to hold all four plus data, ts_utc and sig.
     */
    private List<NameValuePair> createApiCallDefaultParameters(String action_name) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        if (Config.isTrio()) {
            nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.COMMON_PARAMETERS.APP_VERSION_PARAMETER, API_PARAMETERS.COMMON_PARAMETERS.APP_VERSION_PARAMETER_VALUE + "-Trio"));
        } else {
            nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.COMMON_PARAMETERS.APP_VERSION_PARAMETER, API_PARAMETERS.COMMON_PARAMETERS.APP_VERSION_PARAMETER_VALUE));
        }
        nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.COMMON_PARAMETERS.LANGUAGE_PARAMETER, API_PARAMETERS.COMMON_PARAMETERS.LANGUAGE_PARAMETER_VALUE));
        nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.COMMON_PARAMETERS.TIMEZONE_OFFSET_PARAMETER, API_PARAMETERS.COMMON_PARAMETERS.TIMEZONE_OFFSET_PARAMETER_VALUE));
        nameValuePairs.add(new BasicNameValuePair(API_PARAMETERS.COMMON_PARAMETERS.ACTION_PARAMETER, action_name));

        return nameValuePairs;
    }

    /**
     * Joins the pairs in list order as name=value separated by "&", with names and values inserted
     * as they are, e.g. action=x and data={} give "action=x&data={}". The result is set as the
     * POST body with a form Content-Type header.
     */
    private void nameValuePairs2StringEntity(List<NameValuePair> nameValuePairs, HttpPost post) throws UnsupportedEncodingException {

        String postParameters = "";
        int index = 0;
        for (NameValuePair pair : nameValuePairs) {
            if (index > 0) {
                postParameters += "&";
            }
            postParameters += pair.getName() + "=" + pair.getValue();
            index++;
        }

        HttpEntity requestEntity = new StringEntity(postParameters);

        post.setEntity(requestEntity);

        post.addHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Wire names shared by requests and replies, grouped by action. Each group holds the action
     * name, its request keys and the reply keys its parser reads, and several groups repeat the
     * same string, e.g. "android_id".
     */
    public final static class API_PARAMETERS {
        /**
         * Top-level form fields added by executeApiCall: ts_utc and sig go only on signed calls,
         * while data carries the input map as JSON.
         */
        public final static String TS_PARAMETER = "ts_utc";
        public final static String DATA_PARAMETER = "data";
        public final static String SIGNATURE_PARAMETER = "sig";

        /**
         * Keys of the top-level reply object. "error" is also the result-map key callers check for
         * a failure message.
         */
        public final static String SUCCESS_RESULT_PARAMETER = "success";
        public final static String ERROR_RESULT_PARAMETER = "error";

        /**
         * Keys inside the error object that the login calls can find within "data", reused as
         * result-map keys for the copied message and id.
         */
        public final static String ERROR_MESSAGE_PARAMETER = "message";
        public final static String ERROR_ID_PARAMETER = "id";

        /**
         * Values sent with every request by createApiCallDefaultParameters, all fixed strings
         * apart from the action name.
         */
        public final static class COMMON_PARAMETERS {
            public final static String APP_VERSION_PARAMETER = "app_version";
            public final static String APP_VERSION_PARAMETER_VALUE = "2.3";

            public final static String LANGUAGE_PARAMETER = "lang";
            public final static String LANGUAGE_PARAMETER_VALUE = "EN";

            public final static String TIMEZONE_OFFSET_PARAMETER = "tz_offset";
            public final static String TIMEZONE_OFFSET_PARAMETER_VALUE = "2.0";

            public final static String ACTION_PARAMETER = "action";
        }

        public final static class FIRST_RUN {
            public final static String ACTION_NAME = "first_run";

            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String PUSH_TOKEN_PARAMETER = "push_token";
            public final static String DEVICE_PARAMETER = "device";
        }

        public final static class UPDATE_PUSH_TOKEN {
            public final static String ACTION_NAME = "update_push_token";

            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String PUSH_TOKEN_PARAMETER = "push_token";
        }

        public final static class APP_UPDATED {
            public final static String ACTION_NAME = "app_updated";

            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String PUSH_TOKEN_PARAMETER = "push_token";
            public final static String DEVICE_PARAMETER = "device";
        }

        public final static class APP_STARTED {
            public final static String ACTION_NAME = "app_started";

            public final static String USER_ID_PARAMETER = "user_id";
            public final static String CURRENT_SESSION_PARAMETER = "current_session";
            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String SHOW_SPLASH = "show_splash";
            public final static String TRAINING_SESSION_LEFT_PARAMETER = "training_sessions_left";

            public final static String SALE_RESULT_PARAMETER = "sale";
            public final static String SALE_SKU_RESULT_PARAMETER = "sku";
            public final static String SALE_MONTHS_RESULT_PARAMETER = "months";
            public final static String SALE_HOURS_RESULT_PARAMETER = "hours";
            public final static String ADD_TRAINING_SESSIONS_RESULT_PARAMETER = "add_training_sessions";
        }

        public final static class CREATE_GUEST_USER {
            public final static String ACTION_NAME = "create_guest";

            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String USER_ID_RESULT_PARAMETER = "user_id";
            public final static String API_KEY_RESULT_PARAMETER = "api_key";
        }

        /**
         * Keys for the login call behind existingFBConnect. newFBConnect also takes API_KEY from
         * this group.
         */
        public final static class FB_CONNECT {
            public final static String ACTION_NAME = "login_user";

            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String EMAIL_PARAMETER = "email";
            public final static String PASSWORD_PARAMETER = "password";
            public final static String ID_PARAMETER = "user_id";
            public final static String API_KEY = "api_key";
        }

        /**
         * Keys for the set_login call behind newFBConnect. Its reply id is read under USER_ID,
         * "user_id".
         */
        public final static class NEW_FB_CONNECT {
            public final static String ACTION_NAME = "set_login";

            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String EMAIL_PARAMETER = "email";
            public final static String PASSWORD_PARAMETER = "password";
            public final static String ID_PARAMETER = "id";
            public final static String USER_ID = "user_id";
        }

        public final static class UPDATE_INFO {
            public final static String ACTION_NAME = "update_info";

            public final static String USER_ID_PARAMETER = "user_id";
            public final static String NAME_PARAMETER = "name";
            public final static String AGE_PARAMETER = "age";
            public final static String GENDER_PARAMETER = "gender";
            public final static String EMAIL_PARAMETER = "email";
            public final static String CONDITIONS_PARAMETER = "conditions";
            public final static String CURRENT_SESSION_PARAMETER = "current_session";
        }

        public final static class UPDATE_SUBSCRIPTION {
            public final static String ACTION_NAME = "update_subscription";

            public final static String USER_ID_PARAMETER = "user_id";
            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String EXPIRY_PARAMETER = "expiry";
            public final static String SKU_PARAMETER = "sku";
            public final static String RECURRING_PERIOD_PARAMETER = "recurring_period";
            public final static String PURCHASE_TOKEN_PARAMETER = "purchase_token";
            public final static String ORDER_ID_PARAMETER = "order_id";
            public final static String DATA_SIGNATURE_PARAMETER = "data_signature";
        }

        /**
         * Subscription states from user_status. userStatus grants access only when the status
         * equals ACTIVE, and any other value leaves the expiration at 0.
         */
        public final static class SUBSCRIPTION_STATUS {
            public final static String ACTIVE = "ACTIVE";
            public final static String EXPIRED = "EXPIRED";
        }

        public final static class USER_STATUS {
            public final static String ACTION_NAME = "user_status";

            public final static String USER_ID_PARAMETER = "user_id";
            public final static String ANDROID_ID_PARAMETER = "android_id";
            /**
             * Key of the parsed UserModel in the result map. It is set by the client, not sent by
             * the server.
             */
            public final static String SERVER_USER_KEY = "server_user";
            public final static String USER_RESULT_PARAMETER = "user";
            public final static String EMAIL_RESULT_PARAMETER = "email";
            public final static String SUBSCRIPTION_RESULT_PARAMETER = "subscription";
            public final static String SUBSCRIPTION_STATUS_RESULT_PARAMETER = "status";
            public final static String SUBSCRIPTION_EXPIRY_RESULT_PARAMETER = "expiry";
            public final static String INFO_RESULT_PARAMETER = "info";
            public final static String NAME_RESULT_PARAMETER = "name";
            public final static String AGE_RESULT_PARAMETER = "age";
            public final static String GENDER_RESULT_PARAMETER = "gender";
            public final static String TRAINING_RESULT_PARAMETER = "training";
            public final static String CURRENT_SESSION_RESULT_PARAMETER = "current_session";
            public final static String FREE_SESSIONS_LEFT_RESULT_PARAMETER = "free_sessions_left";
            public final static String CONDITIONS_RESULT_PARAMETER = "conditions";
        }

        public final static class GAMES_STATUS {
            public final static String ACTION_NAME = "games_status";

            public final static String USER_ID_PARAMETER = "user_id";
            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String GAMES_RESULT_PARAMETER = "games";
            public final static String UNLOCKED_DIFFICULTY_RESULT_PARAMETER = "unlocked_difficulty";
            public final static String TRAINING_DIFFICULTY_RESULT_PARAMETER = "training_difficulty";
        }

        public final static class UPDATE_GAMES {
            public final static String ACTION_NAME = "update_games";

            public final static String USER_ID_PARAMETER = "user_id";
            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String GAMES_PARAMETER = "games";
            public final static String UNLOCKED_DIFFICULTY_PARAMETER = "unlocked_difficulty";
            public final static String TRAINING_DIFFICULTY_PARAMETER = "training_difficulty";
        }

        public final static class GET_STATS {
            public final static String ACTION_NAME = "get_stats";

            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String GAMES_PARAMETER = "games";
            public final static String GENDER_PARAMETER = "gender";
            public final static String AGE_PARAMETER = "age";

            public final static String STATS_RESULT_PARAMETER = "stats";
            public final static String GAME_ID_RESULT_PARAMETER = "game_id";
            public final static String MAX_RESULT_PARAMETER = "max";
            public final static String MEAN_RESULT_PARAMETER = "mean";
            public final static String SAMPLES_RESULT_PARAMETER = "samples";
            public final static String STD_RESULT_PARAMETER = "std";
            public final static String GENDER_RESULT_PARAMETER = "gender";
            public final static String AGE_RESULT_PARAMETER = "age";
            public final static String CONFIG_RESULT_PARAMETER = "config";
            public final static String METHOD_RESULT_PARAMETER = "method";
        }

        public final static class GET_USER_LIST {
            public final static String ACTION_NAME = "get_user_list";

            public final static String ACCOUNTS_PARAMETER = "accounts";
            public final static String USERS_RESULT_PARAMETER = "users";
        }

        public final static class WRITE_SCORES {
            public final static String ACTION_NAME = "write_score";

            public final static String USER_ID_PARAMETER = "user_id";
            public final static String ANDROID_ID_PARAMETER = "android_id";
            public final static String SCORES_PARAMETER = "scores";

            public final static String GAME_ID_PARAMETER = "game_id";
            public final static String SCORE_PARAMETER = "score";
            public final static String PLAYED_AT_UTC_PARAMETER = "played_at_utc";
            public final static String REACTION_TIME_PARAMETER = "reaction_time";
            public final static String ACCURACY_PARAMETER = "accuracy";
        }

        public final static class SYNC_SCORES {
            public final static String ACTION_NAME = "sync_scores";

            public final static String USER_ID_PARAMETER = "user_id";
            /**
             * Epoch value the server compares against. 0 asks for every score.
             */
            public final static String LAST_SYNC_UTC_PARAMETER = "last_sync_utc";
            /**
             * Server clock value in the sync reply, passed to the callback as a long under this
             * key.
             */
            public final static String SERVER_UTC_RESULT_PARAMETER = "server_utc";
            public final static String SCORES_RESULT_PARAMETER = "scores";
            public final static String GAME_ID_RESULT_PARAMETER = "game_id";
            public final static String SCORE_RESULT_PARAMETER = "score";
            public final static String PLAYED_AT_UTC_RESULT_PARAMETER = "played_at_utc";
            public final static String FRIENDLY_RESULT_PARAMETER = "friendly";
            public final static String ANDROID_ID_PARAMETER = "android_id";
        }

        public final static class FORGOT_PASSWORD {
            public final static String ACTION_NAME = "forgot_password";

            public final static String EMAIL_PARAMETER = "email";
        }
    }
}
