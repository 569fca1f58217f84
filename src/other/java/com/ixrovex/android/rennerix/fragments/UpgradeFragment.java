/*
 * Shows an upgrade page that offers up to four purchase buttons to a guest, built from the SKUs
 * that BillingManager displays. For a subscriber, it shows the subscription's expiry text instead.
 * onCreateView inflates and caches the views, then calls refreshUI. refreshUI runs again each time
 * the fragment becomes visible to the user, so the page follows changes made elsewhere.
 * newInstance stores the section number in the fragment's arguments.
 */
package com.ixrovex.android.rennerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.util.BillingManager;
import com.ixrovex.android.rennerix.util.Logger;
import com.ixrovex.android.rennerix.util.SkuDetails;

import java.util.List;

public class UpgradeFragment extends Fragment {

    private static final String TAG = UpgradeFragment.class.getSimpleName();
    private static final String ARG_SECTION_NUMBER = "section_number";
    private ScrollView upgradeView;
    private RelativeLayout statusView;

    /**
     * Button slot i shows displayed SKU i, so there are exactly four slots.
     */
    private int[] btns = { R.id.purchase0, R.id.purchase1, R.id.purchase2, R.id.purchase3 };

    private View rootView;
    private TextView expiryText;

    public static UpgradeFragment newInstance(int sectionNumber) {
        UpgradeFragment fragment = new UpgradeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upgrade, container, false);
        upgradeView = (ScrollView) rootView.findViewById(R.id.upgradeView);
        statusView = (RelativeLayout) rootView.findViewById(R.id.statusView);
        expiryText = (TextView) rootView.findViewById(R.id.expiryText);
        refreshUI();
        return rootView;
    }

    public void refreshUI() {
        // Views exist only after onCreateView, and setUserVisibleHint can call this method
        // earlier, so it does nothing until then.
        if (rootView != null) {
            if (FitBrainsApplication.getUser_2().getProfile().getSubscription().isGuestAccess()) {
                statusView.setVisibility(View.GONE);
                upgradeView.setVisibility(View.VISIBLE);

                // Every slot is hidden first, so buttons left over from an earlier refresh with
                // more SKUs do not stay visible.
                for(int i = 0; i < btns.length; i++){
                    Button btn = (Button) rootView.findViewById(btns[i]);
                    btn.setVisibility(View.GONE);
                }

                List<SkuDetails> skus = BillingManager.getInstance().displayedSkus();
                // A null SKU list leaves all four buttons hidden.
                if(skus != null){
                    for(int i = 0; i < skus.size(); i++){
                        Button btn = (Button) rootView.findViewById(btns[i]);
                        btn.setVisibility(View.VISIBLE);
                        // Each click listener captures its own final SKU, so every button buys the
                        // product it displays.
                        final SkuDetails sku = skus.get(i);
                        // The SKU with exactly this id is drawn green and every other one blue.
                        if(sku.getSku().equals("fb_android_yearly_20")){
                            btn.setBackgroundColor(getResources().getColor(R.color.green_store_button_color));
                        }
                        else{
                            btn.setBackgroundColor(getResources().getColor(R.color.blue_store_button_color));
                        }
                        // The button shows the price on the first line and the description on the
                        // second.
                        btn.setText(sku.getPrice() + "\n" + sku.getDescription());
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                Logger.getInstance().debug(TAG, "Purchase requested");
                                BillingManager.getInstance().purchaseProduct(sku.getSku());
                            }
                        });
                    }
                }

            } else {
                statusView.setVisibility(View.VISIBLE);
                upgradeView.setVisibility(View.GONE);

                // The expiry value is shown as returned, with no formatting.
                expiryText.setText(FitBrainsApplication.getUser_2().getProfile().getSubscription().getExpiry());
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            refreshUI();
        }
    }
}
