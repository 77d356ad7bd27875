package com.dratetia.aquila.media.playback;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.source.f_2;
import com.google.android.exoplayer2.source.h_2;
import com.google.android.exoplayer2.upstream.e_2;
import com.google.android.exoplayer2.y.c;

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
    public static h_2 buildAudioSource(e_2.a dataSourceFactory, Uri uri) {
        // Uses the given factory for the uri's data and logs load failures through the listener
        // instead of rethrowing them.
        return new f_2(uri, dataSourceFactory, new c(), null, new f_2.a() {
            @Override
            public void a(IOException error) {
                // The error may be null, so the message falls back to an empty string.
                Log.e("MediaSourceBuilder", "buildAudioSource.onLoadError: " +
                        (error != null ? error.getMessage() : ""), error);
            }
        });
    }

}
