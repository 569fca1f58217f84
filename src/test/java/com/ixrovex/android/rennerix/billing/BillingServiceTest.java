package com.ixrovex.android.rennerix.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixrovex.android.rennerix.billing.IBillingServiceApi.BillingResponse;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The billing service binds the store the device offers (the stand-in declared in the manifest),
 * and a purchase there is never paid.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    @Test
    public void bindsTheStoreAndAPurchaseComesBackCancelled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingService billingService = BillingService_.getInstance_(activity);
        final AtomicReference<BillingResponse> setup = new AtomicReference<BillingResponse>();

        billingService.startSetup(new IBillingServiceApi.ISetupCallback() {
            @Override
            public void billingSetupCompleted(BillingResponse response) {
                setup.set(response);
            }
        });
        for (int i = 0; i < 500 && setup.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(BillingResponse.OK, setup.get());
        assertEquals(BillingResponse.USER_CANCELED, billingService.startProductPurchase(activity, "any.product"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
