/*
 * Stand-in for the list view of the "lb.library" pinned-header list library
 * (AndroidDeveloperLB ListViewVariants, a JitPack library the registry does not serve).
 * A ListView that draws a header view above its first row, filled by the adapter with the
 * title of the section at the top of the list.
 */
package lb.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private View headerView;
    private boolean headerVisible;
    private boolean transparencyChanges;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        requestLayout();
    }

    /** When on, the pinned header fades as the next section's first row pushes it up. */
    public void setEnableHeaderTransparencyChanges(boolean enable) {
        transparencyChanges = enable;
    }

    /** Fills the pinned header for the row at the given position and shows it. */
    public void configureHeaderView(int position) {
        ListAdapter adapter = getAdapter();
        if (headerView == null || !(adapter instanceof SearchablePinnedHeaderListViewAdapter)
                || adapter.getCount() == 0) {
            headerVisible = false;
            return;
        }
        ((SearchablePinnedHeaderListViewAdapter<?>) adapter).configurePinnedHeader(headerView, position);
        headerVisible = true;
        if (transparencyChanges) {
            View first = getChildAt(0);
            float alpha = first == null || first.getHeight() == 0 ? 1f
                    : Math.max(0f, Math.min(1f, 1f + (float) first.getTop() / first.getHeight()));
            headerView.setAlpha(alpha);
        }
        measureHeader();
        invalidate();
    }

    private void measureHeader() {
        if (headerView == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        headerView.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerView.layout(getPaddingLeft(), 0, getPaddingLeft() + headerView.getMeasuredWidth(),
                headerView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measureHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
