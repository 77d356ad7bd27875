/*
 * Turns a button press on the delete dialog into a nativeDialogResponse built by the graph view.
 * It then dismisses the dialog and passes the JSON to the page's window.receiveNativeResponse.
 */
package com.dratetia.assessment.common.widget;

import android.content.DialogInterface;

import org.json.JSONObject;

class DeleteClickListener implements DialogInterface.OnClickListener {

    final DeleteAlertTask alertTask;

    DeleteClickListener(DeleteAlertTask alertTask) {
        this.alertTask = alertTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        int labelId;

        // Only the positive button maps to the OK label; the negative button (BUTTON_NEGATIVE, -2)
        // and any other value report the cancel label.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
                labelId = android.R.string.ok;
                break;
            }
            default: {
                labelId = android.R.string.cancel;
                break;
            }
        }

        final int labelResId = labelId;

        JSONObject jsonObject = alertTask.graphView.buildDialogResponse(alertTask.info, alertTask.graphView.getContext().getString(labelResId));
        // Dismissing here also fires the dismiss listener, which reopens the view to new dialog
        // requests.
        if (jsonObject != null) {
            dialog.dismiss();
            alertTask.graphView.injectJavascript("window.receiveNativeResponse(" + jsonObject.toString() + ")");
        }
    }
}
