package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.LayoutConfig;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Host of the native games: the engine with its camera, the engine's managers, and the skill and
 * level index of the game being played. The camera is as wide as the layout's base camera width
 * and as high as the screen's aspect ratio gives.
 */
public class GameActivity extends Activity {
    /**
     * Length of a game, in seconds.
     */
    public static final int TIMER_DURATION = 60;

    protected GameSkill gameSkill;
    protected int currentLevelIndex;

    private Engine engine;
    private final TextureManager textureManager = new TextureManager();
    private final FontManager fontManager = new FontManager();
    private final SoundManager soundManager = new SoundManager();
    private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameSkill = (GameSkill) getIntent().getSerializableExtra("gameSkill");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float cameraWidth = new LayoutConfig().getBaseCameraWidth();
        float cameraHeight = cameraWidth * displayMetrics.heightPixels / displayMetrics.widthPixels;
        engine = new Engine(new Camera(0, 0, cameraWidth, cameraHeight));
    }

    public Engine getEngine() {
        return engine;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public FontManager getFontManager() {
        return fontManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return vertexBufferObjectManager;
    }

    public GameSkill getGameSkill() {
        return gameSkill;
    }

    public int getCurrentLevelIndex() {
        return currentLevelIndex;
    }

    public void runOnUpdateThread(Runnable runnable) {
        engine.runOnUpdateThread(runnable);
    }
}
