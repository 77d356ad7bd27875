/*
 * Base fragment that picks up its host activity's Listener, through which quiz fragments report
 * answer and option selections and tell when a question's content is ready.
 */
package com.dratetia.aquila.quiz.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseQuizFragment extends Fragment {
    /**
     * Activity listener.
     */
    protected Listener listener;

    public interface Listener {
        void onAnswerSelected(String questionId, String answerId, boolean selected);

        void onOptionSelected(String questionId, String optionId, boolean selected);

        void onContentReady(String questionId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // The listener is null until onActivityCreated runs, and it stays null when the activity
        // does not implement Listener, so subclasses must check it before calling.
        listener = activity instanceof Listener ? (Listener) activity : null;
    }
}
