/*
 * Concrete CompareView that supplies the adapter and UserDao beans in its constructors. On the
 * first onFinishInflate it looks up txtHeader and rootLayout, finishes both beans and runs
 * initView. It does not inflate here, because CompareView already inflated compare_view in its
 * constructors.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.CompareViewCategoryAdapter_;
import com.ixrovex.android.rennerix.daos.UserDao_;

public final class CompareView_
    extends CompareView
{

    private Context context_;
    /**
     * Ensures view lookup and initView run only on the first onFinishInflate.
     */
    private boolean mAlreadyInflated_ = false;

    public CompareView_(Context context) {
        super(context);
        init_();
    }

    public CompareView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CompareView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // initView reads both beans, so they must be set before onFinishInflate runs.
        adapter = CompareViewCategoryAdapter_.getInstance_(context_);
        userDao = UserDao_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        txtHeader = ((TextView) findViewById(R.id.txtHeader));
        rootLayout = ((LinearLayout) findViewById(R.id.rootLayout));
        ((CompareViewCategoryAdapter_) adapter).afterSetContentView_();
        ((UserDao_) userDao).afterSetContentView_();
        // Runs last, after the views and beans are in place, because initView reads userDao and
        // writes to txtHeader and rootLayout.
        initView();
    }

    @Override
    public void onFinishInflate() {
        // The flag stops later calls from rebuilding the header and the category rows.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * Each factory constructs the view and calls onFinishInflate itself, so the screen is filled
     * before it is returned.
     */
    public static CompareView build(Context context) {
        CompareView_ instance = new CompareView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static CompareView build(Context context, AttributeSet attrs) {
        CompareView_ instance = new CompareView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CompareView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CompareView_ instance = new CompareView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
