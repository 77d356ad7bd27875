/*
 * Horizontal strip that shows the media items of an item's first AssessmentData through a
 * MediaAdapter. setData builds a new adapter with the current listener each time, so
 * setOnItemListener must be called before setData for that adapter to receive it. releaseAdapter
 * pauses audio in whichever adapter was built last.
 */
package com.dratetia.assessment.mediashare.media.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.ItemSpacingDecoration;
import com.dratetia.assessment.mediashare.view.MediaItemListener;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.p1.adapters.MediaAdapter;

import java.util.List;

public class MediaCarouselView extends LinearLayout {

    /**
     * Density comes from the system display metrics rather than from this view's context, and is
     * used only to scale the bottom padding in setData.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    private MediaAdapter mediaAdapter;

    private RecyclerView recyclerView;

    private MediaItemListener itemListener;

    public MediaCarouselView(Context context) {
        this(context, null);
    }

    public MediaCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        Context context = getContext();
        inflate(context, R.layout.view_media_ms, this);
        recyclerView = findViewById(R.id.media_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), 0));
        setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
    }

    /**
     * Does nothing before the first setData, since no adapter exists yet.
     */
    public void releaseAdapter() {
        if(mediaAdapter != null) {
            mediaAdapter.pauseAllAudio();
        }
    }

    /**
     * Requires a non-null item with a non-null assessmentDataList; an empty list hands the adapter
     * a null media list.
     */
    public void setData(SingleDisplayItem singleDisplayItem) {
        List<AssessmentData> assessmentDataList = singleDisplayItem.assessmentDataList;
        List<MediaItem> mediaItems = null;
        if (!assessmentDataList.isEmpty()) {
            mediaItems = assessmentDataList.get(0).getMediaItems();
        }

        mediaAdapter = new MediaAdapter(getContext(), itemListener);
        mediaAdapter.setMediaItems(mediaItems);

        // Extra bottom padding is added only for two or more items. The cast applies to density
        // before multiplying, so a density of 2.75 gives 2 * 10 = 20 pixels.
        if (null != mediaItems && mediaItems.size() > 1) {
            int bottomPadding = (int) density * 10;
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            setPadding(0, 0, 0, bottomPadding);
        }

        mediaAdapter.notifyDataSetChanged();
        // Setting the adapter replaces any adapter from an earlier setData call.
        recyclerView.setAdapter(mediaAdapter);
    }

    public void setOnItemListener(MediaItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
