/*
 * Stand-in for the list adapter of the "lb.library" pinned-header list library
 * (AndroidDeveloperLB ListViewVariants, a JitPack library the registry does not serve).
 * Only the members the glossary list uses: a section indexer, section headers bound into the
 * rows, the colours of the pinned header, and the scroll events that move the pinned header.
 */
package lb.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class SearchablePinnedHeaderListViewAdapter<T> extends BaseAdapter
        implements AbsListView.OnScrollListener {

    private SectionIndexer sectionIndexer;
    private int pinnedHeaderBackgroundColor;
    private int pinnedHeaderTextColor;

    /** The items the adapter shows. */
    public abstract ArrayList<T> getOriginalList();

    /** The title shown for the section with the given index. */
    public abstract CharSequence getSectionTitle(int sectionIndex);

    /** True if the item passes the given filter text. */
    public abstract boolean doFilter(T item, CharSequence constraint);

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public SectionIndexer getSectionIndexer() {
        return sectionIndexer;
    }

    public void setPinnedHeaderBackgroundColor(int color) {
        pinnedHeaderBackgroundColor = color;
    }

    public void setPinnedHeaderTextColor(int color) {
        pinnedHeaderTextColor = color;
    }

    /**
     * Shows the section title in the row's header when the row is the first of its section and
     * hides the header otherwise.
     */
    public void bindSectionHeader(TextView headerView, View dividerView, int position) {
        int section = getSectionForPosition(position);
        boolean first = section >= 0 && sectionIndexer.getPositionForSection(section) == position;
        if (headerView != null) {
            if (first) {
                headerView.setText(getSectionTitle(section));
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
        if (dividerView != null) {
            // The divider is drawn above every row except the first of a section.
            dividerView.setVisibility(first ? View.GONE : View.VISIBLE);
        }
    }

    /** Fills the pinned header for the row at the top of the list. */
    public void configurePinnedHeader(View header, int position) {
        int section = getSectionForPosition(position);
        TextView textView = findTextView(header);
        header.setBackgroundColor(pinnedHeaderBackgroundColor);
        if (textView != null) {
            textView.setText(section >= 0 ? getSectionTitle(section) : "");
            textView.setTextColor(pinnedHeaderTextColor);
        }
    }

    private int getSectionForPosition(int position) {
        if (sectionIndexer == null || getCount() == 0) {
            return -1;
        }
        return sectionIndexer.getSectionForPosition(position);
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        ArrayList<T> list = getOriginalList();
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
