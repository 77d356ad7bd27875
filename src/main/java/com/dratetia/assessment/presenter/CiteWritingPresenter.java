/*
 * Fetches question content for a writing screen, maps it into a CiteWritingDisplayItem and hands
 * it to a DiscussionView. loadDiscussion reads the assignment from the bundle and shows the item's
 * conversation items, while saveDraft runs the same fetch with ids from the caller and shows the
 * item filled with the caller's text. Both methods share one subscription field, so starting
 * either first passes whatever the other left pending to the inherited dispose helper. Work runs
 * on the io scheduler and results arrive on the Android main thread.
 */
package com.dratetia.assessment.presenter;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.display.QuestionDisplayMapper;
import com.dratetia.assessment.writing.presenter.DiscussionPresenter;
import com.dratetia.assessment.writing.presenter.WritingMode;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class CiteWritingPresenter extends Disposer implements DiscussionPresenter {

  private static final String TAG = "d";

  /**
   * Shared by loadDiscussion and saveDraft, so a new request of either kind replaces the other's.
   */
  private Disposable subscription;

  private CompositeDisposable compositeDisposable = new CompositeDisposable();

  /**
   * Fixed at construction; callbacks check it for null before use.
   */
  private DiscussionView view;

  public CiteWritingPresenter(DiscussionView view) {
    this.view = view;
  }

  private DiscussionView getView() {
    return view;
  }

  /**
   * The bundle must be non-null and carry an ASSIGNMENT parcelable; without one no request is made
   * and the view hears nothing.
   */
  @Override
  public void loadDiscussion(final Bundle bundle, int index) {
    AssignmentAsset assignmentDetailsModel = bundle.getParcelable("ASSIGNMENT");
    if (assignmentDetailsModel != null) {
      dispose(compositeDisposable, subscription);

      Observable<JsonElement> webModelObservable;
      // A null platform type falls to the else branch, because GLP.equals(null) is false.
      if (ProgramType.GLP.equals(assignmentDetailsModel.getPlatformType())) {
        webModelObservable = AssessmentSdk.getInstance().getAcsApiService()
                .fetchCiteAssessmentDetails(assignmentDetailsModel.getAssignmentId(),
                        assignmentDetailsModel.getActivityId());

      } else {
        webModelObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
                .fetchCiteAssessmentDetails(assignmentDetailsModel.getAssignmentId(),
                        assignmentDetailsModel.getActivityId());
      }

      Observable<CiteWritingDisplayItem> discussionObservable = webModelObservable.flatMap(
          apiResponse -> {
                  QuestionDisplayMapper questionDisplayMapper = QuestionDisplayMapper.getInstance();

                  try {
                          // A parsed object that is not the PUF type is cast to
                          // AssessmentQuestionsResponse, and a wrong type throws into the catch
                          // below.
                          Object questionsResponse = ContentSpanHelper.parseQuestionsResponse(apiResponse,null);

                          CiteWritingDisplayItem citeWritingDisplayItems = null;

                          // The display item records which response format it was built from
                          if(questionsResponse instanceof PufAssessmentQuestionsResponse){
                          citeWritingDisplayItems =  questionDisplayMapper
                                .buildPufDisplayItem((PufAssessmentQuestionsResponse)questionsResponse);
                          citeWritingDisplayItems.setRationale("puf");
                          }
                          else{
                              citeWritingDisplayItems =  questionDisplayMapper
                                      .buildDisplayItem((AssessmentQuestionsResponse)questionsResponse);
                              citeWritingDisplayItems.setRationale("pre_puf");
                          }


                          return Observable.just(citeWritingDisplayItems);

                    } catch (Exception e) {
                      DebugLog.logError(TAG,e.toString());
                     // RxJava 2 rejects a null source returned from flatMap, so a parse failure
                     // ends in onError and showActivityIndex(-1).
                     return null;
                  }


              }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

      DisposeOnNextObserver<CiteWritingDisplayItem> assessmentObserver = new DisposeOnNextObserver<CiteWritingDisplayItem>() {
        @Override
        public void onNext(CiteWritingDisplayItem discussionDisplayItem) {
          super.onNext(discussionDisplayItem);
          DiscussionView view = getView();


          if (view != null) {
            // Only the conversation items of the mapped item are passed on.
            view.showConversation(discussionDisplayItem.getConversationItems());
          }
        }

        @Override
        public void onError(Throwable t) {
          super.onError(t);
          DiscussionView view = getView();
          if (view != null) {
            // Any load failure is reported as activity index -1.
            view.showActivityIndex(-1);
          }
        }
      };

      discussionObservable.subscribeWith(assessmentObserver);
      this.subscription = (Disposable) assessmentObserver;
      compositeDisposable.add(this.subscription);
    }
  }

    @Override
    public void onDestroy() {
        // Makes the same call used before each new request, on the composite and the current
        // subscription.
        dispose(compositeDisposable, subscription);
    }

    /**
     * Fetches content with summary and hintText as the two request ids, then shows the mapped item
     * filled with the caller's comment, summary and hintText through showCiteItem.
     */
    @Override
    public void saveDraft(final String comment, final String summary, final String hintText, ProgramType pt, final WritingMode writingMode, final Bundle bundle) {
        try {
            // Releases whatever request, load or draft, is still pending in the shared field.
            dispose(compositeDisposable, subscription);

            final ProgramType programType = pt;

            Observable<JsonElement> webModelObservable;
            if (ProgramType.GLP.equals(programType)) {
                webModelObservable = AssessmentSdk.getInstance().getAcsApiService()
                        .fetchCiteAssessmentDetails(summary,
                                hintText);

            } else {
                webModelObservable = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .fetchCiteAssessmentDetails(summary,
                                hintText);
            }

            Observable<CiteWritingDisplayItem> discussionObservable = webModelObservable.flatMap(
                    apiResponse -> {


                        QuestionDisplayMapper questionDisplayMapper = QuestionDisplayMapper.getInstance();

                        try {
                            Object questionsResponse = ContentSpanHelper.parseQuestionsResponse(apiResponse,null);

                            CiteWritingDisplayItem citeWritingDisplayItems = null;

                            // The display item records which response format it was built from
                            if(questionsResponse instanceof PufAssessmentQuestionsResponse){
                                citeWritingDisplayItems =  questionDisplayMapper
                                        .buildPufDisplayItem((PufAssessmentQuestionsResponse)questionsResponse);
                                citeWritingDisplayItems.setRationale("puf");
                            }
                            else{
                                citeWritingDisplayItems =  questionDisplayMapper
                                        .buildDisplayItem((AssessmentQuestionsResponse)questionsResponse);
                                citeWritingDisplayItems.setRationale("pre_puf");
                            }


                            return Observable.just(citeWritingDisplayItems);

                        } catch (Exception e) {
                            DebugLog.logError(TAG,e.toString());
                            return null;
                        }

                    }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

            DisposeOnNextObserver<CiteWritingDisplayItem> assessmentObserver = new DisposeOnNextObserver<CiteWritingDisplayItem>() {
                @Override
                public void onNext(CiteWritingDisplayItem discussionDisplayItem) {
                    super.onNext(discussionDisplayItem);
                    DiscussionView view = getView();
                    // Unlike CiteWriterPresenter.loadItem, the bundle is not checked here, so a
                    // JOURNAL call needs a non-null bundle.
                    if (writingMode == WritingMode.JOURNAL) {
                        bundle.putString("dataAssessmentItemID", hintText);
                    }
                    if (view != null && discussionDisplayItem != null) {
                        discussionDisplayItem.setComment(comment);
                        discussionDisplayItem.setSummary(summary);
                        discussionDisplayItem.setHintText(hintText);
                        // The error text is set to success before the item is shown.
                        discussionDisplayItem.setErrorText("success");
                        view.showCiteItem(discussionDisplayItem, writingMode);
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    DiscussionView view = getView();
                    if (view != null) {
                        // Failures are reported through showLoading with the writing mode.
                        view.showLoading(writingMode);
                    }
                }
            };

            discussionObservable.subscribeWith(assessmentObserver);
            this.subscription = (Disposable) assessmentObserver;
            compositeDisposable.add(this.subscription);


        } catch (Exception e) {
            // Catches only errors thrown while building the chain; failures during the request
            // reach onError instead.
            DebugLog.logError(TAG,e.toString());
        }
    }
}
