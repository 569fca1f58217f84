/*
 * Pre-game screen: on each start it fills the views with the current game's instructions, colours,
 * title, personal best and icon, and it shows the session stage only in training. Pressing start
 * checks WebGL support once per process through an asynchronous detector. It then opens
 * GameActivity when WebGL is reported as supported, or GameCrossWalkActivity otherwise. Three
 * static flags hold the check's state, so their result outlives this activity.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.seanzor.webgl.detect.OnReceiveDetectJsResult;
import com.github.seanzor.webgl.detect.WebGLDetector;
import com.github.seanzor.webgl.detect.WebGLSupportLevel;
import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.dialogs.DialogManager;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameCurrent;
import com.ixrovex.android.rennerix.model.message.AppMessage;
import com.ixrovex.android.rennerix.model.training.TrainingSession;
import com.ixrovex.android.rennerix.util.Logger;
import com.ixrovex.android.rennerix.widgets.HeaderBar;
import com.ixrovex.android.rennerix.widgets.StageIndicator;

public class GameStartActivity extends BaseActivity {

    private static final String TAG = GameStartActivity.class.getSimpleName();
    /**
     * Static, so detection happens at most once per process, and later presses reuse isWebGL.
     */
    private static boolean isWebGLCheckDone = false;
    /**
     * True while the detector has been asked but has not answered yet.
     */
    private static boolean isWebGLCheckRunning = false;
    /**
     * Stays false until the detector answers; startGame is only reached after that answer.
     */
    private static boolean isWebGL;

    private Game          game;
    private StageIndicator stageIndicator;
    private TextView      gameInstructions;
    private ImageView     gameIcon;
    private TextView      gameTitle;
    private HeaderBar     header;
    private TextView      gameScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_start);
        // The views are looked up once here, and onStart writes to them each time the screen
        // starts.
        stageIndicator = (StageIndicator)findViewById(R.id.stageIndicator);
        gameInstructions = (TextView)findViewById(R.id.gameInstructions);
        gameIcon = (ImageView)findViewById(R.id.gameIcon);
        gameTitle = (TextView)findViewById(R.id.gameTitle);
        header = (HeaderBar)findViewById(R.id.header);
        gameScore = (TextView)findViewById(R.id.gameScore);

        configButtonStartSession();
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // Read again on every start, so the screen shows whichever game is current when the
            // user returns.
            game = GameCurrent.getInstance().getGame();
            if (GameCurrent.getInstance().isTraining()) {
                TrainingSession t = TrainingSession.getInstance();
                stageIndicator.setInfo(t, false);
            } else {
                // INVISIBLE keeps the indicator's space in the layout, so the other views do not
                // shift outside training.
                stageIndicator.setVisibility(View.INVISIBLE);
            }

            if (game != null) {
                gameInstructions.setText(game.getInstructions());
                header.setColor(game.getArea().getColor());
                gameTitle.setText(game.getDisplayName());
                gameTitle.setTextColor(game.getArea().getColor());
                header.setTitle(game.getArea().displayString());
                gameScore.setText(getString(R.string.game_start_personal_best,
                        game.highScore()));

                // The icon is resolved at runtime from the drawable name the game supplies.
                int resourceID = getResources().getIdentifier(game.getGameIconName(), "drawable",
                        getPackageName());
                gameIcon.setImageResource(resourceID);
            }
        } catch (Exception e) {
            // Any exception while filling the screen shows error message 50; views filled before
            // the failure keep their new values.
            DialogManager.displayDialogError(this, new AppMessage(50));
        }
    }



    private void configButtonStartSession() {
        Button button = (Button) findViewById(R.id.button_start_session);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The done flag is set before the asynchronous call. A second press while the
                // detector is still working falls through to the running check and is ignored, and
                // presses after the answer start the game directly.
                if (!isWebGLCheckDone) {
                    isWebGLCheckDone = true;
                    isWebGLCheckRunning = true;

                    WebGLDetector.detect(FitBrainsApplication.getContext(), new OnReceiveDetectJsResult() {
                        @Override
                        public void onReceiveDetectJsResult(WebGLSupportLevel supportLevel) {
                            // Every support level other than SUPPORTED leads to the CrossWalk
                            // activity.
                            if(supportLevel.equals(WebGLSupportLevel.SUPPORTED)) {
                                isWebGL = true;
                            } else {
                                isWebGL = false;
                            }
                            isWebGLCheckRunning = false;
                            // The press that started detection launches the game from the
                            // callback, once isWebGL is known.
                            startGame();
                        }
                    });

                } else if (!isWebGLCheckRunning) {
                    startGame();
                }
            }
        });
    }

    /**
     * The game is started without finishing this screen, so back returns here.
     */
    public void startGame() {
        if(isWebGL) {
            Logger.getInstance().info(TAG,"Default Browser used");
            Intent intent = new Intent(FitBrainsApplication.getContext(), GameActivity.class);
            startActivity(intent);
        } else  {
            Logger.getInstance().info(TAG,"CrossWalk Browser used");
            Intent intent = new Intent(FitBrainsApplication.getContext(), GameCrossWalkActivity.class);
            startActivity(intent);
        }
    }

}
