/*
 * Shows a writing prompt with a title, points, problem-statement media and instructions, plus an
 * editable response box, in either shared-writing or journal mode. onViewCreated reads the
 * arguments, creates a presenter bound to this view and, when the network is available, asks it to
 * load the item. The presenter answers through onItemLoaded, which binds the item, or through
 * onLoadError, which shows an error through the host. Text edits flow through afterTextChanged
 * into updateCharacterCount, which enforces the length limits and enables or disables submit.
 * Pressing back in editable mode saves a draft through the listener resolved in onActivityCreated.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseAssessmentActivity2;
import com.dratetia.assessment.activity.BaseFragment;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.mediashare.videoquiz.extensions.ContextExtensionsKt;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.Log2;
import com.dratetia.assessment.utils.RichTextBuilder;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.presenter.CiteWriterPresenter;
import com.dratetia.assessment.presenter.WriterPresenter;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.presenter.WritingMode;
import com.dratetia.assessment.writing.view.MediaView;
import com.dratetia.assessment.writing.view.SharedWritingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a TextWatcher on its own response field and as the presenter's WriterView, so both
 * typing and load results arrive as callbacks on this instance.
 */
public class WritingResponseFragment extends BaseFragment implements TextWatcher, WriterPresenter.WriterView {
    LinearLayout writingView;

    private static final String TAG = WritingResponseFragment.class.getSimpleName();

    TextView titleView;

    TextView pointsView;

    TextView instructorMessage;

    TextView instructorMessageToggle;

    TextView countView;

    TextView autoSaveView;

    TextView journalResponseView;

    MediaView problemStatement;

    CiteWritingDisplayItem displayItem = null;

    View questionSeparator;

    EditText userResponse;

    Button submitButton;
    private AssignmentAsset assignment;
    private WriterPresenter writingRepository;
    private Activity hostActivity;
    private AssetActionListener callbacks;
    private String editorHint;
    private String defaultEntry;
    /**
     * Length seen at the previous count update, so repeated callbacks with an unchanged non-zero
     * length skip the work.
     */
    private int lastLength = 0;
    /**
     * Taken from the item's sequence number in bindDisplayItem. When both this and maxLength are
     * below 1, the response has no length limits.
     */
    private int minLength;
    LinearLayout writeResponseLayout;
    CardView journalResponseLayout;
    private boolean hasReplyTo = false;
    private boolean readOnly = false;
    RelativeLayout progressLayout;
    ScrollView scrollView;
    /**
     * Prevents a second loadItem while one is in flight. It is cleared by both onItemLoaded and
     * onLoadError.
     */
    private boolean loading = false;
    /**
     * Read by toggleInstructions before the click handler flips it, so it still holds the state
     * from before the click.
     */
    private boolean instructionsVisible = true;
    private boolean isJournal;
    private Context appContext;
    /**
     * Stays -1 until an item is bound. Only values above 0 install a LengthFilter on the response.
     */
    private int maxLength = -1;

    /**
     * Caller arguments are copied into a fresh Bundle, so a null bundle still yields an empty,
     * non-null argument set. When showDialog is true, onCreateView returns no view.
     */
    public static WritingResponseFragment newInstance(boolean showDialog, Bundle arguments) {
        Bundle args = new Bundle();
        if (arguments != null) {
            args.putAll(arguments);
        }

        WritingResponseFragment fragment = new WritingResponseFragment();
        fragment.setArguments(args);
        fragment.setShowsDialog(showDialog);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return isBackBlocked();
    }

    /**
     * Editable mode saves the current text as a draft and returns true, which blocks back.
     * Read-only mode stops audio, calls onRetry when a listener exists, and returns false.
     */
    @Override
    public boolean isBackBlocked() {
        // Focus is dropped and the keyboard hidden before the text is read, so the saved draft is
        // the final content.
        userResponse.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());
        String text = userResponse.getText().toString();
        if (!readOnly) {
            saveDraft(text);
            return true;
        } else {
            stopMedia();
            if (this.callbacks != null) {
                this.callbacks.onRetry();
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation uses a copy of the inflater themed with the current assessments style, so the
        // layout resolves that theme's attributes.
        LayoutInflater localInflater = inflater.cloneInContext(
                new ContextThemeWrapper(getActivity(), ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()))
        );
        return getShowsDialog() ? null : localInflater.inflate(R.layout.pxe_fragment_writers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostActivity = getActivity();
        scrollView = view.findViewById(R.id.writerLayoutParent);
        writingView = view.findViewById(R.id.writingView);
        titleView = view.findViewById(R.id.title);
        pointsView = view.findViewById(R.id.pointsTitle);
        problemStatement = view.findViewById(R.id.problemStatement);
        questionSeparator = view.findViewById(R.id.questionSeparator);

        instructorMessageToggle = view.findViewById(R.id.instructorMessageToggle);
        instructorMessage = view.findViewById(R.id.instructorMessage);
        userResponse = view.findViewById(R.id.userResponse);
        countView = view.findViewById(R.id.responseCount);
        autoSaveView = view.findViewById(R.id.autoSaveText);
        submitButton = view.findViewById(R.id.submit);
        journalResponseView = view.findViewById(R.id.pxeJournalResponse);

        TextView earnedPointsView = view.findViewById(R.id.earnedPoints);
        TextView submittedAtView = view.findViewById(R.id.submittedAt);
        LinearLayout questionLayout = view.findViewById(R.id.questionLayout);
        writeResponseLayout = view.findViewById(R.id.writeResponseLayout);
        journalResponseLayout = view.findViewById(R.id.pxeJournalResponseLayout);
        progressLayout = view.findViewById(R.id.progressLayout);

        // With no arguments, no presenter is created and nothing loads; only the toggle
        // description is set.
        Bundle args = getArguments();
        if (args != null) {
            ConversationItem replyTo = args.getParcelable("REPLY_TO");
            assignment = args.getParcelable("ASSIGNMENT");

            hasReplyTo = replyTo != null;

            defaultEntry = args.getString("DEFAULT_ENTRY");
            // When the caller supplies no hint, the resource default is used.
            editorHint = args.getString("EDITOR_HINT", getString(R.string.cite_shared_writing_editor_hint));

            readOnly = args.getBoolean("IS_READ_ONLY", false);
            isJournal = args.getBoolean("isJournal", false);

            // The presenter gets this fragment as its view, so its results come back to
            // onItemLoaded or onLoadError.
            writingRepository = CiteWriterPresenter.newInstance(this);
            // When offline, no load starts and the progress layout is not shown, so the item is
            // never bound in this pass.
            if (DeviceUtils.isNetworkConnected(appContext) && !loading) {
                loading = true;
                progressLayout.setVisibility(View.VISIBLE);
                // ASSIGNMENT must be present in the arguments here. isJournal chooses between the
                // journal and shared-writing modes, and the same mode comes back in the callbacks.
                writingRepository.loadItem(
                        assignment.getCourseId(),
                        assignment.getAssignmentId(),
                        assignment.getActivityId(),
                        assignment.getPlatformType(),
                        isJournal ? WritingMode.JOURNAL : WritingMode.SHARED_WRITING,
                        args);
            }
        }
        updateInstructionsDescription();
    }

    /**
     * Appends the button label to the toggle's current text for accessibility. It must run again
     * after each toggle because the text changes.
     */
    private void updateInstructionsDescription() {
        instructorMessageToggle.setContentDescription(instructorMessageToggle.getText().toString() + getResources().getString(R.string.text_button));
    }

    @Override
    public void onItemLoaded(CiteWritingDisplayItem itemData, WritingMode writingMode, Bundle bundle) {
        // The loading flag and the spinner are cleared before binding, so they are reset even when
        // the item cannot be bound.
        loading = false;
        progressLayout.setVisibility(View.GONE);
        displayItem = itemData;
        // Binds only while the fragment is attached and still has arguments. Otherwise the item is
        // only kept in displayItem.
        if (getArguments() != null && isAdded()) {
            bindDisplayItem(displayItem, getArguments());
            updateCharacterCount();
        }
    }

    @Override
    public void onAnswerResponse(WritingMode writingMode, AnswerResponse response, AssignmentAsset saq) {
    }

    @Override
    public void onPufAnswer(WritingMode wrmd, PufAnswerResponse msg, AssignmentAsset sa) {
    }

    @Override
    public void onSubmitError(WritingMode writingMode) {
    }

    @Override
    public void onCommentsLoaded(List<Comment> comments) {
    }

    @Override
    public void onCommentError() {
    }

    /**
     * In journal mode the error goes to the host activity's status message. In shared-writing mode
     * it goes to the container fragment's dialog when the host is a BaseAssessmentActivity2, and
     * to the conversation activity otherwise.
     */
    @Override
    public void onLoadError(WritingMode writingMode) {
        loading = false;
        progressLayout.setVisibility(View.GONE);
        if (WritingMode.JOURNAL == writingMode) {
            CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            // The error is shown only while the activity exists and is not destroyed; otherwise it
            // is only logged.
            if (activity != null && !activity.isDestroyed()) {
                activity.showStatusMessage(R.string.error_unable_to_fetch_journal);
            } else {
                Log2.logError(TAG, "Parent activity seems to be destroyed");
            }
        } else if (WritingMode.SHARED_WRITING == writingMode) {
            Activity activity = (AppCompatActivity) getActivity();
            if (activity instanceof BaseAssessmentActivity2) {
                Fragment f = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
                if (f instanceof CiteSharedWritingFragment) {
                    ((CiteSharedWritingFragment) f).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }

    /**
     * Used for shared-writing hosts that are not BaseAssessmentActivity2. It shows the same
     * server-error strings, but through the activity's dialog.
     */
    private void showServerError() {
        CiteConversationActivity activity = (CiteConversationActivity) getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
        } else {
            Log2.logError(TAG, "Parent activity seems to be destroyed");
        }
    }

    @Override
    public void onGaEvent(TotEventListener.ActionType actionType, TotEventListener.BrixType brixType, AssignmentAsset saq, CiteGAEventData totEvent) {
    }

    /**
     * After 500 ms, scrolls until the bottom of the submit button is in view and focuses the
     * response.
     */
    private void scrollToInputDelayed() {
        scrollView.postDelayed(() -> {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, submitButton.getBottom());
                userResponse.requestFocus();
            }
        }, 500);
    }

    private void bindDisplayItem(CiteWritingDisplayItem displayItem, final Bundle arguments) {
        // Make sure our container view is visible
        ViewUtils2.showView(writingView);

        titleView.setText(displayItem.getTitle());
        // These two values drive every branch in updateCharacterCount.
        minLength = displayItem.getSequenceNumber();
        maxLength = displayItem.getPageNumber();
        // The label shows totalPages as the points value. The check that follows decides its final
        // visibility: it is shown only when the solution is not "nongraded" and totalPages is
        // above 0.
        pointsView.setText(isJournal ? null : getString(R.string.shared_writing_points, displayItem.getTotalPages()));
        pointsView.setVisibility(isJournal ? View.GONE : View.VISIBLE);
        if (!"nongraded".equalsIgnoreCase(displayItem.getSolution()) && displayItem.getTotalPages() > 0) {
            ViewUtils2.showView(pointsView);
        } else {
            ViewUtils2.hideView(pointsView);
        }

        // Adds the problem-statement items, then strips padding and margins from the first child
        // so it lines up with the container.
        problemStatement.showDataList(displayItem.getActivityData());
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // remove margin
        params.setMargins(0, 0, 0, 0);
        if (problemStatement.getChildCount() > 0) {
            View v = problemStatement.getChildAt(0);
            v.setPadding(0, 0, 0, 0);
            v.setLayoutParams(params);
        }
        // A String footer, a RichTextBuilder footer and a SpannableStringBuilder footer each fill
        // the instructions. Any other value, null included, hides the instructions, their toggle
        // and the separator.
        Object footer = displayItem.getFooterText();
        if (footer instanceof String) {
            // In journal mode a plain-string footer is replaced by the default journal
            // instruction.
            CharSequence s = isJournal ? getString(R.string.default_journal_instruction) : footer.toString();
            instructorMessage.setText(s);
        } else if (footer instanceof RichTextBuilder || footer instanceof SpannableStringBuilder) {
            RichTextBuilder richText = null;
            SpannableStringBuilder ssb = null;
            CharSequence cs;
            if (footer instanceof SpannableStringBuilder) {
                ssb = (SpannableStringBuilder) footer;
                cs = ssb;
            } else {
                richText = (RichTextBuilder) footer;
                ssb = richText.build();
                cs = ssb;
            }

            // Tints sticker spans in place on ssb; cs refers to the same object, so the tint shows
            // in the text that is set.
            ContentSpanHelper.tintStickerSpans(ssb, getContext(), ContentSpanHelper.getPrimaryTextColorRes());
            // An empty or null result is shown as an empty string.
            if (TextUtils.isEmpty(cs)) {
                cs = "";
            }

            instructorMessage.setText(cs, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod makes the link spans in the instructions clickable.
            instructorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            ViewUtils2.hideViews(instructorMessage, instructorMessageToggle, questionSeparator);
        }

        if (!isJournal) {
            userResponse.setHint(editorHint);
        }
        // A non-empty explanation on the item pre-fills the response as editable text.
        if (!TextUtils.isEmpty(displayItem.getExplanation())) {
            userResponse.setText(displayItem.getExplanation(), TextView.BufferType.EDITABLE);
        }

        // Multi-line plain text, so Enter inserts new lines instead of acting as a single-line
        // action.
        userResponse.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_FILTER |
                InputType.TYPE_CLASS_TEXT);
        userResponse.setSingleLine(false);
        // In read-only mode the field can neither be edited nor focused, which the touch listener
        // below also checks.
        userResponse.setEnabled(!readOnly);
        userResponse.setFocusable(!readOnly);
        // Added here and again in onResume; onStop removes it.
        userResponse.addTextChangedListener(this);

        // Starts at 0 against the minimum with submit disabled, until updateCharacterCount
        // computes the real state.
        countView.setText(getResources().getString(R.string.journal_input_count_min, 0, minLength));
        disableSubmitButton(submitButton);

        // Read-only mode hides the points, the editor and submit, and shows the journal response
        // card with defaultEntry when it is non-empty.
        if (readOnly) {
            ViewUtils2.hideViews(pointsView, writeResponseLayout, submitButton);
            ViewUtils2.showView(journalResponseLayout);
            if (!TextUtils.isEmpty(defaultEntry)) {
                journalResponseView.setText(defaultEntry);
            }
            ViewUtils2.showView(journalResponseView);
        }

        // toggleInstructions reads instructionsVisible before the flip, so a first click on the
        // initial true state hides the instructions.
        instructorMessageToggle.setOnClickListener(v -> {
            toggleInstructions();
            instructionsVisible = !instructionsVisible;
        });

        // Shows progress and passes the live text and the original arguments to the listener
        // resolved in onActivityCreated.
        submitButton.setOnClickListener(v -> {
            ViewUtils2.hideKeyboard(hostActivity);
            // Enable progress
            progressLayout.setVisibility(View.VISIBLE);

            callbacks.onAssetSelected(assignment, userResponse.getText(), arguments);
        });

        // On finger-up in editable mode, focuses the field, shows the keyboard and scrolls after
        // 500 ms. Returning false lets the EditText still handle the touch itself, for example
        // placing the cursor.
        userResponse.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP &&
                    !readOnly) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                userResponse.requestFocus();
                userResponse.setCursorVisible(true);
                ViewUtils2.showKeyboard(appCompatActivity);
                scrollView.postDelayed(() -> {
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, submitButton.getBottom());
                    }
                }, 500);

            }
            return false;
        });
    }

    /**
     * Style, enabled and clickable state are changed together, so a disabled button looks disabled
     * and also ignores taps.
     */
    private void disableSubmitButton(Button button) {
        button.setBackground(ContextCompat.getDrawable(appContext, R.drawable.assessment_submit_button_disabled));
        button.setTextColor(ContentSpanHelper.getAssessmentsColorRes(appContext, R.attr.assessmentPrimaryButtonDisabledTextColor));
        button.setAllCaps(false);
        button.setEnabled(false);
        button.setClickable(false);
        button.setAlpha(0.9f);
    }

    /**
     * Reverses every property set by disableSubmitButton, alpha included.
     */
    private void enableSubmitButton(Button button) {
        button.setBackground(ContextCompat.getDrawable(appContext, R.drawable.cite_assessment_quiz_button));
        button.setTextColor(ContextCompat.getColor(appContext, R.color.assessment_button_text_color));
        button.setAllCaps(false);
        button.setEnabled(true);
        button.setClickable(true);
        button.setAlpha(1);
    }

    /**
     * Swaps the instructions and separator visibility, sets the toggle label to the opposite
     * action, and refreshes its accessibility description.
     */
    private void toggleInstructions() {
        if (instructionsVisible) {
            ViewUtils2.hideView(instructorMessage);
            ViewUtils2.hideView(questionSeparator);
            instructorMessageToggle.setText(getResources().getString(R.string.show_instructions));
        } else {
            ViewUtils2.showViews(instructorMessage, questionSeparator);
            instructorMessageToggle.setText(getResources().getString(R.string.hide_instructions));
        }
        updateInstructionsDescription();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCharacterCount();
    }

    private void updateCharacterCount() {
        // Not run before the fragment is resumed; onResume calls it again once an item exists.
        if (!isResumed()) {
            return;
        }
        int count = userResponse.getText().toString().length();
        // Recomputes when the field is empty or the length changed. For example, a length of 0 is
        // always re-evaluated, while two callbacks in a row at length 12 do work only the first
        // time.
        if (count <= 0 || count != lastLength) {
            // With no limits, only the count is shown, and submit is enabled whenever the text is
            // non-empty.
            if (minLength < 1 && maxLength < 1) {
                countView.setText(getResources().getString(R.string.journal_input_count_min_max, count));
                if (count > 0) {
                    enableSubmitButton(submitButton);
                    // "/" in the spoken count is replaced with the word "slash" so screen readers
                    // say the separator.
                    ContextExtensionsKt.sendAccessibilityAnnouncement(AssessmentSdk.getInstance().getContext(), getResources().getString(R.string.journal_input_count_min_max, count).replace("/", "slash"));
                } else {
                    disableSubmitButton(submitButton);
                }
            } else if (count < minLength) {
                // Hide the button until our min is met...
                countView.setText(getResources().getString(R.string.journal_input_count_min, count, minLength));
                disableSubmitButton(submitButton);
                // Nothing is announced at zero, so clearing the field is silent.
                if (count > 0) {
                    ContextExtensionsKt.sendAccessibilityAnnouncement(AssessmentSdk.getInstance().getContext(), getResources().getString(R.string.journal_input_count_min, count, minLength).replace("/", "slash"));
                }

            } else if (maxLength > 0) {
                // Above maxLength nothing here runs and only lastLength and the autosave label
                // update. For example, min 10, max 200 and count 150 shows "150" against "200" and
                // enables submit.
                if (count <= maxLength) {
                    countView.setText(getResources().getString(R.string.journal_input_count_max, count, maxLength));
                    if (count > 0) {
                        enableSubmitButton(submitButton);
                        ContextExtensionsKt.sendAccessibilityAnnouncement(AssessmentSdk.getInstance().getContext(), getResources().getString(R.string.journal_input_count_max, count, maxLength).replace("/", "slash"));
                    } else {
                        disableSubmitButton(submitButton);
                    }
                    // The cap is installed only once the minimum is met, so input is not limited
                    // before that point.
                    userResponse.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                }
            } else {
                // The minimum is met and there is no maximum, so submit is enabled. For example,
                // min 50 and count 60 shows 60 against 50.
                countView.setText(getResources().getString(R.string.journal_input_count_min, count, minLength));
                enableSubmitButton(submitButton);
                if (count > 0) {
                    ContextExtensionsKt.sendAccessibilityAnnouncement(AssessmentSdk.getInstance().getContext(), getResources().getString(R.string.journal_input_count_min, count, minLength).replace("/", "slash"));
                }
            }

            // Stores the length for the next comparison. The autosave label is visible only while
            // there is text.
            lastLength = count;
            autoSaveView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Each edit posts another delayed scroll, keeping the input area in view while typing.
        scrollToInputDelayed();
    }

    /**
     * After an item loads, refreshes the count and re-adds the watcher that onStop removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (displayItem != null) {
            updateCharacterCount();
            userResponse.addTextChangedListener(this);
        }

        // In editable mode, a SharedWritingFragment in the container leads to hidden focus and
        // keyboard; otherwise an AssetActionListener host leads to a focused field with the
        // keyboard shown.
        if (!readOnly) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            if (appCompatActivity != null) {
                Fragment toolFragment = appCompatActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (toolFragment instanceof SharedWritingFragment) {
                    userResponse.clearFocus();
                    userResponse.setCursorVisible(false);
                    ViewUtils2.hideKeyboard(getActivity());
                } else if (getActivity() instanceof AssetActionListener) {
                    userResponse.requestFocus();
                    userResponse.setCursorVisible(true);
                    ViewUtils2.showKeyboard(getActivity());
                }
            }
        }

        // For a reply, scrolls straight to the input.
        if (hasReplyTo) {
            scrollToInputDelayed();
        }
    }

    @Override
    public void onDetach() {
        // Stops problem-statement audio before the fragment leaves its activity.
        stopMedia();
        super.onDetach();
    }

    /**
     * Prefers a CiteSharedWritingFragment in the container as the listener, and falls back to the
     * activity when it implements AssetActionListener. Otherwise callbacks stays null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity parenAppCompatActivity = (AppCompatActivity) getActivity();
        if (parenAppCompatActivity != null) {
            Fragment fragment = parenAppCompatActivity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof CiteSharedWritingFragment) {
                callbacks = (AssetActionListener) fragment;
            } else if (getActivity() instanceof AssetActionListener) {
                callbacks = (AssetActionListener) getActivity();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the add in onResume, so no text events are handled while stopped.
        userResponse.removeTextChangedListener(this);
    }

    /**
     * problemStatement is null before onViewCreated, so the check lets this run at any lifecycle
     * stage.
     */
    public void stopMedia() {
        if (problemStatement != null) {
            problemStatement.stopAudio();
        }
    }

    /**
     * Stops audio and hands the text to the listener. The draft goes to the server only when the
     * assignment type matches SHARED_WRITING case-insensitively and the network is connected.
     */
    private void saveDraft(final String txt) {
        stopMedia();
        if (callbacks != null) {
            callbacks.onUrl(txt);
        }
        if (WritingMode.SHARED_WRITING.name().equalsIgnoreCase(assignment.getAssessmentType())) {
            if (getActivity() != null && DeviceUtils.isNetworkConnected(getActivity())) {
                // A separate presenter created without this fragment sends the "savedraft" request
                // with one sharedWritingInteraction item holding the text.
                WriterPresenter writerPresenter = new CiteWriterPresenter();
                PostBodyRequest request = new PostBodyRequest();
                request.setType("savedraft");
                SubmissionContentItem contentItem = new SubmissionContentItem();
                // The item id is added only after a successful load has set displayItem.
                if (displayItem != null && displayItem.getId() != null) {
                    contentItem.setId(displayItem.getId());
                }
                contentItem.setType("sharedWritingInteraction");
                contentItem.setUserResponse(txt);
                ArrayList<Object> contentItemList = new ArrayList<>();
                contentItemList.add(contentItem);
                request.setContentItems(contentItemList);
                writerPresenter.saveResponse(assignment, request);

            }
        }
    }
}
