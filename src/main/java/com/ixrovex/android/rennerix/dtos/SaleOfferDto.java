package com.ixrovex.android.rennerix.dtos;

/**
 * DTO used to hold information about the sale offer for upgrading.
 */
public class SaleOfferDto {

    /**
     * Id starts at -1, which marks an offer that has not been given a row id yet.
     */
    public long Id = -1;
    public int ValidHours;
    public int ExtraMonths;
    public long ExpirationTime;
    public String ProductId;
}
