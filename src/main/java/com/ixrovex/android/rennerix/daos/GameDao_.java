/*
 * Concrete singleton of GameDao that wires its dependencies. The first getInstance_ call builds
 * one instance on the application context and fills each injected field with that collaborator's
 * own shared instance; later calls return the same object.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.api.RennerixServer_;
import com.ixrovex.android.rennerix.db.GameStatsSql_;
import com.ixrovex.android.rennerix.db.ScoreSql_;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class GameDao_
    extends GameDao
{

    private Context context_;
    /**
     * Created lazily on the first getInstance_ call and reused after that.
     */
    private static GameDao_ instance_;

    private GameDao_(Context context) {
        context_ = context;
        init_();
    }

    public static GameDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // Storing the application context keeps the singleton from referencing the calling
            // Activity.
            instance_ = new GameDao_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    public void afterSetContentView_() {
        // context_ is always the application context, never an Activity, so this branch does not
        // run for instances built by getInstance_.
        if (context_ instanceof Activity) {
            ((ScoreSql_) scoreDb).afterSetContentView_();
            ((RennerixServer_) rennerixServer).afterSetContentView_();
            ((UserDao_) userDao).afterSetContentView_();
            ((Utilities_) utilities).afterSetContentView_();
            ((GameStatsSql_) gameStatsDb).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * The preferences wrapper is built fresh on the context; every other collaborator comes from
     * its own getInstance_ singleton.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        prefs = new IRennerixPreferences_(context_);
        scoreDb = ScoreSql_.getInstance_(context_);
        rennerixServer = RennerixServer_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
        utilities = Utilities_.getInstance_(context_);
        gameStatsDb = GameStatsSql_.getInstance_(context_);
    }

}
