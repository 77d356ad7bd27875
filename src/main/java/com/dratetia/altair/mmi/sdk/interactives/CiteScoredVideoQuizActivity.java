/*
 * Hosts a video quiz for subclasses. loadQuiz picks a YouTube or plain video MCQ fragment from the
 * quiz's video source, swaps it into the container, and starts after the interaction stored for
 * quizId in the static resumePoints map. onCreate must run first, because loadQuiz, the
 * orientation handling and setTitle all use the views it looks up. The toolbar shows only in
 * portrait, and the container's top margin follows it. Among the listener callbacks, only
 * completion does anything: it drops the quiz's resume point and shows the summary title.
 */
package com.dratetia.altair.mmi.sdk.interactives;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.quiz.video.BaseVideoQuizFragment;
import com.dratetia.aquila.quiz.video.VideoQuizListener;
import com.dratetia.aquila.quiz.mcq.VideoMcqFragment;
import com.dratetia.aquila.quiz.mcq.YouTubeVideoMcqFragment;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import java.util.Map;
import java.util.Set;

public abstract class CiteScoredVideoQuizActivity extends BaseActivity implements VideoQuizListener {
    /**
     * Shared by all instances and keyed by quiz id, with the last answered interaction id as the
     * value; while it is null, every quiz starts at its first interaction.
     */
    private static Map<String, String> resumePoints;

    protected FrameLayout container;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TextView titleView;

    /**
     * How much height to add to container.
     */
    private int toolbarHeight;
    protected BaseVideoQuizFragment quizView;
    protected String quizId;

    /**
     * Does nothing for a null quiz, a missing video or an empty source, which leaves the progress
     * bar showing.
     */
    protected void loadQuiz(VideoQuiz quiz) {
        // Skips all work once the screen is finishing or destroyed, so no fragment is swapped into
        // a screen that is going away.
        if (!isDestroyed() && !isFinishing()) {
            String resumeId = null;
            SimpleMediaItem video = quiz != null ? quiz.video : null;
            String src = video != null ? video.src() : null;
            if (!TextUtils.isEmpty(src)) {
                BaseVideoQuizFragment fragment;
                // A source from which a YouTube id can be extracted gets the YouTube fragment; any
                // other source goes to the plain video fragment.
                if (!TextUtils.isEmpty(TimeFormatter.extractYoutubeVideoId(src))) {
                    fragment = new YouTubeVideoMcqFragment();
                } else {
                    fragment = new VideoMcqFragment();
                }
                quizView = fragment;
                replaceFragment(fragment, true);
                // The fragment is committed asynchronously, so load runs before the
                // fragment view exists.
                quizView.load(quiz);
                showQuizContainer();

                // Resume after the last answered interaction
                if (resumePoints != null) {
                    // The lookup uses the quizId held before this call, because the new quiz's id
                    // is only stored further down.
                    resumeId = resumePoints.get(quizId);
                }
                int startPosition = 0;
                if (!TextUtils.isEmpty(resumeId) && quiz.size() > 0) {
                    for (int i = 0; i < quiz.interactions.size(); i++) {
                        if (TextUtils.equals(resumeId, quiz.getInteractionAt(i).interaction.id)) {
                            // Starts after the stored interaction but never past the last one.
                            // With 5 questions, a match at index 1 starts at 2, and a match at
                            // index 4 stays at 4; with no match the start stays 0.
                            startPosition = Math.min(i + 1, quiz.size() - 1);
                            break;
                        }
                    }
                }
                quizView.loadAt(quiz, startPosition, false);

                // A quiz without an id is stored under an empty key, and onQuizCompleted later
                // removes the entry under that same key.
                quizId = quiz.id == null ? "" : quiz.id;
                String title = quiz.title != null ? quiz.title : "";
                AnalyticsMetadata.of(quizId, title);
                new Bundle().putInt("total_questions_count", quiz.size());
            }
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);

            // Show the shadow below 5.0
            View shadow = findViewById(R.id.toolbar_shadow);
            // The shadow view is optional in the layout, and it is only made visible below API 21.
            if (shadow != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                shadow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateToolbarForOrientation();
        super.onConfigurationChanged(newConfig);
    }

    private void updateToolbarForOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including landscape, hides the toolbar.
        boolean showToolbar = orientation == Configuration.ORIENTATION_PORTRAIT;

        // Show/Hide the shadow below 5.0
        View shadow = findViewById(R.id.toolbar_shadow);
        toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        if (shadow != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            shadow.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
        }

        // Update container top margin
        ViewGroup.LayoutParams p = container.getLayoutParams();
        // In portrait the container is pushed down by toolbarHeight so it sits below the toolbar;
        // otherwise it gets the full height. Layout params without margins are left alone.
        if (p instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) p).topMargin = showToolbar ? toolbarHeight : 0;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles become an empty string; setTitle(int) also ends up here with the
        // resolved text.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_quiz);

        container = (FrameLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);

        // Read once here and reused on every orientation change.
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.aquila_browser_toolbar_height);

        setupToolbar();
        // Also applied at creation, so a screen opened in landscape starts with the toolbar
        // hidden.
        updateToolbarForOrientation();

        // Get the current quiz view
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        // After the activity is recreated, the fragment manager may already hold a quiz fragment;
        // it is reused only if it is a VideoMcqFragment, and otherwise quizView stays null until
        // loadQuiz runs.
        quizView = f != null && f instanceof VideoMcqFragment ? (VideoMcqFragment) f : null;
    }

    private void replaceFragment(Fragment newFragment, boolean animated) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animated) {
            // @formatter:off
            ft.setCustomAnimations(R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left
                , R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right);
            // @formatter:on
        }
        // replace removes whatever fragment the container held, so only one quiz fragment lives
        // there at a time.
        ft.replace(R.id.container, newFragment);
        ft.commit();
    }

    // region Listener methods
    @Override
    public void onQuestionShown(String id) {
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onPlayerAction(String id, int action) {
        // The matching event is picked but not reported
        InteractionEvent event;
        // Actions 0, 2 and 5 map to play, 1 to pause, and 4 and 6 to replay; any other value
        // matches no case.
        switch (action) {
            case 0:
            case 2:
            case 5:
                event = InteractionEvent.PLAY;
                break;

            case 1:
                event = InteractionEvent.PAUSE;
                break;

            case 4:
            case 6:
                event = InteractionEvent.REPLAY;
                break;
        }
    }

    @Override
    public void onContinue(boolean success) {
    }

    @Override
    public void onQuestionChanged(int pos, String id) {
    }

    @Override
    public void onTryAgain() {
    }

    @Override
    public boolean onAnswerSubmitted(String questionId, Set<String> answers) {
        return true;
    }

    @Override
    public boolean onQuizCompleted(Map<String, Set<String>> answers) {
        // With the resume point removed, the next load of this quiz starts from the first
        // interaction.
        if (resumePoints != null) {
            resumePoints.remove(quizId);
        }
        // Goes through the setTitle(CharSequence) override, so the summary text lands in the
        // toolbar title view.
        setTitle(R.string.summary);
        return true;
    }

    @Override
    public void onError(Throwable throwable) {
    }

    protected void showQuizContainer() {
        // Reveals the quiz and hides the loading spinner; loadQuiz calls it right after the
        // fragment is given the quiz.
        container.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
