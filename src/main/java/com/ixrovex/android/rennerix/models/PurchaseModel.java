package com.ixrovex.android.rennerix.models;

import com.ixrovex.android.rennerix.dtos.PurchaseDto;
import com.ixrovex.android.rennerix.events.Event;
import com.ixrovex.android.rennerix.events.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a PurchaseDto; the setters write into the wrapped object, not a copy.
 */
public class PurchaseModel extends EventDispatcher
{
	private PurchaseDto purchaseData;

	/**
	 * Private; instances come only from toList or getPurchaseModel.
	 */
	private PurchaseModel(PurchaseDto data)
	{
		purchaseData = data;
	}

	public PurchaseDto getDataObject()
	{
		return purchaseData;
	}

	/**
	 * Keeps input order; a null element gives a model whose getters throw NullPointerException.
	 */
	public static List<PurchaseModel> toList(List<PurchaseDto> dataObjects)
	{
		List<PurchaseModel> modelList = new ArrayList<PurchaseModel>();

		for (PurchaseDto dao : dataObjects)
			modelList.add(new PurchaseModel(dao));

		return modelList;
	}

	/**
	 * Returns null for null input instead of a model wrapping null.
	 */
	public static PurchaseModel getPurchaseModel(PurchaseDto data)
	{
		PurchaseModel model = null;
		if (data != null)
			model = new PurchaseModel(data);

		return model;
	}

	/**
	 * Returns the purchase token.
	 * 
	 * @return A string with the purchase's token.
	 */
	public String getToken()
	{
		return purchaseData.Token;
	}

	public void setToken(String token)
	{
		this.purchaseData.Token = token;
	}

	/**
	 * Returns the product ID of the purchased product.
	 * 
	 * @return A string with the product's ID.
	 */
	public String getProductId()
	{
		return purchaseData.ProductId;
	}

	/**
	 * Sets the product ID.
	 * 
	 * @param productId The product ID to set.
	 */
	public void setProductId(String productId)
	{
		this.purchaseData.ProductId = productId;
	}

	/**
	 * Returns the order ID of the product.
	 * 
	 * @return A string with the product's order ID.
	 */
	public String getOrderId()
	{
		return purchaseData.OrderId;
	}

	public void setOrderId(String orderId)
	{
		this.purchaseData.OrderId = orderId;
	}

	/**
	 * Returns the purchase time in milliseconds.
	 * 
	 * @return A long with the milliseconds of the purchase.
	 */
	public long getPurchaseTime()
	{
		return purchaseData.PurchaseTime;
	}

	/**
	 * Sets the purchase time.
	 * 
	 * @param purchaseTime The product purchase time.
	 */
	public void setPurchaseTime(long purchaseTime)
	{
		this.purchaseData.PurchaseTime = purchaseTime;
	}

	/**
	 * Returns the data signature of the purchase.
	 * 
	 * @return A string with the purchase's data signature.
	 */
	public String getDataSignature()
	{
		return purchaseData.DataSignature;
	}

	/** Event that is fired whenever a purchase was found. */
	public static class PurchaseEvent extends Event
	{
		/**
		 * Type string passed to PurchaseEvent for dispatch; listeners match on this value.
		 */
		public static final String PURCHASE_FOUND_EVENT = "purchaseFoundEvent";

		public PurchaseEvent(String type)
		{
			super(type);
		}
	}

}
