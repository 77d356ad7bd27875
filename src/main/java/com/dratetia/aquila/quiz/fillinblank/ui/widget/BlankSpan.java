/*
 * Clickable span for one blank that opens a bottom-sheet dialog on tap and relays the dialog's
 * outcome to a SpanListener. onClick stores the view and the span's current start and end. It then
 * opens a feedback dialog in feedback mode, or a choice list otherwise, and reports the open with
 * delete false. The dialog callbacks reuse those stored values, so they rely on onClick having run
 * first. They report with delete true, or through onChoiceSpanSelected for a picked choice.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

import java.util.HashMap;

class BlankSpan extends ClickableSpan implements ChoicesDialog.ChoiceListener, FeedbackDialog.FeedbackListener {

	public TextView textView;	
	
	private Context context;

	private SpanListener listener;
	
	/**
	 * Stays -1 until onClick reads the offsets from the Spannable text.
	 */
	public int start = -1;
	
	public int end = -1;
	
	private String id;
	
	private int blankIndex;

	private SparseArray<FibContent> fibContents;
	
	/**
	 * Looked up by this blank's id in feedback mode, and passed whole to the choice list.
	 */
	private HashMap<String, Choices> choicesById;
	
	private String type;
	
	private boolean feedbackMode;

	BlankSpan(SpanListener listener, Context context, String id, int blankIndex, SparseArray<FibContent> fibContents, HashMap<String, Choices> choicesById) {
		super();
		this.listener = listener;
		this.context = context;
		this.id = id;
		this.blankIndex = blankIndex;
		this.fibContents = fibContents;
		this.choicesById = choicesById;
	}
	
	/**
	 * True when any choice of this blank has a content item whose type is mathML, ignoring case.
	 * False when the blank has no entry or no choices.
	 */
	private boolean hasMathMl() {
		if(fibContents != null && fibContents.size() >= blankIndex && fibContents.get(blankIndex) != null && fibContents.get(blankIndex).choices != null) {
			for(Choices choice : fibContents.get(blankIndex).choices) {
				if(choice.content != null) {
					for(Content content : choice.content) {
						if("mathML".equalsIgnoreCase(content.type)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onFeedbackClosed() {
		String text = textView.getText().toString().substring(start, end);
		// Uses the text as it now stands between the offsets stored on click.
		SpanContent spanContent = new SpanContent(id, text, start, end, blankIndex, 0, type, true);
		if(listener != null) {
			listener.onSpanClicked(textView, spanContent, true);
		}
	}

	@Override
	public void onCancelled() {
		String text = textView.getText().toString().substring(start, end);
		SpanContent spanContent = new SpanContent(id, text, start, end, blankIndex, 0, type, true);
		if(listener != null) {
			listener.onSpanClicked(textView, spanContent, true);
		}
	}

	@Override
	public void onChoiceSelected(Choices choices) {
		// The text is empty here; the choice's type and media item are passed instead.
		SpanContent spanContent = new SpanContent(id, "", start, end, blankIndex, 0, choices.getType(), true, choices.getMediaItem());
		if(listener != null) {
			listener.onChoiceSpanSelected(choices, textView, spanContent);
		}
	}
	
	/**
	 * True makes later clicks open feedback for the stored choice instead of the choice list.
	 */
	public void setEditing(boolean editing) {
		feedbackMode = editing;
	}

	@Override
	public void onClick(View widget) {
		textView = (TextView) widget;
		CharSequence buffer = textView.getText();
		
		type = hasMathMl() ? "mathML" : "";
				
		// Text that is not Spannable gives no offsets, so no dialog opens and the listener is not
		// called.
		if(buffer instanceof Spannable) {
			Spannable spannable = (Spannable) buffer;
			start = spannable.getSpanStart(this);
			end = spannable.getSpanEnd(this);
			String text = textView.getText().toString().substring(start, end);
			
			if(feedbackMode) {
				FeedbackDialog feedbackDialog = new FeedbackDialog(context);
				feedbackDialog.setListener(this);
				FibContent fibContent = fibContents.get(blankIndex);
		        feedbackDialog.createView(choicesById.get(id), fibContent);
		        feedbackDialog.show();
				
				SpanContent spanContent = new SpanContent(id, text, start, end, blankIndex, 0, type, true);
				if(listener != null) {
					listener.onSpanClicked(textView, spanContent, false);
				}
			} else if(fibContents != null && fibContents.get(blankIndex) != null) {
				ChoicesDialog choicesDialog = new ChoicesDialog(context);
				choicesDialog.setListener(this);
				choicesDialog.createView(fibContents.get(blankIndex).choices, choicesById);
				choicesDialog.show();
				
				SpanContent spanContent = new SpanContent(id, text, start, end, blankIndex, 0, type, true);
				if(listener != null) {
					listener.onSpanClicked(textView, spanContent, false);
				}
			}
		}
	}
}
