/*
 * Completes UserItemView for rows created in code. build constructs the row and calls
 * onFinishInflate, which inflates the row layout into this view once. It then binds the seven
 * labelled views and connects the upgrade button and the row's root element to their click
 * handlers. Until build returns, bind would find its view fields null.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class UserItemView_
    extends UserItemView
{

    private Context context_;
    /**
     * Prevents a second onFinishInflate from inflating the layout again.
     */
    private boolean mAlreadyInflated_ = false;

    public UserItemView_(Context context) {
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
        txtSubscribe = ((TextView) findViewById(R.id.txtSubscribe));
        txtActive = ((TextView) findViewById(R.id.txtActive));
        btnUpgrade = ((Button) findViewById(R.id.btnUpgrade));
        txtName = ((TextView) findViewById(R.id.txtName));
        textEmail = ((TextView) findViewById(R.id.txtEmail));
        textSubscribe = ((TextView) findViewById(R.id.textSubscribe));
        txtFbi = ((TextView) findViewById(R.id.txtFbi));
        {
            View view = findViewById(R.id.btnUpgrade);
            if (view!= null) {
                // A layout without btnUpgrade gets no handler rather than failing.
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserItemView_.this.onBtnUpgradeClicked();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.rootElement);
            if (view!= null) {
                // Clicks on the root element drive the single-selection logic in
                // onRootElementClicked.
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        UserItemView_.this.onRootElementClicked();
                    }

                }
                );
            }
        }
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Inflation has to come before afterSetContentView_, because the lookups only find
            // views that are already children.
            inflate(getContext(), R.layout.user_item_view, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Creates a row that is ready for bind.
     */
    public static UserItemView build(Context context) {
        UserItemView_ build = new UserItemView_(context);
        build.onFinishInflate();
        return build;
    }

}
