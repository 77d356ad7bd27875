/*
 * Shows a formula statement that contains fill-in blanks and moves the learner between those
 * blanks. bindData stores the FibFrData model and renders its statement. Span clicks, image
 * results and restored state then update the answered-blanks map held in that model, notify the
 * ItemActionListener and re-render the statement from the model's cell components. findAnswer and
 * currentAssessment read the same model back for the presenter. setOnItemListener and bindData
 * must run before any span click or image result, because those paths call the listener and the
 * lifecycle callback without null checks.
 */
package com.dratetia.assessment.common.view.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dratetia.aries.keyside.KeySide;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.common.widget.AssessmentCard;
import com.dratetia.assessment.contract2.AssessmentPresenter;
import com.dratetia.assessment.contract2.LifecycleCallbacks;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.attempt.TextMatch;
import com.dratetia.assessment.utils.AssessmentTextRenderer;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.utils.RichTextBuilder;
import com.dratetia.assessment.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FillInBlankFormulaView extends FrameLayout
    implements AssessmentCard.AssessmentCardItem, AssessmentPresenter {

  /**
   * Model shared with the presenter. It holds the statement, the feedback maps, the
   * answered-blanks map and the last clickable span event.
   */
  private FibFrData fibData;
  private Context context;
  private QuizSpanTextView titleView;
  /**
   * The last rendered statement builder, rebuilt into the title whenever a blank is navigated to
   * or answered. It stays null if the model's statement was a SpannableStringBuilder and nothing
   * has re-rendered it.
   */
  private RichTextBuilder statement;
  /**
   * The title and tag of the last span handled, copied by storeClickableSpan. selectedId is the
   * key written into the answered-blanks map.
   */
  private String selectedId, selectedValue;
  /**
   * Ordered blank ids from the display item. A blank's list position gives its label number and
   * drives next/previous navigation.
   */
  List<String> interactiveIds;
  private LifecycleCallbacks cardCallback;
  private CardPositionData cardPosition;
  private SingleDisplayItem displayItem;

  private void initView() {
    inflate(getContext(), R.layout.new_card_fr_in_formula, this);
    titleView = findViewById(R.id.fib_title);
  }

  private ItemActionListener itemListener;

  public CardPositionData getCardPosition() {
    return cardPosition;
  }

  /**
   * The cast assumes the presenter passes FibFrData for this card; any other subtype throws
   * ClassCastException. The title tag takes whatever cardPosition holds at this point, so
   * setCardPosition has to come first for the tag to carry the position.
   */
  @Override
  public void bindData(SingleDisplayItem item, AssessmentData data, LifecycleCallbacks callback) {
    this.fibData = (FibFrData) data;
    this.displayItem = item;

    this.cardCallback = callback;

    interactiveIds = item.getInteractiveIds();
    applyStatement();
    updateAnsweredMap(fibData.getQuizFeedBackHashMap(), item.getInteractiveIds());
  }

  public FillInBlankFormulaView(Context context) {
    this(context, null);
  }

  public FillInBlankFormulaView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FillInBlankFormulaView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    AssessmentTextRenderer.getInstance();
    this.context = context;
    initView();
  }

  /**
   * A RichTextBuilder is kept in statement so later calls can rebuild it. A SpannableStringBuilder
   * is shown as it is, and statement is left unchanged. Any other type, or a null displayItem,
   * leaves the title untouched.
   */
  private void applyStatement() {

    Object data = fibData.getStatement();

    if (displayItem != null) {

      if (data instanceof RichTextBuilder) {

        statement = (RichTextBuilder) data;
        titleView.setSpannableBuilder(statement.build());
        // LinkMovementMethod makes the blank spans respond to taps, and the transparent highlight
        // removes the tap colour.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setHighlightColor(Color.TRANSPARENT);
        titleView.setTag(cardPosition);
        fibData.setFibFrClickable(displayItem.isInteractiveClickable());
        ViewUtils2.showView(titleView);

      } else if (data instanceof SpannableStringBuilder) {

        titleView.setSpannableBuilder((SpannableStringBuilder) data);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        titleView.setHighlightColor(Color.TRANSPARENT);
        titleView.setTag(cardPosition);
        fibData.setFibFrClickable(displayItem.isInteractiveClickable());
        ViewUtils2.showView(titleView);
      }
    }
  }

  /**
   * Handles left/right key navigation from an open blank. It records whether the current blank got
   * a non-empty answer, reports that through onAnswerSubmitted, then moves right or left to the
   * nearest unanswered blank. Example with ids [a, b, c]: from a with KeySide.RIGHT and b already
   * answered, navigation skips to c; from c going right, nothing moves. An id missing from the
   * list gives index -1, so going right lands on the first blank and going left does nothing.
   */
  public void onSpanClicked(
      String selectedValue,
      String answeredValue,
      TextMatch textMatch,
      KeySide keyEvent) {
    storeClickableSpan(textMatch);
    fibData.setClickableSpanEvent(textMatch);
    String interactiveId = textMatch.getTitle();

    // With an empty title or no blanks, nothing is recorded, but the lifecycle callback is still
    // stopped.
    if (!TextUtils.isEmpty(interactiveId) && interactiveIds != null && !interactiveIds.isEmpty()) {
      int selectedIndex = interactiveIds.indexOf(interactiveId);

      if (keyEvent == KeySide.RIGHT) {
        fibData.getAnsweredQuestionsMap().put(selectedId, !TextUtils.isEmpty(answeredValue));
        itemListener.onAnswerSubmitted(
            answeredValue, selectedValue, selectedId, fibData.getAnsweredQuestionsMap(),cardPosition);
        moveToNextBlank(selectedIndex, textMatch);
      } else {
        fibData.getAnsweredQuestionsMap().put(selectedId, !TextUtils.isEmpty(answeredValue));
        itemListener.onAnswerSubmitted(
            answeredValue, selectedValue, selectedId, fibData.getAnsweredQuestionsMap(),cardPosition);
        moveToPreviousBlank(selectedIndex, textMatch);
      }
      // Set again after the move so the model holds the span with its rewritten title, label and
      // description.
      fibData.setClickableSpanEvent(textMatch);
    }
    cardCallback.stop();
  }

  private void storeClickableSpan(TextMatch span) {
    if (span != null) {
      selectedId = span.getTitle();
      selectedValue = span.getTag();
    }
  }

  /**
   * Builds one request input for each feedback entry that has a non-empty key and whose feedback
   * reports not answered. The selected index is copied only when it is not -1, and the response
   * only when it is non-empty. An empty or null feedback map yields an AnswerData with an empty
   * list, and the display item is marked attempted either way.
   */
  @Override
  public AnswerData findAnswer(AssessmentData data) {
    List<CheckAnswerRequest.Inputs> answers = new ArrayList<>();
    displayItem.setAttempted(true);

    HashMap<String, FeedBack> quizFeedBackHashMap = fibData.getQuizFeedBackHashMap();
    if (quizFeedBackHashMap != null
        && !quizFeedBackHashMap.isEmpty()
        && quizFeedBackHashMap.entrySet() != null) {

      for (Map.Entry<String, FeedBack> feedbackPair : quizFeedBackHashMap.entrySet()) {
        String key = feedbackPair.getKey();

        if (!TextUtils.isEmpty(key)) {
          FeedBack feedback = quizFeedBackHashMap.get(key);

          if (feedback != null && !feedback.isAnswered()) {
            CheckAnswerRequest.Inputs inputs = new CheckAnswerRequest.Inputs();
            CheckAnswerRequest.InputData inputData = new CheckAnswerRequest.InputData();
            inputs.id = key;

            int selectedItemIndex = feedback.getUserIndex();
            String userResponse = feedback.getUserResponse();

            if (-1 != selectedItemIndex) {
              inputData.selectedIndex = selectedItemIndex;
            }

            if (!TextUtils.isEmpty(userResponse)) {
              inputData.userResponse = userResponse;
            }
            inputs.inputData = inputData;
            answers.add(inputs);
          }
        }
      }
    }

    AnswerData answer = new AnswerData();
    answer.setAnswerList(answers);

    return answer;
  }

  /**
   * Re-runs updateAnsweredMap before handing the model back, so the presenter reads a map seeded
   * from the latest feedback.
   */
  @Override
  public AssessmentData currentAssessment() {
    updateAnsweredMap(fibData.getQuizFeedBackHashMap(), displayItem.getInteractiveIds());
    return fibData;
  }

  /**
   * The span's title and tag become the current blank before submitAnswer records the answer and
   * re-renders the statement.
   */
  public void onImageResult(
      Bitmap bitmap,
      String selectedValue,
      String answeredValue,
      TextMatch textMatch) {
    storeClickableSpan(textMatch);
    submitAnswer(answeredValue, selectedValue);
    cardCallback.stop();
  }

  @Override
  public void submit() {
  }

  @Override
  public void setPlatformType(ProgramType programType) {
  }

  /**
   * Restores state from a saved span event. If some blank is recorded false, the first such blank
   * in id order is stored and the statement is re-rendered with it. Otherwise the span's
   * description becomes the LaTeX of the first blank recorded true. Either way the span's title
   * and label are rewritten; for example, the second id gives the blank_hint string with 2. If
   * neither search finds a blank, the title becomes null and the number is 0.
   */
  @Override
  public void saveAssessment(AssessmentData assessmentData) {
    TextMatch clickableSpanEvent = assessmentData.getClickableSpanEvent();
    if (clickableSpanEvent != null) {
      fibData.setClickableSpanEvent(clickableSpanEvent);
      String interactiveId = getIncompleteInteractiveId();

      if (!TextUtils.isEmpty(interactiveId)) {
        storeClickableSpan(clickableSpanEvent);
        loadStatement(interactiveId);
      } else {
        interactiveId = getCompletedInteractiveId();
        clickableSpanEvent.setDescription(getLatexFormat(interactiveId));
      }
      clickableSpanEvent.setTitle(interactiveId);
      clickableSpanEvent.setLabel(
          context
              .getResources()
              .getString(R.string.blank_hint, getBlankNumber(interactiveId)));

      if (statement != null) {
        titleView.setSpannableBuilder(statement.build());
      }
    }
  }

  /**
   * Returns the first id, in list order, whose answered-blanks entry is true. It returns null if
   * there is none or if either collection is empty.
   */
  private String getCompletedInteractiveId() {
    if (fibData.getAnsweredQuestionsMap() != null
        && !fibData.getAnsweredQuestionsMap().isEmpty()
        && interactiveIds != null
        && !interactiveIds.isEmpty()) {
      for (String interactiveId : interactiveIds) {
        if (fibData.getAnsweredQuestionsMap().containsKey(interactiveId)
            && fibData.getAnsweredQuestionsMap().get(interactiveId)) {
          return interactiveId;
        }
      }
    }
    return null;
  }

  /**
   * Works like getCompletedInteractiveId but for entries recorded false. Blanks with no entry are
   * skipped, not treated as unanswered.
   */
  private String getIncompleteInteractiveId() {
    if (!fibData.getAnsweredQuestionsMap().isEmpty()
        && interactiveIds != null
        && !interactiveIds.isEmpty()) {
      for (String interactiveId : interactiveIds) {
        if (fibData.getAnsweredQuestionsMap().containsKey(interactiveId)
            && !fibData.getAnsweredQuestionsMap().get(interactiveId)) {
          return interactiveId;
        }
      }
    }
    return null;
  }

  /**
   * Recursively advances past blanks whose feedback is answered and shows the first unanswered
   * one. Reaching the last index without finding one leaves the span as it was. The recursion
   * depth is at most the number of blanks.
   */
  private void moveToNextBlank(int selectedIndex, TextMatch textMatch) {

    if (interactiveIds != null && !interactiveIds.isEmpty()) {
      if (selectedIndex < interactiveIds.size() - 1) {
        selectedIndex += 1;
        String interactiveId = getInteractiveIdAt(selectedIndex);

        if (isBlankAnswered(interactiveId)) {
          moveToNextBlank(selectedIndex, textMatch);
        } else {
          showBlankHint(selectedIndex, textMatch);
          showInteractiveBlank(selectedIndex, textMatch);
        }
      }
    }
  }

  private void moveToPreviousBlank(int selectedIndex, TextMatch textMatch) {

    // Stops at index 0, so moving left from the first blank does nothing.
    if (selectedIndex > 0) {
      selectedIndex -= 1;
      String interactiveId = getInteractiveIdAt(selectedIndex);

      if (isBlankAnswered(interactiveId)) {
        moveToPreviousBlank(selectedIndex, textMatch);
      } else {
        showBlankHint(selectedIndex, textMatch);
        showInteractiveBlank(selectedIndex, textMatch);
      }
    }
  }

  /**
   * Returns an empty string rather than null for an empty id, a missing entry or a null format, so
   * callers can test the result with TextUtils.isEmpty.
   */
  private String getLatexFormat(String interactiveId) {
    HashMap<String, FeedBack> quizFeedBackHashMap = fibData.getQuizFeedBackHashMap();
    String latexFormat = null;

    if (!TextUtils.isEmpty(interactiveId)
        && quizFeedBackHashMap != null
        && quizFeedBackHashMap.entrySet() != null) {
      FeedBack feedBack = quizFeedBackHashMap.get(interactiveId);

      if (feedBack != null) {
        latexFormat = feedBack.getLatexFormat();
      }
    }
    return (latexFormat != null) ? latexFormat : "";
  }

  /**
   * Has no bounds check. Callers keep the index between 0 and size-1 through their navigation
   * guards.
   */
  private String getInteractiveIdAt(int index) {
    if (interactiveIds != null && !interactiveIds.isEmpty()) {
      return interactiveIds.get(index);
    }
    return null;
  }

  /**
   * Gives the one-based blank number used in labels. With ids [a, b, c], b gives 2; an unknown id
   * gives 0, and so does an empty list.
   */
  private int getBlankNumber(String id) {
    if (interactiveIds != null && !interactiveIds.isEmpty()) {
      return (interactiveIds.indexOf(id) + 1);
    }
    return 0;
  }

  /**
   * Reads the feedback map, not the answered-blanks map, so a blank counts as answered only when
   * its FeedBack says so. Missing feedback counts as unanswered.
   */
  private boolean isBlankAnswered(String interactiveId) {
    HashMap<String, FeedBack> quizFeedBackHashMap = fibData.getQuizFeedBackHashMap();

    if (!TextUtils.isEmpty(interactiveId) && quizFeedBackHashMap != null) {
      FeedBack feedBack = quizFeedBackHashMap.get(interactiveId);
      if (feedBack != null) {
        return feedBack.isAnswered();
      }
    }
    return false;
  }

  /**
   * Seeds the answered-blanks map from the feedback map passed in. An empty id or an id with no
   * feedback is put as false, overwriting any earlier value. An id whose feedback has no correct
   * answer is put as false only if it is absent. An id whose answer is correct is left unchanged.
   * The first id with a correct answer that is not correct stops the loop: with ids [a, b, c] and
   * a wrong, b and c are not touched.
   */
  private void updateAnsweredMap(
      HashMap<String, FeedBack> answeredQuestionsMap, List<String> interactiveIds) {

    if (interactiveIds != null && !interactiveIds.isEmpty()) {

      for (String id : interactiveIds) {

        if (!TextUtils.isEmpty(id)) {
          FeedBack feedBack = answeredQuestionsMap.get(id);

          if (feedBack != null) {

            if (!TextUtils.isEmpty(feedBack.getCorrectAnswer())) {

              if (!feedBack.isCorrect()) {
                break;
              }

            } else if (!fibData.getAnsweredQuestionsMap().containsKey(id)) {
              fibData.getAnsweredQuestionsMap().put(id, false);
            }
            // Skips the default false put below for ids that have feedback.
            continue;
          }
        }
        fibData.getAnsweredQuestionsMap().put(id, false);
      }
    }
  }

  /**
   * The guard tests the selectedValue field set from the span's tag, not the parameter of the same
   * name. Nothing happens unless the stored span had a non-empty tag.
   */
  private void submitAnswer(String answeredValue, String selectedValue) {

    if (!TextUtils.isEmpty(this.selectedValue)) {
      fibData.getAnsweredQuestionsMap().put(selectedId, !TextUtils.isEmpty(answeredValue));

      itemListener.onAnswerSubmitted(
          answeredValue, selectedValue, selectedId, fibData.getAnsweredQuestionsMap(),cardPosition);

      List<CellData> data = fibData.getFibFrComponents();

      if (!data.isEmpty()) {

        // Rendered with a null blank id, unlike loadStatement. If the model has no components, the
        // previous statement is rebuilt instead, so it must already be non-null.
        statement =
            AssessmentTextRenderer.getInstance().renderCellData(
                getContext(),
                data,
                ContentSpanHelper.getPrimaryTextColorRes(),
                fibData.getQuizFeedBackMapper(),
                false,
                null);
        fibData.setStatement(statement);
      }

      titleView.setSpannableBuilder(statement.build());
    }
  }

  /**
   * Sets the span's label to the blank_hint string with the one-based number of the blank at that
   * position.
   */
  private void showBlankHint(int position, TextMatch textMatch) {
    textMatch.setLabel(
        context
            .getResources()
            .getString(R.string.blank_hint, getBlankNumber(getInteractiveIdAt(position))));
  }

  /**
   * Points the span at the blank, asks the listener for a hint and redraws the statement with that
   * blank id. It must follow showBlankHint, because when the blank has no LaTeX the freshly set
   * label is sent as the hint with isImagePresent true.
   */
  private void showInteractiveBlank(int position, TextMatch textMatch) {
    String id = getInteractiveIdAt(position);

    if (!TextUtils.isEmpty(id)) {
      textMatch.setTitle(id);
      String latexValue = getLatexFormat(id);
      textMatch.setDescription(latexValue);

      if (!TextUtils.isEmpty(latexValue)) {
        itemListener.onHintRequested(latexValue, false, cardPosition);
      } else {
        itemListener.onHintRequested(textMatch.getLabel(), true, cardPosition);
      }

      loadStatement(id);
      // loadStatement leaves statement unchanged when there are no components, so in that case
      // this rebuilds the previous builder.
      titleView.setSpannableBuilder(statement.build());
      cardCallback.stop();
    }
  }

  /**
   * Re-renders the statement from the model's cell components, passing the given blank id to the
   * renderer. It stores the result back in the model so later rebuilds and presenter reads see the
   * same builder. With no components, both the field and the model keep their old statement.
   */
  private void loadStatement(String interactiveId) {
    List<CellData> data = fibData.getFibFrComponents();

    if (data != null && !data.isEmpty()) {

      statement =
          AssessmentTextRenderer.getInstance()
              .renderCellData(
                  getContext(),
                  data,
                  ContentSpanHelper.getPrimaryTextColorRes(),
                  fibData.getQuizFeedBackMapper(),
                  false,
                  interactiveId);

      fibData.setStatement(statement);
    }
  }

  @Override
  public void setCardPosition(CardPositionData mCardPositionData) {
    this.cardPosition = mCardPositionData;
  }

  @Override
  public void setOnItemListener(ItemActionListener listener) {
    this.itemListener = listener;
  }
}
