/*
 * Concrete FitbrainsScienceItemView that gets its Utilities bean in every constructor. On the
 * first onFinishInflate it inflates fit_brains_science_item_view, looks up the title and body
 * views, and finishes the bean's setup. The build factories pair construction with that inflation,
 * so the returned item is ready for bind.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class FitbrainsScienceItemView_
    extends FitbrainsScienceItemView
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so the layout is added only once per instance.
     */
    private boolean mAlreadyInflated_ = false;

    public FitbrainsScienceItemView_(Context context) {
        super(context);
        init_();
    }

    public FitbrainsScienceItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FitbrainsScienceItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Fetched during construction so the bean exists before onFinishInflate finishes its
        // setup.
        utilities = Utilities_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        txtText = ((TextView) findViewById(R.id.txtText));
        txtTitle = ((TextView) findViewById(R.id.txtTitle));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and looks up views; later calls only reach the superclass.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.fit_brains_science_item_view, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Each build overload matches a constructor and then triggers the one-time inflation.
     */
    public static FitbrainsScienceItemView build(Context context) {
        FitbrainsScienceItemView_ instance = new FitbrainsScienceItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FitbrainsScienceItemView build(Context context, AttributeSet attrs) {
        FitbrainsScienceItemView_ instance = new FitbrainsScienceItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static FitbrainsScienceItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FitbrainsScienceItemView_ instance = new FitbrainsScienceItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
