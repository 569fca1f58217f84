/*
 * One row of the compare screen, showing a category name, its percentage as text and a
 * PercentageBar. bind needs the views looked up by CompareViewCategoryItem_. It sets the bar first
 * and then copies the bar's color onto the percentage text.
 */
package com.ixrovex.android.rennerix.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.CompareViewCategoryAdapter;
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.widgets.PercentageBar;

/**
 * This view represents the category score item in the compare view.
 */
@EViewGroup(R.layout.compare_view_category_item)
public class CompareViewCategoryItem extends LinearLayout {

	@ViewById(R.id.txtCategoryName)
	public TextView txtCategoryName;
	@ViewById(R.id.txtPercentage)
	public TextView txtPercentage;
	@ViewById(R.id.percentageBar1)
	public PercentageBar percentageBar;
	
	@Bean
	public Utilities utilities;
	
	public CompareViewCategoryItem(Context context) {
	    super(context);
    }

	public CompareViewCategoryItem(Context context, AttributeSet attr){
		super(context, attr);
	}

	public CompareViewCategoryItem(Context context, AttributeSet attr, int style){
		super(context, attr, style);
	}
	
	/**
	 * Sets the {@link CompareViewCategoryAdapter.CompareViewCategoryInfo} object that this view
	 * should display.
	 * @param categoryInfo The info object to be displayed.
	 */
	public void bind(CompareViewCategoryAdapter.CompareViewCategoryInfo categoryInfo) {
		// The cast drops the fraction, so 73.9 shows as "73%" and the bar is set to 73.
		int percentage = (int)categoryInfo.getPercentage();
		
		// The font is loaded from assets on every call to bind.
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/NeoSansStd-Regular.ttf");
		
		txtCategoryName.setText(categoryInfo.getCategoryName());
		txtPercentage.setText(String.valueOf(percentage) + "%");
		percentageBar.setPercentage(percentage);

		// Read after setPercentage, so the text uses the color the bar holds once the new value is
		// set.
		txtPercentage.setTextColor(percentageBar.getBarColor());
		
		// Both labels get the same asset font.
		txtCategoryName.setTypeface(tf);
		txtPercentage.setTypeface(tf);
	}
}
