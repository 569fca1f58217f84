package com.ixrovex.android.rennerix.activities;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.GamesTabAdapter;
import com.ixrovex.android.rennerix.daos.SaleOfferDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.SaleOfferModel;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.services.NotificationService;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.MainMenuHandler;
import com.ixrovex.android.rennerix.utilities.Popups;
import com.ixrovex.android.rennerix.views.CompareView;
import com.ixrovex.android.rennerix.views.TrackView;
import com.ixrovex.android.rennerix.widgets.FitBrainsIndexInfoBox;
import com.ixrovex.android.rennerix.xml.Game;

/**
 * Main screen with three tabs: games (0), training (1) and performance (2), chosen by the
 * openTabIndex extra; every start of this screen with that extra selects its tab again.
 */
@EActivity(R.layout.main_activity)
@OptionsMenu(R.menu.main_menu)
public class MainActivity extends RennerixFragmentActivity {

    /**
     * Extra keys; the tab index must be one of the tab constants below.
     */
    public static final String OPEN_TAB_INDEX_EXTRA = "open_tab_index_extra";
    public static final String FIRST_RUN_EXTRA = "first_run";

    public static final int GAMES_TAB = 0;
    public static final int TRAINING_TAB = 1;
    public static final int PERFORMANCE_TAB = 2;

    /**
     * When the extra is absent, the games tab opens.
     */
    @Extra(OPEN_TAB_INDEX_EXTRA)
    public int openTabIndex = GAMES_TAB;

    @Extra(FIRST_RUN_EXTRA)
    public boolean firstRun = false;

    /**
     * Set when the screen is opened from the training reminder; -1 otherwise.
     */
    @Extra(NotificationService.NOTIFICATION_ID_EXTRA)
    public int notificationId = -1;

    @ViewById(R.id.tabGames)
    public Button tabGames;
    @ViewById(R.id.tabTraining)
    public Button tabTraining;
    @ViewById(R.id.tabPerformance)
    public Button tabPerformance;
    @ViewById(R.id.tabTrack)
    public Button tabTrack;
    @ViewById(R.id.tabCompare)
    public Button tabCompare;

    @ViewById(R.id.gamesList)
    public ListView gamesList;
    @ViewById(R.id.trainingTab)
    public View trainingTab;
    @ViewById(R.id.performanceTab)
    public View performanceTab;

    @ViewById(R.id.fbiInfoBox)
    public FitBrainsIndexInfoBox fbiInfoBox;
    @ViewById(R.id.trackView)
    public TrackView trackView;
    @ViewById(R.id.compareView)
    public CompareView compareView;

    @Bean
    public UserDao userDao;

    @Bean
    public GamesTabAdapter gamesAdapter;

    @Bean
    public SaleOfferDao saleOfferDao;

    @Bean
    public Popups popups;

    @Bean
    public MainMenuHandler mainMenuHandler;

    @Pref
    public IRennerixPreferences_ prefs;

    /**
     * The popup that this screen showed last; no other is shown over it while it is open.
     */
    private Dialog popup;

    @AfterViews
    @Override
    public void initRennerixActivity() {
        super.setupOrientation();
    }

    /**
     * Runs after the views are injected; the adapter must be set before a tab is shown.
     */
    @AfterViews
    public void initTabs() {
        gamesList.setAdapter(gamesAdapter);
        onIntentExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the extras, as the screen stays when it is started again (single top).
        setIntent(intent);
        onIntentExtras();
    }

    /**
     * The tab itself is selected in onResume, which follows both the start and a new intent.
     */
    private void onIntentExtras() {
        // Reset after handling, so the reminder is cancelled and tracked once, even when a later
        // intent carries no id.
        if (notificationId != -1) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
            Tracking.getInstance().fireCameFromLocalNotificationEvent();
            notificationId = -1;
        }
        // The first-run popup is asked for here, before onResume, so it is the one a later popup
        // finds open and waits behind.
        if (firstRun) {
            showPopup(Popups.FIRST_RUN_INFO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, before the tab's own info popup, so the promo wins when both
        // are due.
        if (hasSaleOffer()) {
            showPopup(Popups.PROMO);
        }
        // The user or the subscription may have changed in another screen.
        showTab(openTabIndex);
    }

    /**
     * A stored sale offer that has not expired is announced by the promo popup, whose button opens
     * the upgrade screen that offers it.
     */
    private boolean hasSaleOffer() {
        // Any one unexpired offer is enough; an empty list shows no promo.
        for (SaleOfferModel offer : saleOfferDao.list()) {
            if (!offer.isExpired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the popup unless it has been shown already, or another popup of this screen, such as
     * the first-run welcome, is still open; a waiting info popup comes with the next visit.
     */
    private void showPopup(int dialogId) {
        // A popup that has been dismissed no longer blocks the next one.
        if (popup == null || !popup.isShowing()) {
            popup = popups.showDialogIfNecessary(dialogId, this);
        }
    }

    /**
     * Shows the tab's content and refreshes it for the current user, with the tab's info popup
     * until its button is pressed; the header of the shown tab is disabled.
     */
    public void showTab(int index) {
        // Kept so the next onResume reopens this same tab.
        openTabIndex = index;
        // Both arrays are indexed by the tab constants 0 to 2; any other index hides every content
        // and enables every header.
        View[] contents = {gamesList, trainingTab, performanceTab};
        Button[] headers = {tabGames, tabTraining, tabPerformance};
        for (int i = 0; i < contents.length; i++) {
            contents[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            headers[i].setEnabled(i != index);
        }

        if (index == GAMES_TAB) {
            // Rebinds the rows so the locks follow the user who is current now.
            gamesAdapter.notifyDataSetChanged();
            Tracking.getInstance().fireGamesTabEvent();
            showPopup(Popups.GAMES_INFO);
        } else if (index == TRAINING_TAB) {
            UserModel user = userDao.getCurrentUser();
            // With no current user or no stats, the info box keeps the values it showed before.
            StatisticsModel stats = user == null ? null : user.getStats();
            if (stats != null) {
                fbiInfoBox.setFitBrainsIndex(stats.getFbi());
                fbiInfoBox.setNumberOfPointsToday(stats.getDailyIndexProgress());
            }
            Tracking.getInstance().fireTrainingTabEvent();
            showPopup(Popups.TRAINING_INFO);
        } else if (index == PERFORMANCE_TAB) {
            // Reopens the performance view chosen on the last visit.
            showPerformanceView(prefs.activePerformanceView().get());
            Tracking.getInstance().firePerformanceTabEvent();
            showPopup(Popups.PERFORMANCE_INFO);
        }
    }

    /**
     * 0 shows the tracking view, 1 the comparison; the choice is kept for the next visit.
     */
    public void showPerformanceView(int index) {
        // apply writes the preference in the background; the views below change at once.
        prefs.edit().activePerformanceView().put(index).apply();
        trackView.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        compareView.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        tabTrack.setEnabled(index != 0);
        tabCompare.setEnabled(index != 1);
        // The click handlers pass only 0 or 1.
        if (index == 0) {
            trackView.initView();
            Tracking.getInstance().firePerformanceTrackingTabEvent();
        } else {
            compareView.initView();
            Tracking.getInstance().firePerformanceCompareTabEvent();
        }
    }

    @Click(R.id.tabGames)
    public void onTabGamesClick() {
        showTab(GAMES_TAB);
    }

    @Click(R.id.tabTraining)
    public void onTabTrainingClick() {
        showTab(TRAINING_TAB);
    }

    @Click(R.id.tabPerformance)
    public void onTabPerformanceClick() {
        showTab(PERFORMANCE_TAB);
    }

    @Click(R.id.tabTrack)
    public void onTabTrackClick() {
        showPerformanceView(0);
    }

    @Click(R.id.tabCompare)
    public void onTabCompareClick() {
        showPerformanceView(1);
    }

    /**
     * A locked game opens the upgrade popup unless the current user has a subscription.
     */
    @ItemClick(R.id.gamesList)
    public void onGameClick(Game game) {
        Tracking.getInstance().fireGameClickedEvent();
        UserModel user = userDao.getCurrentUser();
        // With no current user, a locked game counts as not subscribed.
        if (game.isLocked() && (user == null || !user.hasSubscription())) {
            Bundle data = new Bundle();
            // The popup learns which game was tapped from this bundle key.
            data.putInt(Popups.GAME_ID_KEY, game.getId());
            popups.showDialog(Popups.GAME_LOCKED, this, data);
        } else {
            StartGameActivity_.intent(this).gameId(game.getId()).start();
        }
    }

    @Click(R.id.btnStartSession)
    public void onBtnStartSessionClick() {
        StartTrainingActivity_.intent(this).start();
    }

    //region Menu event handlers

    @OptionsItem(R.id.menu_users)
    public void onMenuUsersClick() {
        mainMenuHandler.onMenuUsersClick(this);
    }

    @OptionsItem(R.id.menu_science)
    public void onMenuScienceClick() {
        mainMenuHandler.onMenuScienceClick(this);
    }

    @OptionsItem(R.id.menu_feedback)
    public void onMenuFeedbackClick() {
        mainMenuHandler.onMenuFeedbackClick(this);
    }

    @OptionsItem(R.id.menu_share)
    public void onMenuShareClick() {
        mainMenuHandler.onMenuShareClick(this);
    }

    @OptionsItem(R.id.menu_settings)
    public void onMenuSettingsClick() {
        mainMenuHandler.onMenuSettingsClick(this);
    }

    //endregion
}
