package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.h_2;
import com.github.mikephil.charting.data.i_2;
import com.github.mikephil.charting.data.j_2;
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
                // Each value becomes a point at x = index.
                entries.add(new Entry(i, values[i]));
            }

            i_2 data = (i_2) lineChart.getData();

            h_2 set1 = null;
            // An existing first data set is reused and only its entries are replaced. Styling and
            // animation apply only on creation.
            if (data != null && data.g() > 0) {
                set1 = (j_2) data.f(0);
            }

            if (set1 == null) {
                j_2 dataSet = new j_2(entries, "");
                dataSet.E0(false);
                dataSet.D0(-14502220);
                dataSet.L0(3f);
                dataSet.M0(false);
                dataSet.N0(j_2.a.LINEAR);

                data = new i_2(dataSet);
                data.u(false);
                lineChart.setData(data);

                if (anim) {
                    lineChart.f(400);
                }
            } else {
                set1.J0(entries);
            }

            // This recomputes the data bounds after the entries change, before super.setValues
            // redraws the chart.
            data.t();
        }

        super.setValues(values, yMin, yMax, anim);

        return this;
    }

    @Override
    public LineChart getChart() {
        return lineChart;
    }
}
