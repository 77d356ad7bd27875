/*
 * Hosts one video quiz. onPostCreate asks the subclass for a quiz through createQuiz, and showQuiz
 * picks a YouTube or plain video fragment for its source and loads the quiz into it. The fragment
 * then reports back through the VideoQuizListener methods. Most of those callbacks become
 * analytics events sent through the abstract sendEvent, each with a bundle carrying the quiz id
 * and title. Events sent before showQuiz has run with a video source go out with a null session.
 */
package com.dratetia.aquila.quiz.video;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.TimedInteraction;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import com.dratetia.aquila.quiz.mcq.VideoMcqFragment;
import com.dratetia.aquila.quiz.mcq.YouTubeVideoMcqFragment;

import java.util.Map;
import java.util.Set;

@Deprecated
public abstract class BaseVideoQuizActivity extends BaseActivity implements VideoQuizListener {

    protected FrameLayout container;
    protected ProgressBar progressBar;

    protected TextView toolbarTitle;
    protected Toolbar toolbar;

    protected BaseVideoQuizFragment quizFragment;

    private AnalyticsMetadata session;

    /**
     * Pixel height of the toolbar, read once in onCreate and used as the container's top margin in
     * portrait.
     */
    private int toolbarHeight;

    private VideoQuiz quiz;

    /**
     * Index from the last onQuestionChanged call; -1 means none yet, so the first change sends no
     * NEXT event.
     */
    private int questionIndex = -1;

    protected abstract VideoQuiz createQuiz();

    /**
     * Replaces the up arrow with a close icon and its accessibility label; when the action bar is
     * null only setSupportActionBar runs.
     */
    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
        }
    }

    /**
     * Builds the payload for every tracked event. content_id and content_title default to empty
     * strings when the quiz or its fields are null. The caller's params are copied in afterwards,
     * so a params key named content_id replaces the quiz id. The component version is written last
     * and wins over any params entry with the same key.
     */
    private Bundle buildEventBundle(Bundle params) {
        Bundle bundle = new Bundle();

        String id = "";
        String title = "";
        if (quiz != null) {
            if (quiz.id != null) {
                id = quiz.id;
            }

            if (quiz.title != null) {
                title = quiz.title;
            }
        }

        bundle.putString("content_id", id);
        bundle.putString("content_title", title);

        if (params != null) {
            bundle.putAll(params);
        }

        bundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue);
        return bundle;
    }

    public abstract void sendEvent(InteractionEvent event, Bundle bundle, AnalyticsMetadata session);

    /**
     * Shows the toolbar only in portrait. In portrait the container's top margin becomes
     * toolbarHeight, placing content below the toolbar. In landscape the toolbar is gone and the
     * margin is 0. The shadow view is toggled only below Lollipop.
     */
    private void updateToolbarVisibility() {
        boolean visible = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        View shadowView = findViewById(R.id.toolbar_shadow);
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (shadowView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            shadowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // The margin is written only when the container's layout params support margins; other
        // params types are left as they are.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = visible ? toolbarHeight : 0;
        }
    }

    private void track(InteractionEvent event) {
        trackWithBundle(event, null);
    }

    /**
     * All tracking goes through here, so every event carries the bundle from buildEventBundle and
     * the current session.
     */
    private void trackWithBundle(InteractionEvent event, Bundle params) {
        sendEvent(event, buildEventBundle(params), session);
    }

    protected void showContent() {
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    protected void showLoading() {
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the quiz before the finishing check, so later callbacks such as onQuizCompleted still
     * see it. When the quiz has no video or an empty source, no fragment is created, the container
     * and progress bar keep their current visibility and no OPEN event is sent.
     */
    protected void showQuiz(VideoQuiz quiz) {
        this.quiz = quiz;

        if (isDestroyed() || isFinishing()) {
            return;
        }

        String videoSrc = null;
        SimpleMediaItem video = quiz != null ? quiz.video : null;
        if (video != null) {
            videoSrc = video.src();
        }

        if (!TextUtils.isEmpty(videoSrc)) {
            // A YouTube source gets the YouTube player fragment.
            String youTubeId = TimeFormatter.extractYoutubeVideoId(videoSrc);

            FragmentManager fm = getSupportFragmentManager();

            // A non-empty id from TimeFormatter.extractYoutubeVideoId selects
            // YouTubeVideoMcqFragment; any other source uses VideoMcqFragment.
            quizFragment = !TextUtils.isEmpty(youTubeId) ?
                new YouTubeVideoMcqFragment() : new VideoMcqFragment();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, quizFragment);
            transaction.commit();

            // commit schedules the transaction rather than running it at once, so load can reach
            // the fragment before its onActivityCreated; the fragment binds again there if its
            // quiz is set.
            quizFragment.load(quiz);

            showContent();

            String contentId = quiz.id != null ? quiz.id : "";
            String contentTitle = quiz.title != null ? quiz.title : "";
            // The session is built with the same empty-string defaults as buildEventBundle and is
            // reused by every later event, starting with the OPEN event below that carries the
            // quiz size.
            session = AnalyticsMetadata.of(contentId, contentTitle);

            Bundle bundle = new Bundle();
            bundle.putInt("total_questions_count", quiz.size());
            trackWithBundle(InteractionEvent.OPEN, bundle);
        }
    }

    @Override
    public void onError(Throwable e) {
        // NO-OP
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onPlayerAction(String videoId, int state) {
        // Map the player state to an analytics event.
        InteractionEvent mappedEvent = null;
        // States 0, 2 and 5 send PLAY, 1 sends PAUSE, and 4 and 6 send REPLAY. Any other state,
        // such as 3, leaves mappedEvent null and nothing is tracked.
        switch (state) {
            case 0: // fall
            case 2: // fall
            case 5: mappedEvent = InteractionEvent.PLAY; break;

            case 1: mappedEvent = InteractionEvent.PAUSE; break;

            case 4: // fall
            case 6: mappedEvent = InteractionEvent.REPLAY; break;
        }

        if (mappedEvent != null) {
            track(mappedEvent);
        }
    }

    @Override
    public void onQuestionChanged(int index, String questionId) {
        // For indices 0, 1, 2 in turn, the first call only records 0 and the next two each send
        // NEXT.
        if (questionIndex >= 0) {
            track(InteractionEvent.NEXT);
        }

        questionIndex = index;
    }

    @Override
    public void onQuestionShown(String questionId) {
        // NO-OP
    }

    @Override
    public boolean onAnswerSubmitted(String questionId, Set<String> answerId) {
        Bundle bundle = new Bundle();
        bundle.putString("question_id", questionId);
        // pendingIndex is read from the current fragment, so showQuiz must have set quizFragment
        // before any answer arrives.
        bundle.putInt("current_item_index", quizFragment.pendingIndex);
        // Only the first id in the set's iteration order is reported; a null or empty set sends a
        // null answer_id.
        bundle.putString("answer_id", answerId != null && answerId.size() > 0 ? String.valueOf(answerId.toArray()[0]) : null);
        trackWithBundle(InteractionEvent.SUBMIT, bundle);
        return false;
    }

    /**
     * Counts correct answers by asking each interaction to evaluate the selections stored under
     * its id. A null item, a null interaction or an empty id leaves selected null, and such an
     * item counts as not correct. If quiz.size() is 3 and one of two answered interactions
     * evaluates true, total is 3 and correct is 1. With a null answers map or quiz, both stay 0.
     */
    @Override
    public boolean onQuizCompleted(Map<String, Set<String>> answers) {
        int total = 0;
        int correct = 0;
        if (answers != null && quiz != null) {
            total = quiz.size();
            for (TimedInteraction item : quiz.interactions) {
                Set<String> selected = null;
                String id = item != null && item.interaction != null ? item.interaction.id : null;
                if (!TextUtils.isEmpty(id)) {
                    selected = answers.get(id);
                }

                correct += selected != null && item.interaction.evaluate(selected) ? 1 : 0;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("total_questions_count", total);
        bundle.putInt("total_correct_answers_count", correct);
        bundle.putString("video_duration",
                TimeFormatter.formatDuration(this, quizFragment.getDurationMillis(), ""));

        // SUMMARY, carrying the counts and the formatted duration, is sent before the bare RESULTS
        // event.
        trackWithBundle(InteractionEvent.SUMMARY, bundle);
        track(InteractionEvent.RESULTS);

        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title sets empty toolbar text.
        toolbarTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    public void onContinue(boolean wasCompleted) {
        // CONTINUE is tracked only when the quiz was completed; otherwise continuing sends
        // nothing.
        if (wasCompleted) {
            track(InteractionEvent.CONTINUE);
        }
    }

    @Override
    public void onTryAgain() {
        questionIndex = -1; // Reset so the next question change does not send a "next" event.
        track(InteractionEvent.TRY_AGAIN);
    }

    /**
     * Sends the close event before finishing.
     */
    @Override
    public void finish() {
        track(InteractionEvent.CLOSE);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_quiz);

        // Views are looked up before setupToolbar and updateToolbarVisibility, which both use
        // toolbar and container.
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressbar);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.aquila_browser_toolbar_height);

        setupToolbar();
        updateToolbarVisibility();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has found the views that showQuiz and showLoading change. A null
        // quiz switches to the loading state instead.
        quiz = createQuiz();
        if (quiz != null) {
            showQuiz(quiz);
        } else {
            showLoading();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The toolbar and margin are updated for the new orientation before the superclass handles
        // the change.
        updateToolbarVisibility();
        super.onConfigurationChanged(newConfig);
    }
}
