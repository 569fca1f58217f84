/*
 * Hosts one web-based game inside an XWalkView. The view starts hidden and loads a signed URL
 * built from the current game and level, the screen size, the user, the locale and a stored sound
 * preference. The view is revealed once doneLoading is called. A shared isPaused flag ties the
 * pieces together: onPause sets it through pauseGame, the touch listener uses it to swallow input,
 * onResume and doneLoading use it to raise the pause menu, and the Resume button clears it through
 * hidePauseMenu and resumeGame. Pause, resume and sound changes reach the running page by loading
 * javascript: URLs into the view, and leaving always goes to MainActivity.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.browser.WebAppInterfaceCrossWalk;
import com.ixrovex.android.rennerix.browser.WebViewClientImplCrossWalk;
import com.ixrovex.android.rennerix.dialogs.DialogManager;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameCurrent;
import com.ixrovex.android.rennerix.model.message.AppMessage;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.persistence.Storage;
import com.ixrovex.android.rennerix.persistence.StorageFactory;
import com.ixrovex.android.rennerix.util.DateTimeHelper;
import com.ixrovex.android.rennerix.util.Hasher;
import com.ixrovex.android.rennerix.util.LanguageManager;
import com.ixrovex.android.rennerix.util.Logger;

import java.util.Locale;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

public class GameCrossWalkActivity extends BaseActivity {

    private static final String TAG = GameCrossWalkActivity.class.getSimpleName();
    private org.xwalk.core.XWalkView webView;
    /**
     * Mirrors the stored sound preference; it starts true and stays true when the storage can't be
     * read.
     */
    private boolean soundOn = true;
    private LinearLayout buttonsMenu;
    private LinearLayout instrMenu;
    private RelativeLayout pauseMenu;
    private String gameName;
    private String gameLevel;

    /**
     * Set once doneLoading runs; onResume uses it to reveal the game view again after the activity
     * returns to the foreground.
     */
    private boolean doneLoading;
    /**
     * True while the game should be paused; pauseGame, resumeGame and the pause-menu helpers write
     * it, and the touch listener reads it on every touch.
     */
    private boolean isPaused;
    /**
     * Preference storage opened in onCreate and reused by the sound button to persist each toggle.
     */
    private Storage storage;

    @Override
    public void onBackPressed() {
        // Back leaves the game the same way the Exit button does, rather than popping to the
        // previous screen.
        exitGame();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loader stays up until showGameView or pauseGame calls hideLoader.
        showLoader();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining window focus can bring the system bars back, so fullscreen is applied again.
        getWindow().getDecorView().setSystemUiVisibility(
                                                                      View.SYSTEM_UI_FLAG_FULLSCREEN
                                                                      );
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prepare the fullscreen mode
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                                                 View.SYSTEM_UI_FLAG_FULLSCREEN
                                                 );

        // Restore fullscreen whenever the system UI visibility changes
        decorView.setOnSystemUiVisibilityChangeListener(
                                                               new View.OnSystemUiVisibilityChangeListener() {
                                                                   @Override
                                                                   public void onSystemUiVisibilityChange(int visibility) {
                                                                       decorView.setSystemUiVisibility(
                                                                                                              View.SYSTEM_UI_FLAG_FULLSCREEN
                                                                                                              );
                                                                   }
                                                               }
        );

        soundOn = true;
        try {
            storage = StorageFactory.getStorage("fb-shared-preferences");
            // The preference is stored as the string "true" or "false"; on first launch the key is
            // written as "true" so later runs find it. If storage throws, the error is only logged
            // and sound stays on.
            if (storage.isExist("fb-sound-on"))
                soundOn = Boolean.parseBoolean(storage.retrieveAsString("fb-sound-on"));
            else
                storage.add("fb-sound-on", "true");
        } catch (Exception ex) {
            Logger.getInstance().error(TAG, ex.getMessage());
        }

        // Phones are forced to portrait; other devices lock to whatever orientation is current
        // when the activity starts.
        if (getResources().getBoolean(R.bool.is_phone)) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); } else { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED); }
        setContentView(R.layout.activity_game_crosswalk);

        Game gm = GameCurrent.getInstance().getGame();
        gameName = gm.getGamePathName();
        // The level's string form becomes a path segment of the game URL below.
        gameLevel = GameCurrent.getInstance().getGameLevel().toString();

        webView = (XWalkView) findViewById(R.id.xwalkWebView);
        // Kept invisible so the page isn't seen while it loads; showGameView makes it visible.
        webView.setVisibility(View.INVISIBLE);

        WebViewClientImplCrossWalk webviewClient = new WebViewClientImplCrossWalk(webView, this);
        webView.setResourceClient(webviewClient);
        // Passing true also drops cached disk files, so each launch fetches the game's resources
        // again.
        webView.clearCache(true);

        // Swallow touches while the game is paused
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so while paused no input reaches the page
                // under the pause menu.
                return isPaused;
            }
        });

        // Remote debugging of the page is enabled only when the app is built debuggable.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, debuggable);

        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings();
        WebAppInterfaceCrossWalk jsHandler = new WebAppInterfaceCrossWalk(this);
        // Makes jsHandler reachable from the page's scripts as the global object Android.
        webView.addJavascriptInterface(jsHandler, "Android");
        webView.setLayerType(XWalkView.LAYER_TYPE_HARDWARE, null);
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, debuggable);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        // The display's pixel size is passed to the page; a 1080x1920 screen gives
        // width=1080&height=1920.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        try {
            Logger.getInstance().info(TAG, "LanguageManager: " + LanguageManager.getInstance().getDeviceLanguage(this));
            long timestamp = DateTimeHelper.getCurrentTimestamp();
            // The signature is the MD5 of the API key followed by the timestamp; the same
            // timestamp is sent as ts_utc so the two travel together.
            String signature = Hasher.MD5(ApiAccess.getInstance().getApiKey() + timestamp);
            StringBuilder url = new StringBuilder();
            // The resulting URL has the form base/play/<game
            // path>/<level>?width=..&height=..&user_id=..&ts_utc=..&sig=.., then an optional lang
            // and always soundEnabled.
            url.append("https://game-api.example/");
            url.append("play/");
            url.append(gameName);
            url.append("/");
            url.append(gameLevel);
            url.append("?width=" + width);
            url.append("&height=" + height);
            url.append("&user_id=" + ApiAccess.getInstance().getUserId());
            url.append("&ts_utc=" + timestamp);
            url.append("&sig=" + signature);
            // lang is added only when the default locale has a non-blank language code, such as
            // "en".
            if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().trim().length() > 0)
                url.append("&lang=" + Locale.getDefault().getLanguage());
            if (!soundOn)
                url.append("&soundEnabled=" + "false");
            else
                url.append("&soundEnabled=" + "true");
            webView.load(url.toString(), null);
        } catch (Exception e) {
            // Any exception while building or loading the URL shows an error dialog instead.
            DialogManager.displayDialogError(this, new AppMessage(50));
        }
        pauseMenu = (RelativeLayout) findViewById(R.id.pauseMenu);
        buttonsMenu = (LinearLayout) findViewById(R.id.buttonsMenu);
        instrMenu = (LinearLayout) findViewById(R.id.instrMenu);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(gm.getDisplayName());
        TextView instText = (TextView) findViewById(R.id.instText);
        // Instructions and description share one text view, separated by a blank line.
        instText.setText(gm.getInstructions() + "\n\n" + gm.getDescription());

        RelativeLayout colorbar = (RelativeLayout) findViewById(R.id.colorbar);
        // The colour bar takes the colour of the game's area.
        colorbar.setBackgroundColor(gm.getArea().getColor());

        Button resumeButton = (Button) findViewById(R.id.resumeButton);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu is hidden and isPaused cleared before the page is told to unpause.
                hidePauseMenu();
                resumeGame();
            }
        });

        Button exitButton = (Button) findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitGame();
            }
        });

        Button howToButton = (Button) findViewById(R.id.howToButton);
        howToButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // How-to swaps the button list for the instructions panel; Back swaps them back.
                buttonsMenu.setVisibility(View.GONE);
                instrMenu.setVisibility(View.VISIBLE);
            }
        });

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonsMenu.setVisibility(View.VISIBLE);
                instrMenu.setVisibility(View.GONE);
            }
        });

        final Button soundButton = (Button) findViewById(R.id.soundButton);
        // The label is the game_sound format filled with the on or off string that matches the
        // loaded preference.
        if (soundOn) { soundButton.setText(getString(R.string.game_sound, getString(R.string.on))); } else { soundButton.setText(getString(R.string.game_sound, getString(R.string.off))); }
        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips the flag, persists it, relabels the button and tells the running
                // page directly, so no reload is needed. A storage failure is only logged; the
                // in-memory flag and the page still change.
                soundOn = !soundOn;
                if (soundOn) {
                    try {
                        storage.update("fb-sound-on", "true");
                    } catch (Exception ex) {
                        Logger.getInstance().error(TAG, ex.getMessage());
                    }
                    soundButton.setText(GameCrossWalkActivity.this.getString(R.string.game_sound, GameCrossWalkActivity.this.getString(R.string.on)));
                    webView.load("javascript:bt.cocos2DManager.setSoundEnabled(true)", null);
                } else {
                    try {
                        storage.update("fb-sound-on", "false");
                    } catch (Exception ex) {
                        Logger.getInstance().error(TAG, ex.getMessage());
                    }
                    soundButton.setText(GameCrossWalkActivity.this.getString(R.string.game_sound, GameCrossWalkActivity.this.getString(R.string.off)));
                    webView.load("javascript:bt.cocos2DManager.setSoundEnabled(false)", null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed from the web view when the activity is destroyed.
        webView.removeAllViews();
    }

    /**
     * The runnable posts to the UI thread, so this can be called from any thread; isPaused changes
     * only when the runnable runs.
     */
    public void showPauseMenu() {
        runOnUiThread(new Runnable() {
            public void run() {
                pauseMenu.setVisibility(View.VISIBLE);
                isPaused = true;
            }
        });
    }

    public void hidePauseMenu() {
        runOnUiThread(new Runnable() {
            public void run() {
                pauseMenu.setVisibility(View.GONE);
                isPaused = false;
            }
        });
    }

    /**
     * The flag is set at once, but the script call is posted to the UI thread. Called from onPause
     * and from doneLoading.
     */
    public void pauseGame() {
        isPaused = true;
        hideLoader();
        runOnUiThread(new Runnable() {
            public void run() {
                webView.load("javascript:cc.Director.getInstance().getRunningScene().pauseGame()", null);
            }
        });
    }

    /**
     * Unlike pauseGame, this loads the script directly, so it must run on the UI thread, as it
     * does from the Resume button.
     */
    public void resumeGame() {
        isPaused = false;
        webView.load("javascript:cc.Director.getInstance().getRunningScene().unpauseGame()", null);
    }

    /**
     * Resets the loaded flag and shows the loading image and text, with the text using the app's
     * regular font.
     */
    private void showPreLoader() {
        doneLoading = false;
        ImageView loaderImage = (ImageView) findViewById(R.id.image_game_loading);
        loaderImage.setVisibility(View.VISIBLE);
        TextView loaderText = (TextView) findViewById(R.id.text_game_loading);
        loaderText.setTypeface(BaseActivity.NEOSANS_STD_REGULAR);
        loaderText.setVisibility(View.VISIBLE);
    }

    /**
     * If a pause happened while the page was loading (for example onPause ran before this), the
     * just-started game is paused and the menu shown as soon as it appears.
     */
    public void doneLoading() {
        doneLoading = true;
        showGameView();
        if (isPaused) {
            pauseGame();
            showPauseMenu();
        }
    }

    /**
     * Views are looked up by id inside the runnable; the loading image and text are removed once
     * the game view is shown.
     */
    public void showGameView() {

        runOnUiThread(new Runnable() {
            public void run() {
                hideLoader();
                findViewById(R.id.xwalkWebView).setVisibility(View.VISIBLE);
                findViewById(R.id.image_game_loading).setVisibility(View.GONE);
                findViewById(R.id.text_game_loading).setVisibility(View.GONE);
            }
        });
    }

    /**
     * CLEAR_TOP returns to an existing MainActivity. The extra selects menu option 0 after a
     * training game and 1 otherwise, the same values GameResultActivity uses.
     */
    public void exitGame() {
        Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (GameCurrent.getInstance().isTraining())
            intent.putExtra("main_menu_option", 0);
        else
            intent.putExtra("main_menu_option", 1);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause of the activity pauses the game, and isPaused stays set, so the pause menu
        // appears on return.
        pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(
                                                                      View.SYSTEM_UI_FLAG_FULLSCREEN
                                                                      );
        // After a return, a loaded game is shown again, and because onPause set isPaused the pause
        // menu covers it until Resume is tapped.
        if (doneLoading) {
            showGameView();
        }
        if (isPaused) {
            showPauseMenu();
        }
    }
}
