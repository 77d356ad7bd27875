/*
 * Supplies the text-selection action mode with note and highlight items and routes their clicks to
 * an ActionModeDelegate. Instances come from create(context), with setDelegate and
 * setSelectionActionMode chained afterwards. onCreateActionMode records the running mode in a
 * static field so clearActionMode can finish it later. onDestroyActionMode clears the selection
 * and passes the destroy on to the wrapped callback.
 */
package com.melvivik.android.gutenberg.view.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.melvivik.android.gutenberg.R;

/**
 * Action mode callback that offers note and highlight items for a text selection.
 */

public class ActionModeCallback implements ActionMode.Callback, MenuItem.OnMenuItemClickListener {

    private Context context;

    /**
     * Static, so it holds the last mode created by any instance, and clearActionMode on one
     * instance can finish a mode opened through another.
     */
    private static ActionMode actionMode;
    private boolean isActionModeOn;

    private ActionModeDelegate delegate;
    private static String TAG = "ActionModeCallback";
    private ActionModeCallback(){

    }

    private ActionMode.Callback mSelectActionModeCallback;

    public static ActionModeCallback create(Context this_ ){
        ActionModeCallback actionModeCallback = new ActionModeCallback();
        actionModeCallback.context = this_;
        return actionModeCallback;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode actionMode, Menu menu) {
        isActionModeOn = true;

        // Items get no ids; onMenuItemClick tells them apart by comparing titles with the same
        // string resources.
        menu.add(context.getString(R.string.notebutton)).setOnMenuItemClickListener(this);

        menu.add(context.getString(R.string.highlightbutton)).setOnMenuItemClickListener(this);

        ActionModeCallback.actionMode = actionMode;

        return true;
    }
    public void clearActionMode(){
        if (actionMode!= null) {
            try {
                // Finishing is posted to the main looper after 300 ms rather than done inline, and
                // the static field is read only when the task runs.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        actionMode.finish();
                    }
                }, 300);


            }catch (Exception ex){
                Log.e(TAG, "clearActionMode: "+ ex.getMessage()  );
            }
        }
    }

    public boolean isActionModeOn() {
        return isActionModeOn;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returns false to report that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }
    @Override
     public void onDestroyActionMode(ActionMode mode) {
        try {
            // Reset first so isActionModeOn reads false even if a callback below throws.
            isActionModeOn = false;
            if (delegate != null) {
                delegate.clearSelection();
            }
            if (mSelectActionModeCallback != null) {
                mSelectActionModeCallback.onDestroyActionMode(mode);

            }
        } catch (Exception ex) {
            Log.e(TAG, "onDestroyActionMode: " + ex.getMessage());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(delegate!=null){
            if(item.getTitle().equals(context.getString(R.string.highlightbutton))){
                delegate.takeHighlight("");
            }else if(item.getTitle().equals(context.getString(R.string.notebutton))){
                delegate.takeNote();
            }
        }

          // Returns true for every item, consuming the click even with no delegate or an unmatched
          // title.
          return true;
    }

    public ActionModeCallback setDelegate(ActionModeDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public ActionModeCallback setSelectionActionMode(ActionMode.Callback mSelectActionModeCallback) {
        this.mSelectActionModeCallback = mSelectActionModeCallback;
        return this;
    }
}
