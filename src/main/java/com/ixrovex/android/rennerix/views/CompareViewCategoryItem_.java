/*
 * Concrete CompareViewCategoryItem that gets its Utilities bean in every constructor. On the first
 * onFinishInflate it inflates compare_view_category_item, looks up the name, percentage and bar
 * views, and finishes the bean's setup. The build factories pair construction with that inflation,
 * so the returned row can be bound at once.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;
import com.ixrovex.android.rennerix.widgets.PercentageBar;

public final class CompareViewCategoryItem_
    extends CompareViewCategoryItem
{

    private Context context_;
    /**
     * Set on the first onFinishInflate, so inflation and view lookup happen only once per
     * instance.
     */
    private boolean mAlreadyInflated_ = false;

    public CompareViewCategoryItem_(Context context) {
        super(context);
        init_();
    }

    public CompareViewCategoryItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompareViewCategoryItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // The bean is taken from the context during construction, before any layout exists.
        utilities = Utilities_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        txtCategoryName = ((TextView) findViewById(R.id.txtCategoryName));
        txtPercentage = ((TextView) findViewById(R.id.txtPercentage));
        // The bar's id in the layout is percentageBar1; it goes into the percentageBar field.
        percentageBar = ((PercentageBar) findViewById(R.id.percentageBar1));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and looks up views. Later calls just reach the superclass.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.compare_view_category_item, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Each build overload matches a constructor and then triggers the one-time inflation.
     */
    public static CompareViewCategoryItem build(Context context) {
        CompareViewCategoryItem_ instance = new CompareViewCategoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static CompareViewCategoryItem build(Context context, AttributeSet attrs) {
        CompareViewCategoryItem_ instance = new CompareViewCategoryItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompareViewCategoryItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompareViewCategoryItem_ instance = new CompareViewCategoryItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
