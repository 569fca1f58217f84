/*
 * A horizontal bar indicator. The overlay image is given a width equal to display width × fbi /
 * MAX_FBI, and the bar image is pushed right by the same amount as a left margin. The fraction
 * uses the full display width, not the view's width. The generated subclass binds the two images,
 * then calls initView, which records the display width.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

@EViewGroup(R.layout.fit_brains_index_widget)
public class FitBrainsIndexWidget extends RelativeLayout {

    @ViewById(R.id.imgBar)
    public ImageView imgBar;

    @ViewById(R.id.imgOverlay)
    public ImageView imgOverlay;

    private int fbi = 0;
    /**
     * Stays 0 until initView runs. Any refresh before that gives the overlay a width of 0.
     */
    private int displayWidth = 0;

    /**
     * This is the upper bound for setFbi, and it is also the maximum shown by the info box.
     */
    public static final int MAX_FBI = 1200;

    public FitBrainsIndexWidget(Context context) {
        super(context);
    }

    public FitBrainsIndexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitBrainsIndexWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void initView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        this.displayWidth = displayMetrics.widthPixels;

        refreshOverlay();
    }

    public void setFbi(int fbi) {
        // Values outside 0..MAX_FBI are ignored, and the previous fill is kept.
        if (fbi >= 0 && fbi <= MAX_FBI) {
            this.fbi = fbi;
            refreshOverlay();
        }
    }

    public int getFbi() {
        return fbi;
    }

    @UiThread
    public void refreshOverlay() {

        // For example, fbi 600 on a 1080 px display gives a ratio of 0.5, so the overlay is 540 px
        // wide and the bar gets a 540 px left margin. Both images must be children of a
        // RelativeLayout for these casts.
        float fbiRatio = (float) fbi / (float) MAX_FBI;
        int overlayWidth = (int) ((float) displayWidth * fbiRatio);

        RelativeLayout.LayoutParams paramsOverlay = (RelativeLayout.LayoutParams) imgOverlay.getLayoutParams();
        paramsOverlay.width = overlayWidth;
        imgOverlay.setLayoutParams(paramsOverlay);

        RelativeLayout.LayoutParams paramsBar = (RelativeLayout.LayoutParams) imgBar.getLayoutParams();
        paramsBar.setMargins(overlayWidth, 0, 0, 0);
        imgBar.setLayoutParams(paramsBar);
    }
}
