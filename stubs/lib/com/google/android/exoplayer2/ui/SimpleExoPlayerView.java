/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-ui), which the registry does
 * not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A frame for the player and its controls. The controls are the children the layout gives it,
 * found by the ids the library's controller uses (exo_play, exo_pause, exo_progress): play and
 * pause go through the control dispatcher, the time bar follows the player and seeks when
 * scrubbed. Showing and hiding the controller is reported to the visibility listener; while the
 * controller is not in use, the controls (the exo_controller view) are not shown, as in the library.
 */
public class SimpleExoPlayerView extends FrameLayout {
    /**
     * Progress updates on a fixed one-second period. The library's controller instead waits until
     * the playback position reaches its next whole second.
     */
    private static final int PROGRESS_UPDATE_MS = 1000;

    private final SubtitleView subtitleView;
    private SimpleExoPlayer player;
    private ControlDispatcher controlDispatcher = new DefaultDispatcher();
    private PlaybackControlView.VisibilityListener visibilityListener;
    private boolean useController = true;
    private boolean controllerVisible;
    private int controllerShowTimeoutMs = 5000;
    private View playButton;
    private View pauseButton;
    private TimeBar timeBar;
    private View controller;

    private final Runnable hideAction = this::hideController;
    private final Runnable updateProgressAction = this::updateProgress;

    private final Player.EventListener componentListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
            updateProgress();
        }
    };

    private final TimeBar.OnScrubListener scrubListener = new TimeBar.OnScrubListener() {
        @Override
        public void onScrubStart(TimeBar bar, long position) {
            removeCallbacks(hideAction);
        }

        @Override
        public void onScrubMove(TimeBar bar, long position) {
        }

        @Override
        public void onScrubStop(TimeBar bar, long position, boolean canceled) {
            if (!canceled && player != null) {
                // This always seeks in window 0, where the library's controller seeks in the
                // player's current window.
                controlDispatcher.dispatchSeekTo(player, 0, position);
            }
            scheduleHide();
        }
    };

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View findControl(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id != 0 ? findViewById(id) : null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // As in the library's own layout, the subtitles lie over the video, in the content frame.
        View contentFrame = findControl("exo_content_frame");
        if (contentFrame instanceof ViewGroup) {
            removeView(subtitleView);
            ((ViewGroup) contentFrame).addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        controller = findControl("exo_controller");
        playButton = findControl("exo_play");
        pauseButton = findControl("exo_pause");
        View progress = findControl("exo_progress");
        if (progress instanceof TimeBar) {
            timeBar = (TimeBar) progress;
            timeBar.addListener(scrubListener);
        }
        if (playButton != null) {
            playButton.setOnClickListener(v -> {
                if (player != null) {
                    controlDispatcher.dispatchSetPlayWhenReady(player, true);
                }
            });
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(v -> {
                if (player != null) {
                    controlDispatcher.dispatchSetPlayWhenReady(player, false);
                }
            });
        }
    }

    /**
     * This only rewires the state listener. The library's view also gives the player its video
     * surface and sends text cues to the subtitle view, which stays empty in this stub.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updatePlayPauseButton();
        updateProgress();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (controller != null) {
            controller.setVisibility(useController ? View.VISIBLE : View.GONE);
        }
        if (!useController) {
            hideController();
        }
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
        if (controllerVisible) {
            scheduleHide();
        }
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher != null ? controlDispatcher : new DefaultDispatcher();
    }

    public void showController() {
        if (!useController) {
            return;
        }
        if (!controllerVisible) {
            controllerVisible = true;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(View.VISIBLE);
            }
        }
        updatePlayPauseButton();
        updateProgress();
        scheduleHide();
    }

    public void hideController() {
        removeCallbacks(hideAction);
        if (controllerVisible) {
            controllerVisible = false;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(View.GONE);
            }
        }
    }

    private void scheduleHide() {
        removeCallbacks(hideAction);
        if (controllerShowTimeoutMs > 0 && controllerVisible) {
            postDelayed(hideAction, controllerShowTimeoutMs);
        }
    }

    /**
     * A tap toggles the controller only through performClick. The library's view toggles it on
     * touch down in onTouchEvent, which is not overridden here.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        if (controllerVisible) {
            hideController();
        } else {
            showController();
        }
        return true;
    }

    private void updatePlayPauseButton() {
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED;
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    private void updateProgress() {
        removeCallbacks(updateProgressAction);
        if (player == null || timeBar == null) {
            return;
        }
        long duration = player.getDuration();
        timeBar.setDuration(duration == C.TIME_UNSET ? 0 : duration);
        timeBar.setPosition(player.getCurrentPosition());
        timeBar.setBufferedPosition(player.getBufferedPosition());
        int state = player.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED && isAttachedToWindow()) {
            postDelayed(updateProgressAction, PROGRESS_UPDATE_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateProgress();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideAction);
        removeCallbacks(updateProgressAction);
    }

    private static final class DefaultDispatcher implements ControlDispatcher {
        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
            player.setPlayWhenReady(playWhenReady);
            return true;
        }

        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
            player.seekTo(windowIndex, positionMs);
            return true;
        }

        @Override
        public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
            player.setRepeatMode(repeatMode);
            return true;
        }

        @Override
        public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
            player.setShuffleModeEnabled(shuffleModeEnabled);
            return true;
        }
    }
}
