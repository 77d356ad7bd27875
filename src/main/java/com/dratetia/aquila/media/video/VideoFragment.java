/*
 * Plays one video inside a fragment and relays its events to the hosting activity. newInstance
 * packs the source, clip id, chapter data, thumbnail URL, audio descriptions and cookie flag into
 * arguments. onCreate reads them back, onViewCreated finds the player view, and onActivityCreated
 * wires the player callbacks, trims the source to the chosen clip and loads it. Player states
 * become InteractionEvent reports, control-visibility updates and progress updates sent through
 * VideoHostCallbacks. A settings menu item opens a bottom sheet of audio, caption and speed
 * choices, each of which opens a further sheet from the same helper, while optionsDialog tracks
 * the sheet on screen.
 */
package com.dratetia.aquila.media.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.data.Answer;
import com.dratetia.aquila.common.data.Clip;
import com.dratetia.aquila.common.data.ConceptCheck;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.common.format.UrlNormalizer;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.aquila.media.video.widget.PlayerEventListener;
import com.dratetia.aquila.media.video.widget.VideoPlayerView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the dismiss listener of every sheet built by showOptionSheet, so that optionsDialog can
 * be cleared when its sheet closes.
 */
public class VideoFragment extends Fragment implements DialogInterface.OnDismissListener {
    /**
     * newInstance writes and onCreate reads the arguments under the same key strings; three of the
     * keys are inline literals in both places rather than constants.
     */
    private static final String AUDIO_DESCRIPTION = "VideoFragment.AUDIO_DESCRIPTION";
    static final String THUMBNAIL_URL = "VideoFragment.THUMBNAIL_URL";
    private static final String ACCEPT_ALL_COOKIES = "VideoFragment.ACCEPT_ALL_COOKIES";
    /**
     * Row picked in the audio sheet: row 0 is the default track and row n is audioDescriptions
     * element n-1. It starts at 0, so the default row is checked the first time the sheet opens.
     */
    protected int audioIndex;
    protected List<AudioDescription> audioDescriptions;
    protected VideoAction chapterListener;
    protected VideoHostCallbacks hostCallbacks;
    /**
     * Sheet now on screen, or null; each show*Options call replaces it and onDismiss clears it.
     */
    protected BottomSheetDialog optionsDialog;
    protected VideoPlayerView videoPlayer;
    protected VideoChapter chapter;
    protected String clipId;
    protected String thumbnailUrl;
    protected VideoSource videoSource;
    /**
     * Stays true only when the fragment has no arguments at all; with arguments, onCreate
     * overwrites it.
     */
    private boolean acceptAllCookies = true;
    /**
     * Index into the speed table in speedClickListener; 2 picks 1.0f, so the third speed row is
     * checked until the user picks another.
     */
    protected int speedIndex = 2;
    /**
     * Row 0 of the caption sheet means captions off, which matches the setEnableCaptions(false)
     * call made before the first load.
     */
    protected int captionIndex = 0;
    /**
     * Set by the first stopPlayback call, so a later call with inactive playback does not report
     * VIDEO_CLOSE a second time.
     */
    private boolean playbackStopped = false;
    /**
     * Handles a row tap in the speed sheet: it closes the sheet, maps the tapped row to a rate,
     * applies the rate to the player and reports it to the host.
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            if (VideoFragment.this.isAdded()) {
                if (VideoFragment.this.isRemoving()) {
                    return;
                }
                if (VideoFragment.this.optionsDialog != null) {
                    VideoFragment.this.optionsDialog.dismiss();
                }
                // Row n of R.array.video_speed_options is played at fArr[n], so that array must
                // list its labels in this same order, from 2.0 down to 0.5.
                float[] fArr = {2.0f, 1.5f, 1.0f, 0.75f, 0.5f};
                // A missing or non-Integer tag gives -1, which fails the range check below, so the
                // sheet closes and nothing else changes.
                int intValue = (view == null || view.getTag() == null || !(view.getTag() instanceof Integer)) ? -1 : ((Integer) view.getTag()).intValue();
                if (intValue >= 0 && intValue < 5) {
                    VideoFragment.this.speedIndex = intValue;
                    VideoFragment.this.videoPlayer.setSpeed(fArr[intValue]);
                    if (VideoFragment.this.hostCallbacks != null) {
                        VideoFragment.this.hostCallbacks.onSpeedChanged(fArr[intValue]);
                    }
                }
            }
        }
    };

    /**
     * Builds, shows and returns one bottom sheet listing optionList. The caller stores the result
     * in optionsDialog, and defaultIndex marks the checked row.
     */
    private BottomSheetDialog showOptionSheet(List<VideoOption> optionList, View.OnClickListener optionClickListener, int defaultIndex, boolean showOptionIcons) {
        // Closes any open sheet first, so at most one sheet is ever shown.
        BottomSheetDialog aVar = this.optionsDialog;
        if (aVar != null) {
            aVar.dismiss();
        }
        Context context = getContext();
        // Inflated without a parent because setContentView below gives the list its container.
        RecyclerView recyclerView = (RecyclerView)LayoutInflater.from(context).inflate(R.layout.view_video_option_list, (ViewGroup) null, false);
        recyclerView.setAdapter(new OptionAdapter(optionList, optionClickListener, defaultIndex, showOptionIcons));
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(recyclerView);
        // Must follow setContentView, since the list has a parent view to get the behavior from
        // only after it has been placed in the dialog.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) recyclerView.getParent());
        // The list has a measured height only once the dialog is shown, so the peek height is set
        // then, opening the sheet tall enough for the whole list.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override // android.content.DialogInterface.OnShowListener
            public final void onShow(DialogInterface dialogInterface) {
                behavior.setPeekHeight(recyclerView.getHeight());
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        dialog.show();
        return dialog;
    }

    // Keeps the concept checks whose own range and every answer range lie within [start, end].
    private ArrayList<ConceptCheck> filterConceptChecks(VideoChapter video, long start, long end) {
        ArrayList<ConceptCheck> conceptCheckArrayList = new ArrayList<>();
        // A chapter without concept checks yields an empty list. getNavigation() is not
        // null-checked here; the only caller checks it first.
        if (video.getNavigation().getConceptChecks() != null) {
            for (ConceptCheck conceptCheck : video.getNavigation().getConceptChecks()) {
                boolean allAnswersInRange = true;
                if (isInTimeRange(conceptCheck.getStartTime(), conceptCheck.getEndTime(), start, end)) {
                    List<Answer> answers = conceptCheck.getAnswers();
                    if (answers != null) {
                        Iterator<Answer> it = answers.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Answer answer = it.next();
                            // Answers that are null or lack either time are skipped, so they never
                            // exclude their concept check.
                            if (answer != null && answer.getStartTime() != null && answer.getEndTime() != null && !isInTimeRange(answer.getStartTime(), answer.getEndTime(), start, end)) {
                                allAnswersInRange = false;
                                break;
                            }
                        }
                    }
                    if (allAnswersInRange) {
                        conceptCheckArrayList.add(conceptCheck);
                    }
                }
            }
        }
        return conceptCheckArrayList;
    }

    /**
     * Lists the settings sheet rows, with the speed row always present. For example, a video
     * without audio descriptions or caption tracks gets only the speed row.
     */
    private ArrayList<VideoOption> buildOptionItems() {
        ArrayList<VideoOption> optionItems = new ArrayList<>();
        // The audio row also needs active playback, so it is hidden in states 0, 6 and 7.
        if (this.audioDescriptions != null && !this.audioDescriptions.isEmpty() && isPlaybackActive()) {
            optionItems.add(new VideoOption(getResources().getString(R.string.video_option_audio), R.drawable.ic_video_player_settings_audio_white_20dp));
        }
        if (this.videoPlayer.getCaptionTracks() != null && !this.videoPlayer.getCaptionTracks().isEmpty()) {
            optionItems.add(new VideoOption(getResources().getString(R.string.video_option_subtitle_cc), R.drawable.ic_video_player_settings_caption_white_18dp));
        }
        optionItems.add(new VideoOption(getResources().getString(R.string.video_option_speed), R.drawable.ic_video_player_settings_speed_white_18dp));
        return optionItems;
    }

    /**
     * Both bounds are inclusive after parsing: with start 10 and end 50, a range of 10 to 50
     * passes, while 5 to 20 fails.
     */
    private boolean isInTimeRange(String startOffset, String endOffset, long start, long end) {
        return TimeFormatter.parseTime(startOffset) >= start && TimeFormatter.parseTime(endOffset) <= end;
    }

    /**
     * Reports inactive for player states 0, 6 and 7, and also when there is no player view yet
     * (treated as state 0).
     */
    private boolean isPlaybackActive() {
        VideoPlayerView videoPlayerView = this.videoPlayer;
        int playerState = videoPlayerView != null ? videoPlayerView.getPlayerState() : 0;
        return (playerState == 0 || playerState == 6 || playerState == 7) ? false : true;
    }

    /**
     * Packs the arguments and enables the options menu. audioDescriptions must be null or an
     * ArrayList, or the cast below throws ClassCastException.
     */
    public static VideoFragment newInstance(VideoSource video, String clipID, VideoChapter chapter, String thumbnailUrl, List<AudioDescription> audioDescriptions, boolean acceptAllCookies) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("VideoFragment.VIDEO_SOURCE", video);
        bundle.putString("VideoFragment.VIDEO_CLIP_ID", clipID);
        bundle.putParcelable("VideoFragment.VIDEO_CHECK", chapter);
        bundle.putString(THUMBNAIL_URL, thumbnailUrl);
        bundle.putParcelableArrayList(AUDIO_DESCRIPTION, (ArrayList<AudioDescription>) audioDescriptions);
        bundle.putBoolean(ACCEPT_ALL_COOKIES, acceptAllCookies);
        fragment.setArguments(bundle);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not run for this
        // fragment.
        fragment.setHasOptionsMenu(true);
        return fragment;
    }

    /**
     * Sends a plain event with a null bundle. Nothing is sent until both the player view and the
     * host callbacks exist.
     */
    private void notifyPlayerState(InteractionEvent newState) {
        Log.d("Video", "onPlayerStateChange: " + newState.label.toString());
        if (this.videoPlayer != null && this.hostCallbacks != null) {
            this.hostCallbacks.onPlayerStateChanged(newState, null);
        }
    }

    /**
     * Sends a scrub event with its target under the bundle key "destination timestamp", under the
     * same guard as notifyPlayerState.
     */
    private void notifyScrub(InteractionEvent newState, long destination) {
        Bundle bundle = new Bundle();
        bundle.putLong("destination timestamp", destination);
        if (this.videoPlayer != null && this.hostCallbacks != null) {
            this.hostCallbacks.onPlayerStateChanged(newState, bundle);
        }
    }

    /**
     * Lists the audio choices, with the default track as row 0 and one row per description.
     * Picking a different row stops the player and reloads it with the matching stream.
     */
    private void showAudioOptions() {
        int audioDescriptionSize = this.audioDescriptions != null ? this.audioDescriptions.size() : 0;
        List<VideoOption> optionList = new ArrayList<>(audioDescriptionSize + 1);
        for (int index = 0; index < audioDescriptionSize; index++) {
            optionList.add(new VideoOption(this.audioDescriptions.get(index).getLabel(), 0));
        }
        // Inserting at 0 shifts every description down one row, which the click handler undoes
        // with index - 1.
        optionList.add(0, new VideoOption(getString(R.string.video_player_audio_description_default), 0));
        this.optionsDialog = showOptionSheet(optionList, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (!VideoFragment.this.isAdded() || VideoFragment.this.isRemoving()) {
                    return;
                }
                if (VideoFragment.this.optionsDialog != null) {
                    VideoFragment.this.optionsDialog.dismiss();
                }
                int index = (view == null || view.getTag() == null || !(view.getTag() instanceof Integer)) ? -1 : ((Integer) view.getTag()).intValue();
                // Re-picking the checked row does nothing, so playback is not restarted
                // needlessly.
                if (VideoFragment.this.audioIndex != index) {
                    VideoFragment.this.audioIndex = index;
                    // Reloads videoSource itself, so any clip bounds set in onActivityCreated
                    // still apply.
                    if (index == 0) {
                        VideoFragment.this.videoPlayer.stop();
                        VideoFragment.this.videoPlayer.loadVideo(VideoFragment.this.videoSource, TimeFormatter.parseUri(VideoFragment.this.thumbnailUrl), true, 0L);
                    } else {
                        // Option 0 is the default track, so audio descriptions start at index 1
                        int descriptionIndex = index - 1;
                        // Copies id, content, start, duration, end and live offset from
                        // videoSource and swaps in only the description's normalized stream URI,
                        // so the clip bounds carry over.
                        HlsSource videoSrc = new HlsSource(
                                VideoFragment.this.videoSource.getId(),
                                VideoFragment.this.videoSource.getContent(),
                                TimeFormatter.parseUri(UrlNormalizer.Companion.normalizeUrl(VideoFragment.this.audioDescriptions.get(descriptionIndex).getSrc())),
                                VideoFragment.this.videoSource.getStartPosition(),
                                VideoFragment.this.videoSource.getDuration(),
                                VideoFragment.this.videoSource.getEndPosition(),
                                VideoFragment.this.videoSource.getLiveOffset(), null);
                        VideoFragment.this.videoPlayer.stop();
                        VideoFragment.this.videoPlayer.loadVideo(videoSrc, TimeFormatter.parseUri(VideoFragment.this.thumbnailUrl), true, 0L);
                    }
                }
            }
        }, this.audioIndex, false);
    }

    /**
     * Lists the captions-off row followed by one row per caption track. A pick toggles captions,
     * sets the track and tells the host which language was chosen.
     */
    private void showCaptionOptions() {
        List<VideoPlayerView.CaptionTrack> captionTracks = this.videoPlayer.getCaptionTracks();
        int size = captionTracks != null ? captionTracks.size() : 0;
        // Captured as a final copy so the anonymous listener can bound-check the row it receives.
        final int trackCount = size;
        List<VideoOption> captionOptionList = new ArrayList<>(size + 1);
        for (int index = 0; index < trackCount; index++) {
            // Rows are titled with each track's trackId.
            captionOptionList.add(new VideoOption(captionTracks.get(index).trackId, 0));
        }
        captionOptionList.add(0, new VideoOption(getString(R.string.video_player_caption_default), 0));
        this.optionsDialog = showOptionSheet(captionOptionList, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (VideoFragment.this.isAdded()) {
                    if (VideoFragment.this.isRemoving()) {
                        return;
                    }
                    if (VideoFragment.this.optionsDialog != null) {
                        VideoFragment.this.optionsDialog.dismiss();
                    }
                    FragmentActivity activity = VideoFragment.this.getActivity();
                    if (activity != null) {
                        // Invalidating the menu makes onPrepareOptionsMenu recompute the settings
                        // item's visibility.
                        activity.invalidateOptionsMenu();
                    }
                    int index = (view == null || view.getTag() == null || !(view.getTag() instanceof Integer)) ? -1 : ((Integer) view.getTag()).intValue();
                    VideoFragment.this.captionIndex = index;
                    VideoPlayerView.CaptionTrack captionTrack = null;
                    // Row 0 disables captions. Row n selects track n-1 only while n-1 <
                    // trackCount, so a row past the list changes nothing on the player.
                    if (index != 0) {
                        int trackIndex = index - 1;
                        if (trackIndex < trackCount) {
                            captionTrack = (captionTracks == null) ? null : captionTracks.get(trackIndex);
                            VideoFragment.this.videoPlayer.setCaptionTrack(captionTrack);
                            VideoFragment.this.videoPlayer.setEnableCaptions(true);
                        }
                    } else {
                        VideoFragment.this.videoPlayer.setEnableCaptions(false);
                    }
                    if (VideoFragment.this.hostCallbacks != null) {
                        String str = null;
                        if (captionTrack != null) {
                            str = captionTrack.language;
                        }
                        // The language is null for row 0 or an out-of-range row; enabled is true
                        // for any row above 0.
                        VideoFragment.this.hostCallbacks.onCaptionSelected(str, index > 0);
                    }
                }
            }
        }, this.captionIndex, false);
    }

    /**
     * Builds speed rows from a string resource; the shared speedClickListener maps each row to its
     * rate.
     */
    private void showSpeedOptions() {
        List<VideoOption> speedOptionList = new ArrayList();
        for (String label : getResources().getStringArray(R.array.video_speed_options)) {
            speedOptionList.add(new VideoOption(label, 0));
        }
        this.optionsDialog = showOptionSheet(speedOptionList, this.speedClickListener, this.speedIndex, false);
    }

    /**
     * Opens the top-level settings sheet, and a tap opens the sheet for the chosen setting.
     */
    private void showSettingsMenu() {
        View.OnClickListener settingsClickListener = view -> {
            // The cast holds because this sheet is shown with icons on, and in that mode the
            // adapter tags rows with their VideoOption rather than an Integer.
            VideoOption option = (VideoOption) view.getTag();
            if (option.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_audio))) {
                showAudioOptions();
            } else if (option.getTitle().equalsIgnoreCase(getResources().getString(R.string.video_option_subtitle_cc))) {
                showCaptionOptions();
            } else {
                showSpeedOptions();
            }
        };
        // -1 matches no row; in icon mode the adapter ignores the selected index anyway.
        this.optionsDialog = showOptionSheet(buildOptionItems(), settingsClickListener, -1, true);
    }

    /**
     * Stops the player and reports VIDEO_CLOSE, sending the report at most once while playback
     * stays inactive.
     */
    private void stopPlayback(boolean force) {
        Log.d("Video", "stopPlayback: " + force);
        // With active playback, this stops the player and reports the close. With inactive
        // playback, it reports only if no earlier call has run, so onStop followed by onDestroy
        // with inactive playback reports once.
        if (this.videoPlayer != null && isPlaybackActive()) {
            this.videoPlayer.stop();
            notifyPlayerState(InteractionEvent.VIDEO_CLOSE);
        } else if (!this.playbackStopped && !isPlaybackActive()) {
            notifyPlayerState(InteractionEvent.VIDEO_CLOSE);
        }
        this.playbackStopped = true;
    }

    /**
     * The host always learns the wanted visibility. The menu is rebuilt only when controlsChanged
     * is true, so that the settings item follows the playback state.
     */
    private void updateControls(boolean showControls, boolean controlsChanged) {
        if (this.hostCallbacks != null) {
            this.hostCallbacks.setControlsVisible(showControls);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && controlsChanged) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Returns 0 until onViewCreated has found the player view, and getDuration below does the
     * same.
     */
    public long getCurrentPosition() {
        if (this.videoPlayer != null) {
            return this.videoPlayer.getCurrentPosition();
        }
        return 0L;
    }

    public long getDuration() {
        if (this.videoPlayer != null) {
            return this.videoPlayer.getDuration();
        }
        return 0L;
    }

    /**
     * Runs after onViewCreated, so videoPlayer is already set. Without a video source, it shows an
     * error through the host instead of loading.
     */
    @Override // androidx.fragment.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Either listener stays null when the activity does not implement its interface, and
            // each use below checks for null.
            this.hostCallbacks = activity instanceof VideoHostCallbacks ? (VideoHostCallbacks) activity : null;
            this.chapterListener = activity instanceof VideoAction ? (VideoAction) activity : null;
        }
        // The callback is registered before loadVideo, so any event the load raises already
        // reaches it.
        if (this.videoSource != null) {
            this.videoPlayer.setCallback(new PlayerEventListener() {
                @Override
                public void onError(Throwable e2) {
                    // Errors only count while the fragment is resumed, and then they show the
                    // controls and refresh the menu.
                    if (!VideoFragment.this.isResumed()) {
                        return;
                    }
                    VideoFragment.this.updateControls(true, true);
                }

                @Override
                public void onPrepared() {
                    // Runs the activity's VideoAction, if it has one, once the player reports that
                    // it is prepared.
                    VideoAction videoAction = VideoFragment.this.chapterListener;
                    if (videoAction != null) {
                        videoAction.run();
                    }
                }

                @Override
                public void onControlsVisibilityChanged(boolean visible) {
                    if (VideoFragment.this.isResumed()) {
                        // The host hides its controls only while playback is active and the
                        // player's controls are hidden. For example, active and hidden gives
                        // false, while inactive and hidden gives true.
                        VideoFragment.this.updateControls(!(VideoFragment.this.isPlaybackActive() && !visible), false);
                    }
                }

                @Override
                @SuppressLint({"SwitchIntDef"})
                public void onStateChanged(int state) {
                    if (!VideoFragment.this.isResumed()) {
                        return;
                    }
                    // State 4 hides the controls and reports PLAY, state 5 reports PAUSE, and
                    // state 7 shows the controls; other states only report progress below.
                    switch (state) {
                        case 4:
                            VideoFragment.this.updateControls(false, true);
                            VideoFragment.this.notifyPlayerState(InteractionEvent.PLAY);
                            break;
                        case 5:
                            VideoFragment.this.notifyPlayerState(InteractionEvent.PAUSE);
                            break;
                        case 7:
                            VideoFragment.this.updateControls(true, true);
                            break;
                    }
                    // Progress is sent on every state change while resumed, using videoSource,
                    // which is always non-null here because the callback is only set when it
                    // exists.
                    if (VideoFragment.this.hostCallbacks != null) {
                        VideoFragment.this.hostCallbacks.onProgressChanged(VideoFragment.this.videoSource.getId(), VideoFragment.this.videoPlayer.getCurrentPosition(), VideoFragment.this.videoPlayer.getDuration());
                    }
                }

                @Override
                public void onPlaybackResumed() {
                    VideoFragment.this.updateControls(true, true);
                }

                @Override
                public void onScrubForward(long destination) {
                    VideoFragment.this.notifyScrub(InteractionEvent.VIDEO_SCRUB_FORWARD, destination);
                }

                @Override
                public void onOrientationChanged(int newOrientation) {
                    // Applies the requested orientation to the activity, then tells the host: 6
                    // leads to requestLandscape and any other value to requestPortrait.
                    VideoFragment.this.getActivity().setRequestedOrientation(newOrientation);
                    if (VideoFragment.this.hostCallbacks != null) {
                        if (newOrientation == 6) {
                            VideoFragment.this.hostCallbacks.requestLandscape();
                        } else {
                            VideoFragment.this.hostCallbacks.requestPortrait();
                        }
                    }
                }

                @Override
                public void onScrubRewind(long destination) {
                    VideoFragment.this.notifyScrub(InteractionEvent.VIDEO_SCRUB_REWIND, destination);
                }
            });
            // Limit playback and concept checks to the selected clip, if one was given
            if (this.clipId != null && this.chapter != null && this.chapter.getNavigation() != null && this.chapter.getNavigation().getClips() != null) {
                // Stops at the first clip whose id matches; if none matches, the source and
                // chapter stay untouched.
                Iterator<Clip> it = this.chapter.getNavigation().getClips().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Clip clip = it.next();
                    if (clip.getId().equals(this.clipId)) {
                        // The duration field gets the clip's in time and the end position its out
                        // time, and the start position becomes their difference. For example, an
                        // in time of 30 and an out time of 90 set the start position to 60.
                        this.videoSource.setDuration(TimeFormatter.parseTime(clip.getInTime()));
                        this.videoSource.setEndPosition(TimeFormatter.parseTime(clip.getOutTime()));
                        this.videoSource.setStartPosition(this.videoSource.getEndPosition() - this.videoSource.getDuration());
                        // Sections are dropped for a clip, and the only concept checks kept are
                        // those between the in time (held in duration) and the out time.
                        this.chapter.getNavigation().setSections(null);
                        this.chapter.getNavigation().setConceptChecks(filterConceptChecks(this.chapter, this.videoSource.getDuration(), this.videoSource.getEndPosition()));
                        break;
                    }
                }
            }
            // Chaptering is set and captions switched off before the load, matching captionIndex
            // 0.
            this.videoPlayer.setVideoChaptering(this.chapter);
            this.videoPlayer.setEnableCaptions(false);
            this.videoPlayer.loadVideo(this.videoSource, TimeFormatter.parseUri(this.thumbnailUrl), true, 0L);
            // VIDEO_OPEN is reported once the load has been requested, and it is the counterpart
            // of the VIDEO_CLOSE sent by stopPlayback.
            notifyPlayerState(InteractionEvent.VIDEO_OPEN);
            // Falls back to an empty description when the content is null or its string form is
            // empty.
            String contentDescription = (this.videoSource.getContent() == null || this.videoSource.getContent().toString().isEmpty()) ? "" : this.videoSource.getContent().toString();
            this.videoPlayer.setContentDescription(contentDescription);
            return;
        }
        if (this.hostCallbacks != null) {
            this.hostCallbacks.showError(getString(R.string.error_video_media_playback_unknown), false);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist but lack the cookie key, getBoolean yields false, overriding the
        // field's default of true.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.videoSource = (VideoSource) arguments.getParcelable("VideoFragment.VIDEO_SOURCE");
            this.clipId = arguments.getString("VideoFragment.VIDEO_CLIP_ID");
            this.chapter = (VideoChapter)arguments.getParcelable("VideoFragment.VIDEO_CHECK");
            this.thumbnailUrl = arguments.getString(THUMBNAIL_URL);
            this.audioDescriptions = arguments.getParcelableArrayList(AUDIO_DESCRIPTION);
            this.acceptAllCookies = arguments.getBoolean(ACCEPT_ALL_COOKIES);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the settings item, whose visibility onPrepareOptionsMenu then sets.
        inflater.inflate(R.menu.menu_video_player, menu);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // Also called from onStop; the playbackStopped flag keeps a second call with inactive
        // playback from reporting again.
        stopPlayback(true);
        super.onDestroy();
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // Clears the reference only for the tracked sheet, so a replaced sheet's dismissal cannot
        // clear the reference to its successor.
        if (dialog == this.optionsDialog) {
            this.optionsDialog = null;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            showSettingsMenu();
            return true;
        } else if (itemId == 16908332) {
            stopPlayback(false);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        // Pauses only in state 4, the state that onStateChanged reports as PLAY.
        if (this.videoPlayer != null && this.videoPlayer.getPlayerState() == 4) {
            this.videoPlayer.pause();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onPrepareOptionsMenu(Menu menu) {
        // The settings item shows only while playback is active; updateControls and the caption
        // handler invalidate the menu so that this runs again.
        boolean playbackActive = isPlaybackActive();
        MenuItem findItem = menu.findItem(R.id.action_settings);
        findItem.setVisible(playbackActive);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        stopPlayback(true);
        super.onStop();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Installs a fresh CookieManager that accepts all cookies as the process-wide java.net
        // default, before onActivityCreated starts the load.
        if (this.acceptAllCookies) {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            if (CookieHandler.getDefault() != cookieManager) {
                CookieHandler.setDefault(cookieManager);
            }
        }
        // videoPlayer stays null until here, and the getters and isPlaybackActive guard against
        // that.
        this.videoPlayer = view.findViewById(R.id.video);
    }

    /**
     * Holds the row container, title and icon views of one option row.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout optionLayout;
        private TextView optionText;
        private ImageView optionIcon;

        private OptionViewHolder(View itemView) {
            super(itemView);
            this.optionLayout = itemView.findViewById(R.id.option_item);
            this.optionText = itemView.findViewById(R.id.option_text);
            this.optionIcon = itemView.findViewById(R.id.option_icon);
        }
    }

    /**
     * Binds the option rows. Icon mode tags each row with its VideoOption, while list mode tags it
     * with its Integer position and puts a check on selectedIndex.
     */
    private class OptionAdapter extends RecyclerView.Adapter<OptionViewHolder> {
        View.OnClickListener itemClickListener;
        List<VideoOption> items;
        int selectedIndex;
        boolean showIcons;

        OptionAdapter(List<VideoOption> items, View.OnClickListener itemClickListener, int selectedIndex, boolean showIcons) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            this.itemClickListener = itemClickListener;
            this.showIcons = showIcons;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            return this.items.size();
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            holder.optionText.setText(this.items.get(position).getTitle());
            holder.optionLayout.setContentDescription(VideoFragment.this.getString(R.string.video_option_item, this.items.get(position).getTitle()));
            // In icon mode each row shows its own icon, and the tag carries the VideoOption for
            // showSettingsMenu.
            if (this.showIcons) {
                holder.itemView.setTag(this.items.get(position));
                holder.optionIcon.setVisibility(0);
                holder.optionIcon.setImageResource(this.items.get(position).getIcon());
                return;
            }
            // The Integer position is what the audio, caption and speed handlers read back as the
            // chosen row.
            holder.itemView.setTag(Integer.valueOf(position));
            // Only the selected row gets the check icon and has the selected text appended to its
            // description.
            if (this.selectedIndex == position) {
                holder.optionIcon.setVisibility(0);
                holder.optionIcon.setImageResource(R.drawable.ic_done_white_24dp);
                LinearLayout linearLayout = holder.optionLayout;
                linearLayout.setContentDescription(VideoFragment.this.getString(R.string.video_option_item, this.items.get(position).getTitle()) + VideoFragment.this.getString(R.string.selected));
                return;
            }
            // Each branch sets the icon's visibility, so a recycled row never keeps a check from
            // an earlier binding.
            holder.optionIcon.setVisibility(4);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_option_item, parent, false);
            // The listener is attached once per created view, and the tag set on each bind tells
            // it which row was tapped.
            itemView.setOnClickListener(this.itemClickListener);
            return new OptionViewHolder(itemView);
        }
    }
}
