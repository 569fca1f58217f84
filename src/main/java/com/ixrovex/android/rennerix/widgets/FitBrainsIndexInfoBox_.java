/*
 * The generated companion that performs the inflation and view binding. Its onFinishInflate
 * inflates the layout into this view once, assigns every view field and then calls initView. The
 * build factories construct an instance and call onFinishInflate themselves, for instances created
 * in code. refreshViews is posted to a Handler, so the update runs on a later pass of the thread
 * that constructed the view, not inside the caller.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;

public final class FitBrainsIndexInfoBox_ extends FitBrainsIndexInfoBox
{
    private Context context_;
    /**
     * Ensures that inflation and binding happen only once per instance, even if onFinishInflate is
     * called again.
     */
    private boolean mAlreadyInflated_ = false;
    /**
     * Created during construction, so it posts to the Looper of the constructing thread.
     */
    private Handler handler_ = new Handler();

    public FitBrainsIndexInfoBox_(Context context)
    {
        super(context);
        init_();
    }

    public FitBrainsIndexInfoBox_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FitBrainsIndexInfoBox_(Context context, AttributeSet attrs, int defStyle) {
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
     * The fields are assigned before initView, so the null checks in refreshViews pass.
     */
    private void afterSetContentView_() {
        txtFitBrainIndexMaximum = ((TextView) findViewById(R.id.txtFitBrainIndexMaximum));
        txtDailyIndexIncrease = ((TextView) findViewById(R.id.txtDailyIndexIncrease));
        txtFitBrainIndex = ((TextView) findViewById(R.id.txtFitBrainIndex));
        txtTrainMoreLabel = ((TextView) findViewById(R.id.txtTrainMoreLabel));
        txtFitBrainIndexLabel = ((TextView) findViewById(R.id.txtFitBrainIndexLabel));
        fbiIndicator = ((FitBrainsIndexWidget) findViewById(R.id.fbiIndicator));
        initView();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_= true;
            // Adds the layout's children directly under this LinearLayout before the fields are
            // looked up.
            inflate(getContext(), R.layout.fit_brain_index_info_box, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * onFinishInflate is called here directly because an instance created in code is never
     * inflated from XML.
     */
    public static FitBrainsIndexInfoBox build(Context context) {
        FitBrainsIndexInfoBox_ instance = new FitBrainsIndexInfoBox_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FitBrainsIndexInfoBox build(Context context, AttributeSet attrs) {
        FitBrainsIndexInfoBox_ instance = new FitBrainsIndexInfoBox_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FitBrainsIndexInfoBox build(Context context, AttributeSet attrs, int defStyle) {
        FitBrainsIndexInfoBox_ instance = new FitBrainsIndexInfoBox_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Defers the real refresh, so the text views have not changed yet when this call returns.
     * Runtime exceptions are logged instead of reaching the looper.
     */
    @Override
    public void refreshViews() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    FitBrainsIndexInfoBox_.super.refreshViews();
                } catch(RuntimeException e) {
                    Log.e(FitBrainsIndexInfoBox_.class.getSimpleName(), "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }
}
