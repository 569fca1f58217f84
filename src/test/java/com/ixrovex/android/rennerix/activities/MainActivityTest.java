/*
 * Robolectric tests that build the main screen through its generated subclass and drive it with
 * intents, clicks and menu items. Each test then reads the result from view visibility, the latest
 * dialog or the next started activity. Every test starts from renewed Beans state with a current
 * user made in setUp, so the screen has a user to show. The helpers open, assertStarted and
 * assertTitle cover three steps: building and setting up the screen, checking the class of the
 * next started activity, and checking that a popup is showing with a given title.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.tracking.Tracking;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs with their info popups, the games list and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context context;

    /**
     * Beans is renewed before the current user is made, so the user belongs to the state this test
     * works on.
     */
    @Before
    public void setUp() throws Exception {
        Beans.renew();
        context = RuntimeEnvironment.getApplication();
        Beans.newCurrentUser("Ann");
    }

    @Test
    public void openTabIndexPicksTheTab() {
        // setup takes the controller through create, start and resume, so the tab chosen by the
        // openTabIndex extra is already applied when visibility is read.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intent(context).openTabIndex(MainActivity.PERFORMANCE_TAB).get()).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.performanceTab.getVisibility());
        assertEquals(View.GONE, main.gamesList.getVisibility());

        // Started again while it is open (single top), as the other screens' home buttons do
        controller.pause().newIntent(MainActivity_.intent(context).openTabIndex(MainActivity.GAMES_TAB).get()).resume();
        // The same activity object is checked after newIntent, so the switch to the games tab has
        // to come from handling the new intent and not from a fresh build.
        assertEquals(View.VISIBLE, main.gamesList.getVisibility());
        assertEquals(View.GONE, main.performanceTab.getVisibility());

        main.tabTraining.performClick();
        assertEquals(View.VISIBLE, main.trainingTab.getVisibility());
        assertEquals(View.GONE, main.gamesList.getVisibility());
        // The start-session button sits on the training tab, which the click just above made
        // visible.
        main.findViewById(R.id.btnStartSession).performClick();
        assertStarted(main, StartTrainingActivity_.class);
    }

    /**
     * The games popup shows on open, and switching to training while it is up leaves the same
     * dialog as the latest one. After its action button is pressed, going back to the games tab
     * opens nothing new, and only then does the training tab show its own popup.
     */
    @Test
    public void tabInfoPopupShowsWithItsTabUntilItsButtonIsPressedAndWaitsWhileAnotherIsOpen() {
        MainActivity main = open(MainActivity_.intent(context).get());
        Dialog games = ShadowDialog.getLatestDialog();
        assertTitle(R.string.popup_games_info_title, games);
        main.tabTraining.performClick();
        assertSame(games, ShadowDialog.getLatestDialog());

        games.findViewById(R.id.btnAction).performClick();
        main.tabGames.performClick();
        assertSame(games, ShadowDialog.getLatestDialog());
        main.tabTraining.performClick();
        assertTitle(R.string.popup_training_info_title, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockedGameOpensUpgradePopupAndOpenGameItsStartScreen() {
        FlurryAgent.RECORDED.clear();
        EasyTracker.RECORDED.clear();
        MainActivity main = open(MainActivity_.intent(context).get());

        // Each index ends as the last position of its kind; the test needs at least one locked and
        // one open game, or an index stays -1.
        int locked = -1;
        int open = -1;
        for (int i = 0; i < main.gamesAdapter.getCount(); i++) {
            if (main.gamesAdapter.getItem(i).isLocked()) locked = i;
            else open = i;
        }
        main.gamesList.performItemClick(null, locked, 0);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.popup_game_locked_title), shadowOf(popup).getTitle().toString());
        // A null next activity shows the locked click stopped at the popup.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        main.gamesList.performItemClick(null, open, 0);
        Intent started = assertStarted(main, StartGameActivity_.class);
        // The game id travels as an int extra, with -1 read when it is missing.
        assertEquals(main.gamesAdapter.getItem(open).getId(), started.getIntExtra(StartGameActivity.GAME_ID_EXTRA, -1));

        // Analytics: the screen's session and the click are kept on the device by the stand-ins
        assertTrue(FlurryAgent.RECORDED.get(0).startsWith("start "));
        // The first recorded entry starts with "start ", so the session was opened before the
        // click event was logged.
        assertTrue(FlurryAgent.RECORDED.contains(Tracking.GAME_CLICKED_EVENT_ID));
        assertTrue(EasyTracker.RECORDED.contains("start MainActivity_"));
    }

    @Test
    public void shareMenuItemOffersTheShareText() {
        MainActivity main = open(MainActivity_.intent(context).get());

        // The share item wraps its send intent in a chooser, so the text is read from the
        // chooser's EXTRA_INTENT and not from the started intent itself.
        shadowOf(main).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.share_text_manual), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Checks both that the dialog is showing and that its txtTitle view holds the string resource,
     * compared as plain strings.
     */
    private void assertTitle(int title, Dialog popup) {
        assertTrue(popup.isShowing());
        assertEquals(context.getString(title), ((TextView) popup.findViewById(R.id.txtTitle)).getText().toString());
    }

    private static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity consumes the entry it returns, so a second call sees the one after;
     * the intent is returned for further checks on its extras.
     */
    private static Intent assertStarted(MainActivity main, Class<?> screen) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
