/*
 * Shows a float array as a bar chart, with one bar per value at its index. The constructor
 * inflates the layout and finds the chart and label views, then the base class applies the shared
 * axis and chart settings. setValues reuses the chart's first data set when one exists and
 * otherwise builds and styles a new one. It then always hands off to the base setValues for the y
 * range, visibility and redraw.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.dratetia.aquila.basics.R;

import java.util.ArrayList;

public class BarGraphView extends XYGraphView<BarChart> {
    private TextView titleView;
    private TextView xLabelView;
    private TextView yLabelView;
    private BarChart barChart;

    public BarGraphView(Context context) {
        super(context);
        setupChart(context);
    }

    @Override
    protected void setupChart(Context context) {
        // Must run before super.setupChart, because the base configuration reaches the chart
        // through getChart(), which stays null until findViewById fills barChart.
        LayoutInflater.from(context).inflate(R.layout.view_graph_bar, this, true);
        barChart = (BarChart) findViewById(R.id.bar_chart_internal);

        titleView = (TextView) findViewById(R.id.graph_title);
        xLabelView = (TextView) findViewById(R.id.label_x_axis);
        yLabelView = (TextView) findViewById(R.id.label_y_axis);

        super.setupChart(context);
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    @Override
    protected TextView getXAxisLabelTextView() {
        return xLabelView;
    }

    @Override
    protected TextView getYAxisLabelTextView() {
        return yLabelView;
    }

    @Override
    public XYGraphView setValues(float[] values, float yMin, float yMax, boolean anim) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        if (values != null && values.length > 0) {
            // The array index is the x position: {2, 5, 3} gives bars at x = 0, 1, 2 with heights
            // 2, 5, 3.
            for (int i = 0; i < values.length; i++) {
                entries.add(new BarEntry(i, values[i]));
            }

            BarData data = (BarData) barChart.getData();

            DataSet set1 = null;
            if (data != null && data.getDataSetCount() > 0) {
                set1 = (BarDataSet) data.getDataSetByIndex(0);
            }

            // The animated build happens only when no data set exists yet; later calls just swap
            // the entries in place, so they never animate.
            if (set1 == null) {
                BarDataSet dataSet = new BarDataSet(entries, "");
                dataSet.setHighlightEnabled(false);
                dataSet.setColor(-14502220);
                data = new BarData(dataSet);
                data.setDrawValues(false);
                barChart.setData(data);

                if (anim) {
                    barChart.animateY(400);
                }
            } else {
                set1.setValues(entries);
            }

            // Recomputes the data's min and max after either branch; the chart itself is refreshed
            // by the base setValues.
            data.notifyDataChanged();
        }

        super.setValues(values, yMin, yMax, anim);

        return this;
    }

    @Override
    public BarChart getChart() {
        return barChart;
    }
}
