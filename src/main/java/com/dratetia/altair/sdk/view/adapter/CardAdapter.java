/*
 * Shows a list of BaseElement items in a RecyclerView. Each element's type code is used as the
 * view type, and onCreateViewHolder builds a matching CitationViewHolder subclass for it. Every
 * bind passes the adapter-wide all-caps flag and line spacing. setAllCaps and setLineSpacing
 * therefore only reach holders bound after the call.
 */
package com.dratetia.altair.sdk.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.view.AsideViewHolder;
import com.dratetia.altair.sdk.view.CitationViewHolder;
import com.dratetia.altair.sdk.view.FigureViewHolder;
import com.dratetia.altair.sdk.view.TextViewHolder;

import java.util.List;

class CardAdapter extends RecyclerView.Adapter<CitationViewHolder> {
    private TextSelectionListener viewController;
    /**
     * The list is held as given, so changes made to it outside the adapter show up at the next
     * count or bind.
     */
    List<BaseElement> items;
    private boolean selectable;
    private boolean highlightEnabled;
    private boolean allCaps;
    private float lineSpacing;

    public CardAdapter(Context context, TextSelectionListener controller, List<BaseElement> items, boolean highlightEnabled) {
        context.getResources().getDimension(R.dimen.recyclerview_margin);
        viewController = controller;
        this.items = items;
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no view types or binds are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // NO_POSITION (-1) is returned unchanged as the view type instead of being used as an
        // index.
        if (position != RecyclerView.NO_POSITION) {
            return items.get(position).getElementType();
        } else {
            return position;
        }
    }

    @Override
    public void onBindViewHolder(CitationViewHolder holder, int position) {
        // Font size 0 and highlighting off are passed on every bind. The highlightEnabled field
        // only reaches table and figure holders, when they are created.
        holder.bindElement(items.get(position), selectable, 0, false, allCaps, lineSpacing);
    }

    @Override
    public CitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type codes select the holder class; for example an element of type 1045 gets a table
        // holder. Any code not listed returns null.
        switch (viewType) {
            case 1001: // text
                return TextViewHolder.createViewHolder(parent, viewController, false);
            case 1045: // table
                return TableViewHolder.Companion.create(parent, viewController, highlightEnabled);
            case 1003: //figure
                return FigureViewHolder.create(parent, viewController, highlightEnabled, false);
            case 1035: // aside
                return AsideViewHolder.create(parent, viewController);
        }

        return null;
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
