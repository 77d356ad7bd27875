/*
 * Spinner adapter over a list of Options, showing each option's label in the platform's
 * simple_spinner_item text view, with its left padding removed and a fixed text color. getItem and
 * getCount read the stored list, so it must hold Options.
 */
package com.dratetia.assessment.cardlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.Options;

import java.util.List;

public class SpinnerAdapter<T> extends ArrayAdapter {
    private List<Options> options;

    public SpinnerAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        // The raw list is stored unchecked and read back as Options.
        this.options = objects;
    }

    @Override
    public Options getItem(int position) {
        return options.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (options != null) ? options.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new TextView on each call and ignores convertView.
        TextView tempView = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, null);
        // Keeps the top, right and bottom padding and sets only the left to zero.
        tempView.setPadding(0, tempView.getPaddingTop(), tempView.getPaddingRight(), tempView.getPaddingBottom());
        tempView.setTextColor(ContextCompat.getColor(getContext(), R.color.interactive_graph_spinner_text));
        tempView.setText(options.get(position).getLabel());
        return tempView;
    }
}
