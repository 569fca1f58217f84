/*
 * Robolectric tests that open a game's start screen for a given game type and check several
 * things: which skill levels show a lock, which popup a locked skill gives, and whether a game
 * screen starts. setUp keeps the new current user in a field, so a test can change that user's
 * access, save it and open the screen again. open passes the game id through the generated intent
 * builder, and assertPopup reads the content text of the latest dialog.
 */
package com.ixrovex.android.rennerix.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.models.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A game's start screen: its skill buttons open by the user's level and subscription. */
@RunWith(RobolectricTestRunner.class)
public class StartGameActivityTest {

    private Context context;
    private UserModel user;

    @Before
    public void setUp() throws Exception {
        Beans.renew();
        context = RuntimeEnvironment.getApplication();
        user = Beans.newCurrentUser("Ann");
    }

    @Test
    public void skillAboveTheLevelOpensItsLockedPopupAndNoGame() {
        // For a fresh user, this game's beginner skill is open and the two higher ones are locked.
        StartGameActivity start = open(GameType.MATCHING_PAIRS);
        assertEquals(View.GONE, start.imgBeginnerLock.getVisibility());
        assertEquals(View.VISIBLE, start.imgIntermediateLock.getVisibility());
        assertEquals(View.VISIBLE, start.imgDifficultLock.getVisibility());

        start.btnIntermediate.performClick();
        // The expected text is the string resource with its #UNLOCK_LEVEL placeholder replaced:
        // 1500 for intermediate here, 3000 for difficult below.
        assertPopup(context.getString(R.string.popup_intermediate_locked_text).replace("#UNLOCK_LEVEL", "1500"));
        start.btnDifficult.performClick();
        assertPopup(context.getString(R.string.popup_advanced_locked_beginner_text).replace("#UNLOCK_LEVEL", "3000"));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void lockedGameOpensOnlyWithASubscription() {
        StartGameActivity start = open(GameType.MEMORY_DROP);
        assertEquals(View.VISIBLE, start.imgBeginnerLock.getVisibility());
        start.btnBeginner.performClick();
        // Unlike a skill above the level, a game locked for lack of a subscription shows no popup
        // on this button, and no game starts.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(start).getNextStartedActivity());

        // Saving an access expiration of -1 unlocks the game, as the checks below show; the screen
        // is opened again because the first one read the user before the change.
        user.setAccessExpiration(-1);
        UserDao_.getInstance_(context).save(user, false);
        start = open(GameType.MEMORY_DROP);
        assertEquals(View.GONE, start.imgBeginnerLock.getVisibility());
        assertEquals(View.VISIBLE, start.imgIntermediateLock.getVisibility());
        start.btnBeginner.performClick();
        Intent game = shadowOf(start).getNextStartedActivity();
        assertEquals(GameActivity_.class.getName(), game.getComponent().getClassName());
        assertEquals(GameType.MEMORY_DROP.getId(), game.getIntExtra(GameActivity.GAME_ID_EXTRA, -1));
        // assertSame holds because enum constants are single instances, even after the skill is
        // passed as a Serializable extra.
        assertSame(GameSkill.BEGINNER, game.getSerializableExtra(GameActivity.GAME_SKILL_EXTRA));
    }

    private StartGameActivity open(GameType game) {
        return Robolectric.buildActivity(StartGameActivity_.class,
                StartGameActivity_.intent(context).gameId(game.getId()).get()).setup().get();
    }

    private static void assertPopup(String text) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) popup.findViewById(R.id.txtContent)).getText().toString());
    }
}
