/*
 * Shows the next stage of the current user's training session and starts it as a training game.
 * After injection, initGame follows a chain: user, then session stages, then next stage, then
 * game, then category. It sets allDisabled and stops at the first missing link. initView then
 * either fills the stage's texts and image or falls back to a default panel with a random tip. The
 * reload button on that panel regenerates the session and runs initGame and initView again. The
 * start button passes the stored training difficulty to StartGameActivity.startGame with the
 * training flag set.
 */
package com.ixrovex.android.rennerix.activities;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.CategoryDao;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.TrainingSessionDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.StageModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.Category;
import com.ixrovex.android.rennerix.xml.Game;

import java.util.List;
import java.util.Random;

@EActivity(R.layout.start_training_activity)
public class StartTrainingActivity extends RennerixActivity {
    public static String TAG = StartTrainingActivity.class.getSimpleName();
    public static final String CATEGORY_ID_EXTRA = "category_id_extra";

    @ViewById(R.id.startTrainingWrapper)
    public LinearLayout startTrainingWrapper;
    @ViewById(R.id.startTrainingDefault)
    public LinearLayout startTrainingDefault;

    @ViewById(R.id.defaultTipText)
    public TextView defaultTipText;

    @ViewById(R.id.txtGameName)
    public TextView txtGameName;
    @ViewById(R.id.imgGame)
    public ImageView imgGame;
    @ViewById(R.id.txtCategoryName)
    public TextView txtCategoryName;
    @ViewById(R.id.txtDescription)
    public TextView txtDescription;
    @ViewById(R.id.btnStart)
    public Button btnStart;

    @Bean
    public UserDao userDao;
    @Bean
    public GameDao gameDao;
    @Bean
    public Utilities utilities;
    @Bean
    TrainingSessionDao sessionDao;

    private UserModel currentUser;
    private Game game;
    private Category category;

    /**
     * Set in initView from the user's stats, or BEGINNER when there are none. It stays null if
     * initView returns early.
     */
    private GameSkill currentTrainingDifficulty;

    /**
     * True when any link in the initGame chain is missing. In that state the start button is
     * hidden and clicks on it are ignored.
     */
    private boolean allDisabled = false;

    @AfterInject
    public void initGame() {
        currentUser = userDao.getCurrentUser();
        // A user that exists but has not been saved to the database is treated the same as having
        // no user.
        if(currentUser==null||!currentUser.isSavedToDb()){
            allDisabled = true;
            Log.e("StartTraining","1");
            return;
        }

        List<StageModel> stages = sessionDao.getCurrentTrainingSessionStages(currentUser);
        if(stages.size()==0){
            allDisabled = true;
            Log.e("StartTraining","2");
            return;
        }
        // getNextStage picks the stage to play from the full list; a null result means nothing is
        // left to start.
        StageModel currentStage = sessionDao.getNextStage(stages);
        if (currentStage == null) {
            allDisabled = true;
            Log.e("StartTraining","3");
            return;
        }
        game = currentStage.getGame();
        if(game==null){
            allDisabled = true;
            Log.e("StartTraining","4");
            return;
        }
        // A missing category sets allDisabled but does not return, because this is already the
        // last step.
        category = CategoryDao.getById(game.getCategoryId());
        if(category==null){
            allDisabled = true;
            Log.e("StartTraining","5");

        }

    }

    private void showDefault(){
        startTrainingDefault.setVisibility(View.VISIBLE);
        startTrainingWrapper.setVisibility(View.GONE);
        defaultTipText.setText(getRandomTip());
    }

    /**
     * Clears the stage texts, hides the start button and fires the paywall tracking event on each
     * call.
     */
    private void disableAll(){
        Log.e("StartTraining","6");

        txtGameName.setText("");
        txtCategoryName.setText("");
        txtDescription.setText("");
        btnStart.setVisibility(View.GONE);
        Tracking.getInstance().firePayWallEvent();
    }

    @Override
    @AfterViews
    public void initRennerixActivity() {
        super.setupOrientation();

        if (category != null) {
            super.setupActionBar(utilities.capitalizeSentence(utilities.loadStringResourceByName(category.getNameResource())));
        }
        super.setupHomeButton(ActivitySetup.NavigationButtonAction.OPEN_TRAINING_TAB);
        super.setupBackButton(ActivitySetup.NavigationButtonAction.OPEN_TRAINING_TAB);
    }

    /**
     * Visibility is reset first because this method also runs again after a reload, which must
     * hide a default panel shown earlier.
     */
    @AfterViews
    public void initView() {
        startTrainingDefault.setVisibility(View.GONE);
        startTrainingWrapper.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.VISIBLE);
        // disableAll does not return, so the check below still runs. Because every path that sets
        // allDisabled also leaves game or category null, the default panel then follows.
        if (allDisabled) {
            Log.e("StartTraining","7");
            disableAll();
        }

        if (game == null || category == null) {
            Log.e("StartTraining","8");
            showDefault();
            return;
        }

        //Set texts and style
        txtGameName.setText(utilities.loadStringResourceByName(game.getNameResource()));
        txtCategoryName.setText(utilities.loadStringResourceByName(category.getNameResource()));
        txtCategoryName.setTextColor(utilities.loadColorResourceByName(category.getTextColorResource()));
        // load images and drawables
        imgGame.setBackgroundDrawable(utilities.loadDrawableResourceByName(game.getImageResourceBig()));
        txtDescription.setText(Html.fromHtml(utilities.loadStringResourceByName(game.getDescriptionResource())));

        //check game state
        GameStatsModel gameStats = gameDao.getForUserAndApiId(currentUser, game.getApiGameId());
        if(gameStats!=null){
            // The stored training difficulty is converted to a GameLevel and then to the GameSkill
            // that startGame needs.
            currentTrainingDifficulty = GameStatsModel.GameLevel.valueOf(gameStats.getTrainingDifficulty()).toGameSkill();
        }else{
            currentTrainingDifficulty = GameSkill.BEGINNER;
        }

    }

    /**
     * Clears the disabled state and asks the DAO for a new session for the same user. It then
     * reruns both setup steps so the screen shows the new next stage or the default panel again.
     */
    @Click(R.id.defaultReloadButton)
    public void onDefaultClick(){
        allDisabled = false;
        sessionDao.generateNewTrainingSession(currentUser,true);
        initGame();
        initView();

    }

    @Click(R.id.btnStart)
    public void onBtnStartClick() {
        // Both conditions are needed: game can be non-null while allDisabled is true when only the
        // category is missing.
        if(game!=null&&!allDisabled){
            startGame(game);
        }
    }
    public void startGame(Game game) {

        if (game != null) {
            StartGameActivity.startGame(this, game,currentTrainingDifficulty,true);
        }
    }


    private CharSequence getRandomTip() {
        // nextInt(3) returns 0, 1 or 2, so each of the three tips has the same chance.
        int i = new Random().nextInt(3);
        if (i == 0) {
            return getString(R.string.splash_tip_1);
        } else if (i == 1) {
            return getString(R.string.splash_tip_2);
        } else if (i == 2) {
            return getString(R.string.splash_tip_3);
        }
        return getString(R.string.splash_tip_1);
    }
}
