package com.dratetia.altair.sdk.interactive.view.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.altair.mmi.sdk.interactives.SurveyActivity;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;

import altair.client.AltairClient;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * This class handles an activity for viewing Surveys
 */
public class SurveyViewerActivity extends SurveyActivity {

  private Survey survey2;
  private ArrayList<Question> questions;
  private SurveyDataFragment dataFragment;

  private String bookId;
  private String bookTitle;

  private String pageUrn;
  private String pageTitle;

  private String surveyId = null;

  private CiteBookCallbacks readerService;

  /**
   * Static factory method
   *
   * @param context        Context calling
   * @param title          String title of Survey
   * @param id             String id of the Survey
   * @param survey         Survey to view
   * @param bookId         String identifier for the Book
   * @param bookTitle      String title of the Book
   * @param pageUrn        String identifier for the Page
   * @param pageTitle      String title of the Page
   * @param surveyContents Content List
   * @return Intent
   */
  public static Intent createIntent(Context context, String title, String id, Survey survey,
      String bookId, String bookTitle, String pageUrn, String pageTitle,
      ArrayList<Question> surveyContents) {
    Intent intent = new Intent(context, SurveyViewerActivity.class);
    //noinspection DuplicateStringLiteralInspection
    Bundle bundle = new Bundle();

    bundle.putString("KEY_TITLE", title);
    bundle.putString("KEY_ID", id);
    bundle.putString("bookId", bookId);
    bundle.putString("bookTitle", bookTitle);
    bundle.putString("pageUrn", pageUrn);
    bundle.putString("pageTitle", pageTitle);
    // These keys must match the ones read in onCreate and on restore; a rename on one side
    // silently yields null fields.
    bundle.putParcelable("SURVEY_DETAILS", survey);
    bundle.putParcelableArrayList("SURVEY_QUESTIONS", surveyContents);
    intent.putExtras(bundle);
    return intent;
  }

  @Override
  public Question getQuestion(String questionUrn) {
    // Throws if questions is null, which happens when the extras or the saved state carry no
    // "SURVEY_QUESTIONS" list.
    for (Question question : questions) {
      // Question ids are matched ignoring case; null entries and a null urn never match, so the
      // result is null.
      if (question != null && (questionUrn != null) && questionUrn
          .equalsIgnoreCase(question.getId())) {
        return question;
      }
    }
    return null;
  }

  @Override
  protected Survey loadSurvey() {
    // Order of sources: survey from the extras or the saved state, then a survey the retained
    // fragment already holds, then an async fetch.
    if (survey2 != null) {
      return survey2;
    }
    if ((dataFragment != null) && (dataFragment.surveyLoader != null) && (
        dataFragment.surveyLoader.getSurvey() != null)) {
      return dataFragment.surveyLoader.getSurvey();
    }
    if (dataFragment != null) {
      // The fetch reports back through onSurveyLoaded, so this method returns null and the caller
      // must wait for that callback.
      dataFragment.loadSurvey(new DisposableObserver<Survey>() {
        @Override
        public void onNext(Survey survey) {
          // A null survey is handled as an error, so onSurveyLoaded gets null on both failure
          // paths.
          if (survey == null) {
            onError(null);
            return;
          }
          // Without questions from the extras, the survey's questions are the ones the loader
          // fetched with it.
          if (questions == null) {
            questions = new ArrayList<>();
            for (QuestionDetails details : dataFragment.surveyLoader.questionDetails) {
              questions.add(details.getQuestion());
            }
          }
          onSurveyLoaded(survey);
        }

        @Override
        public void onError(Throwable throwable) {
          onSurveyLoaded(null);
        }

        @Override
        public void onComplete() {

        }
      });
    }
    return null;
  }

  @Override
  public void logEventWithBundle(InteractionEvent interactionEvent, Bundle bundle,
      AnalyticsMetadata analyticMetadata) {
    if (readerService != null) {
      // CITDetail ties the event to the book and page from the extras; these fields stay null
      // after a recreation, since only the survey and the questions are restored.
      readerService.onBookRestored(ContentType2.SURVEY, interactionEvent, analyticMetadata, bundle,
          new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String title = null;
    readerService = AltairClient.getInstance().getSessionCallback();

    Bundle extras = getIntent().getExtras();
    FragmentManager fm = getSupportFragmentManager();
    // Fresh start: everything comes from the Intent extras; surveyId is only set here.
    if (savedInstanceState == null) {
      if (extras != null) {
        title = extras.getString("KEY_TITLE");
        surveyId = extras.getString("KEY_ID");
        bookId = extras.getString("bookId");
        bookTitle = extras.getString("bookTitle");
        pageUrn = extras.getString("pageUrn");
        pageTitle = extras.getString("pageTitle");
        survey2 = extras.getParcelable("SURVEY_DETAILS");
        questions = extras.getParcelableArrayList("SURVEY_QUESTIONS");
      }

    } else {
      // On recreation the retained fragment is found by tag, so a fetch already in flight is
      // reused, not restarted.
      dataFragment = (SurveyDataFragment) fm.findFragmentByTag("DATA_FETCHER");
      survey2 = savedInstanceState.getParcelable("SURVEY_DETAILS");
      questions = savedInstanceState.getParcelableArrayList("SURVEY_QUESTIONS");
    }

    // After a recreation surveyId is null, so no new fetch fragment is added; on a fresh start the
    // fragment is added only when a survey is missing and an id is known.
    if (survey2 == null && !TextUtils.isEmpty(surveyId)) {
      // Fetch the survey through a retained fragment
      dataFragment = SurveyDataFragment.newInstance(surveyId);
      FragmentTransaction tx = fm.beginTransaction();
      tx.add(dataFragment, "DATA_FETCHER");
      tx.commit();
    }
    // Falls back to the loading text when the title is missing or empty.
    setTitle(TextUtils.isEmpty(title) ? getString(R.string.loading) : title);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("SURVEY_DETAILS", survey2);
    outState.putParcelableArrayList("SURVEY_QUESTIONS", questions);
  }

  /**
   * This class loads the UI Fragment
   */
  public static class SurveyDataFragment extends BaseFragment {
    protected SurveyLoader surveyLoader;

    public static SurveyDataFragment newInstance(String surveyId) {
      SurveyDataFragment fragment = new SurveyDataFragment();
      // Retained so the loader and its cached request outlive configuration changes.
      fragment.setRetainInstance(true);
      fragment.surveyLoader = new SurveyLoader(surveyId);
      return fragment;
    }

    public synchronized void loadSurvey(DisposableObserver<Survey> obs) {
      surveyLoader.fetchSurvey(obs);
    }

  }
}
