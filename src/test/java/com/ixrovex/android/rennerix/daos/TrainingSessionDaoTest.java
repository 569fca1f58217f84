/*
 * Checks that, across 100 freshly generated training sessions for a new current user, the stages
 * after the first together cover exactly the games in the XML game list, compared by API game id,
 * with no id outside that list.
 */
package com.ixrovex.android.rennerix.daos;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.models.StageModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.xml.Game;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Training sessions draw their later stages from every game. */
@RunWith(RobolectricTestRunner.class)
public class TrainingSessionDaoTest {

    @Test
    public void everyGameComesUpAfterTheFirstStage() throws Exception {
        Beans.renew();
        Context app = RuntimeEnvironment.getApplication();
        UserModel user = Beans.newCurrentUser("Ann");
        TrainingSessionDao sessions = TrainingSessionDao_.getInstance_(app);

        Set<String> picked = new TreeSet<>();
        // A hundred sessions give every game many chances to be drawn; a game that is never picked
        // in any of them fails the test.
        for (int i = 0; i < 100; i++) {
            sessions.generateNewTrainingSession(user, false);
            List<StageModel> stages = sessions.getCurrentTrainingSessionStages(user);
            // The first stage is left out on purpose; subList(1, size) would throw if a session
            // came back with no stages.
            for (StageModel stage : stages.subList(1, stages.size())) {
                picked.add(stage.getGameApiId());
            }
        }

        Set<String> games = new TreeSet<>();
        for (Game game : GameDao_.getInstance_(app).listFromXml()) {
            games.add(game.getApiGameId());
        }
        // Both sides are TreeSets, so order and repeats don't matter, only which ids appear.
        assertEquals(games, picked);
    }
}
