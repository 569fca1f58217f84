/*
 * Draws a progress bar as a single rectangle child whose width follows a percentage: the
 * constructor fixes the full width, and setProgress turns a percentage into a width.
 */
package com.ixrovex.android.rennerix.game;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class ProgressBar extends Entity {

	private final Rectangle progressRectangle;
	private final float pixelsPerPercentRatio;

	public ProgressBar(float pX, float pY, float rectangleWidth, float rectangleHeight, VertexBufferObjectManager vertexBufferObjectManager) {
		this.progressRectangle = new Rectangle(pX, pY, rectangleWidth, rectangleHeight, vertexBufferObjectManager);
		// Starts empty: the rectangle is created at full size and narrowed to 0 at once, so
		// nothing shows until setProgress is called.
		this.progressRectangle.setWidth(0);
		this.attachChild(this.progressRectangle);

		// Width of one percent, so on a 300-wide bar setProgress(50) gives 3 × 50 = 150.
		this.pixelsPerPercentRatio = rectangleWidth / 100f;
	}

	public void setProgressColor(Color color) {
		this.progressRectangle.setColor(color);	
	}
	
	public void setProgress(float progressPercents){
		
		// Negative input is clamped to zero width. There is no upper clamp, so 120 gives 1.2 times
		// the constructed width.
		if(progressPercents < 0){
			progressRectangle.setWidth(0);
		} else {
			progressRectangle.setWidth(pixelsPerPercentRatio * progressPercents);
		}
	}
}
