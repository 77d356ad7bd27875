/*
 * Builds a vertical stack of child views from content data items: HTML strings, spanned or
 * preformatted text, audio entries, video, image and mathML thumbnails loaded with Picasso, and
 * code editors. showActivity and showDataList clear the children and dispatch each item on its
 * type string, while showMediaItem adds one listen-audio entry without clearing. Taps go to
 * MediaClickListener, which opens an image lightbox or a video player activity, or for audio
 * resolves audioUrl, sets up the embedded player on first use and loads the track through
 * playAudio. The audio fields (audioPlayerView, audioPlayback, audioUrl, mediaPosition and the
 * titles) are shared between showMediaItem, the click handler, setupAudioPlayer, playAudio,
 * stopAudio and AudioPlaybackListener. AudioPlaybackListener puts the listen container back when
 * playback stops, and it passes the playing player to audioClickListener.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.view.CodeCompileInputView;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.view.CodeInputEditorView;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.item.ValueCallback2;
import com.dratetia.assessment.contract2.TotEventListener.ActivityState;
import com.dratetia.assessment.contract2.TotEventListener.ResourceType;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.callbacks.ResponseCallbacks;
import com.dratetia.assessment.callbacks.TrackingCallback;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.display.PicassoAuthDownloader;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.FileUtils;
import com.dratetia.assessment.utils.RichTextBuilder;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Renders the prompt content of an Activity or a list of data items
 * as text, audio, video, image and code editor views.
 */

public class MediaView extends LinearLayout implements ValueCallback2 {

    /**
     * itemTitle is the raw title from showMediaItem and is shown in the audio title view.
     * contentTitle is the plain label sent with the audio CLOSED analytics event; showActivity or
     * showMediaItem sets it.
     */
    private String itemTitle, contentTitle;
    /**
     * Set and configured by setupAudioPlayer on the first audio tap and null before that, so every
     * method that uses it checks for null first.
     */
    private AudioPlayerView audioPlayerView;
    /**
     * Resolved by the click listener just before setupAudioPlayer and playAudio run, and read only
     * by playAudio.
     */
    private String audioUrl;
    /**
     * Also marks whether setupAudioPlayer has already run: once it is non-null, the player view is
     * not looked up or configured again.
     */
    private TextView audioTitleView = null;
    /**
     * Created once in setupAudioPlayer and attached to audioPlayerView. stopAudio does nothing
     * while this is null, and setLocalPlayback can attach a different player to the view without
     * changing this field.
     */
    private AudioPlayer audioPlayback;
    /**
     * Optional outside listener. setupAudioPlayer asks it to seek to mediaPosition, and
     * AudioPlaybackListener passes it the player once the state reaches PLAYING.
     */
    private com.dratetia.assessment.contract2.AudioPlaybackListener audioClickListener;

    /**
     * Comes from showMediaItem, and -1 means no position, so setupAudioPlayer skips the seek and
     * leaves the listen container visible.
     */
    private int mediaPosition = -1;
    private ResponseCallbacks codeCompileSubmissionListener;
    /**
     * Passed to every editor view at creation in addCodeInputEditor; changing it later does not
     * reach views that were already added.
     */
    private TrackingCallback codeInputEditorCallback;
    /**
     * When true, an audio item's value is used as its URL without the network-URL check or asset
     * formatting. showMediaItem sets it for sources with the checked prefix, and nothing in this
     * view resets it to false.
     */
    private boolean fromMediaShareInstructor;
    /**
     * Static, so one loader with the authenticating downloader is built on first need and shared
     * by every MediaView afterwards. It is built from the application context because it outlives
     * any single view.
     */
    private static Picasso authPicasso;

    /**
     * Constructor used for XML inflation; it passes a default style attribute of 0 to the
     * three-argument form.
     */
    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation stacks each added content view below the one before it, in the
        // order of the data.
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onValue(Object value) {
        // Any non-null value that is not an Activity throws ClassCastException here, while null
        // reaches showActivity, which then leaves the view empty.
        showActivity((Activity) value);
    }

    /**
     * showActivity applies this on every call, and showDataList never does, so padding set by an
     * earlier showActivity stays in place.
     */
    public void setTopPadding() {
        setPadding(0,
                DeviceUtils.getDimenInDp(getContext(), R.dimen.preferred_item_margin_h),
                0, 0);
    }

    /**
     * Returns the audio UI to its idle look: the player and title are hidden, and the listen
     * container is shown again, but only if its visibility is exactly GONE.
     */
    public void resetAudioViews() {
        if (audioPlayerView != null && audioPlayerView.getVisibility() == View.VISIBLE) {
            ViewUtils2.hideView(audioPlayerView);
        }
        if (audioTitleView != null && audioTitleView.getVisibility() == View.VISIBLE) {
            ViewUtils2.hideView(audioTitleView);
        }
        // findViewById returns the first matching descendant, or null when no listen entry has
        // been added, which the null check handles.
        View view = findViewById(R.id.listen_audio_container);
        if (view != null && View.GONE == view.getVisibility()) {
            ViewUtils2.showView(view);
        }
    }

    /**
     * Does nothing until setupAudioPlayer has created the player. The analytics call passes a null
     * topic, so learning_resource_id and chapter_title both stay "Value Not Available" and
     * contentTitle is ignored.
     */
    public void stopAudio() {
        if (audioPlayback != null) {
            sendContentAnalytics(contentTitle,
                    null,
                    ActivityState.CLOSED.getLabel(),
                    ResourceType.AUDIO.getLabel(),
                    ScreenType.AudioViewerScreen.getLabel());

            audioPlayback.stop();
            // Rewinding to 0 after stop makes the next play start from the beginning rather than
            // the last position.
            audioPlayback.seekTo(0L);
            View view = findViewById(R.id.listen_audio_container);
            ViewUtils2.showView(view);
            ViewUtils2.hideView(audioPlayerView);
        }
    }

    /**
     * Lazily wires the embedded player the first time audio is tapped: it finds the player view by
     * id among descendants, attaches the playback listener and a new AudioPlayer, then seeks and
     * shows the title on every call.
     */
    private void setupAudioPlayer() {
        if (audioTitleView == null) {
            audioPlayerView = (AudioPlayerView) findViewById(R.id.audio_player);
            // The listener must be attached before playback starts so that stop and PLAYING events
            // reach AudioPlaybackListener.
            audioPlayerView.setEventListener(new AudioPlaybackListener());
            audioPlayerView.applyCompactLayout();
            audioPlayerView.setTrackTitleLayoutVisible(false);
            audioPlayerView.setPlaybackSpeedVisible(false);
            audioPlayerView.setSkipButtonsVisible(true);
            // The player is stored in audioPlayback so that stopAudio can later stop and rewind
            // it.
            audioPlayback = new AudioPlayer(getContext(), false);
            audioPlayerView.setPlayBack(audioPlayback);

            audioTitleView = (TextView) findViewById(R.id.audio_title);
        }
        if (audioClickListener != null) {
            // The seek happens only when an outside listener exists and showMediaItem gave a real
            // position; the listen container is then hidden in favour of the player.
            if (-1 != mediaPosition) {
                audioClickListener.seekTo(mediaPosition);
                View view = findViewById(R.id.listen_audio_container);
                ViewUtils2.hideView(view);
            }
        }

        if (audioTitleView != null) {
            ViewUtils2.showView(audioTitleView);
            // Converts itemTitle from HTML to plain text with AppUtils.fromHtml and removes every
            // newline, so a multi-line title shows on one line; a null title shows empty text.
            audioTitleView.setText(itemTitle != null ? AppUtils.fromHtml(itemTitle).toString().replaceAll("\n", "") : "");
        }
    }

    private void playAudio() {
        // Silently does nothing if the player is not set up, has no playback, or audioUrl is null
        // or empty.
        if (audioPlayerView != null && audioPlayerView.getPlayBack() != null) {
            if (!TextUtils.isEmpty(audioUrl)) {
                // Clears the completed flag before loading so the view does not keep showing a
                // finished track from an earlier play.
                audioPlayerView.setPlaybackCompleted(false);
                // The track uses audioUrl both as its identifier string and, parsed, as its Uri,
                // with the fixed title "Record".
                Track track = Track.create(audioUrl, 0, null,
                        "Record",
                        null,
                        Uri.parse(audioUrl));
                audioPlayerView.getPlayBack().load(track, false);
            }
        }
    }

    /**
     * Used only by showMediaItem. The tap handler is set on the inner listen container rather than
     * the inflated root, and that container is the view that setupAudioPlayer, stopAudio and
     * resetAudioViews later find by id.
     */
    private void addListenAudioView(Context context, Activity.Data data) {
        // Inflating with a null parent means the layout parameters of the XML root are not
        // applied; addView then gives the row the default LinearLayout parameters.
        View audioToListen = LayoutInflater.from(context).inflate(R.layout.view_play_audio, null, false);
        audioToListen.setId(View.generateViewId());

        audioToListen.findViewById(R.id.listen_audio_container).setOnClickListener(new MediaClickListener(null, data));

        addView(audioToListen);
    }

    /**
     * Builds one thumbnail row for a video, image or mathML item. It resolves an image URL and
     * target size, loads it asynchronously into the thumbnail, and makes the thumbnail open the
     * media on tap. isMediaSetView only decides whether the zoom icon shows.
     */
    private void addMediaThumbnail(final Activity.Data data, boolean isMediaSetView) {
        View viewChild = LayoutInflater.from(getContext()).inflate(R.layout.view_thumb_image_videos, null, false);
        viewChild.setId(View.generateViewId());

        final View progressBar = viewChild.findViewById(R.id.progressBar);
        final ImageView thumbImageView = (ImageView) viewChild.findViewById(R.id.thumb_image_view);
        // Runtime ids keep repeated thumbnail rows from sharing the same ids for the image and the
        // play button.
        thumbImageView.setId(View.generateViewId());
        final View playButton = viewChild.findViewById(R.id.video_play_btn);
        final View zoomIcon = viewChild.findViewById(R.id.zoomIcon);
        playButton.setId(View.generateViewId());

        if (isMediaSetView) {
            ViewUtils2.showView(zoomIcon);
        } else {
            ViewUtils2.hideView(zoomIcon);
        }

        // A video with a network URL uses it directly; any other video value is treated as an
        // asset id and formatted into an asset URL with mimeType jpg. Images and mathML use the
        // value as is and hide the play button. Any other type leaves the URL null, so nothing
        // loads, but the row is still added and clickable.
        String imageUrl = null;
        String topic = data.type;
        if ("video".equalsIgnoreCase(topic)) {
            if (URLUtil.isNetworkUrl(data.value)) {
                imageUrl = data.value;
            } else {
                imageUrl = String.format("https://media-host.example/assets/_pmd.true/%s?mimeType=%s", data.value, "jpg");
            }
        } else if ("image".equalsIgnoreCase(topic) || "mathML".equalsIgnoreCase(topic)) {

            ViewUtils2.hideView(playButton);
            imageUrl = data.value;
        }

        // The default bound is square and uses the smaller screen dimension for both sides; if
        // that returns 1080, the request is resized to fit 1080 by 1080.
        float width = DeviceUtils.getMinScreenDimension(getContext());
        float height = DeviceUtils.getMinScreenDimension(getContext());
        String appName = AssessmentSdk.getInstance().getHostAppName();

        // A non-empty thumbnailURL in extra replaces the URL worked out above for videos only.
        if ("video".equalsIgnoreCase(topic)) {
            if (data.extra != null && !TextUtils.isEmpty(data.extra.thumbnailURL)) {
                imageUrl = data.extra.thumbnailURL;
            }
        }

        // mathML images wrap their content and hide the progress bar right away instead of waiting
        // for the load callback.
        if ("mathML".equalsIgnoreCase(topic)) {
            thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            // A missing data.extra keeps the default size. The width and height strings must hold
            // integers, which are converted from dp to px; for example "120" becomes dpToPx(120).
            // Non-numeric text throws NumberFormatException.
            if (data.extra != null && !TextUtils.isEmpty(data.extra.width) && !TextUtils.isEmpty(data.extra.height)) {
                width = ContentSpanHelper.dpToPx(Integer.parseInt(data.extra.width));
                height = ContentSpanHelper.dpToPx(Integer.parseInt(data.extra.height));
            }
            ViewUtils2.hideView(progressBar);
        }

        if (imageUrl != null) {
            Picasso picasso;
            // A host app name that matches the checked value uses the shared authenticating
            // loader; every other host uses the default Picasso singleton.
            if ("Cite".equalsIgnoreCase(appName)) {
                if (authPicasso == null) {
                    Picasso.Builder picassoBuilder = new Picasso.Builder(getContext().getApplicationContext());
                    picassoBuilder.downloader(new PicassoAuthDownloader(getContext().getApplicationContext()));
                    authPicasso = picassoBuilder.build();
                }
                picasso = authPicasso;
            } else {
                picasso = Picasso.with(getContext());
            }

            RequestCreator requestCreator = picasso.load(imageUrl);

            // centerInside combined with resize scales the bitmap down to fit inside width by
            // height while keeping its aspect ratio.
            requestCreator.centerInside();

            requestCreator.resize((int) width, (int) height);

            // mathML gets no placeholder or error drawable, so nothing is drawn until the rendered
            // image arrives.
            if (!"mathML".equalsIgnoreCase(topic)) {
                requestCreator.placeholder(R.drawable.placeholder);
                requestCreator.error(R.drawable.placeholder);
            }
            final String finalTopic = topic;
            // Both outcomes hide the progress bar; only success shows the image. A mathML image is
            // tinted with the primary text color using SRC_IN, which recolors every opaque pixel,
            // and the play button stays visible only for videos.
            requestCreator.into(thumbImageView, new Callback() {
                @Override
                public void onError() {
                    ViewUtils2.hideView(progressBar);
                }

                @Override
                public void onSuccess() {
                    ViewUtils2.hideView(progressBar);
                    ViewUtils2.showView(thumbImageView);
                    if ("mathML".equalsIgnoreCase(finalTopic)) {
                        thumbImageView.setColorFilter(ContextCompat.getColor(getContext(), ContentSpanHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
                    }

                    playButton.setVisibility("image".equalsIgnoreCase(finalTopic) || "mathML".equalsIgnoreCase(finalTopic) ? GONE : VISIBLE);
                }
            });
        }
        // The click listener is attached even when no URL was resolved; the click handler reads
        // only the data item.
        thumbImageView.setOnClickListener(new MediaClickListener(imageUrl, data));

        addView(viewChild);
    }

    /**
     * Builds the analytics bundle with defaults first. learning_resource_id and chapter_title are
     * replaced only when activityTopic is non-null. For example, a video tap passes a null chapter
     * and the video value as topic, so learning_resource_id becomes the first 36 characters of
     * that value and chapter_title stays "Value Not Available".
     */
    private void sendContentAnalytics(String chapterTitle, String activityTopic, String activity_state, String resource_type, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", resource_type);
        bundle.putString("screen_id", screenName);
        bundle.putString("view_title", screenName);
        bundle.putString("section_title", screenName + " view");
        bundle.putString("screen_name", screenName);
        bundle.putString("action_type", activity_state);
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (activityTopic != null) {
            bundle.putString("learning_resource_id", truncateTitle(activityTopic));
            if (chapterTitle != null)
                bundle.putString("chapter_title", truncateTitle(chapterTitle));
            else
                bundle.putString("chapter_title", "Value Not Available");
        }
        // Every call sends the same event name, "action_on_content"; content_type and action_type
        // tell the events apart.
        AssessmentSdk.getInstance().trackEvent(bundle, null, "action_on_content");
    }

    /**
     * Truncates the title to at most 36 characters for analytics.
     */
    private String truncateTitle(String title) {
        // A 40-character title returns its first 36 characters; null or shorter titles come back
        // unchanged.
        String maxLengthTitle = title;
        if (maxLengthTitle != null && maxLengthTitle.length() > 36) {
            return maxLengthTitle.substring(0, 36);
        } else
            return maxLengthTitle;
    }

    /**
     * Acts on the item's type at the moment of the tap, so each row's listener holds its own data
     * item.
     */
    private final class MediaClickListener implements OnClickListener {
        private Activity.Data data;

        public MediaClickListener(String imageUrl, Activity.Data data) {
            this.data = data;
        }

        @Override
        public void onClick(final View v) {
            final Context context = v.getContext();

            String scheme = data.type;

            // Images open whether or not the device is connected; audio, video and other types go
            // to the error branch when offline.
            if (DeviceUtils.isNetworkConnected(context) || "image".equalsIgnoreCase(scheme)) {
                if ("image".equalsIgnoreCase(scheme)) {
                    // The viewer gets a single-item list, using the figcaption from extra as the
                    // caption when present, starting at index 0.
                    context.startActivity(ImageLightboxActivity.createIntent(context,
                            createImageItem(data.extra != null ? data.extra.figcaption : null,
                                    data.value, scheme), 0, ImageViewerActivity.class, null, null));

                } else if ("video".equalsIgnoreCase(scheme)) {
                    // The OPENED analytics event is sent before the player activity starts.
                    sendContentAnalytics(null,
                            data.value,
                            ActivityState.OPENED.getLabel(),
                            ResourceType.VIDEO.getLabel(),
                            ScreenType.VideoViewerScreen.getLabel());
                    // A network URL plays directly; any other value is formatted into an asset URL
                    // with mimeType mp4.
                    context.startActivity(VideoPlayerActivityImpl.createIntent(context,
                            FileUtils.createVideoSource(null, URLUtil.isNetworkUrl(data.value) ? data.value : String.format("https://media-host.example/assets/_pmd.true/%s?mimeType=%s", data.value, "mp4"), false),
                            null, false, null, null));
                } else if ("audio".equalsIgnoreCase(scheme)) {
                    // The URL is resolved before setupAudioPlayer runs because playAudio reads
                    // audioUrl once setup is done.
                    if (fromMediaShareInstructor) {
                        audioUrl = data.value;
                    } else {
                        if (URLUtil.isNetworkUrl(data.value)) {
                            audioUrl = data.value;
                        } else {
                            audioUrl = String.format("https://media-host.example/assets/_pmd.true/%s?mimeType=%s", data.value, "mp3");
                        }
                    }
                    // Setup must come first: it assigns audioPlayerView, and without it showView
                    // would get null and playAudio would do nothing.
                    setupAudioPlayer();
                    ViewUtils2.hideView(findViewById(R.id.listen_audio_container));
                    ViewUtils2.showView(audioPlayerView);
                    playAudio();
                }
            } else {
                // Only audio and video have an offline message; other types leave errorMsgId at -1
                // and no dialog appears.
                int errorMsgId = -1;
                switch (scheme) {
                    case "audio":
                        errorMsgId = R.string.error_connectivity_audios;
                        break;
                    case "video":
                        errorMsgId = R.string.error_connectivity_videos;
                        break;
                }
                if (errorMsgId != -1) {
                    DialogHelper.getInstance().showSimpleDialog(context, context.getString(errorMsgId), DialogHelper.DialogType.OTHERS, false);
                }
            }
        }
    }

    /**
     * The caption is wrapped as a one-element Content list only when it is non-empty.
     * Collections.singletonList returns an unmodifiable list, so callers cannot add items to it.
     */
    public static List<ImageItem> createImageItem(String caption, String src, String type) {
        ImageItem imageItem = new ImageItem();
        if (!TextUtils.isEmpty(caption)) {
            List<Content> contents = new ArrayList<Content>();
            contents.add(Content.from(caption));
            imageItem.caption = contents;
        }
        imageItem.src = src;
        imageItem.type = type;
        return Collections.singletonList(imageItem);
    }

    public void addCodeInputEditor(CodeInputEditorViewData codeInputEditorViewData) {
        if ("codeCompile".equalsIgnoreCase(codeInputEditorViewData.getInputType())) {
            CodeCompileInputView codeCompileInputView = new CodeCompileInputView(getContext());
            codeCompileInputView.setEditorCallBack(codeInputEditorCallback);
            codeCompileInputView.setCodeCompileSubmissionListener(codeCompileSubmissionListener);
            codeCompileInputView.setId(View.generateViewId());
            codeCompileInputView.setData(codeInputEditorViewData);
            addView(codeCompileInputView);
        } else {
            if (codeInputEditorViewData.isSimple()) {
                CodeInputEditorView codeInputEditorView = new CodeInputEditorView(getContext());
                codeInputEditorView.setEditorCallBack(codeInputEditorCallback);
                codeInputEditorView.setId(View.generateViewId());
                codeInputEditorView.setData(codeInputEditorViewData);
                addView(codeInputEditorView);
            } else {
                CodeCompileInputView codeCompileInputView = new CodeCompileInputView(getContext());
                codeCompileInputView.setEditorCallBack(codeInputEditorCallback);
                codeCompileInputView.setId(View.generateViewId());
                codeCompileInputView.setData(codeInputEditorViewData);
                addView(codeCompileInputView);
            }
        }
    }

    /**
     * Accepts a String, a RichTextBuilder or a Spanned. An object of any other type still adds an
     * empty text view.
     */
    public void addTextView(Object textSpanned) {
        TextView mediaTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_assessment_textviews, null, false);
        mediaTextView.setId(View.generateViewId());
        int primaryTextColorRes = ContentSpanHelper.getPrimaryTextColorRes();
        if (textSpanned instanceof String) {
            // HTML is flattened to plain trimmed text, so its markup and links are lost and no
            // movement method is set.
            String spanned = Html.fromHtml(textSpanned.toString()).toString().trim();
            mediaTextView.setText(spanned);
        } else if (textSpanned instanceof RichTextBuilder) {
            SpannableStringBuilder spanned = ((RichTextBuilder) textSpanned).build();
            // Sticker spans are tinted with the primary text color so they match the text color of
            // the current theme.
            ContentSpanHelper.tintStickerSpans(spanned, getContext(), primaryTextColorRes);
            mediaTextView.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod makes clickable spans respond to taps, and the transparent
            // highlight stops a colored box from flashing on a tap.
            mediaTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mediaTextView.setHighlightColor(Color.TRANSPARENT);
        } else if (textSpanned instanceof Spanned) {
            // A SpannableStringBuilder also matches this branch, because it implements Spanned, so
            // it is copied here rather than tinted in place.
            SpannableStringBuilder spanned = new SpannableStringBuilder();
            spanned.append((Spanned) textSpanned);
            ContentSpanHelper.tintStickerSpans(spanned, getContext(), primaryTextColorRes);
            mediaTextView.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
            mediaTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mediaTextView.setHighlightColor(Color.TRANSPARENT);
        } else if (textSpanned instanceof SpannableStringBuilder) {
            SpannableStringBuilder spanned = (SpannableStringBuilder) textSpanned;
            ContentSpanHelper.tintStickerSpans(spanned, getContext(), primaryTextColorRes);
            mediaTextView.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
            mediaTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mediaTextView.setHighlightColor(Color.TRANSPARENT);
        }
        addView(mediaTextView);
    }

    public void setCodeCompileSubmissionListener(ResponseCallbacks codeCompileSubmissionListener) {
        this.codeCompileSubmissionListener = codeCompileSubmissionListener;
    }

    public void setCodeInputEditorCallback(TrackingCallback codeInputEditorCallback) {
        this.codeInputEditorCallback = codeInputEditorCallback;
    }

    // While the audio player is shown, keeps drag gestures inside the last child.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While the player is visible, this view never takes events for itself, since it always
        // returns false. During a move it asks its ancestors not to intercept, so a scrolling
        // parent does not steal drags on the player, and it releases that request on up or cancel.
        if (audioPlayerView != null && audioPlayerView.getVisibility() == VISIBLE && getChildCount() > 0) {
            int lastChildPosition = getChildCount() - 1;
            View childView = getChildAt(lastChildPosition);

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                childView.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                childView.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * The code text is copied into a new builder before tinting, so the caller's Spanned is not
     * modified.
     */
    public void addPreformattedText(Spanned codeSpannedText) {
        TextView mediaTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_media_textviews, null, false);
        mediaTextView.setId(View.generateViewId());
        SpannableStringBuilder spanned = new SpannableStringBuilder();
        spanned.append(codeSpannedText);
        int primaryTextColorRes = ContentSpanHelper.getPrimaryTextColorRes();
        ContentSpanHelper.tintStickerSpans(spanned, getContext(), primaryTextColorRes);
        mediaTextView.setText(TextUtils.isEmpty(spanned) ? "" : spanned, TextView.BufferType.SPANNABLE);
        mediaTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mediaTextView.setHighlightColor(Color.TRANSPARENT);
        addView(mediaTextView);
    }

    /**
     * The whole row is clickable. Each non-null compound drawable of the label is recolored with
     * SRC_IN, and a tap runs the audio branch of MediaClickListener.
     */
    public void addAudioView(Activity.Data data) {
        View audioToListen = LayoutInflater.from(getContext()).inflate(R.layout.view_listen_audios, null, false);
        audioToListen.setId(View.generateViewId());
        TextView audioView = (TextView) audioToListen.findViewById(R.id.listen_audio_view);
        Drawable[] compoundDrawables = audioView.getCompoundDrawables();
        int primaryIconColor = ContextCompat.getColor(getContext(), R.color.pearson_green);
        for (Drawable drawable : compoundDrawables) {
            if (null != drawable) {
                drawable.setColorFilter(primaryIconColor, PorterDuff.Mode.SRC_IN);
            }
        }
        audioToListen.setOnClickListener(new MediaClickListener(null, data));
        addView(audioToListen);
    }

    /**
     * The themed wrapper makes the inflated text view take its style from the assessment style for
     * the current theme, not from the plain context.
     */
    public void addStringView(String value) {
        TextView mediaTextView = (TextView) LayoutInflater.from(new ContextThemeWrapper(getContext(), ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()))).inflate(R.layout.view_media_textviews, null, false);
        mediaTextView.setId(View.generateViewId());
        Spanned spanned = AppUtils.fromHtml(value);
        mediaTextView.setText(spanned);
        addView(mediaTextView);
    }

    public void setAudioClickListener(com.dratetia.assessment.contract2.AudioPlaybackListener audioClickListener) {
        this.audioClickListener = audioClickListener;
    }

    public void setFromMediaShareInstructor(boolean fromMediaShareInstructor) {
        this.fromMediaShareInstructor = fromMediaShareInstructor;
    }

    /**
     * Renders the prompt content of the given activity.
     */
    public void showActivity(Activity activity) {
        // Clears earlier content and reapplies the top padding every time, even when activity is
        // null. Only string, audio, video, image and preformattedText items are rendered, and
        // images here never show the zoom icon.
        removeAllViews();
        setTopPadding();
        if (activity != null) {
            Activity.Prompt prompt = activity.getPrompt();
            if (prompt != null && prompt.content != null) {
                Activity.Data[] contentList = prompt.content.data;
                if (contentList != null && contentList.length > 0) {
                    // contentTitle changes only when the prompt has at least one item, so an empty
                    // prompt keeps the earlier title for analytics.
                    contentTitle = activity.title;
                    for (int i = 0; i < contentList.length; i++) {
                        Activity.Data data = contentList[i];
                        String topic = data.type;
                        if ("string".equalsIgnoreCase(topic)) {
                            // String values are trimmed first, so whitespace-only strings add no
                            // view.
                            String stringText = data.value.trim();
                            if (!TextUtils.isEmpty(stringText)) {
                                addStringView(stringText);
                            }
                        } else if ("audio".equalsIgnoreCase(topic)) {
                            addAudioView(data);
                        } else if ("video".equalsIgnoreCase(topic)) {
                            addMediaThumbnail(data, false);
                        } else if ("image".equalsIgnoreCase(topic)) {
                            addMediaThumbnail(data, false);
                        } else if ("preformattedText".equalsIgnoreCase(topic)) {
                            if (!TextUtils.isEmpty(data.codeSpannedText)) {
                                addPreformattedText(data.codeSpannedText);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike showActivity, this adds no top padding. Images show the zoom icon, and mathML,
     * codeInputEditor and spannedText items are also handled.
     */
    public void showDataList(List<Activity.Data> dataList) {
        removeAllViews();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                Activity.Data data = dataList.get(i);
                String topic = data.type;
                if ("string".equalsIgnoreCase(topic)) {
                    String stringText = data.value.trim();
                    if (!TextUtils.isEmpty(stringText)) {
                        addStringView(stringText);
                    }
                } else if ("audio".equalsIgnoreCase(topic)) {
                    addAudioView(data);
                } else if ("video".equalsIgnoreCase(topic)) {
                    addMediaThumbnail(data, false);
                } else if ("image".equalsIgnoreCase(topic)) {
                    addMediaThumbnail(data, true);
                } else if ("mathML".equalsIgnoreCase(topic)) {
                    addMediaThumbnail(data, false);
                } else if ("preformattedText".equalsIgnoreCase(topic)) {
                    if (!TextUtils.isEmpty(data.codeSpannedText)) {
                        addPreformattedText(data.codeSpannedText);
                    }
                } else if ("codeInputEditor".equalsIgnoreCase(topic)) {
                    if (!TextUtils.isEmpty(data.codeSpannedText)) {
                        addTextView(data.codeSpannedText);
                    }
                    // The editor is added even when its item has no spanned text to show above it.
                    addCodeInputEditor(data.codeInputEditorViewData);
                } else if ("spannedText".equalsIgnoreCase(topic)) {
                    if (!TextUtils.isEmpty(data.codeSpannedText)) {
                        addTextView(data.codeSpannedText);
                    }
                }
            }
        }
    }

    /**
     * Adds one listen-audio entry without clearing existing children, so repeated calls stack
     * entries. contentTitle prefers the title converted to plain text and falls back to the file
     * name when there is no title.
     */
    public void showMediaItem(MediaItem mediaItem) {
        mediaPosition = mediaItem.getMediaPosition();
        contentTitle = mediaItem.getFileName();
        this.itemTitle = mediaItem.getTitle();
        contentTitle = itemTitle != null ? AppUtils.fromHtml(itemTitle).toString().replaceAll("\n", "") : contentTitle;
        Activity.Data dataL = new Activity.Data();
        dataL.type = "audio";
        dataL.value = mediaItem.getSource();
        // A source that starts with the checked prefix is later used as the audio URL unchanged.
        if (dataL.value.startsWith("https://cite")) {
            setFromMediaShareInstructor(true);
        }
        addListenAudioView(getContext(), dataL);
    }

    /**
     * Does nothing before setupAudioPlayer has run. audioPlayback still points to the original
     * player, so stopAudio keeps acting on that one.
     */
    public void setLocalPlayback(AudioPlayer player) {
        if (audioPlayerView != null) {
            audioPlayerView.setPlayBack(player);
        }
    }

    /**
     * Keeps the view in line with player events: a stop returns to the listen container, and
     * PLAYING hands the player to the outside listener.
     */
    class AudioPlaybackListener extends AudioEventAdapter {

        @Override
        public void onStop() {
            super.onStop();
            if (audioPlayerView != null) {
                // Checking for STATE_NONE makes a repeated stop event a no-op. Otherwise it stops
                // playback, records NONE, swaps the player for the listen container and clears the
                // full seek bar flag.
                if (audioPlayerView.getCurrentPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                    audioPlayerView.getPlayBack().stop();
                    audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                    ViewUtils2.hideView(audioPlayerView);
                    ViewUtils2.showView(findViewById(R.id.listen_audio_container));
                    audioPlayerView.setSeekBarProgressFull(false);
                }
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            super.onPlaybackStateChanged(playbackState);
            // A null state carries nothing to act on and is ignored after the base class handles
            // it.
            if(playbackState == null) return;
            if (PlaybackStateCompat.STATE_PLAYING == playbackState.getState()) {
                if (audioClickListener != null && audioPlayerView != null) {
                    com.dratetia.aquila.media.audio.AudioPlayer playBack = audioPlayerView.getPlayBack();
                    if (playBack != null) {
                        // The cast assumes the attached playback is the impl AudioPlayer, as
                        // created in setupAudioPlayer or passed to setLocalPlayback; any other
                        // implementation would throw ClassCastException.
                        audioClickListener.playAudio((AudioPlayer) playBack);
                    }
                }
            }
        }
    }
}
