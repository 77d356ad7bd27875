/*
 * Shows a list of InteractiveGraphObject entries, choosing each row's widget from the object's
 * getType: 1 is a spinner, 2 is a slider and 3 is a button inflated from a layout. Spinner and
 * slider rows get the object's value and the shared KeyValueSink when bound. A button row reads
 * the listener only when tapped and puts the object's id with a null value. The listener should be
 * set before rows bind, because spinner and slider rows copy it at bind time.
 */
package com.dratetia.assessment.cardlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.InteractiveSliderView;
import com.dratetia.assessment.common.widget.InteractiveSpinnerView;
import com.dratetia.assessment.contract2.KeyValueSink;
import com.dratetia.assessment.models.InteractiveGraphObject;

import java.util.List;

public class InteractiveObjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<InteractiveGraphObject> items;
    private Context context;
    /**
     * Receives value changes from spinners and sliders, and the id of a tapped button.
     */
    private KeyValueSink listener;

    public InteractiveObjectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 when there are no items or the position is past the end.
        if (items != null && position < items.size()) {
            return items.get(position).getType();
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class has its own bind method, so the holder's runtime class picks the call.
        if (holder instanceof WidgetHolder) {
            ((WidgetHolder) holder).bind(items.get(position));
        } else if (holder instanceof SpinnerHolder) {
            ((SpinnerHolder) holder).bind(items.get(position));
        } else if (holder instanceof ButtonHolder) {
            ((ButtonHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types other than 1, 2 and 3 get no holder.
        switch (viewType) {
            case 1:
                holder = new SpinnerHolder(new InteractiveSpinnerView(context));
                break;
            case 2:
                holder = new WidgetHolder(new InteractiveSliderView(context));
                break;
            case 3:
                holder = new ButtonHolder(LayoutInflater.from(context).inflate(R.layout.widget_interactive_button, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Only stores the list; rows change when the caller notifies the adapter.
     */
    public void setItems(List<InteractiveGraphObject> items) {
        this.items = items;
    }

    public void setListener(KeyValueSink listener) {
        this.listener = listener;
    }

    private class SpinnerHolder extends RecyclerView.ViewHolder {
        private InteractiveSpinnerView view;

        private SpinnerHolder(View itemView) {
            super(itemView);
            view = (InteractiveSpinnerView) itemView;
        }

        private void bind(InteractiveGraphObject object) {
            if (object != null) {
                view.setValue(object);
                // Hands the adapter's current listener to the view at bind time; a later
                // setListener reaches only rows bound after it.
                view.setOnDataChangeListener(listener);
            }
        }
    }

    private class WidgetHolder extends RecyclerView.ViewHolder {
        private InteractiveSliderView widget;

        private WidgetHolder(View itemView) {
            super(itemView);
            widget = (InteractiveSliderView) itemView;
        }

        public void bind(InteractiveGraphObject object) {
            if (object != null) {
                widget.setValue(object);
                widget.setOnDataChangeListener(listener);
            }
        }
    }

    private class ButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Button button;
        private InteractiveGraphObject graphObject;

        private ButtonHolder(View itemView) {
            super(itemView);
            // The root of the inflated layout must itself be a Button.
            button = (Button) itemView;
            button.setOnClickListener(this);
        }

        public void bind(InteractiveGraphObject object) {
            if (object != null) {
                // A null object keeps the previously bound object, so the button still reports its
                // old id.
                graphObject = object;
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null && graphObject != null) {
                // Reports the tap as the object's id with a null value.
                listener.put(graphObject.getId(), null);
            }
        }
    }
}
