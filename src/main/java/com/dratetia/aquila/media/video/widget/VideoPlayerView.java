/*
 * Plays a clip of a VideoSource through an ExoPlayer view, keeps its own position and duration
 * labels and seek bar in step, and pauses at timed concept checks to show either a question card
 * or hotspot pins. play() asks for audio focus, and preparePlayer() then builds and prepares the
 * player. The package-level hooks onBuffering, onPlay, onPause, onComplete and onError move the
 * integer playerState and start or stop progressRunnable. That runnable reposts itself on
 * rootLayout only while playerState is 4. Answer callbacks seek into answer ranges and leave
 * answerEndTime and jumpTime for the runnable to act on, and orientation changes re-lay out the
 * controls, overlay, question UI and chapter markers.
 */
package com.dratetia.aquila.media.video.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.Answer;
import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.common.data.Navigation;
import com.dratetia.aquila.common.data.Section;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.ui.widget.video.VideoHotspotView;
import com.dratetia.aquila.common.ui.widget.video.VideoQuestionCardView;
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView;
import com.dratetia.aquila.media.AudioFocusHandler;
import com.dratetia.aquila.media.PlayerControl;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.video.VideoEventListener;
import com.dratetia.aquila.media.video.VideoSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The Video Player Custom View where handles state of the video player.
 */
public class VideoPlayerView extends RelativeLayout implements PlayerControl, View.OnClickListener, VideoHotspotView.PinClickListener, VideoQuestionCardView.Listener, VideoPlayerSeekBar.SeekListener {
	private static final String TAG = "VideoPlayerView";
	/**
	 * Default layout, used when the styled attribute playerLayoutId is absent; that layout must
	 * contain every view id that initView looks up.
	 */
	public static final int PLAYER_LAYOUT = R.layout.view_video_player_default;

	/**
	 * Locates one selectable caption track by its renderer, group and track indices in the track
	 * selector's current mapped track info. The indices only stay valid while that mapping is
	 * unchanged.
	 */
	public static class CaptionTrack {
		public String trackId;
		public String language;
		public int rendererIndex;
		public int groupIndex;
		public int trackIndex;

		/**
		 * Plain factory that fills every field; it does no validation, so the indices are taken
		 * exactly as getCaptionTracks found them.
		 */
		static CaptionTrack create(String trackId, String language, int rendererIndex, int groupIndex, int trackIndex) {
			CaptionTrack captionTrack = new CaptionTrack();
			captionTrack.trackId = trackId;
			captionTrack.language = language;
			captionTrack.rendererIndex = rendererIndex;
			captionTrack.groupIndex = groupIndex;
			captionTrack.trackIndex = trackIndex;
			return captionTrack;
		}

		@Override
		public String toString() {
			return String.format("Track { id: %s, lang: %s }", trackId, language);
		}
	}

	/**
	 * Shared stateless factory that setCaptionTrack uses to build a fixed, single-track override
	 * for the chosen caption.
	 */
	private static final TrackSelection.Factory SELECTION_FACTORY = new FixedTrackSelection.Factory();
	protected SimpleExoPlayerView playerView;
	protected RelativeLayout rootLayout;
	protected DefaultTrackSelector trackSelector;
	protected View progressView;
	protected VideoThumbnailView thumbnailView;
	protected VideoQuestionCardView questionCardView;
	protected VideoHotspotView hotspotView;
	protected RelativeLayout controlsContainer;
	/**
	 * Layout params captured from the inflated layout so that updateControlsLayout can restore
	 * them on returning to portrait, after landscape has replaced them with match-parent params.
	 */
	protected RelativeLayout.LayoutParams controlsLayoutParams;
	protected LinearLayout seekbarContainer;
	protected LinearLayout durationLayout;
	protected TextView durationView;
	protected TextView positionView;
	protected ImageButton playButton;
	protected ImageButton pauseButton;
	protected TextView landscapeDurationView;
	protected TextView landscapePositionView;
	protected ImageView orientationToggle;
	protected ImageView orientationToggleLandscape;
	protected VideoPlayerSeekBar seekBar;
	protected VideoPlayerTimeBar timeBar;
	protected SimpleExoPlayer player;
	protected VideoEventListener callback;
	protected VideoPlayerEventListener playerListener;
	/**
	 * Holds the unset-time sentinel until a position is known. It is filled by loadVideo, seekTo
	 * without a player, and releasePlayer. preparePlayer falls back to the source offset when it
	 * still holds the sentinel.
	 */
	protected long resumePosition = -9223372036854775807L;
	/**
	 * Integer state that callbacks receive via onStateChanged: onPlay sets 4, onPause 5,
	 * onBuffering 3, play 1, the audio-focus grant 2, and reset or complete 7. States 0, 6 and 7
	 * count as idle in play and resetPlayback.
	 */
	protected int playerState = 0;
	protected float playbackSpeed = 1.0f;
	protected VideoSource videoSource;
	private VideoChapter videoChapter;
	private ConceptCheck conceptCheck;
	protected AudioFocusHandler audioFocusManager;
	protected boolean mediaControlsEnabled = true;
	private String defaultTimeText = "";

	/**
	 * True until the first onPlay, which lays out the overlay and draws chapter markers once.
	 */
	private boolean firstPlayback = true;
	private boolean questionActive = false;
	/**
	 * Answer playback window and follow-up jump in player milliseconds. A value of 0 means none is
	 * pending, and progressRunnable clears both after it jumps.
	 */
	private long answerEndTime    = 0;
	private long jumpTime         = 0;
	/**
	 * End of the active concept check's range. -1 means none; onRetry and resumeAfterQuestion seek
	 * one millisecond past it.
	 */
	private long questionEndTime  = -1;
	/**
	 * Set while an answer is being played so that resumeAfterQuestion, called from onPlay, does
	 * not undo the answer seek.
	 */
	private boolean answerInProgress = false;

	/**
	 * Monitor the updates of the video playback.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs once per tick. It reads the player's raw position, shifts it by the source's
			// getDuration() offset for display, stops at concept checks and past the clip end, and
			// otherwise reposts itself. Example at speed 1: raw 42000, offset 30000, end 90000 and
			// duration 120000 show 12000 of 60000.
			if (player != null) {
				long currentPosition = player.getCurrentPosition();
				long duration = player.getDuration();
				// Nothing is computed until the player knows the media duration; until then only
				// the repost delay logic runs.
				if (duration != -9223372036854775807L) {
					long clippedDuration = videoSource.getDuration();
					// The clip ends at the source's end position when one is set, but never later
					// than the media duration. With end 90000 and duration 120000 the result is
					// 90000.
					long actualDuration = Math.min(videoSource.getEndPosition() != -9223372036854775807L ? videoSource.getEndPosition() : duration, duration);

					// The actual position to show to the user
					long adjustedPosition = currentPosition - clippedDuration;

					// Update the progress bar
					seekBar.updateProgress(adjustedPosition);

					// Check if an answer end time is set, that the current position
					// has moved past that and that jump time is < duration
					if (answerEndTime > 0 && currentPosition > answerEndTime) {
						// An answer segment has finished playing. The jump only happens when
						// jumpTime lies inside the media; otherwise the pending answer state stays
						// in place and the loop continues.
						if (jumpTime > 0 && jumpTime < duration) {
							player.seekTo(jumpTime);
							answerEndTime = 0;
							jumpTime = 0;
							return;
						}
					}

					// The result is stored in the field because onPinClick, onSubmit, onClick and
					// the hotspot refresh all read the last check found here.
					conceptCheck = findConceptCheck(currentPosition);

					if (conceptCheck != null) {
						// Pause happens on every tick that lands in a check range, but the UI
						// setup below runs only on the first tick while questionActive is false.
						pause();
						if (!questionActive) {
							questionEndTime = TimeFormatter.parseTime(conceptCheck.getEndTime());
							// Checks without a label are answered by tapping pins on the video.
							// The hotspot view is sized to the exoplayer content frame's drawing
							// rect so that pin positions line up with the picture.
							if (conceptCheck.getLabel() == null) {
								setViewVisible(hotspotView, true);
								Rect drawingRect = new Rect();
								playerView.findViewById(R.id.exo_content_frame).getDrawingRect(drawingRect);
								RelativeLayout.LayoutParams hotspotParam = (RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
								hotspotParam.width = drawingRect.width();
								hotspotParam.height = drawingRect.height();
								hotspotView.setLayoutParams(hotspotParam);
								hotspotView.setPinListener(VideoPlayerView.this);
								hotspotView.setConceptCheck(conceptCheck, drawingRect);
							} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								// Portrait with a label: the player is pinned to the top below the
								// toolbar height and the question card is shown beneath it.
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
								lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
								lp.topMargin = getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);
								((RelativeLayout.LayoutParams) questionCardView.getLayoutParams()).topMargin = 0;
								setViewVisible(questionCardView, true);
								questionCardView.setListener(VideoPlayerView.this);
								questionCardView.setValue(conceptCheck);
							} else {
								// Landscape with a label: the card stays hidden and the question
								// is shown through the hotspot view after a delay.
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
								lp.topMargin = 0;
								playerView.setLayoutParams(lp);
								setViewVisible(questionCardView, false);
								questionCardView.setListener(VideoPlayerView.this);
								questionCardView.setValue(conceptCheck);
								showHotspotDelayed();
							}
						}
						// Returning without reposting ends the update loop; onRetry, onPinClick
						// and onSubmit post the runnable again.
						rootLayout.removeCallbacks(progressRunnable);
						questionActive = true;
						return;
					}

					if (positionView != null) {
						positionView.setText(TimeFormatter.formatDuration(getContext(), adjustedPosition, defaultTimeText));
						positionView.setContentDescription(
							getResources().getString(R.string.video_accessibility_current_duration)
								+ TimeFormatter.formatDuration(getContext(), adjustedPosition, defaultTimeText));
					}

					if (durationView != null) {
						durationView.setText(TimeFormatter.formatDuration(getContext(), actualDuration - clippedDuration, defaultTimeText));
						durationView.setContentDescription(
							getResources().getString(R.string.video_accessibility_total_duration)
								+ TimeFormatter.formatDuration(getContext(), actualDuration - clippedDuration, defaultTimeText));
					}

					if (landscapePositionView != null) {
						landscapePositionView.setText(TimeFormatter.formatDuration(getContext(), adjustedPosition, defaultTimeText));
						landscapePositionView.setContentDescription(
							getResources().getString(R.string.video_accessibility_current_duration)
								+ TimeFormatter.formatDuration(getContext(), adjustedPosition, defaultTimeText));
					}

					if (landscapeDurationView != null) {
						landscapeDurationView.setText(TimeFormatter.formatDuration(getContext(), actualDuration - clippedDuration, defaultTimeText));
						landscapeDurationView.setContentDescription(
							getResources().getString(R.string.video_accessibility_total_duration)
								+ TimeFormatter.formatDuration(getContext(), actualDuration - clippedDuration, defaultTimeText));
					}

					// actualDuration is already capped by duration, so this fires once the raw
					// position passes the clip end. With end 90000, a position of 90500 completes
					// the clip even if media remains.
					if (currentPosition > Math.min(duration, actualDuration)) {
						onComplete();
						return;
					}
				}

				// The default one-second delay covers paused, buffering and unknown-duration
				// cases.
				long delay = 1000;
				// 3 = player ready
				if (player.getPlayWhenReady() && player.getPlaybackState() == 3) {
					float playbackSpeed = player.getPlaybackParameters().speed;

					if (playbackSpeed <= 0.1f) {
						// Extremely slow playback speed (or 0); update the position once a second
						delay = 1000;
					} else if (playbackSpeed <= 5.0f) {
						// The next update is timed to land on a displayed-second boundary. At
						// speed 1 with an offset-adjusted position of 12350, the period is 1000
						// and the delay is 650. At speed 2 with 12950, the delay is 50, which is
						// below 1000/5 and is pushed to 1050, then scaled to 525. At speed 0.5 the
						// period is 500: 150 becomes 300.
						long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1 / playbackSpeed));
						long mediaTimeDelayMs = mediaTimeUpdatePeriodMs - ((currentPosition - videoSource.getDuration()) % mediaTimeUpdatePeriodMs);
						if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
							mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
						}
						if (playbackSpeed != 1.0f) {
							mediaTimeDelayMs /= playbackSpeed;
						}
						delay = mediaTimeDelayMs;
					} else {
						delay = 200;
					}
				}

				// Only the playing state keeps the loop alive, so onPause, onBuffering and reset
				// stop updates without explicitly removing the callback.
				if (playerState == 4) {
					rootLayout.postDelayed(progressRunnable, delay);
				}

			}
		}
	};

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, 0);
	}

	/**
	 * Creates the player if needed and prepares it with the current video source.
	 */
	private void preparePlayer() {
		// A new player, track selector and listener are created only when none exists. A reused
		// player is simply re-prepared with a fresh media source below.
		boolean playerNeedsSource = (player == null);

		Context context = getContext();

		if (playerNeedsSource) {
			trackSelector = new DefaultTrackSelector();
			player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
			setPlayerParameters(player);
			AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
			attributesBuilder.setUsage(1);
			attributesBuilder.setContentType(3);
			AudioAttributes audioAttributes = attributesBuilder.build();
			player.setAudioAttributes(audioAttributes);
			playerListener = new VideoPlayerEventListener(this);
			player.addListener(playerListener);

			if (playerView != null) {
				playerView.setPlayer(player);
			}
		}

		// Network reads use 8000 ms connect and read timeouts and allow cross-protocol redirects.
		DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
		DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("Aquila/0.1.049", bandwidthMeter, 8000, 8000, true);
		DataSource.Factory mediaDataSourceFactory = dataSourceFactory;

		// Sources with request headers use the HTTP factory directly. Otherwise it is wrapped in
		// DefaultDataSourceFactory, which can also open non-HTTP URIs.
		if (!(videoSource != null && videoSource.getHeaders() != null && !videoSource.getHeaders().isEmpty())) {
			mediaDataSourceFactory = new DefaultDataSourceFactory(context, bandwidthMeter, dataSourceFactory);
		}

		if (timeBar != null) {
			timeBar.setSource(videoSource);
		}

		// With no saved position, playback starts at the source offset. Negative offsets are
		// clamped to 0.
		if (resumePosition == -9223372036854775807L) {
			resumePosition     = Math.max(0, videoSource.getDuration());
		}

		// After the fallback above, resumePosition is never the sentinel here, so the seek always
		// runs and prepare keeps that position instead of resetting it.
		boolean haveResumePosition = resumePosition != -9223372036854775807L;
		if (haveResumePosition) {
			// A non-zero live offset replaces the saved position with the offset added to the
			// source's getDuration() value; window index 0 is always used.
			player.seekTo(0, videoSource.getLiveOffset() != 0 ? videoSource.getLiveOffset() + videoSource.getDuration() : resumePosition);
		}

		player.setPlayWhenReady(true);
		player.prepare(videoSource.createMediaSource(context, mediaDataSourceFactory), !haveResumePosition, false);
		playerView.hideController();
	}

	/**
	 * Ready means the player state equals 3, whether or not it is actually advancing, since
	 * playWhenReady is not checked.
	 */
	private boolean isPlaying() {
		// 3 = player ready
		return player != null
			&& player.getPlaybackState() == 3;
	}

	/**
	 * Updates the visibility and padding of player controls
	 */
	private void updateControlsLayout() {
		// Portrait uses the inline duration row and portrait toggle. Landscape stretches the
		// controls over the whole player, lifts the seek bar by 16 px of bottom padding, and swaps
		// in the landscape time labels and toggle.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			controlsContainer.setLayoutParams(controlsLayoutParams);
			seekbarContainer.setPadding(0, 0, 0, 0);
			durationLayout.setVisibility(View.VISIBLE);
			orientationToggle.setVisibility(View.VISIBLE);
			landscapeDurationView.setVisibility(View.GONE);
			landscapePositionView.setVisibility(View.GONE);
			orientationToggleLandscape.setVisibility(View.GONE);
		}
		else {
			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

			controlsContainer.setLayoutParams(lparams);
			seekbarContainer.setPadding(0, 0, 0, 16);
			durationLayout.setVisibility(View.GONE);
			orientationToggle.setVisibility(View.GONE);
			landscapeDurationView.setVisibility(View.VISIBLE);
			landscapePositionView.setVisibility(View.VISIBLE);
			orientationToggleLandscape.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Release internal player components.
	 */
	private void releasePlayer() {
		// Focus is given up even if no player exists; this also creates the focus handler lazily.
		abandonAudioFocus(getAudioFocusManager());
		if (player != null) {
			// The position is kept for the next prepare only when the window is seekable;
			// otherwise it reverts to the sentinel so the next start uses the source offset.
			resumePosition = player.isCurrentWindowSeekable()
				? Math.max(0, player.getCurrentPosition())
				: -9223372036854775807L;
			player.removeListener(playerListener);
			player.release();
			player = null;
			trackSelector     = null;
			playerListener    = null;
		}
	}

	private void requestAudioFocus(AudioFocusHandler audioFocusManager, boolean retry) {
		AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		// When focus is refused nothing happens, and playerState stays where play() left it (1).
		// With retry, a grant moves to state 2 and prepares the player.
		if (audioFocusManager != null && audioManager.requestAudioFocus(audioFocusManager,
			// Use the music stream.
			AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			if (retry) {
				setPlayerState(2);
				preparePlayer();
			}
		}
	}

	/**
	 * Inflates the chosen layout into this view, looks up the child views, installs the listeners
	 * and the custom control dispatcher, seeds all time labels with the default text, and applies
	 * the orientation-specific control layout.
	 */
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		TypedArray styledAttrs = null;
		int layoutId = PLAYER_LAYOUT;
		if (attrs != null) {
			styledAttrs = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.VideoPlayerView, defStyle, 0);
		}
		if (styledAttrs != null) {
			// A playerLayoutId attribute lets a host supply its own layout in place of
			// PLAYER_LAYOUT.
			layoutId = styledAttrs.getResourceId(R.styleable.VideoPlayerView_playerLayoutId, PLAYER_LAYOUT);
		}
		defaultTimeText = getContext().getString(R.string.video_default_time);

		LayoutInflater.from(context).inflate(layoutId, this);
		rootLayout = (RelativeLayout)findViewById(R.id.aquila_video_player_root);
		playerView = (SimpleExoPlayerView) findViewById(R.id.aquila_video_player_view);
		hotspotView = (VideoHotspotView) findViewById(R.id.video_hotspot_view);
		progressView = findViewById(R.id.aquila_video_player_progress);
		questionCardView = (VideoQuestionCardView) findViewById(R.id.video_question_card);
		questionCardView.setOnClickListener(this);

		thumbnailView = (VideoThumbnailView) findViewById(R.id.aquila_video_player_thumbnail);
		thumbnailView.setOverlay(
			ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp));

		Handler creationBug = new Handler();

		if (thumbnailView != null) {
			thumbnailView.setOnClickListener(this);
		}

		if (playerView != null) {
			// The controller's show and hide is forwarded as a boolean visibility to the callback.
			playerView.setControllerVisibilityListener(visibility -> {
				if (callback != null) {
					callback.onControlsVisibilityChanged(visibility == View.VISIBLE);
				}
			});

			// Every touch reports onPlaybackReady but returns false, so the player view still
			// handles the touch itself.
			playerView.setOnTouchListener((v, event) -> {
				if (callback != null) {
					callback.onPlaybackReady();
				}
				return false;
			});

			// Set customized control dispatcher
			playerView.setControlDispatcher(new ControlDispatcher() {
				@Override
				public boolean dispatchSetRepeatMode(Player player, int windowIndex) {
					player.setRepeatMode(windowIndex);
					return true;
				}

				@Override
				public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
					// Seeks from the built-in controls are reported as forward or rewind by
					// comparing the target with the current content position, then applied. The
					// seek bar is updated at once using the offset-adjusted position.
					if (callback != null) {
						if (positionMs > player.getContentPosition()) {
							callback.onScrubForward(positionMs);
						} else {
							callback.onScrubRewind(positionMs);
						}
					}

					player.seekTo(windowIndex, positionMs);
					seekBar.updateProgress(player.getCurrentPosition() - videoSource.getDuration());
					return true;
				}

				@Override
				public boolean dispatchSetShuffleModeEnabled(Player player, boolean playWhenReady) {
					player.setShuffleModeEnabled(playWhenReady);
					return true;
				}

				@Override
				public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
					player.setPlayWhenReady(playWhenReady);
					return true;
				}
			});

			controlsContainer = (RelativeLayout) playerView.findViewById(R.id.controlsContainer);
			// The cast assumes the container's params are RelativeLayout params, which
			// updateControlsLayout later restores in portrait.
			controlsLayoutParams = (LayoutParams) controlsContainer.getLayoutParams();
			seekbarContainer = (LinearLayout) playerView.findViewById(R.id.layoutSeekbarContainer);
			durationLayout = (LinearLayout) playerView.findViewById(R.id.layoutDuration);
			positionView = (TextView) playerView.findViewById(R.id.aquila_video_player_position);
			durationView = (TextView) playerView.findViewById(R.id.aquila_video_player_duration);
			playButton = (ImageButton) playerView.findViewById(R.id.exo_play);
			pauseButton = (ImageButton) playerView.findViewById(R.id.exo_pause);
			landscapePositionView = (TextView) playerView.findViewById(R.id.aquila_video_player_position_landscape);
			landscapeDurationView = (TextView) playerView.findViewById(R.id.aquila_video_player_duration_landscape);
			// our initial time code text - will get updated when playback starts
			if (positionView != null) {
				positionView.setText(defaultTimeText);
				positionView.setContentDescription(
					getResources().getString(R.string.video_accessibility_current_duration)
						+ defaultTimeText);
			}

			if (durationView != null) {
				durationView.setText(defaultTimeText);
				durationView.setContentDescription(
					getResources().getString(R.string.video_accessibility_total_duration)
						+ defaultTimeText);
			}

			if (landscapePositionView != null) {
				landscapePositionView.setText(defaultTimeText);
				landscapePositionView.setContentDescription(
					getResources().getString(R.string.video_accessibility_current_duration)
						+ defaultTimeText);
			}

			if (landscapeDurationView != null) {
				landscapeDurationView.setText(defaultTimeText);
				landscapeDurationView.setContentDescription(
					getResources().getString(R.string.video_accessibility_total_duration)
						+ defaultTimeText);
			}

			seekBar = (VideoPlayerSeekBar) playerView.findViewById(R.id.video_player_seekbar);
			timeBar = (VideoPlayerTimeBar) playerView.findViewById(R.id.exo_progress);
			orientationToggle = (ImageView) playerView.findViewById(R.id.toggle_orientation);
			orientationToggleLandscape = (ImageView) playerView.findViewById(R.id.toggle_orientation_landscape);
			orientationToggle.setOnClickListener(this);
			orientationToggleLandscape.setOnClickListener(this);
			// Called once here so that the first layout matches the orientation at inflation.
			updateControlsLayout();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stop the progress updates
		rootLayout.removeCallbacks(progressRunnable);
		// Pending progress ticks are removed before detaching; the delayed hotspot and overlay
		// handlers are not cancelled.
		super.onDetachedFromWindow();
	}

	/**
	 * Called when media playback is loading content.
	 */
	void onBuffering() {
		// Buffering, including after a seek, shows the spinner and forgets the active question.
		// The next tick inside a check range therefore sets the question UI up again.
		Log.d(TAG, "onBuffering");
		setViewVisible(progressView, true);
		setPlayerState(3);
		questionEndTime = -1;
		questionActive  = false;
	}

	/**
	 * Called when media playback is complete.
	 */
	void onComplete() {
		Log.d(TAG, "onComplete");
		// Completion resets the seek bar and player, then clears resumePosition so that the next
		// play starts again from the source offset.
		seekBar.resetProgress();

		thumbnailView.setOverlay(
			ContextCompat.getDrawable(getContext(), R.drawable.aquila_ic_video_player_startover_52dp));
		resetPlayback(true);
		resumePosition = -9223372036854775807L;

		// resetPlayback usually sets state 7 already; the guard only matters when reset did
		// nothing because the state was 0 or 6.
		if (playerState != 7) {
			setPlayerState(7);
		}

		rootLayout.removeCallbacks(progressRunnable);

		if (this.callback != null) {
			// Completion is reported to the listener through onPrepared.
			callback.onPrepared();
		}
	}

	/**
	 * Called when media an error occurs.
	 * @param error Error to communicate to parent
	 */
	void onError(ExoPlaybackException error) {
		// After an error the player is released and the start-over overlay is shown before the
		// error is passed on.
		Log.e(TAG, "onError");
		thumbnailView.setOverlay(
			ContextCompat.getDrawable(getContext(), R.drawable.aquila_ic_video_player_startover_52dp));
		resetPlayback(true);

		if (callback != null) {
			callback.onError(error);
		}
	}

	/**
	 * Called when media playback has paused.
	 */
	void onPause() {
		// Accessibility focus moves to the play button on the next message-loop pass, after the
		// controller has swapped the buttons.
		playButton.postDelayed(() -> playButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 0);

		Log.d(TAG, "onPause");
		setViewVisible(progressView, false);

		setPlayerState(5);
	}

	/**
	 * Called when media playback starts.
	 */
	void onPlay() {
		// Focus moves to the pause button, mirroring onPause.
		pauseButton.postDelayed(() -> pauseButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 0);

		Log.d(TAG, "onPlay");

		questionActive = false;
		// On the first play only, the overlay is sized and chapter markers are drawn. A missing
		// start position is filled from the player duration so that markers have a reference
		// point.
		if (firstPlayback) {
			updateOverlayLayout(getResources().getConfiguration().orientation);
			if (videoChapter != null) {
				if (videoSource != null && videoSource.getStartPosition() == -9223372036854775807L) {
					videoSource.setStartPosition(getDuration());
				}
				seekBar.showChapters(videoChapter, videoSource.getStartPosition());
				seekBar.setTimeBarChangeListener(this);
			}
			firstPlayback = false;
		}

		// This must run before answerInProgress is cleared; otherwise resuming after an answer
		// seek would jump past the question end instead.
		resumeAfterQuestion();
		answerInProgress = false;

		setViewVisible(progressView, false);
		setPlayerState(4);
		// Restarts the update loop, which keeps itself going while the state stays 4.
		rootLayout.post(progressRunnable);
	}

	public void seekTo(long time) {
		// Negative times are ignored. Without a player the time is stored and used as the seek
		// target at the next preparePlayer.
		if (time < 0) {
			return;
		}
		if (player != null) {
			player.seekTo(time);
		} else {
			resumePosition = time;
		}
	}

	// // ====================================================================================
	// // === SeekListener Interface
	// // ====================================================================================

	@Override
	public void onScrubStop(long trackCurrentTime, long trackEndTime) {
		// Both scrub callbacks just refresh the section marker for the scrub position.
		updateSections(trackCurrentTime, trackEndTime);
	}

	@Override
	public void onScrubMove(long currentTime, long endTime) {
		updateSections(currentTime, endTime);
	}

	public void loadVideo(VideoSource videoSource, Uri posterUri, boolean autoPlay, long startPosition) {
		this.videoSource = videoSource;
		questionCardView.setThumbnailUri(posterUri);
		// The start is raised to at least the source offset and capped at a positive end position.
		// For example, start 5000, offset 20000 and end 60000 give 20000; start 70000 gives 60000.
		resumePosition = Math.max(startPosition, videoSource.getDuration());
		long endPosition = videoSource.getEndPosition();
		if (endPosition != -9223372036854775807L && endPosition > 0) {
			resumePosition = Math.min(resumePosition, endPosition);
		}
		if (thumbnailView != null && posterUri != null) {
			ImageLoader.loadImage(String.valueOf(posterUri), thumbnailView, true,true);
		}
		if (autoPlay) {
			play();
		} else {
			setViewVisible(thumbnailView, true);
			setViewVisible(progressView, false);
			setViewVisible(playerView, false);
			setViewVisible(questionCardView, false);
		}
	}

	@Override
	public void pause() {
		// Only a playing player is paused; the player's listener is expected to report the change
		// back through onPause.
		if (player != null && playerState == 4) {
			player.setPlayWhenReady(false);
		}
	}

	/**
	 * Releases the player and, if requested, shows the thumbnail again.
	 */
	long resetPlayback(boolean state) {
		// Idle states 0, 6 and 7 are left untouched, and the stored resumePosition is returned as
		// is. Otherwise the player is released, which captures the current position, and the state
		// becomes 7.
		if (playerState != 0 && playerState != 6 && playerState != 7) {
			if (playerState == 4) {
				pause();
			}
			releasePlayer();
			setPlayerState(7);
			if (state) {
				setViewVisible(thumbnailView, true);
				setViewVisible(progressView, false);
				setViewVisible(playerView, false);
				setViewVisible(questionCardView, false);
			}
		}
		return resumePosition;
	}

	@Override
	public void onRetry() {
		// Retrying a question hides the card and resumes one millisecond past the question range.
		// findConceptCheck treats the end as inclusive, so seeking to the end itself would match
		// the same check again.
		setViewVisible(playerView, true);
		setViewVisible(controlsContainer, true);
		setViewVisible(questionCardView, false);
		questionCardView.reset();

		questionActive = false;

		if (questionEndTime != -1) {
			player.seekTo(questionEndTime + 1);
			questionEndTime = -1;
		}

		rootLayout.post(progressRunnable);
		play();
	}

	@Override
	public void play() {
		// A ready, paused player is simply resumed at full volume. The check below then returns,
		// because state 5 does not trigger a rebuild.
		if (isPlaying()) {
			if (playerState == 5) {
				player.setVolume(1.0f);
				player.setPlayWhenReady(true);
			}
		}

		// A player that exists and is not in state 0, 2, 6 or 7 is left alone, so repeated play
		// calls do not recreate it.
		if (player != null
			&& playerState != 2
			&& playerState != 0
			&& playerState != 6
			&& playerState != 7) {
			return;
		}
		releasePlayer();
		setViewVisible(progressView, true);
		setViewVisible(thumbnailView, false);
		setViewVisible(playerView, true);

		// State 2 means audio focus was already granted, so preparing goes ahead directly;
		// otherwise focus is requested and preparing waits for the grant.
		if (playerState == 2) {
			preparePlayer();
		}
		else {
			setPlayerState(1);
			requestAudioFocus(getAudioFocusManager(), true);
		}
	}

	// // ====================================================================================
	// // === VideoHotspotView.PinClickListener Interface
	// // ====================================================================================

	@Override
	public void onPinClick(int index) {
		// A valid pin index seeks to that answer's start and records its end and the check's jump
		// time for progressRunnable. Missing answer times throw from requireNonNull. An
		// out-of-range index still hides the pins and resumes.
		answerInProgress = true;
		List<Answer> answers = conceptCheck.getAnswers();
		if (index < answers.size()) {
			long answerStartTime = TimeFormatter.parseTime(Objects.requireNonNull(((Answer) answers.get(index)).getStartTime()));
			answerEndTime = TimeFormatter.parseTime(Objects.requireNonNull(((Answer) answers.get(index)).getEndTime()));
			jumpTime = TimeFormatter.parseTime(conceptCheck.getJumpTime());
			player.seekTo(answerStartTime);
		}

		setViewVisible(controlsContainer, true);
		setViewVisible(hotspotView, false);
		hotspotView.reset();
		rootLayout.post(progressRunnable);
		play();
		questionActive = false;
		questionEndTime = -1;
	}

	@Override
	public void onQuestionClick() {
		// Shows the question card alone, full height under the toolbar, with its thumbnail in
		// place of the video.
		setViewVisible(playerView, false);
		setViewVisible(hotspotView, false);
		((RelativeLayout.LayoutParams) questionCardView.getLayoutParams())
			.topMargin
			= getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);
		setViewVisible(questionCardView, true);
		questionCardView.setThumbnailVisible(true);
	}

	// ====================================================================================

	public List<CaptionTrack> getCaptionTracks() {
		// Returns null rather than an empty list when there is no player, no mapped track info, no
		// text renderer, or no matching track.
		List<CaptionTrack> tracks = null;
		if (player != null && trackSelector != null) {
			MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
			if (trackInfo != null) {
				// Find the first renderer that is a text renderer (type 3)
				int rendererIndex = -1;
				// Only the first renderer of type 3 is searched; tracks of any later text renderer
				// are never listed.
				for(int index = 0; index < trackInfo.length; index++) {
					int rendererType = player.getRendererType(index);
					if (rendererType == 3) {
						rendererIndex = index;
						break;
					}
				}
				TrackGroupArray trackGroups = rendererIndex >= 0
					? trackInfo.getTrackGroups(rendererIndex)
					: null;

				if (trackGroups != null && trackGroups.length > 0) {
					for(int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
						TrackGroup group = trackGroups.get(groupIndex);
						if (group != null) {
							for(int trackIndex = 0; trackIndex < group.length; trackIndex++) {
								int formatSupport = trackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex);
								// Only tracks with support level 4 and a SubRip or WebVTT sample
								// MIME type are offered.
								if (formatSupport == 4) {
									Format format = group.getFormat(trackIndex);
									if (format != null && (
										TextUtils.equals("application/x-subrip", format.sampleMimeType)
											|| TextUtils.equals("text/vtt", format.sampleMimeType))
										) {

										if (tracks == null) {
											tracks = new ArrayList<>();
										}
										CaptionTrack captionTrack = CaptionTrack.create(
											format.id
											, format.language
											, rendererIndex
											, groupIndex
											, trackIndex
										);
										tracks.add(captionTrack);
									}
								}
							}
						}
					}
				}
			}
		}

		return tracks;
	}

	/**
	 * The raw player position is returned, without subtracting the source offset that the
	 * on-screen labels use.
	 */
	public long getCurrentPosition() {
		// If the player exists, pull the time from there; otherwise use the last tracked position
		return (player != null)
			? player.getCurrentPosition()
			: resumePosition;
	}

	/**
	 * Returns 0 without a player. With one, it may be the unset sentinel until the media duration
	 * is known, which onPlay then stores as the start position.
	 */
	public long getDuration() {
		return (player != null)
			? player.getDuration()
			: 0;
	}

	@Override
	public int getPlayerState() {
		return playerState;
	}

	public int getPlaylistPosition() {
		return 0;
	}

	public float getSpeed() {
		return playbackSpeed;
	}

	public float getVolumeLevel() {
		return player != null
			? player.getVolume()
			: 0;
	}

	@Override
	public void onSubmit(int index) {
		// Same flow as onPinClick for a card answer, but this also restores the player view and
		// recentres it vertically at full width.
		answerInProgress = true;
		List<Answer> answers = conceptCheck.getAnswers();
		if (index < answers.size()) {
			long answerStartTime = TimeFormatter.parseTime(Objects.requireNonNull(((Answer) answers.get(index)).getStartTime()));
			answerEndTime = TimeFormatter.parseTime(Objects.requireNonNull(((Answer) answers.get(index)).getEndTime()));
			jumpTime = TimeFormatter.parseTime(conceptCheck.getJumpTime());
			player.seekTo(answerStartTime);
		}

		setViewVisible(playerView, true);
		setViewVisible(controlsContainer, true);
		setViewVisible(questionCardView, false);
		questionCardView.reset();

		rootLayout.post(progressRunnable);
		play();
		questionActive = false;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.topMargin = 0;
		playerView.setLayoutParams(lp);
	}

	/**
	 * Dispatches the onClick event to the observer
	 */
	@Override
	public void onClick(View view) {
		// Tapping the thumbnail during a question restores the matching question UI (resetting the
		// pins, or showing the card) before playing. The other branches forward clicks to the
		// callback.
		if (view == thumbnailView) {
			if (questionActive) {
				if (conceptCheck.getQuestion() == null) {
					hotspotView.reset();
				} else {
					setViewVisible(questionCardView, true);
				}
			}
			play();
		} else if (view == questionCardView) {
			callback.onPlaybackResumed();
		} else if (view.getId() == R.id.toggle_orientation) {
			callback.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (view.getId() == R.id.toggle_orientation_landscape) {
			callback.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		updateControlsLayout();

		updateOverlayLayout(newConfig.orientation);

		// An active question is re-laid out for the new orientation: hotspot-only checks redraw
		// their pins, and others move between card and hotspot. With no question, portrait
		// recentres the player.
		if (questionActive) {
			if (TextUtils.isEmpty(conceptCheck.getQuestion())) {
				refreshHotspot();
			} else {
				updateQuestionLayout(newConfig.orientation);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			playerView.setLayoutParams(lp);
		}

		// Reset the markers for the chapters
		if (videoChapter != null) {
			// The markers are redrawn after 100 ms, once the seek bar has its new width.
			new Handler().postDelayed(() ->
					seekBar.showChapters(videoChapter, videoSource.getStartPosition())
				, 100);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter, numpad enter, D-pad centre and space are consumed and only reported as
		// onPlaybackReady; playback itself is not toggled here.
		switch (keyCode) {
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_SPACE:
				if (callback != null) {
					callback.onPlaybackReady();
				}
				return true;
			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	// // ====================================================================================
	// // === VideoPlayerView View Helpers
	// // ====================================================================================

	public void setCallback(VideoEventListener callback) {
		// The new callback is only stored; no state is replayed to it.
		if (callback != this.callback ) {
			this.callback = callback;
		}
	}

	public void setCaptionTrack(CaptionTrack trackId) {
		// The override is built from the indices stored in the CaptionTrack against the current
		// mapping. The renderer is enabled first so the chosen track is actually rendered.
		if (player != null && trackSelector != null && trackId != null) {
			int rendererIndex = trackId.rendererIndex;
			int groupIndex = trackId.groupIndex;
			int trackIndex = trackId.trackIndex;
			MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
			TrackGroupArray trackGroups = null;
			if (trackInfo != null) {
				trackGroups = trackInfo.getTrackGroups(rendererIndex);
			}
			if (trackGroups != null) {
				MappingTrackSelector.SelectionOverride selectionOverride
					= new MappingTrackSelector.SelectionOverride(SELECTION_FACTORY, groupIndex, trackIndex);

				trackSelector.setRendererDisabled(rendererIndex, false);
				trackSelector.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
			}
		}
	}

	public void setEnableCaptions(boolean captionState) {
		if (playerView != null) {
			SubtitleView subtitleView = playerView.getSubtitleView();
			if (subtitleView != null) {
				// Every call reapplies the fixed font size from resources. Hiding uses INVISIBLE,
				// so the subtitle view keeps its space in the layout.
				subtitleView.setFixedTextSize(0, getContext().getResources().getInteger(R.integer.aquila_video_cc_font_size));
				subtitleView.setVisibility(captionState ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	public void setEnableMediaControls( boolean enable ) {
		// The controller is switched only on a real change.
		boolean mediaSessionEnableChange = ( mediaControlsEnabled != enable );
		if (mediaSessionEnableChange) {
			mediaControlsEnabled = enable;
			playerView.setUseController(enable);
		}
	}

	/**
	 * Called before playback starts to set any player parameters
	 * @param player Player to configure
	 */
	protected void setPlayerParameters(SimpleExoPlayer player) {
		// Applies the stored speed with pitch 1, both when a player is created and when setSpeed
		// changes the speed.
		player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, 1.0f));
	}

	@Override
	public void setPlayerState(int playerState) {
		// Listeners hear about a state only once, but the screen and controller settings below are
		// reapplied on every call.
		if (playerState != this.playerState) {
			Log.d(TAG, "setPlayerState: " + playerState);
			this.playerState = playerState;
			if (this.callback != null) {
				callback.onStateChanged(playerState);
			}
		}
		// The screen stays on in states 1 and 4, and is released in 5, 6 and 7; other states leave
		// it as it is.
		if (playerState == 1 || playerState == 4 ) {
			setKeepScreenOn( true );
		}
		else if (getKeepScreenOn() && (playerState == 5 || playerState == 6 || playerState == 7)) {
			setKeepScreenOn( false );
		}

		// With accessibility on, a timeout of 0 keeps the controller showing; otherwise it hides
		// after 3000 ms.
		if (playerState == 4) {
			if (AccessibilityAnnouncer.isAccessibilityEnabled(getContext())) {
				playerView.setControllerShowTimeoutMs(0);
				playerView.showController();
			} else {
				playerView.setControllerShowTimeoutMs(3000);
			}
		}
	}

	public void setSpeed(float speed) {
		// An equal speed is ignored. Without a player the new speed is picked up when
		// preparePlayer creates one.
		if (speed != playbackSpeed) {
			playbackSpeed = speed;
			if (player != null) {
				setPlayerParameters(this.player);
			}
		}
	}

	/**
	 * An optional setting that will show "ticks" within the AquilaSeekbar based
	 * on the provided chapter information within the VideoChapter object.
	 * @param videoChapter contains all of the different chapter blocks.
	 */
	public void setVideoChaptering(VideoChapter videoChapter) {
		this.videoChapter = videoChapter;
	}

	@Override
	public void setVolumeLevel(float volumeLevel) {
		if (player != null) {
			player.setVolume(volumeLevel);
		}
	}

	@Override
	public long stop() {
		thumbnailView.setOverlay(
			ContextCompat.getDrawable(getContext(), R.drawable.ic_video_play_filled_white_48dp));
		return resetPlayback(true);
	}

	/**
	 * Delays the refresh of hotspot to force it to reset locations of tags.
	 */
	private void refreshHotspot() {
		// Pins are cleared at once and re-placed 500 ms later from the content frame's drawing
		// rect at that time.
		hotspotView.reset();
		new Handler().postDelayed(() -> {
			Rect drawingRect = new Rect();
			playerView.findViewById(R.id.exo_content_frame).getDrawingRect(drawingRect);
			RelativeLayout.LayoutParams hotspotParam = (RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
			hotspotParam.width = drawingRect.width();
			hotspotParam.height = drawingRect.height();
			hotspotView.setLayoutParams(hotspotParam);
			hotspotView.setConceptCheck(conceptCheck, drawingRect);
		}, 500);
	}

	/**
	 * Used to set or clear visibilities
	 * @param view View whose visibility to clear or set
	 * @param isVisible Whether the view should be visible
	 */
	private void setViewVisible(View view, boolean isVisible) {
		// Hidden views use GONE, so they take no space; null views are skipped.
		if (view != null) {
			view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Delays the initialization of the hotspot to force it to update the location of tags.
	 */
	private void showHotspotDelayed() {
		// After 500 ms the hotspot is sized to the content frame, reset and asked to show the
		// question, which is the landscape form of a labelled check.
		new Handler().postDelayed(() -> {
			setViewVisible(hotspotView, true);
			Rect drawingRect = new Rect();
			playerView.findViewById(R.id.exo_content_frame).getDrawingRect(drawingRect);
			RelativeLayout.LayoutParams hotspotParam = (RelativeLayout.LayoutParams) hotspotView.getLayoutParams();
			hotspotParam.width = drawingRect.width();
			hotspotParam.height = drawingRect.height();
			hotspotView.setLayoutParams(hotspotParam);
			hotspotView.reset();
			hotspotView.setPinListener(VideoPlayerView.this);
			hotspotView.showQuestion();
		}, 500);
	}

	private void updateOverlayLayout(int orientation) {
		// Landscape fills the whole player with the overlay. Portrait waits 500 ms and then
		// matches only the overlay's height to the content frame, leaving its width unchanged.
		RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) playerView.findViewById(R.id.overlayView).getLayoutParams();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			vlp.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
			vlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			playerView.findViewById(R.id.overlayView).setLayoutParams(vlp);
			playerView.findViewById(R.id.overlayView).invalidate();
		} else {
			new Handler().postDelayed(() -> {
				Rect drawingRect = new Rect();
				playerView.findViewById(R.id.exo_content_frame).getDrawingRect(drawingRect);
				vlp.height = drawingRect.height();
				playerView.findViewById(R.id.overlayView).setLayoutParams(vlp);
				playerView.findViewById(R.id.overlayView).invalidate();
			},500);
		}
	}

	/**
	 * Updates the layout paramaters
	 * @param orientation Orientation to apply to question card.
	 */
	private void updateQuestionLayout(int orientation) {
		// Landscape shows the question through the hotspot with the player at the top. Portrait
		// hides the pins, pins the player below the toolbar and shows the card under it without a
		// thumbnail.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
			lp.topMargin = 0;
			playerView.setLayoutParams(lp);
			setViewVisible(questionCardView, false);
			showHotspotDelayed();
		} else {
			hideHotspot();
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
			lp.topMargin = getResources().getDimensionPixelSize(R.dimen.video_player_toolbar_height);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			playerView.setLayoutParams(lp);
			setViewVisible(playerView, true);
			((RelativeLayout.LayoutParams) questionCardView.getLayoutParams()).topMargin = 0;
			setViewVisible(questionCardView, true);
			questionCardView.setThumbnailVisible(false);
		}
	}

	/**
	 * Hides the hotspot and releases its ui and memory resources.
	 */
	private void hideHotspot() {
		setViewVisible(hotspotView, false);
		hotspotView.reset();
	}

	/**
	 * Gets the AudioFocusManager
	 * @return AudiofocusManager
	 */
	private AudioFocusHandler getAudioFocusManager() {
		// Created on first use and then reused, so the same handler can be used both to request
		// and to abandon focus.
		if (audioFocusManager == null) {
			audioFocusManager = new AudioFocusHandler(this);
		}
		return audioFocusManager;
	}

	/**
	 * Relinquishes control of the audio focus manager
	 * @param audioFocusManager The manager to abandon
	 */
	private void abandonAudioFocus(AudioFocusHandler audioFocusManager) {
		if (audioFocusManager != null) {
			AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			audioManager.abandonAudioFocus(audioFocusManager);
		}
	}

	/**
	 * Finds the concept check for a given start time
	 * @param currentTime Position in milliseconds of video to get check for
	 * @return ConceptCheck if available for time
	 */
	private ConceptCheck findConceptCheck(long currentTime) {
		// Find the question whose time range contains currentTime.
		int idx = 1;
		// Returns null when there is no chaptering data or no checks. The index counts list
		// positions from 1, including skipped entries without times.
		if (videoChapter == null) {
			return null;
		}
		Navigation navigation = videoChapter.getNavigation();
		if (navigation == null) {
			return null;
		}
		List<ConceptCheck> questions = navigation.getConceptChecks();
		if (questions == null || questions.size() <= 0) {
			return null;
		}
		// The first check whose inclusive range holds the time wins. A labelled third entry, for
		// example, gets its question text set to "Question 3".
		for (ConceptCheck question: questions) {
			if (question.getStartTime() == null || question.getEndTime() == null) {
				idx++;
				continue;
			}
			long startTime = TimeFormatter.parseTime(question.getStartTime());
			long endTime = TimeFormatter.parseTime(question.getEndTime());
			// True if currentTime is within the question's time range.
			if (currentTime >= startTime && currentTime <= endTime) {
				if (question.getLabel() != null) {
					question.setQuestion("Question " + idx);
				}

				return question;
			}
			idx++;
		}
		return null;
	}

	/**
	 * Updates the section markers
	 * @param currentTime Current time the section should be attached to
	 * @param endTime End time of the video we are showing on
	 */
	private void updateSections(long currentTime, long endTime) {
		// Adds at most one marker for the first section timestamp that the scrub time falls within
		// 1 second after; an endTime of 0 or less is ignored.
		if (endTime <= 0 || videoChapter == null) {
			return;
		}
		Navigation navigation = videoChapter.getNavigation();
		if (navigation == null) {
			return;
		}
		List<Section> sections = navigation.getSections();
		if (sections == null || sections.size() <= 0) {
			return;
		}
		// 1000 = buffer of 1 second.
		long BUFFER = 1000;
		// The label lets a match end both loops, so only one marker is added per call.
		SECTION: // label for breaking out
		for (Section section: sections) {
			String name = section.getName();
			if (name == null) {
				name = "Section";
			}
			List<String> timestamps = section.getTimeStamps();
			if (timestamps == null) {
				continue;
			}
			int exampleIndex = 0;
			for (String timestamp: timestamps) {
				if (timestamp == null) {
					exampleIndex++;
					continue;
				}
				long t = TimeFormatter.parseTime(timestamp);
				if (currentTime >= t && currentTime <= t + BUFFER) {
					float loc = 0.5f;
					if (this.getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_PORTRAIT) {
						// In portrait the marker's horizontal anchor shifts away from the ends.
						// With endTime 100000, t 10000 gives ratio 0.1 and anchor 0.3; 25000 keeps
						// 0.25; 90000 gives 0.7; 97000 gives 0.9; middle values stay at 0.5.
						// Landscape always uses 0.5.
						float ratio = (float) (t * 1.0 / endTime);
						if (ratio <= 0.2f) {
							loc = ratio + 0.2f;
						} else if (ratio >= 0.3 && ratio <= 0.8) {
							// Keep the marker centered.
						} else if (ratio > 0.8 && ratio < 0.95) {
							loc = ratio - 0.2f;
						} else if (ratio >= 0.95) {
							loc = 0.9f;
						} else {
							loc = ratio;
						}
					}
					// The first timestamp of a section uses its plain name; later ones get an
					// example number equal to their position in the list.
					if (exampleIndex == 0) {
						seekBar.addMarker(name, t, loc);
					} else {
						seekBar.addMarker(name + " : example " + exampleIndex, t, loc);
					}
					break SECTION;
				}
				exampleIndex++;
			}
		}
	}

	/**
	 * Hides no longer needed elements when we resume after using question card view.
	 */
	private void resumeAfterQuestion() {
		// This only acts when a question range is pending and no answer is playing. It skips just
		// past the question and tears down whichever question view is still showing.
		if (questionEndTime != -1 && !answerInProgress) {
			questionActive = false;
			player.seekTo(questionEndTime + 1);
			questionEndTime = -1;

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				playerView.setLayoutParams(lp);
			}

			if (questionCardView.getVisibility() == VISIBLE) {
				questionCardView.reset();
				questionCardView.setVisibility(GONE);
			}

			if (hotspotView.getVisibility() == VISIBLE) {
				hotspotView.reset();
				hotspotView.setVisibility(GONE);
			}
		}
	}
}
