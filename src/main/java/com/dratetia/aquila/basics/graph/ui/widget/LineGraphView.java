/*
 * Shows a float array as a line chart, with one point per value at its index. The constructor
 * inflates the layout and finds the chart and label views, then the base class applies the shared
 * axis and chart settings. setValues updates the chart's first data set in place when present and
 * otherwise builds a styled linear data set. It then defers to the base setValues for the y range,
 * visibility and redraw.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dratetia.aquila.basics.R;

import java.util.ArrayList;

public class LineGraphView extends XYGraphView<LineChart> {
    private TextView titleView;
    private TextView xLabelView;
    private TextView yLabelView;
    private LineChart lineChart;

    public LineGraphView(Context context) {
        super(context);
        setupChart(context);
    }

    @Override
    protected void setupChart(Context context) {
        // Inflation and the lookup of lineChart must come before super.setupChart, which
        // configures the chart it gets from getChart().
        LayoutInflater.from(context).inflate(R.layout.view_graph_line, this, true);
        lineChart = (LineChart) findViewById(R.id.line_chart_internal);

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
        ArrayList<Entry> entries = new ArrayList<>();
        if (values != null && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                // Values {4, 1} become points (0, 4) and (1, 1).
                entries.add(new Entry(i, values[i]));
            }

            LineData data = (LineData) lineChart.getData();

            DataSet set1 = null;
            if (data != null && data.getDataSetCount() > 0) {
                set1 = (LineDataSet) data.getDataSetByIndex(0);
            }

            // Styling and the left-to-right animation apply only when the first data set is
            // created; later updates replace its entries without animating.
            if (set1 == null) {
                LineDataSet dataSet = new LineDataSet(entries, "");
                dataSet.setHighlightEnabled(false);
                dataSet.setColor(-14502220);
                dataSet.setLineWidth(3f);
                dataSet.setDrawCircles(false);
                dataSet.setMode(LineDataSet.Mode.LINEAR);

                data = new LineData(dataSet);
                data.setDrawValues(false);
                lineChart.setData(data);

                if (anim) {
                    lineChart.animateX(400);
                }
            } else {
                set1.setValues(entries);
            }

            // Needed after either branch so the data's min and max match the new entries.
            data.notifyDataChanged();
        }

        super.setValues(values, yMin, yMax, anim);

        return this;
    }

    @Override
    public LineChart getChart() {
        return lineChart;
    }
}
