package com.dratetia.aquila.media.playback;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Builder utility to help create various MediaSource objects
 */
public final class MediaSourceBuilder {

    /**
     * Create the audio source
     * @param dataSourceFactory data source factory
     * @param uri audio source
     * @return audio source
     */
    public static MediaSource buildAudioSource(DataSource.Factory dataSourceFactory, Uri uri) {
        // Uses the given factory for the uri's data and logs load failures through the listener
        // instead of rethrowing them.
        return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, new ExtractorMediaSource.EventListener() {
            @Override
            public void onLoadError(IOException error) {
                // The error may be null, so the message falls back to an empty string.
                Log.e("MediaSourceBuilder", "buildAudioSource.onLoadError: " +
                        (error != null ? error.getMessage() : ""), error);
            }
        });
    }

}
