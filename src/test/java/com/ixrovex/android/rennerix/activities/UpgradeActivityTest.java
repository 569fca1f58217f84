/*
 * Robolectric tests of the upgrade screen, opened for the current user by id. openUpgrade builds
 * the screen and idles the main looper once. The product list can fill later, so the first test
 * keeps idling between short sleeps until rows appear. Both tests check the saved access
 * expiration through the user DAO and the access duration text on screen.
 */
package com.ixrovex.android.rennerix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.daos.UserDao_;
import com.ixrovex.android.rennerix.models.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Upgrade: the products come from the store (the billing stand-in), which never takes a payment;
 * an access that has run out ends.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private Application app;
    private UserDao userDao;
    private UserModel ann;

    @Before
    public void userAnn() throws Exception {
        Beans.renew();
        app = RuntimeEnvironment.getApplication();
        userDao = UserDao_.getInstance_(app);
        ann = Beans.newCurrentUser("Ann");
    }

    private UpgradeActivity openUpgrade() {
        // The user id extra tells the screen whose name and access to show.
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity_.class, UpgradeActivity_.intent(app).userId(ann.getId()).get()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return upgrade;
    }

    @Test
    public void listsTheStoresProductsAndAPurchaseLeavesTheUserUnpaid() throws InterruptedException {
        UpgradeActivity upgrade = openUpgrade();
        ListView products = upgrade.findViewById(R.id.productList);
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, about five seconds, wait for
        // products that one idle alone does not deliver; the loop stops as soon as a row exists.
        for (int i = 0; i < 500 && products.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(products.getChildCount() > 0);
        assertEquals("Ann", ((TextView) upgrade.findViewById(R.id.txtUsername)).getText().toString());

        products.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click changes nothing saved: the expiration stays 0, which the screen shows as not
        // subscribed.
        assertEquals(0, userDao.get(ann.getId()).getAccessExpiration());
        assertEquals(upgrade.getString(R.string.user_list_not_subscribed), ((TextView) upgrade.findViewById(R.id.txtAccessDuration)).getText().toString());
    }

    @Test
    public void anAccessThatHasRunOutEnds() {
        // An expiration one second in the past is saved before the screen opens, so the screen
        // finds it already run out and resets it to 0.
        ann.setAccessExpiration(System.currentTimeMillis() - 1000);
        userDao.save(ann, false);

        UpgradeActivity upgrade = openUpgrade();

        assertEquals(0, userDao.get(ann.getId()).getAccessExpiration());
        assertEquals(upgrade.getString(R.string.user_list_not_subscribed), ((TextView) upgrade.findViewById(R.id.txtAccessDuration)).getText().toString());
    }
}
