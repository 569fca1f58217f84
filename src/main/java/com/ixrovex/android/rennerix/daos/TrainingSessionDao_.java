/*
 * Provides one shared TrainingSessionDao built on the application context, whose setup fills
 * prefs, stageDb, utilities, gameDao, scoreDb and userDao before any inherited method can run.
 * afterSetContentView_ forwards the call to each collaborator in turn, only when the held context
 * is an Activity.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.db.ScoreSql_;
import com.ixrovex.android.rennerix.db.StageSql_;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class TrainingSessionDao_
    extends TrainingSessionDao
{

    private static TrainingSessionDao_ instance_;
    private Context context_;

    private TrainingSessionDao_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            ((StageSql_) stageDb).afterSetContentView_();
            ((Utilities_) utilities).afterSetContentView_();
            ((GameDao_) gameDao).afterSetContentView_();
            ((ScoreSql_) scoreDb).afterSetContentView_();
            ((UserDao_) userDao).afterSetContentView_();
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    /**
     * Runs once, from the constructor: each collaborator is fetched through its getInstance_
     * method with the held context, while prefs gets a new wrapper over that context.
     */
    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        prefs = new IRennerixPreferences_(context_);
        stageDb = StageSql_.getInstance_(context_);
        utilities = Utilities_.getInstance_(context_);
        gameDao = GameDao_.getInstance_(context_);
        scoreDb = ScoreSql_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
    }

    /**
     * Created on the first call from that call's application context; later calls return it
     * unchanged and ignore their argument.
     */
    public static TrainingSessionDao_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new TrainingSessionDao_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Left empty, so no new context is taken in after creation.
     */
    public void rebind(Context context) {
    }

}
