/*
 * Clears the graph view's dialogShowing flag whenever the delete dialog closes, whether by a
 * button or a cancel, so the page can open another confirmation.
 */
package com.dratetia.assessment.common.widget;

import android.content.DialogInterface;

import com.dratetia.assessment.utils.DebugLog;

class DeleteDismissListener implements DialogInterface.OnDismissListener {

    final DeleteAlertTask alertTask;

    DeleteDismissListener(DeleteAlertTask alertTask) {
        this.alertTask = alertTask;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        alertTask.graphView.dialogShowing = false;
        DebugLog.logError(InteractiveGraphView.logTag, "showDeleteConfirmationAlert setOnCancelListener called!");
    }
}
