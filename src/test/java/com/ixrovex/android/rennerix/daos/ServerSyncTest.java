package com.ixrovex.android.rennerix.daos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.models.ScoreModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.xml.Game;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RennerixApiServer;

/** Server calls through UserDao and GameDao against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

    private UserDao userDao;
    private GameDao gameDao;

    @BeforeClass
    public static void startServer() throws Exception {
        RennerixApiServer.start(RennerixApiServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once after all tests, since the server is shared by the class.
        RennerixApiServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        Beans.renew();
        userDao = UserDao_.getInstance_(RuntimeEnvironment.getApplication());
        gameDao = GameDao_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void writtenScoreIsSyncedBack() throws Exception {
        UserModel user = serverUser();
        assertTrue(user.getApiId() > 0);
        assertFalse(user.getApiKey().isEmpty());
        Game game = gameDao.listFromXml().get(0);
        // The score value 321 is what getMaxGameScore must return after the pull below.
        final ScoreModel score = new ScoreModel(321, game.getId(), game.getApiGameId(), user.getId(), user.getApiId(), 1700000000L, 1.5f, 90);
        gameDao.saveGameScore(score, true);
        // With sync on, the score is sent in the background. The wait ends once it is marked
        // synced.
        waitFor(() -> gameDao.getScoreById(score.getId()).isSynced());

        // The same account as another device has it: a local user with the server id and key
        final UserModel other = new UserModel();
        other.setApiId(user.getApiId());
        other.setApiKey(user.getApiKey());
        userDao.save(other, false);
        // The scores reach this user only because it shares the server user's API id and key.
        gameDao.SyncScoresFromServer(other, true);
        waitFor(() -> gameDao.getMaxGameScore(other.getId(), game.getApiGameId()) == 321);
    }

    /** A local user saved with sync on, once the server has given it an id and key. */
    private UserModel serverUser() throws InterruptedException {
        userDao.save(new UserModel(), true);
        // Polled because the server id and key arrive after the save returns.
        waitFor(() -> userDao.getCurrentUser() != null && userDao.getCurrentUser().isSavedToServer());
        return userDao.getCurrentUser();
    }

    /** Runs the main looper (and its delayed posts) until the background calls have answered. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of a 20 ms sleep plus 100 ms of looper time. The assert below fails
        // the test if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
