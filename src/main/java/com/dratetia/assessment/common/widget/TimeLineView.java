/*
 * Draws a timeline of labels from a 2D string array around a horizontal axis at the view's
 * vertical center. Columns are discreteLineGap pixels apart, starting at x = 50. Labels containing
 * anything but ASCII letters, digits, dots and spaces are drawn as rendered bitmaps instead of
 * text. When scrollable, setData widens the measured view to the gap times the longest row. The
 * view does not consume touch events.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratetia.assessment.R;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.utils.BitmapUtils;

public class TimeLineView extends View {

    private Paint verticalPaint, horizontalPaint, textPaint;
    private String[][] data;
    /**
     * Read from attributes; only when it is true does setData compute a width for onMeasure.
     */
    boolean scrollable;
    /**
     * Horizontal distance in pixels between columns; defaults to 250.
     */
    private int discreteLineGap;
    private int totalWidth;

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    /**
     * Line sizes and the gap are read as plain integers and used as pixels, while text size is a
     * dimension whose default is 14 px.
     */
    private void readAttributes(AttributeSet attrs) {
        verticalPaint = new Paint();
        horizontalPaint = new Paint();
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);

        int verticalLineSize = a.getInt(R.styleable.TimeLineView_verticalLineSize, 3);
        verticalPaint.setStrokeWidth(verticalLineSize);

        int horizontalLineSize = a.getInt(R.styleable.TimeLineView_horizontalLineSize, 10);
        horizontalPaint.setStrokeWidth(horizontalLineSize);

        int textColor = a.getColor(R.styleable.TimeLineView_textColor, Color.BLACK);
        textPaint.setColor(textColor);

        int textSize = a.getDimensionPixelSize(R.styleable.TimeLineView_textSize, 14);
        textPaint.setTextSize(textSize);

        discreteLineGap = a.getInt(R.styleable.TimeLineView_discreteLineGap, 250);
        scrollable = a.getBoolean(R.styleable.TimeLineView_scrollable, false);
        // Recycled once all values are read, as TypedArray requires.
        a.recycle();
    }

    /**
     * An empty string matches the pattern and counts as text. For example, "12.5 kg" is text,
     * while "½" is a symbol and gets drawn as a bitmap.
     */
    private boolean isSymbolText(String input) {
        String alphaNumericCharRegex = "^[a-zA-Z0-9. ]*$";
        return !input.matches(alphaNumericCharRegex);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null != data) {
            // Highest column index whose axis segment has been drawn. It is carried across rows so
            // that later rows do not redraw segments up to that column.
            int posLine = -1;

            for (int j = 0; j < data.length; j++) {
                if (null == data[j]) {
                    continue;
                }
                // Positions restart for every row, so the label for column i is centered near x =
                // 50 + i * gap.
                int lineEnd = discreteLineGap + 50;
                // Ticks run 20 px above and 20 px below the center line.
                final int yOffset = 20;
                int yCenter = getHeight() / 2;
                int yTop = yCenter - yOffset;
                int yBottom = yCenter + yOffset;
                int lineStart = 50;
                int topWidth = 50;
                int bottomWidth = 50;
                for (int i = 0; i < data[j].length; i++) {
                    if (null == data[j][i]) {
                        // A null entry leaves its column empty: the positions still move on.
                        lineStart = lineEnd;
                        lineEnd += discreteLineGap;
                        topWidth += discreteLineGap;
                        bottomWidth += discreteLineGap;
                        continue;
                    }
                    if (j < 1) {
                        // first row is drawn above the timeline
                        if (isSymbolText(data[j][i])) {
                            Bitmap image = BitmapUtils.renderTextBitmap(getContext(), data[j][i], Color.WHITE,
                                    ContentSpanHelper.getPrimaryTextColorRes());
                            if (null != image) {
                                // The rendered bitmap is shrunk to two thirds, e.g. 90x60 becomes
                                // 60x40, and placed like a text label.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, image.getWidth() * 2 / 3, image.getHeight() * 2 / 3, true);
                                canvas.drawBitmap(scaledBitmap, topWidth - data[j][i].length() / 2 * 10, yTop - 30, textPaint);
                            }
                        } else {
                            // The x position moves left about 5 px per character; integer division
                            // makes a 5-character label shift by 2 * 10 = 20 px. The label sits 30
                            // px above the tick top.
                            canvas.drawText(data[j][i], topWidth - data[j][i].length() / 2 * 10, yTop - 30, textPaint);
                        }
                    } else {
                        // later rows are drawn below the timeline, 70px apart
                        if (isSymbolText(data[j][i])) {
                            Bitmap image = BitmapUtils.renderTextBitmap(getContext(), data[j][i], Color.WHITE,
                                    ContentSpanHelper.getPrimaryTextColorRes());
                            if (null != image) {
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(image, image.getWidth() * 2 / 3, image.getHeight() * 2 / 3, true);
                                // For example, row 2 sits 140 px below the tick bottom.
                                canvas.drawBitmap(scaledBitmap, bottomWidth - data[j][i].length() / 2 * 10, j * 70 + yBottom, textPaint);
                            }
                        } else {
                            canvas.drawText(data[j][i], bottomWidth - data[j][i].length() / 2 * 10,
                                    j * 70 + yBottom, textPaint);
                        }
                    }

                    // Column 0 gets no tick. Each column i > 0 gets a tick at its x position and,
                    // unless it is the row's last column, an axis segment from that column to the
                    // next.
                    if (i > 0 && posLine < i) {
                        canvas.drawLine(topWidth, yTop, bottomWidth, yBottom, verticalPaint);

                        if (i < data[j].length - 1) {
                            canvas.drawLine(lineStart, yCenter, lineEnd, yCenter, horizontalPaint);
                            posLine = i;
                        }
                    }
                    lineStart = lineEnd;
                    lineEnd += discreteLineGap;
                    topWidth += discreteLineGap;
                    bottomWidth += discreteLineGap;
                }
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the parent's height. The width is the parent's unless the view is scrollable and
        // setData found a positive width; e.g. gap 250 and a longest row of 6 give 1500 px.
        int width = !scrollable || totalWidth <= 0 ? MeasureSpec.getSize(widthMeasureSpec) : totalWidth;

        setMeasuredDimension(width, height);
    }

    /**
     * For a scrollable view, sets totalWidth to the gap times the longest non-null row. Otherwise
     * totalWidth becomes 0 and onMeasure falls back to the parent's width. scrollable comes from
     * attributes, so it is fixed before any setData call.
     */
    public void setData(String[][] data) {
        this.data = data;

        int maxPrevIndexSize = 0;
        if (scrollable && null != this.data && data.length > 0) {
            for (int i = 0; i < data.length; i++) {
                if (null != data[i]) {
                    if (maxPrevIndexSize < data[i].length) {
                        maxPrevIndexSize = data[i].length;
                    }
                }
            }
        }

        totalWidth = discreteLineGap * maxPrevIndexSize;
    }

    /**
     * Returning false leaves touches unconsumed, so they pass to parent views such as an enclosing
     * scroll container.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
