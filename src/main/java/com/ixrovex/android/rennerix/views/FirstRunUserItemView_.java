/*
 * Concrete FirstRunUserItemView that inflates first_run_user_item_view into itself and looks up
 * the subscription, score, name and email views. build constructs the row and runs onFinishInflate
 * once, so bind can be called on the returned view.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class FirstRunUserItemView_
    extends FirstRunUserItemView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so inflation and lookup happen only once.
     */
    private boolean mAlreadyInflated_ = false;

    public FirstRunUserItemView_(Context context) {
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
        textSubscribe = ((TextView) findViewById(R.id.textSubscribe));
        txtFbi = ((TextView) findViewById(R.id.txtFbi));
        txtName = ((TextView) findViewById(R.id.txtName));
        // The view with id txtEmail goes into the field named textEmail.
        textEmail = ((TextView) findViewById(R.id.txtEmail));
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates; later calls just reach the superclass.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.first_run_user_item_view, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A plain constructor does not inflate; this factory adds the onFinishInflate call so the four
     * fields are set.
     */
    public static FirstRunUserItemView build(Context context) {
        FirstRunUserItemView_ instance = new FirstRunUserItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
