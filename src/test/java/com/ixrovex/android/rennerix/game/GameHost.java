/*
 * Runs one game in a Robolectric test the way the game activity hosts it. The constructor creates
 * a GameActivity_ with the skill extra, gets the game's factory and layer, attaches the layer
 * below the header in a fresh scene and starts the engine. draw sets the activity's private
 * current level and then draws that level. advance idles the main looper so timed engine work
 * runs, and touch and tap send down/up pairs to the scene. The host is also the layer's
 * AnswerListener, recording answers and summing partial scores, while field reads private state by
 * reflection for assertions.
 */
package com.ixrovex.android.rennerix.game;

import android.content.Intent;
import android.os.Looper;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.activities.GameActivity_;
import com.ixrovex.android.rennerix.game.factory.GameFactory;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.input.touch.TouchEvent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a game as its host would: a GameActivity with the skill, the game's factory, a scene with
 * the layer under the header, the engine running on the main looper, and touches on the scene.
 */
public class GameHost implements AnswerListener {
    /**
     * Each setAnswer call appends here in order; draw clears it, so it holds only the current
     * round's answers.
     */
    final List<Boolean> answers = new ArrayList<>();
    /**
     * Running total of addPartialScore calls; nothing here resets it between rounds.
     */
    int partialScore;
    final GameActivity activity;
    final GameFactory factory;
    final Scene scene = new Scene();
    final GameLayer layer;

    GameHost(GameType gameType, GameSkill gameSkill) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity_.class).putExtra(GameActivity.GAME_SKILL_EXTRA, gameSkill);
        // Only create() is run, so the activity is never started or resumed.
        activity = Robolectric.buildActivity(GameActivity_.class, intent).create().get();
        LayoutConfig layoutConfig = new LayoutConfig();
        factory = GameFactory.getInstance(activity, gameType, gameSkill, layoutConfig);
        Engine engine = activity.getEngine();
        engine.setScene(scene);
        float headerHeight = layoutConfig.getHeaderHeight();
        // The layer fills the camera below the header: it starts at y = headerHeight and its
        // height is the camera height minus that, e.g. an 800-high camera with a 100 header gives
        // a layer at y 100 and 700 high. Passing this makes the host the layer's answer listener.
        layer = factory.getLayer(0, headerHeight, engine.getCamera().getWidth(), engine.getCamera().getHeight() - headerHeight, scene, this);
        scene.attachChild(layer);
        engine.start();
    }

    /**
     * Draws a round of the level, after making it the activity's current level as the host does.
     */
    @SuppressWarnings("unchecked")
    void draw(int levelIndex) {
        answers.clear();
        try {
            // currentLevelIndex is private on GameActivity, so it is set by reflection before
            // drawing; if the field is renamed the test fails with an AssertionError.
            Field currentLevelIndex = GameActivity.class.getDeclaredField("currentLevelIndex");
            currentLevelIndex.setAccessible(true);
            currentLevelIndex.setInt(activity, levelIndex);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        layer.drawGame(factory.getLevel(levelIndex));
    }

    static void advance(float seconds) {
        // Seconds become whole milliseconds, truncated: 0.0015 s idles for 1 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    void touch(float x, float y) {
        // A down then an up at the same point, delivered straight to the scene rather than through
        // the engine's input.
        scene.onSceneTouchEvent(new TouchEvent(x, y, TouchEvent.ACTION_DOWN));
        scene.onSceneTouchEvent(new TouchEvent(x, y, TouchEvent.ACTION_UP));
    }

    /**
     * Touches the centre of the shape.
     */
    void tap(Object shape) {
        // Anything that isn't a RectangularShape fails here with a ClassCastException.
        RectangularShape rectangularShape = (RectangularShape) shape;
        // The centre is taken in the shape's own coordinates and converted, so the positions of
        // the shape and its parents are accounted for.
        float[] center = rectangularShape.convertLocalToSceneCoordinates(rectangularShape.getWidth() / 2, rectangularShape.getHeight() / 2);
        touch(center[0], center[1]);
    }

    /**
     * A field of the layer (or of another object), to see what the player sees.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) {
        // Walks up from the runtime class, so a field declared in a superclass is found and the
        // nearest declaration of the name wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("No field " + name);
    }

    <T> T layerField(String name) {
        return field(layer, name);
    }

    @Override
    public void addPartialScore(int partialScore) {
        this.partialScore += partialScore;
    }

    @Override
    public void setAnswer(boolean isAnswerCorrect) {
        answers.add(isAnswerCorrect);
    }

    @Override
    public void showSecondaryText() {
    }
}
