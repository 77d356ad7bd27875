/*
 * Declares the callback contract that assessment cards and view holders use to report taps,
 * answers, navigation, progress and hint requests to one host. ActionButtonsViewHolder calls the
 * next, try-similar and got-it callbacks. FillInBlankFormulaView reports blank answers through
 * onAnswerSubmitted and asks for hints through onHintRequested. Every method returns void except
 * getCurrentStateAndSettings, which is the one path for the host to hand state back.
 */
package com.dratetia.assessment.common.view;

import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.models.interactivegraph.InteractiveGraphEntity;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData;
import com.dratetia.assessment.vocab.models.VocabData;

import java.util.HashMap;

public interface ItemActionListener {
  void onMcqSelected(McqData mcqData, int choiceId, int page);

  void onFinished();

  void onScoreChanged(int correct, int total);

  void onProgressChanged(int pos, int total);

  void onRangeChanged(int min, int max);

  void onUrlOpened(String url);

  void onItemDisplayed(SingleDisplayItem item, int position, int total);

  void onRetry();

  void onItemInteracted(
      SingleDisplayItem displayItem, int i, int value, HashMap<String, InteractionData> eventsMap);

  void onIndexChanged(int index, int total);

  void onMcqAnswered(McqData mcqData, String id, int value);

  void onInteractiveAnswered(int position, String id, String type, HashMap<String, Boolean> clickedItems,CardPositionData mCardPositionData);

  void onTextAnswered(String type, String id);

  void onMatchingAnswered(MatchingData data, int value);

  /**
   * FillInBlankFormulaView passes its arguments in this order: the typed answer first, the span
   * tag second and the blank id third, then the whole answered-blanks map and the card position.
   */
  void onAnswerSubmitted(String id, String selectedValue, String type, HashMap<String, Boolean> clickedItems,CardPositionData mCardPositionData);

  void onInteractiveAnsweredWithResult(int position, String id, String value, HashMap<String, Boolean> clickedItems,CardPositionData mCardPositionData, String response);

  void onTableAnswered(TableData data,CardPositionData mCardPositionData);

  void onTrySimilarClicked();

  /**
   * The got-it button in ActionButtonsViewHolder always passes false here.
   */
  void onGotItClicked(boolean isFromAnswerButton);

  /**
   * Both the text next button and the next icon button fire this callback.
   */
  void onNextClicked();

  void onLinkOpened(String url, String name);

  void onVocabAnswered(VocabData vocabData, CardPositionData mCardPositionData, ChoiceItem clickedItem);

  void onPageRefreshed();

  void onAnswerReady(AnswerData data);

  void onJsonAnswered(com.google.gson.JsonElement data,CardPositionData mCardPositionData);

  void onCustomDataSubmitted(String value, Object dataToAppend, String type, String key);

  void onPageSelected(int position);

  /**
   * FillInBlankFormulaView sends the blank's LaTeX with false. When the blank has no LaTeX, it
   * sends the blank label with true instead.
   */
  void onHintRequested(String latexValue, boolean isImagePresent,CardPositionData mCardPositionData);

  void onMatchingChanged(MatchingData data, int option);

  void onRatingChanged(int rating);

  void onQuestionChanged();

  InteractiveGraphEntity getCurrentStateAndSettings();

}
