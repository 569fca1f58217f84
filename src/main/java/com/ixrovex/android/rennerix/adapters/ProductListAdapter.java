/*
 * Lists purchasable products for sale. initProductDao subscribes to the DAO's productsFoundEvent,
 * and a caller then starts the load with initAdapter. When the event arrives, the listener filters
 * the products by whether any discount is running and refreshes the list. A row click sends a
 * tracking event and hands the product to the DAO for purchase; cleanup unsubscribes.
 */
package com.ixrovex.android.rennerix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.ixrovex.android.rennerix.daos.ProductDao;
import com.ixrovex.android.rennerix.daos.SaleOfferDao;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.IEventListener;
import com.ixrovex.android.rennerix.models.ProductModel;
import com.ixrovex.android.rennerix.tracking.Tracking;
import com.ixrovex.android.rennerix.views.ProductItemView;
import com.ixrovex.android.rennerix.views.ProductItemView_;

import java.util.ArrayList;
import java.util.Iterator;

@EBean
public class ProductListAdapter extends BaseAdapter {

    public static final String TAG = ProductListAdapter.class.getSimpleName();

    @RootContext
    public Context context;

    @Bean
    public ProductDao productDao;

    @Bean
    public SaleOfferDao saleOfferDao;

    /**
     * One listener is shared by every row. It takes the product from the clicked ProductItemView
     * and casts the root context to Activity, so the adapter must be built with an Activity.
     */
    private View.OnClickListener productClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ProductItemView) {
                ProductModel product = ((ProductItemView) v).getProduct();

                // Fire fit brains tracking purchase clicked
                Tracking.getInstance().firePurchaseClickedEvent();
                productDao.purchaseProduct((Activity) context, product);
            }
        }
    };

    /**
     * Null until the first products event, which is why getCount guards against null and reports 0
     * until then.
     */
    private ArrayList<ProductModel> products;

    private IEventListener productsFoundListener = new IEventListener() {

        @Override
        public void onEvent(Event event) {
            // Any event whose type is exactly this name is cast to ProductsEvent below, so no
            // other event class may use that type.
            if (event == null
                    || event.getType() == null
                    || event.getType().isEmpty()
                    || !event.getType().equals("productsFoundEvent"))
                return;

            // The only event we are handling is the ProductsEvent.
            ProductDao.ProductsEvent productsEvent = (ProductDao.ProductsEvent) event;
            // The list from the event becomes the adapter's data and is filtered in place by the
            // loop below.
            products = productsEvent.getProducts();

            Iterator<ProductModel> iter = products.iterator();
            while (iter.hasNext()) {
                ProductModel productModel = iter.next();

                // Example: if any product has a discount above 0, lifetime.2 is dropped and
                // lifetime.1 stays only in a non-REGULAR form. With no discount anywhere, every
                // lifetime.1 entry is dropped and lifetime.2 stays.
                if(hasSale()) {
                    if(productModel.getProductId().equals("com.ixrovex.android.rennerix.fbt.n.lifetime.2"))
                        iter.remove();
                    if(productModel.getProductId().equals("com.ixrovex.android.rennerix.fbt.n.lifetime.1")
                            && productModel.getProductType() == ProductModel.ProductType.REGULAR)
                        iter.remove();
                }

                else {
                    if(productModel.getProductId().equals("com.ixrovex.android.rennerix.fbt.n.lifetime.1"))
                        iter.remove();
                }
            }

            notifyDataSetChanged();
        }

    };

    @AfterInject
    public void initProductDao() {
        productDao.addListener("productsFoundEvent", productsFoundListener);
    }

    /**
     * Only starts the load; the rows arrive later through productsFoundListener, so initProductDao
     * must already have registered it.
     */
    public void initAdapter() {
        productDao.loadProductsAndOffers();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductItemView productItemView;
        if (convertView == null)
            productItemView = ProductItemView_.build(context);
        else
            productItemView = (ProductItemView)convertView;

        ProductModel productModel = getItem(position);
        productItemView.bind(position, productModel);
        // Set on each bind so that new and recycled rows both carry the shared click handler.
        productItemView.setOnClickListener(productClickedListener);
        return productItemView;
    }

    /**
     * True as soon as one product has a positive discount; an empty list gives false.
     */
    private boolean hasSale() {

        for(ProductModel product : products) {
            if(product.getDiscountPercent() > 0)
                return true;
        }

        return false;
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public ProductModel getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes the listener registered in initProductDao so the DAO stops calling into this
     * adapter.
     */
    public void cleanup() {

        productDao.removeListener("productsFoundEvent", productsFoundListener);
    }
}
