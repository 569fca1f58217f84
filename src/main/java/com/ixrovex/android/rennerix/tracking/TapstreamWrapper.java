/*
 * Sends analytics events to Tapstream through one lazily created shared wrapper. init sets up the
 * SDK once, with install and open event names. After that, fireEvent builds each event name by
 * putting EVENTS_NAMESPACE in front and hands the event to Tapstream's shared instance. The public
 * fire methods only choose the suffix.
 */
package com.ixrovex.android.rennerix.tracking;

import android.content.Context;

import com.tapstream.sdk.Config;
import com.tapstream.sdk.Event;
import com.tapstream.sdk.Tapstream;
import com.ixrovex.android.rennerix.RennerixApp;

public class TapstreamWrapper{

	private Context context;
	static private TapstreamWrapper instance = null;
	
	private void TapstreamWrapper(){			
	}
	
	static public TapstreamWrapper getInstance()
	{
		if (instance == null)
		{
			instance = new TapstreamWrapper();						
		}
		
		return instance;
	}
	
	/**
	 * Static, so once any call to init has created the SDK, later calls return without configuring
	 * it again.
	 */
	private static boolean initialized = false; 
	private static final String EVENTS_NAMESPACE = "android-trainer-"; 
	private static final String INSTALL_EVENT_KEY = "install";
	private static final String OPEN_EVENT_KEY = "open";
	private static final String PUSH_OPEN_EVENT_KEY = "open";
	private static final String PURCHASE_EVENT_KEY = "purchase-";
	private static final String TAPSTREAM_ACCOUNT_NAME = "YOUR_TAPSTREAM_ACCOUNT_NAME";
	private static final String TAPSTREAM_SDK_SECRET = "YOUR_TAPSTREAM_SDK_SECRET";
	
	/**
	 * Collects Wi-Fi MAC, device id and Android id, and names the automatic install and open
	 * events with the same namespace prefix as fired events.
	 */
	public void init()
	{
		if (initialized)
		{
			return;
		}
		Config config = new Config();
		config.setCollectWifiMac(true);
		config.setCollectDeviceId(true);
		config.setCollectAndroidId(true);
		config.setInstallEventName( EVENTS_NAMESPACE + INSTALL_EVENT_KEY);
		config.setOpenEventName( EVENTS_NAMESPACE + OPEN_EVENT_KEY);
		Tapstream.create(RennerixApp.getContext(), TAPSTREAM_ACCOUNT_NAME, 
				TAPSTREAM_SDK_SECRET, config);
		initialized = true;
	}
	
	/**
	 * Relies on init having run first, since it fires through Tapstream's shared instance rather
	 * than creating one.
	 */
	private void fireEvent(String name)
	{
		Tapstream instance = Tapstream.getInstance();
		Event e = new Event(EVENTS_NAMESPACE + name,false);
		instance.fireEvent(e);
	}
	
	// Fires a SKU-specific purchase event followed by a generic one
	public void firePurchaseEvent(String skuId)
	{
		// For skuId "pro.monthly" this fires "android-trainer-purchase-pro-monthly" and then
		// "android-trainer-purchase-".
		fireEvent(PURCHASE_EVENT_KEY + skuId.replace(".", "-"));
		fireEvent(PURCHASE_EVENT_KEY);
	}

	public void fireOpenedFormPushNotificationEvent() {
		fireEvent(PUSH_OPEN_EVENT_KEY);	
	}
	
			
	
}
