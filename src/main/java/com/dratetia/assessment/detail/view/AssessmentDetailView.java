/*
 * Renders one assessment's title, statement and first media item, with data arriving through
 * onValue. onValue picks the first media item of the first MediaShareData entry. resolveMediaType
 * then sends audio to setupAudioPlayer and every other type to showMediaThumbnail, and each of
 * these sets the visibility of mediaLayout and audioLayout. The fields mediaItem and downloadUrl
 * are shared with onClick and the inner PlaybackListener. Thumbnail taps and the start of audio
 * playback are both reported to the AudioView given to setOnItemListener.
 */
package com.dratetia.assessment.detail.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.assessment.R;
import com.dratetia.assessment.audio.format.AudioDurationUtil;
import com.dratetia.assessment.audio.view.AudioView;
import com.dratetia.assessment.item.ValueCallback2;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.UiUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class AssessmentDetailView extends LinearLayout implements ValueCallback2<SingleDisplayItem>, View.OnClickListener {

    public static final String TAG = AssessmentDetailView.class.getSimpleName();

    private TextView titleText;
    private TextView descriptionText;
    private ImageView videoPlayButton;
    private ImageView thumbnailView;
    private View separatorLine;
    private TextView firstCommentator;
    private FrameLayout mediaLayout;

    private RelativeLayout audioLayout;
    private AudioPlayerView audioPlayerView;
    /**
     * Set by setupAudioPlayer and read by PlaybackListener.onPlayRequested to build the Track;
     * onValue does not clear it, so it keeps the URL of the last audio item set up.
     */
    private String downloadUrl;

    private TextView recordFileName;
    private TextView recordFileDuration;
    /**
     * Media item chosen by the latest onValue, or null when no entry qualifies; setupAudioPlayer,
     * showMediaThumbnail, the Picasso callbacks and onClick all read it.
     */
    private MediaItem mediaItem;

    private Context context;

    /**
     * Receives track info on thumbnail taps and the AudioPlayer when playback starts; it is null
     * until setOnItemListener is called.
     */
    private AudioView itemListener;

    public AssessmentDetailView(Context context) {
        // Passes no attributes and style 0, so all setup happens in the three-argument
        // constructor.
        this(context, null, 0);
    }

    public AssessmentDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // context must be assigned first because initViews inflates with it.
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate adds the layout as children and returns this view
        // itself, so setLayoutParams below gives this view full width and wrapped height.
        View root = LayoutInflater.from(context).inflate(R.layout.view_assessment_detail, this, true);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.titleText = (TextView) findViewById(R.id.title);
        this.descriptionText = (TextView) findViewById(R.id.description);
        this.videoPlayButton = (ImageView) findViewById(R.id.video_play_btn);
        this.thumbnailView = (ImageView) findViewById(R.id.media_thumbnail);
        this.separatorLine = findViewById(R.id.line_separator);
        this.firstCommentator = (TextView) findViewById(R.id.first_commentator);
        this.mediaLayout = (FrameLayout) findViewById(R.id.media_layout);
        this.audioLayout = (RelativeLayout) findViewById(R.id.audio_layout);
        this.recordFileName = (TextView) root.findViewById(R.id.recordFileName);
        this.recordFileDuration = (TextView) root.findViewById(R.id.recordFileDuration);
    }

    // 0 = video or YouTube, 1 = image, 2 = audio, -1 = anything else
    private int resolveMediaType(MediaItem mediaItem) {
        // A null item maps to an empty type, which matches no branch and yields -1;
        // equalsIgnoreCase also accepts forms like "VIDEO" or "youtube".
        String mediatype = mediaItem != null ? mediaItem.getType() : "";

        if ("Video".equalsIgnoreCase(mediatype) || "Youtube".equalsIgnoreCase(mediatype)) {
            return 0;
        } else if ("Image".equalsIgnoreCase(mediatype)) {
            return 1;
        } else if ("Audio".equalsIgnoreCase(mediatype)) {
            return 2;
        }
        return -1;
    }

    /**
     * Prepares the audio row for mediaItem but does not load the track; the Track is only built in
     * onPlayRequested. A null mediaItem leaves the view unchanged.
     */
    private void setupAudioPlayer() {
        if (mediaItem != null) {
            boolean playing = false;
            if (audioPlayerView != null) {
                // The cast relies on the playback being the AudioPlayer this method installs.
                AudioPlayer playBack = (AudioPlayer) audioPlayerView.getPlayBack();
                if (playBack != null && playBack.isPlaying()) {
                    playing = true;
                }
            }

            // leave an already playing player untouched
            if (!playing) {
                mediaLayout.setVisibility(GONE);
                audioPlayerView = (AudioPlayerView) findViewById(R.id.assessment_audio_layout);
                // A new AudioPlayer is created on each call, but it is only attached when a player
                // view and a download URL both exist.
                AudioPlayer mAudioPlayer = new AudioPlayer(context, false);

                audioLayout.setVisibility(View.VISIBLE);
                downloadUrl = mediaItem.getDownloadUrl();

                // With an empty URL the audio layout is shown, but the player is not configured
                // and the name and duration labels keep their earlier text.
                if (audioPlayerView != null && !TextUtils.isEmpty(downloadUrl)) {
                    audioPlayerView.setVisibility(View.VISIBLE);
                    recordFileName.setText(!TextUtils.isEmpty(mediaItem.getTitle()) ? mediaItem.getTitle() : "");
                    // The duration is looked up from downloadUrl before any playback, so the
                    // static label has a value straight away.
                    recordFileDuration.setText(AudioDurationUtil.formatMinutesSeconds(AudioDurationUtil.getDuration(context, downloadUrl)));

                    PlaybackListener mPlaybackListener = new PlaybackListener();
                    audioPlayerView.setEventListener(mPlaybackListener);
                    audioPlayerView.applyCompactLayout();
                    audioPlayerView.setTrackTitleLayoutVisible(false);
                    audioPlayerView.setSeekBarProgressFull(true);
                    audioPlayerView.setSkipButtonsVisible(false);
                    audioPlayerView.setPlaybackSpeedVisible(false);
                    // The playback is attached last, after the listener and the layout options are
                    // in place.
                    audioPlayerView.setPlayBack(mAudioPlayer);
                }
            }
        }
    }

    @Override
    public void onValue(SingleDisplayItem displayItem) {
        if (displayItem != null) {
            boolean hasComments = false;

            mediaItem = null;
            List<AssessmentData> dataList = displayItem.assessmentDataList;
            // Only the first assessment entry and its first media item are shown; an empty list
            // leaves mediaItem null.
            if (!dataList.isEmpty()) {
                AssessmentData data = dataList.get(0);
                List<MediaItem> mediaItems = data.getMediaItems();
                // Entries that are not MediaShareData, or whose media list is null or empty, leave
                // mediaItem null and hasComments false.
                if (mediaItems != null && data instanceof MediaShareData && !mediaItems.isEmpty()) {
                    MediaShareData shareData = (MediaShareData) data;
                    hasComments = shareData.getHasComments();

                    mediaItem = mediaItems.get(0);
                }
            }

            titleText.setText(displayItem.getTitle().toString());
            descriptionText.setText(displayItem.getStatement().toString());

            // The separator and first-commentator prompt show only when the entry reports no
            // comments, which includes the case where no media entry was found.
            separatorLine.setVisibility(hasComments ? GONE : VISIBLE);
            firstCommentator.setVisibility(hasComments ? GONE : VISIBLE);

            final int mediaType = resolveMediaType(mediaItem);
            // Only type 2 (audio) takes the player path; video, image, unknown types and a null
            // item all go to the thumbnail branch.
            if (mediaType == 2) {
                setupAudioPlayer();
            } else {
                showMediaThumbnail();
            }

        }
    }

    /**
     * Shows the media frame and hides the audio row. Document items get a fixed icon and no click
     * listeners. Other items load their thumbnail through Picasso when one exists, and both the
     * thumbnail and the play overlay route taps to onClick.
     */
    private void showMediaThumbnail() {
        // Converts dp to px with rounding: at density 2.0, 20dp gives (int)(40 + 0.5) = 40 px and
        // 40dp gives 80 px.
        int padding = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        int topPadding = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        mediaLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.GONE);

        float minWidth = DeviceUtils.getMinScreenDimension(context);
        if (mediaItem != null && mediaItem.getType().equalsIgnoreCase("DOCUMENT")) {
            thumbnailView.setImageResource(R.drawable.ic_document_upload);
            thumbnailView.setPadding(padding, topPadding, padding, topPadding);
            thumbnailView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.white));
        } else {
            if (mediaItem != null && mediaItem.getThumbnail() != null) {
                RequestCreator requestCreator = Picasso
                        .with(context)
                        .load(mediaItem.getThumbnail());

                requestCreator.centerInside();
                // The image is resized to a square whose side is the value from
                // DeviceUtils.getMinScreenDimension, and centerInside keeps the aspect ratio
                // within it.
                requestCreator.resize((int) minWidth, (int) minWidth);
                requestCreator.placeholder(R.drawable.media_background_placeholder);
                // The same placeholder is shown while loading and when loading fails.
                requestCreator.error(R.drawable.media_background_placeholder);

                // Both callbacks show the play overlay only for video or YouTube items, so it
                // appears once loading finishes, whether it succeeded or not.
                requestCreator.into(thumbnailView, new Callback() {
                    @Override
                    public void onError() {
                        DebugLog.logError(TAG, "Error while loading thumbnail");
                        videoPlayButton.setVisibility(resolveMediaType(mediaItem) == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        videoPlayButton.setVisibility(resolveMediaType(mediaItem) == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }

            // With accessibility on, the overlay is hidden from services and the thumbnail carries
            // the description, so the media is announced once.
            if (UiUtils.isAccessibilityEnabled(getContext())) {
                videoPlayButton.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                thumbnailView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
                thumbnailView.setContentDescription(context.getString(R.string.accessibility_media_layer));
            }

            // Both views share one listener; onClick tells them apart by view id.
            videoPlayButton.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (mediaItem != null && (viewId == R.id.media_thumbnail || viewId == R.id.video_play_btn)) {
            final int mediaType = resolveMediaType(mediaItem);
            itemListener.showTrackInfo(mediaType == 0 ? "Video" : "Image", mediaItem.getSource());
        }
    }

    /**
     * Reacts to player events from audioPlayerView; each override calls super first and then
     * updates this view.
     */
    class PlaybackListener extends AudioEventAdapter {
        @Override
        public void onStopped() {
            super.onStopped();
            // Resets to STATE_NONE only when the player is not already in that state, hiding the
            // extra controls and showing the duration label again.
            if (audioPlayerView != null && audioPlayerView.getCurrentPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                audioPlayerView.setSkipButtonsVisible(false);
                audioPlayerView.setPlaybackSpeedVisible(false);
                recordFileDuration.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Only a change to STATE_PLAYING passes the AudioPlayer to itemListener; other states
            // are ignored.
            if (PlaybackStateCompat.STATE_PLAYING == state.getState() && itemListener != null && audioPlayerView != null) {
                itemListener.setAudio((AudioPlayer) audioPlayerView.getPlayBack());
            }
        }

        @Override
        public void onPlayRequested() {
            super.onPlayRequested();
            // Needs both an attached playback and a URL, which setupAudioPlayer only provides
            // together.
            if (audioPlayerView != null && audioPlayerView.getPlayBack() != null && !TextUtils.isEmpty(downloadUrl)) {
                audioPlayerView.setPlaybackCompleted(false);

                // The track is rebuilt from downloadUrl on each play request, with the fixed title
                // "Record" and the same URL parsed as its Uri.
                Track track = Track.create(downloadUrl, 0, null, "Record", null, Uri.parse(downloadUrl));
                audioPlayerView.getPlayBack().load(track, false);
                audioPlayerView.setCurrentMediaTitle("");
                audioPlayerView.setSkipButtonsVisible(true);
                audioPlayerView.setPlaybackSpeedVisible(true);
                // The static duration label is hidden while the player's own controls are shown,
                // and onStopped makes it visible again.
                recordFileDuration.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * onClick calls this listener without a null check, so it should be set before the thumbnail
     * can be tapped; playback events check for null instead.
     */
    public void setOnItemListener(AudioView itemListener) {
        this.itemListener = itemListener;
    }
}
