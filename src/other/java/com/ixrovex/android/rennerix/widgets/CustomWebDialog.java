/*
 * Singleton that shows HTML popups in a WebView inside an alert dialog: a ribbon on demand, and
 * once per instance either a what's-new page after an app version change or a promotion for
 * guest-access users. The HTML strings are public fields filled in from outside before the show
 * methods are called. Page scripts reach a WebPopupInterface under the name Android, and
 * goToUpgrade closes the current dialog and moves the main activity's pager to page 3.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.activities.MainActivity;
import com.ixrovex.android.rennerix.browser.WebPopupInterface;

public class CustomWebDialog {

    /**
     * Set on the first showCustomDialog call even when nothing ends up shown, so every later call
     * only dismisses the current dialog.
     */
    public boolean hasShown = false;
    public String ribbonContent;
    public String whatsNewHTML;
    public String promoHTML;
    private static final String SAVED_APP_VERSION = "saved_app_version_string";
    /**
     * The most recent dialog from either show method; goToUpgrade and repeat showCustomDialog
     * calls dismiss it.
     */
    private AlertDialog alert;
    private WebPopupInterface jsHandler;
    private MainActivity mActivity;

    private static final CustomWebDialog instance = new CustomWebDialog();

    public static CustomWebDialog getInstance() {
        return instance;
    }

    private CustomWebDialog() {
    }

    public void showRibbonDialog(Activity activity) {
        if (ribbonContent != null) {
            // The cast throws ClassCastException unless the caller is a MainActivity, whose pager
            // goToUpgrade needs.
            this.mActivity = (MainActivity) activity;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.custom_webdialog, null);
            builder.setView(dialoglayout);

            WebView webView = (WebView) dialoglayout.findViewById(R.id.webview);
            this.jsHandler = new WebPopupInterface(this);
            // JavaScript is enabled and the handler is exposed under the global name Android, so
            // scripts in the HTML can call its exposed methods.
            webView.addJavascriptInterface(jsHandler, "Android");
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadDataWithBaseURL("garbage://ignored", ribbonContent, "text/html", "utf-8", "");

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            this.alert = builder.create();
            alert.show();
        }
    }

    public void showCustomDialog(Activity activity) {
        this.mActivity = (MainActivity) activity;
        if (hasShown) {
            hasShown = true;
            if (alert != null)
                alert.dismiss();
        } else {
            hasShown = true;
            String dialogContent = null;
            // What's new wins over the promotion; isUpdate runs only when whatsNewHTML is set, so
            // otherwise the stored version is left untouched.
            if (whatsNewHTML != null && isUpdate(activity)) {
                dialogContent = whatsNewHTML;
            } else if (promoHTML != null && FitBrainsApplication.getUser().getProfile().getSubscription().isGuestAccess()) {
                dialogContent = promoHTML;
            }

            if (dialogContent != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialoglayout = inflater.inflate(R.layout.custom_webdialog, null);
                builder.setView(dialoglayout);

                WebView webView = (WebView) dialoglayout.findViewById(R.id.webview);
                this.jsHandler = new WebPopupInterface(this);
                webView.addJavascriptInterface(jsHandler, "Android");
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL("garbage://ignored", dialogContent, "text/html", "utf-8", "");

                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                this.alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Compares the installed versionName with the one saved in default shared preferences and
     * records the current one. Example: saved 4.0.1 with 4.0.2 installed saves 4.0.2 and returns
     * true, and a second call then returns false. With nothing saved yet it also saves and returns
     * true; a failed package lookup returns false without writing.
     */
    private boolean isUpdate(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        String currentVer;
        try {
            currentVer = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return false;
        }

        if (!prefs.contains(SAVED_APP_VERSION)) {
            // commit writes synchronously, so the version is stored before the method returns.
            prefs.edit().putString(SAVED_APP_VERSION, currentVer).commit();
        } else {
            String recordedVer = prefs.getString(SAVED_APP_VERSION, null);

            if (recordedVer.equals(currentVer)) {
                return false;
            } else {
                prefs.edit().putString(SAVED_APP_VERSION, currentVer).commit();
            }
        }

        return true;
    }

    public void goToUpgrade() {
        if (alert != null)
            alert.dismiss();
        if (mActivity != null) {
            // The page switch is posted on the pager to run 200 ms later rather than done at once.
            mActivity.viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.viewPager.setCurrentItem(3);
                }
            }, 200);
        }
    }
}
