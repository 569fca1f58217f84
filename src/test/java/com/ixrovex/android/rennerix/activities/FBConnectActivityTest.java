/*
 * Drives the e-mail sign-in screen against the local API server, which is started once for the
 * class; beans are renewed before each test. The first test creates a server account for an
 * existing local profile. It then deletes local users and renews beans, as a fresh install would
 * leave things, and signs in again, expecting the profile to come back from the server. The second
 * test stops the server to check that a failed sign-in stores no user. Server replies arrive
 * asynchronously, so every check that depends on them goes through waitFor.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.api.RennerixServer;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.UserModel;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.RennerixApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with e-mail and password against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FBConnectActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RennerixApiServer.start(RennerixApiServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        RennerixApiServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Beans.renew();
    }

    @Test
    public void accountIsCreatedThenSignedInOnAFreshInstallWithItsProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserDao userDao = UserDao_.getInstance_(context);
        UserModel lena = new UserModel();
        lena.setName("Lena");
        lena.setAge(41);
        // Saved with server sync on; the test waits until the profile has reached the server
        // before any sign-in screen opens.
        userDao.save(lena, true);
        waitFor(() -> userDao.getCurrentUser() != null && userDao.getCurrentUser().isSavedToServer());

        FBConnectActivity screen = open("ann@example.com", "");
        screen.findViewById(R.id.btnLogin).performClick();
        // An empty password is rejected on the screen itself, so the toast is checked straight
        // away without waiting.
        assertEquals(context.getString(R.string.fb_connect_empty_fields), ShadowToast.getTextOfLatestToast());

        screen.txtPassword.setText("secret");
        // The same screen, now with a password, creates the account; success is seen as the main
        // screen being started.
        screen.findViewById(R.id.btnCreateAccount).performClick();
        assertEquals(MainActivity_.class.getName(), waitForNextScreen(screen).getComponent().getClassName());
        UserModel user = userDao.getCurrentUser();
        assertTrue(user.getIsFBConnect());
        assertEquals("ann@example.com", user.getFBEmail());
        // The server copy of the profile must carry the local name; profileOnServer polls because
        // the sync is delayed.
        profileOnServer(user, "Lena");

        // A fresh install: no local user, new beans
        for (UserModel each : userDao.list()) {
            // Removing every local user and renewing the beans leaves no current user and no
            // cached bean state for the next sign-in.
            userDao.delete(each, false);
        }
        Beans.renew();
        screen = open("ann@example.com", "wrong");
        screen.findViewById(R.id.btnLogin).performClick();
        // The wrong password is only known once the server answers, so the toast is awaited.
        waitFor(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));

        screen.txtPassword.setText("secret");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity_.class.getName(), waitForNextScreen(screen).getComponent().getClassName());
        // Fetched anew because renew replaced the bean used above.
        UserModel signedIn = UserDao_.getInstance_(context).getCurrentUser();
        // The same server id as the account created earlier shows the sign-in found that account.
        // The name and age come back from the server, and the server still holds the age.
        assertEquals(user.getApiId(), signedIn.getApiId());
        assertEquals("Lena", signedIn.getName());
        assertEquals(41, signedIn.getAge());
        assertEquals(41, profileOnServer(signedIn, "Lena").getAge());
    }

    @Test
    public void signInWhileTheServerIsDownSavesNoUser() throws Exception {
        UserDao userDao = UserDao_.getInstance_(RuntimeEnvironment.getApplication());
        // Stopped before the screen opens; the finally block restarts it, so the other test and
        // stopServer still find it running.
        RennerixApiServer.stop();
        try {
            open("ann@example.com", "secret").findViewById(R.id.btnLogin).performClick();
            // Any toast counts as the failure reply; its text is not checked.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            RennerixApiServer.start(RennerixApiServer.DEFAULT_PORT);
        }
        // Neither a listed nor a current user may exist after the failed attempt.
        assertTrue(userDao.list().isEmpty());
        assertNull(userDao.getCurrentUser());
    }

    /** Asks the server for the user's profile until it holds the name (after the saves' delayed sync). */
    private static UserModel profileOnServer(UserModel user, String name) throws InterruptedException {
        // A one-element array lets the callback lambda hand its reply out to the enclosing code.
        UserModel[] onServer = new UserModel[1];
        waitFor(() -> {
            // Each waitFor round sends a fresh status request, and the check reads whatever reply
            // has arrived so far.
            UserDao_.getInstance_(RuntimeEnvironment.getApplication()).getUserStatusFromServer(user,
                    (result, data) -> onServer[0] = (UserModel) data.get(RennerixServer.API_PARAMETERS.USER_STATUS.SERVER_USER_KEY));
            return onServer[0] != null && name.equals(onServer[0].getName());
        });
        return onServer[0];
    }

    private static FBConnectActivity open(String email, String password) {
        // The generated subclass is built; the fields are filled in only after setup has bound the
        // views.
        FBConnectActivity screen = Robolectric.buildActivity(FBConnectActivity_.class).setup().get();
        screen.txtEmail.setText(email);
        screen.txtPassword.setText(password);
        return screen;
    }

    private static Intent waitForNextScreen(FBConnectActivity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Server calls run on their own threads and answer through the main looper, saves sync after a delay. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each sleeping 50 ms of real time for server threads and idling the
        // main looper 100 ms of simulated time for callbacks and delayed syncs: about 10 s real,
        // 20 s simulated.
        boolean isDone = false;
        for (int i = 0; i < 200 && !isDone; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            isDone = done.getAsBoolean();
        }
        // The latest toast is the failure message, so a timeout shows what the screen last
        // reported.
        assertTrue(ShadowToast.getTextOfLatestToast(), isDone);
    }
}
