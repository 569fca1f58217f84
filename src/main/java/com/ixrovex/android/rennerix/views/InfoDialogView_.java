/*
 * Makes the info dialog view usable both from code and from XML layouts. Each of the three
 * constructors matches a LinearLayout constructor, and each build() overload pairs one of them
 * with an immediate onFinishInflate. That call inflates info_dialog into this view a single time
 * and assigns the title, action and content fields by id. Unlike the other view subclasses here,
 * it has no utilities instance to set up.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class InfoDialogView_
    extends InfoDialogView
{

    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public InfoDialogView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when the view is declared in XML; the framework then calls onFinishInflate after
     * creating it, and that call performs the inflation.
     */
    public InfoDialogView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public InfoDialogView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        btnAction = ((TextView) findViewById(R.id.btnAction));
        txtContent = ((TextView) findViewById(R.id.txtContent));
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.info_dialog, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static InfoDialogView build(Context context) {
        InfoDialogView_ instance = new InfoDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static InfoDialogView build(Context context, AttributeSet attrs) {
        InfoDialogView_ instance = new InfoDialogView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static InfoDialogView build(Context context, AttributeSet attrs, int defStyle) {
        InfoDialogView_ instance = new InfoDialogView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
