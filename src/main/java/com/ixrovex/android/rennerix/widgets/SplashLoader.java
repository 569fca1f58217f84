/*
 * Shows a progress track in which a fill image grows from the left and a circle marker sits at the
 * fill's end, both placed by percentage. setPercentage and onMeasure both run calculateSizes,
 * which reads the children's measured widths and rewrites the fill width and the circle box's left
 * margin. Until imgEmpty has been measured, calculateSizes does nothing.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

@EViewGroup(R.layout.loader_widget)
public class SplashLoader extends RelativeLayout {

	@ViewById(R.id.imgCircle)
	public ImageView imgCircle;
	
	@ViewById(R.id.imgFull)
	public ImageView imgFull;
	
	@ViewById(R.id.circleBox)
	public RelativeLayout circleBox;
	
	@ViewById(R.id.imgEmpty)
	public View imgEmpty;
	
	private int percentage = 0;

	public SplashLoader(Context context) {
		super(context);
	}

	public SplashLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashLoader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPercentage(final int percentage) {
		this.percentage = percentage;
		calculateSizes();

		this.invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		calculateSizes();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * The circle's centre travels along the track width minus one circle width, offset by half a
	 * circle. For example, with a track of 200, a circle of 40 and 50 percent, endPosition is
	 * (int)(0.5 * 160) + 20 = 100, so the fill is 100 wide and the box margin is 80, which centres
	 * the circle at 100.
	 */
	private void calculateSizes() {
		final int widthEmpty = imgEmpty.getMeasuredWidth();
		final int widthCircle = imgCircle.getMeasuredWidth();
		if(widthEmpty != 0) {
			LayoutParams params = (LayoutParams)imgFull.getLayoutParams();
			int endPosition = (int)(percentage / 100.0f * (widthEmpty - widthCircle)) + (widthCircle/2);
			params.width = endPosition;
			
			// A fill no wider than half the circle is collapsed to 0. At 0 percent, endPosition is
			// 20 in the example above, so the fill becomes 0 while the margin stays 0.
			if(params.width <= (widthCircle / 2)) {
				params.width = 0;
			}
			
			imgFull.setLayoutParams(params);

			params = (LayoutParams)circleBox.getLayoutParams();
			params.setMargins(endPosition - (widthCircle / 2), 0, 0, 0);
			circleBox.setLayoutParams(params);
		}
	}
}
