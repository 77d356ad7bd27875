/*
 * Callbacks a page view raises when the reader taps a link, video, audio, media overlay or
 * interactive item, or leaves a page, passing paths, element ids or the page location.
 */
package com.melvivik.android.gutenberg.view.internal;

import com.melvivik.android.gutenberg.model.PageLocation;

public interface PageActionListener {
    boolean onURLTapped(String URL, boolean isInternal, String title);

    void onVideoTapped(String videoFilePath);

    void onAudioTapped(String audioFilePath, String currentElementId);

    void onMediaOverlayTapped(String json, String currentEleementId);

    void onLeavingPage(PageLocation location, String url);

    void onInteractiveTapped(String interactiveFilePath);
}
