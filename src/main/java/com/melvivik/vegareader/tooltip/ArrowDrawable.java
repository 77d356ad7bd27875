/*
 * Draws a filled, curved arrow whose flat base lies along one edge of its bounds and whose tip
 * bulges toward the opposite edge, on the side given by a Gravity constant. The shape is cached in
 * a Path. The Path is rebuilt whenever the bounds change, or built on the first draw if no bounds
 * change has built it. An anti-aliased Paint fills the Path. Color, alpha and color filter calls
 * all go to that Paint, and the reported opacity comes from its state.
 */
package com.melvivik.vegareader.tooltip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

final class ArrowDrawable extends ColorDrawable {

    /**
     * Only Gravity.TOP, BOTTOM, LEFT or RIGHT selects a shape. Any other value leaves the path
     * empty, so nothing is filled.
     */
    private final int arrowGravity;
    private final int backgroundColor;
    private final Paint paint;
    private Path path;

    ArrowDrawable(int color, int arrowGravity) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arrowGravity = arrowGravity;
        // Fixed to transparent, so only the arrow path adds visible color.
        backgroundColor = Color.TRANSPARENT;
        paint.setColor(color);
    }

    /**
     * Replaces the cached path with one sized to bounds, in local coordinates from 0,0. For TOP
     * with 40 by 20 bounds, x is 2 and y is 1. The base then runs along y = 0 and the first curve
     * reaches 15,10. The middle curve dips toward 20,30 and ends at 25,10, and the last curve
     * returns to the top-right corner.
     */
    private synchronized void buildPath(Rect bounds) {
        path = new Path();

        int width = bounds.width();
        int height = bounds.height();
        // 5% of the bounds, truncated to whole pixels
        float x = width * 5 / 100;
        float y = height * 5 / 100;

        switch (arrowGravity) {
            case Gravity.TOP: {
                float curve = x * 2.5F;
                float tipX = 3.0F * curve;
                float tipY = y * 10.0F;
                float controlX = curve * 2.0F;
                float controlY = y / 4.0F;
                path.moveTo(0.0F, 0.0F);
                path.cubicTo(0.0F, 0.0F, controlX, controlY, tipX, tipY);
                path.cubicTo(tipX, tipY, width / 2, height * 1.5F, width - tipX, tipY);
                path.cubicTo(width - tipX, tipY, width - controlX, controlY, width, 0.0F);
                break;
            }
            // Vertical mirror of TOP: the base is on the bottom edge, and the bulge points upward
            // through a control point above the bounds.
            case Gravity.BOTTOM: {
                float curve = x * 2.5F;
                float tipX = 3.0F * curve;
                float controlX = curve * 2.0F;
                float controlY = height - y / 4.0F;
                float tipY = height - 10.0F * y;
                path.moveTo(0.0F, height);
                path.cubicTo(0.0F, height, controlX, controlY, tipX, tipY);
                path.cubicTo(tipX, tipY, width / 2, -tipY, width - tipX, tipY);
                path.cubicTo(width - tipX, tipY, width - controlX, controlY, width, height);
                break;
            }
            // x and y swap roles: the base runs along the left edge and the bulge points right,
            // through a control point at 1.5 times the width.
            case Gravity.LEFT: {
                float curve = y * 2.5F;
                float tipX = x * 10.0F;
                float tipY = 3.0F * curve;
                float controlX = x / 4.0F;
                float controlY = curve * 2.0F;
                path.moveTo(0.0F, 0.0F);
                path.cubicTo(0.0F, 0.0F, controlX, controlY, tipX, tipY);
                path.cubicTo(tipX, tipY, width * 1.5F, height / 2, tipX, height - tipY);
                path.cubicTo(tipX, height - tipY, controlX, height - controlY, 0.0F, height);
                break;
            }
            // The base runs along the right edge and the bulge points left, through a control
            // point at a negative x.
            case Gravity.RIGHT: {
                float curve = y * 2.5F;
                float tipY = 3.0F * curve;
                float controlY = curve * 2.0F;
                float controlX = width - x / 4.0F;
                float tipX = width - 10.0F * x;
                path.moveTo(width, 0.0F);
                path.cubicTo(width, 0.0F, controlX, controlY, tipX, tipY);
                path.cubicTo(tipX, tipY, -tipX, height / 2, tipX, height - tipY);
                path.cubicTo(tipX, height - tipY, controlX, height - controlY, width, height);
                break;
            }
        }
        // Joins the last point back to the start along the base edge, so the shape fills as one
        // closed region.
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // Covers a draw that happens before any onBoundsChange has built the path.
        if (path == null) {
            buildPath(getBounds());
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        // A color filter can change the drawn alpha, so TRANSLUCENT is reported. Otherwise the top
        // byte of the paint color decides: 0x80FF0000 gives 128, which maps to TRANSLUCENT.
        return paint.getColorFilter() != null
                ? PixelFormat.TRANSLUCENT
                : alphaToPixelFormat(paint.getColor() >>> 24);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPath(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Changes the alpha byte of the paint color, which getOpacity then reads.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColor(int color) {
        // Sets the arrow's fill on the Paint instead of ColorDrawable's own color.
        paint.setColor(color);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    private static int alphaToPixelFormat(int alpha) {
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        }
        if (alpha == 255) {
            return PixelFormat.OPAQUE;
        }
        return PixelFormat.TRANSLUCENT;
    }
}
