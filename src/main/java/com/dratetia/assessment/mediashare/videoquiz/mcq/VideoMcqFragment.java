/*
 * Runs a video quiz in which the video plays up to each multiple-choice question's timecode, then
 * pauses and shows that question below the video. Playback events reach playbackCallback, which
 * maps player states onto the shared state field. updateActionButton and actionClickListener read
 * that field to pick the overlay icon and to decide what a tap does. progressUpdater polls the
 * position every 250 ms and calls showQuestion when playback reaches currentInteraction. Submitted
 * answers go into answers, advanceQuestion moves questionIndex on and seeks to the next segment,
 * and after the last question finishOrSummarize may show a summary whose done action reloads the
 * quiz from the start.
 */
package com.dratetia.assessment.mediashare.videoquiz.mcq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.google.android.exoplayer2.util.Util;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.QuizPlayerListener;
import com.dratetia.assessment.mediashare.videoquiz.QuizView;
import com.dratetia.assessment.mediashare.videoquiz.data.Interaction;
import com.dratetia.assessment.mediashare.videoquiz.data.TimedInteraction;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;
import com.dratetia.assessment.mediashare.videoquiz.source.ExtractorSource;
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper;
import com.dratetia.assessment.mediashare.videoquiz.widget.McqSummaryView;
import com.dratetia.assessment.mediashare.videoquiz.widget.PlaybackAdapter;
import com.dratetia.assessment.mediashare.videoquiz.widget.QuestionView;
import com.dratetia.assessment.mediashare.videoquiz.widget.VideoPlayerView;
import com.dratetia.assessment.mediashare.videoquiz.widget.VideoQuizFragment;
import com.dratetia.assessment.utils.FileUtils;
import com.dratetia.assessment.utils.UiUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VideoMcqFragment extends VideoQuizFragment implements QuestionView.SubmissionListener {

    private static final String LOG_TAG = VideoMcqFragment.class.getSimpleName();
    /**
     * A single static instance shared by every fragment; onViewCreated installs it as the
     * process-wide default CookieHandler, so java.net HTTP connections keep cookies between
     * requests.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ALL stores cookies from any host, not only from the host of the original request.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }

    protected FrameLayout rootLayout;
    protected VideoPlayerView videoPlayer;
    protected FrameLayout overlayContainer;
    protected ImageView actionButton;
    protected TextView elapsedTimeView;
    protected TextView totalTimeView;
    protected ProgressBar progressBar;
    /**
     * A ViewSwitcher accepts at most two children, so every view goes in through showView, which
     * drops the older child first.
     */
    protected ViewSwitcher questionSwitcher;
    protected QuestionView currentQuestionView;
    /**
     * The interaction progressUpdater waits for; it is null when the index is out of range or no
     * question is left, and then nothing triggers showQuestion.
     */
    protected TimedInteraction currentInteraction;

    /**
     * Recorded when the player reports state 4 and reset to 0 by stopPlayback; duration checks use
     * the larger of this and the player's current duration.
     */
    protected long knownDuration = 0;
    /**
     * Written only by getResumePosition and read by advanceQuestion right after that call, so the
     * call must come first.
     */
    private boolean restartSegment;

    /**
     * Scheduled by showOverlay and hideOverlayAfter, each of which removes a pending copy first,
     * so at most one hide is queued.
     */
    private Runnable hideOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            // only hide while playing
            if (state == 1) {
                overlayContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Queued by requestOrientationDelayed; it passes delay 0, so running it does not queue itself
     * again.
     */
    private Runnable restoreOrientationRunnable = new Runnable() {
        @Override
        public void run() {
            requestOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };

    /**
     * Every tap first reports the current state to quizView.markAnswer, then acts according to
     * state.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("SwitchIntDef")
        public void onClick(View v) {
            if (videoPlayer == null) {
                return;
            }

            if (quizView != null && currentInteraction != null && currentInteraction.interaction != null) {
                quizView.markAnswer(currentInteraction.interaction.key, state);
            }

            // States 1 and 2 pause or resume in place, while 4 and 6 seek to getResumePosition
            // first; taps in states 3, 7 or 9 only mark the answer and reset the orientation.
            switch (state) {
                case 0:
                    hideOverlayAfter(0);
                    videoPlayer.play();
                    break;
                case 1:
                    showOverlay(0);
                    videoPlayer.pause();
                    break;
                case 2:
                    hideOverlayAfter(1200);
                    videoPlayer.play();
                    break;
                // Replay of the current segment. With questionIndex 1 and timecodes 5000 and
                // 20000, this seeks to 5000 and plays until progressUpdater reaches the question
                // again at 20 s.
                case 4:
                    hideOverlayAfter(0);
                    videoPlayer.seekTo(getResumePosition());
                    videoPlayer.play();
                    break;
                case 5:
                    hideOverlayAfter(0);
                    videoPlayer.play();
                    break;
                case 6:
                    videoPlayer.seekTo(getResumePosition());
                    hideOverlayAfter(0);
                    videoPlayer.play();
                    break;
            }

            // Each tap releases any forced portrait orientation back to the sensor.
            requestOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
    };

    /**
     * Reschedules itself only while the player reports state 4, so the loop ends when playback
     * leaves that state; onStateChanged posts it again on the next entry to 4.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            boolean ready = (videoPlayer != null && videoPlayer.getPlayerState() == 4);
            if (ready) {
                long dur = videoPlayer.getDuration();
                long pos = videoPlayer.getCurrentPosition();

                String defaultedTime = getString(R.string.video_default_time);
                elapsedTimeView.setText(MediaHelper.formatDuration(getContext(), pos, defaultedTime));
                totalTimeView.setText(MediaHelper.formatDuration(getContext(), dur, defaultedTime));

                // The bar's max is set to 1000 in onViewCreated, so this is per-mille progress;
                // pos 30000 of dur 120000 gives 250, and an unknown or zero duration gives 0.
                int progress = dur > 0 ? (int) ((1000 * pos) / dur) : 0;
                progressBar.setProgress(progress);

                TimedInteraction timedInteraction = currentInteraction;
                if (timedInteraction != null && timedInteraction.interaction != null) {
                    // Both values are rounded up to whole seconds. A timecode of 12300 gives 13,
                    // and pos 12001 also gives 13, so the question shows up to almost a second
                    // before its exact timecode.
                    int questionSec = (int) Math.ceil(timedInteraction.timecode / 1000f);
                    int playbackSec = (int) Math.ceil(pos / 1000f);

                    if (playbackSec >= questionSec) {
                        showQuestion();
                    }
                }

                rootLayout.postDelayed(this, 250);
            }
        }
    };

    /**
     * Player states map to local states as follows: 1 and 2 become 7, 3 stays 3, 4 becomes 1, 5
     * becomes 2 and 7 becomes 5. Any other player state leaves state unchanged.
     */
    private QuizPlayerListener playbackCallback = new PlaybackAdapter() {
        @Override
        public void onStateChanged(int playbackState) {
            if (!isAdded()) {
                return;
            }

            Context ctx = getContext();
            // The screen is kept on in every branch except player states 5 and 7.
            boolean keepScreenOn = false;

            switch (playbackState) {
                case 1:
                case 2:
                    state = 7;
                    keepScreenOn = true;
                    break;
                case 3:
                    state = 3;
                    keepScreenOn = true;
                    break;
                case 4:
                    // The duration is captured here so later duration checks still have a value
                    // when getDuration reports less.
                    knownDuration = videoPlayer.getDuration();

                    requestOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);

                    state = 1;

                    if (ctx != null && UiUtils.isAccessibilityEnabled(ctx) && getView() != null) {
                        getView().announceForAccessibility(ctx.getString(R.string.accessibility_vq_video_playing));
                    }

                    // Restarts the 250 ms polling loop, which stops on its own once the player
                    // leaves state 4.
                    rootLayout.post(progressUpdater);
                    keepScreenOn = true;
                    break;
                case 5:
                    state = 2;
                    break;
                case 7:
                    state = 5;
                    break;
                default:
                    keepScreenOn = true;
                    break;
            }

            rootLayout.setKeepScreenOn(keepScreenOn);
            updateActionButton();
        }

        @Override
        public void onError(final Throwable error) {
            Log.e(LOG_TAG, "onPlaybackError");
            if (!isAdded()) {
                return;
            }

            // No case in updateActionButton handles 9, so the button keeps the pause icon and the
            // progress bar stays visible.
            state = 9;
            updateActionButton();
            if (quizView != null) {
                quizView.showError(error);
            }
        }

        @Override
        public void onQuizEnded() {
            Log.d(LOG_TAG, "onPlayerRootClicked");
            // A visible overlay forwards the event as a tap on the action button; otherwise,
            // during state 1, the overlay appears and hides itself after 1200 ms.
            if (overlayContainer.getVisibility() == View.VISIBLE) {
                actionButton.performClick();
            } else if (state == 1) {
                showOverlay(1200);
            }
        }

        @Override
        public void onFinished() {
            if (!isAdded()) {
                return;
            }

            state = 6;

            // A closing button is added only when the switcher is empty, as after advanceQuestion
            // cleared it while the media ran past the last question.
            if (questionSwitcher.getChildCount() == 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                TextView view = (TextView) inflater.inflate(R.layout.tdx_view_video_mcq_action_button, questionSwitcher, false);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    Resources res = getResources();
                    int pad = res.getDimensionPixelSize(R.dimen.media_share_video_card_padding);
                    ((ViewGroup.MarginLayoutParams) lp).setMargins(pad, pad, pad, pad);
                    view.setLayoutParams(lp);
                }

                final boolean finishedFlow;
                final VideoQuiz quiz = VideoMcqFragment.this.quiz;
                final int count = quiz != null ? quiz.getInteractionCount() : 0;
                final TimedInteraction interaction = count > 0 ? quiz.getInteraction(count - 1): null;
                final Interaction lastInteraction = interaction != null ? interaction.interaction : null;
                // When quiz.locale equals "Completed" (ignoring case), the button shows the
                // results label and closes the activity; otherwise it shows Continue and calls
                // finishOrSummarize.
                finishedFlow = quiz != null && "Completed".equalsIgnoreCase(quiz.locale);
                view.setText(finishedFlow ? R.string.video_mcq_see_results : R.string.Continue);
                view.setOnClickListener(v -> {
                    if (finishedFlow) {
                        Activity act = getActivity();
                        if (act != null) {
                            act.finish();
                        }
                    } else {
                        finishOrSummarize();
                    }
                });
                showView(view);
            }
            // Forces portrait now; restoreOrientationRunnable switches back to sensor after 5 s.
            requestOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);

            updateActionButton();
        }
    };

    /**
     * Creates and returns a QuestionView instance from a TimedInteraction.
     *
     * @param interaction A TimedInteraction
     * @return A QuestionView
     */
    private QuestionView createQuestionView(int index, TimedInteraction interaction) {
        // The submit label depends on whether any video is left after the question: the last
        // question gets the results label only when a known duration does not run past its
        // timecode.
        Context ctx = getContext();
        QuestionView qv = new QuestionView(ctx);
        qv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Takes the larger value, so a duration stored earlier still counts when the player
        // reports a smaller one.
        long duration = Math.max(knownDuration, videoPlayer.getDuration());
        int quizCount = quiz.getInteractionCount();
        boolean lastQuestion = (index == quizCount - 1);
        // With a duration of 60000, a last question at 60000 gives remainingQuiz false and
        // finishedFlow true, so the results label is used; a duration of 0 makes both false,
        // giving Continue.
        boolean remainingQuiz = lastQuestion && (duration > 0) && (duration > interaction.timecode);
        boolean finishedFlow = lastQuestion && !remainingQuiz && (duration > 0);
        int submitRes = finishedFlow ? R.string.video_mcq_see_results : R.string.Continue;
        qv.bindQuestion(interaction.interaction.key, interaction.interaction, null, submitRes);
        return qv;
    }

    /**
     * Walks back from index - 1 and returns the first earlier timecode strictly below tc, or 0 if
     * none. For timecodes 5000, 20000, 20000, index 1 and tc 20000 give 5000; a missing
     * interaction counts as 0.
     */
    private int findSeekTarget(int index, int tc) {
        for (int i = index - 1; i >= 0; i--) {
            TimedInteraction prev = quiz.getInteraction(i);
            int checkTc = prev != null ? prev.timecode : 0;
            if (checkTc < tc) {
                return checkTc;
            }
        }
        return 0;
    }

    /**
     * Returns the timecode at which the segment for questionIndex starts, which is the previous
     * question's timecode, or 0 for the first question.
     */
    private int getResumePosition() {
        int pos = 0;
        restartSegment = false;
        if (questionIndex > 0) {
            // The min keeps prevIndex at count - 1 once questionIndex has moved past the last
            // question; the next lookup is still made, and a null result counts as timecode 0.
            int prevIndex = Math.min(quiz.getInteractionCount(), questionIndex) - 1;
            TimedInteraction current = quiz.getInteraction(prevIndex);
            int currentPosition = current != null ? current.timecode : 0;

            TimedInteraction next = quiz.getInteraction(questionIndex);
            int nextPosition = next != null ? next.timecode : 0;

            // For timecodes 5000, 20000, 20000 and questionIndex 2, both timecodes are 20000, so
            // the resume position becomes 5000 and restartSegment is set; for questionIndex 1 the
            // result is simply 5000.
            if (currentPosition == nextPosition) {
                // same position - replay prev segment from start
                restartSegment = true;
                pos = findSeekTarget(prevIndex, nextPosition);
            } else {
                pos = currentPosition;
            }
        }
        return pos;
    }

    /**
     * A null player counts as state 0, so it reads as inactive.
     */
    private boolean isPlaybackActive() {
        int state = videoPlayer != null ? videoPlayer.getPlayerState() : 0;
        return state != 0 && state != 6 && state != 7;
    }

    /**
     * Pauses, forces portrait for 5 s, and sets state 4 so that updateActionButton shows the
     * replay icon with the overlay.
     */
    private void showQuestion() {
        videoPlayer.pause();
        requestOrientationDelayed(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);

        if (currentQuestionView != null) {
            currentQuestionView.setReveal(true);
        }

        state = 4;
        updateActionButton();

        // In review flow (quiz.locale equals "Completed") the question is shown without
        // quizView.showMessage.
        String locale = quiz != null ? quiz.locale : null;
        boolean reviewFlow = locale != null && "Completed".equalsIgnoreCase(locale);

        if (quizView != null && currentInteraction != null && currentInteraction.interaction != null && !reviewFlow) {
            quizView.showMessage(currentInteraction.interaction.key);
        }
    }

    /**
     * A timeout of 0 leaves the overlay visible until something hides it; removing the pending
     * hide first stops an earlier timer from hiding the newly shown overlay.
     */
    private void showOverlay(int timeout) {
        overlayContainer.setVisibility(View.VISIBLE);
        rootLayout.removeCallbacks(hideOverlayRunnable);
        if (timeout > 0) {
            rootLayout.postDelayed(hideOverlayRunnable, timeout);
        }
    }

    /**
     * A delay of 0 or less hides the overlay at once; a positive delay replaces any pending hide.
     */
    private void hideOverlayAfter(int delay) {
        if (delay <= 0) {
            overlayContainer.setVisibility(View.GONE);
        } else {
            rootLayout.removeCallbacks(hideOverlayRunnable);
            rootLayout.postDelayed(hideOverlayRunnable, delay);
        }
    }

    private void showInteraction(int index) {
        // An out-of-range index clears currentInteraction before returning, so progressUpdater
        // stops triggering questions.
        TimedInteraction interaction = quiz != null && index >= 0 && index < quiz.getInteractionCount()
                ? quiz.getInteraction(index)
                : null;
        currentInteraction = interaction;
        if (interaction == null) {
            return;
        }

        Context context = getContext();
        // Index 0 keeps whatever animations the switcher already has; from the second question
        // onward, views slide in from the right.
        if (index > 0) {
            questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_right));
            questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_left));
        }

        currentQuestionView = createQuestionView(index, currentInteraction);
        currentQuestionView.setSubmissionListener(this);

        // Wraps the question in a padded scroll view. onSubmitClicked looks for this ScrollView
        // type when it scrolls to the bottom.
        ScrollView scrollView = new ScrollView(context);
        // The ScrollView fills the switcher while the question view inside it wraps its content,
        // so a long question scrolls.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

        Resources res = context.getResources();
        int pad = res.getDimensionPixelSize(R.dimen.media_share_video_card_padding);

        scrollView.setLayoutParams(lp);
        scrollView.setPadding(pad, pad, pad, pad);
        scrollView.setClipToPadding(false);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        scrollView.addView(currentQuestionView);

        showView(scrollView);

        if (quizView != null) {
            // The title counts from questionIndex, not from index; for questionIndex 0 of 3
            // questions it is formatted with 1 and 3.
            String title = getString(R.string.video_mcq_title, questionIndex + 1, quiz.getInteractionCount());
            quizView.setTitle(title);
            quizView.showHint(questionIndex, currentInteraction.interaction.key);
        }
    }

    /**
     * Shows a summary of the stored answers. Its done callback rewinds the video, sets startIndex
     * to 0, and reloads the same quiz with autoplay, which resets questionIndex and clears
     * answers.
     */
    private void showSummary() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        McqSummaryView summary = new McqSummaryView(getContext());
        summary.setLayoutParams(lp);
        summary.setQuiz(quiz, answers);
        summary.setCallback(new McqSummaryView.SummaryCallback() {
            @Override
            public void onDone() {
                if (!isAdded()) {
                    return;
                }

                if (quizView != null) {
                    quizView.clearAnswers();
                }

                Context ctx = getContext();
                // The reversed slide direction sets the restarted first question apart from moving
                // forward.
                questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(ctx, R.anim.video_slide_in_left));
                questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(ctx, R.anim.video_slide_out_right));

                VideoPlayerView p = videoPlayer;
                if (p != null) {
                    p.seekTo(0);
                }

                startIndex = 0;
                loadQuiz(quiz, true);
                hideOverlayAfter(0);
            }
        });

        showView(summary);
        // Resets questionIndex right away, so a later getResumePosition gives 0 even before the
        // summary is dismissed.
        questionIndex = 0;
        if (quizView != null) {
            quizView.setTitle(getString(R.string.summary));
        }
    }

    private void finishOrSummarize() {
        // The summary appears only when quizView is null or checkAnswers returns false.
        boolean showingErrors = quizView != null && quizView.checkAnswers(answers);
        if (!showingErrors) {
            showSummary();
        }
    }

    /**
     * Keeps the switcher at two children or fewer; ViewSwitcher throws if a third is added.
     */
    private void showView(View view) {
        final int count = questionSwitcher.getChildCount();
        // count still holds the size before the removal, so with two children the new view is
        // added and shown with the switcher's animations.
        if (count >= 2) {
            questionSwitcher.removeViewAt(0);
        }

        // The first child is added at index 0 without showNext, so it shows directly.
        if (count > 0) {
            questionSwitcher.addView(view);
            questionSwitcher.showNext();
        } else {
            questionSwitcher.addView(view, 0);
        }
    }

    /**
     * Moves to the next question and then decides whether to seek and play, to show the question
     * straight away, or to end the quiz.
     */
    protected void advanceQuestion() {
        if (quiz == null) {
            return;
        }

        questionIndex++;

        // check for end of media
        long duration = Math.max(knownDuration, videoPlayer.getDuration());
        // Whole seconds of media left after the current position. A duration of 65500 at position
        // 64800 gives 0, so no media is left; 70000 at 60000 gives 10.
        long position = videoPlayer.getCurrentPosition();
        int diff = (duration > position) ? (int) ((duration - position) / 1000) : 0;
        boolean hasRemaining = diff >= 1;

        // Past the last question, with no media left, the review flow closes the activity and any
        // other flow summarizes; with media left, the question area is cleared and the video keeps
        // playing.
        if (questionIndex >= quiz.getInteractionCount()) {
            if (quizView != null) {
                quizView.setLoading(hasRemaining);
            }

            if (!hasRemaining) {
                final String locale = quiz != null ? quiz.locale : null;
                final boolean reviewFlow = locale != null && "Completed".equalsIgnoreCase(locale);
                if (reviewFlow) {
                    Activity act = getActivity();
                    if (act != null) {
                        act.finish();
                    }
                } else {
                    finishOrSummarize();
                }
            } else {
                // no question left to show while the media plays to its end
                questionSwitcher.removeAllViews();
                // Clearing currentInteraction stops progressUpdater from triggering a question
                // during the remaining playback.
                currentInteraction = null;
                currentQuestionView = null;
            }
        } else {
            showInteraction(questionIndex);
        }

        // Must run after questionIndex++ because it computes the start of the new segment and sets
        // restartSegment, which the branch below reads.
        int resumePos = getResumePosition();
        // When the media has ended or the fragment is detached, nothing is played; the next
        // question is shown only if one exists and the fragment is still attached.
        boolean endFlow = !hasRemaining && duration != 0;
        if (endFlow || !isAdded()) {
            if (questionIndex < quiz.getInteractionCount() && isAdded()) {
                showQuestion();
            }
        } else if (!restartSegment) {
            videoPlayer.seekTo(resumePos);
            videoPlayer.play();
            hideOverlayAfter(0);
        } else {
            // The next question shares the previous timecode, so it is shown immediately and
            // nothing is played.
            showQuestion();
        }
    }

    /**
     * Applies the orientation immediately; the delay only sets when restoreOrientationRunnable
     * switches back to sensor.
     */
    protected void requestOrientationDelayed(int orientation, int delay) {
        if (!isAdded()) {
            return;
        }
        Configuration config = getResources().getConfiguration();
        // Compares the requested ActivityInfo constant with the current Configuration orientation
        // value and requests a change only when they differ.
        if (config.orientation != orientation) {
            getActivity().setRequestedOrientation(orientation);
        }
        // Each positive delay queues another restore without removing an earlier one.
        if (delay > 0) {
            rootLayout.postDelayed(restoreOrientationRunnable, delay);
        }
    }

    @Override
    protected void layoutViews() {
        Log.d(LOG_TAG, "layout()");
        final int orientation = getResources().getConfiguration().orientation;
        final boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        // Questions are shown only in portrait; in landscape the video and overlay fill the whole
        // fragment.
        questionSwitcher.setVisibility(isPortrait ? View.VISIBLE : View.GONE);

        if (isPortrait) {
            // Player and overlay get videoHeight, and the switcher gets videoHeight as its last
            // argument while the other two get 0.
            layoutChild(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
            layoutChild(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
            layoutChild(questionSwitcher, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
        } else {
            layoutChild(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutChild(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
    }

    /**
     * Marks the submission as done and advances; synchronized so overlapping calls run one at a
     * time on this fragment.
     */
    @Override
    public synchronized void onAnswerSaved() {
        if (!isAdded() || quiz == null) {
            return;
        }
        if (currentQuestionView != null) {
            currentQuestionView.setSubmitButton(R.string.video_mcq_submission_completed, false);
        }
        advanceQuestion();
    }

    @Override
    public void onChoiceChecked(CompoundButton button, String value, String label, boolean checked) {
        // no-op
    }

    @Override
    protected void loadQuiz(VideoQuiz quizEntry, boolean autoPlay) {
        // Both values are stored before the viewReady check, so a call made before the view exists
        // still records them but loads nothing.
        this.quiz = quizEntry;
        this.autoPlay = autoPlay;
        if (!viewReady) {
            return;
        }

        if (quizEntry == null || quizEntry.video == null) {
            return;
        }

        mediaUrl = quizEntry.video.getUrl();
        absoluteMediaUrl = quizEntry.video.getAbsoluteUrl();
        // state 0 hides the progress bar and shows the play overlay until playback reports its
        // state.
        state = 0;
        questionIndex = startIndex;
        // The existing answers map is cleared in place rather than replaced.
        if (answers != null) {
            answers.clear();
        }

        int type;
        // A non-empty extension is prefixed with "." so inferContentType, which matches on file
        // name endings, still recognizes it when the URL has query text after the extension.
        String ext = FileUtils.getFileExtension(mediaUrl);
        if (TextUtils.isEmpty(ext)) {
            type = Util.inferContentType(mediaUrl);
        } else {
            type = Util.inferContentType("." + ext);
        }

        // HLS stream
        if (2 == type) {
            Content title = Content.from(quizEntry.video.title());
            Uri uri = MediaHelper.parseUri(mediaUrl);
            HlsSource hlsSource = new HlsSource(
                    quizEntry.video.id(),
                    title,
                    uri,
                    -9223372036854775807L,
                    0,
                    -9223372036854775807L,
                    0,
                    null);
            // The start position comes from getResumePosition: with startIndex 2 and timecodes
            // 5000, 20000, 40000, playback starts at 20000.
            videoPlayer.setHlsSource(hlsSource, MediaHelper.parseUriSafe(absoluteMediaUrl), autoPlay, getResumePosition());
            showInteraction(questionIndex);
        } else {
            com.dratetia.assessment.mediashare.videoquiz.data.Content title =
                    com.dratetia.assessment.mediashare.videoquiz.data.Content.ofText(quizEntry.video.title());
            Uri uri = MediaHelper.parseUriSafe(mediaUrl);
            // If the URL cannot be parsed, no source is set and no question is shown.
            if (uri != null) {
                ExtractorSource extractorSource = new ExtractorSource(quizEntry.video.id(), title, uri, null, -9223372036854775807L, 0, -9223372036854775807L);
                videoPlayer.setVideoSource(extractorSource, MediaHelper.parseUriSafe(absoluteMediaUrl), autoPlay, getResumePosition());
                showInteraction(questionIndex);
            }
        }
    }

    @Override
    protected void stopPlayback(boolean unloadMedia) {
        // knownDuration is cleared only when the player is in an active state.
        if (videoPlayer != null && isPlaybackActive()) {
            knownDuration = 0;
            videoPlayer.stop();
        }
    }

    /**
     * Sets the overlay icon, its accessibility label and the progress bar for state. States
     * without a case keep the pause icon, leave the overlay alone and keep the bar visible.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    protected void updateActionButton() {
        int res = R.drawable.ic_video_pause_filled_white_48dp;
        Context ctx = getContext();
        String label = getResources().getString(R.string.a11y_pause);
        boolean show = true;

        switch (state) {
            case 0:
                show = false;
                // fall through
            case 2:
            // State 0 arrives here with show false, so it gets the play icon and the overlay but
            // no progress bar.
            case 5:
                if (ctx != null && UiUtils.isAccessibilityEnabled(ctx) && getView() != null) {
                    getView().announceForAccessibility(ctx.getString(R.string.accessibility_vq_video_paused));
                }
                res = R.drawable.ic_video_play_filled_white_48dp;
                label = getResources().getString(R.string.a11y_play);
                showOverlay(0);
                break;
            case 6:
                if (ctx != null && UiUtils.isAccessibilityEnabled(ctx) && getView() != null) {
                    getView().announceForAccessibility(ctx.getString(R.string.accessibility_vq_video_complete));
                }
                // fall through
            case 4:
                // State 6 arrives here after its own announcement, so a finished video shows the
                // same replay icon as an open question.
                if (ctx != null && UiUtils.isAccessibilityEnabled(ctx) && getView() != null) {
                    getView().announceForAccessibility(ctx.getString(R.string.accessibility_vq_answer_the_question));
                }
                res = R.drawable.ic_video_replay_filled_white_48dp;
                label = getResources().getString(R.string.a11y_replay);
                showOverlay(0);
                break;
            // State 7 keeps the pause icon and hides the overlay at once.
            case 7:
                hideOverlayAfter(0);
                break;
        }

        actionButton.setImageResource(res);
        actionButton.setContentDescription(label);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the answer, scrolls the question to its bottom, and then either advances or waits,
     * depending on moveOnLogic and quizView.matchesChoices.
     */
    @Override
    public void onSubmitClicked(String key, Set<String> answer, boolean moveOnLogic) {
        if (quiz == null || !isAdded()) {
            return;
        }

        // The map is created on first use and reused afterward; a null answer leaves it unchanged.
        if (answer != null) {
            Map<String, Set<String>> map = answers != null ? answers : new HashMap<>();
            answers = map;
            map.put(key, answer);
        }

        // Posted with a 200 ms delay rather than run now, so the scroll happens after the view
        // changes this call makes.
        questionSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View current = questionSwitcher.getCurrentView();
                if (current != null && current instanceof ScrollView) {
                    ((ScrollView) current).fullScroll(View.FOCUS_DOWN);
                }
            }
        }, 200);

        // False whenever quizView is null, which makes the non-moveOnLogic path advance
        // immediately.
        boolean submitted = quizView != null && quizView.matchesChoices(key, answer);
        // When moveOnLogic is true, moving on is left to onNextClicked or onAnswerSaved.
        if (!moveOnLogic) {
            if (!submitted) {
                advanceQuestion();
            } else {
                // The button stays disabled with the submitting label until onAnswerSaved
                // advances.
                currentQuestionView.setSubmitButton(R.string.video_mcq_submitting, false);
            }
        }
    }

    @Override
    public void onNextClicked(String key) {
        if (quiz == null || !isAdded()) {
            return;
        }
        advanceQuestion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tdx_fragment_video_mcq, container, false);
    }

    @Override
    public void onDestroy() {
        // All three runnables are posted on rootLayout, so removing them there drops any pending
        // runs before the fragment is destroyed.
        if (rootLayout != null) {
            if (progressUpdater != null) {
                rootLayout.removeCallbacks(progressUpdater);
            }
            if (hideOverlayRunnable != null) {
                rootLayout.removeCallbacks(hideOverlayRunnable);
            }
            if (restoreOrientationRunnable != null) {
                rootLayout.removeCallbacks(restoreOrientationRunnable);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the player reports state 4, the state that playbackCallback maps to
        // local state 1.
        if (videoPlayer != null && videoPlayer.getPlayerState() == 4) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        rootLayout = (FrameLayout) root;
        videoPlayer = (VideoPlayerView) root.findViewById(R.id.video);
        overlayContainer = (FrameLayout) root.findViewById(R.id.overlay_container);
        actionButton = (ImageView) root.findViewById(R.id.action_button);
        elapsedTimeView = (TextView) root.findViewById(R.id.elapsed_time);
        totalTimeView = (TextView) root.findViewById(R.id.total_time);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        questionSwitcher = (ViewSwitcher) root.findViewById(R.id.question_switcher);

        // Built-in controls and captions are turned off; the overlay's action button and progress
        // views drive playback instead.
        videoPlayer.setEnableMediaControls(false);
        videoPlayer.setEnableCaptions(false);
        videoPlayer.setCallback(playbackCallback);

        overlayContainer.setVisibility(View.GONE);
        actionButton.setOnClickListener(actionClickListener);
        elapsedTimeView.setText("");
        totalTimeView.setText("");
        // Matches the per-mille values that progressUpdater computes.
        progressBar.setMax(1000);

        // The switcher is sized by all its children, including ones not showing, so swapping
        // questions does not resize it.
        questionSwitcher.setMeasureAllChildren(true);

        // Sets the default handler only when it is not already this manager, leaving an existing
        // installation untouched.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
    }
}
