/*
 * Section header row in the user list that shows a title, and can give its root layout a taller
 * height when it is the first header.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

@EViewGroup(R.layout.user_item_header_view)
public class UserItemHeaderView extends LinearLayout {

    /**
     * Filled in from the inflated layout before bind can be called.
     */
    @ViewById(R.id.rootLayout) public RelativeLayout rootLayout;

    @ViewById(R.id.txtTitle)
    public TextView txtTitle;

    public UserItemHeaderView(Context context) {
        super(context);
    }

    /**
     * When isFirst is false the height is left unchanged, so whatever height the root layout
     * already has is kept.
     */
    public void bind(String title, boolean isFirst) {
        txtTitle.setText(title);
        if(isFirst) {
            // The cast needs rootLayout's parent to be a LinearLayout, which holds because the
            // layout is inflated into this LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootLayout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.user_item_view_header_first_height);
            rootLayout.setLayoutParams(layoutParams);
        }
    }
}
