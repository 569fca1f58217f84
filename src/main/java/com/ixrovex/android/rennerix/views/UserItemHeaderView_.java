/*
 * Completes UserItemHeaderView for views created in code. The constructor stores the context.
 * onFinishInflate, called through build, inflates the header layout into this view and then binds
 * rootLayout and txtTitle, so bind can be used once build returns.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class UserItemHeaderView_
    extends UserItemHeaderView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate so later calls do not inflate the layout a second time.
     */
    private boolean mAlreadyInflated_ = false;

    public UserItemHeaderView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        rootLayout = ((RelativeLayout) findViewById(R.id.rootLayout));
        txtTitle = ((TextView) findViewById(R.id.txtTitle));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Inflating with this as root adds the layout's views as children of this view, which
            // the findViewById calls below depend on.
            inflate(getContext(), R.layout.user_item_header_view, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Use this instead of the constructor, since the constructor alone leaves rootLayout and
     * txtTitle null.
     */
    public static UserItemHeaderView build(Context context) {
        UserItemHeaderView_ build = new UserItemHeaderView_(context);
        build.onFinishInflate();
        return build;
    }

}
