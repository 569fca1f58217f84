/*
 * Runs a timed native game on AndEngine inside the activity. initGame chooses the phone or tablet
 * layout and its orientation, sizes the camera, loads the game by id and builds the scene from the
 * factory's resources and layer; a countdown handler then starts the clock and the first level.
 * The layer reports answers through the AnswerListener methods, and setAnswer scores each round
 * once, shows feedback and draws the next level a second later. The countdown, the clock and the
 * feedback delays are all scene update handlers, so stopping the engine from the pause menu or
 * onPause freezes them together. When the clock reaches zero, the game-over sign shows and the
 * results activity opens.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameLevel;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameScore;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.ProgressBar;
import com.ixrovex.android.rennerix.game.TabletLayoutConfig;
import com.ixrovex.android.rennerix.game.factory.GameFactory;
import com.ixrovex.android.rennerix.game.layer.GameLayer;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.views.GamePauseMenuView;
import com.ixrovex.android.rennerix.views.GamePauseMenuView_;
import com.ixrovex.android.rennerix.views.HowToPlayView;
import com.ixrovex.android.rennerix.views.HowToPlayView_;
import com.ixrovex.android.rennerix.xml.Game;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.EngineView;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseStrongOut;

/**
 * Host of the native games. After a countdown it plays rounds of the game's levels for
 * TIMER_DURATION seconds, with the score, the time left and a pause button in the header, and
 * then opens the results. The camera is as wide as the layout's base camera width and as high as
 * the screen's aspect ratio gives.
 */
@EActivity(R.layout.game_activity)
public class GameActivity extends Activity implements AnswerListener {

    /**
     * Intent extra keys that the annotation processor binds to the fields below.
     */
    public static final String GAME_ID_EXTRA = "game_id_extra";
    public static final String GAME_SKILL_EXTRA = "game_skill_extra";
    public static final String IS_TRAINING_SESSION_EXTRA = "is_training_session_extra";

    /**
     * Length of a game, in seconds.
     */
    public static final int TIMER_DURATION = Config.getGameTimerDuration();

    /**
     * Seconds that the right or wrong sign shows before the next round is drawn.
     */
    private static final float ANSWER_FEEDBACK_DURATION = 1f;
    /**
     * Seconds that the game-over sign stays up before the results activity opens.
     */
    private static final float GAME_OVER_DURATION = 2f;
    /**
     * The colour of the time bar until the last seconds.
     */
    private static final Color TIMER_COLOR = new Color(1f, 1f, 1f);
    /**
     * The bar switches to this colour once the seconds left reach the configured threshold.
     */
    private static final Color TIMER_WARNING_COLOR = new Color(1f, 0.2f, 0.2f);
    private static final Color INSTRUCTION_COLOR = new Color(0.15f, 0.3f, 0.45f);

    /**
     * Stays -1 when the extra is absent; if getById then finds no game, initGame finishes the
     * activity.
     */
    @Extra(GAME_ID_EXTRA)
    public int gameId = -1;
    /**
     * The skill is passed to the score, the factory and the tracked difficulty, so it must be
     * present in the intent.
     */
    @Extra(GAME_SKILL_EXTRA)
    public GameSkill gameSkill;
    @Extra(IS_TRAINING_SESSION_EXTRA)
    public boolean isTrainingSession = false;

    @ViewById(R.id.gameRoot)
    public FrameLayout gameRoot;
    @ViewById(R.id.engineView)
    public EngineView engineView;

    @Bean
    public GameDao gameDao;
    @Bean
    public Utilities utilities;
    @Pref
    public IRennerixPreferences_ prefs;

    /**
     * Index of the level now on screen; setAnswer computes the next index from it, and the factory
     * returns that level's score.
     */
    protected int currentLevelIndex;

    /**
     * Created in initGame; onResume and onPause check it for null because they can run without it.
     */
    private Engine engine;
    /**
     * These managers are owned by the activity and handed out through the getters at the end.
     */
    private final TextureManager textureManager = new TextureManager();
    private final FontManager fontManager = new FontManager();
    private final SoundManager soundManager = new SoundManager();
    private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();

    private Game game;
    private GameFactory gameFactory;
    private GameResources gameResources;
    private GameLayer gameLayer;
    private final Scene scene = new Scene();
    private GameScore gameScore;
    private Text scoreText;
    private Text instructionText;
    private ProgressBar timerBar;
    /**
     * Goes down by one on each tick of the game clock, starting from the full duration.
     */
    private int secondsLeft = TIMER_DURATION;
    /**
     * Some layers report more than one answer in a round; only the first one counts.
     */
    private boolean roundAnswered = true;
    /**
     * Set by endGame; it blocks further answers and stops a pending feedback timer from drawing
     * another level.
     */
    private boolean gameOver;

    private GamePauseMenuView pauseMenu;
    private HowToPlayView howToPlay;

    @AfterViews
    public void initGame() {
        // The engine is built and attached before the null check, so even when no game is found
        // the lifecycle methods still find an engine to start and stop.
        game = gameDao.getById(gameId);
        LayoutConfig layoutConfig = new LayoutConfig();
        if (utilities.tabletDevice(this)) {
            TabletLayoutConfig tabletLayoutConfig = new TabletLayoutConfig();
            // The flag is true when the device density is at or above the tablet minimum.
            tabletLayoutConfig.setIsMinDpi(getResources().getDisplayMetrics().densityDpi >= TabletLayoutConfig.getMinimumDpi());
            layoutConfig = tabletLayoutConfig;
        }
        boolean landscape = layoutConfig.getScreenOrientation() == ScreenOrientation.LANDSCAPE_FIXED;
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The height follows the screen's aspect ratio in the orientation the game asks for.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float longSide = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        float shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        float cameraWidth = layoutConfig.getBaseCameraWidth();
        // For example, in landscape with a base width of 800 on a 1920x1080 screen, the height is
        // 800 * 1080 / 1920 = 450; in portrait it is 800 * 1920 / 1080, about 1422.
        float cameraHeight = landscape ? cameraWidth * shortSide / longSide : cameraWidth * longSide / shortSide;
        engine = new Engine(new Camera(0, 0, cameraWidth, cameraHeight));
        engineView.setEngine(engine);
        if (game == null) {
            finish();
            return;
        }

        gameScore = new GameScore(gameSkill);
        gameFactory = GameFactory.getInstance(this, game.getGameType(), gameSkill, layoutConfig);
        gameResources = gameFactory.getResources();
        engine.setScene(scene);
        float headerHeight = layoutConfig.getHeaderHeight();

        // Children are drawn in the order they are attached: background, instruction, layer, then
        // the header from initHeader, which draws on top of everything else.
        scene.attachChild(new Sprite(0, 0, cameraWidth, cameraHeight, gameResources.getIngameBackgroundTexture(), vertexBufferObjectManager));
        instructionText = new Text(0, 0, gameResources.getWhiteFont(), "", vertexBufferObjectManager);
        instructionText.setColor(INSTRUCTION_COLOR);
        scene.attachChild(instructionText);
        showInstruction(game.getInGameTextResource());
        // The layer fills the part of the camera below the header and sends its answers back to
        // this activity.
        gameLayer = gameFactory.getLayer(0, headerHeight, cameraWidth, cameraHeight - headerHeight, scene, this);
        scene.attachChild(gameLayer);

        initHeader(layoutConfig);
        initPauseMenu();
        // Nothing can be played until the countdown ends; startGame is only reached from its final
        // tick.
        startCountdown(layoutConfig.getCountdownNumberInitScale());
    }

    /**
     * The header draws over the layer: the score, the bar of the time left and the pause button.
     */
    private void initHeader(LayoutConfig layoutConfig) {
        float cameraWidth = gameResources.getCameraWidth();
        float headerHeight = layoutConfig.getHeaderHeight();
        float progressBarHeight = layoutConfig.getHeaderProgressBarHeight();
        scene.attachChild(new Sprite(0, 0, cameraWidth, headerHeight, gameResources.getIngameBlueBoxTexture(), vertexBufferObjectManager));
        // The shadow is drawn just under the header, at the texture's own height.
        scene.attachChild(new Sprite(0, headerHeight, cameraWidth, gameResources.getHeaderShadowTexture().getHeight(), gameResources.getHeaderShadowTexture(), vertexBufferObjectManager));
        // The bar lies along the bottom edge of the header.
        timerBar = new ProgressBar(0, headerHeight - progressBarHeight, cameraWidth, progressBarHeight, vertexBufferObjectManager);
        timerBar.setProgressColor(TIMER_COLOR);
        // Progress is a percentage, so 100 means the full time is left.
        timerBar.setProgress(100);
        scene.attachChild(timerBar);
        scoreText = new Text(layoutConfig.getHeaderScoreLeftMargin(), 0, gameResources.getWhiteBoldFont(), "0", vertexBufferObjectManager);
        // The text has to exist before its height is known; it is then centred vertically in the
        // part of the header above the bar.
        scoreText.setY((headerHeight - progressBarHeight - scoreText.getHeight()) / 2);
        scene.attachChild(scoreText);
        TextureRegion pauseTexture = gameResources.getPauseTexture();
        // The button is placed with the same margin from the right edge that the score has from
        // the left edge.
        ButtonSprite pauseButton = new ButtonSprite(cameraWidth - layoutConfig.getHeaderScoreLeftMargin() - pauseTexture.getWidth(),
                (headerHeight - progressBarHeight - pauseTexture.getHeight()) / 2, pauseTexture, vertexBufferObjectManager);
        pauseButton.setOnClickListener(new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                pauseGame();
            }
        });
        // Without a registered touch area, the button would receive no clicks.
        scene.registerTouchArea(pauseButton);
        scene.attachChild(pauseButton);
    }

    private void initPauseMenu() {
        // Both views are built once, start hidden and are added to the root on top of the engine
        // view.
        pauseMenu = GamePauseMenuView_.build(this);
        pauseMenu.bind(game);
        howToPlay = HowToPlayView_.build(this);
        howToPlay.bind(game);
        pauseMenu.setVisibility(View.GONE);
        howToPlay.setVisibility(View.GONE);
        gameRoot.addView(pauseMenu);
        gameRoot.addView(howToPlay);
        showSoundState();

        // Resume hides the menu and restarts the engine, which the pause button had stopped.
        pauseMenu.resumeGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseMenu.setVisibility(View.GONE);
                engine.start();
                Tracking.getInstance().fireGameResumeEvent(getGameName(), getDifficulty());
            }
        });
        pauseMenu.howToPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howToPlay.setVisibility(View.VISIBLE);
                Tracking.getInstance().fireGameHowToPlayEvent();
            }
        });
        howToPlay.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howToPlay.setVisibility(View.GONE);
            }
        });
        pauseMenu.soundOnOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is flipped; playSound reads it on every call, so the change
                // applies to the next sound.
                prefs.edit().soundOn().put(!prefs.soundOn().get()).apply();
                showSoundState();
                Tracking.getInstance().fireGameSoundToggleEvent(prefs.soundOn().get() ? "on" : "off");
            }
        });
        pauseMenu.exitGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.getInstance().fireGameExitEvent(getGameName(), getDifficulty());
                finish();
            }
        });
    }

    private void showSoundState() {
        pauseMenu.soundOnOffButton.setText(prefs.soundOn().get() ? R.string.game_pause_menu_sound_on : R.string.game_pause_menu_sound_off);
    }

    private void pauseGame() {
        // Stopping the engine halts every scene update handler, so the clock and any pending
        // feedback wait until Resume restarts it.
        engine.stop();
        pauseMenu.setVisibility(View.VISIBLE);
        Tracking.getInstance().fireGamePauseEvent();
    }

    /**
     * Shows the countdown numbers one a second, each shrinking from the initial scale, then starts
     * the game.
     */
    private void startCountdown(final float initialScale) {
        // The callback keeps its own count of the numbers already shown and a reference to the
        // current number so it can remove it on the next tick.
        ITimerCallback countdown = new ITimerCallback() {
            private int shownNumbers;
            private Sprite number;

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // The previous number is removed before the next one is shown or the game starts.
                scene.detachChild(number);
                // With three textures, the ticks at 0, 1 and 2 seconds show them, and the tick at
                // 3 seconds starts the game.
                if (shownNumbers == gameResources.getCountdownTextures().size()) {
                    scene.unregisterUpdateHandler(pTimerHandler);
                    playSound(gameResources.getTockSound());
                    startGame();
                    return;
                }
                number = centered(gameResources.getCountdownTextures().get(shownNumbers++));
                // The number shrinks from the initial scale to 1 over one second, which matches
                // the timer interval.
                number.registerEntityModifier(new ScaleModifier(1f, initialScale, 1f, EaseStrongOut.getInstance()));
                scene.attachChild(number);
                playSound(gameResources.getTickSound());
            }
        };
        // The first number shows at once, the others as each second passes.
        countdown.onTimePassed(null);
        scene.registerUpdateHandler(new TimerHandler(1f, true, countdown));
    }

    /**
     * Draws the first level and runs the clock: the bar shows the time left, and turns to the
     * warning colour, ticking, in the last seconds.
     */
    private void startGame() {
        Tracking.getInstance().fireGameStartEvent(getGameName(), getDifficulty());
        drawLevel(0);
        // The number of final seconds that get the warning colour and a sound.
        final int threshold = Config.getGameTimerThreshold();
        scene.registerUpdateHandler(new TimerHandler(1f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                secondsLeft--;
                // For example, with a duration of 60 and 45 seconds left, the bar is at 75.
                timerBar.setProgress(secondsLeft * 100f / TIMER_DURATION);
                if (secondsLeft <= threshold) {
                    timerBar.setProgressColor(TIMER_WARNING_COLOR);
                    // In the warning period, even seconds play the tick and odd seconds play the
                    // tock.
                    playSound(secondsLeft % 2 == 0 ? gameResources.getTickSound() : gameResources.getTockSound());
                }
                // At zero the clock removes itself, so endGame runs only once.
                if (secondsLeft == 0) {
                    scene.unregisterUpdateHandler(pTimerHandler);
                    endGame();
                }
            }
        }));
    }

    private void drawLevel(int levelIndex) {
        currentLevelIndex = levelIndex;
        // Opens the round again, so the next setAnswer counts.
        roundAnswered = false;
        // Puts back the main instruction in case showSecondaryText replaced it during the last
        // round.
        showInstruction(game.getInGameTextResource());
        // Synonyms keeps what it drew before; every other layer clears itself.
        gameLayer.detachChildren();
        gameLayer.drawGame(gameFactory.getLevel(levelIndex));
    }

    private void endGame() {
        gameOver = true;
        // Touches on the layer stop, so no answers arrive while the game-over sign shows.
        gameLayer.unregisterTouchAreas();
        scene.attachChild(centered(gameResources.getGameOverTexture()));
        // This timer does not repeat, so it fires only once.
        scene.registerUpdateHandler(new TimerHandler(GAME_OVER_DURATION, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                engine.stop();
                // The results screen receives the final score, the game id and the training flag.
                GameResultsActivity_.intent(GameActivity.this)
                        .gameScore(gameScore)
                        .gameId(gameId)
                        .isTraining(isTrainingSession)
                        .start();
                finish();
            }
        }));
    }

    /**
     * Scores the round, shows whether it was right, and after a moment draws the next level: one
     * up after a right answer, one down after a wrong one.
     */
    @Override
    public void setAnswer(boolean isAnswerCorrect) {
        // Answers arriving after the first one in a round, or after the clock has ended, are
        // dropped.
        if (roundAnswered || gameOver) {
            return;
        }
        roundAnswered = true;
        // The score is updated using the points of the current level.
        gameScore.update(isAnswerCorrect, gameFactory.getLevel(currentLevelIndex).getScore());
        scoreText.setText(String.valueOf(gameScore.getScore()));
        // The layer stops taking touches until drawLevel draws the next round.
        gameLayer.unregisterTouchAreas();
        playSound(isAnswerCorrect ? gameResources.getSuccessSound() : gameResources.getIncorrectSound());
        final Sprite feedback = centered(isAnswerCorrect ? gameResources.getCorrectTexture() : gameResources.getWrongTexture());
        scene.attachChild(feedback);
        // The index is kept between 0 and the factory's maximum: a wrong answer at level 0 stays
        // at 0, and a right answer at the maximum, say 9, stays at 9.
        final int nextLevelIndex = Math.max(0, Math.min(gameFactory.getMaxLevelIndex(), currentLevelIndex + (isAnswerCorrect ? 1 : -1)));
        scene.registerUpdateHandler(new TimerHandler(ANSWER_FEEDBACK_DURATION, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // The one-shot handler removes itself as soon as it fires.
                scene.unregisterUpdateHandler(pTimerHandler);
                scene.detachChild(feedback);
                // The clock can run out during the feedback second; in that case no new level is
                // drawn.
                if (!gameOver) {
                    drawLevel(nextLevelIndex);
                }
            }
        }));
    }

    @Override
    public void addPartialScore(int partialScore) {
        // Partial points change the score without closing the round, so setAnswer can still count
        // later.
        gameScore.updatePartialScore(partialScore);
        scoreText.setText(String.valueOf(gameScore.getScore()));
    }

    @Override
    public void showSecondaryText() {
        // The secondary text stays until drawLevel restores the main instruction.
        showInstruction(game.getSecondaryInGameTextResource());
    }

    /**
     * The instruction sits centred on the background, above its bottom margin.
     */
    private void showInstruction(String textResource) {
        // The text is repositioned after every change because its width depends on its content.
        instructionText.setText(utilities.loadStringResourceByName(textResource));
        float margin = gameResources.getLayoutConfig().getBackgroundTextMargin();
        instructionText.setPosition((gameResources.getCameraWidth() - instructionText.getWidth()) / 2,
                gameResources.getCameraHeight() - margin - instructionText.getHeight());
    }

    /**
     * Returns a sprite centred in the camera; the caller attaches it.
     */
    private Sprite centered(TextureRegion texture) {
        return new Sprite((gameResources.getCameraWidth() - texture.getWidth()) / 2,
                (gameResources.getCameraHeight() - texture.getHeight()) / 2, texture, vertexBufferObjectManager);
    }

    private void playSound(Sound sound) {
        // A null sound is skipped, and the sound preference is read on every call.
        if (sound != null && prefs.soundOn().get()) {
            sound.play();
        }
    }

    /**
     * The localised game name sent with the tracking events.
     */
    private String getGameName() {
        return utilities.loadStringResourceByName(game.getNameResource());
    }

    private int getDifficulty() {
        // The difficulty id sent with tracking, derived from the skill.
        return GameStatsModel.GameLevel.valueOf(gameSkill).getLevelId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine is not restarted while the pause menu is visible, so the game stays frozen
        // until the player presses Resume.
        if (engine != null && (pauseMenu == null || pauseMenu.getVisibility() != View.VISIBLE)) {
            engine.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (engine != null) {
            // The engine is stopped whenever the activity leaves the foreground.
            engine.stop();
        }
    }

    /**
     * Returns null until initGame has run.
     */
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

    /**
     * Runs the task on the engine's update thread; the engine has to exist, so this can only be
     * used after initGame.
     */
    public void runOnUpdateThread(Runnable runnable) {
        engine.runOnUpdateThread(runnable);
    }
}
