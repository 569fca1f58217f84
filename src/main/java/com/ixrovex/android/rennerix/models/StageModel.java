/*
 * Wraps a StageDto that ties a user and session to a game api id, a completion flag and a score
 * id, and passes its accessors straight through to that object. Each construction also resolves a
 * Game through the GameDao_ instance for the application context, and getGame returns that
 * looked-up object.
 */
package com.ixrovex.android.rennerix.models;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.daos.GameDao_;
import com.ixrovex.android.rennerix.dtos.StageDto;
import com.ixrovex.android.rennerix.xml.Game;

import java.util.ArrayList;
import java.util.List;

public class StageModel
{
	private StageDto stageData;
	private Game game;
	
	/**
	 * The DTO must be non-null, because stageData.GameApiId is read before any check.
	 */
	public StageModel(StageDto data)
	{
		this.stageData = data;
		// The game is looked up once here; a later setGameApiId does not refresh it, so getGame can
		// disagree with getGameApiId.
		this.game = GameDao_.getInstance_(RennerixApp.getContext()).getByApiId(stageData.GameApiId);
	}

	public static List<StageModel> toList(List<StageDto> dataObjects)
	{
		List<StageModel> modelList = new ArrayList<StageModel>();

		// Each element costs one DAO lookup in the constructor, so converting n DTOs makes n
		// lookups.
		for (StageDto dao : dataObjects)
			modelList.add(new StageModel(dao));

		return modelList;
	}		
	
	public StageDto getDataObject()
	{
		return stageData;
	}

	public long getId()
	{
		return stageData.Id;
	}

	public void setId(long id)
	{
		this.stageData.Id = id;
	}

	public long getUserId()
	{
		return stageData.UserId;
	}

	public void setUserId(long userId)
	{
		this.stageData.UserId = userId;
	}
	
	public int getSessionId()
	{
		return stageData.SessionId;
	}
	
	public void setSessionId(int sessionId)
	{
		stageData.SessionId = sessionId;
	}	

	
	public String getGameApiId()
	{
		return stageData.GameApiId;
	}

	public void setGameApiId(String gameApiId)
	{
		stageData.GameApiId = gameApiId;
	}

	public boolean isCompleted()
	{
		return stageData.IsCompleted;
	}

	public void setCompleted(boolean isCompleted)
	{
		stageData.IsCompleted = isCompleted;
	}
	
	public long getScoreId()
	{
		return stageData.ScoreId;
	}

	public void setScoreId(long scoreId)
	{
		stageData.ScoreId = scoreId;
	}
	
	public Game getGame()
	{
		return game;
	}
	

}
