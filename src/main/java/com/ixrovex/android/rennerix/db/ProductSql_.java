/*
 * Holds the one ProductSql instance. getInstance_ builds it on the first call from the application
 * context; the constructor stores that context, copies it into the inherited context field and
 * builds the DatabaseHelper.
 */
package com.ixrovex.android.rennerix.db;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ProductSql_ extends ProductSql
{
    private Context context_;
    private static ProductSql_ instance_;

    private ProductSql_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    public static ProductSql_ getInstance_(Context context) {
        if (instance_ == null) {
            // Later calls return this first instance, so their context argument is ignored.
            instance_ = new ProductSql_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this .context_);
        }
        context = context_;
        initDatabaseHelper();
    }
}
