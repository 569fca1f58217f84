/*
 * Builds the how-to-play view in code. The constructor assigns the shared utilities instance.
 * onFinishInflate inflates the how_to_play layout into this view once, looks up the text views,
 * back button and image into the inherited fields, and then runs the utilities' post-setup step.
 * build() triggers that inflation, so bind() can be called on the result straight away.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class HowToPlayView_
    extends HowToPlayView
{

    /**
     * Makes inflation a one-time step even if the framework calls onFinishInflate again after
     * build().
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public HowToPlayView_(Context context) {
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
        txtDescription = ((TextView) findViewById(R.id.txtDescription));
        txtGameName = ((TextView) findViewById(R.id.txtGameName));
        txtCategoryName = ((TextView) findViewById(R.id.txtCategoryName));
        backButton = ((Button) findViewById(R.id.how_to_play_back_button));
        imgGame = ((ImageView) findViewById(R.id.imgGame));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.how_to_play, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static HowToPlayView build(Context context) {
        HowToPlayView_ instance = new HowToPlayView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
