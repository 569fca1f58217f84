/*
 * Post-session results: onCreate sets the layout, wires the two buttons and prints the overall
 * rating. onStart draws a line chart of at most seven overall rating history points, then fills
 * six area sliders with each area's rating before and after the session. It also names the area
 * whose rating delta is highest. The buttons and back all return to MainActivity with CLEAR_TOP
 * and a menu option, 2 for performance and 0 otherwise, and finish this screen.
 */
package com.ixrovex.android.rennerix.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ixrovex.android.rennerix.FitBrainsApplication;
import com.ixrovex.android.rennerix.R;
import com.ixrovex.android.rennerix.model.game.GameArea;
import com.ixrovex.android.rennerix.model.game.History;
import com.ixrovex.android.rennerix.model.performance.Performance;
import com.ixrovex.android.rennerix.model.training.TrainingSession;
import com.ixrovex.android.rennerix.widgets.PerformanceSlider;

import java.util.ArrayList;
import java.util.Collections;

public class SessionResultsActivity extends BaseActivity {

    /**
     * Cap on chart points; longer histories are cut to this many.
     */
    private final int maxDataPoints = 7;
    /**
     * Set by getData and read by drawGraph for the animation length, so getData must run before
     * the chart is animated.
     */
    private       int numDataPoints;

    private TextView FBValue;

    @Override
    protected void onStart() {
        super.onStart();

        drawGraph();

        // This array and areaIDs below are parallel: index i pairs a slider with its area, so the
        // two orders must match.
        int[] sliders = new int[]{
                R.id.focusSlider,
                R.id.logicSlider,
                R.id.memorySlider,
                R.id.visualSlider,
                R.id.speedSlider,
                R.id.languageSlider
        };

        GameArea[] areaIDs = new GameArea[]{
                GameArea.Focus,
                GameArea.Logic,
                GameArea.Memory,
                GameArea.Visual,
                GameArea.Speed,
                GameArea.Language
        };

        // max starts at 0, so only strictly positive deltas count, and ties keep the earlier area.
        // For example, deltas 0, 3, 3 for the first three areas pick Logic. If no delta is
        // positive, maxArea stays -1.
        int maxArea = -1;
        int max = 0;

        for (int i = 0; i < areaIDs.length; i++) {
            // Update maximum delta to find strongest area
            if (Performance.getInstance().getAreaStatisticsByGameArea(areaIDs[i]).getTotal()
                    .getRating().getDelta() > max) {
                maxArea = i;
                max = Performance.getInstance().getAreaStatisticsByGameArea(areaIDs[i]).getTotal()
                        .getRating().getDelta();
            }

            // Get current values
            int newValue = Performance.getInstance().getAreaStatisticsByGameArea(areaIDs[i])
                    .getTotal().getRating().getCurrent();

            // The session's stored starting rating for the area is the "before" value.
            int oldValue = TrainingSession.getInstance().getInitialRating(areaIDs[i]);

            // Populate sliders
            PerformanceSlider slider = (PerformanceSlider) findViewById(sliders[i]);
            String s = "";

            // Only gains get a label: 120 to 125 gives "+5", while no change or a loss gives an
            // empty string.
            if (newValue - oldValue > 0)
                s = "+" + (newValue - oldValue);

            // The slider gets its index, the old and new ratings, the area's available rating and
            // the gain label.
            slider.setInfo(i, oldValue,
                    newValue,
                    Performance.getInstance().getAreaStatisticsByGameArea(areaIDs[i]).getTotal()
                            .getRating().getAvailable(),
                    s);
            slider.setTextColor(Color.WHITE);
        }

        // With no positive delta, the strongest-area text is left as the layout set it.
        if (maxArea != -1) {
            TextView strongestArea = (TextView)findViewById(R.id.strongestArea);
            strongestArea.setText(areaIDs[maxArea].displayString());
            strongestArea.setTextColor(areaIDs[maxArea].getColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session_results);

        configButton();
        // The overall current rating is shown as a plain integer.
        TextView FBValue = (TextView) findViewById(R.id.FBValue);
        FBValue.setText(String.format("%d", Performance.getInstance().getTotal().getRating()
                .getCurrent()));
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the finish button: main menu option 0, and this screen is closed.
        Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("main_menu_option", 0);
        startActivity(intent);
        finish();
    }

    private void drawGraph() {
        LineData data = getData();

        // getData returns null when there is no history, and then the chart is left as laid out.
        if (data != null) {
            LineChart chart = (LineChart) findViewById(R.id.chart);
            // Transparent background, so the screen behind the chart shows through.
            chart.setBackgroundColor(0x00000000);
            chart.setNoDataTextDescription("");
            chart.setDescription("");
            chart.setDrawGridBackground(false);
            chart.setData(data);

            Legend l = chart.getLegend();
            l.setEnabled(false);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setEnabled(false);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(false);

            // 200 ms per point, so seven points animate over 1400 ms.
            chart.animateX(numDataPoints * 200);
        }
    }

    private LineData getData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // A copy, so the padding, truncation and reversal below do not touch Performance's own
        // list.
        ArrayList<History> histories = new ArrayList<History>(Performance.getInstance().getTotal()
                .getHistories());

        if (histories.size() == 0)
            return null;

        // With fewer than seven items, one empty History is appended, so three histories become
        // four points. Exactly seven are kept as they are; with more, only the first seven are
        // kept.
        if (histories.size() < maxDataPoints) {
            histories.add(new History()); // Dummy entry to indicate no play on game
        } else if (histories.size() > maxDataPoints) {
            // Truncate the list of history items (descending order)
            histories = new ArrayList<History>(histories.subList(0, maxDataPoints));
        }

        // Make sure we display the histories in reverse order
        Collections.reverse(histories);

        // After the reversal, the appended empty History or the seventh item becomes point 0.
        numDataPoints = histories.size();

        for (int i = 0; i < numDataPoints; i++) {
            // One empty x label per point, since the x axis is hidden.
            xVals.add("");

            // Point i is plotted at x index i with that history's rating value.
            float val = (float) histories.get(i).getRatingValue();
            yVals.add(new Entry(val, i));
        }

        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setLineWidth(1.75f);
        set1.setCircleRadius(5f);
        set1.setCircleHoleRadius(2.5f);
        // The line, circles and highlight share one colour.
        set1.setColor(0xFF0098DB);
        set1.setCircleColor(0xFF0098DB);
        set1.setHighLightColor(0xFF0098DB);
        set1.setDrawValues(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        LineData data = new LineData(xVals, dataSets);

        return data;
    }

    private void configButton() {
        Button pButton = (Button) findViewById(R.id.buttonPerformance);
        pButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The performance button opens main menu option 2.
                Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("main_menu_option", 2);
                startActivity(intent);
                finish();
            }
        });

        Button tButton = (Button) findViewById(R.id.buttonFinish);
        tButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The finish button opens main menu option 0, the same as back.
                Intent intent = new Intent(FitBrainsApplication.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("main_menu_option", 0);
                startActivity(intent);
                finish();
            }
        });
    }

}
