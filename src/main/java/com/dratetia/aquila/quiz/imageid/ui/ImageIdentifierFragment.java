/*
 * Shows a single image-identification question in a card view and relays the card's events to the
 * host's quiz listener. newInstance packs the content and last-question flag into the arguments.
 * onViewCreated unpacks them and wires the card, and onViewStateRestored then binds the card.
 */
package com.dratetia.aquila.quiz.imageid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.BaseQuizFragment;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.imageid.ui.widget.ImageIdentifierCardView;

/**
 * Holds the image id multi choice content
 */
public class ImageIdentifierFragment extends BaseQuizFragment implements ImageIdentifierCardView.SubmissionListener {

    private ImageIdContent content;
    private ImageIdentifierCardView cardView;
    /**
     * Read from the arguments; it selects Done instead of Next for the card's button.
     */
    boolean lastQuestion;

    public ImageIdentifierFragment() {
        // Required empty public constructor
    }

    /**
     * Values go into the arguments rather than fields, so the framework restores them whenever it
     * recreates the fragment.
     */
    public static ImageIdentifierFragment newInstance(ImageIdContent imageIdMCQ, final boolean isLastQuestion) {
        final ImageIdentifierFragment fragment = new ImageIdentifierFragment();
        final Bundle imageIdBundle = new Bundle();
        imageIdBundle.putParcelable("imageIdentifierFragment.imageIdData", imageIdMCQ);
        imageIdBundle.putBoolean("imageIdentifierFragment.lastQuestion", isLastQuestion);
        fragment.setArguments(imageIdBundle);
        return fragment;
    }

    /**
     * A checked answer is forwarded as onOptionSelected, while onChoiceChanged forwards as
     * onAnswerSelected. The inherited listener may be null, so each relay checks it.
     */
    @Override
    public void onAnswerChecked(String questionId, String answerId, boolean isCorrect) {
        if (listener != null) {
            listener.onOptionSelected(questionId, answerId, isCorrect);
        }
    }

    /**
     * Passes the question id as the listener's title argument; the host uses this call to advance
     * or finish.
     */
    @Override
    public void onNextClicked(String questionId) {
        if (listener != null) {
            listener.onContentReady(questionId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        final View rootView = layoutInflater.inflate(R.layout.fragment_image_id_question, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            content = arguments.getParcelable("imageIdentifierFragment.imageIdData");
            lastQuestion = arguments.getBoolean("imageIdentifierFragment.lastQuestion");
        }

        cardView = (ImageIdentifierCardView) view.findViewById(R.id.question_card_v2);
        cardView.setSubmissionListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs after onViewCreated, so content and cardView are already set; binding is skipped
        // when the arguments carried no content.
        if (content != null) {
            final int nextButtonTitleId = lastQuestion ? R.string.done : R.string.next;
            cardView.bind(content, nextButtonTitleId);
        }
    }

    @Override
    public void onChoiceChanged(String questionId, String answerId, boolean isCorrect) {
        if (listener != null) {
            listener.onAnswerSelected(questionId, answerId, isCorrect);
        }
    }
}
