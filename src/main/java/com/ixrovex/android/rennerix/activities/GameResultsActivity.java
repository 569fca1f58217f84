/*
 * Shows and records the outcome of one finished game, either as a standalone play or as one stage
 * of a training session. The outcome covers points, a high-score line, average reaction time,
 * correct answers and accuracy. The @AfterInject methods run before any view work: they load the
 * game and its category and, in training mode, fetch the session stages and mark the next stage
 * completed. The @AfterViews methods then set the action bar title and fill the screen. initView
 * saves the score, links it to that stage, unlocks a higher level, re-bands the training
 * difficulty, and may offer share and rate dialogs. It then shows the buttons that match
 * isTraining and trainingCompleted, and those buttons and the restart menu item lead to other
 * screens.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.tjeannin.apprate.AppRate;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.CategoryDao;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.TrainingSessionDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.game.GameScore;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.ScoreModel;
import com.ixrovex.android.rennerix.models.StageModel;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Popups;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.widgets.StagesWidget;
import com.ixrovex.android.rennerix.xml.Category;
import com.ixrovex.android.rennerix.xml.Game;

import java.text.NumberFormat;
import java.util.List;

/**
 * Activity showing Game Results for a particular game played.
 * Is also used to show remaining training results.
 */
@EActivity(R.layout.game_results_activity)
@OptionsMenu(R.menu.game_results_menu)
public class GameResultsActivity extends RennerixActivity {
    /**
     * Used as the log tag when onDestroy dismisses a dialog.
     */
    public static String TAG = StartGameActivity.class.getSimpleName();

    // Views
    @ViewById(R.id.txtGameResultsTitle)
    public TextView txtGameResultsTitle;

    @ViewById(R.id.txtNumberOfPoints)
    public TextView txtNumberOfPoints;

    @ViewById(R.id.txtAvgReactionTime)
    public TextView txtAvgReactionTime;

    @ViewById(R.id.txtAvgReactionTimeValue)
    public TextView txtAvgReactionTimeValue;

    @ViewById(R.id.txtCorrectAnswers)
    public TextView txtCorrectAnswers;

    @ViewById(R.id.txtCorrectAnswersValue)
    public TextView txtCorrectAnswersValue;

    @ViewById(R.id.txtAccuracy)
    public TextView txtAccuracy;

    @ViewById(R.id.txtAccuracyValue)
    public TextView txtAccuracyValue;

    @ViewById(R.id.txtNewHighScore)
    public TextView txtNewHighScore;

    @ViewById(R.id.btnPlayAgain)
    public Button btnPlayAgain;

    @ViewById(R.id.btnContinueTraining)
    public Button btnContinueTraining;

    @ViewById(R.id.btnShowResults)
    public Button btnShowResults;

    @ViewById(R.id.btnViewPerformance)
    public Button btnViewPerformance;

    @ViewById(R.id.stagesWidget)
    public StagesWidget stagesWidget;

    // DAOs
    @Bean
    public GameDao gameDao;

    @Bean
    public TrainingSessionDao trainingSessionDao;

    @Bean
    public UserDao userDao;

    // Utilities, etc.
    @Bean
    public Utilities utilities;

    @Pref
    public IRennerixPreferences_ prefs;

    @Bean
    public Popups popups;

    // Extras
    @Extra(GAME_SCORE_EXTRA)
    public GameScore gameScore;

    /**
     * Stays -1 when the launching intent carries no game id. initGame looks the game up by this
     * local id, and initView fills nothing while the game is null.
     */
    @Extra(GAME_ID_EXTRA)
    public int gameId = -1;

    /**
     * Chooses between single-game and training-session mode everywhere in this class: navigation
     * targets, the action bar title, stage bookkeeping, visible buttons and the restart menu item.
     */
    @Extra(IS_TRAINING_EXTRA)
    public boolean isTraining = false;

    // Objects
    private Game game;
    private Category category;

    /**
     * Only set by initStages, for a training run whose current user is saved in the database.
     * Otherwise it stays null, which setupActionBar and initView check before using it.
     */
    private List<StageModel> stages;
    /**
     * The stage returned by getNextStage at load time. It is marked completed right away and, once
     * the score is saved, gets that score's id.
     */
    private StageModel currentStage;

    /**
     * True when the session reports finished after this stage was stored as completed. It swaps
     * Continue Training for Show Results and hides the restart menu item.
     */
    private boolean trainingCompleted = false;

    // Intent extras
    public static final String GAME_SCORE_EXTRA = "game_score_extra";
    public static final String GAME_ID_EXTRA = "game_id_extra";
    public static final String IS_TRAINING_EXTRA = "is_training_extra";

    private Dialog unlockDialog = null;

    /**
     * In training mode both the home and the back button lead to the training tab; otherwise both
     * lead to the games tab.
     */
    @AfterViews
    @Override
    public void initRennerixActivity() {
        super.setupOrientation();

        super.setupHomeButton(
                isTraining ? ActivitySetup.NavigationButtonAction.OPEN_TRAINING_TAB :
                        ActivitySetup.NavigationButtonAction.OPEN_GAME_TAB);
        super.setupBackButton(
                isTraining ? ActivitySetup.NavigationButtonAction.OPEN_TRAINING_TAB :
                        ActivitySetup.NavigationButtonAction.OPEN_GAME_TAB);
    }

    /**
     * Runs after injection and before the views exist. The category is looked up only when a game
     * was found, so a missing game also leaves the category null, and initView then skips
     * everything.
     */
    @AfterInject
    public void initGame() {
        game = gameDao.getById(gameId);

        if (game != null) {
            category = CategoryDao.getById(game.getCategoryId());
        }
    }

    /**
     * The finished check comes after setStageCompleted has stored the current stage as done.
     * Completing the last stage can therefore set trainingCompleted on this same screen.
     */
    @AfterInject
    public void initStages() {
        UserModel currentUser = userDao.getCurrentUser();

        if (isTraining && currentUser != null && currentUser.isSavedToDb()) {
            // Obtain stages
            stages = trainingSessionDao.getCurrentTrainingSessionStages(currentUser);
            currentStage = trainingSessionDao.getNextStage(stages);

            setStageCompleted(currentStage);

            if (trainingSessionDao.isCurrentSessionFinished(currentUser)) {
                trainingCompleted = true;
            }
        }
    }

    /**
     * Does nothing when getNextStage returned no stage or when not in training. Otherwise it sets
     * the completed flag and persists the stage through the DAO.
     */
    private void setStageCompleted(StageModel currentStage) {
        if (currentStage != null && isTraining) {
            currentStage.setCompleted(true);
            trainingSessionDao.updateStage(currentStage);
        }
    }

    /**
     * In training the title is a template whose #STAGE_NO is replaced by the current stage number,
     * so stage 3 puts "3" in place of the marker. Outside training, or without stages, a fixed
     * title is used.
     */
    @AfterViews
    public void setupActionBar() {
        ActionBar actionBar = getActionBar();

        if (isTraining && stages != null) {
            int currentStageNumber = trainingSessionDao.getCurrentStageNumber(stages);

            String title = getResources().getString(R.string.game_results_stages_title);
            title = title.replace("#STAGE_NO", String.valueOf(currentStageNumber));

            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(R.string.title_game_results);
        }
    }

    /**
     * Everything below needs the game, its category, the passed gameScore and a current user. If
     * any is missing, no score is saved and the views keep their layout defaults.
     */
    @AfterViews
    public void initView() {
        if (game != null && category != null && gameScore != null) {
            UserModel currentUser = userDao.getCurrentUser();
            if (currentUser != null) {

                Typeface textTypeface = Typeface.createFromAsset(getAssets(), "fonts/NeoSansStd-Regular.ttf");
                Typeface buttonTypeface = Typeface.createFromAsset(getAssets(), "fonts/Klavika-MediumItalic.otf");


                int numberOfPoints = gameScore.getScore();
                String numberOfPointsString = String.valueOf(numberOfPoints) + " " + getString(R.string.game_results_points);

                // Read before the new score is saved, so the comparison is against the previous
                // best. The cast drops any fraction. Example: a previous best of 1200 and 1350
                // points now counts as a new high score.
                int highScore = (int)gameDao.getMaxGameScore(currentUser.getId(), game.getApiGameId());

                // Strictly greater, so matching the previous best does not count as a new high
                // score.
                boolean isNewHighScore = numberOfPoints > highScore;

                // Save game score
                ScoreModel scoreModel = new ScoreModel(gameScore.getScore(), game.getId(),
                        game.getApiGameId(), currentUser.getId(), currentUser.getApiId(),
                        utilities.getUnixTimeStamp(), gameScore.getAvgReactionTime(),
                        gameScore.getAccuracyPercent());

                // The stage link below reads scoreModel.getId() after this save call.
                gameDao.saveGameScore(scoreModel, true);

                // Ties the saved score to the training stage completed in initStages.
                if (isTraining && currentStage != null) {
                    currentStage.setScoreId(scoreModel.getId());
                    trainingSessionDao.updateStage(currentStage);
                }

                // Fetched after the save, so these stats are read once the new score is stored.
                GameStatsModel gameStats = gameDao.getForUserAndApiId(currentUser, game.getApiGameId());

                // Check if any other levels have been unlocked
                if (gameStats != null) {
                    GameStatsModel.GameLevel currentGameLevel = gameStats.getCurrentLevel();

                    // An UNKNOWN level skips unlocking, but the training difficulty below is still
                    // adjusted.
                    if (currentGameLevel != GameStatsModel.GameLevel.UNKNOWN) {
                        // At most one level is unlocked per game. INTERMEDIATE moves to DIFFICULT
                        // at the advanced threshold, and BEGINNER moves to INTERMEDIATE at the
                        // intermediate threshold. A beginner who passes the advanced threshold
                        // reaches only INTERMEDIATE, because this branch also requires the level
                        // to already be INTERMEDIATE.
                        if (numberOfPoints >= game.getAdvancedUnlockScore() && currentGameLevel == GameStatsModel.GameLevel.INTERMEDIATE) {

                            gameDao.unlockGame(currentUser, game, GameStatsModel.GameLevel.DIFFICULT);

                            // The popup is gated on the level from before the unlock, compared via
                            // biggerOrEqual against the level just granted.
                            if (!currentGameLevel.biggerOrEqual(GameStatsModel.GameLevel.DIFFICULT)) {
                                // The popup receives the game's local id under "game_id".
                                Bundle data = new Bundle();
                                data.putInt("game_id", game.getId());

                                popups.showDialog(Popups.ADVANCED_UNLOCKED, this, data);
                            }

                        } else if (numberOfPoints >= game.getIntermediateUnlockScore() &&
                                currentGameLevel == GameStatsModel.GameLevel.BEGINNER) {

                            gameDao.unlockGame(currentUser, game, GameStatsModel.GameLevel.INTERMEDIATE);

                            if (!currentGameLevel.biggerOrEqual(GameStatsModel.GameLevel.INTERMEDIATE)) {
                                Bundle data = new Bundle();
                                data.putInt("game_id", game.getId());

                                popups.showDialog(Popups.INTERMEDIATE_UNLOCKED, this, data);
                            }
                        }
                    }

                    // Training - handle difficulty changes

                    GameStatsModel.GameLevel currentTrainingDifficulty = GameStatsModel.GameLevel.valueOf(gameStats.getTrainingDifficulty());

                    // Sets the training difficulty to the band the points fall in. Below the
                    // intermediate threshold is BEGINNER, from it up to the advanced threshold is
                    // INTERMEDIATE, and at or above the advanced threshold is DIFFICULT. Each
                    // branch writes only when the stored value differs. Example with thresholds
                    // 500 and 1000: a score of 750 sets INTERMEDIATE unless it is already
                    // INTERMEDIATE.
                    if (numberOfPoints < game.getIntermediateUnlockScore() &&
                            currentTrainingDifficulty != GameStatsModel.GameLevel.BEGINNER) {

                        gameDao.setTrainingDifficulty(currentUser, game, GameStatsModel.GameLevel.BEGINNER);

                    } else if (numberOfPoints >= game.getIntermediateUnlockScore() &&
                            numberOfPoints < game.getAdvancedUnlockScore() &&
                            currentTrainingDifficulty != GameStatsModel.GameLevel.INTERMEDIATE) {

                        gameDao.setTrainingDifficulty(currentUser, game, GameStatsModel.GameLevel.INTERMEDIATE);

                    } else if (numberOfPoints >= game.getAdvancedUnlockScore() &&
                            currentTrainingDifficulty != GameStatsModel.GameLevel.DIFFICULT) {

                        gameDao.setTrainingDifficulty(currentUser, game, GameStatsModel.GameLevel.DIFFICULT);
                    }
                }

                // Setup UI

                txtGameResultsTitle.setText(getGameResultsTitle(
                        utilities.loadStringResourceByName(game.getNameResource())));

                txtNumberOfPoints.setText(numberOfPointsString);

                String highScoreText;

                // A new best shows the "new high score" text; otherwise the previous best is shown
                // after its label.
                if (isNewHighScore) {
                    highScoreText = getString(R.string.game_results_new_high_score);
                } else {
                    highScoreText = getString(R.string.game_results_high_score) + " " + String.valueOf(highScore);
                }

                txtNewHighScore.setText(highScoreText);

                // Hide high score if 0 points
                if (numberOfPoints == 0) {
                    txtNewHighScore.setVisibility(View.INVISIBLE);
                }

                // Formats with the default locale and at most two fraction digits, so an average
                // of 0.4567 s prints as 0.46 with the locale's decimal separator.
                NumberFormat numberFormat = NumberFormat.getInstance();
                numberFormat.setMaximumFractionDigits(2);

                txtAvgReactionTimeValue.setText(numberFormat.format(gameScore.getAvgReactionTime()) + " s");
                // Shown as correct over played, for example "7 / 10".
                txtCorrectAnswersValue.setText(gameScore.getCorrectAnswers() + " / " + gameScore.getLevelsPlayed());
                txtAccuracyValue.setText(gameScore.getAccuracyPercent() + " %");

                txtGameResultsTitle.setTypeface(textTypeface);
                txtNumberOfPoints.setTypeface(textTypeface);

                txtAccuracyValue.setTypeface(textTypeface);
                txtAvgReactionTimeValue.setTypeface(textTypeface);
                txtCorrectAnswersValue.setTypeface(textTypeface);

                txtNewHighScore.setTypeface(textTypeface);

                txtAvgReactionTime.setTypeface(textTypeface);
                txtAccuracy.setTypeface(textTypeface);
                txtCorrectAnswers.setTypeface(textTypeface);

                btnPlayAgain.setTypeface(buttonTypeface);
                btnContinueTraining.setTypeface(buttonTypeface);
                btnShowResults.setTypeface(buttonTypeface);
                btnViewPerformance.setTypeface(buttonTypeface);

                StatisticsModel stats = currentUser.getStats();

                if (stats != null) {

                    // display sharing popup
                    double percentile = stats.getPercentile();
                    // An empty bucket, meaning a percentile below 70, skips the share popup
                    // entirely.
                    String percentileString = getPercentileBucket(percentile);

                    if (!"".equals(percentileString)) {
                        String categoryName = utilities.loadStringResourceByName(category.getNameResource()).toLowerCase();
                        String shareText = getString(R.string.share_text_automatic).replace("#CATEGORY_NAME", categoryName).replace("#PERCENTILE", percentileString);

                        // The key joins user id, category id and bucket, for example "12-3-90".
                        // Each new bucket reached in a category therefore gives Popups a new key.
                        String displayKey = String.valueOf(currentUser.getId()) + "-" + String.valueOf(category.getId()) +
                                "-" + percentileString;

                        Bundle shareData = new Bundle();
                        shareData.putString("share_message", shareText);

                        popups.showDialogIfNecessary(
                                Popups.SHARE,
                                displayKey,
                                this,
                                shareData);
                        }
                }

                // Refresh user statistics
                currentUser.updateStatistics(true);

                int numGamesPlayed = gameDao.getNumberOfPlayedGames();
                if ((numGamesPlayed == 8 || numGamesPlayed == 14)) {
                    if (currentUser.hasSubscription()) {
                    }
                }

                // The "rateReminder" entry in the default shared preferences works as follows. 0
                // means unset and is replaced by ScoreModel.NUMBER_OF_PLAYED_GAMES_FOR_RATE. -1 is
                // stored after "no thanks", and "remind me later" stores the played count plus 10.
                // The rate dialog is set up only when the stored value equals the played-games
                // count; after "later" at 25 games, it next comes up at 35.
                final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

                int numGamesWait = settings.getInt("rateReminder", 0);
                final SharedPreferences.Editor editor = settings.edit();
                if (numGamesWait == 0) {
                    numGamesWait = ScoreModel.NUMBER_OF_PLAYED_GAMES_FOR_RATE;
                    editor.putInt("rateReminder", numGamesWait);
                    editor.commit();
                }

                if (numGamesWait == gameDao.getNumberOfPlayedGames()) {

                    TextView title = new TextView(this);
                    title.setText(getString(R.string.app_name));

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which)
                            {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Opens this package's store page. If no app can handle the
                                    // market URI, a toast is shown instead of crashing.
                                    String url = "market://details?id=" + getPackageName();
                                    Uri uri = Uri.parse(url);
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(goToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getBaseContext(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    editor.putInt("rateReminder", -1);
                                    editor.commit();
                                    break;
                                case DialogInterface.BUTTON_NEUTRAL:
                                    editor.putInt("rateReminder", gameDao.getNumberOfPlayedGames()+10);
                                    editor.commit();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setIcon(R.drawable.ic_launcher)
                            .setMessage(getString(R.string.rate_message))
                            .setPositiveButton(R.string.rate_it_now, listener)
                            .setNegativeButton(R.string.rate_no_thanks, listener)
                            .setNeutralButton(R.string.rate_remind_me_later, listener);

                    // The custom builder is handed to AppRate, whose init() takes over displaying
                    // the rate dialog.
                    new AppRate(this).setCustomDialog(builder).init();

                }

                // Handle training widgets visibility

                btnPlayAgain.setVisibility(!isTraining ? View.VISIBLE : View.GONE);
                // Outside training, Play Again and View Performance are shown. In training,
                // Continue Training shows while the session is unfinished and Show Results once it
                // is finished.
                btnViewPerformance.setVisibility(!isTraining ? View.VISIBLE : View.GONE);
                btnContinueTraining.setVisibility(isTraining && !trainingCompleted ? View.VISIBLE : View.GONE);
                btnShowResults.setVisibility(isTraining && trainingCompleted ? View.VISIBLE : View.GONE);

                // The stage strip is shown only in training mode with loaded stages.
                if (isTraining && stages != null) {
                    stagesWidget.setVisibility(View.VISIBLE);
                    stagesWidget.setStages(stages);
                } else {
                    stagesWidget.setVisibility(View.GONE);
                }

                // Analytics tracking
                if (isTraining) {
                    // The summary tracking event is fired only for training results.
                    Tracking.getInstance().fireSummaryEvent();
                }
            }
        }
    }

    /**
     * Restarts the current user's training session, then reopens MainActivity on the training tab
     * with CLEAR_TOP, which drops the activities above it. The restart is tracked with the game
     * name only when a game was loaded.
     */
    private void onRestartButtonClick() {
        trainingSessionDao.restartCurrentSession(userDao.getCurrentUser());

        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .openTabIndex(MainActivity.TRAINING_TAB)
                .start();

        if (game != null) {
            Tracking.getInstance().fireSummaryRestartEvent(
                    utilities.loadStringResourceByName(game.getNameResource()));
        }
    }

    /**
     * The restart item is hidden and disabled outside training and after the session is finished.
     * Its click goes through a listener on the text inside its action view, which calls
     * onRestartButtonClick.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_restart);

        if (item != null) {
            if (!isTraining || trainingCompleted) {
                item.setEnabled(false);
                item.setVisible(false);
            }

            TextView txtRestart = (TextView)item.getActionView().findViewById(R.id.txtRestart);

            txtRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRestartButtonClick();
                }
            });
        }

        // Always returns true so the menu is displayed.
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Replays the same game through its local id; does nothing if no game was loaded.
     */
    @Click(R.id.btnPlayAgain)
    public void onBtnPlayAgainClick() {
        if (game != null) {
            StartGameActivity_.intent(this).gameId(game.getId()).start();
        }
    }

    /**
     * Reopens MainActivity on the performance tab, clearing activities above it.
     */
    @Click(R.id.btnViewPerformance)
    public void onBtnViewPerformanceClick() {
        MainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .openTabIndex(MainActivity.PERFORMANCE_TAB)
                .start();
    }

    /**
     * Starts the next training step without finishing this screen.
     */
    @Click(R.id.btnContinueTraining)
    public void onBtnContinueTrainingClick() {
        StartTrainingActivity_.intent(this).start();
    }

    /**
     * Opens the session summary without finishing this screen.
     */
    @Click(R.id.btnShowResults)
    public void onBtnShowResultsClick() {
        SessionResultsActivity_.intent(this).start();
    }

    /**
     * Capitalizes the localized game name for the title.
     */
    private String getGameResultsTitle(String gameName) {
        return utilities.capitalizeSentence(gameName);
    }

    /**
     * Lower bounds are inclusive and checked from the top down, so 99.0 gives "99", 93.5 gives
     * "90" and 69.9 gives "".
     */
    private String getPercentileBucket(double percentile) {

        String percentileString = "";

        if (percentile >= 99) {
            percentileString = "99";
        } else if (percentile >= 95) {
            percentileString = "95";
        } else if (percentile >= 90) {
            percentileString = "90";
        } else if (percentile >= 80) {
            percentileString = "80";
        } else if (percentile >= 70) {
            percentileString = "70";
        }

        return percentileString;
    }

    // in case dialog is showing, close it before activity is destroyed
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unlockDialog != null && unlockDialog.isShowing()) {
            Log.i(TAG, "Destroyed dialog");
            unlockDialog.dismiss();
            unlockDialog = null;
        }
    }

}
