/*
 * Builds an ExoPlayer ExtractorMediaSource for a URI, reading through the given data source
 * factory, choosing the container format with the default extractors and logging every load error
 * it reports.
 */
package com.dratetia.ada.common.media;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class MediaSourceBuilder {
    public static MediaSource build(final DataSource.Factory factory,
                            final Uri uri) {

        return new ExtractorMediaSource(uri, factory,
                new DefaultExtractorsFactory(), null,
                new ExtractorMediaSource.EventListener() {
                    @Override
                    public void onLoadError(IOException error) {
                        // A null error logs an empty message instead of the text null.
                        String message = (error != null) ? error.getMessage() : "";
                        Log.e("MediaSourceBuilder", "buildAudioSource.onLoadError: " + message, error);
                    }
                });
    }
}
