/*
 * Runs each server call away from the calling thread and delivers its result on the thread that
 * created the instance. There is one shared instance per process, built on the application
 * context; init_ sets the preferences and utilities and then calls initHttpClient. Each overridden
 * API method wraps the matching superclass method in a Runnable for BackgroundExecutor and returns
 * at once. completeApiCall reposts the superclass's result delivery through handler_. A
 * RuntimeException at either stage is logged and not rethrown.
 */
package com.ixrovex.android.rennerix.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.ScoreModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities_;

import java.util.HashMap;
import java.util.List;

public final class RennerixServer_
    extends RennerixServer
{
    /**
     * Shared by every caller; after the first call, getInstance_ ignores the context it is given.
     */
    private static RennerixServer_ instance_;
    /**
     * Created during the first getInstance_ call, so it binds to that thread's Looper. That thread
     * must have a Looper, and every result is delivered on it.
     */
    private Handler handler_ = new Handler();
    private Context context_;

    private RennerixServer_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((Utilities_) utilities).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Both fields are set before initHttpClient runs, so that call can already use them.
        prefs = new IRennerixPreferences_(context_);
        utilities = Utilities_.getInstance_(context_);
        initHttpClient();
    }

    public static RennerixServer_ getInstance_(Context context) {
        if (instance_ == null) {
            // Using the application context keeps the shared instance from holding on to whichever
            // component asked for it first.
            instance_ = new RennerixServer_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    /**
     * May be called from any thread. The superclass delivery runs later, inside the posted
     * Runnable on handler_'s thread, so callbacks never run on the background worker.
     */
    @Override
    public void completeApiCall(final IApiCallback callback, final ApiCallbackResultStatus resultStatus, final HashMap<String, Object> resultData) {
        // Deliver the result on the thread that created this instance
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // The qualified super call reaches the superclass code and not this override,
                    // which would keep posting itself again.
                    RennerixServer_.super.completeApiCall(callback, resultStatus, resultData);
                } catch (RuntimeException e) {
                    // Catching here keeps one failing callback from crashing the handler's thread;
                    // the failure appears only in the log.
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Returns before any request is sent, and nothing here orders this call relative to other
     * tasks given to BackgroundExecutor.
     */
    @Override
    public void createGuestUser(final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    // A RuntimeException from the superclass is logged below and dropped, so this
                    // wrapper passes no status to callback.
                    RennerixServer_.super.createGuestUser(callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * user is captured by reference, so changes made to it before the task runs are seen by the
     * request.
     */
    @Override
    public void updateInfo(final UserModel user, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.updateInfo(user, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * isGetAllScores is a primitive, copied into the Runnable when the Runnable is created.
     */
    @Override
    public void syncScores(final UserModel user, final boolean isGetAllScores, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.syncScores(user, isGetAllScores, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * email and password stay held in the queued Runnable until the task runs.
     */
    @Override
    public void newFBConnect(final UserModel user, final String email, final String password, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.newFBConnect(user, email, password, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Same hand-off as newFBConnect with the same arguments; only the superclass method it reaches
     * differs.
     */
    @Override
    public void existingFBConnect(final UserModel user, final String email, final String password, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.existingFBConnect(user, email, password, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * The result reaches callback only after both the background task and the handler post have
     * run, never within this call.
     */
    @Override
    public void userStatus(final UserModel user, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.userStatus(user, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Calls made close together, such as userStatus and then gamesStatus, may complete in either
     * order.
     */
    @Override
    public void gamesStatus(final UserModel user, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.gamesStatus(user, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Overrides a method marked deprecated in IRennerixApi; the accounts list reference is passed
     * through unchanged.
     */
    @Override
    public void getUserList(final List<String> accounts, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.getUserList(accounts, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Takes no user, only the email address and the callback.
     */
    @Override
    public void forgotPassword(final String email, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.forgotPassword(email, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * gameIds is captured as is, so the caller should leave the list unchanged until the callback
     * arrives.
     */
    @Override
    public void getStats(final UserModel user, final List<String> gameIds, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.getStats(user, gameIds, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * games is captured by reference like gameIds, so edits made before the task runs reach the
     * request.
     */
    @Override
    public void updateGames(final UserModel user, final List<GameStatsModel> games, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.updateGames(user, games, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Takes only a callback; any other input has to come from the superclass's own fields.
     */
    @Override
    public void appUpdated(final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.appUpdated(callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Queued like the others, so startup code that calls this continues without waiting for the
     * server.
     */
    @Override
    public void appStarted(final UserModel user, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.appStarted(user, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * The registration id string is passed to the superclass unchanged.
     */
    @Override
    public void firstRun(final String gcmRegistrationId, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.firstRun(gcmRegistrationId, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Same shape as firstRun: a registration id and a callback, handed to the superclass on a
     * worker thread.
     */
    @Override
    public void updatePushToken(final String gcmRegistrationId, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.updatePushToken(gcmRegistrationId, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * scores is captured by reference, so the caller should not change the list while the write is
     * pending.
     */
    @Override
    public void writeScores(final UserModel user, final List<ScoreModel> scores, final IApiCallback callback) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    RennerixServer_.super.writeScores(user, scores, callback);
                } catch (RuntimeException e) {
                    Log.e("RennerixServer_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

}
