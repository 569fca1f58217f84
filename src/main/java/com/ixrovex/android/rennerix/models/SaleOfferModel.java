/*
 * Wraps a SaleOfferDto and reads and writes its fields directly, so every change lands in the same
 * object that getDataObject returns. It classifies each offer as either an extra-months offer or
 * an alternate-product offer, and checks expiry against the device clock. As an EventDispatcher it
 * dispatches a ChangeEvent on construction and whenever fireOnChangeEvent is called; the setters
 * never dispatch on their own.
 */
package com.ixrovex.android.rennerix.models;

import com.ixrovex.android.rennerix.dtos.SaleOfferDto;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.EventDispatcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SaleOfferModel extends EventDispatcher
{
	private static final String ACCESS_LIFETIME = "lifetime";
	private SaleOfferDto offerData;

	public SaleOfferModel(SaleOfferDto data)
	{
		offerData = data;
		// The change event goes out while the object is still being built, so it is sent on every
		// construction, including once for each element that toList creates.
		fireOnChangeEvent();
	}
	
	public boolean isSavedToDb()
	{
		return offerData.Id > 0;
	}
	

	public SaleOfferDto getDataObject()
	{
		return offerData;
	}

	public static List<SaleOfferModel> toList(List<SaleOfferDto> dataObjects)
	{
		List<SaleOfferModel> modelList = new ArrayList<SaleOfferModel>();

		for (SaleOfferDto dao : dataObjects)
			modelList.add(new SaleOfferModel(dao));

		return modelList;
	}	
	
	public void fireOnChangeEvent()
	{
		ChangeEvent event = new ChangeEvent(ChangeEvent.PROPERTY_CHANGED_EVENT);
		dispatchEvent(event);
	}	
	
	public long getId()
	{
		return offerData.Id;
	}

	public String getProductId()
	{
		return offerData.ProductId;
	}
	
	public int getExtraMonths()
	{
		return offerData.ExtraMonths;
	}

	/**
	 * Sets the number of extra months of the offer.
	 * @param months The extra months to set
	 */
	public void setExtraMonths(int months)
	{
		this.offerData.ExtraMonths = months;
	}	
	
	
	public long getExpirationTime()
	{
		return offerData.ExpirationTime;
	}

	public void setExpirationTime(long time)
	{
		this.offerData.ExpirationTime = time;
	}

	
	public void setValidHours(int time)
	{
		this.offerData.ValidHours = time;
	}
	
	public int getValidHours()
	{
		return this.offerData.ValidHours;
	}	

	
	public boolean isExtraMonthsOffer()
	{
		// Any ExtraMonths above zero marks an extra-months offer; zero or a negative count makes
		// isAlternateProductOffer true instead, so exactly one of the two holds.
		return offerData.ExtraMonths > 0; 
	}
	
	public boolean isAlternateProductOffer()
	{
		return !isExtraMonthsOffer();
	}	
	
	public boolean isExpired()
	{
		Date expirationDate = new Date(getExpirationTime());
		Date now = new Date();

		// Expiry is strict: when the current time equals ExpirationTime in milliseconds, after
		// returns false and the offer still counts as valid.
		return now.after(expirationDate);
	}

	
	public static class ChangeEvent extends Event
	{
		public static final String PROPERTY_CHANGED_EVENT = "propertyChangedEvent";

		public ChangeEvent(String type)
		{
			super(type);
		}
	}	

}
