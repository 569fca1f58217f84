/*
 * Wraps a ScoreDto holding one game result for a user, with its score, reaction time, accuracy,
 * timestamp and sync flag, and passes every getter and setter straight through to that object. A
 * second constructor builds a fresh DTO for a newly played game, while toList and getScoreModel
 * wrap existing DTOs. Three public constants hold played-game counts for the paid wall, the promo
 * popup and the rate prompt.
 */
package com.ixrovex.android.rennerix.models;

import com.ixrovex.android.rennerix.dtos.ScoreDto;

import java.util.ArrayList;
import java.util.List;

public class ScoreModel
{
	private ScoreDto scoreData;
	
	
	public static final int NUMBER_OF_PLAYED_GAMES_FOR_PAID_WALL = 14;
	public static final int NUMBER_OF_PLAYED_GAMES_TO_SHOW_PROMO_POPUP = 8;

	
	public static final int NUMBER_OF_PLAYED_GAMES_FOR_RATE = 11;	
	
	
	public ScoreModel(ScoreDto data)
	{
		this.scoreData = data;
	}
	
	/**
	 * The parameters come in a different order from the DTO fields, with score before gameId, so
	 * swapping those two int arguments still compiles. Synced starts false and Id is never set, so
	 * isSavedToDb depends on the ScoreDto default.
	 */
	public ScoreModel(int score, int gameId, String gameApiId, long userId, int userApiId, long timestamp, float reactionTime, int accuracy)
	{		
		ScoreDto data = new ScoreDto();
		data.GameId =gameId;
		data.GameApiId = gameApiId;
		data.UserId = userId;
		data.UserApiId = userApiId;
		data.Score = score;
		data.Synced = false;
		data.Timestamp = timestamp;
		data.reactionTime = reactionTime;
		data.accuracy = accuracy;
		
		this.scoreData = data;
	}	

	public ScoreDto getDataObject()
	{
		return scoreData;
	}

	public static List<ScoreModel> toList(List<ScoreDto> dataObjects)
	{
		List<ScoreModel> modelList = new ArrayList<ScoreModel>();

		for (ScoreDto dao : dataObjects)
			modelList.add(new ScoreModel(dao));

		return modelList;
	}

	public static ScoreModel getScoreModel(ScoreDto data)
	{
		// A null DTO yields null here, whereas the constructor would wrap the null and fail on the
		// first getter.
		ScoreModel model = null;
		if (data != null)
			model = new ScoreModel(data);

		return model;
	}

	public long getId()
	{
		return this.scoreData.Id;
	}

	public void setId(long id)
	{
		this.scoreData.Id = id;
	}

	public int getGameId()
	{
		return this.scoreData.GameId;
	}

	public void setGameId(int gameId)
	{
		this.scoreData.GameId = gameId;
	}
	
	public String getGameApiId()
	{
		return this.scoreData.GameApiId;
	}

	public void setGameApiId(String gameApiId)
	{
		this.scoreData.GameApiId = gameApiId;
	}	

	public long getUserId()
	{
		return this.scoreData.UserId;
	}

	public void setUserId(long userId)
	{
		this.scoreData.UserId = userId;
	}

	public int getUserApiId()
	{
		return this.scoreData.UserApiId;
	}

	public void setUserApiId(int userApiId)
	{
		this.scoreData.UserApiId = userApiId;
	}

	public int getScore()
	{
		return this.scoreData.Score;
	}

	public void setScore(int score)
	{
		this.scoreData.Score = score;
	}

	public long getTimestamp()
	{
		return scoreData.Timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		scoreData.Timestamp = timestamp;
	}	
	
	public boolean isSynced()
	{
		return this.scoreData.Synced;
	}

	public void setSynced(boolean synced)
	{
		this.scoreData.Synced = synced;
	}
	
	public boolean isSavedToDb()
	{
		// Any positive Id counts as persisted; an Id of 0 or below means the score has not been
		// stored.
		return this.scoreData.Id > 0;
	}	

	public void setReactionTime(float reactionTime)
	{
		this.scoreData.reactionTime = reactionTime;
	}
	
	public float getReactionTime()
	{
		return this.scoreData.reactionTime;
	}	
	
	public void setAccuracy(int accuracy)
	{
		this.scoreData.accuracy = accuracy;
	}
	
	public int getAccuracy()
	{
		return this.scoreData.accuracy;
	}	

}
