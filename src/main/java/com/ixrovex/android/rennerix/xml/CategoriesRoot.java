/*
 * Simple XML root mapping that reads a categories element list into Category objects and hands the
 * list back unchanged through toList.
 */
package com.ixrovex.android.rennerix.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CategoriesRoot
{
	@ElementList
	private List<Category> categories;
	
	public List<Category> toList()
	{
		return categories;
	}
}
