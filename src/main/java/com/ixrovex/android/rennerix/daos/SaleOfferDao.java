/*
 * Thin wrapper over the sale offer table that converts between SaleOfferModel and its stored data
 * object, adding a save that picks insert or update and an upsert by product id.
 */
package com.ixrovex.android.rennerix.daos;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.db.SaleOfferSql;
import com.ixrovex.android.rennerix.models.SaleOfferModel;
import com.ixrovex.android.rennerix.utilities.Utilities;

import java.util.List;

@EBean(scope = Scope.Singleton)
public class SaleOfferDao {

    @Bean
    public SaleOfferSql saleOfferDb;

    @Bean
    public Utilities utilities;

    public SaleOfferModel insert(SaleOfferModel toInsert) {
        return new SaleOfferModel(saleOfferDb.insert(toInsert.getDataObject()));
    }

    public int update(SaleOfferModel toUpdate) {
        return saleOfferDb.update(toUpdate.getDataObject());
    }

    /**
     * Chooses update or insert from isSavedToDb; the result of either call is discarded.
     */
    public void save(SaleOfferModel toSave) {
        if (toSave.isSavedToDb()) {
            update(toSave);
        } else {
            insert(toSave);
        }
    }

    public SaleOfferModel get(long id) {
        return new SaleOfferModel(saleOfferDb.get(id));
    }

    public SaleOfferModel getByProductId(String productId) {
        return new SaleOfferModel(saleOfferDb.getByProductId(productId));
    }

    public List<SaleOfferModel> list() {
        return SaleOfferModel.toList(saleOfferDb.list());
    }

    public int count() {
        return saleOfferDb.count();
    }

    public void delete(SaleOfferModel toDelete)
    {
        saleOfferDb.delete(toDelete.getDataObject());
    }

    /**
     * Looks the offer up by product id. If a stored one exists, only its extra months and
     * expiration time are replaced; otherwise the given offer is saved as new. Returns the offer
     * that was saved.
     */
    public SaleOfferModel insertOrReplaceByProductId(SaleOfferModel insertOrReplace) {
        SaleOfferModel offer = getByProductId(insertOrReplace.getProductId());

        if (offer.isSavedToDb()) {
            offer.setExtraMonths(insertOrReplace.getExtraMonths());
            offer.setExpirationTime(insertOrReplace.getExpirationTime());
        } else {
            offer = insertOrReplace;
        }
        save(offer);
        return offer;
    }
}
