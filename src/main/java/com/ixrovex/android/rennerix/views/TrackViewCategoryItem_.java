/*
 * Subclass of the category row that gets the Utilities_ helper in each constructor. On the first
 * onFinishInflate it inflates track_view_category_item into itself and binds its view fields by
 * id. The three build methods create the row in code and trigger that step themselves, since the
 * framework does not call onFinishInflate for views built this way. The returned row is ready for
 * bind.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class TrackViewCategoryItem_
    extends TrackViewCategoryItem
{

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public TrackViewCategoryItem_(Context context) {
        super(context);
        init_();
    }

    public TrackViewCategoryItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TrackViewCategoryItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
        }
        // The helper is set before inflation, so it is already in place when bind resolves names
        // and colors.
        utilities = Utilities_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        percentageBar = ((SeekBar) findViewById(R.id.percentageBar));
        // This field and txtMaxNumberOfPoints below receive the same view, because both use the
        // txtMaxNumberOfPoints id.
        getTxtMaxNumberOfPoints = ((TextView) findViewById(R.id.txtMaxNumberOfPoints));
        txtSlash = ((TextView) findViewById(R.id.txtSlash));
        txtNumberOfPoints = ((TextView) findViewById(R.id.txtNumberOfPoints));
        txtCategoryName = ((TextView) findViewById(R.id.txtCategoryName));
        txtMaxNumberOfPoints = ((TextView) findViewById(R.id.txtMaxNumberOfPoints));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one time, and a later call goes straight to super.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.track_view_category_item, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static TrackViewCategoryItem build(Context context) {
        TrackViewCategoryItem_ instance = new TrackViewCategoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TrackViewCategoryItem build(Context context, AttributeSet attrs) {
        TrackViewCategoryItem_ instance = new TrackViewCategoryItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TrackViewCategoryItem build(Context context, AttributeSet attrs, int defStyle) {
        TrackViewCategoryItem_ instance = new TrackViewCategoryItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
