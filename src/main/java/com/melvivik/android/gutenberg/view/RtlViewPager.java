/*
 * Reverses page order under right-to-left layout by wrapping the caller's adapter and page change
 * listeners before the base ViewPager sees them. map converts between adapter positions and
 * displayed positions, and because the reversal is its own inverse the same call serves both
 * directions. Every position that passes between callers and the base class goes through it:
 * setCurrentItem and getCurrentItem, ReversingAdapter's page callbacks and ReversingListener's
 * callbacks. The listeners map links each caller listener to the wrapper registered for it, so
 * removal can find the wrapper.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that shows its pages in reverse order when the layout direction is right to left, so
 * the first page sits at the right and swiping left moves back. Positions given to and read from
 * this pager (current item, page change callbacks) are always the adapter's own positions.
 */
public class RtlViewPager extends ViewPager {

    /**
     * Keyed by the caller's listener, with the wrapper actually registered in the base class as
     * the value. Adding the same listener again replaces its entry with the new wrapper.
     */
    private final Map<OnPageChangeListener, ReversingListener> listeners = new HashMap<>();

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        // Read on every call rather than cached, so each mapping follows the layout direction at
        // that moment.
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private int map(int position) {
        PagerAdapter adapter = super.getAdapter();
        // The value passes through unchanged outside RTL, when there is no adapter, and for
        // negative positions.
        if (!isRtl() || adapter == null || position < 0) {
            return position;
        }
        // The list is mirrored end to end. With 5 pages, 0 and 4 swap, 1 and 3 swap, and 2 stays.
        // A position past the end, such as 7 of 5, gives -3 and is clamped to 0, as is position 0
        // of an empty adapter.
        return Math.max(adapter.getCount() - 1 - position, 0);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The base class only ever holds the wrapper. A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new ReversingAdapter(adapter));
        // This goes through this class's setCurrentItem, so under RTL item 0 maps to the last
        // displayed page and the adapter's first page is the one shown.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // Unwraps the adapter so callers get back the one they set, not the internal wrapper.
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).inner : adapter;
    }

    @Override
    public int getCurrentItem() {
        // The base class tracks displayed positions, and mapping turns them back into adapter
        // positions.
        return map(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(map(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(map(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReversingListener reversing = new ReversingListener(listener);
        listeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReversingListener reversing = listeners.remove(listener);
        // When no wrapper was recorded for this listener, the listener itself is passed to the
        // base class.
        super.removeOnPageChangeListener(reversing != null ? reversing : listener);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // This wrapper is not stored in the listeners map. The base class holds it as its single
        // listener, and passing null clears it.
        super.setOnPageChangeListener(listener == null ? null : new ReversingListener(listener));
    }

    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReversingListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Under RTL the base class reports the left displayed page and the fraction scrolled
            // toward its right neighbour, which is the lower adapter page. The callback is
            // therefore rebased on that neighbour with the fraction flipped. With 5 pages,
            // displayed 1 at 0.25 becomes adapter 2 at 0.75. At offset 0 no neighbour is in view,
            // so the position is mapped directly.
            if (isRtl() && positionOffset > 0f) {
                // One page's full scroll distance is the inner width plus the page margin. With
                // width 1080, no padding and no margin, 270 pixels becomes 810.
                int widthWithMargin = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
                listener.onPageScrolled(map(position + 1), 1f - positionOffset,
                        widthWithMargin - positionOffsetPixels);
            } else {
                listener.onPageScrolled(map(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(map(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll states do not depend on page order, so they pass through as is.
            listener.onPageScrollStateChanged(state);
        }
    }

    private class ReversingAdapter extends PagerAdapter {
        final PagerAdapter inner;

        ReversingAdapter(PagerAdapter inner) {
            this.inner = inner;
            // Forwards the inner adapter's change notices to this wrapper, which is the adapter
            // the base class observes. Without it, notifyDataSetChanged on the caller's adapter
            // would not reach the pager.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    ReversingAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return inner.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Converts the displayed position to an adapter position. Creation, removal and the
            // primary page all use the same conversion.
            return inner.instantiateItem(container, map(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.destroyItem(container, map(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.setPrimaryItem(container, map(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            inner.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            inner.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = inner.getItemPosition(object);
            // Only real positions are mapped. Negative results such as POSITION_NONE keep their
            // meaning.
            return position >= 0 ? map(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return inner.getPageTitle(map(position));
        }

        @Override
        public float getPageWidth(int position) {
            return inner.getPageWidth(map(position));
        }

        @Override
        public Parcelable saveState() {
            // Saving and restoring are left to the inner adapter, and the wrapper adds nothing to
            // the state.
            return inner.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            inner.restoreState(state, loader);
        }
    }
}
