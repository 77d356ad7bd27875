/*
 * Edits one option-valued field of an interactive graph object. It shows a spinner but replaces
 * the spinner's own dropdown with the shared ChoiceBottomSheet. setValue installs the object's
 * options and builds a matching TdxChoice array, with the same indexes, for the sheet. A tap opens
 * the sheet with the spinner's current option marked, and a pick moves the spinner to that index
 * and writes the option's value to the sink under the object's id.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.cardlist.SpinnerAdapter;
import com.dratetia.assessment.contract2.KeyValueSink;
import com.dratetia.assessment.models.InteractiveGraphObject;
import com.dratetia.assessment.models.Options;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.utils.ChoiceBottomSheet;

import java.util.List;

public class InteractiveSpinnerView extends RelativeLayout implements View.OnTouchListener {

    private TextView titleView;
    private Spinner spinner;
    private KeyValueSink dataChangeListener;
    private InteractiveGraphObject graphObject;
    /**
     * options and choices are parallel: index i in one corresponds to index i in the other, and
     * onChoiceSelected relies on that.
     */
    private List<Options> options;
    private TdxChoice[] choices;

    public InteractiveSpinnerView(Context context) {
        this(context, null);
    }

    public InteractiveSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractiveSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(isInEditMode()){
            return;
        }

        initViews();
    }

     /**
      * Each option becomes a text choice whose id is the option's value and whose label and
      * display text are the option's label.
      */
     private void buildChoices(){
        choices = new TdxChoice[options.size()];
        int index=0;
        for(Options option : options){
            TdxChoice choice = new TdxChoice();
            choice.setId(option.getValue());
            choice.setLabel(option.getLabel());
            choice.setType("text");
            TextConfig config = new TextConfig();
            config.setValue(option.getLabel());
            choice.setDisplayConfig(config);
            choices[index] = choice;
            index+=1;
        }
     }


    private void initViews() {
        inflate(getContext(), R.layout.widget_interactive_spinner, this);
        titleView = findViewById(R.id.spinner_title);
        spinner = findViewById(R.id.spinner);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift opens the sheet. Returning true below consumes every touch, so the
        // spinner's own dropdown never opens.
        if(event.getAction() == MotionEvent.ACTION_UP){
             ChoiceBottomSheet  choicesBottomSheet = ChoiceBottomSheet.getInstance();

             // Marks the current pick by the spinner's selected position, carrying only label and
             // id.
             TdxChoice selected  = new TdxChoice();
             int position = spinner.getSelectedItemPosition();
             Options sOption = options.get(position);
             selected.setLabel(sOption.getLabel());
             selected.setId(sOption.getValue());

             choicesBottomSheet.createSheetView(null,choices,getContext(), false);
             choicesBottomSheet.showSheet(selected);
             // A new listener is attached to the shared sheet on each tap, replacing whatever was
             // set before.
             choicesBottomSheet.setListener(new ChoiceBottomSheet.SelectionListener() {
                 @Override
                 public void onSelectOneOption() {

                 }

                 @Override
                 public void onChoiceSelected(TdxChoice choice, int index) {
                     // The sheet's index is used directly as a position in options.
                     spinner.setSelection(index);
                     Options option = options.get(index);
                     if(dataChangeListener !=null){
                         dataChangeListener.put(graphObject.getId(), option.getValue());
                     }
                 }
             });

        }
        return true;
    }

    public void setOnDataChangeListener(KeyValueSink listener) {
        this.dataChangeListener = listener;
    }

    public void setValue(InteractiveGraphObject graphObject) {
        this.graphObject = graphObject;

        // Reassigned before the null check. With null options, the touch hook is removed below and
        // the earlier choices array is no longer reachable from a tap.
        options = graphObject.getOptions();
         if(options !=null) {
             String label = graphObject.getLabel();
             titleView.setText(!TextUtils.isEmpty(label) ? label.trim() : "");

             ArrayAdapter<Options> adapter = new SpinnerAdapter<>(this.getContext(),
                     android.R.layout.simple_spinner_item, options);
             adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
             spinner.setAdapter(adapter);

             // Attached only when options exist, so onTouch can use options without a null check.
             spinner.setOnTouchListener(this);

             buildChoices();
         } else {
             spinner.setOnTouchListener(null);
         }
    }

}
