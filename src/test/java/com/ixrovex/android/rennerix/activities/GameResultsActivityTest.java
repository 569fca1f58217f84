/*
 * Opens the results screen for the matching pairs game with a score built in the test, then checks
 * the stored level, the popups and the buttons' targets. Each test renews beans and makes a new
 * current user, so the game's stats start empty. open scores one correct beginner answer worth the
 * given points; level reads that user's stats for the game back through the game DAO.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.GameDao_;
import com.ixrovex.android.rennerix.game.GameScore;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A game's results: unlocks with their popups, the high score, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class GameResultsActivityTest {

    private static final GameType GAME = GameType.MATCHING_PAIRS;

    private Context context;
    private UserModel user;

    @Before
    public void setUp() throws Exception {
        Beans.renew();
        context = RuntimeEnvironment.getApplication();
        user = Beans.newCurrentUser("Ann");
    }

    @Test
    public void scoresPastTheUnlockScoresOpenTheNextSkillWithItsPopup() {
        String name = context.getString(R.string.game_matching_pairs);
        // 1600 points raise the level to intermediate. The popup text names the game and gives
        // 3000 as the next unlock score, and the screen announces a new high score.
        GameResultsActivity results = open(1600);
        assertSame(GameStatsModel.GameLevel.INTERMEDIATE, level());
        Dialog unlocked = assertPopup(context.getString(R.string.popup_intermediate_unlocked_text)
                .replace("#GAME_NAME", name).replace("#UNLOCK_LEVEL", "3000"));
        assertEquals(context.getString(R.string.game_results_new_high_score), results.txtNewHighScore.getText().toString());

        // 1000 points fall below the high score, so the level stays the same and no new popup
        // appears. The same dialog is still the latest, and the screen shows the 1600 high score.
        results = open(1000);
        assertSame(GameStatsModel.GameLevel.INTERMEDIATE, level());
        assertSame(unlocked, ShadowDialog.getLatestDialog());
        assertEquals(context.getString(R.string.game_results_high_score) + " 1600", results.txtNewHighScore.getText().toString());

        // 3000 points reach the next unlock score, giving the difficult level and the advanced
        // popup.
        open(3000);
        assertSame(GameStatsModel.GameLevel.DIFFICULT, level());
        assertPopup(context.getString(R.string.popup_advanced_unlocked_text).replace("#GAME_NAME", name));
    }

    @Test
    public void playAgainOpensTheGameAndViewPerformanceThePerformanceTab() {
        GameResultsActivity results = open(100);
        results.btnPlayAgain.performClick();
        Intent again = shadowOf(results).getNextStartedActivity();
        assertEquals(StartGameActivity_.class.getName(), again.getComponent().getClassName());
        // Play again leads to the start screen of this same game.
        assertEquals(GAME.getId(), again.getIntExtra(StartGameActivity.GAME_ID_EXTRA, -1));

        results.btnViewPerformance.performClick();
        Intent performance = shadowOf(results).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), performance.getComponent().getClassName());
        // View performance leads to the main screen, opened on its performance tab.
        assertEquals(MainActivity.PERFORMANCE_TAB, performance.getIntExtra(MainActivity.OPEN_TAB_INDEX_EXTRA, -1));
    }

    private GameResultsActivity open(int points) {
        GameScore score = new GameScore(GameSkill.BEGINNER);
        // One correct answer carrying all the points makes the score equal to the given number.
        score.update(true, points);
        return Robolectric.buildActivity(GameResultsActivity_.class, GameResultsActivity_.intent(context)
                .gameScore(score).gameId(GAME.getId()).get()).setup().get();
    }

    private GameStatsModel.GameLevel level() {
        // Stats are looked up by the game's API id string, not by its numeric id.
        return GameDao_.getInstance_(context).getForUserAndApiId(user, "matching_pairs").getCurrentLevel();
    }

    private static Dialog assertPopup(String text) {
        // The check reads the latest dialog's content text, so a popup shown afterwards would
        // replace the one being checked.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) popup.findViewById(R.id.txtContent)).getText().toString());
        return popup;
    }
}
