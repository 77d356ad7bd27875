/*
 * Shows a bottom sheet listing a blank's choices and reports either the picked choice or a
 * cancellation to a ChoiceListener. createView must run before show, since show does nothing
 * without the sheet. The selected flag is shared by the row click handler, the outer click handler
 * and onDismiss. Handlers that have already reported set it, so the dismiss they trigger does not
 * also report a cancellation.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;

import java.util.HashMap;
import java.util.List;

class ChoicesDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

	private ChoiceListener listener;
	
	private BottomSheetDialog sheet;
	
	private Context context;
	
	/**
	 * Set before dismissing whenever a result has already been reported.
	 */
	private boolean selected;

	interface ChoiceListener {
		void onChoiceSelected(Choices choices);
		void onCancelled();
	}

	private class ChoicesAdapter extends RecyclerView.Adapter<ChoicesAdapter.ChoiceViewHolder<ChoiceRowView>> implements View.OnClickListener {

		class ChoiceViewHolder<V extends LinearLayout> extends RecyclerView.ViewHolder {
			private ChoiceViewHolder(V view) {
				super(view);
			}
		}

		private List<Choices> choices;
		
		private HashMap<String, Choices> choicesById;
		
		private ChoicesAdapter(List<Choices> choices, HashMap<String, Choices> choicesById) {
			this.choices = choices;
			this.choicesById = choicesById;
		}
		
		/**
		 * Case-insensitive match against the ids of every value in the map; a match makes the row
		 * bold.
		 */
		private boolean hasChoiceId(String id) {
			for(Choices choice : choicesById.values()) {
				if(choice.id.equalsIgnoreCase(id)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getItemCount() {
			return choices.size();
		}

		@Override
		public void onClick(View v) {
			if(v instanceof ChoiceRowView) {
				if(listener != null) {
					// The row's stored position indexes the choice. selected is set before dismiss
					// so onDismiss stays quiet. Without a listener, a click does nothing.
					listener.onChoiceSelected(choices.get(((ChoiceRowView) v).getPosition()));
					selected = true;
					if(sheet != null) {
						sheet.dismiss();
					}
				}
			}
		}

		@Override
		public void onBindViewHolder(ChoiceViewHolder<ChoiceRowView> holder, int position) {
			ChoiceRowView view = (ChoiceRowView) holder.itemView;
			MathMlTextView choiceText = (MathMlTextView) view.findViewById(R.id.choice_text);
			
			view.setPosition(position);
			// Only the first content item is shown, or null when the list is null or empty.
			choiceText.setContent(choices.get(position).content != null && !choices.get(position).content.isEmpty() ? choices.get(position).content.get(0) : null);
			
			if(hasChoiceId(choices.get(position).id)) {
				view.setBold();
			}
		}

		@Override
		public ChoiceViewHolder<ChoiceRowView> onCreateViewHolder(ViewGroup parent, int viewType) {
			ChoiceRowView view = new ChoiceRowView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			// Every row shares this adapter as its click handler.
			view.setOnClickListener(this);
			return new ChoiceViewHolder<>(view);
		}
	}
	
	ChoicesDialog(Context context) {
		this.context = context;
	}

	View createView(List<Choices> choices, HashMap<String, Choices> choicesById) {
		View view = View.inflate(context, R.layout.view_fib, null);
		sheet = new BottomSheetDialog(context);
		sheet.setContentView(view);
		sheet.setOnDismissListener(this);
		
		// With no choices the sheet still opens, but it has no list.
		if(choices == null || choices.isEmpty()) {
			return view;
		}
		
		RecyclerView choiceView = (RecyclerView) view.findViewById(R.id.recyclerView);
        choiceView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        choiceView.setHasFixedSize(true);
        choiceView.setAdapter(new ChoicesAdapter(choices, choicesById));
		return view;
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}
	
	void show() {
		if(sheet != null) {
			sheet.show();
		}
	}

	@Override
	public void onClick(View v) {
		// The listener is called without a null check here and in onDismiss, so setListener must
		// come first.
		listener.onCancelled();
		selected = true;
		if(sheet != null) {
			sheet.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any dismissal not preceded by a reported result counts as a cancellation.
		if(!selected) {
			listener.onCancelled();
		}
	}
}
