/*
 * Simple XML root mapping that reads a games element list into Game objects, returned unchanged by
 * toList.
 */
package com.ixrovex.android.rennerix.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class GamesRoot
{
	@ElementList
	private List<Game> games;

	public GamesRoot()
	{
	}
	
	public List<Game> toList()
	{
		return games;
	}
}
