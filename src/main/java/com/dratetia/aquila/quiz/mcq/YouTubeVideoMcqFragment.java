/*
 * Plays a quiz's YouTube video in a child player fragment and pauses it at each question's cue
 * time. At that point the matching multiple-choice card is shown in a view switcher, which fills
 * the space under the video in portrait and is hidden in landscape. bindQuiz creates the player
 * and the first card once the view exists. While the player is playing, a runnable polls the
 * position every 250 ms; when it reaches the current card's time, it pauses, reveals the answers
 * and marks the cue-point state. Submitting or pressing next increments pendingIndex, shows the
 * following card and resumes from the answered cue time, ending with a summary or the listener's
 * completion handler. The inherited lastIndex value records the player state and drives the
 * overlay, the action button and the guards in the state callbacks.
 */
package com.dratetia.aquila.quiz.mcq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.media.video.VideoEventListener;
import com.dratetia.aquila.media.video.YouTubeVideoFragment;
import com.dratetia.aquila.media.video.widget.PlayerEventListener;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.BaseVideoQuizFragment;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.dratetia.aquila.quiz.videomcq.VideoMcqQuestionCard;
import com.dratetia.aquila.quiz.videomcq.VideoMcqSummaryView;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;

import java.util.HashMap;
import java.util.Set;

/**
 * Video presenter that pauses a YouTube video at the time of each question.
 */
@Deprecated
public class YouTubeVideoMcqFragment extends BaseVideoQuizFragment implements VideoMcqQuestionCard.SubmissionListener {
    private static final String TAG = "YouTubeVideoMcqFragment";

    protected FrameLayout rootLayout;
    protected FrameLayout videoContainer;
    protected FrameLayout overlayContainer;
    protected ImageView actionButton;
    protected TextView elapsedTimeView;
    protected TextView totalTimeView;
    protected ProgressBar progressBar;
    protected ViewSwitcher questionSwitcher;
    /**
     * Card of the question being shown; it is replaced in showQuestion and set to null once all
     * questions are passed while video remains.
     */
    protected VideoMcqQuestionCard questionView;
    protected YouTubeVideoFragment player;
    /**
     * Interaction whose time the progress poll waits for. It is null when the index is out of
     * range or after the last question, and then no further cue-point pause happens.
     */
    protected TimedInteraction currentInteraction;

    /**
     * Reports the tap and lastIndex to the listener before acting. Values 4 and 6 replay from the
     * last answered cue time (or 0 before any answer) rather than simply resuming. Values with no
     * case, such as 3, 7 or 9, get only the overlay hidden and the orientation set back to sensor,
     * which happens after each tap.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @SuppressLint("SwitchIntDef")
        @Override
        public void onClick(View v) {
            if (player == null) {
                return;
            }

            if (listener != null && currentInteraction != null && currentInteraction.interaction != null)
                listener.onPlayerAction(currentInteraction.interaction.id, lastIndex);

            Log.e(TAG, "onClick: " + lastIndex);
            switch (lastIndex) {
                case 0:
                    player.play();
                    break;

                case 1:
                    player.pause();
                    break;

                case 2:
                    player.play();
                    break;

                case 4:
                    // Re-start from last interaction point
                    player.seekTo(getLastInteractionTime());
                    player.play();
                    break;

                case 5:
                    player.play();
                    break;

                case 6:
                    player.seekTo(getLastInteractionTime());
                    player.play();
                    break;
            }

            scheduleOverlayHide(0);
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };

    /**
     * Polls only while the player reports it is playing; otherwise it neither updates nor reposts
     * itself, so the loop ends until onStateChanged posts it again on state 4.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            boolean schedule = false;
            if (player != null && player.isPlaying()) {
                schedule = true;
                long duration = player.getVideoDuration();
                long current = player.getCurrentPosition();

                String defaultTime = getString(R.string.video_default_time);
                elapsedTimeView.setText(TimeFormatter.formatDuration(getContext(), current, defaultTime));
                totalTimeView.setText(TimeFormatter.formatDuration(getContext(), duration, defaultTime));

                // Per-mille progress matching the bar's max of 1000, computed in long to avoid
                // overflow: 30000 elapsed of 120000 gives 250, and an unknown duration of 0 gives
                // 0 instead of dividing by zero.
                int progress = (duration > 0) ? (int) (current * 1000 / duration) : 0;
                progressBar.setProgress(progress);

                // Check if we have reached the next cue point based on current position.
                if (currentInteraction != null && currentInteraction.interaction != null
                        && current >= currentInteraction.time) {
                    // Polling stops before the pause, so the pause happens on the first tick at or
                    // past the cue time even if that tick lands late; the cue time is compared in
                    // the player's position units.
                    schedule = false;
                    pauseForCuePoint();
                }

                if (schedule) {
                    rootLayout.postDelayed(this, 250);
                } else {
                    rootLayout.removeCallbacks(this);
                }
            }
        }
    };

    /**
     * Delayed hide that acts only when lastIndex is 1, the value set on playback state 4, so a
     * pending hide cannot close the overlay while paused at a cue point or prepared.
     */
    private Runnable hideOverlayTask = new Runnable() {
        @Override
        public void run() {
            if (lastIndex == 1)
                overlayContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Posted by requestOrientation with a delay, returning the activity to sensor orientation
     * after a temporary portrait request.
     */
    private Runnable orientationResetTask = new Runnable() {
        @Override
        public void run() {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };


    /**
     * Maps player callbacks onto lastIndex and refreshes the UI through setupPlayer after each
     * change.
     */
    private VideoEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPrepared() {
            // Prepared puts the UI into the replay state, which shows the overlay with the replay
            // icon.
            lastIndex = 6;

            // Create a results button if no question is shown
            if (questionSwitcher.getChildCount() == 0) {

                // An empty switcher here means no card is showing, so a lone button that calls
                // finishQuestions is added instead.
                LayoutInflater inflater = LayoutInflater.from(getContext());
                TextView resultsButton = (TextView) inflater.inflate(R.layout.view_video_mcq_action_button,
                        questionSwitcher, false);
                ViewGroup.LayoutParams layoutParams = resultsButton.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    int margin = getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginParams.setMargins(margin, margin, margin, margin);
                    resultsButton.setLayoutParams(layoutParams);
                }

                // The label depends on the final interaction: 'See Results' when it has
                // validation, otherwise 'Continue'; an empty or null quiz also gets 'Continue'.
                int numQuestions = (quiz != null) ? quiz.size() : 0;
                TimedInteraction last = (numQuestions > 0) ? quiz.getInteractionAt(numQuestions - 1) : null;
                Interaction interaction = (last != null) ? last.interaction : null;
                int resultsText = interaction != null && interaction.hasValidation()
                        ? R.string.video_mcq_see_results : R.string.Continue;

                resultsButton.setText(resultsText);
                resultsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishQuestions();
                    }
                });
                showViewInSwitcher(resultsButton);
            }

            // Requests portrait for 5 s, after which orientationResetTask restores sensor
            // orientation.
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);
            setupPlayer();
        }

        @Override
        public void onPlaybackReady() {
        }

        @Override
        public void onError(Throwable error) {
            Log.e(TAG, "onPlaybackError");
            // Callbacks may arrive after the fragment is detached; returning early avoids resource
            // and view calls that need an attached fragment.
            if (!isAdded())
                return;

            lastIndex = 9;
            setupPlayer();
            if (listener != null)
                listener.onError(error);
        }

        @Override
        public void onStateChanged(int playbackState) {
            if (!isAdded())
                return;

            // The screen stays on in any state except 5 and 7, and even there only when playback
            // is not held at a cue point.
            boolean keepScreenOn = true;
            switch (playbackState) {
                case 1:
                case 2:
                    lastIndex = 7;
                    break;

                case 3:
                    lastIndex = 3;
                    break;

                // State 4 restarts progress polling, which then runs until playback stops or a cue
                // point is reached.
                case 4:
                    lastIndex = 1;
                    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
                    rootLayout.post(progressUpdater);
                    break;

                case 5:
                    // Keep the cue point pause state.
                    if (lastIndex != 4) {
                        // pauseForCuePoint sets 4 after a 150 ms delay, so the final value is 4
                        // whichever comes first: an earlier callback's 2 is overwritten, and a
                        // later callback is skipped by this guard.
                        lastIndex = 2;
                        keepScreenOn = false;
                    }
                    break;

                case 7:
                    if (lastIndex != 4) {
                        lastIndex = 5;
                        keepScreenOn = false;
                    }
                    break;
            }

            rootLayout.setKeepScreenOn(keepScreenOn);
            setupPlayer();
        }
    };

    /**
     * Needs a non-null quiz and player, since it reads quiz.size() and the video duration. For the
     * final card: duration 600000 with cue time 590000 gives 'Continue', duration 580000 gives
     * 'See Results', and duration 0 gives 'Continue'.
     */
    private VideoMcqQuestionCard createQuestionView(int index, TimedInteraction interaction) {
        Context context = getContext();
        VideoMcqQuestionCard questionView = new VideoMcqQuestionCard(context);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionView.setLayoutParams(layoutParams);

        // The button text is 'Next' before the final question. The final question shows
        // 'See Results' unless the video goes on past it or its duration is unknown.
        boolean isFinal = (index == (quiz.size() - 1));
        long totalDuration = player.getVideoDuration();
        boolean usedLastCuePoint = isFinal && totalDuration > 0 && totalDuration > interaction.time;

        int buttonTextResId;
        if (isFinal)
            buttonTextResId = usedLastCuePoint || totalDuration <= 0
                    ? R.string.Continue : R.string.video_mcq_see_results;
        else
            buttonTextResId = R.string.next;

        questionView.bind(interaction.interaction.id, interaction.interaction, null, buttonTextResId);

        return questionView;
    }

    /**
     * Returns the cue time of the question before pendingIndex, the point playback resumes or
     * replays from. pendingIndex 1 gives interaction 0's time. With 3 questions and pendingIndex 3
     * or more, min caps the index at 2. pendingIndex 0 or below returns 0, the video start.
     */
    private int getLastInteractionTime() {
        if (pendingIndex > 0) {
            // Using min because the last interaction has an index of size() - 1 so we just
            // limit it to the size of the quiz.
            int lastIndex = Math.min(quiz.size(), pendingIndex) - 1;
            TimedInteraction last = quiz.getInteractionAt(lastIndex);
            return last != null ? last.time : 0;
        }
        return 0;
    }

    /**
     * A delay of 0 or less hides at once without cancelling a pending hideOverlayTask; a positive
     * delay replaces any pending one.
     */
    private void scheduleOverlayHide(int delay) {
        if (delay <= 0) {
            overlayContainer.setVisibility(View.GONE);
        } else {
            rootLayout.removeCallbacks(hideOverlayTask);
            rootLayout.postDelayed(hideOverlayTask, delay);
        }
    }

    /**
     * Called from the progress poll once the cue time is reached.
     */
    private void pauseForCuePoint() {
        Log.e(TAG, "onCuePoint: ");
        player.pause();
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);

        if (questionView != null)
            questionView.revealAnswers(true);

        if (listener != null && currentInteraction != null && currentInteraction.interaction != null)
            listener.onQuestionShown(currentInteraction.interaction.id);

        // The cue-point state is set after 150 ms rather than at once; the guards in
        // onStateChanged keep it at 4 if the pause callback arrives later.
        videoContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                lastIndex = 4;
                setupPlayer();
            }
        }, 150);
    }

    /**
     * Shows the overlay and cancels any pending hide; with a delay of 0 it stays until hidden
     * elsewhere.
     */
    private void showOverlay(int delay) {
        overlayContainer.setVisibility(View.VISIBLE);
        rootLayout.removeCallbacks(hideOverlayTask);
        if (delay > 0)
            rootLayout.postDelayed(hideOverlayTask, delay);
    }

    /**
     * An out-of-range index or a null quiz clears currentInteraction and returns, leaving the
     * switcher as it was.
     */
    private void showQuestion(int index) {
        TimedInteraction interaction = (quiz != null && index >= 0 && index < quiz.size())
                ? quiz.getInteractionAt(index) : null;
        currentInteraction = interaction;
        if (currentInteraction == null)
            return;

        Context context = getContext();
        // Slide-left animations are set only from the second card on. The first card keeps
        // whatever animations the switcher already has, such as the reverse ones set by the
        // summary's try-again.
        if (index > 0) {
            Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.aquila_slide_in_right);
            Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.aquila_slide_out_left);
            questionSwitcher.setInAnimation(inAnimation);
            questionSwitcher.setOutAnimation(outAnimation);
        }

        questionView = createQuestionView(index, currentInteraction);

        questionView.setSubmissionListener(this);

        // Wrap the question card in a scroll view.
        ScrollView scrollView = new ScrollView(context);
        // The scroll view, not the card, becomes the switcher's child, which onSubmitted relies on
        // when it scrolls the current view to the bottom.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int margin = context.getResources().getDimensionPixelSize(R.dimen.aquila_card_padding);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setPadding(margin, margin, margin, margin);
        scrollView.setClipToPadding(false);
        scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
        scrollView.addView(questionView);

        showViewInSwitcher(scrollView);

        if (listener != null) {
            // Both callers pass pendingIndex as index, so the one-based title number is
            // pendingIndex + 1: the first of 5 questions yields the arguments 1 and 5.
            int currentQuestion = pendingIndex + 1;
            String title = getString(R.string.video_mcq_title, currentQuestion, quiz.size());
            listener.setTitle(title);
            listener.onQuestionChanged(pendingIndex, currentInteraction.interaction.id);
        }
    }

    /**
     * Replaces the current card with results for the stored answers. Try-again seeks to 0 and
     * rebinds from the first question, which creates a new player.
     */
    private void showSummary() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        VideoMcqSummaryView summaryView = new VideoMcqSummaryView(getContext());
        summaryView.setLayoutParams(layoutParams);
        summaryView.bindQuiz(quiz, answers);
        summaryView.setCallback(new VideoMcqSummaryView.SummaryCallback() {
            @Override
            public void onAction() {
                if (!isAdded())
                    return;

                if (listener != null) listener.onTryAgain();

                Context context = getContext();
                Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.aquila_slide_in_left);
                Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.aquila_slide_out_right);
                questionSwitcher.setInAnimation(inAnimation);
                questionSwitcher.setOutAnimation(outAnimation);

                if (player != null) player.seekTo(0);
                startIndex = 0;
                bindQuiz(quiz, true);
                scheduleOverlayHide(0);
            }
        });

        showViewInSwitcher(summaryView);

        // Resetting pendingIndex makes getLastInteractionTime return 0 until a question is
        // answered again.
        pendingIndex = 0;

        if (listener != null) listener.setTitle(getString(R.string.summary));
    }

    /**
     * The listener can take over completion by returning true; with no listener, or when it
     * returns false, the built-in summary is shown.
     */
    private void finishQuestions() {
        if (listener == null || !listener.onQuizCompleted(answers))
            showSummary();
    }

    /**
     * Keeps at most two children. The first view is added without a transition, and later ones are
     * added and switched to with the current animations. Once two exist, the older one at position
     * 0 is removed first.
     */
    private void showViewInSwitcher(View v) {
        int count = questionSwitcher.getChildCount();
        if (count >= 2)
            questionSwitcher.removeViewAt(0);
        if (count > 0) {
            questionSwitcher.addView(v);
            questionSwitcher.showNext();
        } else {
            questionSwitcher.addView(v, 0);
        }
    }

    /**
     * Moves pendingIndex to the next question and resumes playback from the cue time just
     * answered. Past the last question it tells the listener whether video remains. With none left
     * it finishes; otherwise it empties the switcher and clears the current interaction so the
     * poll stops pausing.
     */
    protected void advanceQuestion() {
        if (quiz == null || player == null)
            return;

        ++pendingIndex;
        long currentDuration = player.getVideoDuration();
        // A duration of 0 makes videoRemaining false, yet the resume check below still plays when
        // the duration is 0.
        boolean videoRemaining = currentDuration > player.getCurrentPosition();
        if (pendingIndex >= quiz.size()) {
            if (listener != null)
                listener.onContinue(videoRemaining);
            if (!videoRemaining)
                finishQuestions();
            else {
                questionSwitcher.removeAllViews();
                currentInteraction = null;
                questionView = null;
            }
        } else {
            showQuestion(pendingIndex);
        }

        // Resume playback
        if ((videoRemaining || currentDuration == 0) && isAdded()) {
            // Seeking to the answered cue time puts playback back where it paused; the overlay is
            // then hidden.
            player.seekTo(getLastInteractionTime());
            player.play();
            scheduleOverlayHide(0);
        }
    }

    /**
     * Requests the orientation only when it differs from the configuration's orientation value,
     * and a positive delay schedules a reset to sensor orientation. Does nothing when detached,
     * since the activity and resources are then unavailable.
     */
    protected void requestOrientation(int orientation, int delay) {
        if (!isAdded())
            return;

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation != orientation) {
            getActivity().setRequestedOrientation(orientation);
        }

        if (delay > 0)
            rootLayout.postDelayed(orientationResetTask, delay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_mcq_youtube, container, false);
    }

    /**
     * Removes the rootLayout callbacks so the polling, hide and orientation runnables do not run
     * after destruction.
     */
    @Override
    public void onDestroy() {
        rootLayout.removeCallbacks(progressUpdater);
        rootLayout.removeCallbacks(hideOverlayTask);
        rootLayout.removeCallbacks(orientationResetTask);
        super.onDestroy();
    }

    /**
     * Caches the views used throughout the fragment; bindQuiz checks viewCreated and does not
     * create the player before the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootLayout = (FrameLayout) view;
        videoContainer = (FrameLayout) view.findViewById(R.id.video_container);
        overlayContainer = (FrameLayout) view.findViewById(R.id.overlay_container);
        actionButton = (ImageView) view.findViewById(R.id.action_button);
        elapsedTimeView = (TextView) view.findViewById(R.id.elapsed_time);
        totalTimeView = (TextView) view.findViewById(R.id.total_time);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        questionSwitcher = (ViewSwitcher) view.findViewById(R.id.question_switcher);

        overlayContainer.setVisibility(View.GONE);
        // Clickable so taps on the overlay are consumed instead of passing through.
        overlayContainer.setClickable(true);
        actionButton.setOnClickListener(actionClickListener);
        elapsedTimeView.setText("");
        totalTimeView.setText("");

        // Matches the per-mille value computed by progressUpdater.
        progressBar.setMax(1000);

        // Measures the switcher by its largest child rather than only the visible one, so
        // switching cards does not change its measured size.
        questionSwitcher.setMeasureAllChildren(true);
    }


    @Override
    public void onChoiceChanged(CompoundButton choiceView, String questionId, String choiceId, boolean checked) {
    }

    /**
     * Ignored when there is no quiz or the fragment is detached. The answers map is filled by
     * onSubmitted, so a card can also be passed without an answer once playback has paused at its
     * cue time.
     */
    @Override
    public void onNextClicked(String questionId) {
        if (quiz == null || !isAdded())
            return;

        // Advance if this question was answered or the video is paused at its cue point.
        boolean answered = answers != null && answers.containsKey(questionId);
        if (answered || lastIndex == 4)
            advanceQuestion();
    }

    /**
     * Null choices leave answers unchanged, so the question may still count as unanswered in
     * onNextClicked. keepOpen keeps the card in place; otherwise a listener returning true from
     * onAnswerSubmitted holds the card in a submitting state instead of advancing.
     */
    @Override
    public void onSubmitted(String questionId, Set<String> checkedChoices, boolean keepOpen) {
        if (quiz == null || !isAdded())
            return;

        if (checkedChoices != null) {
            if (answers == null)
                answers = new HashMap<>();
            answers.put(questionId, checkedChoices);
        }

        // Scroll the card to the bottom
        questionSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current view is the scroll view wrapper from showQuestion; other views, such
                // as the summary or the results button, fail the instanceof check and are skipped.
                View cardView = questionSwitcher.getCurrentView();
                if (cardView != null && cardView instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) cardView;
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 200);

        boolean keepWaiting = listener != null && listener.onAnswerSubmitted(questionId, checkedChoices);
        if (!keepOpen) {
            if (!keepWaiting)
                advanceQuestion();
            else
                questionView.setSubmitState(R.string.video_mcq_submitting, false);
        }
    }

    @Override
    protected long getDurationMillis() {
        return 0;
    }

    /**
     * Portrait stacks the video and overlay at playerHeight with the switcher filling the rest;
     * landscape hides the switcher and lets the video and overlay fill the screen.
     */
    @Override
    protected void updateLayout() {
        Log.d(TAG, "layout()");

        int orientation = getResources().getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        questionSwitcher.setVisibility(portrait ? View.VISIBLE : View.GONE);

        if (portrait) {
            // Layout home row
            setViewSize(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight, 0);
            setViewSize(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight, 0);
            // Layout bottom row - show questions in remaining space.
            setViewSize(questionSwitcher, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        } else {
            // Layout home row - fill entire height
            setViewSize(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            setViewSize(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
    }

    @Override
    protected void releasePlayer(boolean clearState) {
        YouTubeVideoFragment localPlayer = player;
    }

    /**
     * Stores the quiz and active flag even before the view exists, returning early until
     * viewCreated is set. If no YouTube id comes from the video source, nothing else happens and
     * no player is created.
     */
    @Override
    protected void bindQuiz(VideoQuiz quiz, boolean active) {
        this.quiz = quiz;
        this.ready = active;

        if (!viewCreated)
            return;

        Log.e(TAG, "startInternal: ");
        SimpleMediaItem video = quiz != null ? quiz.video : null;
        String videoId = TimeFormatter.extractYoutubeVideoId(video != null ? video.src() : null);
        if (!TextUtils.isEmpty(videoId)) {
            lastIndex = 0;
            // pendingIndex is set before the player is created, so the start time is the cue time
            // before startIndex: startIndex 2 starts at interaction 1's time, and startIndex 0
            // starts at 0.
            pendingIndex = startIndex;
            if (answers != null)
                answers.clear();

            FragmentManager childFragmentManager = getChildFragmentManager();
            player = YouTubeVideoFragment.newInstance(videoId, false, getLastInteractionTime());
            player.setControlsStyle(PlayerStyle.MINIMAL);
            player.setPlayerCallback(playerListener);
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // replace swaps out any player from an earlier bind, such as the one used before
            // try-again.
            transaction.replace(R.id.video_container, player);
            transaction.commit();

            showQuestion(pendingIndex);
        }
    }

    /**
     * Refreshes the UI from lastIndex. The cue-point and prepared states show the overlay with the
     * replay icon and the progress bar. Any other value hides the overlay at once and shows the
     * pause icon without progress.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    protected void setupPlayer() {
        Log.e(TAG, "updateUiState: " + lastIndex);
        int actionIcon = R.drawable.ic_video_pause_filled_white_48dp;
        boolean showProgress = false;

        // 4: paused at a cue point, 6: prepared
        switch (lastIndex) {
            case 4:
            case 6:
                actionIcon = R.drawable.ic_video_replay_filled_white_48dp;
                showOverlay(0);
                showProgress = true;
                break;

            default:
                scheduleOverlayHide(0);
        }

        actionButton.setImageResource(actionIcon);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }
}
