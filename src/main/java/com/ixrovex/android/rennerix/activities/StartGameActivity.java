/*
 * Shows one game, its category and three difficulty buttons, and decides which difficulty tiers
 * the current user may play. After injection, the game is looked up from GAME_ID_EXTRA and its
 * category from the game. Once the views exist, the navigation setup uses the category for the
 * title and finishOnBack for the home and back actions. initView fills texts and images and works
 * out the lock state from the user's stored GameStatsModel and subscription. A button click either
 * starts GameActivity_ through the static startGame or shows a locked dialog.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.CategoryDao;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.ActivitySetup;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.Popups;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.Category;
import com.ixrovex.android.rennerix.xml.Game;

@EActivity(R.layout.start_game_activity)
public class StartGameActivity
        extends RennerixActivity {

    public static String TAG = StartGameActivity.class.getSimpleName();

    public static final String GAME_ID_EXTRA = "game_id_extra";
    public static final String FINISH_ON_BACK_EXTRA = "finish_on_back_extra";

    /**
     * If the extra is absent the field keeps -1, and the lookup in initGame decides what that
     * means.
     */
    @Extra(GAME_ID_EXTRA)
    public int gameId = -1;
    /**
     * When true, home and back both use the BACK action; otherwise both open the game tab.
     */
    @Extra(FINISH_ON_BACK_EXTRA)
    public boolean finishOnBack = false;

    @ViewById(R.id.txtGameName)
    public TextView txtGameName;
    @ViewById(R.id.imgGameImage)
    public ImageView imgGameImage;
    @ViewById(R.id.txtCategoryName)
    public TextView txtCategoryName;
    @ViewById(R.id.imgCatIcon)
    public ImageView imgCatIcon;
    @ViewById(R.id.txtDescription)
    public TextView txtDescription;
    @ViewById(R.id.btnBeginner)
    public Button btnBeginner;
    @ViewById(R.id.btnIntermediate)
    public Button btnIntermediate;
    @ViewById(R.id.btnDifficult)
    public Button btnDifficult;
    @ViewById(R.id.imgBeginnerLock)
    public ImageView imgBeginnerLock;
    @ViewById(R.id.imgIntermediateLock)
    public ImageView imgIntermediateLock;
    @ViewById(R.id.imgDifficultLock)
    public ImageView imgDifficultLock;

    /**
     * Holds the user's level from the stats, or UNKNOWN after setAllLocked. It is passed to the
     * locked dialog as its level id.
     */
    private GameStatsModel.GameLevel currentLevel;

    @Bean
    public UserDao userDao;
    @Bean
    public GameDao gameDao;
    @Bean
    public Utilities utilities;
    @Bean
    public Popups popups;

    private Game game;
    private Category category;
    private boolean allLocked = true;

    /**
     * These flags start false and are raised only in setUnlockedFlags, so any early exit from
     * initView leaves every tier locked.
     */
    private boolean beginnerUnlocked = false;
    private boolean intermediateUnlocked = false;
    private boolean advancedUnlocked = false;

    /**
     * Runs after bean injection and before the views exist, so game and category are ready for
     * both view setup methods. A missing game also leaves category null.
     */
    @AfterInject
    public void initGame() {
        game = gameDao.getById(gameId);
        if (game != null) {
            //get category
            category = CategoryDao.getById(game.getCategoryId());
        }
    }

    @Override
    @AfterViews
    public void initRennerixActivity() {
        super.setupOrientation();

        if (category != null) {
            // The title comes from the category's name resource; without a category the action bar
            // title is left as it is.
            super.setupActionBar(utilities.capitalizeSentence(utilities.loadStringResourceByName(category.getNameResource())));
        }
        super.setupHomeButton(finishOnBack ?
                ActivitySetup.NavigationButtonAction.BACK :
                ActivitySetup.NavigationButtonAction.OPEN_GAME_TAB);
        super.setupBackButton(finishOnBack ?
                ActivitySetup.NavigationButtonAction.BACK :
                ActivitySetup.NavigationButtonAction.OPEN_GAME_TAB);
    }

    @AfterViews
    public void initView() {
        UserModel user = userDao.getCurrentUser();
        // Any missing user, game or category locks everything. It also returns before any text or
        // image is set, so the screen keeps its layout defaults.
        if (user == null || game == null || category == null) {
            setAllLocked();
            return;
        }
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/NeoSansStd-Regular.ttf");
        //set Text and style
        txtGameName.setText(utilities.loadStringResourceByName(game.getNameResource()));
        txtCategoryName.setText(utilities.loadStringResourceByName(category.getNameResource()));
        txtCategoryName.setTextColor(utilities.loadColorResourceByName(category.getTextColorResource()));
        txtDescription.setText(Html.fromHtml(utilities.loadStringResourceByName(game.getDescriptionResource())));
        txtGameName.setTypeface(tf);
        txtCategoryName.setTypeface(tf);
        txtDescription.setTypeface(tf);
        // load images and drawables
        imgGameImage.setBackgroundDrawable(utilities.loadDrawableResourceByName(game.getImageResourceBig()));
        btnBeginner.setBackgroundDrawable(utilities.loadDrawableResourceByName(category.getBeginnerBackgroundResource()));
        btnIntermediate.setBackgroundDrawable(utilities.loadDrawableResourceByName(category.getIntermediateBackgroundResource()));
        btnDifficult.setBackgroundDrawable(utilities.loadDrawableResourceByName(category.getAdvancedBackgroundResource()));
        imgCatIcon.setBackgroundDrawable(utilities.loadDrawableResourceByName(category.getCategoryIconResource()));

        //check game state
        GameStatsModel gameStats = gameDao.getForUserAndApiId(user, game.getApiGameId());
        // A user who has no stats row for this game's API id gets all tiers locked.
        if (gameStats == null) {
            setAllLocked();
            return;
        }

        currentLevel = gameStats.getCurrentLevel();
        if (currentLevel == GameStatsModel.GameLevel.UNKNOWN) {
            setAllLocked();
            return;
        }
        // allLocked is cleared just before the call, so setUnlockedFlags always receives false
        // from here. Its unlock branch then depends on the subscription or on the game's own lock.
        allLocked = false;
        boolean hasSubscription = user.hasSubscription();
        setUnlockedFlags(currentLevel, hasSubscription, game, allLocked);
        imgBeginnerLock.setVisibility(beginnerUnlocked ? View.GONE : View.VISIBLE);
        imgIntermediateLock.setVisibility(intermediateUnlocked ? View.GONE : View.VISIBLE);
        imgDifficultLock.setVisibility(advancedUnlocked ? View.GONE : View.VISIBLE);

    }

    /**
     * With no subscription and game.isLocked() true, the branch is skipped, all three flags stay
     * false and all three lock icons stay visible. With a subscription, each flag is
     * currentLevel.biggerOrEqual against its own tier.
     */
    private void setUnlockedFlags(GameStatsModel.GameLevel currentLevel,
                                  boolean hasSubscription, Game game, boolean allLocked) {
        if (hasSubscription || (!game.isLocked() && !allLocked)) {
            beginnerUnlocked = currentLevel.biggerOrEqual(GameStatsModel.GameLevel.BEGINNER);
            intermediateUnlocked = currentLevel.biggerOrEqual(GameStatsModel.GameLevel.INTERMEDIATE);
            advancedUnlocked = currentLevel.biggerOrEqual(GameStatsModel.GameLevel.DIFFICULT);
        }
    }

    @Click(R.id.btnBeginner)
    public void onBtnBeginnerClick() {
        startGame(game, GameSkill.BEGINNER);
    }

    @Click(R.id.btnIntermediate)
    public void onBtnIntermediateClick() {
        startGame(game, GameSkill.INTERMEDIATE);
    }

    @Click(R.id.btnDifficult)
    public void onBtnDifficultClick() {
        startGame(game, GameSkill.ADVANCED);
    }

    /**
     * A null game makes clicks do nothing. In the test environment, tier locks are skipped and
     * every difficulty starts directly.
     */
    private void startGame(Game game, GameSkill gameSkill) {
        if (game != null) {
            if (Config.isTestEnvironment()) {
                startGame(this, game, gameSkill);
            } else {
                // Each skill is checked against its own flag. A locked tier goes to the dialog
                // path instead of starting the game.
                if ((gameSkill == GameSkill.BEGINNER && !beginnerUnlocked) ||
                        (gameSkill == GameSkill.INTERMEDIATE && !intermediateUnlocked) ||
                        (gameSkill == GameSkill.ADVANCED && !advancedUnlocked)) {
                    showLockedPopup(game, gameSkill, currentLevel);
                } else {
                    startGame(this, game, gameSkill);
                }
            }

        }
    }

    public static void startGame(Activity activity, Game game, GameSkill gameSkill) {
        startGame(activity, game, gameSkill, false);
    }

    /**
     * The game is started by its local id. The tracking event then gets the level id that
     * GameLevel.valueOf maps from the chosen skill. Training mode is set only by the four-argument
     * form.
     */
    public static void startGame(Activity activity, Game game, GameSkill gameSkill, boolean isTrainingSession) {
        GameActivity_.intent(activity)
                .gameId(game.getId())
                .gameSkill(gameSkill)
                .isTrainingSession(isTrainingSession)
                .start();
        Tracking.getInstance().fireManualGameStartEvent(GameStatsModel.GameLevel.valueOf(gameSkill).getLevelId());
    }

    /**
     * currentLevel is set to UNKNOWN so that a locked dialog shown later always receives a defined
     * level id.
     */
    private void setAllLocked() {
        allLocked = true;
        currentLevel = GameStatsModel.GameLevel.UNKNOWN;
        imgBeginnerLock.setVisibility(View.VISIBLE);
        imgIntermediateLock.setVisibility(View.VISIBLE);
        imgDifficultLock.setVisibility(View.VISIBLE);
    }

    /**
     * The bundle carries the game's local id and the level id under the keys game_id and
     * current_level. Only the intermediate and advanced skills map to a dialog; any other skill
     * shows nothing.
     */
    private void showLockedPopup(Game game, GameSkill gameSkill, GameStatsModel.GameLevel currentLevel) {
        Bundle data=new Bundle();
        data.putInt("game_id",game.getId());
        data.putInt("current_level", currentLevel.getLevelId());
        if (gameSkill == GameSkill.INTERMEDIATE) {
            popups.showDialog(Popups.INTERMEDIATE_LOCKED, this,data);
        } else if (gameSkill == GameSkill.ADVANCED) {
            popups.showDialog(Popups.ADVANCED_LOCKED, this,data);
        }
    }

}
