/*
 * Provides the singleton AccountDao, builds it with the application context, injects its two DAO
 * dependencies from their own singletons and posts both sync callbacks to a Handler. The fire
 * overrides wrap the parent logic in a Runnable that logs runtime exceptions instead of throwing
 * them.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public final class AccountDao_ extends AccountDao {
    private Context context_;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that first builds
     * the instance.
     */
    private Handler handler_ = new Handler();
    private static AccountDao_ instance_;

    private AccountDao_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Created once, using the application context, so context_ is never an Activity and the
     * Activity branches below do nothing.
     */
    public static AccountDao_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new AccountDao_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((UserDao_) userDao).afterSetContentView_();
            ((GameDao_) gameDao).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The dependencies come from their own singletons, so every holder shares one UserDao and
        // one GameDao.
        userDao = UserDao_.getInstance_(context_);
        gameDao = GameDao_.getInstance_(context_);
    }

    @Override
    public void fireSyncSucceededCallback(final com.ixrovex.android.rennerix.daos.AccountDao.IAccountsUpdated callback) {
        // The parent method runs later on the Handler's thread; a runtime exception from the
        // listener is only logged.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountDao_.super.fireSyncSucceededCallback(callback);
                } catch (RuntimeException e) {
                    Log.e( "AccountDao_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
       );
    }

    @Override
    public void fireSyncFailedCallback(final com.ixrovex.android.rennerix.daos.AccountDao.IAccountsUpdated callback) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountDao_.super.fireSyncFailedCallback(callback);
                } catch (RuntimeException e) {
                    Log.e( "AccountDao_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
       );
    }

}
