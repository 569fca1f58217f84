/*
 * A compound layout, bound through AndroidAnnotations, that shows the index, its maximum, a rating
 * phrase picked by range, a bar indicator, and an optional line with today's points. The generated
 * subclass inflates the layout, binds the views and then calls initView. Until that happens the
 * view fields are null: refreshViews does nothing, and setNumberOfPointsToday may fail.
 * setFitBrainsIndex stores the value and calls refreshViews.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;

@EViewGroup(R.layout.fit_brain_index_info_box)
public class FitBrainsIndexInfoBox extends LinearLayout {

    /**
     * This field and the view fields below are filled by findViewById in the generated subclass
     * once the layout has been inflated.
     */
    @ViewById(R.id.txtDailyIndexIncrease)
    public TextView txtDailyIndexIncrease;

    @ViewById(R.id.txtFitBrainIndex)
    public TextView txtFitBrainIndex;

    @ViewById(R.id.txtFitBrainIndexMaximum)
    public TextView txtFitBrainIndexMaximum;

    @ViewById(R.id.txtFitBrainIndexLabel)
    public TextView txtFitBrainIndexLabel;

    @ViewById(R.id.txtTrainMoreLabel)
    public TextView txtTrainMoreLabel;

    @ViewById(R.id.fbiIndicator)
    public FitBrainsIndexWidget fbiIndicator;


    /**
     * Both values start at 0. Because of this, a first setNumberOfPointsToday(0) changes nothing
     * and leaves the points line as the layout defines it.
     */
    private int fitBrainsIndex = 0;
    private int numberOfPointsToday = 0;

    public FitBrainsIndexInfoBox(Context context) {
        super(context);
    }

    public FitBrainsIndexInfoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitBrainsIndexInfoBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void initView() {
        refreshViews();
    }

    public int getFitBrainsIndex() {
        return fitBrainsIndex;
    }

    public void setFitBrainsIndex(int fitBrainsIndex) {
        this.fitBrainsIndex = fitBrainsIndex;
        refreshViews();
    }

    /**
     * Updates only when the count changes. A value of 0 or less hides the line, and a positive
     * value shows "+N " followed by the localized suffix, so 15 becomes "+15 …".
     * txtDailyIndexIncrease is not null-checked, so this must only run after the views are bound.
     */
    public void setNumberOfPointsToday(int numberOfPointsToday) {
        if (this.numberOfPointsToday != numberOfPointsToday) {
            this.numberOfPointsToday = numberOfPointsToday;
            if (this.numberOfPointsToday <= 0) {
                txtDailyIndexIncrease.setVisibility(View.GONE);
            } else {
                String numberOfPointsString = "+" +
                        String.valueOf(this.numberOfPointsToday)
                        + " " + getContext().getString(R.string.start_training_points_today);
                txtDailyIndexIncrease.setText(numberOfPointsString);
                txtDailyIndexIncrease.setVisibility(View.VISIBLE);
            }
        }
    }

    @UiThread
    public void refreshViews() {
        // The method silently skips until all five views it touches are bound.
        // txtDailyIndexIncrease is not part of this check.
        if (txtFitBrainIndexLabel != null
                && txtFitBrainIndex != null
                && txtFitBrainIndexMaximum != null
                && fbiIndicator != null
                && txtTrainMoreLabel != null) {
            txtFitBrainIndexLabel.setText(getContext().getString(R.string.start_training_fit_brain_index_label) + " ");
            txtFitBrainIndex.setText(String.valueOf(fitBrainsIndex));
            // The bar widget ignores values below 0 or above MAX_FBI and keeps its previous fill,
            // while the text above still shows the raw index.
            fbiIndicator.setFbi(fitBrainsIndex);
            txtFitBrainIndexMaximum.setText(String.valueOf(FitBrainsIndexWidget.MAX_FBI));
            txtTrainMoreLabel.setText(getAdjectiveForFbiValue(fitBrainsIndex));
        }
    }

    /**
     * Picks a phrase by range: exactly 0 gives "start training", 1–200 "train more", 201–400
     * "train all areas", 401–600 "average", 601–800 "very good", and anything higher "excellent".
     * Negative values fall into the "train more" range. For example, 450 gives "average".
     */
    private String getAdjectiveForFbiValue(int fitBrainsIndex) {
        String adjectiveForFbiValue;
        if (fitBrainsIndex == 0) {
            adjectiveForFbiValue = getContext().getString(R.string.fbi_info_start_training);
        } else if (fitBrainsIndex < 201) {
            adjectiveForFbiValue = getContext().getString(R.string.fbi_info_train_more);
        } else if (fitBrainsIndex < 401) {
            adjectiveForFbiValue = getContext().getString(R.string.fbi_info_train_all_areas);
        } else if (fitBrainsIndex < 601) {
            adjectiveForFbiValue = getContext().getString(R.string.fbi_info_average);
        } else if (fitBrainsIndex < 801) {
            adjectiveForFbiValue = getContext().getString(R.string.fbi_info_very_good);
        } else {
            adjectiveForFbiValue = getContext().getString(R.string.fbi_info_excellent);
        }
        return adjectiveForFbiValue;
    }

}
