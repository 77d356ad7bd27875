/*
 * Holds quiz state shared by quiz page fragments and ties the subclass hooks to the fragment
 * lifecycle. onCreate sizes the video from the screen. onActivityCreated, under the instance lock,
 * picks up the hosting QuizView, marks views ready, lays them out, updates the action button and
 * reloads any quiz already set. onStop and onDestroy both stop playback and unload media. setQuiz
 * loads at once, so it can arrive before or after the views exist.
 */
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
 * Base for a quiz page fragment. Subclasses supply layout, loading and playback stopping, and this
 * class runs them in order against the activity lifecycle.
 */
public abstract class VideoQuizFragment extends Fragment {

    /**
     * Taken from the activity only when the activity implements QuizView.
     */
    protected QuizView quizView;

    /**
     * This class only reads quiz and autoPlay and never assigns them, so the reload in
     * onActivityCreated depends on subclasses storing them.
     */
    protected VideoQuiz quiz;
    protected String mediaUrl;
    protected String absoluteMediaUrl;
    protected Map<String, Set<String>> answers;
    protected boolean autoPlay;

    /**
     * True from onActivityCreated until onDestroyView. loadQuiz can run while it is false, since
     * setQuiz does not check it.
     */
    protected boolean viewReady = false;
    protected int state = 0;

    /**
     * Question position passed in by setQuiz for loadQuiz to start from.
     */
    protected int startIndex = 0;
    protected int questionIndex = 0;

    protected int videoHeight;

    /**
     * Sets the view's size in pixels and, when the params support margins, uses verticalBias as
     * the top margin in pixels. The view must already have layout params. setLayoutParams is
     * called again so the change requests a new layout.
     */
    protected void layoutChild(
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
     * The position is stored before loading so loadQuiz starts at that question.
     */
    public synchronized void setQuiz(VideoQuiz quiz, int position, boolean autoPlay) {
        this.startIndex = position;
        this.loadQuiz(quiz, autoPlay);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shares the lock with setQuiz, so a load cannot interleave with view setup.
        synchronized (this) {
            FragmentActivity activity = getActivity();
            // The null check keeps a quizView that is already set.
            if (activity instanceof QuizView && quizView == null) {
                this.quizView = (QuizView) activity;
            }

            this.viewReady = true;

            layoutViews();

            updateActionButton();

            // If a quiz is already set, it is loaded again now that the views exist.
            if(quiz != null) {
                loadQuiz(quiz, autoPlay);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reached only for configuration changes the activity handles itself, such as a rotation
        // it does not recreate for.
        layoutViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Uses the shorter screen side, so the height does not depend on orientation: 1080 by 1920
        // pixels gives 1080 × 0.561 = 605.88, truncated to 605.
        int screenHeight = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        videoHeight = (int) (screenHeight * 0.561f);
    }

    @Override
    public void onDestroy() {
        // onStop has normally already stopped playback, so stopPlayback(true) runs twice on a
        // normal teardown and must tolerate the repeat.
        stopPlayback(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super, so subclasses can tell the views are gone.
        this.viewReady = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPlayback(true);
    }

    /**
     * Called from onActivityCreated and on every handled configuration change.
     */
    protected abstract void layoutViews();

    protected abstract void loadQuiz(VideoQuiz quiz, boolean autoPlay);
    public abstract void onAnswerSaved();
    protected abstract void stopPlayback(boolean unloadMedia);
    protected abstract void updateActionButton();
}
