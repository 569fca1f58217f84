/*
 * Subclass of PercentageBar that inflates the percentage bar layout into itself and binds the
 * foreground and background children. The build factories construct an instance and call
 * onFinishInflate at once, which is needed when the bar is created from code. When the bar is
 * inflated from XML, the framework calls onFinishInflate instead. The mAlreadyInflated_ flag
 * inflates the layout only once, even if both paths run.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrovex.android.rennerix.R;

public final class PercentageBar_
        extends PercentageBar
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public PercentageBar_(Context context) {
        super(context);
        init_();
    }

    public PercentageBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PercentageBar_(Context context, AttributeSet attrs, int defStyle) {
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
        foreground = ((View) findViewById(R.id.foreground));
        background = ((RelativeLayout) findViewById(R.id.background));
    }

    @Override
    public void onFinishInflate() {
        // This guard ensures that a second call, such as build followed by a framework call, does
        // not add a duplicate set of children.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.percentage_bar, this);
            // Binding has to follow inflate, because findViewById finds the children only after
            // they have been added to this view.
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Each factory returns the instance typed as PercentageBar, already inflated and bound, so
     * setPercentage can be used right away.
     */
    public static PercentageBar build(Context context) {
        PercentageBar_ instance = new PercentageBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static PercentageBar build(Context context, AttributeSet attrs) {
        PercentageBar_ instance = new PercentageBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static PercentageBar build(Context context, AttributeSet attrs, int defStyle) {
        PercentageBar_ instance = new PercentageBar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }
}
