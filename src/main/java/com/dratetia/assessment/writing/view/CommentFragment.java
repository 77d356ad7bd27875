/*
 * Shows a discussion thread and lets the user compose and post a reply, as a regular or a dialog
 * fragment. Its arguments give the item being replied to, which is listed first, followed by that
 * item's replies, plus an exit header and a read-only flag. A text watcher, attached while
 * resumed, refreshes the options menu so the post action is enabled only for non-blank text.
 * Posting, leaving and retry are sent to an AssetActionListener found once the activity exists:
 * the SharedWritingFragment in the activity's container, or else the activity itself. Back presses
 * with unsent text open a leave confirmation, and the fact that it was open survives recreation.
 */
package com.dratetia.assessment.writing.view;

import android.app.Activity;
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
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.conversation.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is responsible for showing comments in a discussion thread and also providing
 * functionality to post a new comment.
 * Use newInstance() to create it, optionally shown as a dialog.
 *
 * <br> NOTES:
 * <ul>
 * <li>Posted messages go to the enclosing SharedWritingFragment, or to the host Activity
 * if it implements AssetActionListener.</li>
 * </ul>
 */
public class CommentFragment extends BaseFragment implements TextWatcher, DialogInterface.OnClickListener,View.OnClickListener {

    /**
     * Trimmed length of the input when the menu was last invalidated, used to skip redundant
     * refreshes.
     */
    private int lastLength;
    /**
     * Receiver of post, cancel and retry events; stays null when neither the container fragment
     * nor the activity implements AssetActionListener, and then those actions do nothing.
     */
    private AssetActionListener listener;

    /**
     * The leave confirmation currently built, kept so it can be dismissed on detach and its open
     * state saved.
     */
    private AlertDialog dialog;
    private boolean readOnly;

    private AssignmentAsset assignment;
    private String exitHeader;
    EditText commentInput;
    TextView agreeButton;
    TextView disagreeButton;
    TextView questionButton;

    /**
     * Uses this fragment as the positive-button handler, so choosing leave ends up in
     * onClick(DialogInterface, int); cancel just closes the dialog.
     */
    private void showExitConfirmation() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AssessmentAppCompatAlertDialogStyle));
            builder.setTitle(exitHeader);
            builder.setMessage(R.string.leave_conversation_confirm_body);
            builder.setPositiveButton(R.string.leave, this);
            builder.setNegativeButton(R.string.label_cancel, null);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Copies the caller's bundle into a fresh one, so a null args still yields non-null arguments,
     * and sets whether the fragment shows as a dialog.
     */
    public static CommentFragment newInstance(boolean inDialog, Bundle args) {

        final Bundle arguments = new Bundle();
        if (args != null) {
            arguments.putAll(args);
        }
        final CommentFragment f = new CommentFragment();
        f.setArguments(arguments);
        f.setShowsDialog(inDialog);
        return f;
    }

    private void insertSuggestion(TextView suggestion)
    {
        String beforeText = commentInput.getText().toString().trim();
        String newSuggestion=" "+suggestion.getText().toString();
        beforeText+=newSuggestion;
        commentInput.setText(beforeText, TextView.BufferType.EDITABLE);
        commentInput.setSelection(commentInput.getText().toString().length());
    }

    /**
     * Invalidates the menu so onPrepareOptionsMenu can re-enable or disable the post action. It
     * skips the refresh only when the trimmed length is non-zero and unchanged: typing "ab" then
     * "ab " keeps length 2 and skips, while an empty input refreshes every time.
     */
    private void updateMenuIfLengthChanged() {

        if (!isResumed()) {
            return;
        }

        final int newLength = commentInput.getText().toString().trim().length();
        if (newLength > 0 && newLength == lastLength) {
            return;
        }

        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // invalidateOptionsMenu only if Activity is not null or finishing
            activity.invalidateOptionsMenu();
        }
        lastLength = newLength;
    }

    @Override
    public boolean isBackBlocked() {

        // Hides the keyboard before deciding, so it is gone whether the confirmation opens or the
        // fragment closes.
        commentInput.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());

        final Editable messageEditable = commentInput.getText();
        // Only editable input with non-whitespace text blocks back; read-only mode or blank text
        // lets the user leave at once.
        if (!readOnly && TextUtils.getTrimmedLength(messageEditable) > 0) {
            // Blocking exit
            showExitConfirmation();
            return true;
        }

        // Back not blocked, call retry
        if (listener != null) {
            // Back is allowed, so the listener is told through onRetry; for SharedWritingFragment
            // this sends an unload event.
            listener.onRetry();
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateMenuIfLengthChanged();
    }

    //region Lifecycle Callbacks
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        //
        // Find the proper listener to receive message from this fragment.
        //
        if (activity != null) {

            // Looks in the activity's own fragment manager, not this fragment's parent, for the
            // fragment occupying the container.
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final Fragment fragment = fragmentManager.findFragmentById(R.id.container);
            if (fragment instanceof SharedWritingFragment) {
                listener = (AssetActionListener) fragment;
            } else if (activity instanceof AssetActionListener) {
                listener = (AssetActionListener) activity;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return isBackBlocked();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Only the leave button acts, and only when a listener exists; without one the dialog
        // stays open.
        if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
            dialog.dismiss();
            // SharedWritingFragment handles this by sending the unload event, setting the activity
            // result and finishing the activity.
            listener.onCancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called and the post action
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_writer_post, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shown as a dialog, this fragment inflates its view without a parent container, and
        // the dialog holds it as its content.
        if (getShowsDialog()) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.writing_view_comment_layout, null, false);
        }
        return LayoutInflater.from(getActivity()).inflate(R.layout.writing_view_comment_layout, container, false);
    }

    @Override
    public void onDetach() {
        // Dismisses the confirmation so it does not remain showing after the fragment leaves its
        // host.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its action view's id, not the item id; items without an action
        // view, such as the home arrow, fall through to default handling.
        final View actionView = item.getActionView();
        // Consumes the event even when offline or when there is no listener, so a tap on post
        // never falls through to default handling.
        if ((actionView != null) && (actionView.getId() == R.id.commentPost)) {
            final Context context = getContext();
            if (context != null) {
                if (DeviceUtils.isNetworkConnected(context)) {
                    if (listener != null) {
                        commentInput.clearFocus();
                        ViewUtils2.hideKeyboard(getActivity());
                        final Bundle arguments = getArguments();
                        listener.onMessage(commentInput.getText(), arguments);
                    }
                } else {
                    // Offline posts are not queued; the user only sees a network error dialog.
                    DialogHelper.getInstance().showDialogWithTitle(context, context.getString(R.string.network_error_title), context.getString(R.string.network_error_message), DialogHelper.DialogType.OTHERS, true);
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Before onViewCreated the input is null, so the post item is left in its inflated state.
        if (commentInput != null) {
            String newComment = commentInput.getText().toString().trim();
            final MenuItem postItem = menu.findItem(R.id.action_writer_send);
            if (postItem != null) {
                final TextView actionView = (TextView) postItem.getActionView();
                if (actionView != null) {
                    // A trimmed-empty comment disables the action and dims it to 30% opacity; any
                    // non-blank text enables it at full opacity.
                    if (newComment.length() > 0) {

                        // Enable menu
                        actionView.setEnabled(true);
                        actionView.setClickable(true);
                        actionView.setAlpha(1);
                    } else {
                        // Disable menu
                        actionView.setEnabled(false);
                        actionView.setClickable(false);
                        actionView.setAlpha((float) 0.3);
                    }

                    // The click listener is set again on each menu preparation, and it goes
                    // through the same network check and keyboard hiding as onOptionsItemSelected
                    // before handing the full, untrimmed text and the fragment arguments to the
                    // listener.
                    actionView.setOnClickListener( view -> {
                        final Context context = getContext();
                        if (context != null) {
                            if (DeviceUtils.isNetworkConnected(context)) {
                                if (listener != null) {
                                    commentInput.clearFocus();
                                    ViewUtils2.hideKeyboard(getActivity());
                                    final Bundle arguments = getArguments();
                                    listener.onMessage(commentInput.getText(), arguments);
                                }
                            } else {
                                DialogHelper.getInstance().showDialogWithTitle(context, context.getString(R.string.network_error_title), context.getString(R.string.network_error_message), DialogHelper.DialogType.OTHERS, true);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is added on resume and removed on stop; updateMenuIfLengthChanged also
        // ignores changes while the fragment is not resumed.
        commentInput.addTextChangedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Check for open dialog
        final boolean isDialogShowing = (dialog != null && dialog.isShowing());
        // Saved so onViewCreated can show the confirmation again after recreation.
        outState.putBoolean("SHOW_DISMISS_DIALOG", isDialogShowing);
    }

    @Override
    public void onStop() {
        super.onStop();
        commentInput.removeTextChangedListener(this);
    }
    //endregion

    //region TextChanged Callbacks
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        // NOP
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // NOP
    }
    //endregion

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initializations - Activity
        final AppCompatActivity activity = (AppCompatActivity) getActivity();

        // Initializations - Views
        final RecyclerView commentListView = view.findViewById(R.id.commentListView);
        commentInput = view.findViewById(R.id.userComment);
        final HorizontalScrollView suggestionLayout=view.findViewById(R.id.suggestionLayout);
        agreeButton = view.findViewById(R.id.suggestionAgree);
        disagreeButton=view.findViewById(R.id.suggestionDisagree);
        questionButton=view.findViewById(R.id.suggestionQuestion);

        // ClickListeners
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);

        // DataHolder
        ConversationItem replyToComment = null;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are optional; without them the list is empty, the exit header stays null
            // and the input is editable.
            replyToComment = arguments.getParcelable("REPLY_TO");
            assignment=arguments.getParcelable("ASSIGNMENT");
            // Falls back to the default leave header when the caller passes none.
            exitHeader = arguments.getString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            readOnly = arguments.getBoolean("IS_READ_ONLY", false);
        }

        // Prepare data list
        final List<ConversationItem> comments = new ArrayList<>();
        if (replyToComment != null) {
            if (replyToComment.getReplies() != null) {
                comments.addAll(replyToComment.getReplies());
            }

            // The replied-to item goes at index 0 ahead of its replies; a root with two replies
            // yields three rows, with the root first.
            comments.add(0, replyToComment);
        }

        // Activity specific logic
        if (activity != null) {
            // RecyclerView initialization
            commentListView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            final CommentAdapter adapter = new CommentAdapter(activity);
            commentListView.setAdapter(adapter);

            // Add data finally
            adapter.setConversationItems(comments);
        }

        // Showing dialog if it was shown previously
        final boolean dismissConfirmation = (savedInstanceState != null && savedInstanceState.getBoolean("SHOW_DISMISS_DIALOG"));
        // Rebuilds the confirmation instead of restoring the old dialog, since dialog is a new
        // field after recreation.
        if (dismissConfirmation) {
            showExitConfirmation();
        }

        if (activity instanceof BaseAssessmentActivity) {
            ((BaseAssessmentActivity) activity).trackScreenView(ScreenType.WriterFragment.getLabel(), assignment);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three suggestion chips appends its own label; clicks from other views are
        // ignored.
        if (v.getId()==R.id.suggestionAgree)
        {
            insertSuggestion((TextView) v);
        }
        else if (v.getId()==R.id.suggestionDisagree)
        {
            insertSuggestion((TextView) v);
        }
        else if (v.getId()==R.id.suggestionQuestion)
        {
            insertSuggestion((TextView) v);
        }
    }
}
