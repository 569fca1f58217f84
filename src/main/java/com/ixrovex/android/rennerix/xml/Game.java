/*
 * Simple XML mapping of one game entry, read from required child elements through reflection and
 * exposed only through getters. It holds a numeric id, a category id that points to a Category id,
 * visibility and lock flags, resource names for text and images, an API game id string, two unlock
 * scores, and the numbers mean, std, max and samples. Nothing here computes or checks these
 * values. They arrive as stored in the XML, and the only derived value is the game type.
 */
package com.ixrovex.android.rennerix.xml;

import com.ixrovex.android.rennerix.game.GameType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Game
{
	@Element
	private int id;
	
	@Element
	private String nameResource;

	@Element
	private boolean visible;

	@Element
	private boolean locked;
	
	@Element
	private int categoryId;
	
	@Element
	private String imageResource;
	
	@Element
	private String imageResourceBig;

	@Element
	private String tagLineResource;

	@Element
	private String descriptionResource;

	@Element
	private String inGameTextResource;

	@Element
	private String secondaryInGameTextResource;

	@Element
	private String apiGameId;

	@Element
	private int intermediateUnlockScore;

	@Element
	private int advancedUnlockScore;

	@Element
	private String stageImageResource;

	@Element
	private String stageImageFinishedResource;

	@Element
	private double mean;

	@Element
	private double std;

	@Element
	private int max;

	@Element
	private int samples;

	/**
	 * Lets Simple create an empty instance before it sets the annotated fields.
	 */
	public Game()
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

	public boolean isVisible()
	{
		return visible;
	}
	
	public boolean isLocked()
	{
		return locked;
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public String getImageResource()
	{
		return imageResource;
	}

	public String getImageResourceBig()
	{
		return imageResourceBig;
	}

	public String getTagLineResource()
	{
		return tagLineResource;
	}

	public String getDescriptionResource()
	{
		return descriptionResource;
	}

	public String getInGameTextResource()
	{
		return inGameTextResource;
	}

	public String getSecondaryInGameTextResource()
	{
		return secondaryInGameTextResource;
	}

	public String getApiGameId()
	{
		return apiGameId;
	}

	public int getIntermediateUnlockScore()
	{
		return intermediateUnlockScore;
	}

	public int getAdvancedUnlockScore()
	{
		return advancedUnlockScore;
	}

	public String getStageImageResource()
	{
		return stageImageResource;
	}

	public String getStageImageFinishedResource()
	{
		return stageImageFinishedResource;
	}

	/**
	 * Derived from the numeric id through GameType.valueOf rather than read from its own element,
	 * so changing an entry's id also changes its type.
	 */
	public GameType getGameType()
	{
		return GameType.valueOf(id);
	}

	public double getMean()
	{
		return mean;
	}

	public double getStd()
	{
		return std;
	}

	public int getMax()
	{
		return max;
	}

	public int getSamples()
	{
		return samples;
	}
}
