/*
 * Plays games end to end under Robolectric. Each screen is built from the intent the previous one
 * started, the main looper is advanced to run the game clock, and taps are sent as touch events to
 * the engine view at the pixel where a scene shape appears. A new current user is created before
 * each test. Three flows are covered: one scored synonyms game from its start screen, a whole
 * training session played stage by stage, and the pause menu.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.TrainingSessionDao_;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.game.GameHost;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.synonyms.SynonymsGameResources;
import com.ixrovex.android.rennerix.models.StageModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Games as a player meets them: started from their start screens, answered on the engine's view,
 * paused, and ended by the clock in the results, alone or as a training session.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private UserModel user;

    @Before
    public void createUser() {
        user = Beans.newCurrentUser("Ann");
    }

    @Test
    public void gameFromItsStartScreenEndsInResultsWithTheScoreOfItsAnswers() {
        StartGameActivity start = Robolectric.buildActivity(StartGameActivity_.class,
                StartGameActivity_.intent(RuntimeEnvironment.getApplication()).gameId(GameType.SYNONYMS.getId()).get()).setup().get();
        start.btnBeginner.performClick();
        GameActivity game = startNext(start, GameActivity_.class);

        // The clock runs 3.5 s before the first answer is tapped.
        advance(3.5f);
        // The game layer and its resources are read by field name, because the right button
        // depends on the current question.
        Object layer = GameHost.field(game, "gameLayer");
        SynonymsGameResources resources = GameHost.field(layer, "gameResources");
        // In synonyms mode the correct answer is button, otherwise button2, so this first tap
        // answers correctly.
        boolean synonyms = resources.getSynOrAnt().equals("synonyms");
        tap(game, GameHost.field(layer, synonyms ? "button" : "button2"));
        advance(1.5f);
        // The mode is read again because a new question follows. The opposite button is tapped,
        // giving one right and one wrong answer.
        synonyms = resources.getSynOrAnt().equals("synonyms");
        tap(game, GameHost.field(layer, synonyms ? "button2" : "button"));
        // Running the full timer ends the game and starts the results.
        advance(GameActivity.TIMER_DURATION);

        GameResultsActivity results = startNext(game, GameResultsActivity_.class);
        assertTrue(game.isFinishing());
        // One right answer out of two taps shows as 120 points and "1 / 2".
        assertEquals("120 " + results.getString(R.string.game_results_points), results.txtNumberOfPoints.getText().toString());
        assertEquals("1 / 2", results.txtCorrectAnswersValue.getText().toString());
        assertEquals(View.VISIBLE, results.btnPlayAgain.getVisibility());
    }

    @Test
    public void trainingSessionPlaysItsGamesInOrderThenShowsItsResults() {
        StartTrainingActivity start = Robolectric.buildActivity(StartTrainingActivity_.class).setup().get();
        start.findViewById(R.id.defaultReloadButton).performClick();
        // The user is read again after the reload click, and stages are fetched for whoever is
        // current then.
        user = UserDao_.getInstance_(start).getCurrentUser();
        List<StageModel> stages = TrainingSessionDao_.getInstance_(start).getCurrentTrainingSessionStages(user);
        List<Integer> played = new ArrayList<>();
        GameResultsActivity results = null;
        for (int i = 0; i < stages.size(); i++) {
            start.btnStart.performClick();
            GameActivity game = startNext(start, GameActivity_.class);
            played.add(game.gameId);
            // Three seconds on each side of the timer give a margin so every game reaches its
            // results.
            advance(3 + GameActivity.TIMER_DURATION + 3);
            results = startNext(game, GameResultsActivity_.class);
            // Every stage except the last offers a continue button leading back to the training
            // start screen for the next stage.
            if (i < stages.size() - 1) {
                assertEquals(View.VISIBLE, results.btnContinueTraining.getVisibility());
                results.btnContinueTraining.performClick();
                start = startNext(results, StartTrainingActivity_.class);
            }
        }
        List<Integer> expected = new ArrayList<>();
        for (StageModel stage : stages) {
            expected.add(stage.getGame().getId());
        }
        // Games must have been played in the session's stage order.
        assertEquals(expected, played);

        assertEquals(View.VISIBLE, results.btnShowResults.getVisibility());
        results.btnShowResults.performClick();
        SessionResultsActivity sessionResults = startNext(results, SessionResultsActivity_.class);
        ListView list = sessionResults.sessionResultsList;
        assertEquals(stages.size(), list.getAdapter().getCount());
        // No answers were given, so the first row shows 0 points.
        assertEquals("0", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtCategoryPoints)).getText().toString());

        sessionResults.onBackPressed();
        Intent trainingTab = shadowOf(sessionResults).getNextStartedActivity();
        // Back from the session results opens the main screen on its training tab.
        assertEquals(MainActivity.TRAINING_TAB, trainingTab.getIntExtra(MainActivity.OPEN_TAB_INDEX_EXTRA, -1));
    }

    @Test
    public void pauseMenuStopsTheClockUntilResumedAndExitsWithoutResults() {
        Intent intent = GameActivity_.intent(RuntimeEnvironment.getApplication())
                .gameId(GameType.COIN_CALC.getId()).gameSkill(GameSkill.BEGINNER).get();
        // Built straight from a game intent, with no start screen.
        GameActivity game = Robolectric.buildActivity(GameActivity_.class, intent).setup().get();
        View resume = game.findViewById(R.id.game_pause_menu_resume_game);
        advance(3.5f);
        tapPauseButton(game);
        assertTrue(resume.isShown());
        // While paused, even the full timer plus margin starts no results, showing the clock is
        // stopped.
        advance(GameActivity.TIMER_DURATION + 3);
        assertNull(shadowOf(game).getNextStartedActivity());

        game.findViewById(R.id.game_pause_menu_sound).performClick();
        // The sound toggle writes the sound preference as off.
        assertFalse(new IRennerixPreferences_(game).soundOn().get());
        resume.performClick();
        assertFalse(resume.isShown());
        // The 3.5 s before pausing plus TIMER_DURATION - 10 stays short of the time that ended
        // games above, so no results may appear yet.
        advance(GameActivity.TIMER_DURATION - 10);
        assertNull(shadowOf(game).getNextStartedActivity());

        tapPauseButton(game);
        // Exiting finishes the game, and no results start even after a full timer.
        game.findViewById(R.id.game_pause_menu_exit_game).performClick();
        assertTrue(game.isFinishing());
        advance(GameActivity.TIMER_DURATION);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * The pause button is the one button that sits on the scene itself, in the header.
     */
    private static void tapPauseButton(GameActivity game) {
        // Every ButtonSprite that is a direct child of the scene is tapped; nested buttons are not
        // reached.
        Scene scene = game.getEngine().getScene();
        for (int i = 0; i < scene.getChildCount(); i++) {
            if (scene.getChildByIndex(i) instanceof ButtonSprite) {
                tap(game, scene.getChildByIndex(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // The started intent's class is checked before the screen is built from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void advance(float seconds) {
        // Runs the main-looper tasks due within the simulated span; fractions below a millisecond
        // are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Touches the middle of the shape on the game's view, which shows the camera scaled to fit and
     * centred.
     */
    private static void tap(GameActivity game, Object shape) {
        RectangularShape rectangularShape = (RectangularShape) shape;
        // The shape's centre, in scene coordinates.
        float[] point = rectangularShape.convertLocalToSceneCoordinates(rectangularShape.getWidth() / 2, rectangularShape.getHeight() / 2);
        View view = game.engineView;
        Camera camera = game.getEngine().getCamera();
        // Example: a 1000x500 view and an 800x480 camera give a scale of min(1.25, 1.04) = 1.04.
        // The letterbox offset is (1000 - 833)/2 = 83 in x and 0 in y, so scene point (400, 240)
        // lands at (500, 250).
        float scale = Math.min(view.getWidth() / camera.getWidth(), view.getHeight() / camera.getHeight());
        float x = (view.getWidth() - camera.getWidth() * scale) / 2 + point[0] * scale;
        float y = (view.getHeight() - camera.getHeight() * scale) / 2 + point[1] * scale;
        long now = SystemClock.uptimeMillis();
        // A down then an up at the same spot and time; button sprites react on the up after being
        // pressed by the down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
