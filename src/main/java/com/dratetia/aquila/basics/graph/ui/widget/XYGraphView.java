package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.aquila.common.text.HtmlTextUtils;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public abstract class XYGraphView<T extends BarLineChartBase> extends FrameLayout {
    public abstract T getChart();

    protected LabelFormatter xFormatter;
    protected LabelFormatter yFormatter;

    /**
     * Falls back to one decimal when no formatter is set. An empty formatter result becomes "" so
     * a null label is never drawn.
     */
    private IAxisValueFormatter xAxisValueFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String formatted = (xFormatter == null) ? String.format(Locale.getDefault(), "%.1f", value) : xFormatter.format(value);
            return TextUtils.isEmpty(formatted) ? "" : formatted;
        }
    };

    private IAxisValueFormatter yAxisValueFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String formatted = (yFormatter == null) ? String.format(Locale.getDefault(), "%.1f", value) : yFormatter.format(value);
            return TextUtils.isEmpty(formatted) ? "" : formatted;
        }
    };

    // For persist the object state
    protected float[] values;
    protected float yMin;
    protected float yMax;

    public XYGraphView(Context context) {
        super(context);
    }

    private void setLabelText(TextView label, String text) {
        if (label != null) HtmlTextUtils.setHtmlLabel(label, text);
    }

    protected abstract TextView getTitleTextView();
    protected abstract TextView getXAxisLabelTextView();
    protected abstract TextView getYAxisLabelTextView();

    /**
     * Common chart configuration
     */

    protected void configureXAxis() {
        XAxis xAxis = getChart().getXAxis();
        // The x-axis labels sit below the chart, with grid and axis lines turned off.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        // The number of labels to be drawn on the x-axis
        xAxis.setLabelCount(6, false);

        // Text size
        xAxis.setTextSize(14f);

        // Text color
        xAxis.setTextColor(-9143941);

        xAxis.setValueFormatter(xAxisValueFormatter);
    }

    protected void configureYAxis() {
        T chart = getChart();

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // labels drawn outside the chart
        yAxis.setDrawAxisLine(false);

        // The number of labels to be drawn on the y-axis
        yAxis.setLabelCount(5, true);

        // Text size
        yAxis.setTextSize(14f);

        // Text color
        yAxis.setTextColor(-9143941);

        yAxis.setValueFormatter(yAxisValueFormatter);

        // disable the right y-axis
        YAxis yRight = chart.getAxisRight();
        // Only the left y-axis carries labels and range.
        yRight.setEnabled(false);
    }

    protected void configureChart() {
        T chart = getChart();

        // Turn off the legend and the description
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);

        // Remove  grid background
        chart.setDrawGridBackground(false);

        // Setting extra offsets for the chart
        // The space between the beginning of the chart to the axises.
        chart.setExtraBottomOffset(16f);
        chart.setExtraLeftOffset(10f);
        chart.setExtraRightOffset(0f);
        chart.setExtraTopOffset(0f);

        // This clears the description after it was disabled above. Both lines only hide it.
        chart.setDescription(null);

        // An empty no-data text keeps the chart blank rather than showing a placeholder message.
        chart.setNoDataText("");
    }

    /**
     * Subclasses must inflate their layout and assign the chart before calling this, because
     * getChart() is used right away.
     */
    protected void setupChart(Context context) {
        configureChart();
        configureXAxis();
        configureYAxis();
    }

    /**
     * Set the axis labels for the X,Y axis.
     *
     * @param labelX The x-axis label
     * @param labelY The y-axis label
     */
    public XYGraphView setAxisLabels(String labelX, String labelY) {
        setLabelText(getXAxisLabelTextView(), labelX);
        setLabelText(getYAxisLabelTextView(), labelY);

        return this;
    }

    /**
     * Set the formatters for the X,Y axis.
     *
     * @param xFormatter The x-axis formatter
     * @param yFormatter The y-axis formatter
     */
    public XYGraphView setFormatters(LabelFormatter xFormatter, LabelFormatter yFormatter) {
        this.xFormatter = xFormatter;
        this.yFormatter = yFormatter;

        return this;
    }

    /**
     * Set the title label.
     */
    public XYGraphView setTitle(String title) {
        setLabelText(getTitleTextView(), title);

        return this;
    }

    /**
     * Set the values to present.
     *
     * @param values The values to display
     * @param yMin   The y-axis minimum value
     * @param yMax   The y-axis maximum value
     * @param anim   Should animate to the new values
     */
    public XYGraphView setValues(float[] values, float yMin, float yMax, boolean anim) {
        this.values = values;
        this.yMin = yMin;
        this.yMax = yMax;

        T chart = getChart();
        if (values != null && values.length > 0) {
            // isConstant is computed but nothing reads it later.
            boolean isConstant = true;

            float lastV = values[0];
            for (int i = 1; i < values.length; i++) {
                if (lastV != values[i]) {
                    isConstant = false;
                    break;
                }
            }

            // Setting the visible y-axis range
            YAxis yAxis = chart.getAxisLeft();
            if (yAxis != null) {
                // Only a strictly increasing range fixes the axis. Equal or inverted bounds, such
                // as a constant series from setValuesAutoRange, reset the axis to auto-scaling.
                if (yMin < yMax) {
                    yAxis.setAxisMinimum(yMin);
                    yAxis.setAxisMaximum(yMax);
                } else {
                    yAxis.resetAxisMinimum();
                    yAxis.resetAxisMaximum();
                }
            }

            chart.setVisibility(View.VISIBLE);
        } else {
            // No values to set - hide this chart
            Log.e("AbstractXYGraph", "No values to set!");
            // When there are no values, the entries of the existing data are cleared and the chart
            // is hidden but keeps its layout space.
            ChartData data = chart.getData();
            if (data != null) {
                data.clearValues();
            }
            chart.setVisibility(View.INVISIBLE);
        }

        // Redraw
        chart.notifyDataSetChanged();
        chart.invalidate();

        return this;
    }

    /**
     * Set the values for display, but let the graph determine the max and min values to use for the range
     */
    public XYGraphView setValuesAutoRange(float[] values, boolean anim) {
        // A null or empty array leaves the chart untouched, unlike setValues, which hides it.
        if (values != null && values.length > 0) {
            float yMin = values[0];
            float yMax = yMin;
            for (int i = 1; i < values.length; i++) {
                if (values[i] < yMin) yMin = values[i];
                if (values[i] > yMax) yMax = values[i];
            }

            return setValues(values, yMin, yMax, anim);
        }

        return this;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parent = bundle.getParcelable("AbstractXYGraph.parentState");
            // EMPTY_STATE is used when the parent state is missing, since FrameLayout rejects a
            // null state.
            super.onRestoreInstanceState(parent != null ? parent : BaseSavedState.EMPTY_STATE);

            // Restoring replays setValues without animation, so a saved null array restores as a
            // hidden chart.
            setValues(
                    bundle.getFloatArray("AbstractXYGraph.value"),
                    bundle.getFloat("AbstractXYGraph.yAxisMin"),
                    bundle.getFloat("AbstractXYGraph.yAxisMax"),
                    false
            );
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AbstractXYGraph.parentState", super.onSaveInstanceState());

        bundle.putFloatArray("AbstractXYGraph.value", values);
        bundle.putFloat("AbstractXYGraph.yAxisMin", yMin);
        bundle.putFloat("AbstractXYGraph.yAxisMax", yMax);

        return bundle;
    }
}
