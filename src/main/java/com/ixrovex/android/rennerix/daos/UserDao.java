/*
 * Keeps users in the local database, tracks which one is current through preferences, and
 * registers them with the server. save inserts or updates a row, gives a new user default
 * statistics, and can post a ServerSyncRunnable 2000 ms later. That runnable either updates the
 * user's info on the server or requests a guest account for them. When the guest call succeeds,
 * the server id and key are stored on the user, first-run offers may be fetched, and the user is
 * saved again and made current. The Facebook methods first create a guest account when given no
 * user, then connect it. The static isFirstRun flag decides whether the app-start call is made.
 */
package com.ixrovex.android.rennerix.daos;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.api.RennerixServer;
import com.ixrovex.android.rennerix.api.IRennerixApi;
import com.ixrovex.android.rennerix.db.GameStatsSql_;
import com.ixrovex.android.rennerix.db.UserSql;
import com.ixrovex.android.rennerix.dtos.GameStatsDto;
import com.ixrovex.android.rennerix.dtos.SaleOfferDto;
import com.ixrovex.android.rennerix.dtos.UserDto;
import com.ixrovex.android.rennerix.models.SaleOfferModel;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.Game;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton scope: UserDao_ keeps one static instance and assigns the injected fields below.
 */
@EBean(scope = Scope.Singleton)
public class UserDao {
    @RootContext
    public Context context;

    @Pref
    public IRennerixPreferences_ prefs;

    @Bean
    public Utilities utilities;

    @Bean(RennerixServer.class)
    public IRennerixApi rennerixServer;

    @Bean
    public UserSql userDb;

    @Bean
    public SaleOfferDao saleOfferDao;

    /**
     * Keeps a second guest-user request from starting while one is in flight. It is reset when the
     * call completes, whatever its status, so a later sync can try again.
     */
    private boolean isCreatingUser = false;

    /**
     * Static, so it is shared by every instance and only changes through setFirstRun;
     * firstRunGetSales reads it and never clears it.
     */
    private static boolean isFirstRun = false;

    public static final String TAG = UserDao.class.getSimpleName();

    /**
     * Asks the server for a guest account for a user that has no server credentials yet, and does
     * nothing if such a request is already pending. The work happens in the callback: credentials
     * are copied onto the model, first-run offers are requested, and the user is saved with sync
     * and made current.
     */
    private void createGuestUser(final UserModel newUser) {
        if (!isCreatingUser) {
            isCreatingUser = true;

            rennerixServer.createGuestUser(new IRennerixApi.IApiCallback() {
                @Override
                public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, final HashMap<String, Object> data) {
                    isCreatingUser = false;

                    // A NO_CONNECTION result leaves the user without credentials, so a later save
                    // with sync posts another ServerSyncRunnable that tries again.
                    if (status == IRennerixApi.ApiCallbackResultStatus.NO_CONNECTION) return;

                    if (status == IRennerixApi.ApiCallbackResultStatus.ERROR &&
                            data.containsKey("error")) {
                        Log.e(TAG, (String) data.get("error"));
                        return;
                    }

                    // A missing key leaves that field of the model unchanged; the casts expect an
                    // Integer id and a String key.
                    if (data.containsKey("user_id")) {
                        newUser.setApiId((Integer) data.get("user_id"));
                    }

                    if (data.containsKey("api_key")) {
                        newUser.setApiKey((String) data.get("api_key"));
                    }

                    firstRunGetSales(newUser);

                    // Saving with sync true again posts a delayed ServerSyncRunnable; the user now
                    // has server credentials, so that run should update info instead of creating
                    // another guest.
                    save(newUser, true);
                    setCurrentUser(newUser);
                }
            });

        }
    }

    /**
     * With a null user, a guest account is created, saved and made current, and only then is
     * existingFBConnect called on it. With a user given, that user is connected at once. Either
     * way the callback finally receives the existingFBConnect result.
     */
    public void loginFBConnect(UserModel user, final String email, final String password, final IRennerixApi.IApiCallback callback) {

        if (user == null) {
            final UserModel newUser = new UserModel();

            rennerixServer.createGuestUser(new IRennerixApi.IApiCallback() {
                @Override
                public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, final HashMap<String, Object> data) {

                    // On failure the status is passed to the callback and no user is saved or
                    // connected.
                    if (status != IRennerixApi.ApiCallbackResultStatus.SUCCESS) {
                        if (callback != null) callback.onCallCompleted(status, data);
                        return;
                    }

                    if (data.containsKey("user_id")) {
                        newUser.setApiId((Integer) data.get("user_id"));
                    }

                    if (data.containsKey("api_key")) {
                        newUser.setApiKey((String) data.get("api_key"));
                    }

                    firstRunGetSales(newUser);

                    save(newUser, true);
                    setCurrentUser(newUser);

                    rennerixServer.existingFBConnect(newUser, email, password, callback);
                }
            });
        }
        else {
            rennerixServer.existingFBConnect(user, email, password, callback);
        }
    }

    /**
     * Follows the same steps as loginFBConnect, but it ends in newFBConnect.
     */
    public void createFBUser(UserModel user, final String email, final String password, final IRennerixApi.IApiCallback callback) {
        if (user == null) {
            final UserModel newUser = new UserModel();

            rennerixServer.createGuestUser(new IRennerixApi.IApiCallback() {
                @Override
                public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, final HashMap<String, Object> data) {

                    if (status != IRennerixApi.ApiCallbackResultStatus.SUCCESS) {
                        if (callback != null) callback.onCallCompleted(status, data);
                        return;
                    }

                    if (data.containsKey("user_id")) {
                        newUser.setApiId((Integer) data.get("user_id"));
                    }

                    if (data.containsKey("api_key")) {
                        newUser.setApiKey((String) data.get("api_key"));
                    }

                    firstRunGetSales(newUser);

                    save(newUser, true);
                    setCurrentUser(newUser);

                    rennerixServer.newFBConnect(newUser, email, password, callback);
                }
            });

        }
        else {
            rennerixServer.newFBConnect(user, email, password, callback);
        }
    }

    /**
     * Calls appStarted only while the static first-run flag is set; firstRunAppStarted stores any
     * sale offer and extra training sessions it returns.
     */
    public void firstRunGetSales(UserModel newUser) {

        if (isFirstRun) {

            rennerixServer.appStarted(newUser, new firstRunAppStarted());
        }
    }

    public void forgotPassword(final String email, final IRennerixApi.IApiCallback callback) {
        rennerixServer.forgotPassword(email, callback);
    }

    private void updateInfoOnServer(UserModel user)
    {
        rennerixServer.updateInfo(user, null); // Todo Handle error
    }

    public void getUserStatusFromServer(UserModel user, IRennerixApi.IApiCallback callback)
    {
        rennerixServer.userStatus(user, callback);
    }

    private void getGamesStatusFromServer(UserModel user)
    {
        rennerixServer.gamesStatus(user, null);
    }

    /**
     * Builds a new model from the row userDb.insert returns; callers that need it must use the
     * return value.
     */
    public UserModel insert(UserModel user) {
       return new UserModel(userDb.insert(user.getDataObject()));
    }

    public int update(UserModel user) {
        return userDb.update(user.getDataObject());
    }

    /**
     * Fills in a default name first, then updates the row if the user is already stored, or
     * inserts it and seeds default statistics.
     */
    public void save(UserModel user, boolean syncToServer) {
        generateDefaultUsernameIfEmpty(user);

        if (user.isSavedToDb()) {
            update(user);
        }
        else {
            insert(user);

            generateDefaultStatsDataForUser(user);
        }

        if (syncToServer) {
            // A Handler created this way binds to the calling thread's Looper, so a save with sync
            // must run on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new ServerSyncRunnable(user, this), 2000);
        }

        // Account state is saved on every call, unlike delete, where a flag decides it.
        AccountDao_.getInstance_(context).saveAccountsState();
    }

    /**
     * Sets the calculation defaults from the user's own age and gender and saves them without
     * sync. It then inserts one GameStatsDto per game from listFromXml, with difficulties at 0 and
     * the mean, std, max and sample count taken from the game.
     */
    public void generateDefaultStatsDataForUser(UserModel user) {
        user.setFbiCalculationMethod(StatisticsModel.DEFAULT_CALCULATION_METHOD.toString());
        user.setFbiCalculationNoSamples(StatisticsModel.DEFAULT_NO_SAMPLES);
        user.setFbiCalculationAge(user.getAge());
        user.setFbiCalculationGender(user.getGender());

        save(user, false);

        List<Game> games = GameDao_.getInstance_(context).listFromXml();

        for (Game game : games) {
            final GameStatsDto gameStats = new GameStatsDto();
            gameStats.ApiId = game.getApiGameId();
            gameStats.UserId = user.getId();
            gameStats.UnlockedDifficulty = 0;
            gameStats.TrainingDifficulty = 0;
            gameStats.Mean = game.getMean();
            gameStats.Std = game.getStd();
            gameStats.Max = game.getMax();
            gameStats.Samples = game.getSamples();

            GameStatsSql_.getInstance_(context).insert(gameStats);
        }
    }

    /**
     * Does nothing for a user that has no row yet.
     */
    public void updateStatsData(UserModel user) {
        if (user.isSavedToDb()) {
            userDb.updateStatsData(user.getDataObject());
        }
    }

    /**
     * Like updateStatsData, this only writes for a user already stored.
     */
    public void updateLastSyncedScores(UserModel user) {
        if (user.isSavedToDb()) {
            userDb.updateLastSyncedScores(user.getDataObject());
        }
    }

    /**
     * Returns null when no row has that id.
     */
    public UserModel get(long id) {
        UserDto userDto =  userDb.get(id);
        return userDto == null ? null : new UserModel(userDto);
    }

    public UserModel getByApiId(int id) {
        UserDto userDto =  userDb.getByApiId(id);
        return userDto == null ? null : new UserModel(userDto);
    }

    public List<UserModel> list() {
        return UserModel.toList(userDb.list());
    }

    public List<UserModel> listOrderedByAccount() {

        return UserModel.toList(userDb.listOrderedByAccount());
    }

    public List<UserModel> listByAccount(String account) {
        return UserModel.toList(userDb.listByAccount(account));
    }

    @Deprecated
    public void listFromServer(List<String> accounts, final IRennerixApi.IApiCallback callback) {
    }

    public int userCount() {
        return userDb.count();
    }

    /**
     * The flag only controls whether account state is saved afterwards; the row is deleted either
     * way.
     */
    public void delete(UserModel user, boolean syncToGoogleCloud) {
        userDb.delete(user.getDataObject());

        if (syncToGoogleCloud) {
            AccountDao_.getInstance_(context).saveAccountsState();
        }
    }

    public UserModel getCurrentUser() {

        UserModel currentUser = null;
        // An unset preference reads as -1, so any negative id gives null. A stored id with no
        // matching row also gives null, through get.
        long currentUserId = prefs.currentUserId().getOr(-1L);

        if (currentUserId > -1) {
            currentUser = get(currentUserId);
        }

        return currentUser;
    }

    /**
     * Writes the id to preferences first, then refreshes the model's statistics and fires the
     * tracking event for a user switch.
     */
    public void setCurrentUser(UserModel userModel) {
        prefs.edit().currentUserId().put(userModel.getId()).apply();

        userModel.updateStatistics(false);

        Tracking.getInstance().fireSwitchUserEvent();
    }

    public boolean isCurrentUser(UserModel userModel) {
        UserModel currentUser = getCurrentUser();
        // Users match by id, not by reference; a null on either side gives false.
        return currentUser != null && userModel != null && userModel.getId() == currentUser.getId();
    }

    private void generateDefaultUsernameIfEmpty(UserModel user) {
        if (user.getName() == null || user.getName().equals("")) {
            String newUserName = RennerixApp.getContext().getResources().getString(R.string.default_user_name);
            // The count is taken before save inserts the row. For example, with 3 users already
            // stored, the name becomes the localized default name followed by " 3".
            newUserName += " " + String.valueOf(userCount());
            user.setName(newUserName);
        }
    }

    /**
     * Handles the app-start response only on SUCCESS. A "sale" map becomes an offer for its
     * product id, and "add_training_sessions" is added to the stored total; a missing key skips
     * that part.
     */
    private class firstRunAppStarted implements IRennerixApi.IApiCallback {

        @Override
        public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, HashMap<String, Object> data) {
            if (status == IRennerixApi.ApiCallbackResultStatus.SUCCESS) {
                if (data.containsKey("sale")) {
                    HashMap<String, Object> salesData = (HashMap<String, Object>)data.get("sale");

                    SaleOfferDto offerData = new SaleOfferDto();

                    offerData.ProductId = (String)salesData.get("sku");
                    offerData.ExtraMonths = (Integer)salesData.get("months");

                    int validHours = (Integer)salesData.get("hours");
                    offerData.ValidHours = validHours;

                    Calendar calendar = Calendar.getInstance();
                    // Expiry is counted from the phone's clock when the response arrives. For
                    // example, hours = 48 at 10:00 gives an expiration two days later at 10:00,
                    // stored in milliseconds.
                    calendar.add(Calendar.HOUR, validHours);
                    offerData.ExpirationTime = calendar.getTimeInMillis();

                    SaleOfferModel saleOffer = new SaleOfferModel(offerData);

                    saleOfferDao.insertOrReplaceByProductId(saleOffer);
                }

                if (data.containsKey("add_training_sessions")) {
                    int addTrainingSession = (Integer) data.get("add_training_sessions");

                    int addedTrainingSessions = prefs.addedTrainingSessions().getOr(0);

                    // Adds to the running total instead of replacing it: a stored 2 plus a server
                    // value of 3 gives 5.
                    prefs.edit().addedTrainingSessions().put(addedTrainingSessions + addTrainingSession).apply();
                }
            }
        }
    }

    /**
     * Checks isSavedToServer when it runs, not when it is posted, so a user who received
     * credentials during the 2000 ms delay gets an update instead of a second guest request.
     */
    public class ServerSyncRunnable implements Runnable {

        private UserModel user;
        private UserDao userDao;

        public ServerSyncRunnable(UserModel user, UserDao userDao) {
            this.user = user;
            this.userDao = userDao;
        }

        @Override
        public void run() {
            if (user.isSavedToServer()) {
                userDao.updateInfoOnServer(user);
            } else {
                userDao.createGuestUser(user);
            }
        }
    }

    /**
     * Copies the input list, adding the first user of each new account a second time.
     */
    public static List<UserModel> groupByAccount(List<UserModel> inputUsers) {
        List<UserModel> users = new ArrayList<UserModel>();

        int index = 0;
        for (UserModel user : inputUsers) {
            users.add(user);

            // Example: accounts A, A, B give A, A, A, B, B. The index == 0 test covers the first
            // user, which has no predecessor. Only neighbours are compared, so the input should be
            // sorted by account, as listOrderedByAccount returns it.
            if (index == 0 || !user.getAccount().equals(inputUsers.get(index-1).getAccount())) {
                // add space
                users.add(user);
            }

            index += 1;
        }

        return users;
    }

    /**
     * Clears the Facebook email and connected flag on every stored user whose Facebook email
     * equals fbEmail, and updates each row; no user is deleted.
     */
    public void removeDuplicateFBConnections(String fbEmail) {
        List<UserModel> users = list();

        for (UserModel user : users) {
            if (user.getFBEmail().equals(fbEmail)) {
                user.setFBEmail("");
                user.setIsFBConnected(false);

                update(user);
            }
        }
    }

    public static void setFirstRun(boolean isFirstRun) {
        UserDao.isFirstRun = isFirstRun;
    }

    public static boolean isFirstRun() {
        return isFirstRun;
    }
}
