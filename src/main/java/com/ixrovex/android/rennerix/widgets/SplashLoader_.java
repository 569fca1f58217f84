/*
 * Subclass of SplashLoader that inflates the loader layout into itself and then looks up the four
 * child views that the sizing code reads. Construction alone leaves those fields null, so
 * onFinishInflate has to run first. It runs either from the framework after XML inflation or from
 * a build factory, which calls it right after the constructor. A flag limits inflation to once per
 * instance, so a repeated onFinishInflate only reaches the superclass method.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovex.android.rennerix.R;

public final class SplashLoader_
    extends SplashLoader
{


    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public SplashLoader_(Context context) {
        super(context);
        init_();
    }

    public SplashLoader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SplashLoader_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * This must follow inflate: calculateSizes dereferences these fields, so a setPercentage call
     * or a measure pass before this point would meet null fields.
     */
    private void afterSetContentView_() {
        imgFull = ((ImageView) findViewById(R.id.imgFull));
        imgCircle = ((ImageView) findViewById(R.id.imgCircle));
        circleBox = ((RelativeLayout) findViewById(R.id.circleBox));
        imgEmpty = ((View) findViewById(R.id.imgEmpty));
    }

    @Override
    public void onFinishInflate() {
        // Without this flag, an XML inflation followed by a build-style call would add a second
        // copy of the layout's children.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.loader_widget, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * These factories are for use from code; each returns the instance typed as SplashLoader,
     * already inflated and bound.
     */
    public static SplashLoader build(Context context) {
        SplashLoader_ instance = new SplashLoader_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SplashLoader build(Context context, AttributeSet attrs) {
        SplashLoader_ instance = new SplashLoader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SplashLoader build(Context context, AttributeSet attrs, int defStyle) {
        SplashLoader_ instance = new SplashLoader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }
}
