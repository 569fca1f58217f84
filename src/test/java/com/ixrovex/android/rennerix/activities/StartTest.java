/*
 * Robolectric tests of the path from the splash screen to the next screen, driven by the first-run
 * preference and the saved users. startSplash builds the splash, moves the main looper's clock
 * forward four seconds so its delayed hand-over runs, and returns the intent it started. The other
 * tests go through the first-run screen. They either pick a saved user from its list or create one
 * on the details screen, then build the main screen from the intent that follows.
 */
package com.ixrovex.android.rennerix.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash hands over to the first-run screen or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Beans.renew();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void newInstallOpensFirstRunScreen() {
        Intent next = startSplash();

        assertEquals(FirstRunActivity_.class.getName(), next.getComponent().getClassName());
        // Reaching the first-run screen also sets the flag that it was shown, which the next test
        // uses to skip it.
        assertTrue(new IRennerixPreferences_(context).firstRunScreenShown().get());
    }

    @Test
    public void userAfterFirstRunScreenOpensMainScreen() {
        saveUser("Ann");
        // With a saved user and the flag set, the splash goes straight to the main screen.
        new IRennerixPreferences_(context).edit().firstRunScreenShown().put(true).apply();

        assertEquals(MainActivity_.class.getName(), startSplash().getComponent().getClassName());
    }

    @Test
    public void userPickedOnFirstRunScreenOpensGamesTab() {
        saveUser("Ann");
        // The device account is added before the first-run screen is built, and it matches the
        // account field of the user saved just above.
        shadowOf(AccountManager.get(context)).addAccount(new Account("ann@example.com", "com.google"));
        FirstRunActivity activity = Robolectric.buildActivity(FirstRunActivity_.class).setup().get();
        // One second of looper time runs delayed work posted while the screen opened, before the
        // list is used.
        idle(1);

        ListView users = activity.userList;
        // Position 1 is clicked, not 0, so the saved user is expected in the second row of this
        // list.
        users.performItemClick(null, 1, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann", UserDao_.getInstance_(context).getCurrentUser().getName());
        MainActivity main = Robolectric.buildActivity(MainActivity_.class, next).setup().get();
        assertEquals(View.VISIBLE, main.gamesList.getVisibility());
    }

    @Test
    public void userCreatedOnFirstRunScreenOpensMainScreenWithItsWelcome() {
        FirstRunActivity first = Robolectric.buildActivity(FirstRunActivity_.class).setup().get();
        first.findViewById(R.id.btnCreateUser).performClick();
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity_.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        details.txtName.setText("Ann");
        details.btnSave.performClick();

        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann", UserDao_.getInstance_(context).getCurrentUser().getName());
        Robolectric.buildActivity(MainActivity_.class, next).setup();
        // The games tab's info popup waits while the welcome is open
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The latest dialog is identified as the welcome by the btnStartTraining view it contains.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnStartTraining));
    }

    private void saveUser(String name) {
        UserModel user = new UserModel();
        user.setName(name);
        user.setAccount("ann@example.com");
        UserDao_.getInstance_(context).save(user, false);
    }

    /**
     * Four seconds of looper time cover the splash's delay; the splash must be finishing by then,
     * and its next started intent is consumed and returned.
     */
    private Intent startSplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        idle(4);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * idleFor moves the looper's clock forward and runs each task due within that span, with no
     * real time passing.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
