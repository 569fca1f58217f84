/*
 * Creates game row views in code. The constructor gives the row the shared utilities instance. The
 * first onFinishInflate call inflates games_tab_item_view into this layout, fills the inherited
 * widget fields by id, and then runs the utilities' post-setup step. build() calls onFinishInflate
 * itself, so the row is usable right away.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class GamesTabItemView_
    extends GamesTabItemView
{

    /**
     * Set on the first onFinishInflate so that a second call, from build() or from the framework,
     * does not add the layout's children again.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public GamesTabItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        utilities = Utilities_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        txtName = ((TextView) findViewById(R.id.txtName));
        imgLocked = ((ImageView) findViewById(R.id.imgLocked));
        imgGameIcon = ((ImageView) findViewById(R.id.imgGameIcon));
        txtTagLine = ((TextView) findViewById(R.id.txtTagLine));
        rootLayout = ((LinearLayout) findViewById(R.id.rootLayout));
        txtCategory = ((TextView) findViewById(R.id.txtCategory));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.games_tab_item_view, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static GamesTabItemView build(Context context) {
        GamesTabItemView_ instance = new GamesTabItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
