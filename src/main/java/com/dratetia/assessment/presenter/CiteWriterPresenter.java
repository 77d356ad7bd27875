/*
 * Drives a writing item for a WriterView: it loads the item's question content, submits or saves
 * answers and posts comments, and each network call is routed by platform type, with GLP going to
 * getAcsApiService and every other value to getCiteAssessmentService. Every request runs on the io
 * scheduler and delivers to the Android main thread, and every callback that uses the view first
 * checks that it is not null. Each request kind keeps its own Disposable inside one shared
 * CompositeDisposable, and a new request of a kind first hands the previous one of that kind to
 * the inherited dispose helper. loadItem caches the play and delivery modes from the loaded item,
 * and buildGaEventData later copies them into analytics data.
 */
package com.dratetia.assessment.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.display.QuestionDisplayMapper;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.presenter.WritingMode;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class CiteWriterPresenter extends Disposer implements WriterPresenter {

  /**
   * Holds every request's observer so onDestroy can release them all in one call.
   */
  private CompositeDisposable compositeDisposable = new CompositeDisposable();
  private String tag = CiteWriterPresenter.class.getSimpleName();
  /**
   * Set by newInstance; callbacks read it through getView and skip view work when it is null.
   */
  private WriterView view;
  /**
   * One Disposable per request kind, so a new load, submit, assessment submit, save or comment
   * request releases only the earlier request of the same kind.
   */
  private Disposable loadSubscription;
  private Disposable submitSubscription;
  private Disposable assessmentSubmitSubscription;
  private Disposable saveSubscription;
  private Disposable commentSubscription;
  /**
   * Filled from the loaded item's instruction and notes in loadItem; both stay null until an item
   * has loaded, and buildGaEventData reads them.
   */
  private String playMode;
  private String deliveryMode;
  /**
   * Taken from the bundle's ASSIGNMENT parcelable in loadItem and sent with the load analytics
   * event; a call without a bundle keeps the value from an earlier call.
   */
  AssignmentAsset assignmentAsset;

  /**
   * Attaches the view here, since the implicit constructor leaves it null.
   */
  public static WriterPresenter newInstance(WriterView view) {
    CiteWriterPresenter citeWriterPresenter = new CiteWriterPresenter();
    citeWriterPresenter.view = view;
    return citeWriterPresenter;
  }

  public WriterView getView() {
    return view;
  }


  @Override
  public void trackEvent(TotEventListener.TotEvent totEvent, String ea, String a2, String uv) {

  }

  /**
   * Uses the modes cached by the last successful load, so an event built before any load carries
   * null play and delivery modes.
   */
  public CiteGAEventData buildGaEventData(String activityId) {
    CiteGAEventData ca = new CiteGAEventData();
    ca.setScreenTitle(TotEventListener.ScreenType.WriterFragment.getLabel());
    ca.setPlayMode(playMode);
    ca.setDeliveryMode(deliveryMode);
    ca.setAssessmentItemId(activityId);
    return ca;
  }


  /**
   * Fetches the item using summary and the item id as the two request ids, maps the response into
   * a CiteWritingDisplayItem, fills it with the caller's comment, summary and id, then sends an
   * analytics event and hands the item to the view.
   */
  @Override
  public void loadItem(final String comment, final String summary, final String assessnmentItemID,
      final ProgramType pt, final WritingMode writingMode, final Bundle bundle) {

    // An exception while building the chain is logged and dropped, and in that case the view
    // receives no callback at all.
    try {
      if (bundle != null) {
        assignmentAsset = bundle.getParcelable("ASSIGNMENT");
      }

      // Releases any earlier load before starting this one.
      dispose(compositeDisposable, loadSubscription);

      Observable<JsonElement> webModelObservable;
      final ProgramType programType = pt;

      // A null program type goes to the else branch, because GLP.equals(null) is false.
      if (ProgramType.GLP.equals(programType)) {

        webModelObservable = AssessmentSdk.getInstance().getAcsApiService()
                .fetchCiteAssessmentDetails(summary,
                        assessnmentItemID);

      } else {
        webModelObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
            .fetchCiteAssessmentDetails(summary, assessnmentItemID);
      }

      Observable<CiteWritingDisplayItem> discussionObservable = webModelObservable.flatMap(
          apiResponse -> {


        QuestionDisplayMapper questionDisplayMapper = QuestionDisplayMapper.getInstance();

        try {
          // The parsed object is either a PufAssessmentQuestionsResponse or, through the cast in
          // the else branch, handled as an AssessmentQuestionsResponse; any other type throws
          // ClassCastException into the catch below.
          Object  questionsResponse =  ContentSpanHelper.parseQuestionsResponse(apiResponse,null);

          CiteWritingDisplayItem citeWritingDisplayItems = null;

          // The display item records which response format it was built from
          if(questionsResponse instanceof PufAssessmentQuestionsResponse){
            citeWritingDisplayItems =  questionDisplayMapper.buildPufDisplayItem((PufAssessmentQuestionsResponse)questionsResponse);
            citeWritingDisplayItems.setRationale("puf");
          }
          else{
            citeWritingDisplayItems =  questionDisplayMapper.buildDisplayItem((AssessmentQuestionsResponse)questionsResponse);
            citeWritingDisplayItems.setRationale("pre_puf");
          }


          return Observable.just(citeWritingDisplayItems);

        } catch (Exception e) {
          Log.e(tag,e.toString());
          // RxJava 2's flatMap turns a null inner source into an error, so a parse failure ends in
          // onError and onLoadError instead of onNext.
          return null;
        }


      }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

      // The observer doubles as the stored Disposable, as the cast after subscribing shows.
      DisposeOnNextObserver<CiteWritingDisplayItem> assessmentObserver = new DisposeOnNextObserver<CiteWritingDisplayItem>() {
        @Override
        public void onNext(CiteWritingDisplayItem discussionDisplayItem) {
          super.onNext(discussionDisplayItem);
          WriterView view = getView();
          // Runs before the view check, so the bundle is updated even when no view is attached.
          if (writingMode == WritingMode.JOURNAL && bundle != null) {
            // The item id is recorded in the bundle only when one was passed.
            bundle.putString("dataAssessmentItemID", assessnmentItemID);
          }
          if (view != null && discussionDisplayItem != null) {
            discussionDisplayItem.setComment(comment);
            discussionDisplayItem.setSummary(summary);
            // The item id travels in the hint text field, and the error text is marked success
            // before display.
            discussionDisplayItem.setHintText(assessnmentItemID);
            discussionDisplayItem.setErrorText("success");
            // Cached before the analytics event below so buildGaEventData can include them.
            playMode = discussionDisplayItem.getInstruction();
            deliveryMode = discussionDisplayItem.getNotes();
            view.onGaEvent(TotEventListener.ActionType.LOAD_ITEM,
                TotEventListener.BrixType.ASSESSMENT_ITEM, assignmentAsset,
                buildGaEventData(assessnmentItemID));
            view.onItemLoaded(discussionDisplayItem, writingMode, bundle);
          }
        }

        @Override
        public void onError(Throwable t) {
          super.onError(t);
          WriterView view = getView();
          if (view != null) {
            view.onLoadError(writingMode);
          }
        }
      };

      discussionObservable.subscribeWith(assessmentObserver);
      // Stored so that the next loadItem or onDestroy can release it.
      this.loadSubscription = (Disposable) assessmentObserver;
      compositeDisposable.add(this.loadSubscription);
    } catch (Exception e) {
      Log.e(tag, e.toString());
    }
  }


  /**
   * Posts the answer to the asset's activity, stores the earned points on the model, and forwards
   * the parsed response to the view; a null model means no request is sent.
   */
  @Override
  public void submitAnswer(AssignmentAsset assignmentDetailsModel,PostBodyRequest postRequestBody, WritingMode writerMode) {
    // Runs before the null check, so even a call with a null model releases a pending submit.
    dispose(compositeDisposable, submitSubscription);
    if (assignmentDetailsModel != null) {
      Observable<JsonElement> submitWebModelObservable;
      if (assignmentDetailsModel.getPlatformType() != null
          && ProgramType.GLP.equals(assignmentDetailsModel.getPlatformType())) {
        submitWebModelObservable = AssessmentSdk.getInstance().getAcsApiService()
            .submitData(assignmentDetailsModel.getAssignmentId(),
                assignmentDetailsModel.getActivityId(), postRequestBody);
      } else {
        submitWebModelObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
            .submitData(assignmentDetailsModel.getAssignmentId(),
                assignmentDetailsModel.getActivityId(), postRequestBody);
      }
      Observable<JsonElement> webModelObservable = submitWebModelObservable;
      DisposeOnNextObserver<JsonElement> submitObserver = new DisposeOnNextObserver<JsonElement>() {
            @Override
            public void onError(Throwable t) {
              super.onError(t);
              WriterView view = getView();
              if (view != null) {
                view.onSubmitError(writerMode);
              }
            }

            @Override
            public void onNext(JsonElement response) {
              super.onNext(response);
              WriterView view = getView();
              if (view != null) {
                // The analytics event goes out before the response is parsed, so it is sent even
                // if parsing later fails.
                view.onGaEvent(TotEventListener.ActionType.SUBMIT_PART,
                    TotEventListener.BrixType.ASSESSMENT_ITEM, assignmentDetailsModel,
                    buildGaEventData(assignmentDetailsModel.getActivityId()));

               // Parsing receives the model's question content type, and the result's runtime type
               // picks the view callback below.
               Object  response1 = ContentSpanHelper.parseAnswerResponse(response,assignmentDetailsModel.getQuestionContentType() );


                if (response1 instanceof PufAnswerResponse) {
                  PufAnswerResponse pufAnswerResponse = (PufAnswerResponse)response1;
                  State state= pufAnswerResponse.getState();
                  if(state != null) {
                    // The cast to int narrows the earned points before they are stored on the
                    // model that is passed back to the view.
                    int points = (int) state.getPointsEarned();
                    assignmentDetailsModel.setEarnedPoints(points);
                  }

                  view.onPufAnswer(writerMode, pufAnswerResponse, assignmentDetailsModel);
                } else {
                  // A null parse result falls into this branch; the cast succeeds on null, points
                  // are skipped, and the view gets a null response.
                  AnswerResponse answerResponse = (AnswerResponse)response1;
                  if(answerResponse != null) {
                    State state= answerResponse.getState();
                    if(state != null) {
                      int points = (int) state.getPointsEarned();
                      assignmentDetailsModel.setEarnedPoints(points);
                    }
                  }
                  view.onAnswerResponse(writerMode, answerResponse, assignmentDetailsModel);
                }


              }
            }
          };
      // Network work runs on the io scheduler while the callbacks above run on the main thread.
      webModelObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(submitObserver);

      this.submitSubscription = (Disposable) submitObserver;

      compositeDisposable.add(submitSubscription);
    }
  }


  @Override
  public void onDestroy() {
    // Releases the whole composite; the per-kind fields keep their old references, which the next
    // request passes to dispose again.
    dispose(compositeDisposable);
  }

  /**
   * Saves the user response without telling the view: success and error go only to the base
   * observer.
   */
  @Override
  public void saveResponse(AssignmentAsset assignmentDetailsModel,
      PostBodyRequest postRequestBody) {
    // An earlier save is released even when the model is null and nothing new is sent.
    dispose(compositeDisposable, saveSubscription);
    if (assignmentDetailsModel != null) {
      Observable<JsonElement> saveWebModelObservable;
      if (assignmentDetailsModel.getPlatformType() != null
          && ProgramType.GLP.equals(assignmentDetailsModel.getPlatformType())) {
        saveWebModelObservable = AssessmentSdk.getInstance().getAcsApiService()
            .saveUserResponse(assignmentDetailsModel.getAssignmentId(),
                assignmentDetailsModel.getActivityId(), postRequestBody);
      } else {
        saveWebModelObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
            .saveUserResponse(assignmentDetailsModel.getAssignmentId(),
                assignmentDetailsModel.getActivityId(), postRequestBody);
      }
      Observable<JsonElement> webModelObservable = saveWebModelObservable;
      DisposeOnNextObserver<JsonElement> saveObserver = new DisposeOnNextObserver<JsonElement>() {
            @Override
            public void onError(Throwable t) {
              super.onError(t);
            }

            @Override
            public void onNext(JsonElement response) {
              super.onNext(response);
            }
          };
      webModelObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(saveObserver);

      this.saveSubscription = (Disposable) saveObserver;
      compositeDisposable.add(saveSubscription);
    }
  }


  /**
   * Sends the comment only when the bundle has a non-empty question_id and the model is not null;
   * the bundle itself must be non-null because getString is called on it first.
   */
  @Override
  public void submitComment(AssignmentAsset assignmentDetailsModel, String assetId,
      ConversationItem conversationItem, Bundle bundle) {
    String questionId = bundle.getString("question_id");
    if (!TextUtils.isEmpty(questionId) && assignmentDetailsModel != null) {
      // The comment body carries the question id and the conversation item's content as its
      // message.
      final Comment postRequestBody = new Comment();
      postRequestBody.setId(questionId);
      postRequestBody.setMessage(conversationItem.getContent());

      Observable<List<Comment>> discussionModelObservable;

      // Unlike the other requests, the previous comment request is released only after the
      // preconditions pass.
      dispose(compositeDisposable, commentSubscription);
      if (assignmentDetailsModel.getPlatformType() != null
          && ProgramType.GLP.equals(assignmentDetailsModel.getPlatformType())) {
        discussionModelObservable = AssessmentSdk.getInstance().getAcsApiService().submitComment(
            assignmentDetailsModel.getAssignmentId(), assignmentDetailsModel.getActivityId(),
            assetId,
            postRequestBody);
      } else {
        discussionModelObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
            .submitComment(assignmentDetailsModel.getAssignmentId(),
                assignmentDetailsModel.getActivityId(), assetId,
                postRequestBody);
      }

      DisposeOnNextObserver<List<Comment>> commentObserver = new DisposeOnNextObserver<List<Comment>>() {
            @Override
            public void onNext(List<Comment> result) {
              super.onNext(result);
              // A null list is ignored, while an empty list still reaches the view.
              if (result != null) {
                WriterView view = getView();
                if (view != null) {
                  view.onCommentsLoaded(result);
                }
              }
            }

            @Override
            public void onError(Throwable t) {
              super.onError(t);
              WriterView view = getView();
              if (view != null) {
                view.onCommentError();
              }
            }
          };
      discussionModelObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(commentObserver);
      commentSubscription = (Disposable) commentObserver;
      this.compositeDisposable.add(commentSubscription);
    }
  }

  /**
   * Like submitAnswer but targets the asset's assessment id instead of its activity id, sends no
   * analytics, stores no points, and gives the view null in place of the model.
   */
  @Override
  public void submitAssessmentAnswer(AssignmentAsset assignmentDetailsModel,PostBodyRequest postRequestBody, WritingMode writerMode) {
    // Runs before the null check, so a pending assessment submit is released even when no new one
    // is sent.
    dispose(compositeDisposable, assessmentSubmitSubscription);
    if (assignmentDetailsModel != null) {
      Observable<JsonElement> webModelObservable;
      if (assignmentDetailsModel.getPlatformType() != null
              && ProgramType.GLP.equals(assignmentDetailsModel.getPlatformType())) {
        webModelObservable = AssessmentSdk.getInstance().getAcsApiService()
                .submitData(assignmentDetailsModel.getAssignmentId(),
                        assignmentDetailsModel.getAssessmentId(), postRequestBody);
      } else {
        webModelObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
                .submitData(assignmentDetailsModel.getAssignmentId(),
                        assignmentDetailsModel.getAssessmentId(), postRequestBody);
      }

      DisposeOnNextObserver<JsonElement> assessmentSubmitObserver = new DisposeOnNextObserver<JsonElement>() {
                @Override
                public void onError(Throwable t) {
                  super.onError(t);
                  WriterView view = getView();
                  if (view != null) {
                    view.onSubmitError(writerMode);
                  }
                }

                @Override
                public void onNext(JsonElement response) {
                  super.onNext(response);
                  WriterView view = getView();
                  if (view != null) {

                    Object  response1 = ContentSpanHelper.parseAnswerResponse(response,assignmentDetailsModel.getQuestionContentType() );

                    if (response1 instanceof PufAnswerResponse) {
                      view.onPufAnswer(writerMode, (PufAnswerResponse)response1, null);
                    } else {
                      // A null parse result reaches onAnswerResponse as null.
                      view.onAnswerResponse(writerMode, (AnswerResponse)response1, null);
                    }

                  }
                }
              };
      webModelObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(assessmentSubmitObserver);

      assessmentSubmitSubscription = (Disposable) assessmentSubmitObserver;
      compositeDisposable.add(assessmentSubmitSubscription);
    }
  }


  @Override
  public void handleConversation(String publishableId, ConversationItem conversationItem,
      Bundle bundle) {

  }


}
