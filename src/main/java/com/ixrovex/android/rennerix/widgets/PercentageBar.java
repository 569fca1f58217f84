/*
 * Draws a horizontal bar whose foreground width is a share of the background width, with a color
 * that steps from red to yellow to green as the share rises. setPercentage stores the value and
 * recolors the foreground at once. The width is applied later, in onMeasure, from the background's
 * measured width. The foreground and background fields are assigned by PercentageBar_ after it
 * inflates the layout, so setPercentage and onMeasure expect them to be set.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

@EViewGroup(R.layout.percentage_bar)
public class PercentageBar extends RelativeLayout {
	
	@ViewById(R.id.foreground)
	public View foreground;

	@ViewById(R.id.background)
	public RelativeLayout background;
	
	private int percentage = 0;
	private static final int PERCENTAGE_LIMIT_GREEN = 75;
	private static final int PERCENTAGE_LIMIT_YELLOW = 15;
	/**
	 * Starts red; setForegroundColor resets it to red and then moves it up to yellow or green by
	 * threshold.
	 */
	private int barColor = getResources().getColor(R.color.percentage_bar_foreground_red);

	public PercentageBar(Context context) {
		super(context);
	}

	public PercentageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PercentageBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPercentage(final int percentage) {
		this.percentage = percentage;
		setForegroundColor(percentage);

		// The foreground width is recomputed only in onMeasure, not here.
		this.invalidate();
	}

	/**
	 * Checks both thresholds in rising order so the later match wins: 10 stays red, 50 passes the
	 * first check and turns yellow, and 80 passes both and ends green. Values of exactly 15 or 75
	 * take the higher color, and values below 0 or above 100 are not clamped.
	 */
	private void setForegroundColor(final int percentage) {
		barColor = getResources().getColor(R.color.percentage_bar_foreground_red);
		if(percentage >= PERCENTAGE_LIMIT_YELLOW) {
			barColor = getResources().getColor(R.color.percentage_bar_foreground_yellow);
		}
		if(percentage >= PERCENTAGE_LIMIT_GREEN) {
			barColor = getResources().getColor(R.color.percentage_bar_foreground_green);
		}
		foreground.setBackgroundColor(barColor);
	}
	
	/**
	 * Paints the foreground directly without updating barColor, so getBarColor still returns the
	 * last threshold color, and the next setPercentage overwrites this color.
	 */
	public void setBarColor(final int color) {
		foreground.setBackgroundColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This reads the background's width from the previous measure pass, because children are
		// measured only in super.onMeasure below; before the first pass it can be 0, which gives a
		// zero-width foreground.
		final int width = background.getMeasuredWidth();

		final LayoutParams params = (LayoutParams)foreground.getLayoutParams();
		// For example, 40 percent of a 300-pixel background gives (int)(0.4 * 300) = 120 pixels,
		// and the int cast truncates any fraction.
		params.width = (int)(percentage / 100.0f * width);

		foreground.setLayoutParams(params);

		// The layout params are changed before super.onMeasure so that the new width is used when
		// the children are measured in this same pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public int getBarColor() {
		return barColor;
	}
}
