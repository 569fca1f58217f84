/*
 * Connects the game page running in a Crosswalk XWalkView to its GameCrossWalkActivity, using
 * Crosswalk's own JavascriptInterface annotation. gameResult stores the raw result JSON, parses it
 * into a Score and writes it through the API. A successful write fills in the game's percentile
 * and overall ranking from the response, then Performance is reloaded. After that load,
 * displayResults waits and then opens GameResultActivity with the JSON and both numbers and closes
 * the game. Exceptions while parsing or writing jump straight to displayResults, and the other two
 * bridge methods relay loading and pause events to the activity.
 */
package com.ixrovex.android.rennerix.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.activities.GameCrossWalkActivity;
import com.ixrovex.android.rennerix.activities.GameResultActivity;
import com.ixrovex.android.rennerix.http.HttpConnectorListener;
import com.ixrovex.android.rennerix.model.game.Score;
import com.ixrovex.android.rennerix.model.message.Message;
import com.ixrovex.android.rennerix.model.performance.Performance;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * This represents the Javascript Interface between the webview and the launching activity
 */
public class WebAppInterfaceCrossWalk {
    private static final String TAG = WebAppInterface.class.getSimpleName();
    /**
     * Milliseconds the game-over screen stays before results open: 1500 is 1.5 seconds.
     */
    private final int GAME_OVER_DISPLAY_LENGTH = 1500;
    private Context context;
    private XWalkView xWalkWebView;
    private GameCrossWalkActivity activity = null;
    private Score score;
    private String jsonScores;
    /**
     * Defaults passed to the result screen whenever the response lookup below does not replace
     * them.
     */
    private int peoplePassed = 0;
    private double percentile = 0.0;


    public WebAppInterfaceCrossWalk(GameCrossWalkActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void gameResult(String jsonScores) {
        // Kept before parsing so the raw JSON still reaches the result screen when
        // parseScoreResult throws.
        this.jsonScores = jsonScores;
        this.score = new Score();
        try {
            this.score.parseScoreResult(jsonScores);
            this.score.writeScore(new HttpConnectorListener() {

                @Override
                public void onApiSuccess(JSONObject jObjectResult) {
                    try {
                        // Read from data.games, keyed by the score's friendly ID; a missing key
                        // throws, and because both reads share one try, a failed percentile read
                        // also leaves peoplePassed at its previous value.
                        percentile = jObjectResult.getJSONObject("data").getJSONObject("games").
                                getJSONObject(score.getFriendlyID()).getDouble("percentile_score");
                        peoplePassed = jObjectResult.getJSONObject("data").getJSONObject("games").
                                getJSONObject(score.getFriendlyID()).getInt("ranking_overall");
                    } catch (Exception e){}

                    // Runs whether or not the lookups succeeded, so a successful write always
                    // leads on to the Performance reload.
                    loadPerformance();
                }

                @Override
                public void onApiError(Message message) {
                }

                @Override
                public void onSystemError(Message message) {
                }
            });
        } catch (Exception e) {
            // On any parse or write exception the ranking lookup and reload are skipped and the
            // result screen is scheduled with the current field values.
            e.printStackTrace();
            displayResults();
        }
    }

    @JavascriptInterface
    public void gameDoneLoading() {
        // Let the activity know we are done loading
        this.activity.doneLoading();
    }

    @JavascriptInterface
    public void gamePause() {
        // Let the activity know the user has paused
        this.activity.showPauseMenu();
    }

    /**
     * displayResults follows only a successful Performance load, or an exception thrown by
     * loadFromApi itself.
     */
    private void loadPerformance() {
        try {
            Performance.getInstance().loadFromApi(new HttpConnectorListener() {
                @Override
                public void onApiSuccess(JSONObject jObjectResult) {
                    displayResults();
                }
                @Override
                public void onApiError(Message message) {
                }
                @Override
                public void onSystemError(Message message) {
                }
            });
        } catch (Exception e) {
            displayResults();
        }
    }

    /**
     * The fields are read inside run, 1500 ms after posting, not at the moment of the call.
     */
    private void displayResults(){
        /* Keep the game-over screen visible for a moment,
        then start the result activity and close this one.*/
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // Launch the Game Result
                Intent i = new Intent(FitBrainsApplication.getContext(), GameResultActivity.class);
                i.putExtra("game_results", jsonScores);
                i.putExtra("game_peoplepassed", peoplePassed);
                i.putExtra("game_percentile", percentile);
                // The result activity is started before this one finishes, so it takes the game
                // screen's place.
                activity.startActivity(i);

                // close this activity
                activity.finish();
            }
        }, GAME_OVER_DISPLAY_LENGTH);
    }
}
