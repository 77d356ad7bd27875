/*
 * Shows a writing prompt with a text box, a live character count and a submit button, and reports
 * what is typed to an AssetActionListener. onViewCreated reads the argument bundle into fields,
 * and bindActivity then fills the views and wires the click, touch and text listeners. Each text
 * change runs updateCharCount, which enables submit only while the trimmed length meets the
 * minimum and stays within any positive maximum. The listener comes from a SharedWritingFragment
 * in R.id.container, or else from the host activity. A back press hands the current text to the
 * listener as a draft, or asks it to retry when the editor is read-only.
 */
package com.dratetia.assessment.writing.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.activity.BaseFragment;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.mediashare.videoquiz.extensions.ContextExtensionsKt;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.ConversationItem;

/**
 * The fragment is its own TextWatcher on responseInput; the watcher is added in bindActivity and
 * in onResume, and removed in onStop.
 */
public class ResponseEditorFragment extends BaseFragment implements TextWatcher {
  private Activity hostActivity;
  private AssignmentAsset assignmentAsset;
  private Context context;
  private AssetActionListener listener;
  /**
   * Journal mode hides the points label, skips the minimum-length hint and uses the journal
   * instruction text.
   */
  private boolean isJournal;
  /**
   * Whether the instructions are showing. The toggle click flips it only after toggleInstructions
   * has read the old value.
   */
  private boolean instructionsVisible = true;
  private boolean isReplyTo;
  /**
   * A plural string built from minCharacters in onViewCreated and used as the input hint outside
   * journal mode.
   */
  private String hintText;
  /**
   * onViewCreated raises this to at least 1, so text that is empty after trimming can never enable
   * submit.
   */
  private int minCharacters;
  /**
   * A value of zero or below means there is no upper limit; updateCharCount checks a maximum only
   * when this is positive.
   */
  private int maxCharacters = -1;
  /**
   * The trimmed length seen by the last updateCharCount, used to skip work when the length has not
   * changed.
   */
  private int lastLength;
  /**
   * The "user_entry" argument, put back into the input when it is non-empty.
   */
  private String savedEntry;
  private boolean readOnly;
  /**
   * The "DEFAULT_ENTRY" argument, shown in the journal response card when the editor is read-only.
   */
  private String defaultEntry;

  ScrollView scrollView;
  LinearLayout writingLayout;
  LinearLayout writeResponseLayout;
  TextView titleView;
  TextView pointsView;
  MediaView problemStatementView;
  MediaView questionView;
  View questionSeparatorView;
  TextView instructionToggle;
  TextView instructionView;
  EditText responseInput;
  TextView countView;
  TextView autoSaveView;
  Button submitButton;
  TextView journalResponseView;
  CardView journalResponseCard;

  /**
   * Returns a new instance of ResponseEditorFragment that can be added
   * to an Activity or Fragment.
   *
   * @param showsDialog this flag means that fragment allowed to be shown in the dialog
   * @param bundle object of bundle
   * @return a new instance of Fragment.
   */
  public static ResponseEditorFragment newInstance(boolean showsDialog, Bundle bundle) {
    // Copies the caller's entries into a new bundle; a null bundle gives empty arguments.
    Bundle dialogBundle = new Bundle();
    if (bundle != null) {
      dialogBundle.putAll(bundle);
    }
    ResponseEditorFragment responseEditorFragment = new ResponseEditorFragment();
    responseEditorFragment.setArguments(dialogBundle);
    // With showsDialog true, onCreateView returns no view, so onViewCreated and bindActivity never
    // run and onResume returns early.
    responseEditorFragment.setShowsDialog(showsDialog);

    return responseEditorFragment;
  }

  /**
   * Called from beforeTextChanged on every edit and from onResume in reply mode. It posts a task
   * that runs 500 ms later, scrolls to the submit button's bottom edge and focuses the input.
   */
  private void scrollToInput() {
    scrollView.postDelayed(() -> {
      if (scrollView != null) {
        scrollView.smoothScrollTo(0, submitButton.getBottom());
        responseInput.requestFocus();
      }
    }, 500);
  }

  /**
   * Appends the localized button word to the toggle's current label for screen readers, so it must
   * run after every label change.
   */
  private void updateToggleDescription() {
    final String buttonMsg = getResources().getString(R.string.text_button);
    instructionToggle.setContentDescription(instructionToggle.getText().toString() + buttonMsg);
  }

  /**
   * Depends on the fields that onViewCreated sets from the arguments, so it must run after they
   * are read. The bundle is passed unchanged to listener.onMessage on submit.
   */
  private void bindActivity(com.dratetia.assessment.revelassessment.model.quiz.Activity activity,
      final Bundle bundle) {
    ViewUtils2.showView(writingLayout);
    if (activity != null) {
      titleView.setText(activity.title);
    }
    // Points show only outside journal mode and only when the asset is worth more than zero; for
    // example, 0 points hides the label.
    if (isJournal || assignmentAsset.getPoints() <= 0) {
      pointsView.setVisibility(View.GONE);
    } else {
      pointsView.setText(getString(R.string.shared_writing_points, assignmentAsset.getPoints()));
    }

    // remove the margins and padding of the problem statement content
    problemStatementView.showActivity(activity);
    LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    childLayoutParams.setMargins(0, 0, 0, 0);
    // Only the first child is reset, after showActivity has added the content; if nothing was
    // added, this step is skipped.
    if (problemStatementView.getChildCount() > 0) {
      View child = problemStatementView.getChildAt(0);
      child.setPadding(0, 0, 0, 0);
      child.setLayoutParams(childLayoutParams);
    }
    ViewUtils2.hideView(questionView);
    instructionView.setText(
      isJournal ? getString(R.string.default_journal_instruction) : getString(R.string.default_sw_instruction)
    );

    if (!isJournal) {
      responseInput.setHint(hintText);
    }

    // A null or empty saved entry leaves the field blank, so the hint shows.
    if (!TextUtils.isEmpty(savedEntry)) {
      responseInput.setText(savedEntry, TextView.BufferType.EDITABLE);
    }

    responseInput.setEnabled(!readOnly);
    responseInput.setFocusable(!readOnly);
    // Registered after setText, so restoring savedEntry does not fire the count and scroll
    // callbacks.
    responseInput.addTextChangedListener(this);
    // Starts from a count of zero with submit disabled, for example formatting 0 and 20 when
    // minCharacters is 20. onResume then recounts any restored text through updateCharCount.
    countView.setText(getResources().getString(R.string.journal_input_count_min, 0, minCharacters));
    disableButton(submitButton);
    // Read-only mode swaps the editor, points and submit button for the journal response card.
    if (readOnly) {
      ViewUtils2.hideViews(pointsView, writeResponseLayout, submitButton);
      ViewUtils2.showView(journalResponseCard);
      if (!TextUtils.isEmpty(defaultEntry)) {
        journalResponseView.setText(defaultEntry);
      }
      ViewUtils2.showView(journalResponseView);
    }

    // toggleInstructions reads instructionsVisible before it changes, so the flip must follow the
    // call.
    instructionToggle.setOnClickListener((view) -> {
      toggleInstructions();
      instructionsVisible = !instructionsVisible;
    });

    // Sends the live Editable, not a String copy, together with the original argument bundle.
    submitButton.setOnClickListener(v -> {
      if (hostActivity != null) {
        ViewUtils2.hideKeyboard(hostActivity);
      }
      listener.onMessage(responseInput.getText(), bundle);
    });

    // Returning false lets the EditText still handle the touch itself. On release in an editable
    // editor, this forces focus and the cursor, shows the keyboard and scrolls after 500 ms.
    responseInput.setOnTouchListener((v, event) -> {
      if (event.getAction() == (MotionEvent.ACTION_UP)) {
        if (!readOnly) {
          AppCompatActivity activity1 = (AppCompatActivity) getActivity();
          responseInput.requestFocus();
          responseInput.setCursorVisible(true);
          ViewUtils2.showKeyboard(activity1);
          scrollView.postDelayed(() -> {
            if (scrollView != null) {
              scrollView.smoothScrollTo(0, submitButton.getBottom());
            }
          }, 500);
        }
      }
      return false;
    });
  }

  /**
   * Chooses hide or show from the current flag, which the click handler flips afterwards, and then
   * refreshes the spoken description.
   */
  private void toggleInstructions() {
    if (instructionsVisible) {
      ViewUtils2.hideView(instructionView);
      ViewUtils2.hideView(questionSeparatorView);
      instructionToggle.setText(getResources().getString(R.string.show_instructions));
    } else {
      ViewUtils2.showViews(instructionView, questionSeparatorView);
      instructionToggle.setText(getResources().getString(R.string.hide_instructions));
    }
    updateToggleDescription();
  }

  /**
   * Counts trimmed text, so leading and trailing spaces never count. For example, with a minimum
   * of 50 and no maximum, 49 characters keep submit disabled and 50 enable it. With a maximum of
   * 200, 201 characters disable it again.
   */
  private void updateCharCount() {
    final String string = responseInput.getText().toString().trim();
    int count = string.length();
    // Zero is always reprocessed, so clearing the field resets the label even when lastLength is
    // already 0. Other unchanged lengths, such as after typing a trailing space, are skipped.
    if (count <= 0 || count != lastLength) {
      if (count < minCharacters) {
        countView.setText(getResources().getString(R.string.journal_input_count_min, count, minCharacters));
        countView.setTextColor(ContextCompat.getColor(context, ContentSpanHelper.getPrimaryTextColorRes()));
        disableButton(submitButton);
        // Announcements are sent only for non-empty text, with any slash in the formatted label
        // replaced by the word "slash" before it is spoken.
        if (count > 0) {
          ContextExtensionsKt.sendAccessibilityAnnouncement(
              AssessmentSdk.getInstance().getContext(),
              getResources().getString(R.string.journal_input_count_min, count, minCharacters).replace("/", "slash")
          );
        }
      } else {
        // For example, with a minimum of 10 and a maximum of 100, 120 characters take the
        // over-limit branch and disable submit.
        if (maxCharacters > 0) {
          if (count <= maxCharacters) {
            countView.setText(getResources().getString(R.string.journal_input_count_max, count, maxCharacters));
            countView.setTextColor(ContextCompat.getColor(context, R.color.journal_response_count_min));
            enableButton(submitButton);
            if (count > 0) {
              ContextExtensionsKt.sendAccessibilityAnnouncement(
                  AssessmentSdk.getInstance().getContext(),
                  getResources().getString(R.string.journal_input_count_max, count, maxCharacters).replace("/", "slash")
              );
            }
          } else {
            countView.setText(getResources().getString(R.string.journal_input_count_max, count, maxCharacters));
            countView.setTextColor(ContextCompat.getColor(context, R.color.journal_response_count_max));
            disableButton(submitButton);
            if (count > 0) {
              ContextExtensionsKt.sendAccessibilityAnnouncement(
                  AssessmentSdk.getInstance().getContext(),
                  getResources().getString(R.string.journal_input_count_max, count, maxCharacters).replace("/", "slash")
              );
            }
          }
        } else {
          // With no maximum, any count at or above the minimum enables submit and keeps the
          // minimum-style label.
          countView.setText(getResources().getString(R.string.journal_input_count_min, count, minCharacters));
          countView.setTextColor(ContextCompat.getColor(context, R.color.journal_response_count_min));
          enableButton(submitButton);
          if (count > 0) {
            ContextExtensionsKt.sendAccessibilityAnnouncement(
                AssessmentSdk.getInstance().getContext(),
                getResources().getString(R.string.journal_input_count_min, count, minCharacters).replace("/", "slash")
            );
          }
        }
      }
      lastLength = count;
      // The auto-save note appears only once some non-whitespace text exists.
      autoSaveView.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Disabling changes the drawable, the text color, the enabled and clickable flags, and dims the
   * button to 0.9 alpha. enableButton reverses each of these, so the two must change together.
   */
  private void disableButton(Button submitButton) {
    submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.assessment_submit_button_disabled));
    submitButton.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.assessmentPrimaryButtonDisabledTextColor));
    submitButton.setAllCaps(false);
    submitButton.setEnabled(false);
    submitButton.setClickable(false);
    submitButton.setAlpha(0.9f);
  }

  private void enableButton(Button submitButton) {
    submitButton.setBackground(ContextCompat.getDrawable(context, R.drawable.cite_assessment_quiz_button));
    submitButton.setTextColor(ContextCompat.getColor(context, R.color.assessment_button_text_color));
    submitButton.setAllCaps(false);
    submitButton.setEnabled(true);
    submitButton.setClickable(true);
    submitButton.setAlpha(1f);
  }

  /**
   * Handles back press event
   * @return true if the draft was submitted, false in read-only mode
   */
  @Override
  public boolean isBackBlocked() {
    // Focus and the keyboard are dropped before the text is read, in both modes.
    responseInput.clearFocus();
    ViewUtils2.hideKeyboard(getActivity());
    String currentText = responseInput.getText().toString();
    if (!readOnly) {
      // In edit mode the untrimmed text, even when empty, goes to the listener as a draft, and
      // back is reported as handled.
      submitDraft(currentText);
      return true;
    } else {
      if (problemStatementView != null) {
        problemStatementView.stopAudio();
      }
      if (listener != null) {
        listener.onRetry();
      }
      return false;
    }
  }

  /**
   * Submit the work as draft during back press event callback
   * @param currentText current text entered
   */
  private void submitDraft(String currentText) {
    // Stops the problem statement audio before handing the text to listener.onUrl; it does nothing
    // more when no listener is set.
    if (problemStatementView != null) {
      problemStatementView.stopAudio();
    }
    if (listener != null) {
      listener.onUrl(currentText);
    }
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // No action needed
  }

  /**
   * Recounts after every edit, so the label and the submit state follow the text.
   */
  @Override public void afterTextChanged(Editable s) {
    updateCharCount();
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Every edit schedules its own delayed scroll, so fast typing queues several of them.
    scrollToInput();
  }

  /**
   * Stops the problem statement audio
   */
  public void releaseMedia() {
    if (problemStatementView != null) {
      problemStatementView.stopAudio();
    }
  }

  /**
   * The container fragment takes priority over the activity. If neither one implements the
   * listener, it stays null; the back-press paths check for that.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    FragmentActivity activity = (AppCompatActivity) getActivity();
    if (activity != null) {
      Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
      if (fragment instanceof SharedWritingFragment) {
        listener = ((AssetActionListener) fragment);
      } else if (activity instanceof AssetActionListener) {
        listener = (AssetActionListener) activity;
      }
    }
  }

  @Override public boolean onBackPressed() {
    return isBackBlocked();
  }

  /**
   * The context captured here is used by updateCharCount, the button helpers and the hint built in
   * onViewCreated.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    context = getContext();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (getShowsDialog()) {
      return null;
    }
    // Clones the inflater with a wrapper for the current assessment theme, so themed attributes in
    // the layout resolve against that style.
    LayoutInflater layoutInflater = inflater.cloneInContext(
        new ContextThemeWrapper(getActivity(),
            ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
    return layoutInflater.inflate(R.layout.pxe_fragment_writers, container,false);
  }

  @Override
  public void onDetach() {
    // Stops the problem statement audio before the fragment leaves its activity.
    releaseMedia();
    super.onDetach();
  }

  @Override public void onResume() {
    super.onResume();
    // updateCharCount needs context and views, so onResume does nothing when no view was created.
    if (responseInput == null) {
      return;
    }
    // Recounts any restored text and re-adds the watcher that onStop removed.
    updateCharCount();
    responseInput.addTextChangedListener(this);
    // Under a SharedWritingFragment container, the input starts unfocused with no cursor. When the
    // activity is the listener, the input gets focus and a cursor. The keyboard stays hidden in
    // both cases.
    if (!readOnly) {
      AppCompatActivity activity = (AppCompatActivity) getActivity();
      if (activity != null) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SharedWritingFragment) {
          responseInput.clearFocus();
          responseInput.setCursorVisible(false);
          ViewUtils2.hideKeyboard(getActivity());
        } else if (activity instanceof AssetActionListener) {
          responseInput.requestFocus();
          responseInput.setCursorVisible(true);
          ViewUtils2.hideKeyboard(getActivity());
        }
      }
    }
    if (isReplyTo) {
      //  we are in reply mode, scroll to the input bottom.
      scrollToInput();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (responseInput != null) {
      // Removing the watcher stops recounts and scrolls while the fragment is stopped; onResume
      // adds it back.
      responseInput.removeTextChangedListener(this);
    }
  }

  /**
   * Binds every view field first and reads the arguments second, because bindActivity needs both.
   * Without arguments, the fields keep their defaults, such as a minCharacters of 0 and a null
   * hint.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    hostActivity = getActivity();
    scrollView = view.findViewById(R.id.writerLayoutParent);
    writingLayout = view.findViewById(R.id.writingView);
    titleView = view.findViewById(R.id.title);
    pointsView = view.findViewById(R.id.pointsTitle);
    problemStatementView = view.findViewById(R.id.problemStatement);
    questionView = view.findViewById(R.id.question);
    questionSeparatorView = view.findViewById(R.id.questionSeparator);
    instructionToggle = view.findViewById(R.id.instructorMessageToggle);
    instructionView = view.findViewById(R.id.instructorMessage);
    responseInput = view.findViewById(R.id.userResponse);
    countView = view.findViewById(R.id.responseCount);
    autoSaveView = view.findViewById(R.id.autoSaveText);
    submitButton = view.findViewById(R.id.submit);
    journalResponseView = view.findViewById(R.id.pxeJournalResponse);
    TextView earnedPointsView = view.findViewById(R.id.earnedPoints);
    TextView submittedAtView = view.findViewById(R.id.submittedAt);
    LinearLayout questionLayout = view.findViewById(R.id.questionLayout);
    writeResponseLayout = view.findViewById(R.id.writeResponseLayout);
    journalResponseCard = view.findViewById(R.id.pxeJournalResponseLayout);
    com.dratetia.assessment.revelassessment.model.quiz.Activity assessmentActivity = null;
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Reply mode is on whenever a "REPLY_TO" item is present; in that mode onResume scrolls to
      // the input.
      isReplyTo = (ConversationItem) bundle.getParcelable("REPLY_TO") != null;
      defaultEntry = bundle.getString("DEFAULT_ENTRY");
      assignmentAsset = bundle.getParcelable("ASSIGNMENT");
      // A missing value defaults to 1, and anything below 1, such as 0 or -5, becomes 1.
      minCharacters = bundle.getInt("MIN_CHARACTERS", 1);
      minCharacters = minCharacters < 1 ? 1 : minCharacters;
      // minCharacters serves both as the plural quantity and as the format argument.
      hintText = context.getResources().getQuantityString(
          R.plurals.shared_writing_editor_hint_plurals, minCharacters, minCharacters);
      readOnly = bundle.getBoolean("IS_READ_ONLY", false);
      isJournal = bundle.getBoolean("isJournal", false);
      savedEntry = bundle.getString("user_entry");
      assessmentActivity = bundle.getParcelable("mcq_activity");
    }
    // Runs even without arguments, with a null activity, in which case the title is left as it is.
    bindActivity(assessmentActivity, bundle);
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    if (activity instanceof BaseAssessmentActivity) {
      ((BaseAssessmentActivity) activity).trackScreenView(ScreenType.WriterFragment.getLabel(), assignmentAsset);
    }
    // Sets the toggle's spoken description from its initial label.
    updateToggleDescription();
  }
}
