/*
 * Builds plan card views in code. The constructor assigns the shared utilities instance used for
 * loading backgrounds. The first onFinishInflate call inflates product_item_view into this layout,
 * fills the inherited widget fields by id, and then runs the utilities' post-setup step. build()
 * makes that call right away, so bind() can be used on the returned card; a second onFinishInflate
 * only reaches the superclass.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.Utilities_;

public final class ProductItemView_
    extends ProductItemView
{

    /**
     * True once the layout has been inflated; keeps a later onFinishInflate from adding a second
     * copy of the card's children.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public ProductItemView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        utilities = Utilities_.getInstance_(context_);
    }

    private void afterSetContentView_() {
        txtBonusMonths = ((TextView) findViewById(R.id.txtBonusMonths));
        txtOfferExpiration = ((TextView) findViewById(R.id.txtOfferExpiration));
        rootLayout = ((LinearLayout) findViewById(R.id.rootLayout));
        txtTitle = ((TextView) findViewById(R.id.txtTitle));
        txtPromo = ((TextView) findViewById(R.id.txtPromo));
        txtMonth = ((TextView) findViewById(R.id.txtMonth));
        txtPrice = ((TextView) findViewById(R.id.txtPrice));
        txtPricePerMonth = ((TextView) findViewById(R.id.txtPricePerMonth));
        priceLayout = ((RelativeLayout) findViewById(R.id.priceLayout));
        txtChoosePlan = ((TextView) findViewById(R.id.txtChoosePlan));
        ((Utilities_) utilities).afterSetContentView_();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.product_item_view, this);
            // The lookups must follow inflation, because the ids belong to the children it adds.
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static ProductItemView build(Context context) {
        ProductItemView_ instance = new ProductItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
