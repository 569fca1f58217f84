package com.ixrovex.android.rennerix.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.UserModel;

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
    public void accountIsCreatedThenSignedInWithItsPasswordOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FBConnectActivity screen = open("ann@example.com", "");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(context.getString(R.string.fb_connect_empty_fields), ShadowToast.getTextOfLatestToast());

        screen.txtPassword.setText("secret");
        screen.findViewById(R.id.btnCreateAccount).performClick();
        assertEquals(MainActivity_.class.getName(), waitForNextScreen(screen).getComponent().getClassName());
        UserModel user = UserDao_.getInstance_(context).getCurrentUser();
        assertTrue(user.getIsFBConnect());
        assertEquals("ann@example.com", user.getFBEmail());

        screen = open("ann@example.com", "wrong");
        screen.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));

        screen.txtPassword.setText("secret");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity_.class.getName(), waitForNextScreen(screen).getComponent().getClassName());
    }

    private static FBConnectActivity open(String email, String password) {
        FBConnectActivity screen = Robolectric.buildActivity(FBConnectActivity_.class).setup().get();
        screen.txtEmail.setText(email);
        screen.txtPassword.setText(password);
        return screen;
    }

    private static Intent waitForNextScreen(FBConnectActivity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Server calls run on their own threads and answer through the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        boolean isDone = false;
        for (int i = 0; i < 200 && !isDone; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            isDone = done.getAsBoolean();
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), isDone);
    }
}
