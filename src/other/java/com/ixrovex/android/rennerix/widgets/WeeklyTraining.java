package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.performance.DailyStatus;

/**
 * Compound view showing seven day hexagons for the last week of training.
 */
public class WeeklyTraining extends RelativeLayout {
	private ImageView[] dayImages;

	public WeeklyTraining(Context context) {
		super(context);
		initializeViews(context);
	}

	public WeeklyTraining(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public WeeklyTraining(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	/**
	 * Inflates the views in the layout.
	 * 
	 * @param context
	 *            the current context for the view.
	 */
	private void initializeViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.weekly_training, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must provide exactly seven day images, matching the seven entries setInfo
		// reads.
		dayImages = new ImageView[7];
		dayImages[0] = (ImageView) this.findViewById(R.id.day1);
		dayImages[1] = (ImageView) this.findViewById(R.id.day2);
		dayImages[2] = (ImageView) this.findViewById(R.id.day3);
		dayImages[3] = (ImageView) this.findViewById(R.id.day4);
		dayImages[4] = (ImageView) this.findViewById(R.id.day5);
		dayImages[5] = (ImageView) this.findViewById(R.id.day6);
		dayImages[6] = (ImageView) this.findViewById(R.id.day7);

	}

	/**
	 * Expects at least seven non-null entries; element i fills slot i, so order in the array
	 * decides left-to-right order.
	 */
	public void setInfo(DailyStatus[] last7Days) {
		// show images that are relevant
		for (int i = 0; i < dayImages.length; i++) {
			DailyStatus dayStatus = last7Days[i];
			ImageView img = dayImages[i];

			// trained
			if (dayStatus.isTrained()) {
				// set image as it should be if training completed
				img.setImageResource(R.drawable.days_trained_hex_complete);
			}
			// current day
			else if (dayStatus.isToday()) {
				// set image as it should be if current day
				img.setImageResource(R.drawable.days_trained_hex_current);
			} else {
				// set image as it should be if not trained
				img.setImageResource(R.drawable.days_trained_hex);
			}
		}
	}

}
