/*
 * Scrollable progress screen for the current user, with an index meter, one row per training
 * category, monthly points, days trained, a training history widget and a comparison section for
 * an age and gender group. The constructors inflate track_view into the scroll view. Once its
 * views are bound, initView reads the current user's statistics from UserDao and fills everything
 * in. With no saved user or no statistics, every view stays as the layout defines it. The info
 * button opens a training history popup.
 */
package com.ixrovex.android.rennerix.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EView;
import com.googlecode.androidannotations.annotations.ViewById;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.adapters.CompareViewCategoryAdapter;
import com.ixrovex.android.rennerix.adapters.TrackViewCategoryAdapter;
import com.ixrovex.android.rennerix.daos.UserDao;
import com.ixrovex.android.rennerix.models.StatisticsModel;
import com.ixrovex.android.rennerix.models.UserModel;
import com.ixrovex.android.rennerix.utilities.Popups;
import com.ixrovex.android.rennerix.widgets.FBIMeter;
import com.ixrovex.android.rennerix.widgets.FitBrainsIndexWidget;
import com.ixrovex.android.rennerix.widgets.TrainingHistoryWidget;

import java.util.List;

@EView
public class TrackView extends ScrollView {

    @Bean
    public TrackViewCategoryAdapter adapter;

    @Bean
    public CompareViewCategoryAdapter compareAdapter;

    @Bean
    public Popups popups;

    @ViewById(R.id.txtNumberOfPoints)
    public TextView txtNumberOfPoints;

    @ViewById(R.id.textView)
    public TextView textView;

    @Bean
    public UserDao userDao;

    @ViewById(R.id.compareRootLayout)
    public LinearLayout compareRootLayout;

    @ViewById(R.id.rootLayout)
    public LinearLayout rootLayout;

    @ViewById(R.id.txtDaysTrained)
    public TextView txtDaysTrained;

    @ViewById(R.id.textView1)
    public TextView textView1;

    @ViewById(R.id.txtHeader)
    public TextView txtHeader;

    @ViewById(R.id.txtCompareTitle)
    public TextView txtCompareTitle;

    @ViewById(R.id.fbi_meter_track)
    public FBIMeter fbiMeter;

    @ViewById(R.id.trainingHistory)
    public TrainingHistoryWidget trainingHistory;

    @ViewById(R.id.txtTrainingHistoryLabel)
    public TextView txtTrainingHistoryLabel;

    public TrackView(Context context) {
        super(context);
        inflateView();
    }

    public TrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public TrackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    private void inflateView() {
        // Inflated with attachToRoot true, so the root of track_view becomes the content of this
        // ScrollView, and its ids can then be found for field binding.
        LayoutInflater.from(getContext()).inflate(R.layout.track_view, this, true);
    }

    @AfterViews
    public void initView() {

        UserModel currentUser = userDao.getCurrentUser();
        // A user who has not been saved to the database is treated like no user, and nothing is
        // filled.
        if(currentUser != null && currentUser.isSavedToDb()) {
            StatisticsModel stats = currentUser.getStats();
            if(stats != null) {
                int fitBrainIndex = stats.getFbi();
                int numberOfPointsThisMonth = stats.getMonthlyIndexProgress();
                int daysTrainedThisMonth = stats.getDaysTrainedThisMonth();
                List<Integer> fitBrainsIndices = stats.getFbiHistory();

                // The meter gets the index together with the widget's fixed maximum, which serves
                // as its scale.
                fbiMeter.setFBI(fitBrainIndex, FitBrainsIndexWidget.MAX_FBI);

                // Old rows are removed first, so calling initView again does not duplicate the
                // category rows.
                rootLayout.removeAllViews();

                adapter.fillWithData(stats.getCategoryStatistics());
                for (int i = 0; i < adapter.getCount(); i++) {
                    // No view is offered for reuse and no parent is given. Each row returned is
                    // added directly to the layout, not through a list view.
                    TrackViewCategoryItem view = adapter.getView(i, null, null);
                    rootLayout.addView(view);
                }

                // The text is the number, a space and then the localized label, so 120 becomes
                // "120 " followed by the label.
                txtNumberOfPoints.setText(String.valueOf(numberOfPointsThisMonth) + " " + getResources().getString(R.string.track_screen_no_points_label));

                txtDaysTrained.setText(String.valueOf(daysTrainedThisMonth) + " " + getResources().getString(R.string.track_screen_days_label));

                trainingHistory.setFitBrainsIndices(fitBrainsIndices);



                // The #OLD_GENDER, #BOTTOM_BORDER and #TOP_BORDER markers in this template are
                // replaced below wherever they appear.
                String headerText = getResources().getString(R.string.compare_screen_header_text);

                //fill out the compare screen view
                if (currentUser != null && currentUser.isSavedToDb()) {

                    // The codes "m" and "f" select the male or female wording. Any other value,
                    // including null, gets the unknown wording.
                    if("m".equals(currentUser.getGender())) {
                        headerText = headerText.replace("#OLD_GENDER", getResources().getString(R.string.compare_screen_header_old_males));
                    } else if("f".equals(currentUser.getGender())) {
                        headerText = headerText.replace("#OLD_GENDER", getResources().getString(R.string.compare_screen_header_old_females));
                    } else {
                        headerText = headerText.replace("#OLD_GENDER", getResources().getString(R.string.compare_screen_header_old_unknown));
                    }

                    // Example: a user with a bottom border of 30 and a top border of 39 gets "30"
                    // and "39" in place of the two markers.
                    headerText = headerText.replace("#BOTTOM_BORDER", String.valueOf(currentUser.getBottomAgeBorder()));

                    headerText = headerText.replace("#TOP_BORDER", String.valueOf(currentUser.getTopAgeBorder()));

                    // Cleared before refilling for the same reason as the category rows, so
                    // repeated calls leave one set.
                    compareRootLayout.removeAllViews();

                    compareAdapter.fillWithData(currentUser);
                    for (int i = 0; i < compareAdapter.getCount(); i++) {
                        CompareViewCategoryItem view = compareAdapter.getView(i, null, null);
                        compareRootLayout.addView(view);
                    }
                } else {
                    headerText = getResources().getString(R.string.active_user_not_set_message);
                }

                txtHeader.setText(headerText);


                // The font file has to be in the assets under fonts, or createFromAsset throws. It
                // is loaded again on every initView call.
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/NeoSansStd-Regular.ttf");

                txtTrainingHistoryLabel.setTypeface(tf);
                textView.setTypeface(tf);
                txtNumberOfPoints.setTypeface(tf);
                textView1.setTypeface(tf);
                txtDaysTrained.setTypeface(tf);
                txtCompareTitle.setTypeface(tf);
                txtHeader.setTypeface(tf);


            }
        }

    }

    @Click(R.id.btnInfo)
    public void onBtnInfoClick(){
        // The cast needs the view's context to be an Activity. Any other context type throws
        // ClassCastException here.
        popups.showDialog(Popups.TRAINING_HISTORY_INFO, (Activity) getContext());
    }
}
