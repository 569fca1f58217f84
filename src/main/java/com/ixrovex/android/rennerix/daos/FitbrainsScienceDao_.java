/*
 * Provides the singleton FitbrainsScienceDao, built once with the application context, and injects
 * its Utilities dependency from the Utilities_ singleton. Because the context is never an
 * Activity, the Activity-only branches do nothing.
 */
package com.ixrovex.android.rennerix.daos;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class FitbrainsScienceDao_ extends FitbrainsScienceDao {
    private Context context_;
    private static FitbrainsScienceDao_ instance_;

    private FitbrainsScienceDao_(Context context) {
        context_ = context;
        init_();
    }

    public static FitbrainsScienceDao_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new FitbrainsScienceDao_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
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
            Activity activity = ((Activity) context_);
        }
        // This shared Utilities instance is what listFromXml uses to read the resource stream.
        utilities = Utilities_.getInstance_(context_);
    }

}
