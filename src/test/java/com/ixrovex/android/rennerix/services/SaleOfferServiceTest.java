/*
 * Follows a sale offer from a push broadcast to the upgrade screen. The broadcast carries the
 * offer as JSON in its "sale" extra, and the receiver is expected to start SaleOfferService. The
 * test then runs that service itself and polls the DAO until the offer is stored. Next, clicking
 * the action button of the latest dialog in the main activity must start UpgradeActivity_. Its
 * product list is polled until rows appear, and the first row must show the bonus months.
 */
package com.ixrovex.android.rennerix.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovex.android.rennerix.Beans;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.MainActivity;
import com.ixrovex.android.rennerix.activities.MainActivity_;
import com.ixrovex.android.rennerix.activities.UpgradeActivity_;
import com.ixrovex.android.rennerix.daos.SaleOfferDao;
import com.ixrovex.android.rennerix.daos.SaleOfferDao_;
import com.ixrovex.android.rennerix.models.SaleOfferModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A sale offer pushed to the device is stored, and the main screen's promo popup leads to the
 * upgrade screen, which offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleOfferServiceTest {

    private static final String PRODUCT = "com.ixrovex.android.rennerix.fbt.n.12.months";

    @Test
    public void aPushedOfferIsStoredAndOfferedThroughThePromoPopup() throws Exception {
        Beans.renew();
        Application app = RuntimeEnvironment.getApplication();
        Beans.newCurrentUser("Ann");

        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("sale", "{\"sku\": \"" + PRODUCT + "\", \"months\": 2, \"hours\": 48}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services instead of running them, so the test takes the
        // recorded intent and runs the service by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SaleOfferService.class.getName(), started.getComponent().getClassName());
        // create and startCommand drive the service's lifecycle directly, with flags 0 and start
        // id 1.
        Robolectric.buildIntentService(SaleOfferService.class, started).create().startCommand(0, 1);
        SaleOfferDao offers = SaleOfferDao_.getInstance_(app);
        // The offer is stored in the background, so this polls up to 500 × 10 ms, about 5 s; the
        // loop gives up silently and the assertions below then fail.
        for (int i = 0; i < 500 && offers.count() == 0; i++) {
            Thread.sleep(10);
        }
        SaleOfferModel offer = offers.getByProductId(PRODUCT);
        assertEquals(2, offer.getExtraMonths());

        MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The latest dialog is taken to be the promo popup shown while the main activity was set
        // up.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAction).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity_.class.getName(), upgrade.getComponent().getClassName());
        ListView products = Robolectric.buildActivity(UpgradeActivity_.class, upgrade).setup().get().findViewById(R.id.productList);
        // Rows are filled later, so each pass sleeps and idles the main looper to let posted
        // updates reach the list, again for about 5 s at most.
        for (int i = 0; i < 500 && products.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View offered = products.getChildAt(0).findViewById(R.id.txtBonusMonths);
        assertEquals(View.VISIBLE, offered.getVisibility());
        // The offer's 2 extra months must read "+2 bonus months" on the first product row.
        assertEquals("+2 bonus months", ((TextView) offered).getText().toString());
    }
}
