package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Constraint;

public class SliderInputView extends GraphInputView implements SeekBar.OnSeekBarChangeListener {
    private TextView titleView;
    private TextView valueView;
    private SeekBar seekBar;

    // Readily if value is from user input by dragging or initial setup etc.
    // This flag action like a kind of 'identification' to make sure that if
    // is user occurred event rather than dispatched from third party.
    private boolean tracking = true;

    public SliderInputView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_input_slider, this, true);
        titleView = (TextView) findViewById(R.id.title);
        valueView = (TextView) findViewById(R.id.value);
        seekBar = (SeekBar) findViewById(R.id.seek);
        seekBar.setOnSeekBarChangeListener(this);
        // Progress runs 0..1000 and maps linearly onto the constraint range.
        seekBar.setMax(1000);
    }

    private float progressToValue(int progress) {
        Constraint constraints = variable != null ? variable.constraints : null;
        if (constraints != null) {
            float range = constraints.max - constraints.min;
            // With min 0 and max 10, progress 250 gives 2.5. Without constraints the raw progress
            // is returned.
            return progress / 1000f * range + constraints.min;
        } else {
            return progress;
        }
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress passes fromUser false, so the release that follows commits
        // nothing.
        tracking = fromUser;

        // Make sure the readout has the latest values
        valueView.setText(formatValue(progressToValue(progress)));

        // Update content description on demand
        if (Build.VERSION.SDK_INT >= 21 && seekBar.isAccessibilityFocused()) {
            // Title text and value are concatenated with no separator.
            seekBar.setContentDescription(titleView.getText() + formatValue(progressToValue(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // If the drag wasn't changed - don't record any changes
        if (tracking) {
            // A drag is committed once, on release, not on every step.
            commitValue(progressToValue(seekBar.getProgress()));
        }
    }

    @Override
    public void setConstraintValue(float value) {
        Constraint constraints = variable != null ? variable.constraints : null;
        if (constraints != null) {
            float range = constraints.max - constraints.min;
            // Values are truncated to the 1/1000 step, e.g. 2.57 in 0..10 gives 257. Equal min and
            // max divide by zero. Values outside the range are clamped by the SeekBar.
            int progress = (int) ((value - constraints.min) / range * 1000f);
            seekBar.setProgress(progress);

            if (Build.VERSION.SDK_INT >= 21) {
                seekBar.setContentDescription(titleView.getText() + formatValue(progressToValue(progress)));
            }
        }
    }
}
