/*
 * Robolectric test that gives the device one Google account and loads the accounts' state through
 * the account DAO. It checks that a user saved under that account, then deleted locally, is
 * restored by a second load. The user DAO is taken from the account DAO's own field, so both work
 * on the same user store.
 */
package com.ixrovex.android.rennerix.daos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.ixrovex.android.rennerix.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Cloud accounts: the users of a device account are saved to its cloud state and come back from
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {

    @Test
    public void usersSavedToTheCloudComeBackOnTheNextLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("ann@example.com", "com.google"));
        AccountDao accountDao = AccountDao_.getInstance_(activity);
        UserDao userDao = accountDao.userDao;
        // The state is loaded once before the user is saved, and again after the local delete.
        accountDao.initAndLoadAccountsState(activity);

        UserModel user = new UserModel();
        user.setName("Ann");
        user.setAccount("ann@example.com");
        user.setApiId(7);
        user.setApiKey("key7");
        userDao.save(user, false);
        userDao.delete(user, false);
        // The local delete removes the user by api id, so a user found after the next load has
        // come back from the account's state.
        assertNull(userDao.getByApiId(7));

        accountDao.initAndLoadAccountsState(activity);

        UserModel loaded = userDao.getByApiId(7);
        assertEquals("Ann", loaded.getName());
        assertEquals("ann@example.com", loaded.getAccount());
        assertEquals("key7", loaded.getApiKey());
    }
}
