/*
 * Card view that renders the first media item of a bound SingleDisplayItem, driven by onValue.
 * onValue clears the media container and inflates either an upload placeholder or an image slide
 * into placeholderView. It then fills that view with the audio, document or thumbnail helper,
 * chosen by the item's type string. The fields item and placeholderView are shared state: onValue
 * must set them before the helpers, isMediaAvailable, getMediaType or onClick read them. Upload,
 * edit, delete, comment and playback actions are forwarded to the MediaItemListener.
 */
package com.dratetia.assessment.mediashare.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.audio.format.AudioDurationUtil;
import com.dratetia.assessment.item.ValueCallback2;
import com.dratetia.assessment.mediashare.view.MediaItemListener;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.UiUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

/**
 * Card for a single media submission. Shows the attached media (or an upload placeholder),
 * the comment count and, for the submission's owner, an edit/delete menu.
 */
public class SubmissionCardView extends FrameLayout implements ValueCallback2<SingleDisplayItem>, View.OnClickListener {

    private Context context;
    /**
     * Root of the inflated media view, either the upload placeholder or the image slide; the
     * set*ItemView helpers look up their children in it, so it must be inflated first.
     */
    private View placeholderView;
    private TextView submissionNameView;
    private TextView commentCountView;
    private ImageView commentsIconView;
    private LinearLayout mediaContainer;
    private AudioPlayerView audioPlayerView;
    /**
     * Read when a click or playback event happens rather than at bind time, so setting it after
     * onValue still affects later clicks; the click handlers call it without a null check.
     */
    private MediaItemListener itemListener;
    /**
     * Last value passed to onValue; isMediaAvailable, getMediaType and onClick dereference it, so
     * they need at least one bind first.
     */
    private SingleDisplayItem item;
    /**
     * Download URL of the bound audio item, kept so onPlay can build a track from it when the user
     * presses play.
     */
    private String audioUrl;
    private TextView durationView;

    /**
     * Only the context is passed on, so no XML attributes or default style apply to this card.
     */
    public SubmissionCardView(Context context) {
        this(context, null, 0);
    }

    public SubmissionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Context is stored before bindViews because inflation uses it.
        this.context = context;
        bindViews();
    }

    /**
     * Bind to views so that they can be updated when the student's model updates.
     */
    private void bindViews() {
        // Attaching the card layout to this frame (third argument true) lets the findViewById
        // calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_submission_card, this, true);
        submissionNameView = findViewById(R.id.submission_name);
        commentCountView = findViewById(R.id.no_of_comments);
        commentsIconView = findViewById(R.id.comments_view);
        mediaContainer = findViewById(R.id.media);
    }

    /**
     * Used when the first media item is not attached yet: shows an upload prompt instead of media
     * and hides the top, bottom and overflow areas. It reads mediaItems.get(0) for the type, so
     * the list must not be empty; onValue only calls it with a non-empty list.
     */
    private void setUploadPlaceholder(List<MediaItem> mediaItems) {
        if (!mediaItems.isEmpty()) {
            mediaItems.get(0).isAttached();
        }
        // Inflated without a parent and then added, so it becomes the container's only child after
        // onValue cleared it.
        placeholderView = LayoutInflater.from(context).inflate(R.layout.view_upload_placeholder, null);
        mediaContainer.addView(placeholderView);
        ImageView imageView = placeholderView.findViewById(R.id.upload_icon);
        TextView textView = placeholderView.findViewById(R.id.upload_text);
        ImageView thumbImageView = placeholderView.findViewById(R.id.thumb_image_view);
        findViewById(R.id.top_content_layout).setVisibility(GONE);
        findViewById(R.id.bottom_content_layout).setVisibility(GONE);
        findViewById(R.id.over_flow_Icon).setVisibility(GONE);
        String mediaType = mediaItems.get(0).getType();
        // The label comes from getPlaceholderText, so an unrecognised type leaves it empty.
        textView.setText(getPlaceholderText(mediaType));
        // On click the type is read again and passed to the listener with an empty string, whereas
        // the thumbnail click in setMediaItemView passes the item's source.
        imageView.setOnClickListener((v) -> {
            String mediaTypes = mediaItems.get(0).getType();
            itemListener.onUploadComplete(mediaTypes,"");
        });
        // When the item's assessment status is true, the upload icon switches to a document style
        // and is disabled, so tapping it no longer reaches onUploadComplete.
        if(item !=null && item.getAssessmentStatus()) {
            thumbImageView.setImageResource(R.drawable.document_background_placeholder_fill);
            imageView.setImageResource(R.drawable.ic_document_upload_media);
            imageView.setEnabled(false);
        }
    }

    /**
     * Maps the exact strings Audio, Image, Video and Document to their add-prompt strings. Unlike
     * the other type checks in this class, the match is case-sensitive, so "audio" yields the
     * empty default. A null type throws, as switching on a null String does.
     */
    private String getPlaceholderText(String mediaType) {
        String text = "";
        switch (mediaType) {
            case "Audio":{
                text = context.getString(R.string.add_audio);
                break;
            }

            case "Image":{
                text = context.getString(R.string.add_image);
                break;
            }

            case "Video":{
                text = context.getString(R.string.add_video);
                break;
            }

            case "Document":{
                text = context.getString(R.string.add_document);
                break;
            }
        }

        return text;
    }

    /**
     * Reports whether the first media item's upload has finished. It returns false only when the
     * type is one of Video, Youtube, Image, Audio, Document or Link (any case), the first
     * AssessmentData has a non-null media status, and that status is not COMPLETED. For example,
     * "image" with status "PROCESSING" gives false, the same with a null status gives true, and an
     * empty media list gives true.
     */
    private boolean isMediaAvailable() {
        boolean isMediaAttached = true;
        List<AssessmentData> assessmentDataList = item.assessmentDataList;
        List<MediaItem> mediaItems = null;
        MediaShareData assessmentData = null;
        String mediaType = "";
        if(!assessmentDataList.isEmpty()) {
            mediaItems = assessmentDataList.get(0).getMediaItems();
        }
        if(mediaItems != null && !mediaItems.isEmpty()){
            // The first AssessmentData is cast to MediaShareData, so it must be that subtype
            // whenever it has media items.
            assessmentData = (MediaShareData) assessmentDataList.get(0);
            mediaType = mediaItems.get(0).getType();
        }
        if(("Video".equalsIgnoreCase(mediaType) || "Youtube".equalsIgnoreCase(mediaType)
                || "Image".equalsIgnoreCase(mediaType) || "Audio".equalsIgnoreCase(mediaType) ||
                "Document".equalsIgnoreCase(mediaType) || "Link".equalsIgnoreCase(mediaType)) && assessmentData != null && assessmentData.getMediaStatus() != null)  {
            if(!"COMPLETED".equalsIgnoreCase(assessmentData.getMediaStatus())) {
                isMediaAttached = false;
            }
        }
        return isMediaAttached;
    }

    /**
     * Shows the first item's comment count, with null shown as empty text, which onClick then
     * reads as zero.
     */
    private void setCommentCount(List<MediaItem> mediaItems) {
        String noOfComments = mediaItems.get(0).getNoOfComments();
        commentCountView.setText(noOfComments == null ? "" : noOfComments);
        if (UiUtils.isAccessibilityEnabled(getContext())) {
            // With accessibility on, the count is appended to the icon's current description, so
            // "Comments" with count "4" becomes "Comments 4".
            commentsIconView.setContentDescription(commentsIconView.getContentDescription() + " " + commentCountView.getText());
        }
    }

    /**
     * Switches the slide to its audio layout. When the first item has a download URL, it
     * configures a compact player with the skip and speed controls hidden until onPlay reveals
     * them.
     */
    private void setAudioItemView(List<MediaItem> mediaItems) {
        placeholderView.findViewById(R.id.audio_layout).setVisibility(VISIBLE);
        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(GONE);
        audioPlayerView = placeholderView.findViewById(R.id.assessment_audio_layout);
        durationView = placeholderView.findViewById(R.id.recordFileDuration);
        if (!mediaItems.isEmpty()) {
            MediaItem mediaItem = mediaItems.get(0);
            audioUrl = mediaItem.getDownloadUrl();
            if(!TextUtils.isEmpty(audioUrl)) {
                TextView audioTrackTitle = placeholderView.findViewById(R.id.recordFileName);
                audioTrackTitle.setText(mediaItem.getTitle());
                // The duration is the item's audio duration converted to a long and formatted as
                // minutes and seconds in its own view beside the title.
                durationView.setText(AudioDurationUtil.formatMinutesSeconds(mediaItem.getAudioDuration().longValue()));
                audioPlayerView.setEventListener(new AudioPlaybackListener());
                audioPlayerView.applyCompactLayout();
                audioPlayerView.setTrackTitleLayoutVisible(false);
                audioPlayerView.setSeekBarProgressFull(true);
                audioPlayerView.setSkipButtonsVisible(false);
                audioPlayerView.setPlaybackSpeedVisible(false);
                // A new AudioPlayer is created on each bind; no track is loaded here, only later
                // in onPlay.
                AudioPlayer player = new AudioPlayer(context, false);
                audioPlayerView.setPlayBack(player);
                audioPlayerView.setVisibility(VISIBLE);
            } else {
                // With no URL the player is hidden, but the comment count below is still shown.
                audioPlayerView.setVisibility(GONE);
            }
            setCommentCount(mediaItems);
        } else {
            audioPlayerView.setVisibility(GONE);
        }
        // The progress bar is hidden in every branch, since audio has no thumbnail to wait for.
        placeholderView.findViewById(R.id.imageProgressBar).setVisibility(GONE);
    }

    /**
     * Document items get a fixed icon on a white background instead of a loaded thumbnail, but
     * only when isMediaAvailable is true. Otherwise the progress bar keeps its layout visibility
     * until onValue's not-available branch hides it.
     */
    private void setDocumentItemView(List<MediaItem> mediaItems) {
        ImageView thumbImage = placeholderView.findViewById(R.id.thumb_image_view);
        ProgressBar progressBar = placeholderView.findViewById(R.id.imageProgressBar);

        if (!mediaItems.isEmpty()) {
            if(isMediaAvailable()) {
                thumbImage.setImageResource(R.drawable.ic_document_upload);
                // These padding values are raw pixels, not scaled by density.
                thumbImage.setPadding(20, 40, 20, 40);
                thumbImage.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.white));
                progressBar.setVisibility(GONE);
            }
            setCommentCount(mediaItems);
        }
    }

    /**
     * Loads the thumbnail for image, video and other non-audio, non-document items. With a
     * non-null thumbnail it shows a progress bar, loads the bitmap, sets the tap action and the
     * comment count, then returns early. Otherwise it falls through to a square placeholder, and
     * no comment count is set on that path.
     */
    private void setMediaItemView(List<MediaItem> mediaItems) {

        ImageView videoPlayButton = placeholderView.findViewById(R.id.video_play_btn);
        ImageView thumbImage = placeholderView.findViewById(R.id.thumb_image_view);
        ProgressBar progressBar = placeholderView.findViewById(R.id.imageProgressBar);
        // Smaller screen dimension, used only as the square size of the fallback placeholder
        // below.
        int size = (int) DeviceUtils.getMinScreenDimension(context);

        if (!mediaItems.isEmpty()) {
            String thumbPathSource = mediaItems.get(0).getThumbnail();
            if(null != thumbPathSource) {
                progressBar.setVisibility(VISIBLE);
                BitmapTypeRequest<String> thumbRequest = Glide.with(context).load(thumbPathSource).asBitmap();
                thumbRequest.centerCrop();
                thumbRequest.placeholder(R.drawable.media_background_placeholder);
                // SOURCE caches the downloaded original data on disk rather than the transformed
                // result.
                thumbRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                // Integer.MIN_VALUE on both sides is Glide's marker for keeping the original image
                // size instead of sizing to the view.
                thumbRequest.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                thumbRequest.dontAnimate();
                // Once the bitmap arrives, the progress bar is hidden and the play button is shown
                // only for type code 0 (Video or Youtube).
                thumbRequest.into(new BitmapImageViewTarget(thumbImage) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                super.onResourceReady(resource, transition);
                                thumbImage.setImageBitmap(resource);
                                progressBar.setVisibility(GONE);
                                videoPlayButton.setVisibility(getMediaType() == 0 ? VISIBLE : GONE);
                            }
                        });
                // Taps report "Video" for type code 0 and "Image" for every other code, passing
                // the first item's source.
                thumbImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                if (getMediaType() == 0) {
                                    itemListener.onUploadComplete("Video", mediaItems.get(0).getSource());
                                } else {
                                    itemListener.onUploadComplete("Image", mediaItems.get(0).getSource());
                                }
                    }
                });
                setCommentCount(mediaItems);
                return;
            }
        }

        // No thumbnail available: show the placeholder drawable instead
        DrawableTypeRequest<Integer> placeholderRequest = Glide.with(context).load(R.drawable.media_background_placeholder);
        placeholderRequest.override(size, size);
        placeholderRequest.placeholder(R.drawable.media_background_placeholder);
        placeholderRequest.error(R.drawable.media_background_placeholder);
        placeholderRequest.into(thumbImage);

    }

    /**
     * Returns a numeric code for the first media item's type, compared without case: Video or
     * Youtube 0, Image 1, Audio 2, Add Video or Add Document 3, Document 5. Anything else,
     * including no media, gives -1. Requires item to be set, because it reads
     * item.assessmentDataList.
     */
    public int getMediaType(){
        List<AssessmentData> assessmentDataList = item.assessmentDataList;
        int i=-1;
        List<MediaItem> mediaItems = null;
        String mediaType = "";
        if (!assessmentDataList.isEmpty()) {
            mediaItems = assessmentDataList.get(0).getMediaItems();

        }
        if(mediaItems != null && !mediaItems.isEmpty()){
            mediaType = mediaItems.get(0).getType();

        }
        if ("Video".equalsIgnoreCase(mediaType) || "Youtube".equalsIgnoreCase(mediaType)) {
            i = 0;
        } else if ("Audio".equalsIgnoreCase(mediaType)) {
            i = 2;
        } else if ("Image".equalsIgnoreCase(mediaType)) {
            i = 1;
        } else if ("Document".equalsIgnoreCase(mediaType)) {
            i = 5;
        } else if("Add Video".equalsIgnoreCase(mediaType) || "Add Document".equalsIgnoreCase(mediaType)) {
            i = 3;
        }
        return i;
    }

    /**
     * Binding entry point. A null value is ignored; otherwise the first AssessmentData must exist,
     * because get(0) is called without a check. A null or empty media list leaves the container
     * empty after removeAllViews.
     */
    @Override
    public void onValue(final SingleDisplayItem value) {
        if (value != null) {
            item = value;
            // Clearing first means a rebind replaces the media view rather than stacking another
            // one.
            mediaContainer.removeAllViews();
            List<AssessmentData> assessmentDataList = value.assessmentDataList;
            List<MediaItem> mediaItems = assessmentDataList.get(0).getMediaItems();
            if(mediaItems != null && !mediaItems.isEmpty()) {
                // Media that is not attached gets the upload prompt and skips all the remaining
                // setup, including the overflow menu and comment handlers.
                if(!mediaItems.get(0).isAttached()) {
                    setUploadPlaceholder(mediaItems);
                } else {
                    String mediaType = mediaItems.get(0).getType();
                    LinearLayout overflowIcon = findViewById(R.id.over_flow_Icon);
                    // The image slide holds the thumbnail, audio and status views that the helpers
                    // below switch between.
                    placeholderView = LayoutInflater.from(context).inflate(R.layout.view_image_slide, null);
                    mediaContainer.addView(placeholderView);
                    findViewById(R.id.top_content_layout).setVisibility(VISIBLE);
                    // Audio and Document (any case) get their own helpers; every other type,
                    // including Video, Youtube and Image, goes through the thumbnail loader.
                    if ("Audio".equalsIgnoreCase(mediaType)) {
                        setAudioItemView(mediaItems);
                    } else if ("Document".equalsIgnoreCase(mediaType)) {
                        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(VISIBLE);
                        placeholderView.findViewById(R.id.audio_layout).setVisibility(GONE);
                        setDocumentItemView(mediaItems);
                    } else {
                        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(VISIBLE);
                        placeholderView.findViewById(R.id.audio_layout).setVisibility(GONE);
                        setMediaItemView(mediaItems);
                    }
                    // The logged-in user id is fetched only when the item carries a student id, so
                    // items without one never show the menu.
                    String studentId = null;
                    if (value.getUserDetail().getStudentId() != null) {
                        studentId = AssessmentSdk.getInstance().getLoggedInUserId();
                    }
                    // The edit and delete menu appears only for the submission's own student, and
                    // only while the assessment status is false.
                    if (null != studentId && studentId.equals(value.getUserDetail().getStudentId()) && !value.getAssessmentStatus()) {
                        overflowIcon.setVisibility(VISIBLE);
                        overflowIcon.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PopupMenu popup = new PopupMenu(context, overflowIcon);
                                MenuInflater inflater = popup.getMenuInflater();
                                //inflating menu from xml resource
                                inflater.inflate(R.menu.submission_menu, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        if (item.getItemId() == R.id.action_edit) {
                                            itemListener.onItemSelected(value);
                                        } else if (item.getItemId() == R.id.action_delete) {
                                            itemListener.onItemDeleted(value);
                                        }
                                        // Both menu actions are delegated to the listener with the
                                        // bound value; false reports the click as not consumed.
                                        return false;
                                    }
                                });
                                popup.show();
                            }
                        });
                    } else {
                        overflowIcon.setVisibility(GONE);
                    }
                    // All three comment controls share onClick, which decides by view id.
                    findViewById(R.id.add_comment).setOnClickListener(this);
                    findViewById(R.id.comments_view).setOnClickListener(this);
                    commentCountView.setOnClickListener(this);
                    // While the upload is not COMPLETED, the card hides the menu and bottom area
                    // and shows the thumbnail slot with a status message chosen by type code. For
                    // codes other than 1, 5 and 2, the message keeps whatever text the layout
                    // provides.
                    if(!isMediaAvailable()){
                        overflowIcon.setVisibility(GONE);
                        findViewById(R.id.bottom_content_layout).setVisibility(GONE);
                        placeholderView.findViewById(R.id.imageProgressBar).setVisibility(GONE);
                        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(VISIBLE);
                        placeholderView.findViewById(R.id.audio_layout).setVisibility(GONE);
                        TextView statusMessage = mediaContainer.findViewById(R.id.media_status_message);
                        statusMessage.setVisibility(VISIBLE);
                        if(getMediaType() == 1) {
                            statusMessage.setText(R.string.media_image_status_message);
                        } else if(getMediaType() == 5) {
                            statusMessage.setText(R.string.media_document_status_message);
                        } else if(getMediaType() == 2) {
                            statusMessage.setText(R.string.media_audio_status_message);
                            // With accessibility on, the audio status is read as part of the
                            // thumbnail description, and the message view is excluded so it is not
                            // announced twice.
                            if(UiUtils.isAccessibilityEnabled(getContext())) {
                                placeholderView.setContentDescription(context.getString(R.string.card_thumbnail) + " " + statusMessage.getText());
                                statusMessage.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                            }
                        }
                    } else {
                        // The title and bottom area appear only for media that is available.
                        submissionNameView.setText(value.getTitle().toString());
                        findViewById(R.id.bottom_content_layout).setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Add comment calls onItemUpdated with true whenever media is available. The count or icon
     * calls it with false only when at least one comment exists. For example, empty text gives
     * count 0, so tapping the icon does nothing, while "3" opens the list. The count text is
     * parsed with Integer.valueOf, so it must be empty or numeric.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        String commentCount = commentCountView.getText().toString();
        int count = commentCount.isEmpty() ? 0 : Integer.valueOf(commentCount);
        if((id == R.id.add_comment)  && isMediaAvailable()) {
            itemListener.onItemUpdated(item, true);
        } else if(((R.id.no_of_comments ) == id || R.id.comments_view == id) && count > 0 && isMediaAvailable())  {
            itemListener.onItemUpdated(item, false);
        }
    }

    public void setOnItemListener(MediaItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Playback callbacks for the card's audio player. Playing reveals the full controls, stopping
     * collapses them and shows the duration again, and entering the playing state passes the
     * player to the listener.
     */
    class AudioPlaybackListener extends AudioEventAdapter {

        @Override
        public void onStop() {
            super.onStop();
            // Acts only when the state is not already 0, so repeated stop events do not redo the
            // reset.
            if(audioPlayerView != null && audioPlayerView.getCurrentPlaybackState() != 0) {
                audioPlayerView.setCurrentPlaybackState(0);
                durationView.setVisibility(VISIBLE);
                audioPlayerView.setSkipButtonsVisible(false);
                audioPlayerView.setPlaybackSpeedVisible(false);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // 3 is PlaybackStateCompat.STATE_PLAYING, and each time playback enters it the current
            // player is passed to onAudioRecorded.
            if (3 == state.getState() && itemListener != null) {
                if (audioPlayerView != null) {
                    itemListener.onAudioRecorded((AudioPlayer) audioPlayerView.getPlayBack());
                }
            }
        }

        @Override
        public void onPlay() {
            super.onPlay();
            if(audioPlayerView != null) {
                // A track is loaded only when a player exists and audioUrl is non-empty.
                if (audioPlayerView.getPlayBack() != null && audioUrl != null && !TextUtils.isEmpty(audioUrl)) {
                    audioPlayerView.setPlaybackCompleted(false);
                    // A new Track is built from audioUrl on every play, using the same URL as the
                    // id and as the parsed Uri.
                    Track existingTrack = Track.create(audioUrl, 0, null, "Record", null, Uri.parse(audioUrl));
                    audioPlayerView.getPlayBack().load(existingTrack, false);
                    audioPlayerView.setCurrentMediaTitle("");
                    audioPlayerView.setSkipButtonsVisible(true);
                    audioPlayerView.setPlaybackSpeedVisible(true);
                    // INVISIBLE rather than GONE keeps the duration's space, so the layout does
                    // not shift while playing.
                    durationView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
