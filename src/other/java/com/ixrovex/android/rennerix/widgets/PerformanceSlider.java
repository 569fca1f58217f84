/*
 * Compound view that inflates a horizontal progress layout into itself and shows one game area's
 * name, a caller-formatted progress label and two bars. setInfo scales the new and old progress
 * against a maximum to 0–100 and animates the primary bar to the new value and the secondary bar
 * to the old one, both from zero at the same time.
 */
package com.ixrovex.android.rennerix.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.game.GameArea;

public class PerformanceSlider extends RelativeLayout {
    private TextView areaProgress;
    private TextView areaTitle;
    private ProgressBar progressSlider;

    public PerformanceSlider(Context context) {
        super(context);
        initializeViews(context);
    }

    public PerformanceSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public PerformanceSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);

    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.performance_slider, this);
    }

    /**
     * Looks up the child views once inflation is finished
     */
    @Override
    protected void onFinishInflate() {
        // Reached only when this view is itself inflated from a layout; the lookups below fill the
        // fields every other method uses.
        super.onFinishInflate();

        this.areaProgress = (TextView) findViewById(R.id.areaProgress);
        this.areaTitle = (TextView) findViewById(R.id.areaTitle);
        this.progressSlider = (ProgressBar) findViewById(R.id.progressSlider);
    }

    /**
     * setInfo later sets the progress text to the area colour, so call this after setInfo for the
     * override to last.
     */
    public void setTextColor(int color){
        this.areaTitle.setTextColor(color);
        this.areaProgress.setTextColor(color);
    }

    /**
     * area has to be a valid index into both GameArea and sliderView; unlike PerformanceCircle
     * there is no overall fallback.
     */
    public void setInfo(int area, int oldProgress, int newProgress, int maxProgress, String areaProgress) {
        final int sliderView[] =
                {
                        R.drawable.customprogressbarfocus,
                        R.drawable.customprogressbarlogic,
                        R.drawable.customprogressbarmemory,
                        R.drawable.customprogressbarvisual,
                        R.drawable.customprogressbarspeed,
                        R.drawable.customprogressbarlanguage
                };

        GameArea gameArea = null;
        try {
            gameArea = GameArea.getGameArea(area);
        } catch (Exception ex) {
        }

        this.areaTitle.setText(gameArea.displayString());
        this.progressSlider.setProgressDrawable(getResources().getDrawable(
                sliderView[area]));
        this.areaProgress.setTextColor(gameArea.getColor());
        this.areaProgress.setText(areaProgress);

        // Float division keeps the fraction: 45 of 60 gives 0.75 rather than the integer result 0.
        float newProgressFraction = (float)newProgress / (float)maxProgress;
        float oldProgressFraction = (float)oldProgress / (float)maxProgress;

        ObjectAnimator newProgressAnimation = ObjectAnimator.ofInt(this.progressSlider, "progress", 0, (int)(100 * newProgressFraction));
        // Duration scales with the fraction, up to 2000 ms for a full bar: 0.75 becomes progress
        // 75 over 1500 ms.
        newProgressAnimation.setDuration((long)(2000 * newProgressFraction));
        newProgressAnimation.start();

        // The old progress drives secondaryProgress, so 30 of 60 draws a secondary bar to 50 over
        // 1000 ms behind the new one.
        ObjectAnimator oldProgressAnimation = ObjectAnimator.ofInt(this.progressSlider, "secondaryProgress", 0, (int)(100 * oldProgressFraction));
        oldProgressAnimation.setDuration((long)(2000 * oldProgressFraction));
        oldProgressAnimation.start();
    }
}
