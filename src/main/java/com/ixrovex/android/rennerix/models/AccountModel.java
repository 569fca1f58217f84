package com.ixrovex.android.rennerix.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A device account, known by its name.
 */
public class AccountModel
{
	/**
	 * Null until setName is called.
	 */
	private String name;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Returns the account names in list order, as a new list that the caller may add to.
	 */
	public static List<String> toStringList(List<AccountModel> accounts)
	{
		// Sized to the input list; a null list throws here, and a null name is copied as null.
		List<String> names = new ArrayList<String>(accounts.size());

		for (AccountModel account : accounts)
			names.add(account.getName());

		return names;
	}
}
