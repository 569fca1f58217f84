// Stand-in for the game engine (org.andengine, GLES2 branch): the update loop. Once started it
// steps the scene on the main looper every frame by the time that passed on the host's clock
// (SystemClock.uptimeMillis, which Robolectric's looper advances), after running the runnables
// queued for the update thread, and then redraws its view.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    private static final long FRAME_MILLIS = 16;

    private final Camera mCamera;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<>();
    private Scene mScene;
    private View mView;
    private boolean mRunning;
    private long mLastTickMillis;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            onUpdate((now - mLastTickMillis) / 1000f);
            mLastTickMillis = now;
            mHandler.postDelayed(this, FRAME_MILLIS);
        }
    };

    public Engine(Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public Scene getScene() {
        return mScene;
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public void setView(View pView) {
        mView = pView;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTickMillis = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, FRAME_MILLIS);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Queues the runnable for the start of the next update, outside the scene's iteration.
     */
    public void runOnUpdateThread(Runnable pRunnable) {
        // This list is not synchronised, unlike the engine's queue, so call this only on the main
        // thread.
        mUpdateThreadRunnables.add(pRunnable);
    }

    public void onUpdate(float pSecondsElapsed) {
        List<Runnable> runnables = new ArrayList<>(mUpdateThreadRunnables);
        mUpdateThreadRunnables.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
        if (mView != null) {
            mView.invalidate();
        }
    }

    /**
     * Hands a touch, in scene coordinates, to the scene.
     */
    public boolean onTouchEvent(TouchEvent pTouchEvent) {
        return mScene != null && mScene.onSceneTouchEvent(pTouchEvent);
    }
}
