/*
 * Adapts an array of choices into clickable ChoiceRowView rows and tracks which one is selected.
 * createItemView builds each row with this adapter as its click listener. bindItem gives the row
 * its position and whether that position equals selectedIndex. onClick reads the position back
 * from the row and passes the prompt, the choice and the position to the subclass's onItemClick.
 * setSelectedChoice moves the highlight by looking up the choice's index and then rebinding every
 * row.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.assessment.cardlist.ItemAdapter;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import java.util.Arrays;

/*
 * Helper class to display list items related to MCs.
 */
public abstract class ChoiceAdapter extends ItemAdapter<ChoiceRowView, TdxChoice> implements View.OnClickListener {
    private final TdxChoice[] choices;
    private String prompt;
    private Context context;
    /**
     * Compared with each bound position; -1 matches no position, so no row is highlighted.
     */
    private int selectedIndex = -1;
    private TdxChoice selectedChoice;

    ChoiceAdapter(Context context, String prompt, TdxChoice[] choices, int selectedIndex) {
        this.context = context;
        this.prompt = prompt;
        this.choices = choices;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void bindItem(ChoiceRowView view, int position) {
        super.bindItem(view, position);
        // Storing the position on the row is what lets onClick map a tapped row back to its
        // choice.
        view.setPositionAndSelected(position, position == selectedIndex);
    }

    @Override
    protected ChoiceRowView createItemView(int viewType) {
        ChoiceRowView row = new ChoiceRowView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(layoutParams);
        // Every row shares this adapter as its listener, so onClick tells rows apart only by the
        // position stored on each one.
        row.setOnClickListener(this);
        return row;
    }

    public TdxChoice getSelectedChoice() {
        return selectedChoice;
    }

    @Override
    protected TdxChoice getItem(int position) {
        return choices[position];
    }

    void setSelectedChoice(TdxChoice choice) {
        // A null choice is ignored and the previous selection is kept.
        if (choice != null) {
            this.selectedChoice = choice;
            // indexOf compares with equals and returns the first match; a choice not in the array
            // gives -1, which highlights nothing and is also written into the choice's id.
            selectedIndex = Arrays.asList(choices).indexOf(choice);
            choice.setId(String.valueOf(selectedIndex));
            // Rebinding all rows clears the old highlight and draws the new one.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list.
        return choices != null ? choices.length : 0;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because only rows built by createItemView register this listener.
        int mcPosition = ((ChoiceRowView) v).getPosition();
        onItemClick(prompt, getItem(mcPosition), mcPosition);
    }

    public abstract void onItemClick(String prompt, TdxChoice choice, int position);
}
