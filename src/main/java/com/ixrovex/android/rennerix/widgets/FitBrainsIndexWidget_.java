/*
 * The generated companion that inflates this widget's layout into itself once, binds both images
 * and then calls initView. The build factories construct an instance and trigger onFinishInflate
 * directly. refreshOverlay is posted to a Handler, so the layout changes happen on a later pass of
 * the constructing thread's looper, after displayWidth has already been set in initView.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.ixrovex.android.rennerix.R;

public final class FitBrainsIndexWidget_ extends FitBrainsIndexWidget
{
    private Context context_;
    /**
     * Guards against inflating the layout and binding the images a second time for the same
     * instance.
     */
    private boolean mAlreadyInflated_ = false;
    /**
     * Bound to the Looper of the thread that constructs the widget.
     */
    private Handler handler_ = new Handler();

    public FitBrainsIndexWidget_(Context context)
    {
        super(context);
        init_();
    }

    public FitBrainsIndexWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FitBrainsIndexWidget_(Context context, AttributeSet attrs, int defStyle) {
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
     * Both images are bound before initView, because refreshOverlay changes their layout params.
     */
    private void afterSetContentView_() {
        imgBar = ((ImageView) findViewById(R.id.imgBar));
        imgOverlay = ((ImageView) findViewById(R.id.imgOverlay));
        initView();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_= true;
            // Inflates the layout's children directly into this RelativeLayout, which is what the
            // param casts in refreshOverlay rely on.
            inflate(getContext(), R.layout.fit_brains_index_widget, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Instances created in code never go through XML inflation, so onFinishInflate is invoked
     * here.
     */
    public static FitBrainsIndexWidget build(Context context, AttributeSet attrs) {
        FitBrainsIndexWidget_ instance = new FitBrainsIndexWidget_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FitBrainsIndexWidget build(Context context) {
        FitBrainsIndexWidget_ instance = new FitBrainsIndexWidget_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FitBrainsIndexWidget build(Context context, AttributeSet attrs, int defStyle) {
        FitBrainsIndexWidget_ instance = new FitBrainsIndexWidget_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The resize runs later on the handler's thread. A RuntimeException in it is logged and does
     * not reach the looper.
     */
    @Override
    public void refreshOverlay() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    FitBrainsIndexWidget_.super.refreshOverlay();
                } catch(RuntimeException e) {
                    Log.e(FitBrainsIndexWidget_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }
}
