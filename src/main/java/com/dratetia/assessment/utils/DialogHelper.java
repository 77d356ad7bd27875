/*
 * Holds, in a process-wide singleton, one reference to the current alert dialog and one to the
 * current progress dialog. showFullDialog builds a themed, non-cancelable AlertDialog whose
 * buttons depend on DialogType, dismisses the previous dialog and shows the new one. The simpler
 * show methods reach it by passing null for the title or the listener. showProgress likewise
 * dismisses the previous progress dialog before creating its own. Both dismiss methods skip
 * dismiss() while the owning Activity is finishing or destroyed, yet still clear the stored
 * reference; after showing, each dialog's window is resized to wrap its content.
 */
package com.dratetia.assessment.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.dratetia.assessment.R;

/*
 * Helper class to display dialogs and progress bars.
 */
@SuppressWarnings("deprecation")
public class DialogHelper {

    /**
     * Each field refers to the most recent dialog of its kind and is set to null whenever the
     * matching dismiss method runs.
     */
    private ProgressDialog progressDialog;
    private AlertDialog dialog;

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private DialogHelper(){}

    public static DialogHelper getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation creates
        // INSTANCE exactly once even when threads race.
        return SingletonHolder.INSTANCE;
    }

    /**
     * LOLLIPOP is API level 21.
     */
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private boolean isProgressShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    private void wrapDialogContent(Dialog dialog) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A dialog without a window is left unchanged.
        if (dialog.getWindow() == null)
            return;
        // Copying the current attributes first means only the width and height change, both to
        // WRAP_CONTENT.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * NewApi is suppressed because Activity.isDestroyed needs API level 17.
     */
    @SuppressLint("NewApi")
    public void dismissDialog() {
        if (isDialogShowing()) {
            // The dialog context wraps the Activity that was passed in through one or more
            // ContextThemeWrapper layers, so it is unwrapped until the Activity is reached.
            // Dismissing a dialog whose Activity is finishing or destroyed could throw.
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
            }
        }
        // Cleared even when dismiss was skipped, so isDialogShowing then reports false and the
        // next show does not touch the old dialog.
        dialog = null;
    }

    @SuppressLint("NewApi")
    public void dismissProgress() {
        if (isProgressShowing()) {
            // Only one wrapper layer is removed here; if the context found is not an Activity, the
            // dialog is dismissed without the lifecycle check.
            Context context = ((ContextWrapper)progressDialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity  activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    public void showSimpleDialog(Context context, CharSequence message, DialogType type, boolean isAssessmentDialog) {
        // With no listener, a DOWNLOAD dialog gets no buttons; for the other types the buttons
        // only close the dialog.
        showDialogWithListener(context, null, message, null, type, isAssessmentDialog);
    }

    public synchronized void showDialogWithListener(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener listener, DialogType type, boolean isAssessmentDialog) {
        showFullDialog(context, title, message, null, null, listener, type, isAssessmentDialog);
    }

    public void showDialogWithTitle(Context context, CharSequence title, CharSequence message, DialogType type, boolean
            isAssessmentDialog) {
        showDialogWithListener(context, title, message, null, type, isAssessmentDialog);
    }

    public synchronized void showFullDialog(Context context, CharSequence title,
                                            CharSequence message, CharSequence positiveButton, CharSequence negativeLabel,
                                            DialogInterface.OnClickListener listener, DialogType type, boolean isAssessmentDialog) {

        int dialogThemeRes = R.style.AppCompatAlertDialogStyle;
        // The default theme and title layout serve non-assessment dialogs; the assessment flag
        // switches both together.
        int dialogTitleLayoutRes = R.layout.assessment_close_dialog_title_ms;

        if (isAssessmentDialog) {
            dialogThemeRes = R.style.AssessmentAppCompatAlertDialogStyle;
            dialogTitleLayoutRes = R.layout.assessment_close_dialog_title;
        }

        // The theme is applied by wrapping the caller's context, which is why dismissDialog has to
        // unwrap to reach the Activity.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, dialogThemeRes));
        if (title != null) {
            // The cast below requires the root of the title layout to be a TextView.
            View titleView = LayoutInflater.from(context).inflate(dialogTitleLayoutRes, null);
            // Below API level 28, an accessibility delegate marks the custom title as a heading
            // for screen readers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                ViewCompat.setAccessibilityDelegate(titleView, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setHeading(true);
                    }
                });
            }
            ((TextView) titleView).setText(title);
            mBuilder.setCustomTitle(titleView);
        }

        // Not cancelable, so neither back nor an outside tap closes it; a button or dismissDialog
        // must.
        mBuilder.setCancelable(false).setMessage(message);

        // DOWNLOAD gets buttons only when a listener is given; otherwise only dismissDialog can
        // close the dialog.
        if (type == DialogType.DOWNLOAD) {
            if (listener != null) {
                mBuilder.setPositiveButton(context.getString(R.string.media_share_delete_btn),
                        listener);
                mBuilder.setNegativeButton(context.getString(android.R.string.cancel),
                        listener);
            }
        } else if (type == DialogType.ASSESSMENT) {
            // ASSESSMENT and TDX send only the positive button to the listener; cancel has a null
            // listener and simply closes the dialog.
            mBuilder.setPositiveButton(context.getString(android.R.string.ok),
                    listener);
            mBuilder.setNegativeButton(context.getString(android.R.string.cancel),
                    null);
        } else if (type == DialogType.TDX) {
            mBuilder.setPositiveButton(context.getString(R.string.submit),
                    listener);
            mBuilder.setNegativeButton(context.getString(android.R.string.cancel),
                    null);
        } else if (type == DialogType.FEEDBACK) {
            // FEEDBACK and SHOW_ANSWER send both buttons to the same listener, which tells them
            // apart by the which argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
            mBuilder.setPositiveButton(context.getString(android.R.string.yes),
                    listener);
            mBuilder.setNegativeButton(context.getString(android.R.string.no),
                    listener);
        } else if (type == DialogType.SHOW_ANSWER) {
            mBuilder.setPositiveButton(context.getString(R.string.show_answer),
                    listener);
            mBuilder.setNegativeButton(context.getString(android.R.string.cancel),
                    listener);
        } else {
            // OTHERS, and a null type, get a single OK button.
            mBuilder.setPositiveButton(context.getString(android.R.string.ok),
                    listener);
        }

        // The previous dialog is dismissed before its reference is overwritten; otherwise it would
        // stay on screen with no reference left to close it.
        dismissDialog();
        dialog = mBuilder.create();
        dialog.show();

        // The size is applied after show().
        wrapDialogContent(dialog);
    }

    public boolean isDialogShowing() {
        return (dialog != null && dialog.isShowing());
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);

        if(!isLollipop()) {
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progressbar_spinner_style));
        }
        progressDialog.setProgressStyle(isLollipop() ? R.style.progress_bar_style : 0);

        progressDialog.setCancelable(cancelable);
        if(message != null){
            progressDialog.setMessage(message);
        }
        // Only shown for an Activity that is not finishing; otherwise the dialog is still created
        // and stored, and isProgressShowing reports false.
        if(context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog.show();
        }

        // Runs even when the dialog was not shown.
        wrapDialogContent(progressDialog);
    }

    private static final class SingletonHolder {
        private static final DialogHelper INSTANCE = new DialogHelper();
    }

    /**
     * Selects the button set that showFullDialog builds.
     */
    public enum DialogType {
        DOWNLOAD,
        ASSESSMENT,
        TDX,
        FEEDBACK,
        SHOW_ANSWER,
        OTHERS
    }
}
