/*
 * Keeps locally stored users in step with per-Google-account cloud state held in one app state
 * slot, in the record format "apiId|name|apiKey#". initAndLoadAccountsState builds one GameHelper
 * per Google account on the device, keeps them in gameHelpers keyed by account name and starts
 * sign-in. On success it loads the slot, upserts users, fetches their server status and detaches
 * local users missing from the cloud. saveAccountsState writes the same format back for signed-in
 * helpers. It and the lifecycle forwarders do nothing until initAndLoadAccountsState has created
 * the map.
 */
package com.ixrovex.android.rennerix.daos;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.api.IRennerixApi;
import com.ixrovex.android.rennerix.models.AccountModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.GameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton bean; the generated AccountDao_ subclass supplies the instance, wires userDao and
 * gameDao, and reroutes the two fire methods through a Handler.
 */
@EBean(scope = Scope.Singleton)
public class AccountDao {

    /**
     * Can be called many times for one load: onAccountsUpdated once per user whose server fetch
     * succeeds and once per account with empty state; onSyncFailed once per account whose sign-in
     * or state load fails.
     */
    public interface IAccountsUpdated {
        void onAccountsUpdated();
        void onSyncFailed();
    }

    private static final String TAG = AccountDao.class.getSimpleName();

    /**
     * The same slot is used for loadState, resolveState and updateState, so what saveAccountsState
     * writes is exactly what the loader reads back.
     */
    private static final int GOOGLE_PLAY_SERVICES_SLOT = 0;

    @Bean
    public UserDao userDao;

    @Bean
    public GameDao gameDao;

    /**
     * Null until initAndLoadAccountsState runs, and replaced with a fresh map on every call, so
     * helpers from an earlier call are no longer reached by the lifecycle forwarders.
     */
    private HashMap<String, GameHelper> gameHelpers;

    private static String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Returns one model per account of type "com.google", in AccountManager's order, with only the
     * name set; an empty list when the device has no such account.
     */
    public List<AccountModel> listGoogleAccounts() {
        List<AccountModel> googleAccounts = new ArrayList<AccountModel>();
        AccountManager accountManager = AccountManager.get(RennerixApp.getContext());
        Account[] accounts = accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE);

        for (Account account : accounts) {
            AccountModel googleAccount = new AccountModel();
            googleAccount.setName(account.name);
            googleAccounts.add(googleAccount);
        }

        return googleAccounts;
    }

    /**
     * Example: server-saved users (7, "ann", "k1") and (9, "bob", "k2") serialize to
     * "7|ann|k1#9|bob|k2#". With no such users an empty byte array is written, which the loader
     * treats as "no current state".
     */
    public void saveAccountsState() {
        List<AccountModel> accounts = listGoogleAccounts();

        for (AccountModel account : accounts) {
            String accountName = account.getName();
            // Accounts added to the device after initAndLoadAccountsState have no helper and are
            // only logged.
            if (gameHelpers != null && gameHelpers.containsKey(accountName)) {
                GameHelper gameHelper = gameHelpers.get(accountName);

                if (gameHelper == null) {
                    Log.i(TAG, "Saving state... Helper null for account " + accountName);
                    continue;
                }
                if (!gameHelper.isSignedIn()) {
                    Log.i(TAG, "Saving state... Helper not signed in for account " + accountName);
                    continue;
                }

                Log.i(TAG, "Saving state... Signed in for account " + accountName);

                List<UserModel> users = userDao.listByAccount(accountName);
                StringBuilder builder = new StringBuilder();

                for (UserModel user : users) {
                    // Users not yet saved to the server are left out, because the loader keys
                    // records by api id.
                    if (user.isSavedToServer()) {
                        String name = user.getName();
                        String apiKey = user.getApiKey();
                        int apiId = user.getApiId();

                        //append user data: id|name|apikey#
                        builder.append(apiId);
                        builder.append("|");
                        builder.append(name);
                        builder.append("|");
                        builder.append(apiKey);
                        builder.append("#");
                    }
                }

                String accountStateString = builder.toString();
                // Encoded with the platform default charset, matching the new String(data) decode
                // in onStateLoaded.
                byte[] accountStateBytes = accountStateString.getBytes();

                AppStateClient appStateClient = gameHelper.getAppStateClient();

                // When the client is not connected the state is not written anywhere; the call
                // just logs and moves on.
                if (appStateClient != null && appStateClient.isConnected()) {
                    appStateClient.updateState(GOOGLE_PLAY_SERVICES_SLOT, accountStateBytes);
                    Log.i(TAG, "Saving state for account " + accountName);
                } else {
                    Log.i(TAG, "Saving state... Client not connected for account " + accountName);
                }
            } else {
                Log.i(TAG, "Saving state... No helper for account " + accountName);
            }
        }
    }

    /**
     * A null callback is ignored. In AccountDao_ the call is posted to its Handler, so callers on
     * any thread reach the listener on that Handler's thread.
     */
    @UiThread
    public void fireSyncSucceededCallback(IAccountsUpdated callback) {
        if (callback != null)
            callback.onAccountsUpdated();
    }

    @UiThread
    public void fireSyncFailedCallback(IAccountsUpdated callback) {
        if (callback != null)
            callback.onSyncFailed();
    }

    /**
     * Loads without syncing scores or statistics and without reporting the outcome.
     */
    public void initAndLoadAccountsState(Activity activity) {
        initAndLoadAccountsState(activity, false, null);
    }

    /**
     * Signs in every Google account, loads its cloud state and updates the
     * local users from it and from the server.
     */
    public void initAndLoadAccountsState(final Activity activity, final boolean syncStats, final IAccountsUpdated callback) {
        // Reset before the loop, so the map only holds helpers for accounts present now.
        gameHelpers = new HashMap<String, GameHelper>();

        List<AccountModel> accounts = listGoogleAccounts();

        for (AccountModel accountModel : accounts) {
            final String accountName = accountModel.getName();
            // Each account gets its own helper, set up below with CLIENT_APPSTATE and the account
            // name, so its sign-in and state client are tied to that account.
            final GameHelper gameHelper = new GameHelper(activity);

            gameHelper.setup(new GameHelper.GameHelperListener() {
                                 @Override public void onSignInFailed() {

                                     Log.i(TAG, "Sign in to google play services failed for account " + accountName);
                                     // Fired per failing account, so with several accounts the
                                     // callback can see both failures and successes from one call.
                                     fireSyncFailedCallback(callback);
                                 }

                                 @Override public void onSignInSucceeded() {
                                     Log.i(TAG, "Signed in to google play services with account " + accountName);

                                     final AppStateClient client = gameHelper.getAppStateClient();
                                     // If the client is missing or not connected after sign-in, no
                                     // state is loaded and no callback fires for this account.
                                     if (client != null && client.isConnected()) {
                                         client.loadState(new OnStateLoadedListener() {
                                             @Override
                                             public void onStateConflict(int stateKey, String ver, byte[] localData, byte[] serverData) {
                                                 String localString = new String(localData);
                                                 String serverString = new String(serverData);

                                                 Log.e(TAG, "State conflict detected for account: " + accountName);

                                                 // the server copy wins
                                                 String accountStateString = localString + serverString;

                                                 // Resolves by writing the server bytes back as the
                                                 // agreed version, and passes this same listener, so
                                                 // whatever the client reports after resolving is
                                                 // handled by the methods here.
                                                 client.resolveState(this, GOOGLE_PLAY_SERVICES_SLOT, ver, serverString.getBytes());
                                             }

                                             @Override
                                             public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
                                                 // Only STATUS_OK with non-empty data leads to
                                                 // parsing; OK with no data counts as success, and
                                                 // every other status fails.
                                                 if (statusCode == AppStateClient.STATUS_OK) {
                                                     // Successfully loaded data from App State API
                                                     if (data != null && data.length > 0) {
                                                         String accountStateString = new String(data);

                                                         if (accountStateString != null && !accountStateString.equals("")) {
                                                             // Api ids seen in this load; it drops repeated
                                                             // records for one id, where the first wins, and
                                                             // later decides which local users stay attached.
                                                             List<Integer> apiIdsForAccount = new ArrayList<Integer>();

                                                             //subdivide by user first
                                                             String[] userStrings = accountStateString.split("#");

                                                             // split drops trailing empty strings, so
                                                             // "7|ann|k1#9|bob|k2#" yields ["7|ann|k1",
                                                             // "9|bob|k2"] with no empty last record.
                                                             for (String userString : userStrings) {
                                                                 //split by part
                                                                 String[] userStringParts = userString.split("\\|");

                                                                 // Records with fewer than three fields are skipped
                                                                 // and extra fields are ignored. A non-numeric first
                                                                 // field makes Integer.valueOf throw
                                                                 // NumberFormatException out of this callback.
                                                                 if (userStringParts.length >= 3) {
                                                                     int userApId = Integer.valueOf(userStringParts[0]);
                                                                     String userName = userStringParts[1];
                                                                     String userApiKey = userStringParts[2];

                                                                     if (!apiIdsForAccount.contains(userApId)) {
                                                                         apiIdsForAccount.add(userApId);

                                                                         //save user to database based on api id
                                                                         UserModel user = userDao.getByApiId(userApId);

                                                                         if (user == null) {
                                                                             user = new UserModel();
                                                                         }

                                                                         // a known test user name stops the import
                                                                         if (userName.equals("demotest")
                                                                                 || userName.equals("demouser")
                                                                                 || userName.equals("hhh")
                                                                                 || userName.equals("jj")
                                                                                 || userName.equals("hj")
                                                                                 || userName.equals("bh")
                                                                                 || userName.equals("testor")
                                                                                 || userName.equals("derp1")
                                                                                 || userName.equals("test")) {
                                                                             // break leaves the whole record loop after this id
                                                                             // was already added, so this id stays attached while
                                                                             // users in later records are absent from the list
                                                                             // and get detached below.
                                                                             break;
                                                                         }

                                                                         // The cloud values overwrite the local ones and are
                                                                         // saved before the server call, so the user exists
                                                                         // locally even if that call fails.
                                                                         user.setAccount(accountName);
                                                                         user.setApiKey(userApiKey);
                                                                         user.setName(userName);
                                                                         user.setApiId(userApId);
                                                                         //save
                                                                         userDao.save(user, false);

                                                                         // A final copy is needed so the anonymous callback
                                                                         // can update and save this exact model.
                                                                         final UserModel finalUser = user;
                                                                         userDao.getUserStatusFromServer(user, new IRennerixApi.IApiCallback() {
                                                                             @Override
                                                                             public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, HashMap<String, Object> data) {
                                                                                 // Only a SUCCESS result that carries "server_user"
                                                                                 // updates the user; any other result changes nothing
                                                                                 // and fires no callback.
                                                                                 if (status == IRennerixApi.ApiCallbackResultStatus.SUCCESS && data.containsKey("server_user")) {
                                                                                     UserModel serverModel = (UserModel) data.get("server_user");

                                                                                     finalUser.setAge(serverModel.getAge());
                                                                                     finalUser.setConditions(serverModel.getConditions());
                                                                                     finalUser.setGender(serverModel.getGender());
                                                                                     finalUser.setAccountConfirmed(serverModel.isAccountConfirmed());
                                                                                     finalUser.setCurrentSession(serverModel.getCurrentSession());
                                                                                     finalUser.setAccessExpiration(serverModel.getAccessExpiration());

                                                                                     userDao.save(finalUser, false);

                                                                                     // Success is reported before the score and
                                                                                     // statistics sync starts, so the callback does not
                                                                                     // wait for it.
                                                                                     fireSyncSucceededCallback(callback);

                                                                                     if (syncStats) {

                                                                                         //Sync user's scores and statistics
                                                                                         gameDao.SyncScoresFromServer(finalUser, false);
                                                                                         // With syncStats set, this runs once for every user
                                                                                         // whose status fetch succeeds.
                                                                                         gameDao.syncStatsAndDifficultiesFromServer();
                                                                                     }
                                                                                 }
                                                                             }
                                                                         });
                                                                     }

                                                                 }
                                                             }

                                                             //detach local users of this account that aren't in the cloud state
                                                             List<UserModel> localUsers = userDao.listByAccount(accountName);
                                                             // Example: local users with ids 7, 9 and 12 for this
                                                             // account and cloud ids 7 and 9 leave 12 with an
                                                             // empty account string. This runs only for non-empty
                                                             // state and fires no callback itself.
                                                             for (UserModel localUser : localUsers) {
                                                                 int localUserAPiId = localUser.getApiId();

                                                                 if (!apiIdsForAccount.contains(localUserAPiId)) {
                                                                     localUser.setAccount("");

                                                                     userDao.save(localUser, false);
                                                                 }
                                                             }

                                                         }
                                                     } else {
                                                         // An account with no saved state counts as a
                                                         // successful sync.
                                                         Log.i(TAG, "No current state for account " + accountName);
                                                         fireSyncSucceededCallback(callback);
                                                     }
                                                 } else if (statusCode == AppStateClient.STATUS_NETWORK_ERROR_STALE_DATA) {
                                                     // Stale-data results are handled the same way as any
                                                     // other failure status.
                                                     fireSyncFailedCallback(callback);
                                                     Log.e(TAG, "Failed to load account state. " + "Account: " + accountName + ". Code:" + statusCode);
                                                 } else {
                                                     // error
                                                     fireSyncFailedCallback(callback);
                                                     Log.e(TAG, "Failed to load account state. " + "Account: " + accountName + ". Code:" + statusCode);
                                                 }
                                             }
                                         }, GOOGLE_PLAY_SERVICES_SLOT);
                                     }
                                 }
                             },
                    GameHelper.CLIENT_APPSTATE, accountName);

            // Sign-in starts at once for every account; the listener methods above may run later,
            // after the helper has been stored.
            gameHelper.beginUserInitiatedSignIn();
            gameHelpers.put(accountName, gameHelper);
        }
    }

    /**
     * Every helper receives every result, because the map does not record which helper started the
     * activity.
     */
    public void onActivityResult(final int requestCode, final int responseCode,
                                 final Intent intent) {
        if (gameHelpers != null) {
            for (String account : gameHelpers.keySet()) {
                GameHelper gameHelper = gameHelpers.get(account);

                if (gameHelper != null) {
                    gameHelper.onActivityResult(requestCode, responseCode, intent);
                }
            }
        }
    }

    /**
     * Does nothing before initAndLoadAccountsState; afterwards it starts each stored helper with
     * the given activity.
     */
    public void onStart(Activity activity) {
        if (gameHelpers != null) {
            for (String account : gameHelpers.keySet()) {
                GameHelper gameHelper = gameHelpers.get(account);

                if (gameHelper != null) {
                    gameHelper.onStart(activity);
                }
            }
        }
    }

    /**
     * Does nothing before initAndLoadAccountsState; afterwards it stops each stored helper.
     */
    public void onStop() {
        if (gameHelpers != null) {
            for (String account : gameHelpers.keySet()) {
                GameHelper gameHelper = gameHelpers.get(account);

                if (gameHelper != null) {
                    gameHelper.onStop();
                }
            }
        }
    }
}
