/*
 * Plays a game as a web page in a WebView. onCreate reads the stored sound setting, builds a
 * signed URL from the current game, screen size, user, timestamp, language and sound flag, loads
 * it, and wires up the native pause menu. The page is controlled through javascript: URLs for
 * pausing, unpausing and sound, and a bridge object is exposed to it under the name Android. The
 * isPaused flag ties these together: it blocks touches on the page, is set when the activity
 * pauses, and makes onResume and doneLoading show the pause menu again.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.browser.WebAppInterface;
import com.ixrovex.android.rennerix.browser.WebViewClientImpl;
import com.ixrovex.android.rennerix.dialogs.DialogManager;
import com.ixrovex.android.rennerix.model.game.Game;
import com.ixrovex.android.rennerix.model.game.GameCurrent;
import com.ixrovex.android.rennerix.model.message.AppMessage;
import com.ixrovex.android.rennerix.model.user.ApiAccess;
import com.ixrovex.android.rennerix.persistence.Storage;
import com.ixrovex.android.rennerix.persistence.StorageFactory;
import com.ixrovex.android.rennerix.util.DateTimeHelper;
import com.ixrovex.android.rennerix.util.Hasher;
import com.ixrovex.android.rennerix.util.Logger;

import java.util.Locale;

public class GameActivity extends BaseActivity {
    // Variables
    private String gameName;
    /**
     * The level of the current game as text, used as the URL segment after the name.
     */
    private String gameLevel;
    private Storage storage;
    /**
     * Defaults to on and stays on if reading the stored setting fails.
     */
    private boolean soundOn = true;
    /**
     * The touch listener returns this value, so while it is true the page receives no touches.
     */
    private boolean isPaused = false;

    private WebView webView;
    private WebAppInterface jsHandler;
    private RelativeLayout pauseMenu;

    private LinearLayout buttonsMenu;
    private LinearLayout instrMenu;

    /**
     * Set by doneLoading; onResume uses it to show the game view again rather than the loader.
     */
    private boolean doneLoading;

    // Constants
    private static final String TAG = GameActivity.class.getSimpleName();

    public void onBackPressed() {
        // Back leaves through exitGame instead of just finishing this activity.
        exitGame();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The loader appears on every start; showGameView or pauseGame hides it again.
        showLoader();
    }

    // ----------------------------------------------------------------------
    // Lifecycle
    // ----------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        soundOn = true;
        try {
            // Any failure here is logged, and the sound setting keeps its default of on.
            storage = StorageFactory.getStorage("fb-shared-preferences");

            if (storage.isExist("fb-sound-on")) {
                soundOn = Boolean.parseBoolean(storage.retrieveAsString("fb-sound-on"));
            }
            else {
                // On the first run, "true" is written so the sound button can update the key
                // later.
                storage.add("fb-sound-on", "true");
            }
        } catch (Exception ex) {
            Logger.getInstance().error(TAG, ex.getMessage());
        }

        // Phones are held in portrait; other devices are locked to whatever orientation they are
        // in.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        setContentView(R.layout.activity_game);

        // A game must already be set on GameCurrent before this activity starts.
        final Game gm = GameCurrent.getInstance().getGame();

        gameName = gm.getGamePathName();
        gameLevel = GameCurrent.getInstance().getGameLevel().toString();

        showPreLoader();

        webView = (WebView) findViewById(R.id.webView1);
        // The page stays hidden until showGameView makes it visible.
        webView.setVisibility(View.INVISIBLE);

        WebViewClientImpl webViewClient = new WebViewClientImpl(this);
        webView.setWebViewClient(webViewClient);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so touches do not reach the page while the
                // game is paused.
                return isPaused;
            }
        });

        //Set WebSettings
        WebSettings ws = webView.getSettings();
        ws.setLoadsImagesAutomatically(true);
        ws.setJavaScriptEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath("data/data/com.fitbrains/databases");
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath("");
        ws.setAppCacheMaxSize(5 * 1024 * 1024);
        // A cached copy is used when there is one, and the network only when there is none.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setSupportZoom(false);
        // A marker is added to the default user agent string.
        ws.setUserAgentString(ws.getUserAgentString() + " (FB Android ClientApp)");

        ws.setBuiltInZoomControls(false);
        ws.setSavePassword(false);

        ws.setUseWideViewPort(false);
        ws.setSupportMultipleWindows(false);
        ws.setSupportZoom(false);
        ws.setSaveFormData(false);
        ws.setSavePassword(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        webView.requestFocus(View.FOCUS_DOWN);

        jsHandler = new WebAppInterface(this);

        // The page can call the handler's exposed methods on the global object named Android.
        webView.addJavascriptInterface(jsHandler, "Android");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The later call takes effect, so KitKat and newer use hardware layers and older
            // versions use software.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Remote inspection of the page is turned on only in debuggable builds.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The screen size in pixels is passed to the page as its width and height.
        int width  = metrics.widthPixels;
        int height = metrics.heightPixels;

        try {
            long timestamp = DateTimeHelper.getCurrentTimestamp();
            // The signature is the hash of the API key followed by the timestamp; the same
            // timestamp is sent as ts_utc.
            String hashedKey = Hasher.MD5(ApiAccess.getInstance().getApiKey() + timestamp);

            StringBuilder urlGameBuilder = new StringBuilder();
            // The resulting path is play/<gameName>/<gameLevel>, followed by the query parameters
            // appended below.
            urlGameBuilder.append("https://game-api.example/")
                    .append("play/")
                    .append(gameName)
                    .append("/")
                    .append(gameLevel)
                    .append("?width=").append(width)
                    .append("&height=").append(height)
                    .append("&user_id=").append(ApiAccess.getInstance().getUserId())
                    .append("&ts_utc=").append(timestamp)
                    .append("&sig=").append(hashedKey);

            // The language is added only when the default locale has a non-blank language code.
            if(Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().trim().length() > 0) {
                urlGameBuilder.append("&lang=" + Locale.getDefault().getLanguage());
            }
            // The page starts with sound matching the stored setting.
            if (!soundOn) {
                urlGameBuilder.append("&soundEnabled=false");
            }
            else {
                urlGameBuilder.append("&soundEnabled=true");
            }

            webView.loadUrl(urlGameBuilder.toString());
        }
        catch (Exception e) {
            // Any exception while building or loading the URL shows an error dialog built from
            // message code 50.
            DialogManager.displayDialogError(GameActivity.this, new AppMessage(50));
        }

        pauseMenu = (RelativeLayout) findViewById(R.id.pauseMenu);
        buttonsMenu = (LinearLayout) findViewById(R.id.buttonsMenu);
        instrMenu = (LinearLayout) findViewById(R.id.instrMenu);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(gm.getDisplayName());

        TextView instText = (TextView) findViewById(R.id.instText);
        // The instructions and the description are separated by a blank line.
        instText.setText(gm.getInstructions() + "\n\n" + gm.getDescription());

        RelativeLayout colorbar = (RelativeLayout) findViewById(R.id.colorbar);
        colorbar.setBackgroundColor(gm.getArea().getColor());

        Button resumeButton;
        resumeButton = (Button) findViewById(R.id.resumeButton);

        resumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the native menu and tells the page to unpause.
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
                // How-to and Back switch the pause menu between its button list and the
                // instructions.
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
        // The label shows the current state when the activity opens.
        if (soundOn) {
            soundButton.setText(getString(R.string.game_sound, getString(R.string.on)));
        } else {
            soundButton.setText(getString(R.string.game_sound, getString(R.string.off)));
        }
        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press flips the setting, stores it, updates the label and tells the running
                // page.
                soundOn = !soundOn;
                if (soundOn) {
                    try {
                        storage.update("fb-sound-on", "true");
                    } catch (Exception ex) {
                        Logger.getInstance().error(TAG, ex.getMessage());
                    }
                    soundButton.setText(getString(R.string.game_sound, getString(R.string.on)));
                    webView.loadUrl("javascript:bt.cocos2DManager.setSoundEnabled(true)");
                }
                else {
                    try {
                        storage.update("fb-sound-on", "false");
                    } catch (Exception ex) {
                        Logger.getInstance().error(TAG, ex.getMessage());
                    }
                    soundButton.setText(getString(R.string.game_sound, getString(R.string.off)));
                    webView.loadUrl("javascript:bt.cocos2DManager.setSoundEnabled(false)");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view's children are removed before the WebView itself is destroyed.
        webView.removeAllViews();
        webView.destroy();
    }

    // ----------------------------------------------------------------------
    // Menu
    // ----------------------------------------------------------------------
    public void showPauseMenu() {
        // Runs on the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseMenu.setVisibility(View.VISIBLE);
                isPaused = true;
            }
        });
    }

    public void hidePauseMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseMenu.setVisibility(View.GONE);
                isPaused = false;
            }
        });
    }

    public void pauseGame() {
        // The flag is set at once on the calling thread, while the page call is posted to the UI
        // thread; this method does not show the menu.
        isPaused = true;

        hideLoader();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:cc.Director.getInstance().getRunningScene().pauseGame()");
            }
        });
    }

    public void resumeGame() {
        // Called from the Resume click on the UI thread, so the page is called directly.
        isPaused = false;
        webView.loadUrl("javascript:cc.Director.getInstance().getRunningScene().unpauseGame()");
    }

    /**
     * Shows the loading image and text while the game page loads.
     */
    private void showPreLoader() {
        doneLoading = false;

        ImageView loaderImage = (ImageView) findViewById(R.id.image_game_loading);
        loaderImage.setVisibility(View.VISIBLE);

        TextView loaderText = (TextView) findViewById(R.id.text_game_loading);
        loaderText.setTypeface(NEOSANS_STD_REGULAR);
        loaderText.setVisibility(View.VISIBLE);
    }

    /**
     * Marks loading as finished and shows the page.
     */
    public void doneLoading() {
        doneLoading = true;

        showGameView();

        // If a pause happened while the page was still loading, the page is paused again now that
        // it has loaded, and the menu is shown.
        if (isPaused) {
            pauseGame();
            showPauseMenu();
        }
    }

    public void showGameView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoader();

                findViewById(R.id.webView1).setVisibility(View.VISIBLE);
                findViewById(R.id.image_game_loading).setVisibility(View.GONE);
                findViewById(R.id.text_game_loading).setVisibility(View.GONE);
            }
        });
    }

    // ----------------------------------------------------------------------
    // Game
    // ----------------------------------------------------------------------
    public void exitGame() {
        // Returns to the main activity, clearing the activities above it in the stack.
        Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flags);

        if (GameCurrent.getInstance().isTraining()) {
            // Option 0 is sent for training and option 1 otherwise.
            intent.putExtra("main_menu_option", 0);
        } else {
            intent.putExtra("main_menu_option", 1);
        }

        startActivity(intent);
        finish();
    }

    // ----------------------------------------------------------------------
    // Activity Lifecycle
    // ----------------------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground always pauses the page, so the menu appears again in onResume.
        pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a restart, this hides the loader that onStart showed and shows the page, as long
        // as it had already loaded.
        if (doneLoading) {
            showGameView();
        }

        // A game paused by onPause comes back with the pause menu showing.
        if (isPaused) {
            showPauseMenu();
        }
    }
}
