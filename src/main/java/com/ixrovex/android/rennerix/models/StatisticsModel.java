package com.ixrovex.android.rennerix.models;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.daos.CategoryDao;
import com.ixrovex.android.rennerix.daos.GameDao;
import com.ixrovex.android.rennerix.daos.GameDao_;
import com.ixrovex.android.rennerix.utilities.Utilities_;
import com.ixrovex.android.rennerix.xml.Category;
import com.ixrovex.android.rennerix.xml.Game;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Builds per-user training statistics (FBI index, percentiles, daily history) and keeps one cached
 * instance per saved user id.
 */
public class StatisticsModel 
{
	// region FbiCalculationMethod enum
	public enum FbiCalculationMethod
	{
		HIGHEST,
		AVERAGE
	}
	// endregion
	
	// region Const

			// region Const
	
	public static final FbiCalculationMethod DEFAULT_CALCULATION_METHOD = FbiCalculationMethod.HIGHEST; 
	public static final int DEFAULT_NO_SAMPLES = 10;
	
	public static final double MAX_FBI = 200;
	
	private static final String TAG = StatisticsModel.class.getSimpleName();
	
	/**
	 * The history loop runs from this value down to 0 inclusive, so it yields 30 entries, with
	 * today as the last one.
	 */
	private static final int NO_DAYS_TO_TRACK_FBI = 29;	// Minus one because the current one is included
	
			// endregion
	
	// endregion
	
	// region Fields
	
			// region Static fields
	
	@SuppressLint("UseSparseArrays")
	private static volatile HashMap<Long, StatisticsModel> statsCache = new HashMap<Long, StatisticsModel>();
	
			// endregion
	
			// region Instance fields
	
	private int fbiCalculationAge = 0;
	/**
	 * Empty when no calculation has run; calculateStatistics copies the user's value here even
	 * when it returns early.
	 */
	private String fbiCalculationGender = "";
	
	private int fbi = 0;
	private double percentile = 0;
	private List<CategoryStats> categoryStatistics = new ArrayList<CategoryStats>();
	private List<GameStats> gameStatistics = new ArrayList<GameStats>();
	private List<Integer> fbiHistory = new ArrayList<Integer>();
	private int monthlyIndexProgress = 0;
	private int dailyIndexProgress = 0;
	private int daysTrainedThisMonth = 0;
	
			// endregion
	
	// endregion
	
	// region Constructor
	
	private StatisticsModel()
	{
		
	}
	
	// endregion
	
	// region Property getters/setters
	
	public int getFbiCalculationAge()
	{
		return fbiCalculationAge;
	}
	
	public String getFbiCalculationGender()
	{
		return fbiCalculationGender;
	}
	
	public int getFbi()
	{
		return fbi;
	}

	public List<CategoryStats> getCategoryStatistics()
	{
		return categoryStatistics;
	}

	public List<GameStats> getGameStatistics()
	{
		return gameStatistics;
	}
	
	public double getPercentile()
	{
		return percentile;
	}
	
	public List<Integer> getFbiHistory()
	{
		return fbiHistory;
	}
	
	public int getMonthlyIndexProgress()
	{
		return monthlyIndexProgress;
	}
	
	public int getDailyIndexProgress()
	{
		return dailyIndexProgress;
	}
	
	public int getDaysTrainedThisMonth()
	{
		return daysTrainedThisMonth;
	}

	// endregion
	
	// region Static methods

			// region Stats	
	
	public static StatisticsModel calculateStatistics(UserModel currentUser)
	{
		Log.i(TAG, "Starting stats calculations for user " + currentUser.getName() + "(ID: " + currentUser.getId() + ")");
		long startCalcMillis = Utilities_.getInstance_(RennerixApp.getContext()).getCurrentTimeInMillis();
		
		// Every early return hands back this instance with zero values and empty lists, never
		// null.
		StatisticsModel stats = new StatisticsModel();
		GameDao gameDao = GameDao_.getInstance_(RennerixApp.getContext());
		List<GameStatsModel> gameStatsList = gameDao.listFromDbForUser(currentUser);
		
		// valueOf throws IllegalArgumentException if the stored method string does not exactly
		// match HIGHEST or AVERAGE, and NullPointerException if it is null.
		FbiCalculationMethod fbiCalculationMethod = FbiCalculationMethod.valueOf(currentUser.getFbiCalculationMethod());
		int fbiCalculationNoSamples = currentUser.getFbiCalculationNoSamples();
		
		stats.fbiCalculationAge = currentUser.getFbiCalculationAge();
		stats.fbiCalculationGender = currentUser.getFbiCalculationGender();
		
		// If the user has not played any games or if the user (probably a temporary user is not saved to DB)
		if (gameStatsList.size() == 0 
				|| !currentUser.isSavedToDb() 
				|| fbiCalculationNoSamples <= 0)
		{
			// We cannot do any calculations, and as such no stats. Simply return the empty dummy object
			return stats;
		} 
		
		// Calculate FBI and percentile
		stats.fbi = _calculateAndAssignFbi(currentUser, gameStatsList, fbiCalculationMethod, fbiCalculationNoSamples, gameDao, stats.categoryStatistics, stats.gameStatistics);
		
		// This must run after the FBI pass because it fills percentiles into the CategoryStats
		// entries that pass created, matched by category id.
		stats.percentile = _calculateAndAssignPercentiles(currentUser, gameStatsList, gameDao, stats.categoryStatistics);
		
		// Calculate last [NO_DAYS_TO_TRACK_FBI] FBI changes
		// Note that we have to take into account that fbiCalculationNoSamples might change the results
		for (int daysBack = NO_DAYS_TO_TRACK_FBI; daysBack >= 0; daysBack--)
		{
			// We need to get the datetime of the date offset
			Calendar cal = Calendar.getInstance();
			// Shifting the current time back by daysBack days gives the cutoff instant that scores
			// are limited to for that historical day.
			cal.add(Calendar.DAY_OF_YEAR, -daysBack);	
			
			// Now get the fbi for that date
			int fbiForDate = _calculateAndAssignFbi(currentUser, gameStatsList, fbiCalculationMethod, fbiCalculationNoSamples, gameDao, cal.getTimeInMillis());
			
			// Is the FBI difference than the previous one? If so, take it into account
			boolean fbiDiffFromPrevious = stats.fbiHistory.size() > 0 && stats.fbiHistory.get(stats.fbiHistory.size() - 1) != fbiForDate;
			
			// A day counts as trained when its FBI differs from the day before. The first entry
			// never counts, so at most 29 days can be counted.
			if (fbiDiffFromPrevious)
			{
				stats.daysTrainedThisMonth++;
			}
			
			// fbiHistory uses boxed Integers, so the != comparison above compares references. It
			// is only reliable for values inside the Integer cache range.
			stats.fbiHistory.add(fbiForDate);		
		}	
		
		// Count the pairs of consecutive zero days and drop that many entries from the start
		int daysToRemove = 0;
		// Every zero that follows another zero adds one removal, wherever it appears, but removal
		// is always taken from the front. For example, [0,0,0,5,7] gives 2 and leaves [0,5,7].
		for (int i = 0; i < stats.fbiHistory.size(); i++)
		{
			if (i > 0
					&& stats.fbiHistory.get(i) == 0 
					&& stats.fbiHistory.get(i - 1) == 0)
			{
				daysToRemove++;
			}
		}
		
		// Could be made more efficient, but the size will always be very small
		for (int i = 0; i < daysToRemove; i++)
		{
			stats.fbiHistory.remove(0);
		}
		
		// Calculate the monthly progress
		int historySize = stats.fbiHistory.size();
		if (historySize > 0)
		{
			// Monthly progress is the last value minus the first remaining value. With a single
			// entry it is 0, and daily progress falls back to that value itself.
			stats.monthlyIndexProgress = stats.fbiHistory.get(historySize - 1) - stats.fbiHistory.get(0);
			stats.dailyIndexProgress = stats.fbiHistory.get(historySize - 1);
		}
		
    	// Calculate the daily progress
		if (historySize > 1)
    	{
    		// This overrides the single-entry fallback above. For example, with ...,120,135 the
    		// daily progress is 15.
    		stats.dailyIndexProgress = stats.fbiHistory.get(historySize - 1) - stats.fbiHistory.get(historySize - 2);
    	}
    	
    	long endCalcMillis = Utilities_.getInstance_(RennerixApp.getContext()).getCurrentTimeInMillis();
    	Log.i(TAG, "Ending stats calculations for user " + currentUser.getName() + "(ID: " + currentUser.getId() + ") Duration(millis): " + String.valueOf(endCalcMillis - startCalcMillis));
    	
    	return stats;
	}
	
	/**
	 * History overload. It passes null lists, so the caller's statistics are not touched and only
	 * the total is returned.
	 */
	private static int _calculateAndAssignFbi(UserModel user, List<GameStatsModel> gameStatsList, FbiCalculationMethod fbiCalculationMethod, int fbiCalculationNoSamples, GameDao gameDao, long dateInMillis)
	{
		return _calculateAndAssignFbi(user, gameStatsList, fbiCalculationMethod, fbiCalculationNoSamples, gameDao, null, null, dateInMillis);
	}
	
	private static int _calculateAndAssignFbi(UserModel user, List<GameStatsModel> gameStatsList, FbiCalculationMethod fbiCalculationMethod, int fbiCalculationNoSamples, GameDao gameDao, List<CategoryStats> categoryStats, List<GameStats> gameStats)
	{
		// A cutoff of 0 is passed to the DAO to mean the current FBI rather than a historical day.
		return _calculateAndAssignFbi(user, gameStatsList, fbiCalculationMethod, fbiCalculationNoSamples, gameDao, categoryStats, gameStats, 0);
	}
	
	/**
	 * 
	 * @param categoryStats Leave null if not needed
	 * @param gameStats Leave null if not needed
	 */
	private static int _calculateAndAssignFbi(UserModel user, List<GameStatsModel> gameStatsList, FbiCalculationMethod fbiCalculationMethod, int fbiCalculationNoSamples, GameDao gameDao, List<CategoryStats> categoryStats, List<GameStats> gameStats, long dateInMillis)
	{	
		// Used for calculating averages
		if (categoryStats == null)
		{
			categoryStats = new ArrayList<CategoryStats>();
		}
		
		// Keyed by game API id. A duplicate API id in gameStatsList overwrites the earlier entry.
		HashMap<String, Integer> gameFbis = new HashMap<String, Integer>();
		for (GameStatsModel gameStatsModel : gameStatsList)
		{
			// As we have saved the data to the DB, it is possible one of the games are not present
			// Just ignore it
			// The games might not even be in the DB, this is allowed too
			if (TextUtils.isEmpty(gameStatsModel.getApiId()))
			{
				continue;
			}
			
			// Avoid div by zero
			if (gameStatsModel.getMax() == 0)
			{
				// getMax() of zero would make the score ratio divide by zero, so such games get no
				// FBI and are excluded from category averages.
				continue;
			}
			
			int gameFbi = 0;
			if (fbiCalculationMethod == FbiCalculationMethod.AVERAGE)
			{
				double averageScore = gameDao.getAvgGameScore(
						user.getId(), 
						gameStatsModel.getApiId(), 
						fbiCalculationNoSamples,
						dateInMillis);
				
				// The score is scaled to MAX_FBI. For example, an average of 300 with a max of 600
				// gives (300/600)*200 = 100. It is truncated toward zero and is not clamped, so
				// scores above max exceed 200.
				gameFbi = (int) ((averageScore / (double)gameStatsModel.getMax()) * MAX_FBI);
			} else if (fbiCalculationMethod == FbiCalculationMethod.HIGHEST)
			{
				double maxScore = gameDao.getMaxGameScore(
						user.getId(), 
						gameStatsModel.getApiId(), 
						fbiCalculationNoSamples,
						dateInMillis);
				
				gameFbi = (int) ((maxScore / (double)gameStatsModel.getMax()) * MAX_FBI);
			}
			
			gameFbis.put(gameStatsModel.getApiId(), gameFbi);
		}
		
		List<Category> categories = CategoryDao.listFromXml();
		List<Game> games = gameDao.listFromXml();
		
		// Calculate category averages
		for (Category category : categories)
		{
			double fbiSum = 0;
			int numberOfFbiSumParts = 0;
			for (Game game : games)
			{
				// First check that the current game belongs to the current category
				if (game.getCategoryId() != category.getId())
				{
					continue;
				}
				
				// If it belongs to the category, check whether we have a result for it
				if (gameFbis.containsKey(game.getApiGameId()))
				{
					double fbi = gameFbis.get(game.getApiGameId());
					fbiSum += fbi;
					
					numberOfFbiSumParts++;
					
					// If we also need game stats
					if (gameStats != null)
					{
						// gameStats is appended to and never cleared, so callers must pass a fresh
						// list or entries will be duplicated.
						gameStats.add(new GameStats(
								game,
								(int) fbi));
					}
				}
			}

			double categoryFbi = 0;
			if (numberOfFbiSumParts > 0)
			{
				categoryFbi = fbiSum / numberOfFbiSumParts;
			}
			boolean statsFound = false;
			for (CategoryStats categoryStat : categoryStats)
			{
				if (categoryStat.getCategory().getId() == category.getId())
				{
					// This updates an existing entry for the category in place, so a list that was
					// passed in keeps one entry per category.
					categoryStat.fbi = (int)categoryFbi;
					statsFound = true;
					break;
				}
			}
				
			if (!statsFound)
			{
				categoryStats.add(new CategoryStats(
					category,
					(int)categoryFbi,
					0));
			}
		}
		
		// The total FBI is the sum of all category FBIs, not an average. For example, three
		// categories at 100, 80 and 0 give 180. Categories without results still add their 0.
		int fbi = 0;
		for (CategoryStats category : categoryStats)
		{
			fbi += category.getFbi();
		}
		
		return fbi;
	}
	
	/**
	 * 
	 * @param categoryStats Leave null if not needed
	 */
	private static double _calculateAndAssignPercentiles(UserModel user, List<GameStatsModel> gameStatsList, GameDao gameDao, List<CategoryStats> categoryStats)
	{
		// Used for calculating averages
		if (categoryStats == null)
		{
			categoryStats = new ArrayList<CategoryStats>();
		}
		
		HashMap<String, Double> gamePercentiles = new HashMap<String, Double>();
		for (GameStatsModel gameStatsModel : gameStatsList)
		{
			// As we have saved the data to the DB, it is possible one of the games are not present
			// Just ignore it
			// The games might not even be in the DB, this is allowed too
			if (TextUtils.isEmpty(gameStatsModel.getApiId()))
			{
				continue;
			}
			
			// Unlike the FBI pass, this uses all-time averages with no sample limit or date
			// cutoff, and it does not skip games whose max is 0.
			double gameAverage = gameDao.getAvgGameScore(
					user.getId(), 
					gameStatsModel.getApiId());
			
			// The int result is widened to double, so every game percentile is a whole number from
			// 0 to 100.
			double gamePercentile = _calculatePercentile(gameAverage, gameStatsModel.getMean(), gameStatsModel.getStd());
			
			gamePercentiles.put(gameStatsModel.getApiId(), gamePercentile);
		}
		
		List<Category> categories = CategoryDao.listFromXml();
		List<Game> games = gameDao.listFromXml();
		
		// Calculate category averages
		for (Category category : categories)
		{
			double percentileSum = 0;
			int numberOfPercentileSumParts = 0;
			for (Game game : games)
			{
        		// First check that the current game belongs to the current category
				if (game.getCategoryId() != category.getId())
				{
					continue;
				}
				
				// If it belongs to the category, check whether we have a result for it
				if (gamePercentiles.containsKey(game.getApiGameId()))
				{
					double percentile = gamePercentiles.get(game.getApiGameId());
					percentileSum += percentile;
					
					numberOfPercentileSumParts++;
				}
			}
			
			double categoryPercentile = 0;
			if (numberOfPercentileSumParts > 0)
			{
				categoryPercentile = percentileSum / numberOfPercentileSumParts;
			}
			
			boolean statsFound = false;
			for (CategoryStats categoryStat : categoryStats)
			{
				if (categoryStat.getCategory().getId() == category.getId())
				{
					categoryStat.percentile = categoryPercentile;
						
					statsFound = true;
					break;
				}
			}
			
			if (!statsFound)
			{
				categoryStats.add(new CategoryStats(
					category,
					0,
					categoryPercentile));
			}
		}
		
		// Calculate overall percentile
		double percentile = 0;
		double percentileSum = 0; 
		int numberOfPercentiles = 0;
		// Every category in the list is averaged, including those with no games played, each
		// contributing a percentile of 0.
		for (CategoryStats categoryStat : categoryStats)
		{
			percentileSum += categoryStat.getPercentile();
			numberOfPercentiles++;
		}
		if (numberOfPercentiles > 0)
		{
			percentile = percentileSum / numberOfPercentiles;
		}
		
		return percentile;
	}
	
	// Assume normal distribution
	private static int _calculatePercentile(double x, double mean, double std)
	{
		if (x < mean)
		{
			// find percentile of the reflected value and return 100 minus that.
			double mirrorX = mean + mean - x;
			return 100 - _calculatePercentile(mirrorX, mean, std);
		} else
		{
			double z = (x - mean) / std;
			
			double a[] = {0.2316419, 0.31938153, -0.356563782, 1.781477937, -1.821255978, 1.330274429};
			// This is a polynomial approximation of the upper normal tail: t = 1/(1 + 0.2316419
			// z), and the tail equals the density times a fifth-degree polynomial in t.
			double t = 1.0 / (1.0 + a[0]*z);
			double t_pow = 1.0;
			double summ = 0.0;
			for (int i = 1; i < 6; ++i)
			{
				t_pow *= t;
				summ += a[i] * t_pow;
			}
			summ = 1 - _gauss(z)*summ;

			// The cast truncates, so a cumulative probability of 0.977 becomes 97.
			int returnValue = (int)(summ * 100.0);
			
			// Normally, this should not be needed
			if (returnValue < 0)
			{
				returnValue = 0;
			}
			if (returnValue > 100)
			{
				returnValue = 100;
			}

			return returnValue;
		}
	}
	
	// Standard normal probability density
	private static double _gauss(double x)
	{
		return (1.0 / Math.sqrt(2 * Math.PI)) * Math.exp(-0.5 * x * x);
	}
	
	// As some of the calculations are huge, and because we might need more than one by each user, cache those
	public static StatisticsModel getStatsForUser(UserModel user)
	{
		if (!user.isSavedToDb())
		{
			return null;
		}
		
		long userId = user.getId();
		
		// The containsKey check sits outside the lock, so two threads can both miss and both
		// calculate. The last put wins.
		if (!statsCache.containsKey(userId))
		{
			synchronized (statsCache)
			{
				// This runs the full calculation on the caller's thread while holding the cache
				// lock, which blocks invalidate and update calls until it finishes.
				StatisticsModel stats = calculateStatistics(user);
				statsCache.put(userId, stats);				
			}
		}
		
		// Unsaved users get null here, whereas calculateStatistics returns an empty instance for
		// them.
		return statsCache.get(userId);
	}
	
	public static void invalidateStatsForUser(UserModel user)
	{
		if (!user.isSavedToDb())
		{
			return;
		}
		
		long userId = user.getId();
		
		synchronized (statsCache)
		{
			if (statsCache.containsKey(userId))
			{
				statsCache.remove(userId);				
			}
		}
	}
	
	public static void updateStatisticsForUser(UserModel user, boolean forceUpdate)
	{	
		if (!user.isSavedToDb())
		{
			return;
		}
		
		long userId = user.getId();
		
		synchronized (statsCache)
		{
			// Don't do a calculation if it is not needed
			if (forceUpdate || !statsCache.containsKey(userId))
			{
				// Recalculating inside the lock keeps concurrent forced updates from interleaving
				// their puts.
				statsCache.put(userId, calculateStatistics(user));								
			}
		}
	}
	
			// endregion
	
	// endregion
	
	// region Inner static classes
	
	public static class GameStats
	{
		// region Fields
		
		private Game game;
		private int fbi = 0;
		
		// endregion Fields
		
		// region Contructor
		
		public GameStats(Game game, int fbi)
		{
			this.game = game;
			this.fbi = fbi;
		}
		
		// endregion
		
		// region Getters
		
		public Game getGame()
		{
			return game;
		}
		
		public int getFbi()
		{
			return fbi;
		}
		
		// endregion Getters
	}
	
	public static class CategoryStats
	{
		// region Fields
		
		private Category category;
		private int fbi = 0;
		private double percentile = 0;
		
		// endregion Fields
		
		// region Contructor
		
		public CategoryStats(Category category, int fbi, double percentile)
		{
			this.category = category;
			this.fbi = fbi;
			this.percentile = percentile;
		}
		
		// endregion
		
		// region Getters
		
		public Category getCategory()
		{
			return category;
		}
		
		public int getFbi()
		{
			return fbi;
		}
		
		public double getPercentile()
		{
			return percentile;
		}
		
		// endregion Getters
	}

	// endregion 	
	
}
