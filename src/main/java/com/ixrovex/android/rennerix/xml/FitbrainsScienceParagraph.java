/*
 * Simple XML mapping of an element named paragraph that holds the string names of a title resource
 * and a text resource, both required children.
 */
package com.ixrovex.android.rennerix.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "paragraph")
public class FitbrainsScienceParagraph
{
	@Element
	private String titleResource;
	
	@Element
	private String textResource;

    public FitbrainsScienceParagraph()
    {

    }

	public String getTitleResource()
	{
		return titleResource;
	}

	public String getTextResource()
	{
		return textResource;
	}
}
