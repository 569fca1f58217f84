/*
 * Subclass of Popups that supplies its injected DAOs, utilities and preferences, and keeps one
 * instance for the whole process.
 */
package com.ixrovex.android.rennerix.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.daos.GameDao_;
import com.ixrovex.android.rennerix.daos.UserDao_;

public final class Popups_
    extends Popups
{

    private Context context_;
    /**
     * Shared single instance, created on the first getInstance_ call.
     */
    private static Popups_ instance_;

    private Popups_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((GameDao_) gameDao).afterSetContentView_();
            ((Utilities_) utilities).afterSetContentView_();
            ((UserDao_) userDao).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Fills the injected fields with the app-wide DAO and utility instances and a preference
     * handle bound to the stored context.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        prefs = new IRennerixPreferences_(context_);
        gameDao = GameDao_.getInstance_(context_);
        utilities = Utilities_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
    }

    public static Popups_ getInstance_(Context context) {
        if (instance_ == null) {
            // Holds the application context rather than the passed one, so the singleton does not
            // keep a particular Activity alive.
            instance_ = new Popups_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
