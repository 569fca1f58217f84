/*
 * Compound view that inflates a circular progress layout into itself and shows one game area's
 * name, percentage and tinted progress ring, or an overall total. setInfo picks the area's colour
 * and ring drawable, then animates the ring from 0 up to the given value.
 */
package com.ixrovex.android.rennerix.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.game.GameArea;

public class PerformanceCircle extends RelativeLayout {
    private TextView areaProgress;
    private TextView areaTitle;
    private ProgressBar progressSlider;

    public PerformanceCircle(Context context) {
        super(context);
        initializeViews(context);
    }

    public PerformanceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public PerformanceCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);

    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's children are added to this view itself, since it is passed as the parent.
        inflater.inflate(R.layout.performance_circle, this);
    }

    /**
     * Looks up the child views once inflation is finished
     */
    @Override
    protected void onFinishInflate() {
        // The framework calls this only when the view is itself inflated from a layout, so an
        // instance made with new keeps these fields null and setInfo depends on the view coming
        // from XML.
        super.onFinishInflate();

        this.areaProgress = (TextView) findViewById(R.id.areaProgress);
        this.areaTitle = (TextView) findViewById(R.id.areaTitle);
        this.progressSlider = (ProgressBar) findViewById(R.id.progressSlider);
    }

    public void setInfo(int area, int value) {
        // Indexed by area number, so its order has to line up with the area numbers passed to
        // getGameArea.
        final int circleView[] =
                {
                        R.drawable.customcircularprogressfocus,
                        R.drawable.customcircularprogresslogic,
                        R.drawable.customcircularprogressmemory,
                        R.drawable.customcircularprogressvisual,
                        R.drawable.customcircularprogressspeed,
                        R.drawable.customcircularprogresslanguage
                };
        // Any area number from GameArea.values().length upward shows the overall total instead;
        // that branch leaves the text colours as they were.
        if (area < GameArea.values().length) {
            GameArea gameArea = null;
            try {
                gameArea = GameArea.getGameArea(area);
            } catch (Exception ex) {
            }

            int color = gameArea.getColor();
            this.areaTitle.setText(gameArea.displayString());
            this.areaTitle.setTextColor(color);
            this.progressSlider.setProgressDrawable(getResources().getDrawable(
                    circleView[area]));
            this.areaProgress.setTextColor(color);
            // A value of 80 is shown as 80%.
            this.areaProgress.setText(String.format("%d%%", value));
        } else {
            this.areaTitle.setText(FitBrainsApplication.getContext().getString(R.string.label_track_overall).toUpperCase());
            this.progressSlider.setProgressDrawable(getResources().getDrawable(
                    R.drawable.customcircularprogresstotal));
            this.areaProgress.setText(String.format("%d%%", value));
        }

        ObjectAnimator animation = ObjectAnimator.ofInt(this.progressSlider, "progress", 0, value);
        // Thirty milliseconds per unit: a value of 80 animates over 2400 ms, and 0 gives no
        // animation time.
        animation.setDuration(value * 30);
        animation.start();
    }
}
