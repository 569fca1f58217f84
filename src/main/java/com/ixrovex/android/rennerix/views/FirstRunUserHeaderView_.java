/*
 * Concrete FirstRunUserHeaderView that inflates first_run_user_header_view into itself and looks
 * up txtTitle. build constructs the view and runs onFinishInflate once, so the header is fully
 * laid out when returned.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class FirstRunUserHeaderView_
    extends FirstRunUserHeaderView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so the layout is added only once.
     */
    private boolean mAlreadyInflated_ = false;

    public FirstRunUserHeaderView_(Context context) {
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
        txtTitle = ((TextView) findViewById(R.id.txtTitle));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Uses this view as the parent, so the layout's children attach here before txtTitle
            // is looked up.
            inflate(getContext(), R.layout.first_run_user_header_view, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A plain constructor does not inflate; this factory adds the onFinishInflate call.
     */
    public static FirstRunUserHeaderView build(Context context) {
        FirstRunUserHeaderView_ instance = new FirstRunUserHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
