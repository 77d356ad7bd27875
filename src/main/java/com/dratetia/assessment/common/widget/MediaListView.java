/*
 * Shows a display item's media as a horizontal RecyclerView inflated from view_media, with the
 * layout's separator hidden. bindItem builds a fresh adapter on every call using the listener
 * stored at that moment, so setOnItemListener must come before bindItem to take effect.
 * releaseAdapter stops audio only in the adapter from the latest bind.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.cardlist.MediaAdapter;

import java.util.List;

public class MediaListView extends LinearLayout {

    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    /**
     * System-wide density, not the view context's; used to turn the bottom padding into pixels.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private ItemActionListener itemListener;

    public MediaListView(final Context context) {
        this(context, null);
    }

    public MediaListView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    private void setupViews() {

        final Context context = getContext();
        inflate(context, R.layout.view_media, this);

        recyclerView = findViewById(R.id.media_recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MediaItemDecoration(context, RecyclerView.HORIZONTAL));
        findViewById(R.id.separator).setVisibility(GONE);
    }

    public void bindItem(SingleDisplayItem item, final boolean reset) {
        adapter = new MediaAdapter(getContext(), itemListener, reset);

        // Only the first entry of assessmentDataList supplies media, and an empty list passes null
        // to the adapter.
        final List<MediaItem> mediaItems = !item.assessmentDataList.isEmpty() ?  item.assessmentDataList.get(0).getMediaItems() : null;
        adapter.setMediaItems(mediaItems);

        // Bottom padding is added only for more than one item. The cast applies to density alone,
        // so at density 2.75 the padding is 2 * 10 = 20 px.
        if (null != mediaItems && mediaItems.size() > 1) {
            int padding = (int) density * 10;
            recyclerView.setPadding(0, 0, 0, padding);
            setPadding(0, 0, 0, padding);
        }

        adapter.notifyDataSetChanged();
        // The adapter is replaced on every bind, so state held by the previous adapter is dropped.
        recyclerView.setAdapter(adapter);
    }

    public void releaseAdapter() {
        if (null != adapter) {
            adapter.stopAllAudio();
        }
    }

    public void setOnItemListener(final ItemActionListener listener) {
        itemListener = listener;
    }
}
