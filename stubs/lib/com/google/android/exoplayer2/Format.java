/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls; the player plays nothing but moves
 * through the states a real player reports (idle, buffering, ready) and keeps its clock.
 */
package com.google.android.exoplayer2;

public final class Format {
    public static final int NO_VALUE = -1;

    public final String id;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;

    private Format(String id, String sampleMimeType, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags,
            String language) {
        return new Format(id, sampleMimeType, selectionFlags, language);
    }
}
