/*
 * Renders a list of media items as cards in a RecyclerView and picks a holder from each item's
 * type string: a thumbnail for video, YouTube and image, a MediaView for audio, a download card
 * for documents and a text card for links. onBindViewHolder first gives each holder its card size
 * in pixels through updateProgress and then calls bindMedia, which applies that size, so these two
 * calls must stay in that order. The adapter keeps the attached RecyclerView and playingPosition,
 * the position last passed to seekTo, and uses them to stop audio in audio holders that are laid
 * out. Clicks on thumbnails and links go to the MediaItemListener, while document clicks check
 * storage permission before starting a download.
 */
package com.dratetia.assessment.p1.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.AudioPlaybackListener;
import com.dratetia.assessment.common.view.card.MediaItemViewHolder;
import com.dratetia.assessment.mediashare.view.MediaItemListener;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.view.MediaView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements AudioPlaybackListener {
    public static final String TAG = "b";
    private List<MediaItem> mediaItems;
    private MediaItemListener listener;
    private Context context;
    /**
     * -1 means no position has been recorded; seekTo sets this value and onViewAttachedToWindow
     * compares against it.
     */
    private int playingPosition = -1;
    private RecyclerView recyclerView;

    public MediaAdapter(Context context, MediaItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MediaItemViewHolder holder, int position) {
        // Positions past the end of the list are skipped. Card sizes come from integer resources
        // read as dp and converted to pixels, so a value of 120 on a 2.0 density screen gives 240
        // px.
        if (mediaItems.size() > position) {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (getItemCount() == 1) {
                // A single item spans the full width
                holder.updateProgress(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        resources.getInteger(R.integer.assessment_media_asset_card_height), displayMetrics));
            } else {
                // With several items, each card gets the fixed width resource, converted the same
                // way as the height.
                holder.updateProgress((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        resources.getInteger(R.integer.assessment_media_asset_card_width), displayMetrics),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        resources.getInteger(R.integer.assessment_media_asset_card_height), displayMetrics));
            }
            // The index is written onto the item itself before binding, so the bound item carries
            // its adapter position.
            mediaItems.get(position).setMediaPosition(position);
            holder.bindMedia(mediaItems.get(position));
        }
    }

    @Override
    public MediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaItemViewHolder holder;
        // These codes come from getItemViewType. Codes 0 and 1 share the thumbnail holder, which
        // keeps the code to choose between video and image behaviour; 2 is audio, 5 is document
        // and 9 is link. -1 or any other code gets an empty placeholder.
        switch (viewType) {
            case 2:
                MediaView audioView = (MediaView) LayoutInflater.from(context).inflate(R.layout.view_assessment_media_audio, parent, false);
                holder = new AudioViewHolder(audioView);
                break;
            case 5:
                View documentView = LayoutInflater.from(context).inflate(R.layout.document_sample_layout, parent, false);
                holder = new DocumentViewHolder(documentView);
                break;
            case 9:
                View linkView = LayoutInflater.from(context).inflate(R.layout.view_media_link, parent, false);
                holder = new LinkViewHolder(linkView, viewType);
                break;
            case 0:
            case 1:
                View videoView = LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false);
                holder = new MediaThumbnailViewHolder(videoView, viewType);
                break;
            default:
                View inflate = LayoutInflater.from(context).inflate(R.layout.view_place_holder, parent, false);
                holder = new PlaceholderViewHolder(inflate);
                break;
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(MediaItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            // When an audio card that is not at playingPosition attaches again, its views are
            // reset through playAudio, which calls resetAudioViews rather than starting playback;
            // the card at playingPosition is left as it is.
            if (holder instanceof AudioViewHolder && playingPosition != holder.getAdapterPosition()) {
                ((AudioViewHolder) holder).playAudio();
            }
        }
    }

    public void requestStoragePermission() {
        try {
            // The context is cast to Activity. Request code 1 asks for write and read external
            // storage together, and any exception raised here, including a failed cast, is only
            // logged.
            ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            DebugLog.logDebug(TAG, e.getMessage());
        }
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        // Only swaps the list reference; this method sends no change notification.
        this.mediaItems = mediaItems;
    }

    public void pauseAllAudio() {
        // Without an attached RecyclerView nothing is stopped. findViewHolderForAdapterPosition
        // returns only holders that are currently laid out, so audio cards off screen are not
        // touched.
        if (recyclerView != null) {
            int count = getItemCount();
            for (int index = 0; index < count; index++) {
                MediaItemViewHolder holder = (MediaItemViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                if (holder != null && holder instanceof AudioViewHolder) {
                    AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                    audioViewHolder.pauseAudio();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mediaItems != null ? mediaItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list read as an empty type and map to -1, as does a null
        // type. Comparisons ignore case, so "VIDEO" and "youtube" both give 0.
        String type = position < mediaItems.size()
                ? mediaItems.get(position).getType() : "";

        int viewType = -1;
        if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)) {
            viewType = 0;
        } else if ("Audio".equalsIgnoreCase(type)) {
            viewType = 2;
        } else if ("Image".equalsIgnoreCase(type)) {
            viewType = 1;
        } else if ("Document".equalsIgnoreCase(type)) {
            viewType = 5;
        } else if ("Link".equalsIgnoreCase(type)) {
            viewType = 9;
        }
        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The stored RecyclerView is where pauseAllAudio and seekTo look up bound holders.
        this.recyclerView = recyclerView;
    }

    @Override
    public void playAudio(AudioPlayer audioPlayer) {

    }

    @Override
    public void seekTo(int position) {
        // The argument is treated as an adapter position. The audio card at the previous
        // playingPosition is stopped if it is still laid out, and then the new position is
        // recorded. For example, if 2 and then 5 are passed, the card at 2 is stopped when 5
        // arrives.
        if (playingPosition != -1 && recyclerView != null) {
            MediaItemViewHolder holder = (MediaItemViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);
            if (holder != null && holder instanceof AudioViewHolder) {
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.pauseAudio();
            }
        }
        this.playingPosition = position;
    }

    /**
     * Requests the storage permission when it is not granted yet.
     *
     * @return true if the permission is granted or the request failed
     */
    public boolean requestStoragePermissionIfNeeded() {
        // Returns false right after issuing the request, because the user's answer arrives later
        // through the Activity's permission callback; returns true when the permission is already
        // held.
        if (!hasStoragePermission()) {
            try {
                requestStoragePermission();
                return false;
            } catch (Exception e) {
                DebugLog.logDebug(TAG, e.getMessage());
            }
        } else {
            return true;
        }
        return true;
    }

    public boolean hasStoragePermission() {
        // Below API 23 (M) this always returns true, because permissions are granted at
        // install time on those versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Default ViewHolder
     */
    private static class PlaceholderViewHolder extends MediaItemViewHolder {

        PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindMedia(MediaItem item) {

        }

        @Override
        public void updateProgress(int width, int height) {

        }
    }

    /**
     * Binds an image or video thumbnail.
     */
    private class MediaThumbnailViewHolder extends MediaItemViewHolder implements View.OnClickListener {

        private ImageView thumbnailView;
        private View playButton;
        private ProgressBar progressBar;
        private String source;
        private int type;
        private int width;
        private int height;
        private View view;

        private MediaThumbnailViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            view = itemView;
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumb_image_view);
            playButton = itemView.findViewById(R.id.video_play_btn);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            view.setOnClickListener(this);
        }

        @Override
        public void bindMedia(final MediaItem item) {
            // width and height are the values that updateProgress stored during onBindViewHolder,
            // so the card takes the size chosen there; a MATCH_PARENT width passes through as -1.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
            // source is captured only when both the item and its source are non-null. A null
            // thumbnail sends no image request and leaves the progress bar as it was.
            if (item != null && (source = item.getSource()) != null) {
                String thumbnail = item.getThumbnail();
                if (thumbnail != null) {
                    // Picasso scales the image to fit the view while keeping it fully inside, and
                    // shows the placeholder drawable both while loading and on error.
                    RequestCreator requestCreator = Picasso.with(context).load(thumbnail);
                    requestCreator.fit();
                    requestCreator.centerInside();
                    requestCreator.placeholder(R.drawable.placeholder);
                    requestCreator.error(R.drawable.placeholder);
                    requestCreator.into(thumbnailView, new Callback() {
                        @Override
                        public void onError() {
                            ViewUtils2.hideView(progressBar);
                        }

                        @Override
                        public void onSuccess() {
                            ViewUtils2.hideView(progressBar);
                            ViewUtils2.showView(thumbnailView);
                            // The play button appears only for code 0 (video or YouTube), and only
                            // after the thumbnail has loaded.
                            playButton.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }

            }
        }

        @Override
        public void onClick(View view) {
            // Code 0 reports the source to the listener as a video and code 1 as an image; source
            // is whatever the most recent bind captured.
            if (0 == type) {
                listener.onUploadComplete("Video", source);
            } else {
                listener.onUploadComplete("Image", source);
            }

        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Binds an audio clip. Uses {@link com.dratetia.assessment.writing.view.MediaView}.
     */
    private class AudioViewHolder extends MediaItemViewHolder {

        private MediaView mediaView;
        private int width;
        private int height;

        private AudioViewHolder(View itemView) {
            super(itemView);
            mediaView = (MediaView) itemView;
        }

        @Override
        public void bindMedia(MediaItem item) {
            if (mediaView != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                mediaView.setLayoutParams(layoutParams);

                // Registers the adapter itself as this view's audio click listener, which ties the
                // card to the adapter's AudioPlaybackListener methods.
                mediaView.setFromMediaShareInstructor(true);
                mediaView.showMediaItem(item);
                mediaView.setAudioClickListener(MediaAdapter.this);
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        void pauseAudio() {
            if (mediaView != null) {
                // pauseAllAudio and seekTo both stop a card through this call to
                // MediaView.stopAudio.
                mediaView.stopAudio();
            }
        }

        void playAudio() {

            if (mediaView != null) {
                mediaView.resetAudioViews();
            }
        }
    }

    private class DocumentViewHolder extends MediaItemViewHolder implements View.OnClickListener {

        private View view;
        private String source;
        private int width;
        private int height;

        private DocumentViewHolder(View documentView) {
            super(documentView);
            this.view = documentView;
            view.setOnClickListener(this);
            // With accessibility enabled, events are populated by the default delegate behaviour.
            if (UiUtils.isAccessibilityEnabled(context)) {
                ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                    @Override
                    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                    }
                });
            }
        }

        @Override
        public void bindMedia(MediaItem item) {
            if (item != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                // getDimension returns pixels, and dividing by density turns that back into the dp
                // number, which is then used as pixels. A 16 dp margin on a 2.0 screen gives 32 /
                // 2 = 16 px of top and bottom padding.
                int topMargin = (int) (context.getResources().getDimension(R.dimen.layout_margin) / context.getResources().getDisplayMetrics().density);
                int bottomMargin = (int) (context.getResources().getDimension(R.dimen.layout_margin) / context.getResources().getDisplayMetrics().density);
                // The padding goes on the inner upload_placeholder_layout, while the card size
                // goes on the root view.
                FrameLayout view = (FrameLayout) itemView.findViewById(R.id.upload_placeholder_layout);
                view.setPadding(0, topMargin, 0, bottomMargin);
                this.view.setLayoutParams(layoutParams);
                source = item.getSource();
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onClick(View view) {
            // A download starts only when the permission is already held; otherwise the first
            // check has already issued the permission request.
            if (requestStoragePermissionIfNeeded()) {
                AppUtils.showDownloadProgress(source, context);
            } else {
                requestStoragePermissionIfNeeded();
            }
        }
    }

    private class LinkViewHolder extends MediaItemViewHolder implements View.OnClickListener {

        private TextView textView;
        private String source;
        private View view;
        private View playButton;
        private int width;
        private int height;
        private int type;

        private LinkViewHolder(View linkView, int type) {
            super(linkView);
            this.type = type;
            this.view = linkView;
            textView = (TextView) linkView.findViewById(R.id.link_text_view);
            playButton = linkView.findViewById(R.id.video_play_btn);
            view.setOnClickListener(this);
        }

        @Override
        public void bindMedia(MediaItem item) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
            // This holder is created only for view code 9, so the play button is shown whenever it
            // is bound.
            playButton.setVisibility(9 == type ? View.VISIBLE : View.GONE);
            source = item.getSource();
            // The card's label is the raw source string of the item.
            textView.setText(source.toString());

        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onClick(View v) {
            // Only code 9 reports a click, and it passes the source to the listener as a link.
            if (9 == type) {
                listener.onUploadComplete("Link", source);
            }
        }
    }
}
