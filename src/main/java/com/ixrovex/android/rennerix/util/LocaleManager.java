/*
 * Exposes a single LocaleManager, built at class load, through getInstance.
 */
package com.ixrovex.android.rennerix.util;

public class LocaleManager
{
	private LocaleManager(){}
	
	
	/**
	 * Static 'instance' method
	 *
	 */
	public static LocaleManager getInstance()
	{
		return instance;
	}
	private static final LocaleManager instance = new LocaleManager();
}
