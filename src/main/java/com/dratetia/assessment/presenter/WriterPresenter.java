/*
 * Contract between a writing-item presenter and its view: the presenter loads an item, submits or
 * saves answers, posts comments, handles conversations and tracks events, and reports results back
 * through WriterView callbacks. CiteWriterPresenter implements it and calls the view on the main
 * thread after each network request.
 */
package com.dratetia.assessment.presenter;

import android.os.Bundle;

import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.presenter.WritingMode;

import java.util.List;

public interface WriterPresenter {

  /**
   * Receives presenter results; answers are split by response format between onPufAnswer and
   * onAnswerResponse, and CiteWriterPresenter passes a null model for assessment-level submits.
   */
  interface WriterView {

    void onItemLoaded(CiteWritingDisplayItem discussionDisplayItem, WritingMode writingMode, Bundle bundle);

    void onPufAnswer(WritingMode writingMode, PufAnswerResponse citeWritingSubmitResponse, AssignmentAsset assignmentDetailsModel);

    void onAnswerResponse(WritingMode writingMode, AnswerResponse citeWritingSubmitResponse, AssignmentAsset assignmentDetailsModel);

    void onCommentError();

    void onCommentsLoaded(List<Comment> comments);

    void onGaEvent(TotEventListener.ActionType actionType, TotEventListener.BrixType brixType, AssignmentAsset assignmentAsset, CiteGAEventData citeGAEventData);

    void onLoadError(WritingMode writingMode);

    void onSubmitError(WritingMode writingMode);
  }

  /**
   * CiteWriterPresenter names the first two parameters comment and summary, and sends the second
   * one with the item id as the two request ids.
   */
  void loadItem(String summary, String text, String assessmentItemID, ProgramType programType, WritingMode writingMode, Bundle bundle);

  /**
   * Targets the asset's activity id; submitAssessmentAnswer targets its assessment id.
   */
  void submitAnswer(AssignmentAsset assignmentDetailsModel, PostBodyRequest postRequestBody, WritingMode writerMode);

  void saveResponse(AssignmentAsset assignmentDetailsModel, PostBodyRequest postRequestBody);

  void onDestroy();

  void submitComment(AssignmentAsset assignmentDetailsModel, String assetId, ConversationItem conversationItem, Bundle bundle);

  void submitAssessmentAnswer(AssignmentAsset assignmentDetailsModel,PostBodyRequest postRequestBody, WritingMode writerMode );

  void handleConversation(String publishableId, ConversationItem conversationItem, Bundle bundle);

  void trackEvent(TotEventListener.TotEvent totEvent, String ea, String a2, String uv);
}
