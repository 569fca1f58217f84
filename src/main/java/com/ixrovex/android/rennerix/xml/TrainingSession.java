/*
 * Simple XML mapping of one training session with an id, a stage count and an orderFrom to orderTo
 * pair. All four are required elements, but only the last three have getters.
 */
package com.ixrovex.android.rennerix.xml;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class TrainingSession
{
	@Element
	private int id;

    @Element
    private int numberOfStages;

	@Element
	private int orderFrom;

	@Element
	private int orderTo;
	
	public TrainingSession()
	{
		
	}
	
	public int getOrderFrom()
	{
		return orderFrom;
	}

	public int getOrderTo()
	{
		return orderTo;
	}

    public int getNumberOfStages()
    {
        return numberOfStages;
    }
}
