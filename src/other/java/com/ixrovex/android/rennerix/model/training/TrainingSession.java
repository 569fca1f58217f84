/*
 * Holds the one shared training session, which decides whether the current user may train and
 * which games make up each session. The first five sessions replay fixed rows of initialGames,
 * while later sessions are built at random, sized by gamesInSession or at random past its end.
 * Callers call initNextGame, read getCurrentGame, then call isTrainingDone after each game. That
 * call advances the step and session counters, records guest play dates in storage and prepares
 * the next game. resetSession snapshots area ratings at the start so getInitialRating can report
 * them later.
 */
package com.ixrovex.android.rennerix.model.training;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameArea;
import com.ixrovex.android.rennerix.model.game.Games;
import com.ixrovex.android.rennerix.model.performance.Performance;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.persistence.Storage;
import com.ixrovex.android.rennerix.persistence.StorageFactory;
import com.ixrovex.android.rennerix.util.DateTimeHelper;
import com.ixrovex.android.rennerix.util.Logger;

import java.util.Arrays;
import java.util.Random;

public class TrainingSession {

    private static final String TAG = TrainingSession.class.getSimpleName();

    private static final int INIT_SESSION_COMPLETED = 0;
    private static final int NUM_PRESET_SESSIONS = 5;
    private static final int MAX_GAMES_IN_SESSION = 5;
    private static final int MIN_GAMES_IN_SESSION = 2;
    private static TrainingSession instance = null;
    /**
     * Storage key built in init with the user id appended, so each user's values are kept apart.
     */
    private String STORAGE_USER_SESSIONS_COMPLETED;
    private String STORAGE_USER_LAST_DATE_FREE_GAME_PLAYED;
    private String lastDatePlayed;
    private Game game;
    /**
     * Length of the session in progress; stays 5 for preset sessions and is set by
     * buildTrainingSession afterwards.
     */
    private int currentMaxSteps;
    private int stepsCompleted;
    private int sessionsCompleted;
    private String gamePath;
    private String[] postGames;
    /**
     * Cached result of the last getTrainingAccess call.
     */
    private TrainingAccess trainingAccess;

    private Storage storage;

    /**
     * These fields hold the shared GameArea constants themselves, so resetSession writes ratings
     * onto objects every other user of GameArea.Focus and the others also sees.
     */
    private GameArea focusGameArea = GameArea.Focus;
    private GameArea logicGameArea = GameArea.Logic;
    private GameArea memoryGameArea = GameArea.Memory;
    private GameArea visualGameArea = GameArea.Visual;
    private GameArea speedGameArea = GameArea.Speed;
    private GameArea languageGameArea = GameArea.Language;

    /**
     * One row per preset session, indexed by sessionsCompleted then stepsCompleted; each row has
     * five games to match the initial currentMaxSteps of 5.
     */
    private String[][] initialGames = {
            {"Stacks", "MajongMemory", "SpeedSort", "MatchingPairs", "WorldWords"},
            {"PerfectPatterns", "MatchingShapes", "MemoryDrop", "Silhouettes", "Synonyms"},
            {"CrystalObjects", "Sudoku", "Unblocked", "QuickBlocks", "GravityBlocks"},
            {"Stacks", "MatchingPairs", "MajongMemory", "GravityBlocks", "PerfectPatterns"},
            {"SpeedSort", "MemoryDrop", "BigOrSmall", "CrystalObjects", "LightBeam"}
    };

    /**
     * Game count per session, indexed by sessionsCompleted; read by getNumberOfSteps and
     * buildTrainingSession.
     */
    private int[] gamesInSession = {
            5,5,5,5,5,                                                // init sessions
            3,3,3,3,3,3,3,3,3,3,                                      // sessions 5 - 14
            4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,4,        // sessions 15 - 39
            5,5,5,5,5,5,5,5,5,5
    };                                    // sessions 40 - 49, later sessions get a random size


    private TrainingSession() {
        init();
    }

    /**
     * Created lazily on first use; after reset the next call builds a fresh session for the
     * current user.
     */
    public static TrainingSession getInstance() {
        if (instance == null) {
            instance = new TrainingSession();
        }

        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Any exception is logged and swallowed, leaving the fields set before the failure and the
     * rest at their defaults.
     */
    private void init() {
        try {
            trainingAccess = TrainingAccess.GuestDailyAvailable;
            currentMaxSteps = 5;

            storage = StorageFactory.getStorage("fb-shared-preferences");
            STORAGE_USER_SESSIONS_COMPLETED = "training-session-completed-" + ApiAccess.getInstance().getUserId();
            STORAGE_USER_LAST_DATE_FREE_GAME_PLAYED = "fb-last-date-free-game-played-" + ApiAccess.getInstance().getUserId();

            // Load the counter before the access check, since that check depends on it.
            findSessionsCompleted();

            lastDatePlayed = "";
            if (storage.isExist(STORAGE_USER_LAST_DATE_FREE_GAME_PLAYED)) {
                lastDatePlayed = storage.retrieveAsString(STORAGE_USER_LAST_DATE_FREE_GAME_PLAYED);
            }

            getTrainingAccess();

        } catch (Exception ex) {
            Logger.getInstance().error(TAG, ex.getMessage());
        }
    }

    public void findSessionsCompleted() throws Exception {
        sessionsCompleted = FitBrainsApplication.getUser_2().getProfile().getTraining().getCurrentSession();
    }

    /**
     * Checks are ordered by priority. Full access wins, then five or more finished sessions, then
     * a play today. For example, a guest with 5 sessions always gets GuestNoMoreFreePlays even if
     * today's date is stored, while one with 3 who played today gets GuestDailyAlreadyPlayed.
     */
    public TrainingAccess getTrainingAccess() {
        if (FitBrainsApplication.getUser_2().getProfile().getSubscription().isFullAccess()) {
            trainingAccess = TrainingAccess.PaidUnlimitedPlays;
        } else if (sessionsCompleted >= NUM_PRESET_SESSIONS) {
            trainingAccess = TrainingAccess.GuestNoMoreFreePlays;
        } else if (DateTimeHelper.getCurrentDateAsString().equals(lastDatePlayed)) {
            trainingAccess = TrainingAccess.GuestDailyAlreadyPlayed;
        } else {
            trainingAccess = TrainingAccess.GuestDailyAvailable;
        }

        return trainingAccess;
    }

    public Game getCurrentGame() {
        return game;
    }

    /**
     * For later sessions the game list is rebuilt at the start of a session or once the step count
     * has reached its length, then the current step's path is looked up in it.
     */
    public void initNextGame() {
        if (sessionsCompleted < NUM_PRESET_SESSIONS) {
            gamePath = initialGames[sessionsCompleted][stepsCompleted];
        } else {
            if ((stepsCompleted == 0) || (stepsCompleted >= currentMaxSteps)) {
                buildTrainingSession();
            }

            gamePath = postGames[stepsCompleted];
        }

        game = Games.getInstance().findByGamePath(gamePath);
    }

    public String[] getCurrentTrainingGamePaths() {
        if (sessionsCompleted < NUM_PRESET_SESSIONS) {
            return initialGames[sessionsCompleted];
        } else {
            return postGames;
        }
    }

    public int getCompletedSteps() {
        return stepsCompleted;
    }

    /**
     * One-based position of the game being played.
     */
    public int getCurrentActiveStep() {
        return stepsCompleted + 1;
    }

    public int getNumberOfSteps() {
        // Past the end of the table this reports MAX_GAMES_IN_SESSION.
        return (sessionsCompleted < gamesInSession.length) ? gamesInSession[sessionsCompleted] : MAX_GAMES_IN_SESSION;
    }

    public void resetSession() {
        // Each area's current rating is stored as its initial rating so results can be compared
        // with the session start.
        focusGameArea.setInitialRating(Performance.getInstance().getAreaStatisticsByGameArea(GameArea.Focus).getTotal().getRating().getCurrent());
        logicGameArea.setInitialRating(Performance.getInstance().getAreaStatisticsByGameArea(GameArea.Logic).getTotal().getRating().getCurrent());
        memoryGameArea.setInitialRating(Performance.getInstance().getAreaStatisticsByGameArea(GameArea.Memory).getTotal().getRating().getCurrent());
        visualGameArea.setInitialRating(Performance.getInstance().getAreaStatisticsByGameArea(GameArea.Visual).getTotal().getRating().getCurrent());
        speedGameArea.setInitialRating(Performance.getInstance().getAreaStatisticsByGameArea(GameArea.Speed).getTotal().getRating().getCurrent());
        languageGameArea.setInitialRating(Performance.getInstance().getAreaStatisticsByGameArea(GameArea.Language).getTotal().getRating().getCurrent());

        stepsCompleted = 0;
    }

    public int getInitialRating(GameArea gameArea) {
        return
                gameArea.equalsTo(GameArea.Focus) ? focusGameArea.getInitialRating() :
                gameArea.equalsTo(GameArea.Logic) ? logicGameArea.getInitialRating() :
                gameArea.equalsTo(GameArea.Memory) ? memoryGameArea.getInitialRating() :
                gameArea.equalsTo(GameArea.Visual) ? visualGameArea.getInitialRating() :
                gameArea.equalsTo(GameArea.Speed) ? speedGameArea.getInitialRating() :
                gameArea.equalsTo(GameArea.Language) ? languageGameArea.getInitialRating() : 0;
    }

    /**
     * Counts one finished game. When the count reaches currentMaxSteps, it resets to 0 and both
     * the local and profile session counters go up. initNextGame then runs with step 0, which
     * builds a new list for non-preset sessions.
     */
    public boolean isTrainingDone() {
        boolean isTrainingSessionDone = false;
        stepsCompleted++;

        if (stepsCompleted == currentMaxSteps) {
            stepsCompleted = 0;
            sessionsCompleted++;

            processGuestTrainingSessions();
            FitBrainsApplication.getUser_2().getProfile().getTraining().trainSessionCompleted();

            isTrainingSessionDone = true;
        }

        initNextGame();

        return isTrainingSessionDone;
    }

    /**
     * Guests only: stores today's date, creating the key the first time, and ignores storage
     * failures. It then recomputes access, which will be GuestDailyAlreadyPlayed, or
     * GuestNoMoreFreePlays once five sessions are done.
     */
    private void processGuestTrainingSessions() {
        if (FitBrainsApplication.getUser_2().getProfile().getSubscription().isGuestAccess()) {
            try {
                lastDatePlayed = DateTimeHelper.getCurrentDateAsString();
                if (storage.isExist(STORAGE_USER_LAST_DATE_FREE_GAME_PLAYED)) {
                    storage.update(STORAGE_USER_LAST_DATE_FREE_GAME_PLAYED, String.valueOf(lastDatePlayed));
                } else {
                    storage.add(STORAGE_USER_LAST_DATE_FREE_GAME_PLAYED, String.valueOf(lastDatePlayed));
                }
            } catch (Exception ignored) { }

            getTrainingAccess();
        }
    }

    private void buildTrainingSession() {
        Random random = new Random();

        if (sessionsCompleted < gamesInSession.length) {
            postGames = new String[gamesInSession[sessionsCompleted]];
        } else {
            // nextInt(4) yields 0 to 3, so the size is 2 to 5.
            int r = random.nextInt((MAX_GAMES_IN_SESSION - MIN_GAMES_IN_SESSION) + 1) + MIN_GAMES_IN_SESSION;
            postGames = new String[r];
        }

        for (int i = 0; i < postGames.length; i++) {
            if (i == 0) {
                // first game trains the weakest area when possible
                gamePath = Games.getInstance().getRandomActiveGamePath(
                    Performance.getInstance().getLowestGameArea());

                if (gamePath != null) {
                    postGames[i] = gamePath;
                } else {
                    postGames[i] = Games.getInstance().getRandomActiveGamePath();
                }
            } else {
                String nextGamePath = Games.getInstance().getRandomActiveGamePath();

                // Draws again until the path is not already in the list, so games within one
                // session differ from each other.
                while (Arrays.asList(postGames).contains(nextGamePath)) {
                    nextGamePath = Games.getInstance().getRandomActiveGamePath();
                }

                postGames[i] = nextGamePath;
            }
        }

        // Step limit follows the size chosen above, so isTrainingDone ends the session after
        // exactly this many games.
        currentMaxSteps = postGames.length;
    }
}
