/*
 * Shows a themed OK/Cancel confirmation dialog when run; the graph view posts it from
 * showDeleteConfirmation. Both buttons share one DeleteClickListener, which reports the choice to
 * the page. A DeleteDismissListener clears the view's dialogShowing flag when the dialog closes,
 * so the flag tracks whether this dialog is open.
 */
package com.dratetia.assessment.common.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.model.DeleteInfo;

class DeleteAlertTask implements Runnable {

    final InteractiveGraphView graphView;
    final DeleteInfo info;
    final String title;
    final String message;
    final Context context;

    /**
     * The context is already wrapped in the assessment theme, and title and message come from the
     * page's request.
     */
    DeleteAlertTask(InteractiveGraphView graphView, DeleteInfo info, Context context, String title, String message) {

        this.graphView = graphView;
        this.info = info;
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        DeleteClickListener clickListener = new DeleteClickListener(DeleteAlertTask.this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatGraphAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, clickListener);
        builder.setNegativeButton(android.R.string.cancel, clickListener);
        builder.setOnDismissListener(new DeleteDismissListener(DeleteAlertTask.this));
        builder.show();

        // Raised after show(); while it is true, postMessage drops further TdxnativeDialog
        // requests until the dismiss listener clears it.
        graphView.dialogShowing = true;
    }
}
