/*
 * Subclass of StagesWidget that wires its dependencies and its views. The constructors obtain the
 * Utilities_ and TrainingSessionDao_ instances for the context. onFinishInflate later inflates the
 * stages layout, finds the two child views, lets both beans run their own post-view step and then
 * calls initView. The build factories run onFinishInflate right after construction, and a flag
 * keeps inflation to once per instance.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.TrainingSessionDao_;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class StagesWidget_
    extends StagesWidget
{


    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public StagesWidget_(Context context) {
        super(context);
        init_();
    }

    public StagesWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StagesWidget_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The beans are fetched in the constructor, before inflation, so they already exist when
        // afterSetContentView_ casts them and calls them.
        utilities = Utilities_.getInstance_(context_);
        trainingSessionDao = TrainingSessionDao_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        txtNextStage = ((TextView) findViewById(R.id.txtNextStage));
        stagesLayout = ((LinearLayout) findViewById(R.id.stagesLayout));
        ((Utilities_) utilities).afterSetContentView_();
        ((TrainingSessionDao_) trainingSessionDao).afterSetContentView_();
        // initView runs last, once the views and both beans are ready.
        initView();
    }

    @Override
    public void onFinishInflate() {
        // Without this guard, an XML inflation followed by an explicit call would add the layout's
        // children twice.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.stages_widget, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Returns the widget typed as StagesWidget and already inflated, so setStages can be called
     * right away.
     */
    public static StagesWidget build(Context context) {
        StagesWidget_ instance = new StagesWidget_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StagesWidget build(Context context, AttributeSet attrs) {
        StagesWidget_ instance = new StagesWidget_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StagesWidget build(Context context, AttributeSet attrs, int defStyle) {
        StagesWidget_ instance = new StagesWidget_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }
}
