/*
 * WebViewClient for the game pages that serves game scripts, images, fonts, sounds, parameters and
 * data from the app's bundled assets instead of the server, and hands every link navigation to an
 * external app. shouldInterceptRequest maps each URL under the server base to an asset path
 * through an ordered if-else chain and calls loadFromAssets, which opens the asset and wraps its
 * stream. A null return lets the WebView fetch the URL itself.
 */
package com.ixrovex.android.rennerix.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrovex.android.rennerix.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * The embedded webview client
 */
public class WebViewClientImpl extends WebViewClient {
    private static final String TAG = WebViewClientImpl.class.getSimpleName();
    private Activity activity = null;

    public WebViewClientImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every navigation becomes an ACTION_VIEW intent, and returning true stops the WebView from
     * loading the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        // With no explicit component or selector, Android resolves the intent from its action,
        // category and URI alone.
        i.setComponent(null);
        i.setSelector(null);
        activity.startActivity(i);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // The favicon returns before the chain, so it reaches the network without the fetch log
        // line.
        if(url.equals("http://trainer-api.brainapp.example/" + "favicon.ico")) {
            return null;
        }

        WebResourceResponse resourceResponse = null;

        // Uses contains rather than equals, so a URL with a query such as all.min.js?v=2 still
        // maps to the local copy.
        if(url.contains("http://trainer-api.brainapp.example/" + "js/games/src/toplevel/all.min.js")) {
            resourceResponse = loadFromAssets(url, "js/toplevel/all.min.js", "application/javascript", "");
        } else if(url.equals("http://trainer-api.brainapp.example/" + "js/games/src/cocos2d.js")) {
            resourceResponse = loadFromAssets(url, "js/toplevel/cocos2d.js", "application/javascript", "");
        } else if(url.equals("http://trainer-api.brainapp.example/" + "js/games/src/games/common/all.js")) {
            resourceResponse = loadFromAssets(url, "js/toplevel/common_all.js", "application/javascript", "");
        } else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/src/games/") &&
                !url.startsWith("http://trainer-api.brainapp.example/" + "js/games/src/games/common/")) {
            // Load the Gamefile
            String[] temp = url.split("/");
            // Keeps the game folder and file name: .../src/games/match/game.js splits to [...,
            // "match", "game.js"] and becomes js/games/match/game.js. common/ is excluded because
            // its all.js is matched exactly above.
            resourceResponse = loadFromAssets(url, "js/games/" + temp[temp.length - 2] + "/" + temp[temp.length - 1], "application/javascript", "");
        } else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/resources/assets/common/")) {
            String[] temp = url.split("/");
            // Only the last segment is kept, so files nested deeper under common/ are looked up
            // flat in images/common.
            resourceResponse = loadFromAssets(url, "images/common/" + temp[temp.length - 1], "image/png", "");
        } else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/resources/fonts/")) {
            String[] temp = url.split("/");
            resourceResponse = loadFromAssets(url, "fonts/" + temp[temp.length - 1], "", "");
        } else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/resources/sounds/common/")) {
            // Load the shared sound file
            String[] temp = url.split("/");
            // Checked before the general sounds/ prefix, which would also match these URLs but
            // give them a different MIME type.
            resourceResponse = loadFromAssets(url, "sounds/common/" + temp[temp.length - 1], "audio/wav", "");
        } else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/resources/parameters/")) {
            String[] temp = url.split("/");
            resourceResponse = loadFromAssets(url, "parameters/" + temp[temp.length - 1], "application/json", "");
        }  else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/resources/sounds/")) {
            // Load the Gamefiles sound
            String[] temp = url.split("/");
            resourceResponse = loadFromAssets(url, "sounds/" + temp[temp.length - 2] + "/" + temp[temp.length - 1], "application/json", "");
        }  else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/resources/assets/")) {
            // Load the Gamefiles assets
            String[] temp = url.split("/");
            resourceResponse = loadFromAssets(url, "images/" + temp[temp.length - 2] + "/" + temp[temp.length - 1], "image/png", "");
        }  else if(url.startsWith("http://trainer-api.brainapp.example/" + "js/games/resources/data")) {
            // Load the Gamefiles data
            String[] temp = url.split("/");
            // The prefix has no trailing slash, so any path beginning with resources/data matches
            // this branch.
            resourceResponse = loadFromAssets(url, "data/" + temp[temp.length - 2] + "/" + temp[temp.length - 1], "application/json", "");
        } else {
            // Unmatched URLs are only logged; the null result lets the WebView fetch them from the
            // network.
            Logger.getInstance().info(TAG, "Fetch: " + url);
        }

        return resourceResponse;
    }

    /**
     * Opens fileName relative to the assets root and wraps the stream with the given MIME type and
     * encoding; an IOException is logged and null is returned, so that request goes to the network
     * instead.
     */
    private WebResourceResponse loadFromAssets(String url, String fileName, String mimeType, String encoding) {
        WebResourceResponse resourceResponse = null;
        AssetManager assetManager = this.activity.getAssets();
        try {
            Logger.getInstance().info(TAG, "Load Assets from: " + fileName);
            InputStream in = assetManager.open(fileName);
            resourceResponse = new WebResourceResponse(mimeType, encoding, in);
        } catch (IOException imageExcept) {
            Logger.getInstance().error(TAG, "Error loading " + fileName + " from assets: " + imageExcept.getMessage());
        }

        return resourceResponse;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
}
