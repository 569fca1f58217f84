/*
 * Concrete subclass that fills in the injected context. The private constructor stores the given
 * context, and init_ copies it into the parent's public context field. Each getInstance_ call
 * builds a new adapter, and rebind swaps the context on an existing one.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class TrackViewCategoryAdapter_
    extends TrackViewCategoryAdapter
{
    private Context context_;

    private TrackViewCategoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * Casts the stored context to Activity, so this works only when the adapter was built from an
     * Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        context = context_;
    }

    public static TrackViewCategoryAdapter_ getInstance_(Context context) {
        return new TrackViewCategoryAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
