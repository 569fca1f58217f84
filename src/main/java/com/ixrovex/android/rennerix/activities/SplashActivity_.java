/*
 * Subclass of SplashActivity that creates its preference, DAO, server and utility fields, binds
 * its views and moves a set of superclass tasks onto a background executor. onCreate fills the
 * fields before the superclass runs, then sets the layout. Every setContentView overload then
 * binds the four views, lets each bean finish its own view setup and calls init() and initGCM().
 * The overridden task methods return at once and run the superclass body on BackgroundExecutor.
 * IntentBuilder_ gives callers a fluent way to build and launch an Intent for this activity.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.api.RennerixServer_;
import com.ixrovex.android.rennerix.daos.AccountDao_;
import com.ixrovex.android.rennerix.daos.GameDao_;
import com.ixrovex.android.rennerix.daos.ProductDao_;
import com.ixrovex.android.rennerix.daos.SaleOfferDao_;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities_;
import com.ixrovex.android.rennerix.widgets.SplashLoader;

public final class SplashActivity_
    extends SplashActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are filled before super.onCreate so that code in the superclass's onCreate
        // already sees non-null DAOs, server and preferences.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout here goes through the overridden setContentView, which binds the
        // views and then calls init() and initGCM().
        setContentView(R.layout.splash_activity);
    }

    /**
     * Each bean comes from its own getInstance_ with this activity as context; only the
     * preferences object is built directly with new.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new IRennerixPreferences_(this);
        userDao = UserDao_.getInstance_(this);
        productDao = ProductDao_.getInstance_(this);
        rennerixServer = RennerixServer_.getInstance_(this);
        saleOfferDao = SaleOfferDao_.getInstance_(this);
        gameDao = GameDao_.getInstance_(this);
        accountDao = AccountDao_.getInstance_(this);
        utilities = Utilities_.getInstance_(this);
    }

    /**
     * Runs after every setContentView call, so setting the layout twice binds views and runs
     * init() and initGCM() twice.
     */
    private void afterSetContentView_() {
        splashLoader = ((SplashLoader) findViewById(R.id.loader));
        txtAbout = ((TextView) findViewById(R.id.txtAbout));
        progressBar = ((ProgressBar) findViewById(R.id.progressloader));
        txtDidYouKnow = ((TextView) findViewById(R.id.txtDidYouKnow));
        ((UserDao_) userDao).afterSetContentView_();
        ((ProductDao_) productDao).afterSetContentView_();
        ((RennerixServer_) rennerixServer).afterSetContentView_();
        ((SaleOfferDao_) saleOfferDao).afterSetContentView_();
        ((GameDao_) gameDao).afterSetContentView_();
        ((AccountDao_) accountDao).afterSetContentView_();
        ((Utilities_) utilities).afterSetContentView_();
        // init() and initGCM() run last, so they can use both the bound views and the beans that
        // have finished their own view setup.
        init();
        initGCM();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    /**
     * Entry point for callers, for example SplashActivity_.intent(ctx).flags(f).start().
     */
    public static SplashActivity_.IntentBuilder_ intent(Context context) {
        return new SplashActivity_.IntentBuilder_(context);
    }

    @Override
    public void reportAppLifeCycleToApi() {
        // The caller gets control back before the superclass body runs. A RuntimeException thrown
        // in that body is logged under this class's tag and does not reach the caller. The other
        // background overrides below follow the same pattern.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.reportAppLifeCycleToApi();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void setTrainingReminderAlarm() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.setTrainingReminderAlarm();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void registerForGCM() {
        // No order is imposed on these queued tasks, so callers should not assume that one
        // finishes before another begins.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.registerForGCM();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void initUserStats() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.initUserStats();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void callAppStarted() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.callAppStarted();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void syncScoresAndStats() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.syncScoresAndStats();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void syncGoogleAccounts() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SplashActivity_.super.syncGoogleAccounts();
                } catch (RuntimeException e) {
                    Log.e("SplashActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Wraps one Intent aimed at this activity and the context that will launch it.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SplashActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set earlier instead of adding to them.
         */
        public SplashActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * startActivityForResult exists only on Activity. Any other context falls back to a plain
         * start, so no result comes back and requestCode is ignored.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
