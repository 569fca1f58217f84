/*
 * Builds a ready pause-menu view in code. The constructor fetches the shared utilities instance.
 * onFinishInflate then inflates the game_pause_menu layout into this view, looks up the buttons
 * and text views into the inherited fields, and lets the utilities finish their own setup. build()
 * is the entry point for code, because calling the constructor alone leaves those fields null.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class GamePauseMenuView_
    extends GamePauseMenuView
{

    /**
     * Guards against inflating the layout twice when both build() and the framework call
     * onFinishInflate.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public GamePauseMenuView_(Context context) {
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
        exitGameButton = ((Button) findViewById(R.id.game_pause_menu_exit_game));
        soundOnOffButton = ((Button) findViewById(R.id.game_pause_menu_sound));
        howToPlayButton = ((Button) findViewById(R.id.game_pause_menu_how_to_play));
        title = ((TextView) findViewById(R.id.game_pause_menu_title));
        subtitle = ((TextView) findViewById(R.id.game_pause_menu_subtitle));
        resumeGameButton = ((Button) findViewById(R.id.game_pause_menu_resume_game));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            // Inflation must come before the lookups below, which find the children it adds.
            inflate(getContext(), R.layout.game_pause_menu, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static GamePauseMenuView build(Context context) {
        GamePauseMenuView_ instance = new GamePauseMenuView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
