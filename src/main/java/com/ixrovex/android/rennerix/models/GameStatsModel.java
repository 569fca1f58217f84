package com.ixrovex.android.rennerix.models;

import com.ixrovex.android.rennerix.dtos.GameStatsDto;
import com.ixrovex.android.rennerix.game.GameSkill;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a GameStatsDto; one row holds both the score statistics and the difficulty levels for one
 * game, so each setter writes straight into the shared DTO.
 */
public class GameStatsModel
{
	private GameStatsDto statsData;

	/**
	 * This c-tor is used when transforming a list of Dto objects to Model objects
	 * @param data The wrapped data object
	 */
	public GameStatsModel(GameStatsDto data) 
	{
		statsData = data;
	}
	
	/**
	 * Leaves statsData null, so every getter and setter throws NullPointerException until a DTO is
	 * supplied some other way.
	 */
	public GameStatsModel()
	{
	}
	
	/**
	 * This c-tor is used when creating/updating statistics data
	 * @param apiId String id of a game
	 * @param max The maximum score value
	 * @param mean The average score value
	 * @param samples The number of samples
	 * @param std The standard deviation
	 */
	public GameStatsModel(String apiId, int max, double mean, int samples, double std)
	{
		this.statsData = new GameStatsDto();
		this.statsData.ApiId = apiId;
		this.statsData.Max = max;
		this.statsData.Mean = mean;
		this.statsData.Samples = samples;
		this.statsData.Std = std;
	}

	/**
	 * This c-tor is used when updating the game difficulties
	 * @param apiId String id of a game
	 * @param unlocked Numeric id of the game's level that is unlocked
	 * @param training Numeric id of the game's level that is currently being trained
	 */
	public GameStatsModel(String apiId, int unlocked, int training)
	{
		this.statsData = new GameStatsDto();
		this.statsData.ApiId = apiId;
		this.statsData.UnlockedDifficulty = unlocked;
		this.statsData.TrainingDifficulty = training;
	}	
	
	/**
	 * Order follows dataList; a null element gives a model with a null DTO rather than being
	 * skipped.
	 */
	public static List<GameStatsModel> toList(List<GameStatsDto> dataList)
	{
		List<GameStatsModel> list = new ArrayList<GameStatsModel>();

		for (GameStatsDto dao : dataList)
			list.add(new GameStatsModel(dao));

		return list;
	}	
	
	/**
	 * Returns null for null input instead of a model wrapping null.
	 */
	public static GameStatsModel getStatsModel(GameStatsDto data)
	{
		GameStatsModel model = null;

		if (data != null)
			model = new GameStatsModel(data);

		return model;
	}	
	
	public GameStatsDto getDataObject()
	{
		return statsData;
	}
	
	/**
	 * Copies only the statistics fields and stamps the given user id; Id and the difficulty fields
	 * are left untouched.
	 */
	public void setStatisticsData(GameStatsModel statistics, long userId)
	{
		GameStatsDto stats = statistics.getDataObject();

		statsData.ApiId = stats.ApiId;
		statsData.UserId = userId;
		statsData.Max = stats.Max;
		statsData.Mean = stats.Mean;
		statsData.Samples = stats.Samples;
		statsData.Std = stats.Std;
	}
	
	/**
	 * Copies only the difficulty fields and stamps the given user id; the statistics and Id are
	 * left untouched.
	 */
	public void setDifficultiesData(GameStatsModel statistics, long userId)
	{
		GameStatsDto stats = statistics.getDataObject();

		statsData.ApiId = stats.ApiId;
		statsData.UserId = userId;
		statsData.UnlockedDifficulty = stats.UnlockedDifficulty;
		statsData.TrainingDifficulty = stats.TrainingDifficulty;
	}	
	
	/**
	 * Id is assumed to be assigned by the database on insert, so 0 or a negative value means not
	 * yet stored.
	 */
	public boolean isSavedToDb()
	{
		return statsData.Id > 0;
	}
	
	public long getId()
	{
		return statsData.Id;
	}

	public void setId(long id)
	{
		statsData.Id = id;
	}

	public String getApiId() {
		return statsData.ApiId;
	}

	public void setApiId(String apiId) {
		this.statsData.ApiId = apiId;
	}

	public int getMax()
	{
		return statsData.Max;
	}

	public void setMax(int max)
	{
		statsData.Max = max;
	}

	public double getMean()
	{
		return statsData.Mean;
	}

	public void setMean(double mean)
	{
		statsData.Mean = mean;
	}

	/**
	 * Samples is read and written as a long, while the statistics constructor takes an int.
	 */
	public long getSamples()
	{
		return statsData.Samples;
	}

	public void setSamples(long samples)
	{
		statsData.Samples = samples;
	}

	public double getStd()
	{
		return statsData.Std;
	}

	public void setStd(double std)
	{
		statsData.Std = std;
	}

	public int getUnlockedDifficulty()
	{
		return statsData.UnlockedDifficulty;
	}

	public void setUnlockedDifficulty(int unlockedDifficulty)
	{
		statsData.UnlockedDifficulty = unlockedDifficulty;
	}

	public int getTrainingDifficulty()
	{
		return statsData.TrainingDifficulty;
	}

	public void setTrainingDifficulty(int trainingDifficulty)
	{
		statsData.TrainingDifficulty = trainingDifficulty;
	}
	
	public long getUserId()
	{
		return statsData.UserId;
	}

	public void setUserId(long userId)
	{
		statsData.UserId = userId;
	}
	
	/**
	 * Any stored value other than 0, 1 or 2 maps to UNKNOWN.
	 */
	public GameLevel getCurrentLevel()
	{
		return GameLevel.valueOf(statsData.UnlockedDifficulty);
	}
			
	
	public enum GameLevel implements Comparable<GameLevel>
	{
		/**
		 * UNKNOWN uses Integer.MAX_VALUE, so biggerOrEqual treats it as at least as high as every
		 * other level.
		 */
		UNKNOWN(Integer.MAX_VALUE),
		BEGINNER(0),
		INTERMEDIATE(1),
		DIFFICULT(2);
		
		private int levelId;
		
		GameLevel(int levelId)
		{
			this.levelId = levelId;
		}
		
		public int getLevelId()
		{
			return levelId;
		}
		
		/**
		 * Overloads the built-in valueOf(String); this one matches on levelId, not on the constant
		 * name.
		 */
		public static GameLevel valueOf(int levelId)
		{
			return (
				levelId == BEGINNER.getLevelId() ? BEGINNER :
				levelId == INTERMEDIATE.getLevelId() ? INTERMEDIATE :
				levelId == DIFFICULT.getLevelId() ? DIFFICULT :  GameLevel.UNKNOWN);
		}
		
		public static GameLevel valueOf(GameSkill gameSkill)
		{
			return (
				gameSkill == GameSkill.BEGINNER ? BEGINNER :
				gameSkill == GameSkill.INTERMEDIATE ? INTERMEDIATE :
				gameSkill == GameSkill.ADVANCED ? DIFFICULT :  GameLevel.UNKNOWN);
		}		
		
		
		/**
		 * UNKNOWN falls through to BEGINNER, so UNKNOWN -> GameSkill -> GameLevel gives BEGINNER,
		 * not UNKNOWN.
		 */
		public GameSkill toGameSkill()
		{
			return (
				this == DIFFICULT ? GameSkill.ADVANCED :
				this == INTERMEDIATE ? GameSkill.INTERMEDIATE : GameSkill.BEGINNER);
		}		
		
		/**
		 * Compares levelIds, not ordinals; gl must not be null.
		 */
		public boolean biggerOrEqual(GameLevel gl)
		{
			return this.levelId >= gl.getLevelId();
		}
	}


}
