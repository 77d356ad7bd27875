/*
 * Shows a list of choices in a bottom sheet and reports the chosen row index back through a
 * listener once the sheet closes. Callers use the one shared instance: they set a context and
 * listener, call createView with the title and items, then call showAt with the row to mark as
 * selected. Tapping a row stores its index in the adapter and dismisses the sheet, and the cancel
 * view dismisses it without a new choice. On dismiss, onDismiss reads the selection, clears the
 * per-use state, then calls the listener.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.cardlist.ChoiceAdapter;
import com.dratetia.assessment.common.view.LineDividerDecoration;
import com.dratetia.assessment.common.widget.model.ChoiceItemData;
import com.dratetia.assessment.common.widget.model.ChoicesData;

import java.util.List;

/**
 * Process-wide single instance; context, listener, adapter and dialog are released on dismiss, so
 * setContext and setListener must be called before each createView.
 */
public class ChoiceDialog implements DialogInterface.OnDismissListener , View.OnClickListener{
    private BottomSheetDialog dialog;
    private Context context;
    private ChoiceDismissListener dismissListener;
    private ChoiceAdapter adapter;
    /**
     * Holds the last reported selection, which getSelectedPosition returns once the adapter has
     * been released on dismiss.
     */
    private int selectedPosition;

    public static ChoiceDialog getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void setListener(ChoiceDismissListener listener){
        this.dismissListener =listener;
    }

    /**
     * Throws if setContext was not called since the last dismiss, because context is dereferenced
     * at once. Each call builds a new sheet and adapter and replaces the fields, so the sheet
     * shown is the one from the most recent call.
     */
    public View createView(ChoicesData data){
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = mInflater.inflate(R.layout.choice_modal_view, null);
        TextView choiceTitle = root.findViewById(R.id.choice_title);
        TextView cancelView = root.findViewById(R.id.cancel_view);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(root);
        choiceTitle.setText(data.getChoiceTitle());

        // Routes both row taps and cancel through onDismiss, so the listener fires on every close,
        // including back presses and outside taps.
        dialog.setOnDismissListener(this);
        cancelView.setOnClickListener(this);

        RecyclerView choiceRow = root.findViewById(R.id.recyclerView);
        choiceRow.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        choiceRow.setLayoutManager(layoutManager);
        choiceRow.addItemDecoration(
                LineDividerDecoration.create(context, R.color.choice_item_divider, false));

        ChoiceItemData[] choiceItemData = data.getChoiceItemData();
        // ChoiceDialog declares no setSelectedPosition, so the call inside this subclass goes to
        // ChoiceAdapter's own method. The index is recorded before the dismiss below, so onDismiss
        // reads the new value.
        adapter = new ChoiceAdapter(context, choiceItemData) {
            @Override
            public void onItemClick(View item) {
                if(item !=null && item instanceof ChoiceItemView){
                    ChoiceItemView iv = (ChoiceItemView) item;
                    setSelectedPosition(iv.getPosition());
                }
                // Null once the sheet has already been dismissed, so a second tap does nothing.
                if(ChoiceDialog.this.dialog !=null){
                    ChoiceDialog.this.dialog.dismiss();
                }
            }
        };
        choiceRow.setAdapter(adapter);

        return root;
    }

    /**
     * Does nothing unless createView has built a sheet that has not yet been dismissed.
     */
    public void showAt(int position){
        if(adapter !=null) {
            adapter.setSelectedPosition(position);
        }
        if(dialog !=null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if(dialog !=null){
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dialog = null;
        // Must run before adapter is cleared: while the adapter exists, its selection wins over
        // the stored field.
        selectedPosition = getSelectedPosition();
        // The listener is copied to a local and the fields are cleared before the callback runs. A
        // callback that sets up and shows the dialog again therefore keeps its new state.
        ChoiceDismissListener listener = dismissListener;
        adapter = null;
        context = null;
        dismissListener = null;
        if(listener !=null){
           listener.onPositionSelected(selectedPosition);
        }
    }

    public int getSelectedPosition(){
        // Falls back to the stored field after dismiss or before any createView, where it defaults
        // to 0.
        return adapter !=null ? adapter.getSelectedPosition() : selectedPosition;
    }

    interface ChoiceDismissListener{
        void onPositionSelected(int position);
    }

    private static class SingletonHolder{
        private static final ChoiceDialog INSTANCE = new ChoiceDialog();
    }
}
