/*
 * Builds the launch intent for the video player. It picks a YouTube, progressive or HLS source
 * from the URL, then attaches the thumbnail, audio descriptions, chapter and cookie flag as
 * extras.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.video.VideoPlayerActivity;
import com.dratetia.aquila.media.video.source.ExtractorSource;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.aquila.media.video.source.YouTubeSource;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

public class CiteVideoPlayerActivity extends VideoPlayerActivity {

    public static Intent createVideoIntent(Context context, String videoUrl, Content content, String thumbnailUrl, Map<String, String> renditions, long from, long end, long liveOffset, long duration, ArrayList<AudioDescription> audioDesc, VideoChapter videoChapter, boolean acceptAllCookies) {
        Intent intent = new Intent(context, CiteVideoPlayerActivity.class);
        // A null URL yields an intent with no extras at all.
        if (videoUrl != null) {
            String youtubeId = TimeFormatter.extractYoutubeVideoId(videoUrl);
            boolean isYouTube = !TextUtils.isEmpty(youtubeId);

            // Matches only when the whole URL has no whitespace and ends in .m4v or .mp4 in any
            // case, so a name ending in .MP4 matches but one followed by a query string does not.
            Pattern PREF_VIDEO_SPACES = Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)");
            boolean isVideo = PREF_VIDEO_SPACES.matcher(videoUrl).matches() || videoUrl.contains("link.theplatform.com");

            // The YouTube check comes before the file check. Anything that is neither YouTube, a
            // plain file nor the fixed host is treated as HLS; its URI is parsed as is when all
            // cookies are accepted, and otherwise goes through toM3uString. The YouTube source
            // gets no duration, range, offset or renditions.
            intent.putExtra("VideoPlayerActivity.SOURCE", isYouTube
                    ? new YouTubeSource(youtubeId, content, TimeFormatter.parseUri(videoUrl))
                    : isVideo
                    ? new ExtractorSource("nonYoutubeVideoId", content, TimeFormatter.parseUri(videoUrl), null, duration, from, end, liveOffset, renditions)
                    : new HlsSource("nonYoutubeVideoId", content, acceptAllCookies ? TimeFormatter.parseUri(videoUrl) : TimeFormatter.toM3uString(videoUrl), duration, from, end, liveOffset, renditions));
            intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl);
            // The player is always told to close when playback ends.
            intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true);
            intent.putExtra("VideoPlayerActivity.AUDIO_DESCRIPTION", audioDesc);
            intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoChapter);
            intent.putExtra("VideoPlayerActivity.ACCEPT_ALL_COOKIES", acceptAllCookies);
        }
        return intent;
    }
}
