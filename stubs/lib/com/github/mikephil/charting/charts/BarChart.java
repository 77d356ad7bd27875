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

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<? extends Entry> set, float left, float top,
            float right, float bottom, float xMin, float xMax, float yMin, float yMax) {
        paint.setColor(set.getColor());
        paint.setStyle(Paint.Style.FILL);
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        // Places bars by index in equal slots and ignores each entry's x, whereas MPAndroidChart
        // places them at their x values with the data's bar width.
        float slot = (right - left) / count;
        float zeroY = bottom - (bottom - top) * (Math.max(yMin, 0f) - yMin) / (yMax - yMin);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = left + slot * i;
            float y = bottom - (bottom - top) * (e.getY() - yMin) / (yMax - yMin);
            canvas.drawRect(x + slot * 0.15f, Math.min(y, zeroY), x + slot * 0.85f, Math.max(y, zeroY), paint);
        }
    }
}
