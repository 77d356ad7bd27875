/*
 * Shows an interactive graph card with a loading spinner, then reveals the graph content once the
 * graph view reports that it has loaded. setData picks the first usable media item from the
 * display item and loads it into the graph. Pressing the edit button takes the editor's current
 * graph state and settings, copies them into that media item and submits it to the editor under
 * the "graph" key.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;

public class InteractiveXyGraphView extends CardView implements GraphView.GraphLoadedListener, View.OnClickListener {

    private GraphView graphView;
    /**
     * Kept from the constructor for inflation in initViews.
     */
    private Context context;
    private ProgressBar progressBar;
    private ItemActionListener editor;
    private MediaItem mediaItem;

    public InteractiveXyGraphView(Context context) {
        this(context, null);
    }

    public InteractiveXyGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InteractiveXyGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        inflate(context, R.layout.widget_interactive_xy_graph, this);
        graphView = findViewById(R.id.graph_view);
        graphView.setOnGraphLoadedListener(this);
        Button button = findViewById(R.id.edit_graph);
        button.setOnClickListener(this);
        progressBar = findViewById(R.id.graph_load_progressbar);
        // Stays visible until onGraphLoaded reports success.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Does nothing until both setOnItemListener and a successful setData have supplied their
        // parts.
        if (editor != null && mediaItem != null) {
                // The media item is updated in place, so later submissions carry the latest state.
                InteractiveGraphEntity entity = editor.getCurrentStateAndSettings();
                mediaItem.setStatus(entity.getState());
                mediaItem.setSettings(entity.getSettings());
                editor.onCustomDataSubmitted("graph", mediaItem, null, null);
        }
    }

    @Override
    public void onGraphLoaded(boolean isLoaded) {
        // A failed load leaves the progress bar showing and the container as laid out.
        if (isLoaded) {
            View contentView = findViewById(R.id.container);
            contentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setData(SingleDisplayItem data) {
        // An early return keeps any previously loaded media item.
        if (data == null || data.assessmentDataList.isEmpty()) {
            return;
        }

        // Takes the first entry whose media list starts with a non-null item. For example, if the
        // first entry's list begins with null and the second's with item B, B is loaded. If no
        // entry has a usable first item, mediaItem is left null or at its earlier value, and
        // nothing is loaded.
        for (AssessmentData responseData : data.assessmentDataList) {
            if (responseData.getMediaItems() != null &&
                    !responseData.getMediaItems().isEmpty()) {
                mediaItem = responseData.getMediaItems().get(0);
                if (mediaItem != null) {
                    graphView.loadMediaItem(mediaItem, false);
                    break;
                }
            }
        }

    }

    public void setOnItemListener(ItemActionListener editor) {
        this.editor = editor;
    }
}
