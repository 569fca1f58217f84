/*
 * Row for one training category on the progress screen, showing its name, its points out of a
 * maximum and a read-only bar with the percentage. bind resolves the category's name and color
 * from resource names through Utilities. On each call it then builds the bar's progress drawable
 * and thumb in that color. createDrawable builds a separate outlined bar drawable, clipped from
 * the left, from a given context.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.TrackViewCategoryAdapter;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.widgets.CustomThumb;

@EViewGroup(R.layout.track_view_category_item)
public class TrackViewCategoryItem extends LinearLayout {

    @Bean
    public Utilities utilities;

    @ViewById(R.id.txtNumberOfPoints)
    public TextView txtNumberOfPoints;

    @ViewById(R.id.txtMaxNumberOfPoints)
    public TextView txtMaxNumberOfPoints;

    @ViewById(R.id.txtCategoryName)
    public TextView txtCategoryName;

    @ViewById(R.id.percentageBar)
    public SeekBar percentageBar;

    @ViewById(R.id.txtSlash)
    public TextView txtSlash;

    /**
     * Bound to the same id as txtMaxNumberOfPoints, so both fields refer to one TextView and
     * styling either one changes the same view.
     */
    @ViewById(R.id.txtMaxNumberOfPoints)
    public TextView getTxtMaxNumberOfPoints;

	/**
	 * The context passed to the constructor, kept so bind can load the font from assets.
	 */
	private Context mContext;

    public TrackViewCategoryItem(Context context) {
        super(context);
		mContext = context;
    }

    public TrackViewCategoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
		mContext = context;
    }

    public TrackViewCategoryItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
		mContext = context;
    }

    public void bind(TrackViewCategoryAdapter.TrackViewCategoryInfo categoryInfo) {

		// The category holds a resource name rather than an id. It is resolved to text,
		// capitalized and given a trailing colon.
		String categoryName = utilities.loadStringResourceByName(categoryInfo.getCategory().getNameResource());
		categoryName = utilities.capitalizeSentence(categoryName) + ":";

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/NeoSansStd-Regular.ttf");

        txtCategoryName.setText(categoryName);
        txtNumberOfPoints.setText(String.valueOf(categoryInfo.getNumberOfPoints()));
        txtMaxNumberOfPoints.setText(String.valueOf(categoryInfo.getMaxNumberOfPoints()));
        percentageBar.setProgress(categoryInfo.getPercentage());

        // The category's color resource is looked up by name here and again for each piece below,
        // so all of them share one color.
        txtNumberOfPoints.setTextColor(utilities.loadColorResourceByName(categoryInfo.getCategory().getTextColorResource()));

        ShapeDrawable sd1 = new ShapeDrawable(new RectShape());
        sd1.getPaint().setColor(utilities.loadColorResourceByName(categoryInfo.getCategory().getTextColorResource()));
        sd1.getPaint().setStrokeWidth(1);


        ColorDrawable shape2 = new ColorDrawable(utilities.loadColorResourceByName(categoryInfo.getCategory().getTextColorResource()));

        // The clip layer shows the colored fill from the left edge, and its visible width follows
        // the drawable level that the SeekBar sets from progress. For example, progress 40 with a
        // maximum of 100 shows 40% of the width.
        ClipDrawable clip = new ClipDrawable(shape2,
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL);


        // Tablets use a smaller inset, 8 pixels off the top and bottom instead of 10, which leaves
        // a taller background track. InsetDrawable insets are in pixels, not dp.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        int topBottomInsetsVal;
        if (isTablet) {
            topBottomInsetsVal = 8;
        } else {
            topBottomInsetsVal = 10;
        }

        ColorDrawable shape1 = new ColorDrawable(getResources().getColor(R.color.holo_blue_dark));


        // Background track with top and bottom insets
        InsetDrawable d1 = new InsetDrawable(shape1, 0, topBottomInsetsVal, 0,
                topBottomInsetsVal);



        final Drawable[] layers;

        layers = new Drawable[] {
                d1, clip
        };


        // Layer order puts the inset background first and the clip fill second, so the fill is
        // drawn over the track.
        LayerDrawable mylayer = new LayerDrawable(layers);


        CustomThumb thumb = new CustomThumb(new OvalShape(), getContext()
                .getResources().getColor(R.color.text_color_white), utilities.loadColorResourceByName(categoryInfo.getCategory().getTextColorResource()));


        percentageBar.setProgressDrawable(mylayer);

        percentageBar.setThumb(thumb);
        percentageBar.setSecondaryProgress(categoryInfo.getPercentage());
        // Disabling the SeekBar makes it display-only, so the user cannot drag the thumb to change
        // the shown percentage.
        percentageBar.setEnabled(false);

        getTxtMaxNumberOfPoints.setTextColor(utilities.loadColorResourceByName(categoryInfo.getCategory().getTextColorResource()));
        txtSlash.setTextColor(utilities.loadColorResourceByName(categoryInfo.getCategory().getTextColorResource()));


        txtCategoryName.setTypeface(tf);
        txtNumberOfPoints.setTypeface(tf);
        txtMaxNumberOfPoints.setTypeface(tf);
        getTxtMaxNumberOfPoints.setTypeface(tf);
        txtSlash.setTypeface(tf);
    }

    /**
     * Returns two layers, a filled shape clipped from the left under an outline shape. The
     * outline's paint ends up as a 4-pixel stroke in the disabled-text color, because the later
     * style and color calls replace the earlier fill and transparent settings.
     */
    public Drawable createDrawable(Context context) {
        ShapeDrawable shape = new ShapeDrawable();
        shape.getPaint().setStyle(Paint.Style.FILL);
        shape.getPaint().setColor(context.getResources().getColor(R.color.transparent));

        shape.getPaint().setStyle(Paint.Style.STROKE);
        shape.getPaint().setStrokeWidth(4);
        shape.getPaint().setColor(context.getResources().getColor(R.color.abs__primary_text_disable_only_holo_light));


        ShapeDrawable shapeD = new ShapeDrawable();
        shapeD.getPaint().setStyle(Paint.Style.FILL);
        shapeD.getPaint().setColor(context.getResources().getColor(R.color.abs__primary_text_disable_only_holo_light));

        // The fill is clipped horizontally from the left, so its visible width follows the
        // drawable level, as with the bar in bind.
        ClipDrawable clipDrawable = new ClipDrawable(shapeD, Gravity.LEFT,ClipDrawable.HORIZONTAL);


        Drawable[] layerDrawable = new Drawable[]{clipDrawable,shape};
        return new LayerDrawable(layerDrawable);
    }
}
