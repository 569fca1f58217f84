/*
 * Drives the splash screen by posting itself a chain of delayed messages, each carrying a step
 * counter in its Bundle. Each step sets the splash loader's percentage and posts the next count.
 * Once the count passes NUMBER_OF_LOOPS, it opens the main screen or the first-run screen and
 * finishes the splash activity. StopLooping breaks the chain at the next message that arrives.
 */
package com.ixrovex.android.rennerix.utilities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixrovex.android.rennerix.activities.FirstRunActivity_;
import com.ixrovex.android.rennerix.activities.MainActivity_;
import com.ixrovex.android.rennerix.activities.SplashActivity;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoopHandler extends Handler {
    public static final String COUNTER = "counter";
    public static final int COUNTER_MESSAGE = 1;
    public static final long HANDLER_TIMEOUT_PROD = 1000;
    public static final long HANDLER_TIMEOUT_TEST = 200;
    public static final int NUMBER_OF_LOOPS = 2;
    public long handlerTimeout = HANDLER_TIMEOUT_PROD;
    /**
     * Atomic because StopLooping may be called from a different thread than the one running
     * handleMessage.
     */
    private final AtomicBoolean stopLooping = new AtomicBoolean(false);
    private int counter = 0;
    private boolean firstRunScreenShown = true;

    public LoopHandler(SplashActivity activity, boolean firstRunScreenShown) {
        this.activity = activity;
        this.firstRunScreenShown = firstRunScreenShown;
        // Test builds shorten the step delay from 1000 ms to 200 ms.
        if(Config.isTestEnvironment()) {
            this.handlerTimeout = HANDLER_TIMEOUT_TEST;
        }
    }

    private SplashActivity activity;

    /**
     * Takes effect when the next message arrives. That message removes any queued COUNTER_MESSAGE
     * and posts nothing new.
     */
    public void StopLooping() {
        stopLooping.set(true);
    }

    public int getCounter() {
        return counter;
    }

    public boolean isFirstRunScreenShown() {
        return firstRunScreenShown;
    }



    @Override
    public void handleMessage(android.os.Message msg) {

        if (stopLooping.get())
            removeMessages(COUNTER_MESSAGE);
        else {
            Bundle bundle = msg.getData();
            // Messages without the counter key are ignored and end the chain.
            if (bundle.containsKey(COUNTER)) {
                counter = bundle.getInt(COUNTER);
                // Counts 0, 1 and 2 update the loader. Count 3 moves on to the next screen.
                if (counter > NUMBER_OF_LOOPS) {
                    startAppropriateActivity();
                } else {
                    int percentage = calculatePercentage(counter);
                    activity.splashLoader.setPercentage(percentage);
                    counter++;
                    // Posts the next count with a 10 ms delay once the count passes
                    // NUMBER_OF_LOOPS, and with the normal delay otherwise.
                    sendMessageDelayed(createMessage(counter), getTimeout(counter));
                }
            }
        }
    }

    public long getTimeout(int counter) {
        if(counter > NUMBER_OF_LOOPS) return 10;
        return this.handlerTimeout;
    }

    public Message createMessage(int counter) {
        Bundle bundle = new Bundle();
        bundle.putInt(COUNTER, counter);

        Message msg = new Message();
        msg.setData(bundle);
        msg.what = COUNTER_MESSAGE;
        return msg;
    }

    /**
     * Clears SplashActivity's static handler and loading flag before navigating. The main screen
     * opens only when the first-run screen was already shown and at least one user exists.
     * Otherwise the first-run screen opens and is marked as shown.
     */
    private void startAppropriateActivity() {
        SplashActivity.handler = null;
        SplashActivity.loading = false;
        if (firstRunScreenShown == true && activity.userDao.userCount() != 0)
            MainActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        else {
            FirstRunActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            activity.setFirstRunShown();
        }
        activity.finish();
    }

    /**
     * Picks a random value between two fractions of 100. For example, count 0 gives bottom
     * getFraction(-1)=0 and top getFraction(0)=50, so nextInt(50) returns 0..49. Count 1 gives
     * 50..99, and count 2 or more gives 100.
     */
    public int calculatePercentage(int loopNumber) {
        int returnValue;
        if (loopNumber >= NUMBER_OF_LOOPS)
            returnValue = 100;
        else {
            int bottomBorder = getFraction(loopNumber - 1);
            int topBorder = getFraction(loopNumber);
            Random rand = new Random();
            returnValue = rand.nextInt(topBorder - bottomBorder) + bottomBorder;

        }

        return returnValue;
    }

    /**
     * Computes (n+1)/2 as a percent: -1 gives 0, 0 gives 50 and 1 gives 100.
     */
    private int getFraction(int oneBased) {
        return (int) ((((float)(oneBased + 1)) / 2) * 100);
    }
}
