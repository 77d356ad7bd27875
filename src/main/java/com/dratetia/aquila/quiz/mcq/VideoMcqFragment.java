/*
 * Plays a quiz video and pauses it at each timed question, showing that question's card in a
 * ViewSwitcher below the player and moving to the next card as answers come in. A 250 ms polling
 * runnable drives the timing: it updates the elapsed and total labels and the progress bar, and
 * pauses for the current interaction once the position reaches its time. The inherited lastIndex
 * is a shared state code. Player callbacks, pauseForInteraction and bindQuiz set it, setupPlayer
 * turns it into the action button's icon and the overlay's visibility, and the button's click
 * handler picks play, pause or seek-and-play from it. Many methods use the cached views without
 * null checks, so onViewCreated must run first. After the last question the quiz either lets the
 * remaining video play or completes, handing the answers to the listener or showing a summary with
 * a restart action.
 */
package com.dratetia.aquila.quiz.mcq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.media.video.VideoEventListener;
import com.dratetia.aquila.media.video.source.ExtractorSource;
import com.dratetia.aquila.media.video.widget.PlayerEventListener;
import com.dratetia.aquila.media.video.widget.VideoPlayerView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.BaseVideoQuizFragment;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.dratetia.aquila.quiz.videomcq.VideoMcqQuestionCard;
import com.dratetia.aquila.quiz.videomcq.VideoMcqSummaryView;

import java.util.HashMap;
import java.util.Set;

/**
 * Receives Next clicks and answer submissions from the question cards it creates; the quiz,
 * answers map, listener and index fields it reads come from BaseVideoQuizFragment.
 */
@Deprecated
public class VideoMcqFragment extends BaseVideoQuizFragment implements VideoMcqQuestionCard.SubmissionListener {
    private static final String TAG = "VideoMcqFragment";

    // Cached layout references
    protected FrameLayout rootLayout;
    /**
     * Set once in onViewCreated; the callbacks and runnables below dereference these without
     * checks.
     */
    protected VideoPlayerView videoPlayer;
    protected FrameLayout overlayContainer;
    protected ImageView actionButton;
    protected TextView elapsedTimeView;
    protected TextView totalTimeView;
    protected ProgressBar progressBar;
    protected ViewSwitcher questionSwitcher;

    // Most recently cached values
    protected VideoMcqQuestionCard interactionCard;
    /**
     * The interaction the progress poll watches; while it is null the poll never pauses the video.
     */
    protected TimedInteraction currentInteraction;
    /**
     * Captured when the player reports state 4 and zeroed by releasePlayer; callers take the
     * larger of this and the live duration, so a live reading of 0 does not hide a known length.
     */
    protected long lastDuration = 0;

    /**
     * Acts on the lastIndex code as it stands when tapped; codes with no case here, such as 3, 7
     * and 9, only reset the orientation request.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("SwitchIntDef")
        public void onClick(View v) {
            if (videoPlayer == null) {
                return;
            }

            if (listener != null) {
                if (currentInteraction != null && currentInteraction.interaction != null) {
                    // The listener sees the code before this handler acts on it, and only while a
                    // question is current.
                    listener.onPlayerAction(currentInteraction.interaction.id, lastIndex);
                }
            }

            switch (lastIndex) {
                // Plays on from the current position and hides the overlay at once.
                case 0:
                case 5:
                    hideOverlayAfter(0);
                    videoPlayer.play();
                    break;

                // Pauses and keeps the overlay up with no timed hide.
                case 1:
                    showOverlay(0);
                    videoPlayer.pause();
                    break;

                // Cases 4 and 6 play again from the time of the last passed question, taken from
                // getResumeTime; they differ only in whether the overlay hides before or after the
                // seek.
                case 4:
                    hideOverlayAfter(0);
                    videoPlayer.seekTo(getResumeTime());
                    videoPlayer.play();
                    break;

                case 6:
                    videoPlayer.seekTo(getResumeTime());
                    hideOverlayAfter(0);
                    videoPlayer.play();
                    break;

                // The delayed hide takes effect only if a state change has set lastIndex to 1
                // within 1200 ms; otherwise the overlay stays.
                case 2:
                    hideOverlayAfter(1200);
                    videoPlayer.play();
                    break;
            }

            // A zero delay means no follow-up runnable is posted.
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };

    /**
     * Reposts itself every 250 ms only while the player reports state 4, so polling stops on its
     * own when that state ends; onStateChanged restarts it each time state 4 is entered.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            boolean playing = videoPlayer != null
                    && videoPlayer.getPlayerState() == 4;

            if (playing) {
                final long duration = videoPlayer.getDuration();
                final long elapsed = videoPlayer.getCurrentPosition();
                final String noTime = getString(R.string.video_default_time);
                int position;

                elapsedTimeView.setText(TimeFormatter.formatDuration(getContext(), elapsed, noTime));
                totalTimeView.setText(TimeFormatter.formatDuration(getContext(), duration, noTime));

                // Progress is in thousandths to match setMax(1000): 30000 ms elapsed of 120000
                // gives 30000000 / 120000 = 250. The product is computed as a long, and a duration
                // of 0 gives 0.
                position = duration > 0 ? (int) ((elapsed * 1000) / duration) : 0;
                progressBar.setProgress(position);

                if (currentInteraction != null && currentInteraction.interaction != null) {
                    // The time is checked by polling, so the pause can land up to one polling
                    // interval past the question's time.
                    if (elapsed >= currentInteraction.time) {
                        pauseForInteraction();
                    }
                }

                rootLayout.postDelayed(progressUpdater, 250L);
            }
        }
    };

    /**
     * Hides only if lastIndex is still 1 when it runs, so a hide scheduled before a state change
     * is dropped.
     */
    private Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (lastIndex == 1) {
                overlayContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Posted by requestOrientation after a delay to hand orientation back to the sensor; for
     * example, portrait forced by pauseForInteraction returns to sensor after 5000 ms.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };

    /**
     * Turns player states into lastIndex codes and then always refreshes the controls through
     * setupPlayer.
     */
    private VideoEventListener playbackListener = new PlayerEventListener() {
        @Override
        public void onStateChanged(int playbackState) {
            // Later steps call getResources and touch views, which needs the fragment to be
            // attached.
            if (!isAdded()) {
                return;
            }

            // Only states 5 and 7 let the screen sleep; every other state keeps it on.
            boolean keepScreenOn = false;
            switch (playbackState) {
                case 3:
                    lastIndex = 3;
                    keepScreenOn = true;
                    break;

                case 5:
                    lastIndex = 2;
                    break;

                case 1:
                case 2:
                    lastIndex = 7;
                    keepScreenOn = true;
                    break;

                case 4:
                    // Caches the duration while playback runs, for getDurationMillis and the
                    // remaining-video checks.
                    lastDuration = videoPlayer.getDuration();

                    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
                    lastIndex = 1;
                    // Starts the progress poll, which stops itself once state 4 ends.
                    rootLayout.post(progressUpdater);
                    keepScreenOn = true;
                    break;

                case 7:
                    lastIndex = 5;
                    break;

                default:
                    keepScreenOn = true;
                    break;
            }

            rootLayout.setKeepScreenOn(keepScreenOn);
            setupPlayer();
        }

        @Override
        public void onError(Throwable error) {
            Log.e(TAG, "onPlaybackError");
            if (!isAdded()) {
                return;
            }

            // Code 9 has no case in setupPlayer, so the button keeps the default pause icon.
            lastIndex = 9;
            setupPlayer();

            if (listener != null) {
                listener.onError(error);
            }
        }

        @Override
        public void onPlaybackResumed() {
            Log.d(TAG, "onPlaybackResumed");
            // With the overlay visible, the resume goes through the click handler, which then acts
            // on the current code; otherwise the overlay shows for 1200 ms, but only when
            // lastIndex is 1.
            if (overlayContainer.getVisibility() == View.VISIBLE) {
                actionButton.performClick();
            } else {
                if (lastIndex == 1) {
                    showOverlay(1200);
                }
            }
        }

        @Override
        public void onPrepared() {
            // Code 6 gives the replay icon. The finish button is added only to an empty switcher,
            // as after advanceQuestion clears the cards to let the video play past the last
            // question.
            lastIndex = 6;
            if (questionSwitcher.getChildCount() == 0) {
                TextView submitButton = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.view_video_mcq_action_button, questionSwitcher, false);
                ViewGroup.LayoutParams lp = submitButton.getLayoutParams();
                ViewGroup.MarginLayoutParams margins;
                int padding;
                // Margins are applied only when the inflated params support them.
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    padding = getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
                    margins = (ViewGroup.MarginLayoutParams) lp;
                    margins.setMargins(padding, padding, padding, padding);
                    submitButton.setLayoutParams(margins);
                }

                final int numQuestions = quiz != null ? quiz.size() : 0;
                final TimedInteraction last = numQuestions > 0 ? quiz.getInteractionAt(numQuestions - 1) : null;
                final Interaction lastQuestion = last != null ? last.interaction : null;

                // The results label appears only when the last question has validation; a null or
                // empty quiz also gets Continue.
                submitButton.setText(lastQuestion != null && lastQuestion.hasValidation()
                        ? R.string.video_mcq_see_results : R.string.Continue);

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onQuizComplete();
                    }
                });
                showQuestionView(submitButton);
            }

            // Portrait for 5000 ms, after which hideControlsRunnable hands control back to the
            // sensor.
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);
            setupPlayer();
        }
    };

    /**
     * Builds a full-width card for one interaction; quiz and videoPlayer must be set, since both
     * are dereferenced.
     */
    private VideoMcqQuestionCard createInteractionCard(int index, TimedInteraction interaction) {
        final Context context = getContext();
        VideoMcqQuestionCard result = new VideoMcqQuestionCard(context);
        result.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // On the last question, offer the results only if no video remains after it.
        final long videoDuration = Math.max(lastDuration, videoPlayer.getDuration());
        final boolean last = index == quiz.size() - 1;
        final boolean videoRemaining = last && videoDuration > 0 && videoDuration > interaction.time;
        // Take a 3-question quiz and a duration of 120000: index 0 or 1 gets Next; index 2 at time
        // 90000 gets Continue; at time 120000 it gets See results; with a duration of 0 it gets
        // Continue.
        final int actionLabel = !last ? R.string.next :
                (!videoRemaining && videoDuration > 0) ? R.string.video_mcq_see_results : R.string.Continue;

        result.bind(interaction.interaction.id, interaction.interaction, null, actionLabel);
        return result;
    }

    /**
     * Returns the time of the interaction just before pendingIndex, clamped to the quiz size:
     * pendingIndex 2 gives interaction 1's time, 5 in a 3-question quiz gives interaction 2's, and
     * 0 gives 0. quiz must be non-null once pendingIndex is positive.
     */
    private int getResumeTime() {
        int resumeTime = 0;
        int infoIdx;
        TimedInteraction prev;

        if (pendingIndex > 0) {
            infoIdx = Math.min(quiz.size(), pendingIndex) - 1;
            prev = quiz.getInteractionAt(infoIdx);
            if (prev != null) {
                resumeTime = prev.time;
            }
        }

        return resumeTime;
    }

    /**
     * A zero or negative delay hides the overlay now but leaves any pending timed hide queued; a
     * positive one replaces it.
     */
    private void hideOverlayAfter(int delay) {
        if (delay <= 0) {
            overlayContainer.setVisibility(View.GONE);
        } else {
            rootLayout.removeCallbacks(hideOverlayRunnable);
            rootLayout.postDelayed(hideOverlayRunnable, delay);
        }
    }


    /**
     * A null player counts as state 0. States 0, 6 and 7 count as not playing; every other state,
     * including unlisted ones, counts as playing. Only releasePlayer reads it.
     */
    private boolean isPlaying() {
        final int playerState = videoPlayer != null
                ? videoPlayer.getPlayerState() : 0;

        switch (playerState) {
            case 0:
            case 6:
            case 7:
                return false;

            default:
                return true;
        }
    }

    /**
     * Called from the poll once the question's time is reached. Code 4 gives the replay icon and
     * also lets onNextClicked advance without an answer.
     */
    private void pauseForInteraction() {
        videoPlayer.pause();
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);

        if (interactionCard != null) {
            interactionCard.revealAnswers(true);
        }

        lastIndex = 4;
        setupPlayer();

        if (listener != null
                && currentInteraction != null && currentInteraction.interaction != null) {
            listener.onQuestionShown(currentInteraction.interaction.id);
        }
    }

    /**
     * A zero duration keeps the overlay up until it is hidden explicitly; an earlier timed hide is
     * always cancelled.
     */
    private void showOverlay(int duration) {
        overlayContainer.setVisibility(View.VISIBLE);
        rootLayout.removeCallbacks(hideOverlayRunnable);
        if (duration > 0) {
            rootLayout.postDelayed(hideOverlayRunnable, duration);
        }
    }

    /**
     * A null quiz or an out-of-range index clears currentInteraction and shows nothing, which also
     * stops the poll from pausing.
     */
    private void showInteractionAt(int index) {
        currentInteraction = quiz != null
                && index >= 0
                && index < quiz.size() ? quiz.getInteractionAt(index) : null;
        if (currentInteraction == null) {
            return;
        }

        final Context context = getContext();
        // The first card keeps whatever animations the switcher already has.
        if (index > 0) {
            questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_in_right));
            questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_out_left));
        }

        interactionCard = createInteractionCard(index, currentInteraction);
        interactionCard.setSubmissionListener(this);

        // The card sits in a ScrollView so that long questions scroll inside the switcher;
        // onSubmitted later scrolls this view to its bottom.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
        scrollView.setPadding(padding, padding, padding, padding);
        scrollView.setClipToPadding(false);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        scrollView.addView(interactionCard);

        showQuestionView(scrollView);

        if (listener != null) {
            // The title counts from pendingIndex, which callers pass as index; pendingIndex 0 in a
            // 3-question quiz passes 1 and 3.
            String titleText = getString(R.string.video_mcq_title, pendingIndex + 1, quiz.size());
            listener.setTitle(titleText);
            listener.onQuestionChanged(pendingIndex, currentInteraction.interaction.id);
        }
    }

    /**
     * Shows the results screen; its action restarts the quiz from the first question with the
     * answers cleared.
     */
    private void showSummary() {
        final ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final VideoMcqSummaryView summaryView = new VideoMcqSummaryView(getContext());

        summaryView.setLayoutParams(matchParent);
        summaryView.bindQuiz(quiz, answers);

        summaryView.setCallback(new VideoMcqSummaryView.SummaryCallback() {
            @Override
            public void onAction() {
                if (!isAdded()) {
                    return;
                }

                if (listener != null) {
                    listener.onTryAgain();
                }

                final Context context = getContext();
                questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_in_left));
                questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.aquila_slide_out_right));
                if (videoPlayer != null) {
                    videoPlayer.seekTo(0);
                }

                // Restart the quiz from the first question.
                startIndex = 0;
                // Passing true sets ready, and bindQuiz resets lastIndex and pendingIndex, clears
                // the answers and reloads the video.
                bindQuiz(quiz, true);

                hideOverlayAfter(0);
            }
        });

        showQuestionView(summaryView);
        // While the summary shows, getResumeTime returns 0, since pendingIndex is 0.
        pendingIndex = 0;

        if (listener != null) {
            listener.setTitle(getString(R.string.summary));
        }
    }

    /**
     * When the listener returns true, it takes over completion and the summary is not shown.
     */
    private void onQuizComplete() {
        if (listener == null || !listener.onQuizCompleted(answers)) {
            showSummary();
        }
    }

    /**
     * A ViewSwitcher holds at most two children, so the older one is dropped first. With 0
     * children the view is added without a transition; with 1 it is added and shown next; with 2
     * the first is removed, then the new one is added and shown.
     */
    private void showQuestionView(View interactionView) {
        int size = questionSwitcher.getChildCount();

        // Replace view in front, or add flipper transition.
        if (size >= 2) {
            questionSwitcher.removeViewAt(0);
        }

        if (size > 0) {
            questionSwitcher.addView(interactionView);
            questionSwitcher.showNext();
        } else {
            questionSwitcher.addView(interactionView, 0);
        }
    }

    /**
     * pendingIndex is raised first, so the later getResumeTime call yields the time of the
     * question just answered. videoPlayer must be set.
     */
    protected void advanceQuestion() {
        if (quiz == null) {
            return;
        }

        final boolean watchRemaining;
        final long videoDuration;

        pendingIndex++;
        videoDuration = Math.max(lastDuration, videoPlayer.getDuration());
        // Example: a duration of 120000 and a position of 90000 give true; a position of 120000
        // gives false, and a duration of 0 is always false.
        watchRemaining = videoDuration > videoPlayer.getCurrentPosition();

        // Present the final summary page, otherwise continue.
        if (pendingIndex >= quiz.size()) {
            if (listener != null) {
                listener.onContinue(watchRemaining);
            }

            // When video remains, the cards are cleared and the video plays on; the finish button
            // comes from onPrepared, which adds it only to an empty switcher.
            if (!watchRemaining) {
                onQuizComplete();
            } else {
                // Remove the question card and continue video.
                questionSwitcher.removeAllViews();
                currentInteraction = null;
                interactionCard = null;
            }
        } else {
            showInteractionAt(pendingIndex);
        }

        // Resume the video if part of it remains unwatched or its duration is unknown.
        if ((watchRemaining || videoDuration == 0) && isAdded()) {
            videoPlayer.seekTo(getResumeTime());
            videoPlayer.play();
            hideOverlayAfter(0);
        }
    }

    /**
     * Requests the orientation only if it differs from the current configuration value; a positive
     * delay posts hideControlsRunnable, which requests sensor orientation again. Does nothing once
     * the fragment is detached.
     */
    protected void requestOrientation(int orientation, int delay) {
        if (!isAdded()) {
            return;
        }

        android.content.res.Configuration cfg = this.getResources().getConfiguration();

        if (cfg.orientation != orientation) {
            getActivity().setRequestedOrientation(orientation);
        }

        if (delay > 0) {
            rootLayout.postDelayed(hideControlsRunnable, delay);
        }
    }

    /**
     * Reports the cached duration, which releasePlayer zeroes.
     */
    @Override
    protected long getDurationMillis() {
        return this.lastDuration;
    }

    /**
     * In portrait the player and overlay get playerHeight, and the switcher fills the parent with
     * playerHeight as its last setViewSize argument; in landscape the switcher is hidden and the
     * player and overlay fill the view.
     */
    @Override
    protected void updateLayout() {
        Log.d(TAG, "layout()");

        final Configuration configuration = getResources().getConfiguration();
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        questionSwitcher.setVisibility(portrait ? View.VISIBLE : View.GONE);
        if (portrait) {
            setViewSize(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight, 0);
            setViewSize(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight, 0);
            setViewSize(questionSwitcher, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        } else {
            setViewSize(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            setViewSize(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
    }

    /**
     * Stores the quiz and the flag even before the view exists; with no quiz or no video it stops
     * after storing them.
     */
    @Override
    protected void bindQuiz(VideoQuiz quiz, boolean autoAdvance) {
        this.quiz = quiz;
        this.ready = autoAdvance;

        if (!viewCreated) {
            return;
        }

        if (quiz != null && quiz.video != null) {
            contentId = quiz.video.src();
            contentTitle = quiz.video.thumbnailUrl();
        }
        else {
            return;
        }

        // Code 0 shows the play icon with progress hidden; pendingIndex restarts at startIndex,
        // which also sets the load position, so startIndex 2 loads at interaction 1's time.
        lastIndex = 0;
        pendingIndex = startIndex;

        if (answers != null) {
            answers.clear();
        }

        // Set the video data source and begin playing
        Uri videoUri = TimeFormatter.parseUri(contentId);
        // Nothing is loaded and no card is shown when contentId does not parse to a URI.
        if (videoUri != null) {
            ExtractorSource source = new ExtractorSource(quiz.video.id(),
                    Content.from(quiz.video.title()), videoUri, null,
                    -9223372036854775807L, 0L,
                    -9223372036854775807L, 0L, null);

            videoPlayer.loadVideo(source, TimeFormatter.parseUri(contentTitle), autoAdvance, getResumeTime());
            showInteractionAt(pendingIndex);
        }
    }

    /**
     * Stops the player only when isPlaying reports a playing state, and only then zeroes
     * lastDuration.
     */
    @Override
    protected void releasePlayer(boolean clear) {
        if (videoPlayer != null && isPlaying()) {
            lastDuration = 0;
            videoPlayer.stop();
        }
    }

    /**
     * Code 0 shows play with the progress bar hidden; codes 2 and 5 show play; codes 4 and 6 show
     * replay, all with the overlay up. Code 7 hides the overlay at once; codes 1, 3, 9 and any
     * other keep the pause icon and leave the overlay as it is. Progress shows for every code
     * except 0.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    protected void setupPlayer() {
        int resId = R.drawable.ic_video_pause_filled_white_48dp;
        String name = getResources().getString(R.string.a11y_pause);
        boolean showProgress = true;

        switch (lastIndex) {
            case 0:
                resId = R.drawable.ic_video_play_filled_white_48dp;
                name = getResources().getString(R.string.a11y_play);
                showProgress = false;
                showOverlay(0);
                break;

            case 2:
            case 5:
                resId = R.drawable.ic_video_play_filled_white_48dp;
                name = getResources().getString(R.string.a11y_play);
                showOverlay(0);
                break;

            case 4:
            case 6:
                resId = R.drawable.ic_video_replay_filled_white_48dp;
                name = getResources().getString(R.string.a11y_replay);
                showOverlay(0);
                break;

            case 7:
                hideOverlayAfter(0);
                break;
        }

        actionButton.setImageResource(resId);
        actionButton.setContentDescription(name);

        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNextClicked(String questionId) {
        // Advance only if the question was answered or the video is paused for it.
        if (quiz == null || !isAdded()) {
            return;
        }

        // A stored answer for this question counts; onSubmitted stores one only when the answer
        // ids are non-null.
        boolean validAnswer = answers != null && answers.containsKey(questionId);
        if (validAnswer || lastIndex == 4) {
            advanceQuestion();
        }
    }

    // Choice changes are not handled here.
    @Override
    public void onChoiceChanged(CompoundButton choiceView, String questionId, String choiceId, boolean isChecked) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_video_mcq, container, false);
        return result;
    }

    /**
     * Drops pending runnables so none runs against this fragment's views after destruction;
     * rootLayout must have been set by onViewCreated.
     */
    @Override
    public void onDestroy() {
        rootLayout.removeCallbacks(progressUpdater);
        rootLayout.removeCallbacks(hideOverlayRunnable);
        rootLayout.removeCallbacks(hideControlsRunnable);
        super.onDestroy();
    }

    /**
     * Pauses only in state 4, the same state the poll runs in.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null && videoPlayer.getPlayerState() == 4) {
            videoPlayer.pause();
        }
    }

    /**
     * Caches the views and wires the player callback, overlay and action button. With the player's
     * media controls off, playback is driven from the overlay's action button, and a progress max
     * of 1000 matches the poll's thousandths.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootLayout = (FrameLayout)view;
        videoPlayer = (VideoPlayerView)view.findViewById(R.id.video);
        overlayContainer = (FrameLayout)view.findViewById(R.id.overlay_container);
        actionButton = (ImageView)view.findViewById(R.id.action_button);
        elapsedTimeView = (TextView)view.findViewById(R.id.elapsed_time);
        totalTimeView = (TextView)view.findViewById(R.id.total_time);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        questionSwitcher = (ViewSwitcher)view.findViewById(R.id.question_switcher);

        // Initialize and set up the video player
        videoPlayer.setEnableMediaControls(false);
        videoPlayer.setEnableCaptions(false);
        videoPlayer.setCallback(playbackListener);
        overlayContainer.setVisibility(View.GONE);
        actionButton.setOnClickListener(actionClickListener);
        elapsedTimeView.setText("");
        totalTimeView.setText("");
        progressBar.setMax(1000);

        // Important to ensure correct layout sizes.
        questionSwitcher.setMeasureAllChildren(true);

    }

    // May advance immediately
    @Override
    public void onSubmitted(String questionId, Set<String> answerIds, boolean correct) {
        // Stores the answer, scrolls the card to reveal its message, and advances at once only for
        // an incorrect answer that the listener does not take over.
        if (quiz == null || !isAdded()) {
            return;
        }

        if (answerIds != null) {
            // The map is created on the first submission if it is still null; a null answerIds
            // records nothing.
            answers = answers != null ? answers : new HashMap<String, Set<String>>();
            answers.put(questionId, answerIds);
        }

        // Give the card a little time to reveal the message before scrolling.
        questionSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                View current = questionSwitcher.getCurrentView();
                // Only a question card's ScrollView wrapper is scrolled; the finish button and the
                // summary are left alone.
                if (current != null && current instanceof ScrollView) {
                    ((ScrollView)current).fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 200L);

        // The listener may take over the submission and defer advancing.
        boolean deferAdvance = listener != null && listener.onAnswerSubmitted(questionId, answerIds);
        // A correct answer does not advance here; it waits for onNextClicked, which finds the
        // stored answer.
        if (!correct) {
            if (!deferAdvance) {
                advanceQuestion();
            } else {
                // While the listener handles the submission, the card shows the submitting label
                // instead of advancing.
                interactionCard.setSubmitState(R.string.video_mcq_submitting, false);
            }
        }
    }
}
