/*
 * Plays a YouTube video and stops it at each question's cue time so the viewer can answer a
 * multiple choice question. A child YouTubeVideoFragment plays the video while progressUpdater
 * polls the position and calls handleCuePoint when the current question's cue is reached; the
 * question pages live in a two-child ViewSwitcher under the video. The shared int state is set by
 * the player callbacks and by cue handling, and it decides the action button icon, whether the
 * overlay shows, and what a tap on the button does. Submitting an answer caches it;
 * advanceQuestion then moves questionIndex on and uses getNextCueTime to resume playback, stop
 * again at once, or end with an activity finish or a summary. loadQuiz must run once the view is
 * ready, because the cue and advance methods read quiz and videoFragment.
 */
package com.dratetia.assessment.mediashare.videoquiz.mcq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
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

import com.google.android.youtube.player.YouTubePlayer;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.QuizPlayerListener;
import com.dratetia.assessment.mediashare.videoquiz.data.Interaction;
import com.dratetia.assessment.mediashare.videoquiz.data.TimedInteraction;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper;
import com.dratetia.assessment.mediashare.videoquiz.widget.McqSummaryView;
import com.dratetia.assessment.mediashare.videoquiz.widget.PlaybackAdapter;
import com.dratetia.assessment.mediashare.videoquiz.widget.QuestionView;
import com.dratetia.assessment.mediashare.videoquiz.widget.VideoQuizFragment;
import com.dratetia.assessment.mediashare.videoquiz.widget.YouTubeVideoFragment;
import com.dratetia.assessment.utils.UiUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * Plays a YouTube video with timed multiple choice questions.
 */
public class YouTubeVideoMcqFragment extends VideoQuizFragment
    implements QuestionView.SubmissionListener {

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
   * Question whose cue time the poller checks; it is set to null after the last question so
   * playback can run on without further cue stops.
   */
  protected TimedInteraction currentInteraction;
  protected QuestionView questionView;
  /**
   * Created in loadQuiz; until then the action listener and advanceQuestion return early.
   */
  protected YouTubeVideoFragment videoFragment;

  /**
   * Set by getNextCueTime when the next question has the same cue time as the one just answered;
   * advanceQuestion reads it to stop at the next question right away instead of seeking and
   * playing.
   */
  private boolean pendingAdvance;

  /**
   * Hides the overlay only while state is 1, so a delayed hide that fires after a cue stop or the
   * end of the video leaves the question overlay in place.
   */
  private Runnable hideOverlayRunnable =
      new Runnable() {
        @Override
        public void run() {
          if (state == 1) {
            overlayContainer.setVisibility(View.GONE);
          }
        }
      };

  /**
   * Posted by requestOrientation with a delay; it unlocks rotation again by passing a zero delay,
   * so it never reschedules itself.
   */
  private Runnable resetOrientationRunnable =
      new Runnable() {
        @Override
        public void run() {
          requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
      };

  /**
   * Reports the current state to quizView.markAnswer for the shown question before acting, then
   * plays, pauses or resumes depending on that same state value.
   */
  private View.OnClickListener actionClickListener =
      new View.OnClickListener() {
        @SuppressLint("SwitchIntDef")
        @Override
        public void onClick(View view) {
          if (videoFragment == null) {
            return;
          } else if (quizView != null && currentInteraction != null && currentInteraction.interaction != null) {
            quizView.markAnswer(currentInteraction.interaction.key, state);
          }

          Log.e(TAG, "onClick: "+state );

          switch (state) {
            case 0:
              videoFragment.play();
              break;
            case 1:
              videoFragment.pause();
              break;
            case 2:
              videoFragment.play();
              break;
            // After a cue stop (4) or the end of the video (6), playback resumes from
            // getNextCueTime, which also clears pendingAdvance.
            case 4:
              videoFragment.seekTo(getNextCueTime());
              videoFragment.play();
              break;
            case 5:
              videoFragment.play();
              break;
            case 6:
              videoFragment.seekTo(getNextCueTime());
              videoFragment.play();
              break;
          }

          // Every tap hides the overlay at once and unlocks orientation without a delayed reset.
          hideOverlayAfter(0);
          requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
        }
      };

  /**
   * Runs every 250 ms only while the player reports playing; once playback stops it does not
   * repost itself, and onStateChanged restarts it when playback begins again.
   */
  private Runnable progressUpdater =
      new Runnable() {
        @Override
        public void run() {
          boolean playing = videoFragment != null && videoFragment.isPlaying();

          if (playing) {
            long total = videoFragment.getDuration();
            long fill = videoFragment.getCurrentPosition();
            String defaultValue = getString(R.string.video_default_time);
            elapsedTimeView.setText(MediaHelper.formatDuration(getContext(), fill, defaultValue));
            totalTimeView.setText(MediaHelper.formatDuration(getContext(), total, defaultValue));
            int value = 0;
            if (total > 0) {
              // Progress is per mille to match setMax(1000), e.g. fill 30000 of total 120000 gives
              // 250; a zero total leaves the bar at 0.
              value = (int) (1000 * fill / total);
            }
            progressBar.setProgress(value);

            // Stop at the cue point once playback reaches it.
            if (currentInteraction != null && currentInteraction.interaction != null) {
              // Both times are rounded up to whole seconds, so for a cue at 12500 ms any position
              // from 12001 ms on gives 13 >= 13 and triggers the stop.
              int cueSeconds = (int) Math.ceil(currentInteraction.timecode / (float) 1000.0);
              int elapsedSeconds = (int) Math.ceil(fill / (float) 1000.0);
              if (elapsedSeconds >= cueSeconds) {
                handleCuePoint();
              }
            }

            // Posting to rootLayout lets onDestroy remove the pending update.
            rootLayout.postDelayed(this, 250);
          }
        }
      };

  /**
   * Maps the player's state numbers onto this fragment's state and keeps the screen on in every
   * case except a user pause (5) or a 7 report that does not follow a cue stop.
   */
  private QuizPlayerListener playbackListener =
      new PlaybackAdapter() {

        @Override
        public void onError(Throwable err) {
          Log.e(TAG, "onPlaybackError");
          if (!isAdded()) {
            return;
          }

          // State 9 is not a case in updateActionButton, so the button shows the pause icon and
          // the overlay is hidden while quizView shows the error.
          state = 9;
          updateActionButton();

          if (quizView != null) {
            quizView.showError(err);
          }
        }

        @Override
        public void onStateChanged(int newState) {
          if (!isAdded()) {
            return;
          }
          Context context = getContext();
          boolean keepScreenOn = false;
          // Player states 1 and 2 become 7 and 3 stays 3; any unlisted value leaves state
          // unchanged but keeps the screen on.
          switch (newState) {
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
              if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_playing));
              }
              requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR, 0);
              state = 1;
              // Starting the poller here is what resumes cue checking after every play, seek or
              // resume.
              rootLayout.post(progressUpdater);
              keepScreenOn = true;
              break;
            case 5:
              if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
                getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_paused));
              }

              // A pause that follows a cue stop (state 4) keeps state at 4, so the
              // question overlay stays. Only a user pause becomes state 2.
              if (state != 4) {
                state = 2;
              } else {
                keepScreenOn = true;
              }
              break;
            // Like a pause, a 7 report after a cue stop keeps state 4 so the question overlay
            // stays up; otherwise state becomes 5.
            case 7:
              if (state != 4) {
                state = 5;
              } else {
                keepScreenOn = true;
              }
              break;
            default:
              keepScreenOn = true;
          }
          rootLayout.setKeepScreenOn(keepScreenOn);
          updateActionButton();
        }

        @Override
        public void onFinished() {
          if (!isAdded()) {
            return;
          }
          state = 6;
          // The done button is added only when the switcher is empty, so a video that ends while
          // questions are still shown keeps those pages.
          if (questionSwitcher.getChildCount() == 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TextView doneView =
                (TextView)
                    inflater.inflate(
                        R.layout.tdx_view_video_mcq_action_button, questionSwitcher, false);
            ViewGroup.LayoutParams viewParams = doneView.getLayoutParams();
            if (viewParams instanceof ViewGroup.MarginLayoutParams) {
              int padding =
                  getResources()
                      .getDimensionPixelSize(R.dimen.media_share_video_card_padding);
              ((ViewGroup.MarginLayoutParams) viewParams).setMargins(padding, padding, padding, padding);
              doneView.setLayoutParams(viewParams);
            }
            int interactionCount = quiz != null ? quiz.getInteractionCount() : 0;
            TimedInteraction timedInteraction =
                interactionCount > 0 ? quiz.getInteraction(interactionCount - 1) : null;
            Interaction lastInteraction =
                timedInteraction != null ? timedInteraction.interaction : null;

            // The button text and action depend on quiz.locale equalling "Completed" ignoring
            // case: then it closes the activity, otherwise continueAfterQuestion decides between
            // score and summary.
            final boolean finished =
                quiz != null && "Completed".equalsIgnoreCase(quiz.locale);
            doneView.setText(finished ? R.string.video_mcq_see_results : R.string.Continue);

            doneView.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (finished) {
                      Activity activity = getActivity();
                      if (activity != null) {
                        activity.finish();
                      }
                    } else {
                      continueAfterQuestion();
                    }
                  }
                });

            addQuestionView(doneView);
          }

          // Forces portrait for the end card and schedules a return to sensor rotation 5 seconds
          // later.
          requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);
          updateActionButton();
        }

        @Override
        public void onQuizEnded() {}
      };

  public YouTubeVideoMcqFragment() {}

  @Override
  protected void layoutViews() {
    Log.d(TAG, "layout()");
    boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

    questionSwitcher.setVisibility(isPortrait ? View.VISIBLE : View.GONE);

    if (isPortrait) {
      layoutChild(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
      layoutChild(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight, 0);
      layoutChild(questionSwitcher, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, videoHeight);
    } else {
      layoutChild(videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
      layoutChild(overlayContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }
  }

  @Override
  protected void stopPlayback(boolean replaying) {}

  @Override
  protected void loadQuiz(VideoQuiz content, boolean autoPlay) {
    // Quiz and autoPlay are stored even when the view isn't ready yet; nothing else happens until
    // viewReady is true, and a quiz without a video URL or a parsable YouTube id is never played.
    this.quiz = content;
    this.autoPlay = autoPlay;

    if (!viewReady) {
      return;
    }
    Log.e(TAG, "startInternal: ");

    String url = content != null && content.video != null ? content.video.getUrl() : null;
    if (url == null) {
      return;
    }

    String videoId = MediaHelper.getYoutubeVideoId(url);
    if (TextUtils.isEmpty(videoId)) {
      return;
    }

    // The quiz is reset to startIndex with cleared answers before the player is built, because the
    // player's first cue time comes from questionIndex.
    state = 0;
    questionIndex = startIndex;

    if (answers != null) {
      answers.clear();
    }

    FragmentManager fm = getChildFragmentManager();
    // The initial cue time passed to the player is 0 when questionIndex is 0.
    videoFragment = YouTubeVideoFragment.newInstance(videoId, false, getNextCueTime());
    videoFragment.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
    videoFragment.setPlaybackListener(playbackListener);

    FragmentTransaction ft = fm.beginTransaction();
    // replace drops any earlier player fragment in the container, so a reload from the summary
    // does not stack players.
    ft.replace(R.id.video_container, videoFragment);
    ft.commit();

    // Shows the first page immediately; the player then plays up to its cue and the poller reveals
    // it.
    showQuestion(questionIndex);
  }

  @Override
  @SuppressLint("SwitchIntDef")
  protected void updateActionButton() {
    Log.e(TAG, "updateUiState: "+state );
    int resId = R.drawable.ic_video_pause_filled_white_48dp;
    Context context = getContext();
    boolean showProgress = false;
    switch (state) {
      case 6:
        if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
          getView().announceForAccessibility(context.getString(R.string.accessibility_vq_video_complete));
        }
        // fall through
      case 4:

        if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
          getView().announceForAccessibility(context.getString(R.string.accessibility_vq_answer_the_question));
        }

        resId = R.drawable.ic_video_replay_filled_white_48dp;
        showOverlayAfter(0);
        showProgress = true;
        break;

      default:
        hideOverlayAfter(0);
        break;
    }

    actionButton.setImageResource(resId);
    // With accessibility enabled the button is made non-clickable and loses its description.
    if (context != null && UiUtils.isAccessibilityEnabled(context)) {
      actionButton.setClickable(false);
      actionButton.setContentDescription(null);
      actionButton.isImportantForAccessibility();
    }

    progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
  }

  @Override
  public synchronized void onAnswerSaved() {
    if (!isAdded() || quiz == null) {
      return;
    }

    if (questionView != null) {
      questionView.setSubmitButton(R.string.video_mcq_submission_completed, false);
    }
    advanceQuestion();
  }

  @Override
  public void onNextClicked(String submissionId) {
    if (quiz == null || !isAdded()) {
      return;
    }

    advanceQuestion();
  }

  @Override
  public void onChoiceChecked(
      CompoundButton button, String groupId, String optionId, boolean checked) {}

  @Override
  public void onSubmitClicked(String id, Set<String> answer, boolean inline) {
    if (quiz == null || !isAdded()) {
      return;
    }

    // cache the answer
    if (answer != null) {
      if (answers == null) {
        answers = new HashMap<>();
      }
      answers.put(id, answer);
    }

    // Scrolls the current page to its bottom 200 ms later, giving the submitted page time to
    // update its layout first.
    questionSwitcher.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            View view = questionSwitcher.getCurrentView();
            if (view != null && view instanceof ScrollView) {
              ((ScrollView) view).fullScroll(View.FOCUS_DOWN);
            }
          }
        },
        200);

    // A wrong non-inline answer advances right away, while a correct one only relabels the button
    // and leaves advancing to onAnswerSaved; inline submissions never advance here.
    boolean passed = quizView != null && quizView.matchesChoices(id, answer);
    if (!inline) {
      if (!passed) {
        advanceQuestion();
      } else {
        questionView.setSubmitButton(R.string.video_mcq_submitting, false);
      }
    }
  }

  /**
   * Moves to the next question and decides how playback continues. The order matters:
   * questionIndex is incremented, the next page is shown, then getNextCueTime sets pendingAdvance,
   * which the final branch reads.
   */
  protected void advanceQuestion() {
    if (quiz == null || videoFragment == null) {
      return;
    }

    // questionIndex is incremented before getNextCueTime runs, so the cue is computed from the
    // question just answered.
    questionIndex++;

    long duration = videoFragment.getDuration();
    long fill = videoFragment.getCurrentPosition();
    boolean remaining = duration > fill;
    // Whole seconds left, rounded down: duration 125000 and position 120500 give 4, while 800 ms
    // left gives 0, so the flag below is false.
    int timeLeft = remaining ? (int) ((duration - fill) / 1000) : 0;

    boolean pastLastQuestion = timeLeft >= 1;
    // Past the last question, the flag decides the ending. With video left, the pages are cleared
    // and currentInteraction is nulled so the rest plays without cue stops. With none left, the
    // activity finishes for a "Completed" quiz, otherwise the score or summary is shown.
    if (questionIndex >= quiz.getInteractionCount()) {
      if (quizView != null) {
        quizView.setLoading(pastLastQuestion);
      }
      if (pastLastQuestion) {
        questionSwitcher.removeAllViews();
        currentInteraction = null;
        questionView = null;
      } else {
        boolean finished = quiz != null && "Completed".equalsIgnoreCase(quiz.locale);
        if (finished) {
          Activity activity = getActivity();
          if (activity != null) {
            activity.finish();
          }
        } else {
          continueAfterQuestion();
        }
      }
    } else {
      showQuestion(questionIndex);
    }

    int cueTime = getNextCueTime();

    // With video left, or an unknown zero duration, a shared cue time (pendingAdvance) stops at
    // once on the newly shown question; otherwise the player seeks to the answered question's cue
    // and plays on. With no video left, remaining questions are stopped on immediately.
    if (pastLastQuestion || duration == 0) {
      if (isAdded()) {
        if (pendingAdvance) {
          handleCuePoint();
        } else {
          videoFragment.seekTo(cueTime);
          videoFragment.play();
          hideOverlayAfter(0);
        }
      }
    } else if (questionIndex < quiz.getInteractionCount()) {
      if (isAdded()) {
        handleCuePoint();
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.tdx_fragment_video_mcq_youtube, container, false);
  }

  /**
   * Removes only the runnables posted on rootLayout; the views stay referenced until the fragment
   * is gone.
   */
  @Override
  public void onDestroy() {
    if (rootLayout != null) {
      if (progressUpdater != null) {
        rootLayout.removeCallbacks(progressUpdater);
      }
      if (hideOverlayRunnable != null) {
        rootLayout.removeCallbacks(hideOverlayRunnable);
      }
      if (resetOrientationRunnable != null) {
        rootLayout.removeCallbacks(resetOrientationRunnable);
      }
    }

    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The layout root must be a FrameLayout, since it is cast directly and used to post all the
    // timed runnables.
    rootLayout = (FrameLayout) view;
    videoContainer = (FrameLayout) view.findViewById(R.id.video_container);
    overlayContainer = (FrameLayout) view.findViewById(R.id.overlay_container);
    actionButton = (ImageView) view.findViewById(R.id.action_button);
    elapsedTimeView = (TextView) view.findViewById(R.id.elapsed_time);
    totalTimeView = (TextView) view.findViewById(R.id.total_time);
    progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    questionSwitcher = (ViewSwitcher) view.findViewById(R.id.question_switcher);

    // The overlay starts hidden and is made clickable so taps on it are consumed instead of
    // reaching the video beneath.
    overlayContainer.setVisibility(View.GONE);
    overlayContainer.setClickable(true);
    actionButton.setOnClickListener(actionClickListener);
    elapsedTimeView.setText("");
    totalTimeView.setText("");
    // A max of 1000 matches the per-mille value computed in progressUpdater.
    progressBar.setMax(1000);

    // Measuring both children keeps the switcher's size steady while pages slide in and out.
    questionSwitcher.setMeasureAllChildren(true);
  }

  /**
   * Builds the question page, labelling its submit button "see results" only when this is the last
   * question, the duration is known and the cue is at or beyond the end. For example, a cue at
   * 60000 with a duration of 60000 gives "see results", while a duration of 90000 gives
   * "Continue". It needs videoFragment and quiz to be set.
   */
  private QuestionView createQuestionView(int index, TimedInteraction timedInteraction) {
    Context context = getContext();
    QuestionView questionView = new QuestionView(context);
    questionView.setLayoutParams(
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    long duration = videoFragment.getDuration();
    boolean lastChoice = index == quiz.getInteractionCount() - 1;
    boolean remaining = lastChoice && duration > 0 && duration > timedInteraction.timecode;

    int submitResId = R.string.Continue;
    if (lastChoice && !remaining && duration > 0) {
      submitResId = R.string.video_mcq_see_results;
    }
    Interaction interaction = timedInteraction.interaction;
    questionView.bindQuestion(interaction.key, interaction, null, submitResId);

    return questionView;
  }

  /**
   * Walks backwards from index - 1 and returns the first timecode strictly below cueTime, treating
   * a null entry as 0; it returns 0 if none is found.
   */
  private int findEarlierCueTime(int index, int cueTime) {
    for (int i = index - 1; i >= 0; i--) {
      TimedInteraction timedInteraction = quiz.getInteraction(i);
      int timecode = timedInteraction != null ? timedInteraction.timecode : 0;
      if (timecode < cueTime) {
        return timecode;
      }
    }
    return 0;
  }

  /**
   * Returns the seek point for resuming after a question and resets pendingAdvance first. It reads
   * quiz whenever questionIndex is above 0, and it returns 0 for index 0.
   */
  private int getNextCueTime() {
    pendingAdvance = false;

    int cueTime = 0;
    if (questionIndex > 0) {
      int count = quiz.getInteractionCount();
      // The index is clamped to count - 1, so once questionIndex has run past the last question the
      // cue is still taken from the final interaction.
      int lastIndex = Math.min(count, questionIndex) - 1;
      TimedInteraction lastTimed = quiz.getInteraction(lastIndex);
      int lastTimecode = lastTimed != null ? lastTimed.timecode : 0;
      TimedInteraction nextTimed = quiz.getInteraction(questionIndex);
      int nextTimecode = nextTimed != null ? nextTimed.timecode : 0;
      // Example: with timecodes 10000, 20000, 20000 and questionIndex 2, lastIndex is 1 and both
      // times are 20000, so pendingAdvance is set and the cue falls back to 10000. With
      // questionIndex 1 the times differ and the cue is 10000.
      if (lastTimecode == nextTimecode) {
        // Both questions share a cue time: seek back to the last earlier cue point.
        pendingAdvance = true;
        int earlierTime = findEarlierCueTime(lastIndex, nextTimecode);
        cueTime = earlierTime;
      } else {
        cueTime = lastTimecode;
      }
    }
    return cueTime;
  }

  /**
   * An out-of-range index clears currentInteraction and leaves the pages as they are.
   */
  private void showQuestion(int index) {
    currentInteraction =
        quiz != null && index >= 0 && index < quiz.getInteractionCount()
            ? quiz.getInteraction(index)
            : null;
    if (currentInteraction == null) {
      return;
    }

    Context context = getContext();

    // Slide animations are set only after the first question, so index 0 keeps whatever animations
    // were last set, such as the reverse slide set by the summary's onDone.
    if (index > 0) {
      questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_right));
      questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_left));
    }

    questionView = createQuestionView(index, currentInteraction);
    questionView.setSubmissionListener(this);

    // Each question is wrapped in a padded ScrollView; onSubmitClicked relies on this to find and
    // scroll the current page.
    ScrollView scrollView = new ScrollView(context);
    ViewGroup.LayoutParams scrollParams =
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    int padding = context.getResources().getDimensionPixelSize(R.dimen.media_share_video_card_padding);
    scrollView.setLayoutParams(scrollParams);
    scrollView.setPadding(padding, padding, padding, padding);
    scrollView.setClipToPadding(false);
    scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    scrollView.addView(questionView);

    addQuestionView(scrollView);

    if (quizView != null) {
      // The title uses the questionIndex field rather than the parameter and is shown one-based,
      // e.g. questionIndex 1 of 3 gives the arguments 2 and 3.
      String title = getString(R.string.video_mcq_title, questionIndex + 1, quiz.getInteractionCount());
      quizView.setTitle(title);
      quizView.showHint(questionIndex, currentInteraction.interaction.key);
    }
  }

  /**
   * Shows the answers summary as the next page; its onDone clears the marked answers, seeks to 0
   * and reloads the quiz from the first question with autoplay.
   */
  private void showSummary() {
    ViewGroup.LayoutParams params =
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    McqSummaryView summaryView = new McqSummaryView(getContext());
    summaryView.setLayoutParams(params);

    summaryView.setQuiz(quiz, answers);
    summaryView.setCallback(
        new McqSummaryView.SummaryCallback() {
          @Override
          public void onDone() {
            if (!isAdded()) {
              return;
            }

            if (quizView != null) {
              quizView.clearAnswers();
            }
            Context context = getContext();
            questionSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_in_left));
            questionSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.video_slide_out_right));
            if (videoFragment != null) {
              videoFragment.seekTo(0);
            }
            // Resetting startIndex makes loadQuiz begin from question 0 and rebuild the
            // player.
            startIndex = 0;
            loadQuiz(quiz, true);

            hideOverlayAfter(0);
          }
        });

    // Resetting the index here means a later advance counts from the start.
    questionIndex = 0;
    addQuestionView(summaryView);
    if (quizView != null) {
      quizView.setTitle(getString(R.string.summary));
    }
  }

  /**
   * Shows the summary only when quizView is absent or checkAnswers reports that it did not show a
   * score.
   */
  private void continueAfterQuestion() {
    boolean showingScore = quizView != null && quizView.checkAnswers(answers);
    if (!showingScore) {
      showSummary();
    }
  }

  /**
   * Keeps at most two pages, which a ViewSwitcher requires: with two children the oldest is
   * removed before the new one is added and shown. The first page is added without a transition.
   */
  private void addQuestionView(View view) {
    int childCount = questionSwitcher.getChildCount();
    if (childCount >= 2) {
      questionSwitcher.removeViewAt(0);
    }
    if (childCount > 0) {
      questionSwitcher.addView(view);
      questionSwitcher.showNext();
    } else {
      questionSwitcher.addView(view, 0);
    }
  }

  /**
   * Stops playback at a cue point. It pauses the video, forces portrait for 5 seconds, reveals the
   * question and, unless the quiz is "Completed", asks quizView to show the message for this
   * question.
   */
  private void handleCuePoint() {
    Context context = getContext();
    if (context != null && UiUtils.isAccessibilityEnabled(context) && getView() != null) {
      getView().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    Log.e(TAG, "onCuePoint: ");
    videoFragment.pause();
    requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, 5000);

    if (questionView != null) {
      questionView.setReveal(true);
    }

    boolean finished = quiz != null && "Completed".equalsIgnoreCase(quiz.locale);
    if (quizView != null && currentInteraction != null &&
            currentInteraction.interaction != null && !finished) {
      quizView.showMessage(currentInteraction.interaction.key);
    }

    // State becomes 4 only after 150 ms; later pause (5) and 7 reports then leave it at 4, which
    // keeps the replay icon and the overlay.
    videoContainer.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            state = 4;
            updateActionButton();
          }
        },
        150);
  }

  /**
   * Does nothing once the fragment is detached. A positive delay schedules
   * resetOrientationRunnable, which unlocks rotation back to sensor.
   */
  protected void requestOrientation(int orientation, int delayMillis) {
    if (!isAdded()) {
      return;
    }

    Configuration config = getResources().getConfiguration();
    if (config.orientation != orientation) {
      Activity activity = getActivity();
      activity.setRequestedOrientation(orientation);
    }
    if (delayMillis > 0) {
      rootLayout.postDelayed(resetOrientationRunnable, delayMillis);
    }
  }

  /**
   * Shows the overlay and cancels any pending hide; a positive delay schedules an auto-hide that
   * takes effect only if state is then 1.
   */
  private void showOverlayAfter(int millis) {
    overlayContainer.setVisibility(View.VISIBLE);
    rootLayout.removeCallbacks(hideOverlayRunnable);
    if (millis > 0) {
      rootLayout.postDelayed(hideOverlayRunnable, millis);
    }
  }

  /**
   * A zero or negative delay hides the overlay at once and leaves any pending hide posted; a
   * positive delay replaces the pending hide.
   */
  private void hideOverlayAfter(int millis) {
    if (millis <= 0) {
      overlayContainer.setVisibility(View.GONE);
    } else {
      rootLayout.removeCallbacks(hideOverlayRunnable);
      rootLayout.postDelayed(hideOverlayRunnable, millis);
    }
  }
}
