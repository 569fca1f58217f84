/*
 * Builds and tracks a user's training sessions, where each session is a set of stage rows in
 * stageDb, one game per stage, and the user's current session number says which set is live.
 * generateNewTrainingSession and restartCurrentSession both go through generateStages, which
 * clears the target session, reads its stage count from the training_sessions XML resource, gives
 * each stage a distinct game, lowers the addedTrainingSessions preference and saves the user with
 * the new session number. The first stage's game comes from pickFirstGame, which favours unplayed
 * categories and games, and later stages get random games. Callers read progress through
 * getCurrentTrainingSessionStages, getCurrentStageNumber and getNextStage, and write it back
 * through updateStage.
 */
package com.ixrovex.android.rennerix.daos;

import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.db.ScoreSql;
import com.ixrovex.android.rennerix.db.StageSql;
import com.ixrovex.android.rennerix.dtos.StageDto;
import com.ixrovex.android.rennerix.models.StageModel;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.Category;
import com.ixrovex.android.rennerix.xml.Game;
import com.ixrovex.android.rennerix.xml.TrainingSession;
import com.ixrovex.android.rennerix.xml.TrainingSessionsRoot;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@EBean(scope = Scope.Singleton)
public class TrainingSessionDao
{

    private static final String TAG = TrainingSessionDao.class.getSimpleName();
    /**
     * Static cache of the parsed session metadata, shared by every instance; once it is set,
     * listFromXml returns this same list without reading the resource again.
     */
    private static List<TrainingSession> sessions = null;

    @Pref
    public IRennerixPreferences_ prefs;

    @Bean
    public StageSql stageDb;

    @Bean
    public Utilities utilities;

    @Bean
    public GameDao gameDao;

    @Bean
    public ScoreSql scoreDb;

    @Bean
    public UserDao userDao;

    /**
     * Validates the XML against TrainingSessionsRoot before reading it, and reads with strict set
     * to false, which in Simple XML lets elements that TrainingSessionsRoot does not map be
     * skipped.
     */
    public List<TrainingSession> listFromXml()
    {
        if (sessions != null)
        {
            return sessions;
        }

        Serializer serializer = new Persister();

        InputStream is = RennerixApp.getContext().getResources().openRawResource(R.raw.training_sessions);

        String source = utilities.convertStreamToString(is);

        TrainingSessionsRoot sessionsRoot = null;
        try
        {
            if (serializer.validate(TrainingSessionsRoot.class, source))
            {
                sessionsRoot = serializer.read(TrainingSessionsRoot.class, source, false);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        sessions = sessionsRoot.toList();
        return sessions;
    }

    /**
     * Returns an empty list for a null user or one not yet saved to the database; otherwise the
     * stages stored for that user's id and current session number.
     */
    public List<StageModel> getCurrentTrainingSessionStages(UserModel user)
    {
        if (user != null && user.isSavedToDb())
        {
            return StageModel.toList(stageDb.listByUserAndCurrentSession(user.getId(), user.getCurrentSession()));
        }
        return new ArrayList<StageModel>();
    }

    /**
     * Index of the first stage not completed, or stages.size() when all are: [done, done, open,
     * open] gives 2, three done stages give 3, and an empty list gives 0. Callers compare the
     * result with size() to detect a finished session.
     */
    public int getCurrentStageNumber(List<StageModel> stages)
    {
        for (int i = 0; i < stages.size(); i++)
        {
            StageModel stage = stages.get(i);
            if (!stage.isCompleted())
            {
                return i;
            }
        }

        return stages.size();
    }

    public StageModel getNextStage(List<StageModel> stages)
    {
        int currentStageNumber = getCurrentStageNumber(stages);
        // The lower bound always holds since the index is never negative; the upper bound rejects
        // the all-completed case, so null means no stage is left, also for an empty list.
        if (currentStageNumber >= 0 && currentStageNumber < stages.size())
        {
            return stages.get(currentStageNumber);
        }
        return null;
    }

    /**
     * Ands the completed flag over every stage; with no stages, as for a null or unsaved user, it
     * stays true and the session counts as finished.
     */
    public boolean isCurrentSessionFinished(UserModel user)
    {
        boolean currentSessionFinished = true;
        for (StageModel stage : getCurrentTrainingSessionStages(user))
        {
            currentSessionFinished &= stage.isCompleted();
        }
        return currentSessionFinished;
    }

    /**
     * Regenerates the stages under the same session number, always with syncSessionNumber true, so
     * progress already made in that session is replaced.
     */
    public void restartCurrentSession(UserModel user)
    {
        if (user != null && user.isSavedToDb())
        {
            int currentSessionId = user.getCurrentSession();
            generateStages(user, currentSessionId, true);
        }
    }

    /**
     * The new session is numbered one above the user's current one, so 4 becomes 5; nothing
     * happens for a null or unsaved user.
     */
    public void generateNewTrainingSession(UserModel user, boolean syncSessionNumber)
    {
        if (user != null && user.isSavedToDb())
        {
            int currentSessionId = user.getCurrentSession();
            currentSessionId += 1;
            generateStages(user, currentSessionId, syncSessionNumber);
        }
    }

    private void generateStages(UserModel user, int currentSessionId, boolean syncSessionNumber)
    {
        // Rows already stored for this user and session id are removed first, so a restart
        // replaces the stages rather than adding to them.
        stageDb.deleteCurrentSession(user.getId(), currentSessionId);

        List<TrainingSession> trainingSessionsMetadata = listFromXml();

        // This is 0 when no metadata range covers the id; the loop then inserts nothing, yet the
        // preference is still lowered and the user still moves to this session number.
        int numberOfStages = calculateNumberOfStagesForCurrentSession(currentSessionId, trainingSessionsMetadata);

        // Holds the ids already given to earlier stages in this loop, which the inner loop checks
        // each new pick against.
        List<String> pickedGames = new ArrayList<String>();

        for (int stageNumber = 0; stageNumber < numberOfStages; stageNumber++)
        {
            StageDto newStage = new StageDto();
            newStage.UserId = user.getId();
            newStage.SessionId = currentSessionId;
            newStage.IsCompleted = false;
            String pickedGameId = "";
            boolean found = false;
            // keep picking until a game not yet used in this session comes up
            while (!found)
            {
                pickedGameId = pickGameForStage(stageNumber, user);
                if (!pickedGames.contains(pickedGameId))
                {
                    pickedGames.add(pickedGameId);
                    found = true;
                }
            }
            newStage.GameApiId = pickedGameId;
            stageDb.insert(newStage);
        }

        decreaseAddedTrainingSessions();

        // The user's session number changes only after every stage is inserted; currentSessionFbi
        // records the user's Fbi at this point, or 0 when the user has no statistics.
        user.setCurrentSession(currentSessionId);
        StatisticsModel stats = user.getStats();
        user.setCurrentSessionFbi(stats != null ? stats.getFbi() : 0);

        userDao.save(user, syncSessionNumber);
    }

    /**
     * Counts down by one but never below zero: 3 becomes 2, 0 stays 0, and a missing value reads
     * as 0.
     */
    private void decreaseAddedTrainingSessions()
    {
        int addedTrainingSessions = prefs.addedTrainingSessions().getOr(0);

        addedTrainingSessions = addedTrainingSessions > 0 ? (addedTrainingSessions - 1) : addedTrainingSessions;

        prefs.edit().addedTrainingSessions().put(addedTrainingSessions).apply();
    }

    /**
     * Stage 0 gets the guided choice from pickFirstGame; every later stage gets a random game from
     * the full list.
     */
    private String pickGameForStage(int stageNumber, UserModel user)
    {
        String pickedGameId = "";
        if (stageNumber == 0)
        {
            pickedGameId = pickFirstGame(user);
        }
        else
        {
            pickedGameId = pickOtherGames();
        }
        return pickedGameId;
    }

    /**
     * Uniform random pick over all games using a fresh Random per call; returns "" when the game
     * list is empty.
     */
    private String pickOtherGames()
    {
        List<Game> games = gameDao.listFromXml();
        Random random = new Random();
        if (games.size() > 1)
        {
            return games.get(random.nextInt(games.size())).getApiGameId();
        }
        else if (games.size() == 1)
        {
            return games.get(0).getApiGameId();
        }
        return "";
    }

    // Prefers a game from a never played category, then any never played game,
    // then one of the first three games by statistics, else any game.
    private String pickFirstGame(UserModel user)
    {
        List<Game> games = gameDao.listFromXml();

        // Each game's count comes from scoreDb.countByGameId on its api id, and a count above 0
        // marks the game as played.
        HashMap<Game, Integer> gameScores = new HashMap<Game, Integer>();

        for (Game game : games)
        {
            gameScores.put(game, scoreDb.countByGameId(game.getApiGameId()));
        }

        HashMap<Category, Boolean> playedCategories = new HashMap<Category, Boolean>();
        HashMap<Category, List<Game>> gamesInCategory = new HashMap<Category, List<Game>>();

        List<Category> categories = CategoryDao.listFromXml();
        // A category starts unplayed and turns played once any of its games has a count above 0;
        // games join a category when their category id equals its id, so gamesInCategory only gets
        // entries for categories with at least one game.
        for (Category category : categories)
        {
            playedCategories.put(category, false);
            for (Game game : games)
            {
                if (game.getCategoryId() == category.getId())
                {
                    boolean played = playedCategories.get(category);
                    played |= gameScores.get(game) > 0;
                    playedCategories.put(category, played);

                    List<Game> gamesInCategoryList = (gamesInCategory.containsKey(category) && gamesInCategory.get(category) != null) ? gamesInCategory.get(category) : new ArrayList<Game>();
                    gamesInCategoryList.add(game);
                    gamesInCategory.put(category, gamesInCategoryList);
                }
            }
        }

        List<Category> notPlayedCategories = new ArrayList<Category>();
        for (Category category : playedCategories.keySet())
        {
            if (!playedCategories.get(category))
            {
                notPlayedCategories.add(category);
            }
        }

        List<Game> notPlayedGames = new ArrayList<Game>();
        for (Game game : gameScores.keySet())
        {
            if (gameScores.get(game) == 0 && !notPlayedGames.contains(game.getApiGameId()))
            {
                notPlayedGames.add(game);
            }
        }
        Category notPlayedCategory = null;
        Random random = new Random();
        // Only a category with no games played in it qualifies.
        if (notPlayedCategories.size() > 1)
        {
            notPlayedCategory = notPlayedCategories.get(random.nextInt(notPlayedCategories.size()));
        }
        else if (notPlayedCategories.size() == 1)
        {
            notPlayedCategory = notPlayedCategories.get(0);
        }

        // A category with no games can be listed as unplayed but has no gamesInCategory entry, so
        // this check lets the choice fall through to the unplayed games.
        if (notPlayedCategory != null && gamesInCategory.containsKey(notPlayedCategory))
        {
            List<Game> gamesInCategoryList = gamesInCategory.get(notPlayedCategory);
            if (gamesInCategoryList.size() > 1)
            {
                return gamesInCategoryList.get(random.nextInt(gamesInCategoryList.size())).getApiGameId();
            }
            else if (gamesInCategoryList.size() == 1)
            {
                return gamesInCategoryList.get(0).getApiGameId();
            }
        }

        String pickedGameApiId = "";
        if (notPlayedGames.size() > 1)
        {
            pickedGameApiId = notPlayedGames.get(random.nextInt(notPlayedGames.size())).getApiGameId();
        }
        else if (notPlayedGames.size() == 1)
        {
            pickedGameApiId = notPlayedGames.get(0).getApiGameId();
        }
        else
        {
            // Reached only when every game has at least one score. Statistics are sorted by Fbi,
            // highest first, and up to three become candidates: Fbi 70, 50, 90, 30 leaves 90, 70
            // and 50, one of which is picked at random.
            StatisticsModel stats = user.getStats();
            if (stats != null)
            {
                List<StatisticsModel.GameStats> gameStats = stats.getGameStatistics();
                Collections.sort(gameStats, new GameStatsComparator());
                int index = 0;
                List<Game> bottom3 = new ArrayList<Game>();
                for (StatisticsModel.GameStats gs : gameStats)
                {
                    bottom3.add(gs.getGame());
                    index++;
                    if (index == 3)
                    {
                        break;
                    }
                }
                if (bottom3.size() > 1)
                {
                    return bottom3.get(random.nextInt(bottom3.size())).getApiGameId();
                }
                else if (bottom3.size() == 1)
                {
                    return bottom3.get(0).getApiGameId();
                }
            }
            // Without statistics, or with an empty statistics list, the choice falls back to a
            // random game.
            pickedGameApiId = pickOtherGames();
        }

        return pickedGameApiId;
    }

    private class GameStatsComparator implements Comparator<StatisticsModel.GameStats>
    {

        @Override
        public int compare(StatisticsModel.GameStats lhs, StatisticsModel.GameStats rhs)
        {
            // Compares rhs to lhs to reverse the natural order, so higher Fbi sorts first and
            // equal Fbi compares as 0.
            return new Integer(rhs.getFbi()).compareTo(new Integer(lhs.getFbi()));
        }
    }

    /**
     * Takes the first metadata entry whose inclusive range orderFrom..orderTo contains the id, so
     * session 5 with a 4..6 entry of 3 stages yields 3; where ranges overlap, the earliest entry
     * in list order wins.
     */
    private int calculateNumberOfStagesForCurrentSession(int currentSessionId, List<TrainingSession> trainingSessionsMetadata)
    {
        int numberOfStages = 0;

        for (TrainingSession trainingSession : trainingSessionsMetadata)
        {
            if (currentSessionId >= trainingSession.getOrderFrom() && currentSessionId <= trainingSession.getOrderTo())
            {
                numberOfStages = trainingSession.getNumberOfStages();
                break;
            }
        }

        return numberOfStages;
    }

    /**
     * Returns the category id of the game in the first incomplete stage, or -1 for a null or
     * unsaved user.
     */
    public int getCurrentSuggestedCategory(UserModel user)
    {
        int categoryId = -1;
        if (user != null && user.isSavedToDb())
        {
            List<StageModel> currentStages = getCurrentTrainingSessionStages(user);
            if (getCurrentStageNumber(currentStages) < currentStages.size())
            {
                // When every stage is completed, the index equals the list size, so no category
                // is suggested and -1 is returned.
                categoryId = currentStages.get(getCurrentStageNumber(currentStages)).getGame().getCategoryId();
            }
        }
        return categoryId;
    }

    /**
     * Writes the stage's data object back through stageDb, so changes made on the model are
     * stored.
     */
    public void updateStage(StageModel currentStage)
    {
        stageDb.update(currentStage.getDataObject());
    }
}
