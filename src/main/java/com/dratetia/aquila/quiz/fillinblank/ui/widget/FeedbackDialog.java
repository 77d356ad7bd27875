/*
 * Shows a bottom sheet that compares the answer chosen for a blank with the correct one, adds
 * feedback for the chosen choice, and tells a FeedbackListener when it closes. createView builds
 * the sheet and binds its content, so it must run before show. Every dismissal notifies the
 * listener if one is set.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;

class FeedbackDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

	interface FeedbackListener {
		void onFeedbackClosed();
	}
	
	private FeedbackListener listener;
	
	private BottomSheetDialog dialog;
	
	private Context context;
	
	private MathMlTextView correctAnswerView;
	
	private MathMlTextView incorrectAnswerView;
	
	private MathMlTextView incorrectDescriptionView;
	
	private FibContent content;

	FeedbackDialog(Context context) {
		this.context = context;
	}
	
	/**
	 * choices must be non-null. The correct answer is looked up through the content's correct
	 * choice id, and the feedback by the chosen choice's id.
	 */
	private void bindContent(Choices choices) {
		incorrectAnswerView.setContent(choices.getContent());
		correctAnswerView.setContent(content.getCorrectAnswerContent(content.getCorrectChoiceId()));
		incorrectDescriptionView.setContent(content.getFeedbackContent(choices.id));
	}

	View createView(Choices choices, FibContent content) {
		View view = View.inflate(context, R.layout.view_fib_feedback, null);
		dialog = new BottomSheetDialog(context);
		dialog.setContentView(view);
		dialog.setOnDismissListener(this);
        
        incorrectAnswerView = (MathMlTextView) view.findViewById(R.id.feedback_incorrect_answer);
        incorrectDescriptionView = (MathMlTextView) view.findViewById(R.id.feedback_incorrect_description);
        correctAnswerView = (MathMlTextView) view.findViewById(R.id.feedback_correct_answer);
        
        // Stored before bindContent, which reads it.
        this.content = content;
        
        ((View) view.getParent()).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        bindContent(choices);
		return view;
	}

	public void setListener(FeedbackListener listener) {
		this.listener = listener;
	}
	
	void show() {
		if(dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Notifies directly only while the sheet is absent or hidden. Otherwise the dismiss below
		// triggers onDismiss, which notifies.
		if(listener != null && (dialog == null || !dialog.isShowing())) {
			listener.onFeedbackClosed();
		}
		if(dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(listener != null) {
			listener.onFeedbackClosed();
		}
	}
}
