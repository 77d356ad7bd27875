/*
 * Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar, no Maven artifact).
 * Only the members the app calls. The player service of the YouTube app is not on this device,
 * so initialisation always reports SERVICE_MISSING, as the real API does without that app.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

    enum ErrorReason {
        EMBEDDING_DISABLED,
        BLOCKED_FOR_APP,
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE,
        EMPTY_PLAYLIST,
        AUTOPLAY_DISABLED,
        USER_DECLINED_RESTRICTED_CONTENT,
        USER_DECLINED_HIGH_BANDWIDTH,
        UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR,
        UNKNOWN
    }

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
        void onPlaying();
        void onPaused();
        void onStopped();
        void onBuffering(boolean isBuffering);
        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();
        void onLoaded(String videoId);
        void onAdStarted();
        void onVideoStarted();
        void onVideoEnded();
        void onError(ErrorReason reason);
    }

    void release();
    void cueVideo(String videoId, int timeMillis);
    void loadVideo(String videoId, int timeMillis);
    void play();
    void pause();
    boolean isPlaying();
    void seekToMillis(int milliSeconds);
    int getCurrentTimeMillis();
    int getDurationMillis();
    void setPlayerStyle(PlayerStyle style);
    void setShowFullscreenButton(boolean show);
    void setFullscreenControlFlags(int controlFlags);
    void setManageAudioFocus(boolean manageAudioFocus);
    void setPlaybackEventListener(PlaybackEventListener listener);
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
