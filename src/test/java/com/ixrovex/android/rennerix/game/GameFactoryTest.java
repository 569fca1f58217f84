package com.ixrovex.android.rennerix.game;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameFactoryTest {

    /**
     * Every line of every level file becomes a level (none has a field count or value that its
     * factory skips), and its game draws it.
     */
    @Test
    public void eachFactoryReadsEveryLineOfItsLevelFilesIntoLevelsThatItsLayerDraws() throws IOException {
        for (GameSkill gameSkill : GameSkill.values()) {
            for (GameType gameType : GameType.values()) {
                GameHost host = new GameHost(gameType, gameSkill);
                String path = "game-parameters/" + gameType.getParamsFileName() + gameSkill.getParamsFileSuffix();
                try (InputStream in = host.activity.getAssets().open(path)) {
                    assertEquals(path, IOUtils.readLines(in).size(), host.factory.getMaxLevelIndex() + 1);
                }
                for (int level = 0; level <= host.factory.getMaxLevelIndex(); level++) {
                    host.draw(level);
                    GameHost.advance(2);
                }
            }
        }
    }
}
