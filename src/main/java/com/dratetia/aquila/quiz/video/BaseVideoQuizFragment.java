/*
 * Base for the video quiz player fragments. load and loadAt record a start index and pass the quiz
 * to the subclass's bindQuiz, and onActivityCreated binds again once the layout and player are set
 * up. load, loadAt and the body of onActivityCreated synchronize on the fragment, so a load cannot
 * interleave with that setup. The player is released with reset true on both stop and destroy.
 */
package com.dratetia.aquila.quiz.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.aquila.quiz.video.data.VideoQuiz;

import java.util.Map;
import java.util.Set;

@Deprecated
public abstract class BaseVideoQuizFragment extends Fragment {
    protected int playerHeight;

    protected boolean viewCreated = false;
    protected boolean ready;

    protected int lastIndex = 0;
    protected int startIndex = 0;
    /**
     * Read by BaseVideoQuizActivity as current_item_index when an answer is submitted.
     */
    protected int pendingIndex = 0;

    protected String contentId;
    protected String contentTitle;

    protected VideoQuizListener listener;
    protected VideoQuiz quiz;

    protected Map<String, Set<String>> answers;

    protected abstract void updateLayout();

    protected abstract long getDurationMillis();

    protected abstract void setupPlayer();

    protected abstract void bindQuiz(VideoQuiz quiz, boolean showFirst);

    protected abstract void releasePlayer(boolean reset);

    /**
     * topMargin is set only for margin-capable params; setLayoutParams is called so the view
     * applies the new size.
     */
    protected void setViewSize(View view, int width, int height, int margin) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = margin;
        }
        view.setLayoutParams(layoutParams);
    }


    public synchronized void load(VideoQuiz quiz) {
        loadAt(quiz, 0, false);
    }

    public synchronized void loadAt(VideoQuiz quiz, int index, boolean showFirst) {
        startIndex = index;
        bindQuiz(quiz, showFirst);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        synchronized (this) {
            FragmentActivity activity = getActivity();
            // A listener set before this point is kept; the activity is used only when none was
            // set and it implements VideoQuizListener.
            if (activity instanceof VideoQuizListener && listener == null) {
                listener = (VideoQuizListener) activity;
            }

            // viewCreated is already true when updateLayout and setupPlayer run.
            viewCreated = true;

            updateLayout();
            setupPlayer();

            if (quiz != null) {
                bindQuiz(quiz, ready);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The player takes 0.561 of the shorter screen side; on a 1080 by 1920 screen that is 1080
        // × 0.561 = 605.88, truncated to 605 pixels.
        playerHeight = (int) (Math.min(metrics.heightPixels, metrics.widthPixels) * 0.561f);
    }

    @Override
    public void onDestroy() {
        releasePlayer(true);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer(true);
    }
}
