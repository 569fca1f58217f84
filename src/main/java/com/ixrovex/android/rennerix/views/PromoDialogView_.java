/*
 * Subclass of the promo dialog view that inflates promo_dialog into itself and fills the public
 * view fields by id. A flag makes inflation run only once, whether the framework calls
 * onFinishInflate after XML inflation or a build method calls it for a view made in code. The
 * build methods return an instance that is ready for the setters.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class PromoDialogView_
    extends PromoDialogView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so a later call, from the framework or from code, does not
     * add a second copy of the layout.
     */
    private boolean mAlreadyInflated_ = false;

    public PromoDialogView_(Context context) {
        super(context);
        init_();
    }

    public PromoDialogView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PromoDialogView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
        }
    }

    /**
     * Has to run after inflation, because findViewById finds these children only once promo_dialog
     * is attached to this view.
     */
    private void afterSetContentView_() {
        txtContent = ((TextView) findViewById(R.id.txtContent));
        txtTitle = ((TextView) findViewById(R.id.txtTitle));
        btnClose = ((RelativeLayout) findViewById(R.id.btnClose));
        btnAction = ((TextView) findViewById(R.id.btnAction));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.promo_dialog, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * The framework never calls onFinishInflate for a view built in code, so it is called here to
     * inflate and bind before the instance is returned.
     */
    public static PromoDialogView build(Context context) {
        PromoDialogView_ instance = new PromoDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PromoDialogView build(Context context, AttributeSet attrs) {
        PromoDialogView_ instance = new PromoDialogView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PromoDialogView build(Context context, AttributeSet attrs, int defStyle) {
        PromoDialogView_ instance = new PromoDialogView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
