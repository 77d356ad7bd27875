/*
 * Opens the base video player and reports playback, full-screen, caption and speed events as video
 * analytics to the session callback from AltairClient. It also passes the latest playback position
 * back to the caller as the activity result. createIntent converts the optional clip bounds to
 * milliseconds and adds book, page and media extras, which onCreate reads into fields before
 * building the analytics identity. Each override calls the base method first, then reportEvent,
 * which merges a fixed set of content keys with per-event parameters.
 */
package com.dratetia.altair.sdk.interactive.view.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.altair.mmi.sdk.interactives.CiteVideoPlayerActivity;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import altair.client.AltairClient;

import java.util.ArrayList;

public class VideoPlayerActivity extends CiteVideoPlayerActivity {

    private CITBook book;
    private CITBookPage page;
    private String videoId;
    private String videoTitle;
    private String mediaUrl;

    private CiteBookCallbacks tracker;
    private AnalyticsMetadata identity;

    public static Intent createIntent(Context context, String remoteUrl, Content content, String quality,
                                      String proxyServerPrefix, CITBook book, CITBookPage page,
                                      String start, String end, String duration, long position,
                                      ArrayList<AudioDescription> audioCaptions,
                                      VideoChapter vc,
                                      boolean useFullScreenLandscape) {
        Intent intent;
        // Clip bounds arrive as strings of seconds and are multiplied by 1000, so a start of "12"
        // and an end of "30" become 12000 and 30000 ms; Long.valueOf throws NumberFormatException
        // on non-numeric text.
        if (start != null && end != null && duration != null) {
            intent = CiteVideoPlayerActivity.createVideoIntent(context, remoteUrl, content, proxyServerPrefix, null,
                    Long.valueOf(start) * 1000, Long.valueOf(end) * 1000, position, Long.valueOf(duration) * 1000, audioCaptions, vc, useFullScreenLandscape);
        } else {
            // Without all three bounds, playback starts at 0 and end gets the fixed negative
            // constant; duration is still converted when only it is given, so "90" gives 90000.
            intent = CiteVideoPlayerActivity.createVideoIntent(context, remoteUrl, content, proxyServerPrefix, null,
                    0L, -9223372036854775807L, position,
                    duration == null ? -9223372036854775807L : Long.valueOf(duration) * 1000,
                    audioCaptions, vc, useFullScreenLandscape);
        }
        intent.setClass(context, VideoPlayerActivity.class);

        intent.putExtra("citBook", book);
        intent.putExtra("citBookPage", page);
        intent.putExtra("mediaUrl", remoteUrl);
        // The videoId extra carries the quality argument, or an empty string when quality is null
        // or empty; the title extra is content's toString().
        intent.putExtra("videoId", TextUtils.isEmpty(quality) ? "" : quality);
        intent.putExtra("videoTitle", TextUtils.isEmpty(content.toString()) ? "" : content.toString());
        intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", vc);
        return intent;
    }

    /**
     * Entries from params are added after the base keys, so a player key with the same name
     * replaces, for example, content_title. lastAttrs go into the metadata JSON through identity,
     * not into the bundle, and nothing is sent while the tracker is null.
     */
    private void reportEvent(InteractionEvent event, Bundle params, Bundle lastAttrs) {
        Bundle prams = new Bundle();
        prams.putString("content_title", videoTitle);
        prams.putString("content_id", videoId);
        prams.putString("screen_name", "Video");
        prams.putString(ComponentVersion.COMPONENT_VERSION.propertyName,
                ComponentVersion.COMPONENT_VERSION.propertyValue);
        if (params != null) {
            prams.putAll(params);
        }
        String metadata = null;
        if (identity != null) {
            metadata = identity.toJson(lastAttrs);
        }
        if (tracker != null) {
            // Book detail is attached only when both book and page are present.
            if (book != null && page != null) {
                tracker.onBookDisplayed(ContentType2.VIDEO, event, metadata, prams,
                        new CITDetail(book.getId(), book.getTitle(),
                                page.getLabel(), page.getTitle(), mediaUrl));
            } else {
                tracker.onBookDisplayed(ContentType2.VIDEO, event, metadata, prams, null);
            }
        }
    }

    /**
     * setResult replaces any earlier result, so the caller gets the position and duration from the
     * most recent progress update.
     */
    private void returnPlaybackState(long currentPosition, long totalDuration) {
        Intent intent = new Intent();
        intent.putExtra("CURRENT_POSITION", currentPosition);
        intent.putExtra("TOTAL_DURATION", totalDuration);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void requestLandscape() {
        super.requestLandscape();
        reportEvent(InteractionEvent.VIDEO_FULL_SCREEN, null, null);
    }

    @Override
    public void onPlayerStateChanged(InteractionEvent event, Bundle params) {
        super.onPlayerStateChanged(event, params);
        reportEvent(event, params, null);
    }

    @Override
    public void onProgressChanged(String videoId, long currentPosition, long totalDuration) {
        super.onProgressChanged(videoId, currentPosition, totalDuration);
        returnPlaybackState(currentPosition, totalDuration);
    }

    @Override
    public void requestPortrait() {
        super.requestPortrait();
        reportEvent(InteractionEvent.VIDEO_CLOSE_FULL_SCREEN, null, null);
    }

    @Override
    public void onCaptionSelected(String language, boolean automatic) {
        super.onCaptionSelected(language, automatic);
        // The extra is built only when a tracker exists; the automatic flag picks between the
        // caption on and off strings, which are sent as CCMode in the metadata.
        if (tracker != null) {
            Bundle extra = new Bundle();
            extra.putString("CCMode", automatic ? getResources().getString(R.string.cite_video_cc_on) :
                    getResources().getString(R.string.cite_video_cc_off));
            reportEvent(InteractionEvent.CC_TOGGLE, null, extra);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker = AltairClient.getInstance().getSessionCallback();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        book = extras.getParcelable("citBook");
        page = extras.getParcelable("citBookPage");
        mediaUrl = extras.getString("mediaUrl");
        videoId = extras.getString("videoId");
        videoTitle = extras.getString("videoTitle");
        identity = AnalyticsMetadata.of(videoId, videoTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void run() {
        super.run();
        // Reports the end of playback.
        reportEvent(InteractionEvent.END, null, null);
    }

    @Override
    public void onSpeedChanged(float speed) {
        super.onSpeedChanged(speed);
        // The speed goes into lastAttrs, so it lands in the metadata JSON rather than the event
        // bundle; for example, 1.5 is reported as Speed 1.5.
        Bundle extra = new Bundle();
        extra.putFloat("Speed", speed);
        reportEvent(InteractionEvent.VIDEO_SPEED, null, extra);
    }

}
