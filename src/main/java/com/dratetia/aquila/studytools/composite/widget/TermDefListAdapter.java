/*
 * Base RecyclerView adapter that shows TermDef items after a number of header rows, plus an
 * empty-state row type. Subclasses supply headerCount and termDefAt and can override bindItem to
 * customize a row. Positions passed to termDefAt are shifted back by headerCount. Each row gets an
 * ItemBackgroundDrawable whose dividers are set on bind.
 */
package com.dratetia.aquila.studytools.composite.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

@Deprecated
public abstract class TermDefListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values that onCreateViewHolder recognizes.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 3;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder h = (ItemViewHolder) holder;
            TermDefView view = (TermDefView) h.itemView;

            int headerCount = headerCount();
            // Only the first item right after the headers gets a top divider.
            boolean hasTopDivider = headerCount > 0 && position == headerCount;
            h.background.setTopDividerVisible(hasTopDivider);

            // For example, with two headers, adapter position 2 binds termDefAt(0) and is the only
            // item with a top divider.
            bindItem(position, view, termDefAt(position - headerCount));
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder h = (EmptyViewHolder) holder;
            h.background.setTopDividerVisible(true);
            h.background.setBottomDividerVisible(true);
        }
    }

    /**
     * Only TYPE_ITEM and TYPE_EMPTY build a holder; any other viewType leaves viewHolder null and
     * returns it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_ITEM) {
            TermDefView view = new TermDefView(parent.getContext());
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_studytools_dashboard_empty_state, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }

        return viewHolder;
    }

    public abstract int headerCount();

    public abstract TermDef termDefAt(int position);

    /**
     * Default binding only sets the term on the view; position is the adapter position, headers
     * included.
     */
    protected void bindItem(int position, TermDefView view, TermDef termDef) {
        view.setValue(termDef);
    }

    /**
     * Installs its own background drawable and keeps a reference so onBindViewHolder can toggle
     * its dividers per position.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemBackgroundDrawable background = null;

        ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setBackground(background = new ItemBackgroundDrawable(itemView.getContext()));
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        ItemBackgroundDrawable background = null;

        EmptyViewHolder(View itemView) {
            super(itemView);
            itemView.setBackground(background = new ItemBackgroundDrawable(itemView.getContext()));

            final TextView emptyView = itemView.findViewById(R.id.empty_termdef);
        }
    }
}
