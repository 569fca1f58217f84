/*
 * Shows the user's performance in three tabs: per-area sliders with an animated overall counter,
 * per-area percentage circles, and a weekly training view with a rating history line chart. The
 * selected tab tag is kept in a static field, so the last tab is restored by onStart, even in a
 * new fragment instance. animate dispatches on that tag and runs each time the tab changes, the
 * fragment starts or the fragment becomes visible to the user. drawGraph depends on getData having
 * set numDataPoints before the chart animation length is computed.
 */
package com.ixrovex.android.rennerix.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.game.GameArea;
import com.ixrovex.android.rennerix.model.game.History;
import com.ixrovex.android.rennerix.model.performance.DailyStatus;
import com.ixrovex.android.rennerix.model.performance.Performance;
import com.ixrovex.android.rennerix.widgets.CustomDialog;
import com.ixrovex.android.rennerix.widgets.PerformanceCircle;
import com.ixrovex.android.rennerix.widgets.PerformanceSlider;
import com.ixrovex.android.rennerix.widgets.WeeklyTraining;

import java.util.ArrayList;
import java.util.Collections;

public class PerformanceFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG = PerformanceFragment.class.getSimpleName();
    /**
     * Static, so the tag is shared by all instances and outlives the fragment. Its values must
     * match the tab spec tags created in onCreateView.
     */
    private static String tab_index_string = "Summary";

    /**
     * Captured in onCreateView and used by the counter thread to post text updates to the UI
     * thread.
     */
    Activity activity;

    private View view;
    private TabHost host;
    private int numDataPoints;
    /**
     * Upper bound on the number of history entries plotted.
     */
    private final int maxDataPoints = 20;
    private TextView currentFBI;

    /**
     * FBI is the target rating for the counter animation, and displayedFBI is the value currently
     * shown in currentFBI.
     */
    int FBI = 0;
    double displayedFBI = 0;

    public PerformanceFragment(){
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static PerformanceFragment newInstance(int sectionNumber) {
        PerformanceFragment fragment = new PerformanceFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        view = inflater.inflate(R.layout.fragment_performance, container, false);

        host = (TabHost)view.findViewById(R.id.tabhost);
        // setup must run before any tab is added to a TabHost that is looked up from a layout.
        host.setup();

        TabHost.TabSpec spec=host.newTabSpec("Summary");
        spec.setContent(R.id.tab1);
        spec.setIndicator(FitBrainsApplication.getContext().getString(R.string.label_track_summary));
        host.addTab(spec);

        spec=host.newTabSpec("Compare");
        spec.setContent(R.id.tab2);
        spec.setIndicator(FitBrainsApplication.getContext().getString(R.string.label_track_compare));
        host.addTab(spec);

        spec=host.newTabSpec("History");
        spec.setContent(R.id.tab3);
        spec.setIndicator(FitBrainsApplication.getContext().getString(R.string.label_track_history));
        host.addTab(spec);

        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Remembers the tab so that onStart can restore it later.
                tab_index_string = tabId;
                animate();
            }
        });

        currentFBI = (TextView)view.findViewById(R.id.currentFBI);
        // The counter starts at zero and animateSummary counts it up to the current rating.
        currentFBI.setText(String.format("0"));

        TextView availableFBI = (TextView)view.findViewById(R.id.availableFBI);
        availableFBI.setText(String.format("%d", Performance.getInstance().getTotal().getRating().getAvailable()));

        ImageButton button = (ImageButton)view.findViewById(R.id.info_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.getInstance().showCustomDialog(PerformanceFragment.this.getActivity(), FitBrainsApplication.getContext().getString(R.string.common_fitbrains_index), FitBrainsApplication.getContext().getString(R.string.common_fitbrains_index_info));
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the last selected tab. When this changes the tab, the change listener also
        // calls animate.
        host.setCurrentTabByTag(tab_index_string);
        animate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            animate();
        }
    }
    
    private void animate(){

        // The hint or a tab change can arrive before the view exists or after it is gone. This
        // check stops the animate methods from looking up views that are not there.
        if(getView() == null)
            return;

        if("Summary".equals(tab_index_string)) {
            animateSummary();
        } else if("Compare".equals(tab_index_string)) {
            animateCompare();
        } else if("History".equals(tab_index_string)) {
            animateHistory();
        }
    }

    private void animateSummary(){

        // Slider order must match GameArea index order, because slider i shows area i.
        int[] sliders = {R.id.focusSlider, R.id.logicSlider, R.id.memorySlider, R.id.visualSlider, R.id.speedSlider, R.id.languageSlider};

        for(int i=0;i<sliders.length;i++){

            PerformanceSlider slider = (PerformanceSlider)getView().findViewById(sliders[i]);

            int current = 0;
            int available = 0;

            try{
                // If area statistics cannot be read, the exception is swallowed, and the slider
                // shows the values read so far, starting from 0 / 0.
                current = Performance.getInstance().getAreaStatisticsByGameArea(GameArea.getGameArea(i)).getTotal().getRating().getCurrent();
                available = Performance.getInstance().getAreaStatisticsByGameArea(GameArea.getGameArea(i)).getTotal().getRating().getAvailable();
            }catch (Exception e1){
            }

            slider.setInfo(i, 0, current, available, String.format("%d / %d", current, available));
        }

        if(activity != null){
            // Counts the displayed rating up on a background thread, posting a UI update every 5
            // ms. Each update adds 5 and clamps the value to the target. For a target of 12, the
            // text shows 5, 10, then 12.
            Thread thread = new Thread() {
                @Override
                public void run() {

                    FBI = Performance.getInstance().getTotal().getRating().getCurrent();
                    // Restarts from zero on each call, so returning to the Summary tab replays the
                    // count.
                    displayedFBI = 0;

                    while(displayedFBI < FBI){

                        try {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displayedFBI += 5;
                                    if (displayedFBI > FBI)
                                        displayedFBI = FBI;
                                    currentFBI.setText(String.format("%d", (int)displayedFBI));
                                }
                            });

                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            thread.start();
        }
    }

    private void animateCompare(){

        // One circle per area plus a final overall circle.
        int[] circles = { R.id.circle_focus, R.id.circle_logic, R.id.circle_memory, R.id.circle_visual, R.id.circle_speed, R.id.circle_language, R.id.circle_total };

        for (int i = 0; i < circles.length; ++i) {

            PerformanceCircle circle = (PerformanceCircle)getView().findViewById(circles[i]);

            int value = 0;

            // Indexes below the number of game areas show that area's percent, and a failed lookup
            // shows 0. Any index at or past that count shows the overall percent.
            if (i < GameArea.values().length){
                try{
                    value = Performance.getInstance().getAreaStatisticsByGameArea(GameArea.getGameArea(i)).getTotal().getRating().getPercent();
                }catch (Exception ex){
                    value = 0;
                }
            }
            else{
                value = Performance.getInstance().getTotal().getRating().getPercent();
            }

            circle.setInfo(i, value);
        }
    }

    private void animateHistory(){

        // Uses the view field set in onCreateView rather than getView.
        WeeklyTraining weeklyTraining = (WeeklyTraining)view.findViewById(R.id.weekly_training);

        DailyStatus[] dailyStatuses = Performance.getInstance().getCurrentWeekTraining().getDailyStatuses();

        weeklyTraining.setInfo(dailyStatuses);

        drawGraph();
    }

    private void drawGraph(){

        LineChart chart = (LineChart)view.findViewById(R.id.chart);
        LineData data = getData();
        TextView starttraining = (TextView)view.findViewById(R.id.starttraining);
        // With no history, the chart is hidden and the start-training text is shown instead.
        // INVISIBLE keeps the chart's layout space.
        if(data == null){
            starttraining.setVisibility(View.VISIBLE);
            chart.setVisibility(View.INVISIBLE);
        }
        else{
            starttraining.setVisibility(View.INVISIBLE);
            chart.setVisibility(View.VISIBLE);

            chart.setBackgroundColor(Color.TRANSPARENT);
            chart.setNoDataTextDescription("");
            chart.setDescription("");
            chart.setDrawGridBackground(false);
            chart.setData(data);
            chart.getLegend().setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            chart.getXAxis().setEnabled(false);
            // Animation length scales with the point count: 200 ms per point, so 20 points take
            // 4000 ms.
            chart.animateX(numDataPoints * 200);
        }
    }

    /**
     * Returns null when there is no history. Otherwise it builds a single line from at most 20
     * history ratings and sets numDataPoints to the number of plotted points.
     */
    private LineData getData(){

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        LineData ret = null;
        ArrayList<History> histories = new ArrayList<History>(Performance.getInstance().getTotal().getHistories());

        if(histories.size() == 0)
            return ret;

        // Fewer than 20 entries get one extra default-constructed History appended, which lands
        // first after the reversal. More than 20 are cut to the first 20. Exactly 20 are kept as
        // they are.
        if(histories.size() < maxDataPoints)
            histories.add(new History());
        else if(histories.size() > maxDataPoints){
            histories = new ArrayList<History>(histories.subList(0, maxDataPoints));
        }

        // Reversal flips the stored order. For example, histories a, b, c plus the appended blank
        // are plotted as blank, c, b, a at x indexes 0 to 3.
        Collections.reverse(histories);

        numDataPoints = histories.size();
        for(int x = 0; x < numDataPoints; ++x) {
            // Empty x labels, because the x axis is disabled in drawGraph.
            xVals.add("");
            float val = histories.get(x).getRatingValue();
            yVals.add(new Entry(val, x));
        }

        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setLineWidth(1.75f);
        set1.setCircleRadius(5f);
        set1.setCircleHoleRadius(2.5f);
        set1.setColor(Color.rgb(0, 152, 219));
        set1.setCircleColor(Color.rgb(0, 152, 219));
        set1.setHighLightColor(Color.rgb(0, 152, 219));
        set1.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        ret = new LineData(xVals, dataSets);

        return ret;
    }
}
