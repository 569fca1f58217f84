/*
 * Central data access for games, their scores and per-user game statistics. Game definitions come
 * from a raw XML resource that is parsed once and cached in a static list, while scores and stats
 * live in local SQL tables and are pushed to or pulled from the remote API. Local writes always
 * come first; server calls are asynchronous, and their callbacks write results back through the
 * same save methods, with a flag so that saving an already synced score does not start another
 * upload. Stats sync chains two requests per user: statistics first, then the game difficulty
 * status.
 */
package com.ixrovex.android.rennerix.daos;

import android.util.Log;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.googlecode.androidannotations.api.Scope;
import com.ixrovex.android.rennerix.RennerixApp;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.api.RennerixServer;
import com.ixrovex.android.rennerix.api.IRennerixApi;
import com.ixrovex.android.rennerix.db.GameStatsSql;
import com.ixrovex.android.rennerix.db.ScoreSql;
import com.ixrovex.android.rennerix.dtos.GameStatsDto;
import com.ixrovex.android.rennerix.models.GameStatsModel;
import com.ixrovex.android.rennerix.models.ScoreModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.IRennerixPreferences_;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.Game;
import com.ixrovex.android.rennerix.xml.GamesRoot;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Singleton scope means every caller shares one instance and the same injected collaborators.
 */
@EBean(scope = Scope.Singleton)
public class GameDao {

    private static final String TAG = GameDao.class.getSimpleName();
    @Bean
    public GameStatsSql gameStatsDb;
    @Pref
    public IRennerixPreferences_ prefs;
    @Bean
    public UserDao userDao;
    @Bean
    public Utilities utilities;
    @Bean(RennerixServer.class)
    public IRennerixApi rennerixServer;
    @Bean
    public ScoreSql scoreDb;
    /**
     * Static cache of parsed game definitions; once it is set, listFromXml returns it as-is
     * without touching the resource again.
     */
    private static List<Game> games = null;

    /**
     * Returns the cached list when present; otherwise reads the raw resource into a string,
     * validates it against GamesRoot, reads it, and caches the resulting list. Validation and
     * parse exceptions are logged, not rethrown.
     */
    public List<Game> listFromXml() {
        if (games != null) {
            return games;
        }

        Serializer serializer = new Persister();
        InputStream stream = RennerixApp.getContext().getResources().openRawResource(R.raw.games_metadata);
        String strXml = utilities.convertStreamToString(stream);
        GamesRoot root = null;
        try {
            if (serializer.validate(GamesRoot.class, strXml)) {
                // Non-strict read, so XML elements or attributes that have no matching field in
                // the model are ignored instead of failing the parse.
                root = serializer.read(GamesRoot.class, strXml, false);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        games = root.toList();
        return games;
    }

    /**
     * Linear search by local numeric id over the cached list; returns the first match, or null
     * when none matches.
     */
    public Game getById(int id) {
        for (Game g : listFromXml()) {
            if (g.getId() == id) {
                return g;
            }
        }
        return null;
    }

    /**
     * Same linear search, keyed on the server-side game id string; returns null when no game
     * matches.
     */
    public Game getByApiId(String id) {
        for (Game g : listFromXml()) {
            if (g.getApiGameId().equals(id)) {
                return g;
            }
        }
        return null;
    }


   /**
    * Inserts or updates the row depending on whether the score was already stored. When
    * writeToServer is true it then uploads every unsynced score, not just this one. Callers that
    * are themselves handling a server response pass false so that uploads do not trigger each
    * other.
    */
   public void saveGameScore(ScoreModel score, boolean writeToServer) {
        if (score.isSavedToDb()) {
            scoreDb.update(score.getDataObject());
        } else {
            scoreDb.insert(score.getDataObject());
        }
        if (writeToServer) {
            writeScoresToServer();
        }
   }

    /**
     * Gets the last scores of a user for a game
     *
     * @return list of scores
     */
    @Deprecated
    public List<ScoreModel> getLastNScores(long userId, String gameApiId, int limit) {
        // Wraps the rows returned by the score table as models.
        return ScoreModel.toList(scoreDb.getLastNScores(userId, gameApiId, limit));
    }

    public double getAvgGameScore(long userId, String gameApiId) {
        // The shorter overloads fill in 0 for limit and start time and forward everything else
        // unchanged to the score table.
        return scoreDb.getAvgGameScore(userId, gameApiId, 0, 0);
    }

    public double getAvgGameScore(long userId, String gameApiId, int limit) {
        return scoreDb.getAvgGameScore(userId, gameApiId, limit, 0);
    }

    public double getAvgGameScore(long userId, String gameApiId, int limit, long utcMillisecondsToStart) {
        return scoreDb.getAvgGameScore(userId, gameApiId, limit, utcMillisecondsToStart);
    }

    public double getAvgGameScore(long userId, String gameApiId, long utcMillisecondsToStart) {
        // Unlike the other overloads, this one uses the table's three-argument query and passes no
        // limit, rather than passing a zero limit.
        return scoreDb.getAvgGameScore(userId, gameApiId, utcMillisecondsToStart);
    }

    public double getMaxGameScore(long userId, String gameApiId) {
        // Same defaulting as the average overloads: 0 for limit and start time.
        return scoreDb.getMaxGameScore(userId, gameApiId, 0, 0);
    }

    public double getMaxGameScore(long userId, String gameApiId, int limit) {
        return scoreDb.getMaxGameScore(userId, gameApiId, limit, 0);
    }

    public double getMaxGameScore(long userId, String gameApiId, int limit, long utcMillisecondsToStart) {
        return scoreDb.getMaxGameScore(userId, gameApiId, limit, utcMillisecondsToStart);
    }

    public double getMaxGameScore(long userId, String gameApiId, long utcMillisecondsToStart) {
        return scoreDb.getMaxGameScore(userId, gameApiId, utcMillisecondsToStart);
    }



    /**
     * Sync the new and changed scores for this user from the server
     *
     * @param user the user whose scores are synced
     * @param getAllScores whether to fetch all scores of the user
     */
    public void SyncScoresFromServer(final UserModel user, boolean getAllScores) {
        // Nothing is written locally unless the callback reports SUCCESS.
        rennerixServer.syncScores(user, getAllScores, new IRennerixApi.IApiCallback() {
            @Override
            public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, HashMap<String, Object> params) {
                if (status == IRennerixApi.ApiCallbackResultStatus.SUCCESS) {
                    if (params.containsKey("scores")) {
                        // Each received score is tied to this user's local and server ids and to
                        // the local game id; a score whose game id is not in the XML list gets
                        // game id 0. Marking it synced before the save keeps it out of the
                        // unsynced upload list.
                        List<ScoreModel> scores = ScoreModel.toList((List) params.get("scores"));
                        for (ScoreModel score : scores) {
                            Game game = getByApiId(score.getGameApiId());
                            score.setSynced(true);
                            score.setUserApiId(user.getApiId());
                            score.setUserId(user.getId());
                            score.setGameId(game != null ? game.getId() : 0);
                            saveGameScore(score, false); //just save to db, don't also sync write queue to server!
                        }
                    }
                    if (params.containsKey("server_utc")) {
                        // The server timestamp is stored on the user model and persisted through
                        // the user DAO.
                        long lastSyncedUtcDate = (Long) params.get("server_utc");
                        user.setLastSyncedScores(lastSyncedUtcDate);
                        userDao.updateLastSyncedScores(user);
                    }
                }
            }
        });
    }

    /**
     * Captures the unsynced rows before sending and, on success, marks exactly that captured list
     * as synced; scores saved after the snapshot stay unsynced until the next upload. Nothing is
     * sent when there is no current user.
     */
    private void writeScoresToServer() {
        final List<ScoreModel> scores = ScoreModel.toList(scoreDb.listNotSynced());
        UserModel user = userDao.getCurrentUser();
        if (user != null) {
            rennerixServer.writeScores(user, scores, new IRennerixApi.IApiCallback() {
                @Override
                public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, HashMap<String, Object> parameters) {
                    if (status == IRennerixApi.ApiCallbackResultStatus.SUCCESS) {
                        for (ScoreModel score : scores) {
                            score.setSynced(true);
                            saveGameScore(score, false);
                        }
                    }
                }
            });
        }
    }

    public ScoreModel getScoreById(long scoreId) {
        return new ScoreModel(scoreDb.get(scoreId));
    }

    public int getNumberOfPlayedGames() {
        // Counts all rows in the score table, so each stored score counts as one played game.
        return scoreDb.count();
    }

    /////////////////////////////// Game Statistics ///////////////////////////////////////

    public List<GameStatsModel> listFromDbForUser(UserModel user) {
        // A user not yet stored locally has no id to query by, so an empty list is returned
        // instead.
        if (!user.isSavedToDb()) {
            return new ArrayList<GameStatsModel>();
        }
        return GameStatsModel.toList(gameStatsDb.listByUserId(user.getId()));
    }

    /**
     * Get-or-create: when no stats row exists for this user and game, a blank row holding only the
     * game id and user id is inserted first. Any non-null user therefore gets a model back.
     */
    public GameStatsModel getForUserAndApiId(UserModel user, String gameApiId) {
        if (user == null) {
            return null;
        }
        GameStatsDto gameStats = gameStatsDb.getByUserAndApiId(user.getId(), gameApiId);
        if (gameStats == null) {
            gameStats = new GameStatsDto();
            gameStats.ApiId = gameApiId;
            gameStats.UserId = user.getId();
            gameStatsDb.insert(gameStats);
        }
        return new GameStatsModel(gameStats);
    }

    /**
     * For each server entry, loads or creates the matching local row, copies the statistics onto
     * it with this user's id, then updates or inserts depending on whether the row was already
     * stored.
     */
    private void saveGameStatsToLocalDb(List<GameStatsModel> gameStats, UserModel user) {
        for (GameStatsModel g : gameStats) {
            GameStatsDto ldto = gameStatsDb.getByUserAndApiId(user.getId(), g.getApiId());
            if (ldto == null) {
                ldto = new GameStatsDto();
            }
            GameStatsModel localGame = new GameStatsModel(ldto);
            localGame.setStatisticsData(g, user.getId());
            if (localGame.isSavedToDb()) {
                gameStatsDb.updateStats(localGame.getDataObject());
            } else {
                gameStatsDb.insert(localGame.getDataObject());
            }
        }
    }

    /**
     * Stores the game difficulties received from the server; existing rows are only
     * updated when the server has a higher unlocked or training difficulty
     *
     * @param gamesStatus game difficulties from the server
     * @param user the user they belong to
     */
    private void saveGameDifficultiesToLocalDb(List<GameStatsModel> gamesStatus, UserModel user) {
        for (GameStatsModel g : gamesStatus) {
            GameStatsDto ldto = gameStatsDb.getByUserAndApiId(user.getId(), g.getApiId());
            if (ldto == null) {
                ldto = new GameStatsDto();
            }
            GameStatsModel localGame = new GameStatsModel(ldto);

            // Compared before setDifficultiesData overwrites the local values. For example, local
            // unlocked 2 and server unlocked 3 gives true; server 1 with an equal training level
            // gives false, and the stored row is left untouched.
            boolean difficultyChanged = (g.getUnlockedDifficulty() > localGame.getUnlockedDifficulty() ||
                    g.getTrainingDifficulty() > localGame.getTrainingDifficulty());

            localGame.setDifficultiesData(g, user.getId());
            if (localGame.isSavedToDb()) {
                if (difficultyChanged) {
                    gameStatsDb.updateDifficulties(localGame.getDataObject());
                }
            } else {
                // New rows are inserted whatever the result of the comparison.
                gameStatsDb.insert(localGame.getDataObject());
            }
        }
    }

    /**
     * Only for users stored locally. The stats row is created if it is missing, the unlocked level
     * id is written to it, and then all of the current user's stats are pushed to the server.
     */
    public void unlockGame(UserModel user, Game game, GameStatsModel.GameLevel unlockedGameLevel) {
        if (user != null && user.isSavedToDb()) {
            GameStatsModel gameStatsModel = getForUserAndApiId(user, game.getApiGameId());
            if (gameStatsModel != null) {
                GameStatsDto g = gameStatsModel.getDataObject();
                if (g != null) {
                    g.UnlockedDifficulty = unlockedGameLevel.getLevelId();
                    gameStatsDb.updateDifficulties(g);
                    saveDifficultiesToServer();
                }
            }
        }
    }

    /**
     * Same flow as unlockGame, but sets the training level instead.
     */
    public void setTrainingDifficulty(UserModel user, Game game, GameStatsModel.GameLevel trainingLevel) {
        if (user != null && user.isSavedToDb()) {
            GameStatsModel gameStatsModel = getForUserAndApiId(user, game.getApiGameId());
            if (gameStatsModel != null) {
                GameStatsDto g = gameStatsModel.getDataObject();
                if (g != null) {
                    g.TrainingDifficulty = trainingLevel.getLevelId();
                    gameStatsDb.updateDifficulties(g);
                    saveDifficultiesToServer();
                }
            }
        }
    }

    /**
     * Sends the current user's locally stored game data to the server
     */
    private void saveDifficultiesToServer() {
        // Uploads every stats row of the current user, which need not be the user just edited; the
        // null callback means the response is ignored.
        UserModel user = userDao.getCurrentUser();
        if (user != null) {
            List<GameStatsModel> gameStatsModels = listFromDbForUser(user);
            rennerixServer.updateGames(user, gameStatsModels, null);
        }
    }

    /**
     * Sync the statistical data and game difficulty data for all games and all users
     */
    public void syncStatsAndDifficultiesFromServer() {
        // Game ids are gathered once from the XML list and shared by every user's request.
        final List<String> gameApiIds = new ArrayList<String>();
        for(Game game : listFromXml()) {
            gameApiIds.add(game.getApiGameId());
        }
        for(final UserModel user : userDao.list()) {
            // One request per locally stored user; each callback captures its own final user.
            rennerixServer.getStats(user, gameApiIds, new IRennerixApi.IApiCallback() {
                @Override
                public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, HashMap<String, Object> parameters) {
                    if (status == IRennerixApi.ApiCallbackResultStatus.SUCCESS) {
                        List<GameStatsModel> gameStats = (List<GameStatsModel>) parameters.get("stats");
                        String fbiCalculationMethod = (String) parameters.get("method");
                        // These values are unboxed directly, so a successful response must carry
                        // samples and age as Integer values.
                        int fbiCalculationNoSamples = (Integer) parameters.get("samples");
                        int fbiCalculationAge = (Integer) parameters.get("age");
                        String fbiCalculationGender = (String) parameters.get("gender");
                        user.setFbiCalculationMethod(fbiCalculationMethod);
                        user.setFbiCalculationNoSamples(fbiCalculationNoSamples);
                        user.setFbiCalculationAge(fbiCalculationAge);
                        user.setFbiCalculationGender(fbiCalculationGender);
                        userDao.updateStatsData(user);
                        // User fields are persisted before the stats rows. The difficulty request
                        // starts only after a successful stats response, so a user's difficulties
                        // are written after that user's stats.
                        saveGameStatsToLocalDb(gameStats, user);
                        rennerixServer.gamesStatus(user, new IRennerixApi.IApiCallback() {
                            @Override
                            public void onCallCompleted(IRennerixApi.ApiCallbackResultStatus status, HashMap<String, Object> params) {
                                if (status == IRennerixApi.ApiCallbackResultStatus.SUCCESS) {
                                if (params.containsKey("games")) {
                                    List<GameStatsModel> gamesStatus = (List<GameStatsModel>) params.get("games");
                                    saveGameDifficultiesToLocalDb(gamesStatus, user);
                                }
                            }
                            }
                        });
                    }
                }
            });
        }
    }
}
