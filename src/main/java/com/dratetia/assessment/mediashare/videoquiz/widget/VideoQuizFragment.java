package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.assessment.mediashare.videoquiz.QuizView;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;

import java.util.Map;
import java.util.Set;

/**
 * Base for a quiz page fragment. Subclasses supply views, binding and playback pausing, and this
 * class runs them in order against the activity lifecycle.
 */
public abstract class VideoQuizFragment extends Fragment {

    protected QuizView host;

    protected VideoQuiz quiz;
    protected String quizId;
    protected String quizTitle;
    protected Map<String, Set<String>> selectedAnswers;
    protected boolean forceRefresh;

    protected boolean activityReady = false;
    protected int pendingAction = 0;

    protected int pageIndex = 0;
    protected int lastPosition = 0;

    protected int cardHeight;

    /**
     * Sizes a view in pixels. verticalBias becomes the top margin only when the current layout
     * params support margins; otherwise it is dropped. The view must already have layout params.
     */
    protected void applyLayoutParams(
            final View view,
            final int widthPixels,
            final int heightPixels,
            final int verticalBias
    ) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = widthPixels;
        params.height = heightPixels;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams =
                    ((ViewGroup.MarginLayoutParams) params);
            layoutParams.topMargin = verticalBias;
        }
        view.setLayoutParams(params);
    }

    /**
     * The position is stored before binding so bindQuiz sees the new page index.
     */
    public synchronized void setQuizPage(VideoQuiz quiz, int position, boolean forceRefresh) {
        this.pageIndex = position;
        this.bindQuiz(quiz, forceRefresh);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shares the lock with setQuizPage, so a bind cannot interleave with view setup.
        synchronized (this) {
            FragmentActivity activity = getActivity();
            // A host that is already set is kept. The activity becomes the host only when it
            // implements QuizView.
            if (activity instanceof QuizView && host == null) {
                this.host = (QuizView) activity;
            }

            this.activityReady = true;

            onQuizReady();

            setUpViews();

            // If a quiz is already set, it is bound again now that the views exist.
            if(quiz != null) {
                bindQuiz(quiz, forceRefresh);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onQuizReady();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The shorter screen side keeps the card height the same in portrait and landscape. For
        // example, 1080x1920 gives 1080 * 0.561 = 605 px.
        int screenHeight = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        cardHeight = (int) (screenHeight * 0.561f);
    }

    @Override
    public void onDestroy() {
        pausePlayback(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.activityReady = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlayback(true);
    }

    protected abstract void onQuizReady();

    protected abstract void bindQuiz(VideoQuiz quiz, boolean forceRefresh);
    public abstract void refreshContent();
    protected abstract void pausePlayback(boolean fullPause);
    protected abstract void setUpViews();
}
