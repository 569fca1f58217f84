/*
 * Keeps the running application object in a static field when it is created, so getContext can
 * give out the application context to code without a Context.
 */
package com.ixrovex.android.rennerix;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.googlecode.androidannotations.annotations.EApplication;

@EApplication
public class RennerixApp extends Application {
    private final static String TAG = RennerixApp.class.getSimpleName();

    private static RennerixApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "RennerixApp.onCreate was called");
        RennerixApp.instance = this;
    }

    /**
     * Valid only after onCreate has stored the instance; before that, instance is null and this
     * call throws.
     */
    public static Context getContext() {
        return RennerixApp.instance.getApplicationContext();
    }
}
