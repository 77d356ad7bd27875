/*
 * Shows an array of choice rows and tracks which one is selected. The base ItemAdapter creates a
 * ChoiceItemView for each row, calls bindItem to mark it selected or not, then hands the row's
 * ChoiceItemData to the view. A click on any row goes to onItemClick, which subclasses implement;
 * they can call setSelectedPosition to move the highlight.
 */
package com.dratetia.assessment.cardlist;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratetia.assessment.common.widget.ChoiceItemView;
import com.dratetia.assessment.common.widget.model.ChoiceItemData;

public abstract class ChoiceAdapter extends ItemAdapter<ChoiceItemView, ChoiceItemData> implements View.OnClickListener {

    private Context context;
    private ChoiceItemData[] items;
    /**
     * Index of the highlighted row; -1 means no row matches, so every row is drawn unselected.
     */
    private int selectedPosition = -1;

    public ChoiceAdapter(Context context, ChoiceItemData[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    protected void bindItem(ChoiceItemView child, int position) {
        super.bindItem(child, position);
        // Runs before the base adapter delivers the row data, so configure sees the position and
        // selection state first.
        child.configure(position, position == selectedPosition);
    }

    @Override
    protected ChoiceItemView createItemView(int position) {
        ChoiceItemView itemView = new ChoiceItemView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        // The adapter is the click listener for every row, so one onClick serves all of them.
        itemView.setOnClickListener(this);
        return itemView;
    }

    public abstract void onItemClick(View view);

    @Override
    public void onClick(View view) {
        onItemClick(view);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected ChoiceItemData getItem(int position) {
        return items[position];
    }

    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
        // Rebinds every row, so the old row is cleared and the new one is highlighted in one pass.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null array is treated as an empty list.
        return items != null ? items.length : 0;
    }
}
