/*
 * Completes TrackView by filling in the fields it declares. Each constructor first fetches the
 * user DAO, the popups helper and the two category adapters from their getInstance_ factories.
 * onFinishInflate then looks up the child views by id and wires the info button. It tells each
 * helper the content is ready and finally calls initView. No layout is inflated here, so the ids
 * are looked up among whatever children the view already holds when onFinishInflate runs.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.CompareViewCategoryAdapter_;
import com.ixrovex.android.rennerix.adapters.TrackViewCategoryAdapter_;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.utilities.Popups_;
import com.ixrovex.android.rennerix.widgets.FBIMeter;
import com.ixrovex.android.rennerix.widgets.TrainingHistoryWidget;

public final class TrackView_
    extends TrackView
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public TrackView_(Context context) {
        super(context);
        init_();
    }

    public TrackView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TrackView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Runs from every constructor, so the four helpers exist before onFinishInflate can reach
     * initView.
     */
    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        userDao = UserDao_.getInstance_(context_);
        popups = Popups_.getInstance_(context_);
        adapter = TrackViewCategoryAdapter_.getInstance_(context_);
        compareAdapter = CompareViewCategoryAdapter_.getInstance_(context_);
    }

    /**
     * Order matters: views are bound and helpers notified first, and initView runs last so every
     * field it may read has already been assigned.
     */
    private void afterSetContentView_() {
        textView1 = ((TextView) findViewById(R.id.textView1));
        textView = ((TextView) findViewById(R.id.textView));
        txtCompareTitle = ((TextView) findViewById(R.id.txtCompareTitle));
        txtNumberOfPoints = ((TextView) findViewById(R.id.txtNumberOfPoints));
        compareRootLayout = ((LinearLayout) findViewById(R.id.compareRootLayout));
        txtTrainingHistoryLabel = ((TextView) findViewById(R.id.txtTrainingHistoryLabel));
        txtHeader = ((TextView) findViewById(R.id.txtHeader));
        txtDaysTrained = ((TextView) findViewById(R.id.txtDaysTrained));
        fbiMeter = ((FBIMeter) findViewById(R.id.fbi_meter_track));
        rootLayout = ((LinearLayout) findViewById(R.id.rootLayout));
        trainingHistory = ((TrainingHistoryWidget) findViewById(R.id.trainingHistory));
        {
            View view = findViewById(R.id.btnInfo);
            // A layout without btnInfo just gets no click handler instead of throwing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The click is forwarded to the parent class's handler.
                        TrackView_.this.onBtnInfoClick();
                    }

                }
                );
            }
        }
        ((UserDao_) userDao).afterSetContentView_();
        ((Popups_) popups).afterSetContentView_();
        ((TrackViewCategoryAdapter_) adapter).afterSetContentView_();
        ((CompareViewCategoryAdapter_) compareAdapter).afterSetContentView_();
        // Called only after all view fields and helper notifications above, never before.
        initView();
    }

    @Override
    public void onFinishInflate() {
        // The layout inflater and the build methods can both call this, so the flag keeps the
        // binding to one run per instance while super.onFinishInflate is still called every time.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Views created in code are never finished by an inflater, so build calls onFinishInflate
     * itself before returning the instance.
     */
    public static TrackView build(Context context) {
        TrackView_ build = new TrackView_(context);
        build.onFinishInflate();
        return build;
    }

    public static TrackView build(Context context, AttributeSet attrs) {
        TrackView_ build = new TrackView_(context, attrs);
        build.onFinishInflate();
        return build;
    }

    public static TrackView build(Context context, AttributeSet attrs, int defStyle) {
        TrackView_ build = new TrackView_(context, attrs, defStyle);
        build.onFinishInflate();
        return build;
    }

}
