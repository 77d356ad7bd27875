/*
 * Measures a RecyclerView to fit its items along the scroll axis whenever either measure spec is
 * not EXACTLY. Item sizes pass through the shared two-slot array childSizeCache: cacheChildSize
 * seeds it with a default when it is empty, measureChild overwrites it with each measured child's
 * decorated size plus margins, and onMeasure adds those values up. Summing stops once the
 * available bound is reached, and the total plus padding becomes the measured dimension. Around
 * each child measurement a reflection helper sets the layout params' mInsetsDirty field to true.
 * That helper is shut off for every instance after its first failure.
 */
package com.dratetia.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager
{

    /**
     * Static, so one failed reflection attempt turns the helper off for every instance of this
     * class.
     */
    private static boolean reflectionEnabled = true;
    /**
     * Looked up on first use and then reused for all later calls.
     */
    private static Field insetsDirtyField;

    /**
     * When true, onMeasure measures no children and adds the cached size once for every position.
     */
    private boolean skipChildMeasure;
    /**
     * Slot 0 holds the width and slot 1 the height of the last measured child, both including
     * decorations and margins; two zeros mean the cache is unseeded.
     */
    private final int[] childSizeCache = new int[2];
    /**
     * Size used along the scroll axis before any child has been measured.
     */
    private int defaultChildSize = 100;
    private int accessibilityMode = 0;
    /**
     * Scratch rectangle reused for every child so that measuring does not allocate.
     */
    private final Rect tempRect = new Rect();
    private final RecyclerView recyclerView = null;

    public LinearLayoutManager(Context context)
    {
        super(context);
    }

    @Override
    public void setOrientation(int i)
    {
        // Clearing both slots makes cacheChildSize seed again on the next measure, but only when
        // getOrientation() differs from the new value.
        if (childSizeCache != null && getOrientation() != i)
        {
            childSizeCache[0] = 0;
            childSizeCache[1] = 0;
        }

        super.setOrientation(i);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // "Present" means AT_MOST or EXACTLY, so there is a bound at which to stop and to clamp;
        // "constrained" means EXACTLY only.
        final boolean widthSpecPresent = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean heightSpecPresent = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean widthConstrained = widthMode == View.MeasureSpec.EXACTLY;
        final boolean heightConstrained = heightMode == View.MeasureSpec.EXACTLY;

        // Used for the scroll axis so that children report their natural length there.
        final int unspecSpec = makeUnspecifiedSpec();

        // With both sizes fixed there is nothing to compute, so the base class handles the
        // measure.
        if (widthConstrained && heightConstrained)
        {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean scrollingY = (getOrientation() == VERTICAL);
        cacheChildSize(widthSize, heightSize, scrollingY);

        recycler.clear();
        final int childCount = state.getItemCount();
        final int spaceCount = getItemCount();

        int width = 0;
        int height = 0;

        // Loops over getItemCount() positions, which may exceed childCount. Positions that are not measured
        // add the previous cached size. Example: scrolling vertically with children 40 tall and
        // AT_MOST 100, height reaches 120 at i == 2, the loop breaks, and the result is clamped to
        // 100.
        for (int i = 0; i < spaceCount; ++i)
        {
            if (scrollingY)
            {
                if (!skipChildMeasure)
                {
                    if (i < childCount)
                    {
                        measureChild(recycler, i, widthSize, unspecSpec, childSizeCache);
                    }
                    else
                    {
                        skipChild(i);
                    }
                }

                height += childSizeCache[1];
                if (i == 0)
                {
                    // The cross-axis size comes from the first position only, not from the largest
                    // child.
                    width = childSizeCache[0];
                }

                // Stopping here avoids fetching views that could never fit inside an AT_MOST or
                // EXACTLY height.
                if (heightSpecPresent && height >= heightSize) break;
            }
            else
            {
                if (!skipChildMeasure)
                {
                    if (i < childCount)
                    {
                        measureChild(recycler, i, unspecSpec, heightSize, childSizeCache);
                    }
                    else
                    {
                        skipChild(i);
                    }
                }

                width += childSizeCache[0];
                if (i == 0)
                {
                    height = childSizeCache[1];
                }

                if (widthSpecPresent && width >= widthSize) break;
            }
        }

        // An EXACTLY size is used as given. Otherwise padding is added once, and the result is
        // clamped to an AT_MOST bound if there is one.
        if (widthConstrained)
        {
            width = widthSize;
        }
        else
        {
            width += getPaddingLeft() + getPaddingRight();
            if (widthSpecPresent)
            {
                width = Math.min(width, widthSize);
            }
        }

        if (heightConstrained)
        {
            height = heightSize;
        }
        else
        {
            height += getPaddingTop() + getPaddingBottom();
            if (heightSpecPresent)
            {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);

        if (recyclerView != null && accessibilityMode == 1)
        {
            if ((scrollingY && (!heightSpecPresent || height < heightSize)) || (!scrollingY && (!widthSpecPresent || width < widthSize)))
            {
                ViewCompat.setImportantForAccessibility(recyclerView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else
            {
                ViewCompat.setImportantForAccessibility(recyclerView, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        }
    }

    private void skipChild(int index)
    {
    }

    /**
     * Fills the cache only while both slots are zero. The cross axis gets the parent size and the
     * scroll axis gets defaultChildSize. Example: vertical with a width of 300 gives {300, 100}.
     */
    private void cacheChildSize(int widthSize, int heightSize, boolean scrollingY)
    {
        if (childSizeCache[0] != 0 || childSizeCache[1] != 0)
        {
            return;
        }

        if (scrollingY)
        {
            childSizeCache[0] = widthSize;
            childSizeCache[1] = defaultChildSize;
        }
        else
        {
            childSizeCache[0] = defaultChildSize;
            childSizeCache[1] = heightSize;
        }
    }

    /**
     * If the recycler has no view for the position, dims keeps its previous values, so the caller
     * adds the previous size again. Otherwise the child is measured with padding, margins and
     * decoration insets subtracted from the available space.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] dims)
    {
        View child;
        try
        {
            child = recycler.getViewForPosition(position);
        }
        catch (IndexOutOfBoundsException ioe)
        {
            return;
        }

        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        int hMargin = p.leftMargin + p.rightMargin;
        int vMargin = p.topMargin + p.bottomMargin;

        // Marking the insets dirty makes the next decoration calculation recompute them instead of
        // reusing cached values.
        setLayoutParamsFlag(p);

        calculateItemDecorationsForChild(child, tempRect);        // Includes decorator insets.

        int hDecorator = getLeftDecorationWidth(child) + getRightDecorationWidth(child);
        int vDecorator = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        child.measure(
                RecyclerView.LayoutManager.getChildMeasureSpec(widthSize,  hPadding + hMargin + hDecorator, p.width, canScrollHorizontally()),
                RecyclerView.LayoutManager.getChildMeasureSpec(heightSize, vPadding + vMargin + vDecorator, p.height, canScrollVertically())
        );

        // Margins are stored here, while padding is added once in onMeasure, not per child.
        dims[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        dims[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // Marked dirty again after this measuring pass, so a later layout recomputes the insets as
        // well.
        setLayoutParamsFlag(p);

        // Returns the view to the recycler once its size is recorded, since this measuring pass
        // does not keep it.
        recycler.recycleView(child);
    }

    //region Reflection helpers
    /*
     * Sets the layout params' private flag "mInsetsDirty" through reflection; turned off after the first failure.
     */

    private static void setLayoutParamsFlag(RecyclerView.LayoutParams p)
    {
        // After a failure this returns at once, and measuring goes on without the flag.
        if (!reflectionEnabled) return;

        try
        {
            if (insetsDirtyField == null)
            {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }

            insetsDirtyField.set(p, true);
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            // Turning reflection off stops every later measure from repeating a lookup that has
            // already failed.
            disableReflection();
        }
    }

    /**
     * A spec with size 0 and mode UNSPECIFIED.
     */
    public static int makeUnspecifiedSpec()
    {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private static void disableReflection()
    {
        reflectionEnabled = false;
    }

    //endregion
}
