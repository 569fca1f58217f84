/*
 * Shows the outcome of one finished game: the score parsed from an intent string, reaction time,
 * correct answers, accuracy, best score, and a percentile against other players drawn on a
 * bell-curve image and a progress bar. Colours and images are chosen from the game's area id.
 * onStart animates the bar and three spacer weights toward the score fraction (score over 5000,
 * capped at 1) and the percentile. onCreate also runs the level-unlock check, whose popups appear
 * only on first creation and not after a recreate with saved state. Navigation depends on training
 * mode: training moves to the next game or to session results, while other games return to
 * MainActivity.
 */
package com.ixrovex.android.rennerix.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameCurrent;
import com.ixrovex.android.rennerix.model.game.GameLevel;
import com.ixrovex.android.rennerix.model.game.Games;
import com.ixrovex.android.rennerix.model.game.Score;
import com.ixrovex.android.rennerix.model.training.TrainingSession;
import com.ixrovex.android.rennerix.util.ViewWeightAnimationWrapper;
import com.ixrovex.android.rennerix.widgets.CustomDialog;
import com.ixrovex.android.rennerix.widgets.HeaderBar;
import com.ixrovex.android.rennerix.widgets.StageIndicator;

public class GameResultActivity extends BaseActivity {

    /**
     * Intent extra keys this activity reads: the raw result string, a people-passed count and a
     * percentile fraction.
     */
    public static final String GAME_RESULTS_PARAMETER = "game_results";
    public static final String GAME_PEOPLE_PARAMETER = "game_peoplepassed";
    public static final String GAME_PERCENTILE_PARAMETER = "game_percentile";
    private static final String TAG = GameResultActivity.class.getSimpleName();
    private TextView accuracyText;
    private ImageView bellGraph;
    private View bellGraphMask;
    private Space bellGraphSpace;
    private TextView bestScore;
    private TextView betterThan;
    private Button buttonPerformance;
    private TextView correctText;
    private ProgressBar gameResultsBar;
    private HeaderBar header;
    private boolean isTraining;
    private Space percentileSpace;
    private TextView percentileText;
    private TextView reactionText;
    private Score score;
    private TextView scoreBubble;
    private Space scoreBubbleBuffer;
    private StageIndicator stageIndicator;
    /**
     * Both extras default to 0 when the intent lacks them.
     */
    private int peoplePassed = 0;
    private double percentile = 0;
    /**
     * Cleared when the activity is recreated from saved state, which suppresses the unlock popups
     * a second time.
     */
    private boolean isFirstTime = true;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate only checks whether a saved bundle exists; the key itself is not read here.
        outState.putBoolean("hasRun", true);
    }

    @Override
    public void onBackPressed() {
        // Both branches clear back to MainActivity; only the menu option differs, 0 for training
        // and 1 otherwise.
        if (isTraining) {
            Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("main_menu_option", 0);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("main_menu_option", 1);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            isFirstTime = false;
        }

        setContentView(R.layout.activity_game_result);

        isTraining = GameCurrent.getInstance().isTraining();

        // Get intent parameters
        try {
            score = new Score();
            // If parsing throws, the freshly built Score keeps its defaults, so the screen still
            // fills in.
            score.parseScoreResult(getIntent().getStringExtra(GAME_RESULTS_PARAMETER));
        } catch (Exception e) {
            // Keep the default score when the results can't be parsed
        }

        peoplePassed = getIntent().getIntExtra(GAME_PEOPLE_PARAMETER, 0);
        percentile = getIntent().getDoubleExtra(GAME_PERCENTILE_PARAMETER, 0);

        // Get views
        bellGraph = (ImageView) findViewById(R.id.bellGraph);
        gameResultsBar = (ProgressBar) findViewById(R.id.gameResultsBar);
        reactionText = (TextView) findViewById(R.id.reactionText);
        correctText = (TextView) findViewById(R.id.correctText);
        accuracyText = (TextView) findViewById(R.id.accuracyText);
        scoreBubble = (TextView) findViewById(R.id.scoreBubble);
        scoreBubbleBuffer = (Space) findViewById(R.id.scoreBubbleBuffer);
        buttonPerformance = (Button) findViewById(R.id.buttonPerformance);
        stageIndicator = (StageIndicator) findViewById(R.id.stageIndicator);
        bellGraphSpace = (Space) findViewById(R.id.bellGraphSpace);
        betterThan = (TextView) findViewById(R.id.betterThan);
        bestScore = (TextView) findViewById(R.id.bestScore);
        header = (HeaderBar) findViewById(R.id.header);
        percentileSpace = (Space) findViewById(R.id.percentileSpace);
        percentileText = (TextView) findViewById(R.id.percentileText);
        bellGraphMask = findViewById(R.id.bellGraphMask);

        // Training shows the session's stage indicator and hides the performance button; free play
        // does the reverse.
        if (isTraining) {
            TrainingSession t = TrainingSession.getInstance();

            stageIndicator.setVisibility(View.VISIBLE);
            stageIndicator.setInfo(t, true);
            buttonPerformance.setVisibility(View.GONE);
        } else {
            stageIndicator.setVisibility(View.GONE);
            buttonPerformance.setVisibility(View.VISIBLE);
        }

        header.setColor(GameCurrent.getInstance().getGame().getArea().getColor());
        header.setTitle(GameCurrent.getInstance().getGame().getDisplayName());

        // Set view values
        reactionText.setText(String.format("%.2f", score.getReactionTime()) + "s");
        correctText.setText(score.getCorrectAnswers() + "/" + score.getTotalAnswers());
        accuracyText.setText(String.format("%.1f", score.getAccuracy() * 100) + "%");
        scoreBubble.setText(String.valueOf(score.getScore()));

        // Set image mask
        View root = bellGraphMask.getRootView();
        // The mask takes the root view's background colour so it blends with the screen; the root
        // background must be a ColorDrawable for this cast.
        int color = ((ColorDrawable) root.getBackground()).getColor();
        bellGraphMask.setBackgroundColor(color);

        // Cosmetic: Color profile
        int color_id;
        Drawable d;
        // The area is found through the score's game path. Ids 0 to 4 pick their own bar, bell
        // image and colour, and any other id falls to the language set.
        int health_id = Games.getInstance().findByGamePath(score.getGame_path()).getArea().toId();
        switch (health_id) {
            case 0:
                d = getResources().getDrawable(R.drawable.customprogressbarfocus);
                bellGraph.setImageResource(R.drawable.bellgraph_focus);
                color_id = R.color.performance_color_focus;
                break;
            case 1:
                d = getResources().getDrawable(R.drawable.customprogressbarlogic);
                bellGraph.setImageResource(R.drawable.bellgraph_logic);
                color_id = R.color.performance_color_logic;
                break;
            case 2:
                d = getResources().getDrawable(R.drawable.customprogressbarmemory);
                bellGraph.setImageResource(R.drawable.bellgraph_memory);
                color_id = R.color.performance_color_memory;
                break;
            case 3:
                d = getResources().getDrawable(R.drawable.customprogressbarvisual);
                bellGraph.setImageResource(R.drawable.bellgraph_visual);
                color_id = R.color.performance_color_visual;
                break;
            case 4:
                d = getResources().getDrawable(R.drawable.customprogressbarspeed);
                bellGraph.setImageResource(R.drawable.bellgraph_speed);
                color_id = R.color.performance_color_speed;
                break;
            default:
                d = getResources().getDrawable(R.drawable.customprogressbarlanguage);
                bellGraph.setImageResource(R.drawable.bellgraph_language);
                color_id = R.color.performance_color_language;
                break;
        }
        gameResultsBar.setProgressDrawable(d);
        scoreBubble.setTextColor(getResources().getColor(color_id));
        betterThan.setTextColor(getResources().getColor(color_id));
        percentileText.setTextColor(getResources().getColor(color_id));

        int oldBest = GameCurrent.getInstance().getGame().highScore();
        // The best shown is computed locally: an old best of 3000 and a score of 3200 show 3200,
        // while an old best of 4000 keeps 4000.
        int newBest = Math.max(score.getScore(), oldBest);
        bestScore.setText(getString(R.string.results_best, newBest));

        betterThan.setText(getString(R.string.results_youreperforming, peoplePassed));
        // The fraction is truncated: 0.734 shows "73%".
        percentileText.setText(String.format("%d%%", (int) (percentile * 100)));

        // The unlock check runs after the views are filled, and the buttons are wired last.
        updateGameDifficulty();
        configButton();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The bar fraction is score/5000 capped at 1: a score of 2500 gives 0.5, progress 50 and
        // 1000 ms; 6000 gives progress 100 and 2000 ms; 0 gives an instant, empty bar.
        float gamePercent = Math.min(1.0f, score.getScore() / 5000.0f);
        ObjectAnimator gameResultsBarAnimation = ObjectAnimator.ofInt(gameResultsBar, "progress",
                                                                             0, (int) (100.0f * gamePercent));
        gameResultsBarAnimation.setDuration((long) (2000.0f * gamePercent));
        gameResultsBarAnimation.start();

        ViewWeightAnimationWrapper scoreBubbleBufferWrapper = new ViewWeightAnimationWrapper(scoreBubbleBuffer);
        // The bubble's spacer weight grows from its current value to the same fraction, so the
        // bubble travels along with the bar.
        ObjectAnimator scoreBubbleBufferAnimation = ObjectAnimator.ofFloat(scoreBubbleBufferWrapper, "weight",
                                                                                  scoreBubbleBufferWrapper.getWeight(), (gamePercent));
        scoreBubbleBufferAnimation.setDuration((long) (2000.0f * gamePercent));
        scoreBubbleBufferAnimation.start();

        ViewWeightAnimationWrapper bellGraphSpaceWrapper = new ViewWeightAnimationWrapper(bellGraphSpace);
        ObjectAnimator bellGraphSpaceAnimation = ObjectAnimator.ofFloat(bellGraphSpaceWrapper, "weight",
                                                                                bellGraphSpaceWrapper.getWeight(), (float) percentile);
        bellGraphSpaceAnimation.setDuration((long) (percentile * 2000));
        bellGraphSpaceAnimation.start();

        ViewWeightAnimationWrapper percentileSpaceWrapper = new ViewWeightAnimationWrapper(percentileSpace);
        ObjectAnimator percentileSpaceAnimation = ObjectAnimator.ofFloat(percentileSpaceWrapper, "weight",
                                                                                  percentileSpaceWrapper.getWeight(), (float) percentile);
        percentileSpaceAnimation.setDuration((long) (percentile * 2000));
        percentileSpaceAnimation.start();
    }

    // Sets all of the buttons on the page
    private void configButton() {
        Button pButton = (Button) findViewById(R.id.buttonPerformance);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The performance button opens MainActivity with menu option 2.
                intent.putExtra("main_menu_option", 2);
                startActivity(intent);
                finish();
            }
        });

        Button tButton = (Button) findViewById(R.id.buttonGamesListView);
        if (isTraining) {
            tButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the session is done, its results screen opens. Otherwise the session's
                    // current game becomes the current game, and finish returns to the previous
                    // activity on the back stack.
                    if (TrainingSession.getInstance().isTrainingDone()) {
                        startActivity(new Intent(FitBrainsApplication.getContext(), SessionResultsActivity.class));
                        finish();
                    } else {
                        GameCurrent.getInstance().setGame(TrainingSession.getInstance().getCurrentGame());
                        finish();
                    }
                }
            });
        } else {
            tButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("main_menu_option", 1);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void updateGameDifficulty() {
        Game game = GameCurrent.getInstance().getGame();
        // With a score of at least 2500, if the highest available level is neither Intermediate
        // nor Advanced, the intermediate popup shows (even for 3600). A score of 3600 with
        // Intermediate already highest fails the first test and reaches the advanced popup. With
        // Advanced available, no popup appears.
        if (score.getScore() >= 2500 && !game.getHighLevelAvailable().equalsTo(GameLevel.Advanced) &&
            !game.getHighLevelAvailable().equalsTo(GameLevel.Intermediate)) {

            showPopup(getString(R.string.results_intermediateunlocked));
            GameLevel.Intermediate.getDiffcultyValue();
        } else if (score.getScore() >= 3500 && !game.getHighLevelAvailable().equalsTo(GameLevel.Advanced)) {

            if (!game.getHighLevelAvailable().equalsTo(GameLevel.Intermediate)) {
                showPopup(getString(R.string.results_intermediateunlocked));
                GameLevel.Intermediate.getDiffcultyValue();
            } else {
                showPopup(getString(R.string.results_advancedunlocked));
                GameLevel.Advanced.getDiffcultyValue();
            }
        }
        // The game's unlock state is updated from the score whether or not a popup was shown.
        game.updateUnlockDifficulty(score.getScore());
    }

    private void showPopup(String message) {
        // Popups appear only on first creation, titled with the game's name and tinted with its
        // area colour.
        if (isFirstTime)
            CustomDialog.getInstance().showCustomDialog(GameResultActivity.this, GameCurrent.getInstance().getGame().getDisplayName(), message,
                                                        GameCurrent.getInstance().getGame().getArea().getColor());
    }
}
