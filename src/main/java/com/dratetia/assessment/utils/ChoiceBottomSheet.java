/*
 * Shows one shared bottom-sheet list of TdxChoice options and reports how the sheet was closed.
 * createSheetView builds a new dialog and ChoiceAdapter on each call, and it must run before
 * showSheet or getSelectedChoice because both use that adapter. Picking a row, tapping either
 * header button, or any other dismissal ends in onDismiss. onDismiss clears the dialog and calls
 * the SelectionListener once: onSelectOneOption if the select-one button was tapped, otherwise
 * onChoiceSelected with the adapter's current choice and the stored position.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.SpacingDecoration;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

public class ChoiceBottomSheet implements DialogInterface.OnDismissListener, View.OnClickListener {
    private BottomSheetDialog dialog;
    private ChoiceAdapter adapter;
    private SelectionListener listener;
    /**
     * Row index given to each new adapter. It is set through setSelectedPosition before
     * createSheetView and updated on every row click.
     */
    private int selectedPosition;
    /**
     * Set only by the select-one button and cleared once onDismiss reports it, so later dismissals
     * report a choice again.
     */
    private boolean selectOneOptionClicked;

    private static class InstanceHolder {
        final private static ChoiceBottomSheet INSTANCE = new ChoiceBottomSheet();
    }

    public static ChoiceBottomSheet getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public TdxChoice getSelectedChoice() {
        return adapter.getSelectedChoice();
    }

    public View createSheetView(String title, TdxChoice[] choices, Context context, boolean isInteractive) {
        // The themed wrapper is used only for inflation, so the sheet's views take the assessment
        // style of the current theme while the dialog itself uses the caller's context.
        final Context appContext = new ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        View sheetView = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fib_view, null);
        TextView cancelView = sheetView.findViewById(R.id.cancel_view);
        TextView optionView = sheetView.findViewById(R.id.select_one_option);
        cancelView.setOnClickListener(this);
        optionView.setOnClickListener(this);

        // Non-interactive sheets hide both header buttons and replace the title with the
        // interactive-graph spinner title.
        if (!isInteractive) {
            cancelView.setVisibility(View.GONE);
            optionView.setVisibility(View.GONE);

            TextView tvBottomSheetTitle = sheetView.findViewById(R.id.bottom_sheet_title);
            tvBottomSheetTitle.setText(context.getResources().getString(R.string.assessment_interactive_graph_spinner_title));
        }

        // Each call replaces the dialog. onDismiss nulls it, so showSheet after a dismissal shows
        // nothing until createSheetView runs again.
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);
        // setContentView places the view inside the dialog's bottom-sheet container, so the parent
        // is the view that carries the BottomSheetBehavior. Setting the peek height to the screen
        // height makes the sheet open at full height.
        ViewParent parent = sheetView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View)parent);
        int deviceHeight = (int) DeviceUtils.getScreenHeight(context);
        if(behavior != null) {
            behavior.setPeekHeight(deviceHeight);
        }

        dialog.setOnDismissListener(this);

        RecyclerView recyclerView = sheetView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingDecoration(context, R.dimen.zero_margin));
        adapter = new ChoiceAdapter(context, title, choices, selectedPosition) {
            @Override
            public void onItemClick(String title, TdxChoice choice, int position) {
                setSelectedChoice(choice);
                ChoiceBottomSheet.this.selectedPosition = position;
                if (ChoiceBottomSheet.this.dialog != null) {
                    ChoiceBottomSheet.this.dialog.dismiss();
                }
            }
        };
        recyclerView.setAdapter(adapter);
        return sheetView;
    }

    /**
     * A non-null choice overrides the adapter's selection before the sheet is shown; null keeps
     * the selection the adapter was built with.
     */
    public void showSheet(TdxChoice choice) {
        if (choice != null) {
            adapter.setSelectedChoice(choice);
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.select_one_option) {
            selectOneOptionClicked = true;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog = null;
        if (listener != null) {
            if (selectOneOptionClicked) {
                listener.onSelectOneOption();
                selectOneOptionClicked = false;
            } else {
                listener.onChoiceSelected(getSelectedChoice(), selectedPosition);
            }
        }
    }

    public interface SelectionListener {
        void onChoiceSelected(TdxChoice choice, int position);
        void onSelectOneOption();
    }
}
