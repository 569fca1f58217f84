/*
 * Drives the upgrade screen for the user chosen by setUserId. After the views are bound,
 * initFragment subscribes to ProductDao events, shows the user, checks whether their access has
 * expired and starts billing setup. If setup succeeds, ProductDao.initialize runs, and its
 * initialization-done event fills the product list through the adapter. Purchase and expiry events
 * re-render the user labels. The host must forward activity results and call dispose.
 */
package com.ixrovex.android.rennerix.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.ProductListAdapter;
import com.ixrovex.android.rennerix.billing.BillingService;
import com.ixrovex.android.rennerix.billing.IBillingServiceApi;
import com.ixrovex.android.rennerix.daos.ProductDao;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.IEventListener;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Config;
import com.ixrovex.android.rennerix.utilities.Popups;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one user's access and the products that extend it. Products are listed once the billing
 * service is set up and ProductDao has synchronized them; a purchase result comes back through
 * handleActivityResult, and dispose must be called when the host is destroyed.
 */
@EFragment(R.layout.upgrade_fragment)
public class UpgradeFragment extends Fragment implements IBillingServiceApi.ISetupCallback {

    @Bean(BillingService.class)
    public IBillingServiceApi billingService;

    @Bean
    public UserDao userDao;

    @Bean
    public ProductDao productDao;

    @Bean
    public ProductListAdapter productListAdapter;

    @Bean
    public Utilities utilities;

    @Bean
    public Popups popups;

    @ViewById
    public TextView txtAccessDuration;

    @ViewById
    public Button btnReset;

    @ViewById
    public TextView txtErrorMessage;

    @ViewById
    public TextView txtUsername;

    @ViewById
    public ListView productList;

    @ViewById
    public RelativeLayout rootLayout;

    /**
     * -1 (no user) until setUserId is called, which must happen before the views are created.
     */
    private long userId = -1;
    private UserModel user;

    /**
     * Fills the adapter once ProductDao reports that products are synchronized, which happens only
     * after a successful billing setup.
     */
    private IEventListener initializationDoneListener = new IEventListener() {
        @Override
        public void onEvent(Event event) {
            productListAdapter.initAdapter();
        }
    };

    /**
     * One listener serves both purchased and expired events, so the cast relies on both arriving
     * as UserAccessChangedEvent.
     */
    private IEventListener userAccessChangedListener = new IEventListener() {
        @Override
        public void onEvent(Event event) {
            updateUser(((ProductDao.UserAccessChangedEvent) event).getUser());
        }
    };

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @AfterViews
    public void initFragment() {
        // Listeners are added before checkForAccessExpiration and startSetup below, so events
        // those calls trigger reach this fragment.
        productDao.addListener(ProductDao.InitializationEvent.INITIALIZATION_DONE_EVENT, initializationDoneListener);
        productDao.addListener(ProductDao.UserAccessChangedEvent.ACCESS_PURCHASED_EVENT, userAccessChangedListener);
        productDao.addListener(ProductDao.UserAccessChangedEvent.ACCESS_EXPIRED_EVENT, userAccessChangedListener);

        // Resetting purchases is a testing aid only.
        btnReset.setVisibility(Config.isTestEnvironment() ? View.VISIBLE : View.GONE);
        productList.setAdapter(productListAdapter);

        // With userId still -1, or an unknown id, a null user leaves the labels unchanged and
        // skips the expiration check.
        updateUser(userDao.get(userId));
        if (user != null) {
            productDao.checkForAccessExpiration(user);
        }

        // Passes this fragment as the callback; the answer arrives in billingSetupCompleted, which
        // is marked to run on the UI thread because it touches a view.
        billingService.startSetup(this);
        popups.showDialogIfNecessary(Popups.UPGRADE_INFO, getActivity());
    }

    /**
     * Products are synchronized only when billing is available; otherwise the list stays empty
     * under an error message.
     */
    @UiThread
    @Override
    public void billingSetupCompleted(IBillingServiceApi.BillingResponse response) {
        if (response == IBillingServiceApi.BillingResponse.OK) {
            productDao.initialize();
        } else {
            txtErrorMessage.setText(R.string.billing_unavailable_message);
        }
    }

    @Click(R.id.btnReset)
    public void onResetButtonClicked() {
        productDao.reset();
    }

    /**
     * Stores the user even when null, so a later purchase result is passed a null user. An
     * expiration of -1 means lifetime access; any other value is read as epoch milliseconds.
     */
    public void updateUser(UserModel user) {
        this.user = user;
        if (user == null) {
            return;
        }

        txtUsername.setText(user.getName());
        if (!user.hasSubscription()) {
            txtAccessDuration.setText(R.string.user_list_not_subscribed);
        } else if (user.getAccessExpiration() == -1) {
            txtAccessDuration.setText(R.string.user_item_view_lifetime_access_text);
        } else {
            // The pattern gives an abbreviated month, a two-digit day followed by a dot, and a
            // four-digit year in the default locale; the result replaces the ##date## placeholder
            // in the string resource.
            String date = new SimpleDateFormat("MMM dd. yyyy").format(new Date(user.getAccessExpiration()));
            txtAccessDuration.setText(getString(R.string.user_item_view_access_till_text).replace("##date##", date));
        }
    }

    /**
     * Only purchase requests are handled; other request codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IBillingServiceApi.REQUEST_CODE_PURCHASE) {
            productDao.purchaseCompleted(IBillingServiceApi.PurchaseResult.getResult(resultCode), data, user);
        }
    }

    /**
     * ProductDao is a singleton, so this fragment's listeners are removed from it here.
     */
    public void dispose() {
        productDao.removeListener(ProductDao.InitializationEvent.INITIALIZATION_DONE_EVENT, initializationDoneListener);
        productDao.removeListener(ProductDao.UserAccessChangedEvent.ACCESS_PURCHASED_EVENT, userAccessChangedListener);
        productDao.removeListener(ProductDao.UserAccessChangedEvent.ACCESS_EXPIRED_EVENT, userAccessChangedListener);
        productListAdapter.cleanup();
        billingService.dispose();
    }
}
