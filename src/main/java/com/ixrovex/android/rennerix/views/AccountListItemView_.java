/*
 * Concrete AccountListItemView that inflates account_list_item_view into itself and looks up
 * txtAccount. Callers get instances through build, which constructs the view and then runs
 * onFinishInflate once, so the row is ready for bind.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class AccountListItemView_
    extends AccountListItemView
{

    private Context context_;
    /**
     * Becomes true on the first onFinishInflate, so the layout is added to this view at most once.
     */
    private boolean mAlreadyInflated_ = false;

    public AccountListItemView_(Context context) {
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
        txtAccount = ((TextView) findViewById(R.id.txtAccount));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Inflates with this view as the parent, so the layout's children attach here before
            // txtAccount is looked up.
            inflate(getContext(), R.layout.account_list_item_view, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A plain constructor does not inflate; this factory adds the onFinishInflate call so
     * txtAccount is set before the caller binds.
     */
    public static AccountListItemView build(Context context) {
        AccountListItemView_ instance = new AccountListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
