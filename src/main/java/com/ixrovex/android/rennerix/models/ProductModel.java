package com.ixrovex.android.rennerix.models;

import com.ixrovex.android.rennerix.dtos.ProductDto;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Model class for a product from the shop (also contains info about the product's alternate offer).
 *
 */
public class ProductModel
{
	/**
	 * REGULAR, ALTERNATE and EXTRA_MONTHS match setRegularData, setAlternateData and
	 * setExtraMonthsData.
	 */
	public enum ProductType
	{
		REGULAR,
		ALTERNATE,
		EXTRA_MONTHS
	}
	
	/**
	 * These offer fields are not in the DTO; they stay at their defaults and productType stays
	 * null until one of the set...Data methods runs.
	 */
	private int discountPercent;
	private int extraMonths;
	private int percentMore;
	private int offerValidHours;
	
	private ProductType productType;

	private boolean mostPopular = false;

	private ProductDto productData;

	/**
	 * Private; instances come only from toList or getProductModel.
	 */
	private ProductModel(ProductDto data)
	{
		productData = data;
	}

	public ProductDto getDataObject()
	{
		return productData;
	}

	public static List<ProductModel> toList(List<ProductDto> dataObjects)
	{
		List<ProductModel> modelList = new ArrayList<ProductModel>();

		for (ProductDto dao : dataObjects)
			modelList.add(new ProductModel(dao));

		return modelList;
	}

	public static ProductModel getProductModel(ProductDto data)
	{
		ProductModel model = null;
		if (data != null)
			model = new ProductModel(data);

		return model;
	}


	/**
	 * Returns the product ID of the product.
	 * 
	 * @return A string with the product's ID.
	 */
	public String getProductId()
	{
		return productData.ProductId;
	}

	public void setProductId(String productId)
	{
		this.productData.ProductId = productId;
	}

	/**
	 * Returns the name of the product.
	 * 
	 * @return A string with the product's name.
	 */
	public String getTitle()
	{
		return productData.Title;
	}

	/**
	 * Sets the product title.
	 * 
	 * @param title The product title to set.
	 */
	public void setTitle(String title)
	{
		this.productData.Title = title;
	}
	
	/**
	 * Returns whether the product is an alternative/offered product.
	 * 
	 * @return The product's alternate flag.
	 */
	public boolean getProductAlternative()
	{
		return productData.Alternate;
	}


	/**
	 * Returns the price of the product.
	 * 
	 * @return A string with the product's price and currency.
	 */
	public String getPrice()
	{
		return productData.Price;
	}
	
	/**
	 * Returns price in micro units.
	 * @return Integer for price
	 */
	public int getMicroPrice()
	{	
		return productData.PriceMicros;
	}
	
	/**
	 * Returns the micro price of the product per month.
	 * 
	 * @return A formatted string with the product's price per month, or null for products without a month count.
	 */
	public String getPricePerMonth()
	{
		// Divides the micro-unit price, so the result is still in micro units: 59990000 micros
		// over 12 months formats as 4999166.67 in an en-US locale.
		String perMonth = null;
		float price = getMicroPrice();

		int months = getAccessMonths();

		// -1 months stays null; 0 months gives a float division by zero and formats infinity or
		// NaN.
		if (months != -1)
		{
			NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
			formatter.setMaximumFractionDigits(2);
			formatter.setMinimumFractionDigits(2);

			perMonth = formatter.format(price / months);
		}

		return perMonth;
	}

	/**
	 * Sets the price of the product.
	 * 
	 * @param priceAndCurrency The product price to set.
	 */
	public void setPrice(String priceAndCurrency)
	{
		this.productData.Price = priceAndCurrency;
	}

	/**
	 * Returns a description of the product.
	 * 
	 * @return A string with the product's description.
	 */
	public String getDescription()
	{
		return productData.Description;
	}

	/**
	 * Sets the product description.
	 * 
	 * @param description The product description to set.
	 */
	public void setDescription(String description)
	{
		this.productData.Description = description;
	}
	
	/**
	 * Returns the duration of the access to the premium content.
	 * 
	 * @return An integer with the product's duration.
	 */
	public int getAccessDuration()
	{
		return productData.AccessDuration;
	}
	
	/**
	 * Return the months of duration of the access to the premium content.
	 * 
	 * @return An integer with the months of the product's duration.
	 */
	public int getAccessMonths()
	{
		// Despite the name, the value is a day count, as setAccessDuration takes days.
		int millis = getAccessDuration();
		int months = 0;
		// -1 days means no month count; 365 maps to exactly 12, other values round down by 30-day
		// months, so 90 gives 3 and 29 gives 0.
		if (millis == -1)
			months = -1;
		else if (millis == 365)
			months = 12;
		else
			months = millis / 30;
		
		return months;
	}	

	/**
	 * Set the duration of the premium content unlock.
	 * 
	 * @param days The duration to set in days.
	 */
	public void setAccessDuration(int days)
	{
		this.productData.AccessDuration = days;
	}

	public int getExtraMonths()
	{
		return extraMonths;
	}

	
	public ProductType getProductType()
	{
		return productType;
	}
	
	public int getDiscountPercent()
	{
		return discountPercent;
	}
	
	public int getPercentMore()
	{
		return percentMore;
	}
	
	public int getOfferValidHours()
	{
		return offerValidHours;
	}	
	
	
	public void setRegularData()
	{
		productType = ProductType.REGULAR;
		discountPercent = 0;
		extraMonths = 0;
		percentMore = 0;
		offerValidHours = 0;
	}	
	
	/**
	 * Clears the extra-month fields so the model reads as a plain discount offer.
	 */
	public void setAlternateData(int percentage, int validHours)
	{
		productType = ProductType.ALTERNATE;
		discountPercent = percentage;
		extraMonths = 0;
		percentMore = 0;
		offerValidHours = validHours;		
	}	
	
	/**
	 * Clears discountPercent so the model reads as an extra-months offer only.
	 */
	public void setExtraMonthsData(int months, int percent, int validHours)
	{
		productType = ProductType.EXTRA_MONTHS;
		extraMonths = months;
		percentMore = percent;
		discountPercent = 0;
		offerValidHours = validHours;
	}		
	
	public void setMostPopular(boolean isPopular)
	{
		mostPopular = isPopular;
	}
	
	public boolean isMostPopular()
	{
		return mostPopular;
	}
}
