/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
