package com.dratetia.ada.common.media;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.source.f_2;
import com.google.android.exoplayer2.source.h_2;
import com.google.android.exoplayer2.upstream.e_2;
import com.google.android.exoplayer2.y.c;

import java.io.IOException;

public final class MediaSourceBuilder {
    /**
     * Builds a source for the given URI through the supplied data source factory; load errors are
     * only logged, not rethrown.
     */
    public static h_2 build(final e_2.a factory,
                            final Uri uri) {

        return new f_2(uri, factory,
                new c(), null,
                new f_2.a() {
                    @Override
                    public void a(IOException error) {
                        // A null error logs an empty message instead of failing the callback.
                        String message = (error != null) ? error.getMessage() : "";
                        Log.e("MediaSourceBuilder", "buildAudioSource.onLoadError: " + message, error);
                    }
                });
    }
}
