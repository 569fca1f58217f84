/*
 * Robolectric tests of the users screen, which every test reaches by clicking the main screen's
 * users menu item and building the screen from the intent started for a result. Child screens are
 * not really launched. The details helper builds the details screen from the next intent for a
 * result. returnResult hands that screen's result code and intent back to the users screen, idling
 * the looper before and after. Rows are found by name among the list's UserItemView children. The
 * tests cover adding, choosing, editing and deleting users, the upgrade button, a large-screen
 * layout with an upgrade panel, and the limits on adding and deleting.
 */
package com.ixrovex.android.rennerix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.views.UserItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Users, opened from the main screen's menu: the list, adding a user on the details screen,
 * choosing, editing and deleting one, and the upgrade of a row's user.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersActivityTest {

    private UserDao userDao;
    private UserModel ann;

    @Before
    public void currentUserAnn() throws Exception {
        Beans.renew();
        userDao = UserDao_.getInstance_(RuntimeEnvironment.getApplication());
        ann = Beans.newCurrentUser("Ann");
    }

    private UsersActivity openUsersFromTheMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_users);
        // The users screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult and not from the plain started list.
        UsersActivity users = Robolectric.buildActivity(UsersActivity_.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return users;
    }

    /**
     * Scans only the rows laid out as children, so a user must be on screen to be found; returns
     * null when no row has that name, which the delete test relies on.
     */
    private UserItemView row(UsersActivity users, String name) {
        ListView list = users.findViewById(R.id.userList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof UserItemView && name.equals(((UserItemView) list.getChildAt(i)).txtName.getText().toString())) {
                return (UserItemView) list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Add and edit both open the details screen for a result; the menu item passed in decides
     * which.
     */
    private UserDetailsActivity details(UsersActivity users, int menuItem) {
        shadowOf(users).clickMenuItem(menuItem);
        return Robolectric.buildActivity(UserDetailsActivity_.class, shadowOf(users).getNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * The first idle lets the details screen finish before that is checked. The result is then
     * delivered as the reply to the details screen's own intent, and the second idle lets the list
     * refresh.
     */
    private void returnResult(UsersActivity users, UserDetailsActivity details) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(details.isFinishing());
        shadowOf(users).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsAUserWhoIsListedAsTheActiveOne() {
        UsersActivity users = openUsersFromTheMainMenu();

        UserDetailsActivity details = details(users, R.id.menu_add_user);
        details.txtName.setText("Bob");
        details.btnSave.performClick();
        returnResult(users, details);

        // The user added here becomes the active one, and the user active before turns inactive.
        assertEquals(users.getString(R.string.user_list_active_label), row(users, "Bob").txtActive.getText().toString());
        assertEquals(users.getString(R.string.user_list_inactive_label), row(users, "Ann").txtActive.getText().toString());
        // The current user made in setup is not counted, so one add through this screen gives 1.
        assertEquals(1, (int) users.prefs.usersCreated().get());
    }

    @Test
    public void choosesEditsAndDeletesAUser() {
        UserModel bob = new UserModel();
        bob.setName("Bob");
        // A second user is saved before the screen opens, so its row is in the list from the
        // start.
        userDao.save(bob, false);
        UsersActivity users = openUsersFromTheMainMenu();

        row(users, "Bob").findViewById(R.id.rootElement).performClick();
        assertEquals(bob.getId(), userDao.getCurrentUser().getId());

        // Edit opens the details of the user just chosen, which is why the rename lands on that
        // user.
        UserDetailsActivity details = details(users, R.id.menu_edit_user);
        details.txtName.setText("Robert");
        details.btnSave.performClick();
        returnResult(users, details);
        assertEquals("Robert", userDao.get(bob.getId()).getName());

        details = details(users, R.id.menu_edit_user);
        // Deleting goes through the details screen's menu and a confirmation dialog; after it, the
        // user from setup is current again.
        shadowOf(details).clickMenuItem(R.id.menu_delete_user);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(users, details);

        assertNull(userDao.get(bob.getId()));
        assertEquals(ann.getId(), userDao.getCurrentUser().getId());
        assertNull(row(users, "Robert"));
    }

    @Test
    public void upgradeOfARowOpensTheUpgradeScreenForItsUser() {
        UsersActivity users = openUsersFromTheMainMenu();

        row(users, "Ann").btnUpgrade.performClick();

        Intent upgrade = shadowOf(users).getNextStartedActivityForResult().intent;
        assertEquals(UpgradeActivity_.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(ann.getId(), upgrade.getLongExtra(UpgradeActivity.USER_ID_EXTRA, -1));
    }

    /** On a large screen the upgrade panel beside the list follows the chosen user. */
    @Test
    @Config(qualifiers = "xlarge")
    public void theUpgradePanelFollowsTheChosenUser() {
        UserModel bob = new UserModel();
        bob.setName("Bob");
        userDao.save(bob, false);
        UsersActivity users = openUsersFromTheMainMenu();
        // With xlarge qualifiers the layout holds an upgrade panel in upgradeFragmentHolder, which
        // first shows the current user.
        TextView panelUser = users.findViewById(R.id.upgradeFragmentHolder).findViewById(R.id.txtUsername);
        assertEquals("Ann", panelUser.getText().toString());

        row(users, "Bob").findViewById(R.id.rootElement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text view is looked up again after choosing a user, while the rename below is
        // checked on that same view, so the edit updates the panel in place.
        panelUser = users.findViewById(R.id.upgradeFragmentHolder).findViewById(R.id.txtUsername);
        assertEquals("Bob", panelUser.getText().toString());

        UserDetailsActivity details = details(users, R.id.menu_edit_user);
        details.txtName.setText("Robert");
        details.btnSave.performClick();
        returnResult(users, details);
        assertEquals("Robert", panelUser.getText().toString());

        row(users, "Robert").btnUpgrade.performClick();
        // With the panel present, the row's upgrade button starts no screen.
        assertNull(shadowOf(users).getNextStartedActivityForResult());
    }

    /** Five users made here are the most; a sixth is refused with a message. */
    @Test
    public void noMoreThanFiveUsersAreAdded() {
        UsersActivity users = openUsersFromTheMainMenu();
        // Setting the counter to the maximum makes the next add be refused without creating any
        // users.
        users.prefs.edit().usersCreated().put(UserModel.MAX_NUMBER_OF_USERS_PER_DEVICE).apply();

        shadowOf(users).clickMenuItem(R.id.menu_add_user);

        assertNull(shadowOf(users).getNextStartedActivityForResult());
        assertEquals(users.getString(R.string.user_list_maximum_no_users_reached), ShadowToast.getTextOfLatestToast());
    }

    /** The last user can't be deleted. */
    @Test
    public void theLastUserIsNotDeleted() {
        UsersActivity users = openUsersFromTheMainMenu();

        UserDetailsActivity details = details(users, R.id.menu_edit_user);
        shadowOf(details).clickMenuItem(R.id.menu_delete_user);

        // With only the setup user on the device, the delete item shows a message and the count
        // stays 1.
        assertEquals(details.getString(R.string.cannot_delete_last_user_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, userDao.userCount());
    }
}
