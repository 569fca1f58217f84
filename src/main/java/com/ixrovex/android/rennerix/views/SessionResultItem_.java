/*
 * Subclass of the session result row that gets the Utilities_ helper at construction. On the first
 * onFinishInflate it inflates session_result_item into itself and binds the view fields by id.
 * build creates the row in code and triggers that step itself, so bind can be called on the
 * returned view straight away.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class SessionResultItem_
    extends SessionResultItem
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public SessionResultItem_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
        }
        // The helper is obtained in the constructor, before inflation, so it already exists when
        // bind uses it.
        utilities = Utilities_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        rootLayout = ((LinearLayout) findViewById(R.id.rootLayout));
        txtCategoryPoints = ((TextView) findViewById(R.id.txtCategoryPoints));
        txtCategoryName = ((TextView) findViewById(R.id.txtCategoryName));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        // This flag keeps inflation to a single time even if onFinishInflate is called again.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.session_result_item, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static SessionResultItem build(Context context) {
        SessionResultItem_ instance = new SessionResultItem_(context);
        instance.onFinishInflate();
        return instance;
    }

}
