/*
 * Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, JitPack only, not served by
 * the registry). Plain views and holders for the data and settings the app gives them; only the
 * members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Holds the chart's data, axes and settings, and draws the data sets plainly inside the extra
 * offsets, scaled to the left axis range (or the data bounds where the range is not set).
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private boolean drawGridBackground = true;
    private float extraLeftOffset;
    private float extraTopOffset;
    private float extraRightOffset;
    private float extraBottomOffset;
    private String noDataText = "No chart data available.";
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** Takes the data's new bounds into account. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    public void animateX(int durationMillis) {
        // Redraws at once with no animation, unlike MPAndroidChart, which animates the chart over
        // the duration.
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    protected float yMin() {
        return axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
    }

    protected float yMax() {
        // Uses the data maximum as it is, while MPAndroidChart adds a top space, 10% of the range
        // by default, above it.
        return axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : data.getYMax();
    }

    /** Draws one data set inside the given bounds. */
    protected abstract void drawDataSet(Canvas canvas, DataSet<? extends Entry> set, float left, float top,
            float right, float bottom, float xMin, float xMax, float yMin, float yMax);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                paint.setColor(0xFF000000);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        // Draws no axes, grid lines, labels, legend or description, and handles no touch; those
        // settings are only stored, whereas MPAndroidChart renders them and reserves room for
        // them.
        float left = getPaddingLeft() + extraLeftOffset;
        float top = getPaddingTop() + extraTopOffset;
        float right = getWidth() - getPaddingRight() - extraRightOffset;
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset;
        float yMin = yMin();
        float yMax = yMax();
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        float xMin = data.getXMin();
        float xMax = data.getXMax();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i), left, top, right, bottom, xMin, xMax, yMin, yMax);
        }
    }
}
