/*
 * Supplies the single UserSql instance. The first getInstance_ call creates it from the
 * application context, and every later call returns that same object. The constructor copies the
 * context into the inherited field and then builds the database helper, so the query methods can
 * be used right away.
 */
package com.ixrovex.android.rennerix.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class UserSql_
    extends UserSql
{

    private Context context_;
    private static UserSql_ instance_;

    private UserSql_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Later calls ignore their context argument.
     */
    public static UserSql_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UserSql_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Must come before initDatabaseHelper, which builds the helper from this field.
        context = context_;
        initDatabaseHelper();
    }

    public void rebind(Context context) {
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

}
