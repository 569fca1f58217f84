/*
 * Draws a circular gauge that counts up to a value. Each frame draws the "empty" bitmap stretched
 * over the canvas, then the counter number and the total, separated by a line. It then clips the
 * "full" bitmap to a pie wedge that starts at the bottom. setFBI sets the target and resets the
 * animation. Each onDraw steps mFbiCounter toward the target with speedUpIncrement, works out the
 * next wedge sweep and invalidates again, until the counter reaches the target. The wedge is drawn
 * with the sweep computed in the previous frame. The context must be an Activity, because the
 * bitmaps are sized from the window's screen width.
 */
package com.ixrovex.android.rennerix.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.utilities.ScalingUtilities;

public class FBIMeter extends View {

	private Context mContext = null;

	private Bitmap mBitmap; 
	private Bitmap mBitmapBG; 
	private Path mClippingPath; 
	/**
	 * The target wedge sweep in degrees, from 0 to 360, set through setClipping.
	 */
	float mAngle; 
	/**
	 * The sweep actually drawn, which grows from 0 toward mAngle as the counter rises.
	 */
	float mAngleCount; 

	private float mPivotX; 
	private float mPivotY;
	private int mImageWidth;
	private int mImageHeight;
	
	private String text1="0";
	private String maxValueText="0";
	
	
	/**
	 * The number shown while animating. It never passes mFbiValue.
	 */
	private int mFbiCounter=0;
	/**
	 * If setFBI has not been called, the counter still runs up to 1200, but the wedge stays at 0
	 * degrees because mAngle is 0.
	 */
	private int mFbiValue=1200;
	


	public FBIMeter(Context context) {
		super(context);
		this.mContext=context;
		initilizeImage();
	}
	
	public FBIMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initilizeImage();
	}
	
	public FBIMeter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        initilizeImage();
    }
	

	private void initilizeImage() { 
		
		// Forces software rendering for this view, because onDraw clips the canvas to a path that
		// is not a rectangle.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		mClippingPath = new Path(); 


		// Both sides are a number of screen grid units: 25 on phones, 30 on tablets and 15 on a
		// "Nexus 7" that is not flagged as a tablet. For example, a 1080 px wide phone has a unit
		// of 33 (from 1080/32 in integer division), so the images are 825 px.
		int imgMultiplier=25;
		
		boolean isTablet= getResources().getBoolean(R.bool.isTablet);
		
		if(isTablet){			
			imgMultiplier=30;
		}else{	
			if (Build.MODEL.equals("Nexus 7")){
				imgMultiplier=15;
			}
		}
		
		mImageWidth =(int) ( getScreenGridUnit()*imgMultiplier);
		mImageHeight =(int) (getScreenGridUnit()*imgMultiplier);
		
		// Each image is decoded toward the target size and then scaled to fit it, and the
		// intermediate bitmap is recycled. mBitmap holds the filled artwork and mBitmapBG holds
		// the empty artwork.
		Bitmap unscaledBitmap = ScalingUtilities.decodeResource(getResources(), R.drawable.fbi_meter_full, mImageWidth, mImageHeight, ScalingUtilities.ScalingLogic.FIT);
		Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, mImageWidth, mImageHeight, ScalingUtilities.ScalingLogic.FIT);
		unscaledBitmap.recycle();
		mBitmap = scaledBitmap;
		
		unscaledBitmap = ScalingUtilities.decodeResource(getResources(), R.drawable.fbi_meter_empty, mImageWidth, mImageHeight, ScalingUtilities.ScalingLogic.FIT);
		scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, mImageWidth, mImageHeight, ScalingUtilities.ScalingLogic.FIT);
		unscaledBitmap.recycle();
		mBitmapBG = scaledBitmap;
	} 


    /**
     * The value is truncated to an int and becomes the counting target. The total is shown rounded
     * to a whole number. The percent then becomes the wedge sweep: value 600 with maxValue 1200
     * gives 50, which gives a 180° sweep.
     */
    public void setFBI(float value,float maxValue) { 
    	
    	maxValueText= String.format("%.0f", maxValue);
    	
    	mFbiValue =(int)value;
    	mFbiCounter=0;
    	mAngleCount=0f;
 		float degrees=(value/maxValue)*100f;
 		
 		setClipping(degrees);
     } 

	public void setClipping(float progress) { 
		// Converts a percentage to degrees, so 100 gives a full 360° circle. invalidate schedules
		// the redraw.
		mAngle = (360f * progress) / 100.0f; 

		invalidate(); 
	} 

	@Override 
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 

		// These are the top-left corner of an image-sized square centered on the canvas. Only the
		// wedge oval uses them, since both bitmaps are stretched to the whole canvas.
		mPivotX = (canvas.getWidth() / 2) - (mImageWidth / 2); 
		mPivotY = (canvas.getHeight() / 2) - (mImageHeight / 2); 

		/* 
		 * The thing here is that it draws a background bitmap, then the 
		 * foreground bitmap in the clipping region 
		 */ 
		Paint p = new Paint();
		p.setFilterBitmap(true);
		p.setDither(true);

		

		
		
		canvas.drawBitmap(mBitmapBG, new Rect(0,0, mBitmapBG.getWidth(), mBitmapBG.getHeight()), new Rect(0,0, canvas.getWidth(), canvas.getHeight()), p);
		
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/NeoSansStd-Regular.ttf");
		Typeface tf2 = Typeface.createFromAsset(mContext.getAssets(),"fonts/NeoSansStd-Light.ttf");	
		
			
		int fbiValueTextSize=mContext.getResources().getDimensionPixelSize(R.dimen.fbi_meter_value_text_size);
		int fbiTotalTextSize=mContext.getResources().getDimensionPixelSize(R.dimen.fbi_meter_total_text_size);
		
		if (Build.MODEL.equals("Nexus 7")){
			fbiValueTextSize=80;
			fbiTotalTextSize=60;
		}
		
		// A target of four or more digits draws the counter at the smaller total text size.
		if(mFbiValue>999){
			fbiValueTextSize=fbiTotalTextSize;
		}
		
		Paint paint = new Paint();
		paint.setColor(mContext.getResources().getColor(R.color.fb_dark_gray_text_color));
		paint.setTypeface(tf);		
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setTextSize(fbiValueTextSize);
		Rect bounds = new Rect();
		String counterText=Integer.toString(mFbiCounter);
		paint.getTextBounds(counterText, 0, counterText.length(), bounds);
		
		// The counter is centered horizontally above the midline. Its baseline sits half its
		// height above center, then moves down by a tenth of the text size.
		canvas.drawText(Integer.toString(mFbiCounter), (canvas.getWidth() /2 ) -(bounds.width() / 2), (canvas.getHeight() /2 ) -(bounds.height() / 2)+(fbiValueTextSize/10), paint);
		
		paint.setTextSize(fbiTotalTextSize);
		paint.getTextBounds(maxValueText, 0, maxValueText.length(), bounds);
		paint.setTypeface(tf2);
		// The total's bounds are measured before the switch to the light typeface. Its baseline
		// sits below the midline, about one and a half text heights down.
		canvas.drawText(maxValueText, (canvas.getWidth() /2 ) -(bounds.width() / 2), (canvas.getHeight() /2 ) +(bounds.height() / 2)+(bounds.height()) -(fbiTotalTextSize/10), paint);
		
		// This is the divider line, exactly on the vertical center and as wide as the measured
		// total text.
		canvas.drawLine((canvas.getWidth() /2 ) -(bounds.width() / 2), (canvas.getHeight() /2 ), (canvas.getWidth() /2 ) +(bounds.width() / 2), (canvas.getHeight() /2 ), paint);
		
		
		// The wedge starts at the oval center, follows an arc from 90°, which is straight down
		// since Android angles run clockwise from 3 o'clock, sweeps mAngleCount degrees clockwise,
		// and closes back at the center.
		mClippingPath.reset(); 
		RectF oval = new RectF(mPivotX, mPivotY, mPivotX + mBitmap.getWidth(), mPivotY + mBitmap.getHeight()); 
		mClippingPath.moveTo(oval.centerX(), oval.centerY()); 
		mClippingPath.addArc(oval, 90, mAngleCount);
		mClippingPath.lineTo(oval.centerX(), oval.centerY()); 
		canvas.clipPath(mClippingPath); 
		canvas.drawBitmap(mBitmap, new Rect(0,0, mBitmap.getWidth(), mBitmap.getHeight()), new Rect(0,0, canvas.getWidth(), canvas.getHeight()), p);
		
		// The sweep grows in proportion to the counter. With a target of 600 and mAngle at 180, a
		// counter of 300 gives 90°. A target of 0 never enters this block, so nothing is divided
		// by zero.
		if(mFbiCounter < mFbiValue){
			speedUpIncrement();
			mAngleCount = ((mAngle) / mFbiValue) * mFbiCounter;
			invalidate();
		}

	}
	
	
	/**
	 * The step size depends on how far the counter is from the target: 15 if at least 200 remain,
	 * 7 if at least 100, 3 if at least 50, and otherwise 1. No step is larger than the gap it is
	 * used for, so the counter lands exactly on the target. For a target of 120, it goes 0→21 in
	 * steps of 7, then 21→72 in steps of 3, then 72→120 in steps of 1.
	 */
	private void speedUpIncrement(){
		
		int value=mFbiCounter;
		if(mFbiValue-value>=200){
			value=value+15;
		}else if(mFbiValue-value>=100){
			value=value+7;
		}else if(mFbiValue-value>=50){
			value=value+3;
		}else if(mFbiCounter < mFbiValue){
			value=value+1;
		}
		
				
		mFbiCounter=value;
		
	}

    /**
     * Divides the screen width into 32 columns, using integer division before the conversion to
     * float. The cast throws if the view's context is not an Activity.
     */
    private float getScreenGridUnit() {
		DisplayMetrics metrics = new DisplayMetrics ();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels / 32;
	}

}
