package com.melvivik.android.gutenberg.handlers;

/**
 * Interface designed to be used by delegates requiring an abstraction for interacting with a given
 * URL on a page.
 */
public interface URLHandler {
    /**
     * Called when an external link is clicked.
     *
     * @param url that should be opened
     */
    void onExternalLinkClicked(String url);

    /**
     * Called when a video is tapped with custom action desired
     *
     * @param videoSrc - the video url
     */
    void onVideoTapped(String videoSrc);

    /**
     * Called when an audio is tapped with custom action desired
     *
     * @param audioURL - audio absolute path
     * @param params - audio parameters
     */
    void onAudioTapped(String audioURL, String params);
}
