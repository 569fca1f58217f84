package com.ixrovex.android.rennerix.dtos;

/**
 * DTO class for persisting product data in the database.
 */
public class ProductDto {

    /**
     * The row id in the products table.
     */
    public long Id;

    /**
     * The product id.
     */
    public String ProductId;

    /**
     * The product price in micro units.
     */
    public int PriceMicros;

    /**
     * The product price currency.
     */
    public String PriceCurrency;

    /**
     * The product formatted price with the currency sign, e.g. '$1.69'.
     */
    public String Price;

    /**
     * The product title.
     */
    public String Title;

    /**
     * A short product description.
     */
    public String Description;

    /**
     * Specifies the access duration (i.e. 365 for 1 year access).
     */
    public int AccessDuration;

    /**
     * Is this an alternate product id?
     */
    public boolean Alternate;

    /**
     * Designates an undefined access period.
     */
    public static final int ACCESS_NOT_SET = 0;

    /**
     * Lifetime means that the application will be purchased once.
     */
    public static final int ACCESS_LIFETIME = -1;

    /**
     * The most common period for subscription - a year.
     */
    public static final int ACCESS_YEAR = 365;

    /**
     * Recommended suffix for an alternate product id.
     */
    public static final String ALTERNATE_SUFFIX = ".alternate";

    /**
     * Explicit no-argument constructor, so instances can be created empty and filled field by
     * field.
     */
    public ProductDto() {

    }

    /**
     * Returns true if the passed object is equal to this instance.
     * @param o The object which will be used for comparison.
     * @return True if the passed objects is equal to this instance.
     */
    @Override
    public boolean equals(Object o) {

        // Any object that is not a ProductDto, including null, is never equal; the instanceof test
        // alone already rejects null.
        if(o == null || !(o instanceof ProductDto)) {
            return false;
        }

        ProductDto obj = (ProductDto)o;

        // Equality compares only id, title, formatted price, description and access duration, so
        // PriceMicros, PriceCurrency and Alternate are ignored. Each String field is dereferenced,
        // so a null field on the other object throws.
        if(!obj.ProductId.equals(ProductId) ||
           !obj.Title.equals(Title) ||
           !obj.Price.equals(Price) ||
           !obj.Description.equals(Description) ||
           !(obj.AccessDuration == AccessDuration)){

           return false;
        }

        return true;
    }
}
