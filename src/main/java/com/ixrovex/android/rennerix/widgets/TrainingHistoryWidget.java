/*
 * Draws a line chart of integer history values: a background, right-aligned Y labels, a graph area
 * with horizontal bars, a scaled bitmap along its bottom edge, and connected points. The
 * constructors call init, which picks the label set and scale maximum from the current values and
 * builds the paints. onSizeChanged then runs initMeasures, which computes the geometry that onDraw
 * reads, so labels must be chosen before any measuring. setFitBrainsIndices swaps the data, picks
 * the scale again and recomputes the geometry from the measured size. onMeasure makes the height
 * 0.4 of the width once a width is known.
 */
package com.ixrovex.android.rennerix.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovex.android.rennerix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrainingHistoryWidget extends View
{
    // relative width/height scale of the widget
    private static final float HEIGHT_SCALE = 0.4F;

    // number of points drawn in the graph
    public static final int NUMBER_OF_POINTS = 30;

    // number of horizontal bars (X)
    private static final int NUMBER_OF_BARS = 4;

    // point radius of the graph data
    private static final int POINT_RADIUS = 5;

    // width/height of the view
    private int width = 0;
    /**
     * Copied from onSizeChanged and used only to size the background rectangle.
     */
    private int height = 0;

    // height/width of the labels (left side of the graph showing Y)
    private int labelsOffsetY = 0;
    /**
     * Width of the top label's text, which is also the x where right-aligned labels end.
     */
    private int labelsOffsetX = 0;
    /**
     * Vertical step between label baselines.
     */
    private int labelsDelta = 0;

    // defines left margin of the graph relative to labels
    private int graphMarginLeft = 0;

    // The maximum value of the graph scale, used to count proportion in layout
    // 20 if 0-20, 40 if 20-40, 100 if 40-100, 200 if 100-200 etc.
    int maximalFbiValue = 0;

    private int xBarsDelta = 0;

    // fbi history values
    private List<Integer> fitBrainsIndices;

    private List<String> labels;

    /**
     * The axis image after scaling to the graph width, or the decoded image itself when no scaling
     * was possible.
     */
    private Bitmap xAxisBitmap;

    private Paint paintLabels;
    private Paint paintGraphLine;
    private Paint paintGraphPoint;
    private Paint paintGraphBackground;
    private Paint paintBackground;
    private Paint paintXBars;
    private Paint paintXAxis;

    /**
     * Graph area inside the view. It is set by initMeasures and read by onDraw and
     * mapIndicesToPoints.
     */
    private Rect graphBounds;

    // Graph - difference between graph points by X axis
    private float graphDeltaX = 0.0F;


    public TrainingHistoryWidget(Context context)
    {
        super(context);
        init();
    }

    public TrainingHistoryWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TrainingHistoryWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Starting with an empty list makes initFbis find a maximum of 0 and pick the 0 to 20
        // scale, so labels exist before the first layout.
        fitBrainsIndices = new ArrayList<>();

        initFbis();
        initPaints();
    }

    /**
     * Finds the largest value, starting from 0 so negative values never raise it, and picks the
     * first band that holds it. For example, a maximum of 35 picks labels 0, 10, 20, 30, 40 and a
     * scale of 40, and a maximum of 40 still picks 40.
     */
    private void initFbis()
    {
        int maxFbi = 0;

        for (int fbi : fitBrainsIndices)
        {
            if (fbi > maxFbi)
            {
                maxFbi = fbi;
            }
        }

        if (maxFbi >= 0 && maxFbi <= 20)
        {
            labels = Arrays.asList("0", "5", "10", "15", "20");
            maximalFbiValue = 20;
        }
        else if (maxFbi > 20 && maxFbi <= 40)
        {
            labels = Arrays.asList("0", "10", "20", "30", "40");
            maximalFbiValue = 40;
        }
        else if (maxFbi > 40 && maxFbi <= 100)
        {
            labels = Arrays.asList("0", "25", "50", "75", "100");
            maximalFbiValue = 100;
        }
        else if (maxFbi > 100 && maxFbi <= 200)
        {
            labels = Arrays.asList("0", "50", "100", "150", "200");
            maximalFbiValue = 200;
        }
        else if (maxFbi > 200 && maxFbi <= 400)
        {
            labels = Arrays.asList("0", "100", "200", "300", "400");
            maximalFbiValue = 400;
        }
        else if (maxFbi > 400 && maxFbi <= 1000)
        {
            labels = Arrays.asList("0", "250", "500", "750", "1000");
            maximalFbiValue = 1000;
        }
    }


    private void initPaints()
    {
        paintBackground = new Paint();
        paintBackground.setColor(getResources().getColor(R.color.history_widget_background));

        paintLabels = new Paint();
        paintLabels.setColor(getResources().getColor(R.color.history_widget_labels));
        paintLabels.setTextSize(getResources().getDimension(R.dimen.history_widget_labels_text_size));
        // Right alignment makes the x passed to drawText the right edge of each label, so labels
        // of different widths line up against the graph margin.
        paintLabels.setTextAlign(Paint.Align.RIGHT);
        paintLabels.setAntiAlias(true);

        paintGraphBackground = new Paint();
        paintGraphBackground.setColor(getResources().getColor(R.color.history_widget_graph_background));

        paintXBars = new Paint();
        paintXBars.setColor(getResources().getColor(R.color.history_widget_x_bars));
        paintXBars.setStrokeWidth(2.0F);

        paintXAxis = new Paint();
        paintXAxis.setAntiAlias(true);

        paintGraphLine = new Paint();
        paintGraphLine.setColor(getResources().getColor(R.color.history_widget_graph_line));
        paintGraphLine.setStrokeWidth(3.0F);
        paintGraphLine.setAntiAlias(true);

        paintGraphPoint = new Paint();
        paintGraphPoint.setColor(getResources().getColor(R.color.history_widget_graph_line));
        paintGraphPoint.setAntiAlias(true);
    }

    /**
     * Needs labels to be set already, since the top label's text bounds size the label column.
     * With height 200, a label 20 px tall and five labels, labelsDelta is (200 - 20) / 4 = 45.
     */
    private void initMeasures(int width, int height)
    {
        this.width = width;
        this.height = height;

        String lastLabel = labels.get(labels.size() - 1);
        Rect lastLabelBounds = new Rect();
        paintLabels.getTextBounds(lastLabel, 0, lastLabel.length(), lastLabelBounds);

        labelsOffsetY = lastLabelBounds.height();
        labelsOffsetX = lastLabelBounds.width();

        labelsDelta = (height - labelsOffsetY) / (labels.size() - 1);

        graphMarginLeft = getResources().getDimensionPixelOffset(R.dimen.history_widget_labels_graph_margin_left);

        // (labelsOffsetX + graphMarginLeft) - distance from left view border to the graph area start
        // labelsOffsetY / 2 - distance from top view border to the graph area start
        // width - distance from left view border to the graph area end
        // height - labelsOffsetY / 2 - distance from top view border to the graph area end
        graphBounds = new Rect(labelsOffsetX + graphMarginLeft, labelsOffsetY / 2, width, height - labelsOffsetY / 2);

        xBarsDelta = graphBounds.height() / NUMBER_OF_BARS;

        // The width is scaled to the graph width, and the height is scaled by the same factor
        // times 0.8. A 100 x 10 image over a 460 px graph becomes 460 x 36.
        Bitmap xAxisBitmapOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.training_history_line);

        if (xAxisBitmapOriginal.getWidth() > 0 && xAxisBitmapOriginal.getHeight() > 0 && graphBounds.width() > 0)
        {
            float scaleFactor = (float)graphBounds.width() / (float)xAxisBitmapOriginal.getWidth();

            xAxisBitmap = Bitmap.createScaledBitmap(
                    xAxisBitmapOriginal,
                    (int)((float)xAxisBitmapOriginal.getWidth() * scaleFactor),
                     (int)((float)xAxisBitmapOriginal.getHeight() * scaleFactor * 0.8F),
                    true);

            // The scaled copy replaces the decoded image, so the decoded one is released here.
            xAxisBitmapOriginal.recycle();
        }
        else
        {
            xAxisBitmap = xAxisBitmapOriginal;
        }

        // With a 460 px wide graph this is about 15.33 px per point.
        graphDeltaX = (float)graphBounds.width() / (float)NUMBER_OF_POINTS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getMeasuredWidth returns the result of the previous measure pass. On the first pass it
        // is 0, so the platform default is used and the aspect ratio applies only from the next
        // pass.
        int width = getMeasuredWidth();

        if (width > 0)
        {
            int height = (int) (width * HEIGHT_SCALE);
            // if a width of the widget is present, we setting exact width and height
            setMeasuredDimension(width, height);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Geometry is recomputed before drawing at the new size, since onDraw reads these fields
        // without checking them.
        initMeasures(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // background
        canvas.drawRect(0, 0, width, height, paintBackground);

        int numberOfLabels = labels.size();

        //labels
        for (int i = 0; i < numberOfLabels; i++)
        {
            // Labels are taken from the end of the list, so the largest value sits at the top. In
            // the example above, baselines fall at y = 20, 65, 110, 155 and 200.
            canvas.drawText(
                    labels.get(numberOfLabels - i - 1),
                    labelsOffsetX,
                    labelsOffsetY + labelsDelta * i,
                    paintLabels);
        }

        // graph background
        canvas.drawRect(graphBounds, paintGraphBackground);

        // X axis bars
        for (int i = 0; i < NUMBER_OF_BARS; i++)
        {
            canvas.drawLine(
                    graphBounds.left,
                    graphBounds.top + xBarsDelta * i,
                    graphBounds.right,
                    graphBounds.top + xBarsDelta * i,
                    paintXBars);
        }

        // X axis
        canvas.drawBitmap(
                xAxisBitmap,
                graphBounds.left,
                graphBounds.bottom - xAxisBitmap.getHeight(),
                paintXAxis);

        List<Point> graphPoints = mapIndicesToPoints(fitBrainsIndices, graphBounds);

        // Each pass from index 1 on draws the segment from the previous point and a circle at its
        // end point, so the point at index 0 gets no circle and a single value draws nothing.
        for (int i = 0; i < graphPoints.size(); i++)
        {
            if (i > 0)
            {
                Point start = graphPoints.get(i - 1);
                Point end = graphPoints.get(i);

                canvas.drawLine(start.x, start.y, end.x, end.y, paintGraphLine);
                canvas.drawCircle(end.x, end.y, POINT_RADIUS, paintGraphPoint);
            }
        }
    }

    /**
     * Computes y as bottom minus the graph height times value / maximalFbiValue. With value 30,
     * scale 40, height 180 and bottom 190, this gives 190 - 135 = 55. The height is read from
     * graphBounds, the same object onDraw passes in.
     */
    private List<Point> mapIndicesToPoints(List<Integer> indices, Rect bounds)
    {
        List<Point> result = new ArrayList<>();

        for (int i = 0; i < indices.size(); i++)
        {
            int xPoint = (int) (bounds.left + (float)i * graphDeltaX);
            float scaleFactor = (float)indices.get(i) / (float)maximalFbiValue;

            int yPoint = bounds.bottom - (int) ((float)graphBounds.height() * scaleFactor);

            result.add(new Point(xPoint, yPoint));
        }

        return result;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and uses the last measured size
     * for the new geometry.
     */
    public void setFitBrainsIndices(List<Integer> indices)
    {
        fitBrainsIndices = indices;
        // the scale and labels may change with new values, so the measures are recomputed
        initFbis();
        initMeasures(getMeasuredWidth(), getMeasuredHeight());
    }

    public void refreshView()
    {
        // Runs the scale and geometry steps again on the held list, which picks up values changed
        // in that list in place.
        setFitBrainsIndices(fitBrainsIndices);
    }
}
