/*
 * Shows either an upgrade web page or the subscription's expiry, depending on whether the
 * application user has guest access. For guests, refreshUI enables JavaScript in a WebView,
 * exposes a WebUpgradeInterface bound to this fragment, and loads page HTML held by
 * BillingManager. purchase passes a product sku on to BillingManager. A static isLoaded flag
 * decides whether becoming visible also shows a loader, and hiding the loader triggers another
 * refresh.
 */
package com.ixrovex.android.rennerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.browser.WebUpgradeInterface;
import com.ixrovex.android.rennerix.util.BillingManager;
import com.ixrovex.android.rennerix.widgets.CustomLoader;

public class WebUpgradeFragment extends Fragment {

    /**
     * Static, so all instances share it. The shown code only ever sets it to true, so after one
     * successful load the loader is no longer shown on visibility.
     */
    private static boolean isLoaded = false;
    private static final String TAG = WebUpgradeFragment.class.getSimpleName();
    private static final String ARG_SECTION_NUMBER = "section_number";

    private View rootView;
    private WebView upgradeView;

    private RelativeLayout statusView;
    private TextView expiryText;

    private WebUpgradeInterface jsHandler;
    private CustomLoader customLoader;

    public static WebUpgradeFragment newInstance(int sectionNumber) {
        WebUpgradeFragment fragment = new WebUpgradeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public WebUpgradeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_web_upgrade, container, false);

        upgradeView = (WebView) rootView.findViewById(R.id.upgradeView);
        statusView = (RelativeLayout) rootView.findViewById(R.id.statusView);
        expiryText = (TextView) rootView.findViewById(R.id.expiryText);

        // Created together with the view; showLoader and hideLoader do nothing while this is null.
        customLoader = new CustomLoader(getActivity());

        refreshUI();
        return rootView;
    }

    public void refreshUI() {

        // rootView is null until onCreateView has run, and setUserVisibleHint can call this
        // earlier.
        if(rootView != null) {
            if(FitBrainsApplication.getUser_2().getProfile().getSubscription().isGuestAccess()) {
                statusView.setVisibility(View.GONE);
                upgradeView.setVisibility(View.VISIBLE);

                jsHandler = new WebUpgradeInterface(this);
                // Page scripts reach jsHandler, and through it this fragment, under the name
                // "Android".
                upgradeView.addJavascriptInterface(jsHandler, "Android");

                WebSettings webSettings = upgradeView.getSettings();
                webSettings.setJavaScriptEnabled(true);


                // If BillingManager has no HTML yet, the WebView is left as it is and isLoaded is
                // unchanged, so the next visible hint shows the loader.
                if(BillingManager.getInstance().pageHtml != null) {
                    isLoaded = true;
                    upgradeView.loadDataWithBaseURL("garbage://ignored", BillingManager.getInstance().pageHtml, "text/html", "utf-8", "");
                }
            } else {
                // Non-guest users count as loaded, so no loader is shown for the status view.
                isLoaded = true;
                statusView.setVisibility(View.VISIBLE);
                upgradeView.setVisibility(View.GONE);

                expiryText.setText(FitBrainsApplication.getUser_2().getProfile().getSubscription().getExpiry());
            }
        }
    }

    /**
     * The sku goes to BillingManager unchanged.
     */
    public void purchase(final String sku) {
        BillingManager.getInstance().purchaseProduct(sku);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshUI();

            if (!isLoaded) {
                showLoader();
            }

        } else {
            hideLoader();
        }
    }

    public void showLoader() {

        // Posted through runOnUiThread so this can be called from any thread; it relies on
        // getActivity returning the attached activity.
        if (customLoader != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customLoader.show();
                }
            });
        }
    }

    public void hideLoader() {
        if (customLoader != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customLoader.hide();
                    // Refreshes after hiding, so page HTML that became available while the loader
                    // was up gets loaded.
                    refreshUI();
                }
            });
        }
    }

}
