/*
 * Boots the app once under Robolectric against the local API server on its default port, then
 * prints what the first real screen shows. The launcher intent is resolved to its activity class
 * and built through its full lifecycle. The main looper then runs for five simulated seconds so
 * the splash can start its successor. That successor is built from the intent it started, and its
 * view tree is walked to print each visible, non-empty text.
 */
package com.ixrovex.android.rennerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.RennerixApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test of its own): starts the API stand-in, opens the app
 * through its launcher intent, lets the splash hand over, and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RennerixApiServer.start(RennerixApiServer.DEFAULT_PORT);
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // This is simulated main-looper time, not wall time. If the splash has started nothing by
        // then, getNextStartedActivity yields null and open fails on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Activity screen = open(shadowOf(splash).getNextStartedActivity());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        RennerixApiServer.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name; asSubclass throws if that class is not
        // an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and making it visible, so its
        // views are laid out before printing.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(View view) {
        // Buttons are TextViews too, so their labels are printed. Groups are descended whatever
        // their visibility, but isShown filters out texts under hidden ancestors.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
