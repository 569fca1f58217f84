/*
 * Item view that shows one science paragraph as a title and body text. Both strings are looked up
 * by resource name through the Utilities bean and drawn in one asset font. The font is loaded in
 * every constructor, while FitbrainsScienceItemView_ fills in the text views and utilities later,
 * so bind works only after that setup.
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
import com.ixrovex.android.rennerix.utilities.Utilities;
import com.ixrovex.android.rennerix.xml.FitbrainsScienceParagraph;

/**
 * View for fit brains science text item.
 */
@EViewGroup(R.layout.fit_brains_science_item_view)
public class FitbrainsScienceItemView extends LinearLayout {

	@ViewById(R.id.txtTitle)
	public TextView txtTitle;
	@ViewById(R.id.txtText)
	public TextView txtText;
	
	@Bean
	public Utilities utilities;
	/**
	 * Created once per instance in the constructor and reused by every bind call.
	 */
	Typeface tf;
	
	public FitbrainsScienceItemView(Context context) {
		super(context);
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.ttf");
	}

	public FitbrainsScienceItemView(Context context, AttributeSet attr) {
		super(context, attr);
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.ttf");
	}

	public FitbrainsScienceItemView(Context context, AttributeSet attr, int style) {
		super(context, attr, style);
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansStd-Regular.ttf");
	}

	/**
	 * Used to bind the {@link FitbrainsScienceParagraph} object
	 * to this view. 
	 * @param paragraph The model to be bound to this view.
	 */
	public void bind(FitbrainsScienceParagraph paragraph) {
		// The paragraph holds resource names, not text; utilities resolves each name to its
		// string.
		txtTitle.setText(utilities.loadStringResourceByName(paragraph.getTitleResource()));
		txtText.setText(utilities.loadStringResourceByName(paragraph.getTextResource()));
		txtText.setTypeface(tf);
		txtTitle.setTypeface(tf);
	}
}
