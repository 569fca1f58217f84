/*
 * Simple XML mapping of one category: a numeric id plus string names of resources for its name,
 * text colour, background, one background for each of the beginner, intermediate and advanced
 * levels, and an icon. Each is a required child element, since @Element defaults to required.
 */
package com.ixrovex.android.rennerix.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Category
{
	public static final int MAX_NUMBER_OF_POINTS = 200;
	
	@Element
	private int id;
	
	@Element
	private String nameResource;
	
	@Element
	private String textColorResource;
	
	@Element
	private String backgroundResource;
	
	@Element
	private String beginnerBackgroundResource;
	
	@Element
	private String intermediateBackgroundResource;
	
	@Element
	private String advancedBackgroundResource;
	
	@Element
	private String categoryIconResource;

    /**
     * Gives Simple an object to fill field by field through reflection.
     */
    public Category()
    {

    }

	public int getId()
	{
		return id;
	}

	public String getNameResource()
	{
		return nameResource;
	}
	
	public String getTextColorResource()
	{
		return textColorResource;
	}

	public String getBackgroundResource()
	{
		return backgroundResource;
	}

	public String getBeginnerBackgroundResource()
	{
		return beginnerBackgroundResource;
	}

	public String getIntermediateBackgroundResource()
	{
		return intermediateBackgroundResource;
	}

	public String getAdvancedBackgroundResource()
	{
		return advancedBackgroundResource;
	}

	public String getCategoryIconResource()
	{
		return categoryIconResource;
	}
}
