/*
 * Shows a comment-entry screen: a list holding a conversation item and its replies, a text box,
 * three suggestion chips (agree, disagree, question) and a send action in the toolbar menu. Each
 * text change runs updateSendState, which invalidates the options menu when the trimmed length
 * changes or is zero. onPrepareOptionsMenu then enables or dims the send view and wires its click.
 * A send puts the selected chip's text in front of the comment and passes it, with the assignment,
 * to an AssetActionListener found in onActivityCreated. Back navigation goes through
 * isBackBlocked, which asks for confirmation while unsent text exists. The text watcher is
 * attached in onResume and removed in onStop.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.activity.BaseFragment;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.conversation.CommentAdapter;
import com.dratetia.assessment.writing.view.WritingFragment;

import java.util.ArrayList;
import java.util.List;

public class CiteCommentFragment extends BaseFragment implements TextWatcher, DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * Kept so onDetach can dismiss the exit confirmation and onSaveInstanceState can record
     * whether it was showing.
     */
    private AlertDialog dialog;
    private AssignmentAsset assignment;
    private String exitHeader;
    /**
     * Trimmed comment length at the last menu refresh; starts at 0.
     */
    private int lastLength;
    /**
     * Resolved in onActivityCreated; stays null if neither the container fragment nor the activity
     * supplies one, and each use checks for null.
     */
    private AssetActionListener listener;
    EditText commentInput;
    HorizontalScrollView suggestionLayout;
    TextView agreeView, disagreeView, questionView;
    /**
     * The chip currently highlighted, or null before any tap; the send path reads the chips'
     * selected state, which this keeps to at most one.
     */
    private TextView selectedView;
    /**
     * From IS_READ_ONLY; when true, back never prompts even with text entered.
     */
    private boolean readOnly;
    private boolean hideCommentPrompt;


    /**
     * The fragment is the positive-button listener, so "leave" arrives in onClick(DialogInterface,
     * int); cancel has no listener and only closes the dialog. Nothing is shown while the fragment
     * is detached.
     */
    private void showExitConfirmDialog() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AssessmentAppCompatAlertDialogStyle));
            builder.setTitle(exitHeader);
            builder.setMessage(R.string.leave_conversation_confirm_body);
            builder.setPositiveButton(R.string.leave, this);
            builder.setNegativeButton(R.string.label_cancel, null);
            dialog = builder.create();
            dialog.show();
        }
    }



    /**
     * The assignment is stored only when arguments is non-null. Because putAll runs after it, an
     * "ASSIGNMENT" entry already in arguments replaces the one passed here.
     */
    public static CiteCommentFragment newInstance(boolean showsDialog, Bundle arguments, AssignmentAsset assignment) {
        Bundle args = new Bundle();

        if (arguments != null) {
            args.putParcelable("ASSIGNMENT", assignment);
            args.putAll(arguments);
        }

        CiteCommentFragment fragment = new CiteCommentFragment();
        fragment.setArguments(args);
        fragment.setShowsDialog(showsDialog);
        return fragment;
    }

    /**
     * Single selection: tapping the chip that is already selected returns early, so it stays
     * selected and cannot be cleared. Example: agree selected, tap question, then agree is cleared
     * and question becomes selected.
     */
    private void selectSuggestion(TextView selectedView) {
        if(this.selectedView != null) {
            if(this.selectedView.getId() == selectedView.getId()) {
                return;
            }
            this.selectedView.setSelected(false);
        }
        selectedView.setSelected(true);
        this.selectedView = selectedView;
    }

    /**
     * Example: from empty, typing "a" gives len 1, which differs from 0, so the menu refreshes and
     * lastLength becomes 1. Adding a space gives "a ", still len 1, so it returns early. Clearing
     * to "" gives len 0, which always refreshes.
     */
    private void updateSendState() {
        // The watcher stays attached between onPause and onStop, so text changes in that window do
        // not refresh the menu.
        if (!isResumed()) {
            return;
        }

        int len = commentInput.getText().toString().trim().length();
        if ((len > 0) && (len == lastLength)) {
            return;
        }

        Activity activity = getActivity();
        if ((activity != null) && !activity.isFinishing()) {
            activity.invalidateOptionsMenu();
        }

        lastLength = len;
    }

    // This happens when back button or toolbar back arrow is hit
    @Override
    public boolean isBackBlocked() {
        // Clearing focus also hides the suggestion row through the focus listener set in
        // onViewCreated.
        commentInput.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());
        Editable commentText = commentInput.getText();
        // Back is blocked only for an editable comment with non-whitespace text. Otherwise the
        // listener's onRetry is called and back proceeds.
        if (!readOnly && TextUtils.getTrimmedLength(commentText) > 0) {
            showExitConfirmDialog();
            return true;
        } else {
            if (listener != null) {
                listener.onRetry();
            }
            return false;
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        updateSendState();
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The host is assumed to be an AppCompatActivity; the cast fails otherwise.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            FragmentManager mgr = activity.getSupportFragmentManager();
            // A WritingFragment in the activity's container takes precedence over the activity as
            // listener.
            Fragment topFrag = mgr.findFragmentById(R.id.container);

            // set listener
            if (topFrag instanceof WritingFragment) {
                listener = (AssetActionListener) topFrag;
            } else if (activity instanceof AssetActionListener) {
                listener = (AssetActionListener) activity;
            }
        }
    }

    // this happens when android back key is hit
    @Override
    public boolean onBackPressed() {
        return isBackBlocked();
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the "leave" button acts: it dismisses the dialog and calls the listener's onCancel.
        // With no listener, nothing is done here.
        if ((which == Dialog.BUTTON_POSITIVE) && (listener != null)) {
            dialog.dismiss();
            listener.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called and the send
        // action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // This menu supplies the action_writer_send item that onPrepareOptionsMenu configures.
        inflater.inflate(R.menu.menu_writer_post, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = null;

        // In dialog mode no view is inflated, so onViewCreated does not run and commentInput stays
        // null; onPrepareOptionsMenu, onResume and onStop check for that.
        if (getShowsDialog() == false) {
            LayoutInflater installer = LayoutInflater.from(getActivity());
            view = installer.inflate(R.layout.writing_view_comment_layout, container, false);
        }
        return view;
    }


    @Override
    public void onDetach() {
        // The dialog is dismissed here so its window does not outlive the host activity.
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;
        super.onDetach();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Items without an action view, such as the home arrow, fall through to default handling.
        View actionView = item.getActionView();
        // Matched by the action view's id commentPost, not by the item id.
        if ((actionView != null) && (actionView.getId() == R.id.commentPost)) {
            Context ctx = getContext();
            if (ctx != null) {
                // Not online
                if (!DeviceUtils.isNetworkConnected(ctx)) {
                    // When offline, an error dialog is shown and the event is consumed without
                    // sending.
                    DialogHelper.getInstance().showDialogWithTitle(ctx, ctx.getString(R.string.network_error_title), ctx.getString(R.string.network_error_message), DialogHelper.DialogType.OTHERS, true);
                    return true;
                }

                if (listener != null) {
                    // hiding keyboard and clearing focus
                    commentInput.clearFocus();
                    ViewUtils2.hideKeyboard(getActivity());
                    Bundle responseArguments = getArguments();
                    // The raw text goes to onMessage with no suggestion prefix, unlike the
                    // send-button path, which calls onAssetSelected.
                    listener.onMessage(commentInput.getText(), responseArguments);
                }
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Before the view exists, or in dialog mode, the send item keeps its inflated state.
        if (commentInput == null) {
            return;
        }
        String comment = commentInput.getText().toString().trim();

        MenuItem postItem = menu.findItem(R.id.action_writer_send);
        if (postItem != null) {
            TextView sendButton = (TextView) postItem.getActionView();
            if (sendButton != null) {
                // Enabled only when the comment has non-whitespace text; alpha 0.3 marks it
                // disabled.
                if (comment.length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setClickable(true);
                    sendButton.setAlpha(1.0f);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setClickable(false);
                    sendButton.setAlpha(0.3f);
                }
                // The click handler is set again on every menu preparation and checks the network
                // at click time.
                sendButton.setOnClickListener(v -> {
                    Context ctx = getContext();
                    if (ctx != null) {
                        if (!DeviceUtils.isNetworkConnected(ctx)) {
                            DialogHelper.getInstance().showDialogWithTitle(ctx, ctx.getString(R.string.network_error_title), ctx.getString(R.string.network_error_message), DialogHelper.DialogType.OTHERS, true);
                            return;
                        }

                        if (listener != null) {
                            // hiding keyboard and clearing focus
                            commentInput.clearFocus();
                            ViewUtils2.hideKeyboard(getActivity());
                            Bundle responseArguments = getArguments();
                            String entry = "";
                            // Checked in the order question, disagree, agree; at most one chip is
                            // selected. Example: agree selected and input "good point" gives the
                            // agree chip's text, a space, then "good point".
                            if(questionView.isSelected()) {
                                entry = questionView.getText().toString()+ " ";
                            } else if(disagreeView.isSelected()) {
                                entry = disagreeView.getText().toString() + " ";
                            } else if(agreeView.isSelected()) {
                                entry = agreeView.getText().toString() + " ";
                            }

                            entry += commentInput.getText();
                            listener.onAssetSelected(assignment, entry, responseArguments);
                        }
                    }
                });

                // The accessibility label is the button text followed by the text_button string.
                String sendButtonContentDescription = sendButton.getText().toString() + getResources().getString(R.string.text_button);
                sendButton.setContentDescription(sendButtonContentDescription);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if (commentInput != null) {
            // Paired with removal in onStop, so edits are watched only between those callbacks.
            commentInput.addTextChangedListener(this);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Read back in onViewCreated to reopen the exit confirmation after recreation.
        boolean showdialog = (dialog != null) && dialog.isShowing();
        savedState.putBoolean("SHOW_DISMISS_DIALOG", showdialog);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (commentInput != null) {
            commentInput.removeTextChangedListener(this);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // set up the comment list
        RecyclerView commentList = view.findViewById(R.id.commentListView);
        commentInput = view.findViewById(R.id.userComment);
        suggestionLayout = view.findViewById(R.id.suggestionLayout);
        agreeView = view.findViewById(R.id.suggestionAgree);
        disagreeView = view.findViewById(R.id.suggestionDisagree);
        questionView = view.findViewById(R.id.suggestionQuestion);

        // The suggestion row is visible only while the input has focus and hideCommentPrompt is
        // false.
        commentInput.setOnFocusChangeListener((v, hasFocus) -> {

            if (hasFocus) {
                if(hideCommentPrompt) {
                    suggestionLayout.setVisibility(View.GONE);
                } else {
                    suggestionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                suggestionLayout.setVisibility(View.GONE);
            }
        });

        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
        questionView.setOnClickListener(this);

        ConversationItem item = null;
        Bundle args = getArguments();
        if (args != null) {
            item = args.getParcelable("REPLY_TO");
            assignment = args.getParcelable("ASSIGNMENT");
            exitHeader = args.getString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            readOnly = args.getBoolean("IS_READ_ONLY", false);
            // Without a default this reads false when the key is absent.
            hideCommentPrompt = args.getBoolean("CITE_HIDE_COMMENT_PROMPT");
        }

        // The reply-to item comes first, followed by its replies. Example: an item with two
        // replies gives [item, r1, r2]; with no REPLY_TO the list is empty.
        List<ConversationItem> list = new ArrayList<>();
        if (item != null) {
            if (item.getReplies() != null) {
                list.addAll(item.getReplies());
            }
            list.add(0, item);
        }

        if (activity != null) {
            commentList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            CommentAdapter commentAdapter = new CommentAdapter(activity);
            commentList.setAdapter(commentAdapter);
            commentAdapter.setConversationItems(list);
        }

        // Restores the exit dialog if it was open when state was saved.
        if ((savedState != null) && savedState.getBoolean("SHOW_DISMISS_DIALOG")) {
            showExitConfirmDialog();
        }

        if(activity instanceof BaseAssessmentActivity) {
            ((BaseAssessmentActivity)activity).trackScreenView(TotEventListener.ScreenType.WriterFragment.getLabel(), assignment);
        }
    }


    @Override
    public void onClick(View view) {
        // All three chip ids route to the same selection logic.
        if(view.getId() == R.id.suggestionAgree) {
            selectSuggestion((TextView) view);
        } else if(view.getId() == R.id.suggestionDisagree) {
            selectSuggestion((TextView) view);
        } else if(view.getId() == R.id.suggestionQuestion) {
            selectSuggestion((TextView) view);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
