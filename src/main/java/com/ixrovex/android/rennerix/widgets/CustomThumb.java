/*
 * Draws a round slider thumb. It first fills an oval with one color, then draws a ring in a second
 * color just inside that oval, and both steps use the drawable's own Paint.
 */
package com.ixrovex.android.rennerix.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class CustomThumb extends ShapeDrawable {
	private int color;
	private int strokeColor;
	
	 public CustomThumb(OvalShape s, int color, int strokeColor) {
         super(s);
         this.color = color;
         this.strokeColor = strokeColor;

         // The default size is 34 x 34. This applies only when whoever hosts the drawable uses its
         // intrinsic size instead of setting bounds.
         setIntrinsicHeight(34);
         setIntrinsicWidth(34);
         
         getPaint().setStrokeWidth(4);
     }
	 
	 @Override
	 public void draw(Canvas canvas) {
		 Rect r = getBounds();
		 RectF bounds = new RectF(r.left, r.top, r.right, r.bottom);
		 
		 getPaint().setColor(color);
		 getPaint().setStyle(Paint.Style.FILL);
	     canvas.drawOval(bounds, getPaint());
	     
	     // The ring is inset by 2 px, which is half of the 4 px stroke width. A stroke is centered
	     // on its path, so this inset puts the ring's outer edge exactly on the bounds.
	     bounds = new RectF(r.left + 2, r.top + 2, r.right - 2, r.bottom - 2);
	     getPaint().setColor(strokeColor);
		 getPaint().setStyle(Paint.Style.STROKE);
	     canvas.drawOval(bounds, getPaint());
	 }
}
