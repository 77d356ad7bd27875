/*
 * Feeds a card list of MediaItem entries, mapping each item's type string to a view type and a
 * holder: video and image thumbnails, interactive thumbnails, graphs, tables, audio, timelines,
 * and a placeholder for anything else. Each bind first gives the holder its card size through
 * updateProgress and then calls bindMedia, which relies on that size. Taps reach the
 * ItemActionListener through onCustomDataSubmitted with a kind string and a payload. Audio holders
 * use the adapter as their AudioPlaybackListener, and the adapter uses the attached RecyclerView
 * to pause the previous audio card on seekTo and the laid-out ones on stopAllAudio.
 */
package com.dratetia.assessment.cardlist;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.AssessmentTableView;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.common.view.TableGridView;
import com.dratetia.assessment.common.view.card.MediaItemViewHolder;
import com.dratetia.assessment.common.widget.TimeLineView;
import com.dratetia.assessment.contract2.AudioPlaybackListener;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.view.MediaView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements AudioPlaybackListener {
    private List<MediaItem> mediaItems;
    private ItemActionListener listener;
    private Context context;
    /**
     * Gesture state for telling taps from drags; it lives on the adapter, so every GraphHolder and
     * TimelineHolder shares it, and each ACTION_DOWN resets it.
     */
    private float touchStartX;
    private float touchStartY;
    private float touchSlop;
    private boolean dragging;
    /**
     * Adapter position last passed to seekTo; -1 until the first call.
     */
    private int currentPosition = -1;
    /**
     * Stored in onAttachedToRecyclerView; while null, stopAllAudio and seekTo look up no holders.
     */
    private RecyclerView recyclerView;
    /**
     * Picks the 596 or 150 factor in computeCardWidth.
     */
    private boolean mediaCard = false;

    public MediaAdapter(Context context, ItemActionListener listener, boolean isMedia) {
        this.context = context;
        this.listener = listener;
        // 20 dp in pixels; for example, a density of 2.0 gives a 40 px slop.
        touchSlop = context.getResources().getDisplayMetrics().density * 20;
        mediaCard = isMedia;
    }

    /**
     * Only stores the list; the caller must notify the adapter for rows to change.
     */
    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public void stopAllAudio() {
        if (recyclerView != null) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                // Positions without a laid-out holder return null, so only cards that currently
                // have a view are paused.
                MediaItemViewHolder holder = (MediaItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null && holder instanceof AudioHolder) {
                    ((AudioHolder) holder).pause();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mediaItems != null) ? mediaItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;
        String stType;
        // A position past the end gets an empty type, which maps to -1.
        if (position < mediaItems.size()) {
            stType = mediaItems.get(position).getType();
        } else {
            stType = "";
        }

        // Matching ignores case; a null or unlisted type string matches nothing and stays -1.
        if ("Video".equalsIgnoreCase(stType) || ("Youtube".equalsIgnoreCase(stType))) {
            type = 0;
        } else if ("Image".equalsIgnoreCase(stType)) {
            type = 1;
        } else if ("barchart".equalsIgnoreCase(stType)
                || "xygraph".equalsIgnoreCase(stType)
                || "piechart".equalsIgnoreCase(stType)
                || "figure".equalsIgnoreCase(stType)) {
            type = 4;
        } else if ("table".equalsIgnoreCase(stType) || "accountTable".equalsIgnoreCase(stType)) {
            type = 6;
        } else if (("Audio".equalsIgnoreCase(stType))) {
            type = 2;
        } else if ("timeline".equalsIgnoreCase(stType)) {
            type = 7;
        } else if ("interactive".equalsIgnoreCase(stType)) {
            type = 8;
        }

        return type;
    }

    /**
     * Computes the margin left beside a lone card; with density 2.0 a media card gives 596 * 2 / 7
     * = 170 px and other cards give 150 * 2 / 7 = 42 px after truncation.
     */
    private int computeCardWidth(DisplayMetrics metric) {
        float width = (mediaCard ? 596 : 150) * metric.density / 7;

        return (int) width;
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position) {
        if (mediaItems.size() > position) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // A lone card spans the screen width minus the computeCardWidth margin, for example
            // 1080 - 170 = 910 px; with several cards each gets the fixed dp width from resources.
            if (getItemCount() == 1) {
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.assessment_media_asset_card_height), metrics);

                // The size must reach the holder before bindMedia, because several holders read it
                // while binding.
                holder.updateProgress(metrics.widthPixels - computeCardWidth(metrics), height);
            } else {
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.assessment_media_asset_card_width), metrics);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.assessment_media_asset_card_height), metrics);

                holder.updateProgress(width, height);
            }
            MediaItem item =
                    mediaItems.get(position);

            // Stores the adapter position on the item itself before the holder sees it.
            item.setMediaPosition(position);
            holder.bindMedia(item);
        }
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaItemViewHolder holder;
        // Video and image cards share MediaHolder; the stored type decides the play button and the
        // kind reported on click.
        if (viewType == 0 || viewType == 1) {
            holder = new MediaHolder(LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false), viewType);
        } else if (viewType == 5) {
            holder = new MediaHolder(LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false), viewType);
        } else if (viewType == 4) {
            holder = new GraphHolder(LayoutInflater.from(context).inflate(R.layout.view_media_graph, parent, false));
        } else if (viewType == 6) {
            holder = new TableHolder(LayoutInflater.from(context).inflate(R.layout.view_media_table, parent, false));
        } else if (viewType == 2) {
            MediaView view = (MediaView) LayoutInflater.from(context).inflate(R.layout.view_assessment_media_audio, parent, false);
            holder = new AudioHolder(view);
        } else if (viewType == 7) {
            holder = new TimelineHolder(LayoutInflater.from(context).inflate(R.layout.assessment_media_timeline, parent, false));
        } else if (viewType == 8) {
            // Interactive cards reuse the video layout with their own holder.
            holder = new InteractiveHolder(LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false), viewType);
        } else {
            // View type -1, from an unknown or out-of-range type, lands here.
            holder = new PlaceholderHolder(LayoutInflater.from(context).inflate(R.layout.view_place_holder, parent, false));
        }

        return holder;
    }

    /**
     * Starting playback is not tracked here; only seekTo updates the current position.
     */
    @Override
    public void playAudio(AudioPlayer player) {
    }

    @Override
    public void onViewAttachedToWindow(MediaItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null && (holder instanceof AudioHolder)) {
            // Attaching an audio card that is not the current one calls play, which only resets
            // its audio views.
            if (currentPosition != holder.getAdapterPosition()) {
                ((AudioHolder) holder).play();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void seekTo(int position) {
        // Pauses the card that was current before the new position is recorded.
        if (currentPosition != -1 && recyclerView != null) {
            MediaItemViewHolder holder = (MediaItemViewHolder) recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (holder != null && holder instanceof AudioHolder) {
                ((AudioHolder) holder).pause();
            }
        }

        currentPosition = position;
    }

    private class MediaHolder extends MediaItemViewHolder implements View.OnClickListener {
        private View playButton;
        private ImageView thumbImageView;
        private View view;
        /**
         * Source and caption are captured in bindMedia and sent by onClick.
         */
        private String source;
        /**
         * Card size set by updateProgress, which runs before bindMedia.
         */
        private int width;
        private int height;
        private ProgressBar progressBar;
        private int type;
        private String caption;

        private MediaHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            view = itemView;
            thumbImageView = (ImageView) itemView.findViewById(R.id.thumb_image_view);
            playButton = itemView.findViewById(R.id.video_play_btn);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            view.setOnClickListener(this);
        }

        @Override
        public void bindMedia(MediaItem item) {
            // Nothing is updated unless both source and thumbnail are non-null.
            if (item != null) {
                this.source = item.getSource();
                if (this.source != null) {
                    final String thumbnailPath = item.getThumbnail();
                    if (thumbnailPath != null) {
                        // Replaces the inflated layout params with the size from updateProgress.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                        view.setLayoutParams(layoutParams);
                        caption = item.getCaption();

                        DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                                .load(thumbnailPath);
                        requestBuilder.centerCrop();
                        requestBuilder.placeholder(R.drawable.placeholder);
                        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // On a failed load, hides the progress bar and starts a second
                                // load of the same path with no listener; returning false leaves
                                // Glide's own failure handling in place.
                                ViewUtils2.hideView(progressBar);
                                DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(thumbnailPath);
                                requestBuilder.centerCrop();
                                requestBuilder.placeholder(R.drawable.placeholder);
                                requestBuilder.into(thumbImageView);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                ViewUtils2.hideView(progressBar);
                                ViewUtils2.showView(thumbImageView);
                                // Only videos (type 0) show the play button; images hide it.
                                playButton.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
                                return false;
                            }
                        });
                        requestBuilder.into(thumbImageView);
                    }
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onClick(View v) {
            // Reports "Video" for type 0 and "Image" otherwise, with the source and caption from
            // the last successful bind.
            listener.onCustomDataSubmitted(type == 0 ? "Video" : "Image", source, null, caption);
        }
    }

    private class InteractiveHolder extends MediaItemViewHolder implements View.OnClickListener {
        private View playButton;
        private ImageView thumbImageView;
        private View view;
        private String source;
        private String interactiveFormat;
        private int width;
        private int height;
        private ProgressBar progressBar;
        private int type;

        private InteractiveHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            view = itemView;
            thumbImageView = (ImageView) itemView.findViewById(R.id.thumb_image_view);
            playButton = itemView.findViewById(R.id.video_play_btn);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);

            view.setOnClickListener(this);
        }

        @Override
        public void bindMedia(MediaItem item) {
            if (item != null) {
                this.source = item.getSource();
                if (this.source != null) {
                    final String thumbnailPath = item.getThumbnail();
                    // Besides a source and thumbnail, an interactive card also needs an
                    // interactive format, or nothing is updated.
                    if (thumbnailPath != null && item.getInteractiveFormat() != null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                        view.setLayoutParams(layoutParams);
                        this.interactiveFormat = item.getInteractiveFormat();
                        DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                                .load(thumbnailPath);
                        requestBuilder.centerCrop();
                        requestBuilder.placeholder(R.drawable.placeholder);
                        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                ViewUtils2.hideView(progressBar);
                                DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(thumbnailPath);
                                requestBuilder.centerCrop();
                                requestBuilder.placeholder(R.drawable.placeholder);
                                requestBuilder.into(thumbImageView);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                ViewUtils2.hideView(progressBar);
                                ViewUtils2.showView(thumbImageView);
                                // This holder is only created with type 8, so the play button
                                // shows whenever the thumbnail loads.
                                playButton.setVisibility(type == 8 ? View.VISIBLE : View.GONE);
                                return false;
                            }
                        });
                        requestBuilder.into(thumbImageView);
                    }
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onClick(View v) {
            // Sends the interactive format in place of the caption.
            listener.onCustomDataSubmitted("interactive", source, this.interactiveFormat, null);
        }
    }

    private class GraphHolder extends MediaItemViewHolder implements View.OnClickListener, GraphView.GraphLoadedListener, View.OnTouchListener {
        private View view;
        private GraphView graphView;
        /**
         * Stays -1 until updateProgress supplies the card size.
         */
        private int width = -1;
        private int height = -1;
        private ProgressBar progressBar;
        private MediaItem mediaItem;

        private GraphHolder(View itemView) {
            super(itemView);

            view = itemView;
            graphView = (GraphView) itemView.findViewById(R.id.graph_webview);
            graphView.setMediaCard(true);
            progressBar = (ProgressBar) itemView.findViewById(R.id.graph_load_progressbar);
            graphView.setOnGraphLoadedListener(this);
            graphView.setOnTouchListener(this);
            // The spinner shows from creation until onGraphLoaded reports success.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindMedia(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            // Writes the size straight into the item view's existing layout params.
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;

            graphView.loadMediaItem(mediaItem, false);
        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onClick(View v) {
            listener.onCustomDataSubmitted("graph", mediaItem, null, null);
        }

        @Override
        public void onGraphLoaded(boolean status) {
            // A failed load hides the graph and leaves the spinner showing.
            graphView.setVisibility(status ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(status ? View.GONE : View.VISIBLE);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a tap that stays within the touch slop opens the graph; a drag does not
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Either axis past the slop marks a drag; with a 40 px slop, moving 30 px and
                    // lifting counts as a tap, while moving 50 px does not.
                    if (Math.abs(event.getX() - touchStartX) > touchSlop || Math.abs(event.getY() - touchStartY) > touchSlop) {
                        dragging = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (!dragging && (MotionEvent.ACTION_DOWN == event.getAction() || MotionEvent.ACTION_UP == event.getAction())) {
                        listener.onCustomDataSubmitted("graph", mediaItem, null, null);
                    }
                    break;
            }

            // Returning true consumes every event, so GraphView's own touch handling never sees
            // them.
            return true;
        }
    }

    private class TableHolder extends MediaItemViewHolder implements View.OnClickListener {
        private View view;
        private RelativeLayout tableContainer;
        private MediaItem mediaItem;
        private FrameLayout clickableFrame;
        private View tableView;

        private TableHolder(View itemView) {
            super(itemView);

            view = itemView;
            tableContainer = (RelativeLayout) itemView.findViewById(R.id.thumb_table_view);
            clickableFrame = (FrameLayout) itemView.findViewById(R.id.clickable_frame);
            View progress = itemView.findViewById(R.id.progressBar);
            // The spinner shows until bindMedia has built the table.
            ViewUtils2.showView(progress);


            tableContainer.setOnClickListener(this);
        }

        @Override
        public void bindMedia(MediaItem item) {
            // The item and its table data must be non-null, since isAccountingTable is called on
            // the data directly.
            mediaItem = item;
            TableData tableData = item.getTableData();

            boolean isAccountingTable = tableData.isAccountingTable();
            if (tableView != null) {
                tableContainer.removeView(tableView);
            }
            // Accounting tables use AssessmentTableView; every other table uses TableGridView.
            if (isAccountingTable) {
                AssessmentTableView accountingTable = new AssessmentTableView(context);
                accountingTable.setTableData(tableData, new HashMap<>());
                // A non-clickable table leaves taps to the container's click listener.
                accountingTable.setClickable(false);
                // Each bind replaces the table view added by the previous bind.
                tableContainer.addView(accountingTable);
                tableView = accountingTable;
            } else {
                TableGridView tableGrid = new TableGridView(context);
                tableGrid.setTableData(tableData, new HashMap<>());
                tableGrid.setClickable(false);
                tableContainer.addView(tableGrid);
                tableView = tableGrid;
            }

            // The overlay frame reports taps the same way as the container.
            clickableFrame.setOnClickListener(this);
            View progress = view.findViewById(R.id.progressBar);
            ViewUtils2.hideView(progress);
        }

        @Override
        public void updateProgress(int width, int height) {
            // Applies the size to the item view at once instead of storing it for bindMedia.
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
        }

        @Override
        public void onClick(View v) {
            // Sends the table data, or null if nothing has been bound yet.
            listener.onCustomDataSubmitted("table", mediaItem != null ? mediaItem.getTableData() : null, null, null);
        }
    }

    private class AudioHolder extends MediaItemViewHolder {
        int width;
        MediaView mediaView;

        private AudioHolder(View view) {
            super(view);

            mediaView = (MediaView) view;
        }

        @Override
        public void bindMedia(MediaItem item) {
            if (mediaView != null) {
                mediaView.showMediaItem(item);
                // Makes this adapter the playback listener, so seekTo calls from the view pause
                // the previous card.
                mediaView.setAudioClickListener(MediaAdapter.this);

                View child = mediaView.getChildAt(0);
                // The width is applied to the view and its first child only when a first child
                // exists.
                if (child != null) {
                    child.getLayoutParams().width = width;
                    mediaView.getLayoutParams().width = width;
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            // Audio cards keep only the width; the height is ignored.
            this.width = width;
        }

        /**
         * Used by stopAllAudio and seekTo to stop this card's audio.
         */
        void pause() {
            if (mediaView != null) {
                mediaView.stopAudio();
            }
        }

        /**
         * Called from onViewAttachedToWindow; it only resets the audio views and starts nothing.
         */
        void play() {
            if (mediaView != null) {
                mediaView.resetAudioViews();
            }
        }
    }

    /**
     * Holder for view type -1 and any type without its own holder; it shows the placeholder layout
     * and ignores data and size.
     */
    private static class PlaceholderHolder extends MediaItemViewHolder {

        PlaceholderHolder(View view) {
            super(view);
        }

        @Override
        public void bindMedia(MediaItem item) {
            // do nothing
        }

        @Override
        public void updateProgress(int width, int height) {
            // do nothing
        }
    }

    private class TimelineHolder extends MediaItemViewHolder implements View.OnTouchListener {
        MediaItem mediaItem;
        TimeLineView timeLineView;

        TimelineHolder(View view) {
            super(view);

            timeLineView = (TimeLineView) view.findViewById(R.id.time_line);
            timeLineView.setOnTouchListener(this);
        }

        @Override
        public void bindMedia(MediaItem item) {
            // Only an item with timeline data updates the view; otherwise mediaItem keeps the
            // previously bound item.
            if (item != null) {
                String[][] timelineData = item.getTimelineData();
                if (timelineData != null) {
                    timeLineView.setData(timelineData);
                    mediaItem = item;
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            // Sizes the TimeLineView itself rather than the item view.
            timeLineView.getLayoutParams().width = width;
            timeLineView.getLayoutParams().height = height;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only a tap that stays within the touch slop opens the timeline; a drag does not
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Uses the same slop rule and shared adapter fields as GraphHolder.
                    if (Math.abs(event.getX() - touchStartX) > touchSlop || Math.abs(event.getY() - touchStartY) > touchSlop) {
                        dragging = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (!dragging && (MotionEvent.ACTION_DOWN == event.getAction() || MotionEvent.ACTION_UP == event.getAction())) {
                        listener.onCustomDataSubmitted("timeline", mediaItem, null, null);
                    }
                    break;
            }

            return true;
        }
    }
}
