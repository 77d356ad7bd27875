/*
 * Base for RecyclerView adapters whose rows are a single view of type V showing one item of type
 * T. Subclasses supply the view through createItemView and the data through getItem. Each bind
 * first runs the bindItem hook, then passes the item to the view through ValueCallback2.onValue,
 * so the row view must implement that interface.
 */
package com.dratetia.assessment.cardlist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.item.ValueCallback2;

public abstract class ItemAdapter<V extends View, T> extends RecyclerView.Adapter<ItemAdapter.ItemHolder<V>> {

    protected abstract V createItemView(int position);

    protected abstract T getItem(int position);

    @Override
    public ItemHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes the view type as the argument.
        V itemView = createItemView(viewType);
        return new ItemHolder<>(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemHolder<V> holder, int position) {
        // Fails the bind with a RuntimeException when the row view cannot take a value.
        if (!(holder.itemView instanceof ValueCallback2)) {
            throw new RuntimeException("View should implement Recyclable");
        }
        View child = holder.itemView;
        // The hook runs before onValue, so subclasses can set state the view needs when it
        // receives its data.
        bindItem((V) child, position);
        ((ValueCallback2) child).onValue(getItem(position));
    }

    protected void bindItem(V child, int position) {
        // empty
    }

    static class ItemHolder<V extends View> extends RecyclerView.ViewHolder {

        public ItemHolder(V itemView) {
            super(itemView);
        }
    }
}
