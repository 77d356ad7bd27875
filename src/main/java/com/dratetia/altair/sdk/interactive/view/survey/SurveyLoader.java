/*
 * Downloads a survey through the injected Retrofit client and then, for each content entry in its
 * questions, fetches the matching question one at a time, collecting urn and question pairs in
 * questionDetails. The network observable is cached on first use, so later fetchSurvey calls
 * replay the same survey response instead of requesting it again. The work runs on the io
 * scheduler, and the observer is called on the Android main thread only after every question fetch
 * for that survey has finished.
 */
package com.dratetia.altair.sdk.interactive.view.survey;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.survey.data.SurveyContent;
import com.dratetia.aquila.common.data.Content;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * This class responsible for downloading the Survey thru InteractiveApi
 */
public class SurveyLoader extends BaseInjectable {

  private String surveyId;
  private Observable<Survey> surveySubscription;
  private Survey survey;

  protected List<QuestionDetails> questionDetails = new ArrayList<>();

  public SurveyLoader(String surveyId) {
    this.surveyId = surveyId;
  }

  public Survey getSurvey() {
    return survey;
  }

  /**
   * Synchronized so concurrent callers share one cached observable instead of each creating its
   * own request.
   */
  public synchronized void fetchSurvey(DisposableObserver<Survey> observer) {

    final InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
    if (surveySubscription == null) {
      surveySubscription = interactiveApi.fetchSurvey(surveyId).cache();
    }
    //noinspection unchecked
    surveySubscription.doOnNext((Consumer<Survey>) s -> {
      survey = s;
      List<SurveyContent> questions = null;
      if (survey != null) {
        //noinspection unchecked
        questions = survey.questions();
      }
      if (questions != null) {
        for (Content content : questions) {
          Question question = null;
          try {
            // blockingFirst waits on the io thread for each question in turn; a failure is logged
            // and leaves question null.
            question = interactiveApi.fetchSurveyQuestion(content.urn).blockingFirst();
          } catch (Exception e) {
            Timber.e("Exception %s", e);
          } finally {
            // Because this runs in finally, an entry is added even when the fetch failed, so the
            // list holds one entry per content item, in survey order.
            QuestionDetails questionDetail = new QuestionDetails(content.urn, question);
            questionDetails.add(questionDetail);
          }
        }
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
  }

}
