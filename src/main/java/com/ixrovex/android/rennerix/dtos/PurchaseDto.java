package com.ixrovex.android.rennerix.dtos;

/**
 * DTO for In-App Billing V3 transactions.
 */
public class PurchaseDto {

    /**
     * Unique ID of the row with the purchase in the local database. This value is internal.
     */
    public long Id;

    /**
     * Google's own order id number.
     */
    public String OrderId;

    /**
     * The id of the purchased product.
     */
    public String ProductId;

    /**
     * The timestamp of the purchase.
     */
    public long PurchaseTime;

    /**
     * The json-serialized purchase object returned by the Google Play API.
     */
    public String DataSignature;

    /**
     * The purchase token, used in the consumption process.
     */
    public String Token;
}
