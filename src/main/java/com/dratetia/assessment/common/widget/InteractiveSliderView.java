/*
 * Edits one integer value of an interactive graph object with a seek bar whose positions are
 * evenly spaced steps between the object's min and max. setValue fills the labels, sets the bar's
 * range and places the thumb. While the user drags, only the raw step index is recorded. On
 * release, the index is turned back into a value, shown and written to the sink under the object's
 * id.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.KeyValueSink;
import com.dratetia.assessment.models.InteractiveGraphObject;

public class InteractiveSliderView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

 private TextView titleView;
 private TextView maxView;
 private TextView progressView;
 private TextView minView;
 private SeekBar seekBar;
 /**
  * Raw bar index from 0 to discrete values minus 1. It is also updated by setValue's setProgress,
  * which reports with fromUser false.
  */
 private int progress;
 /**
  * Value units per bar index, computed in setValue.
  */
 private float step;
 private int min;
 private InteractiveGraphObject graphObject;
 private KeyValueSink dataChangeListener;

 public InteractiveSliderView(Context context) {
  this(context, null);
 }

 public InteractiveSliderView(Context context, AttributeSet attrs) {
  this(context, attrs, -1);
 }

 public InteractiveSliderView(Context context, AttributeSet attrs, int defStyle) {
  super(context, attrs, defStyle);
  if(isInEditMode()){
   return;
  }

  initViews();
 }

 private void initViews() {
  inflate(getContext(), R.layout.widget_interactive_slider, this);
  titleView = findViewById(R.id.slider_title);
  progressView = findViewById(R.id.slider_progress_position);
  minView = findViewById(R.id.slider_minimum_value);
  maxView = findViewById(R.id.slider_maximum_value);
  seekBar = findViewById(R.id.seekbar);
  seekBar.setOnSeekBarChangeListener(this);
 }

 @Override
 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
   this.progress = progress;
 }

 @Override
 public void onStartTrackingTouch(SeekBar seekBar) {}

 @Override
 public void onStopTrackingTouch(SeekBar seekBar) {
  // Example: min 0, step 10/3, index 2 gives round(6.67) = 7. Requires setValue to have run,
  // because graphObject is dereferenced for the key.
  int adjustedProgress  = min + Math.round(progress * step);
  String value = String.valueOf(adjustedProgress);
  this.progressView.setText(value);
  if(this.dataChangeListener !=null){
   this.dataChangeListener.put(this.graphObject.getId(),value);
  }
 }

  public void setOnDataChangeListener(KeyValueSink listener) {
        this.dataChangeListener = listener;
    }

 /**
  * Views are null in edit mode, so this is only usable at run time.
  */
 public void setValue(InteractiveGraphObject graphObject) {
  this.graphObject = graphObject;
  String label = graphObject.getLabel();
  titleView.setText(!TextUtils.isEmpty(label) ? label.trim() : "");

  min = graphObject.getMin();
  int max = graphObject.getMax();
  int intervals = graphObject.getDiscreteValues();
  int interval = max - min;
  // Example: width 10 over 11 discrete values gives step 1, and over 4 values step 10/3. One
  // value or fewer makes the divisor zero or negative.
  step = interval / (float)(intervals-1);
  minView.setText(String.valueOf(min));
  maxView.setText(String.valueOf(max));
  // Step index of the current value, rounded to the nearest step.
  int progress = Math.round((graphObject.getValue() - min) / step);
  // The max is applied before setProgress, so that progress is not clamped to the bar's previous
  // max.
  seekBar.setMax(intervals-1);
  seekBar.setProgress(progress);
  // Shows the exact stored value, not the snapped one, until the first release replaces it.
  String valueStr = String.valueOf(graphObject.getValue());
  progressView.setText(valueStr);
 }

}
