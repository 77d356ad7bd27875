/*
 * Fixes the study tool's random card choice and plays a text-input card end to end. LastDraw
 * shadows RandomFactory.create so that nextInt(bound) always returns bound - 1. The test creates a
 * one-card deck through the create-deck screens, opens it and waits for the recommendation request
 * that starts a session. It then pauses the choreographer so frames run only as later moves the
 * clock, and starts a review. Finally it submits a padded answer with the keyboard's done action
 * and expects the correct-answer text, the practice summary and an analytics activity post.
 */
package com.dratetia.study;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ViewSwitcher;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.dratetia.host.ViewAnimatorShadow;
import com.dratetia.study.textinput.ui.TextInputView;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 45, text input: the cards of the user's own deck are drawn at random among flashcards, choices and text input
 * (StudyPrepViewModel.prepareRecommendation, from RandomFactory's Random); here the draws take the last of the pool, so
 * the first card of a deck made in the flashcard screens asks for the term of its definition and checks what is typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemAccountManagerShadow.class, ViewAnimatorShadow.class, TextInputCardTest.LastDraw.class},
    instrumentedPackages = "com.dratetia.study.model.viewmodels")
public class TextInputCardTest {
  @Test
  public void ownDeckCardTakesATypedAnswer() throws Exception {
    AppHost host = new AppHost();
    Activity study = StudyTools.openStudy(host, "Rivers of the World");
    // The deck list must have loaded before the create button is used.
    assertTrue(AppHost.waitFor(() -> StudyDeckTest.deckRow(study, "Where rivers begin: key terms") != null));
    OpenBook.tap(study.findViewById(R.id.btn_create_deck));
    // The create button opens a separate activity, which host.next returns.
    Activity create = host.next();
    ((EditText) create.findViewById(R.id.customInputTextLayout_editText)).setText("River words");
    OpenBook.tap(create.findViewById(R.id.fragmentCreateDeck_nextButton));
    assertTrue(AppHost.waitFor(() -> create.findViewById(R.id.fragmentCreateCard_customInputTextLayoutBack) != null));
    // Front takes the term and back its meaning; the card later shows the meaning and expects the
    // term.
    field(create, R.id.fragmentCreateCard_customInputTextLayoutFront).setText("Source");
    field(create, R.id.fragmentCreateCard_customInputTextLayoutBack).setText("The place where a river begins.");
    OpenBook.tap(create.findViewById(R.id.fragmentCreateCard_saveAndCloseButton));
    // Saving posts the card's question; the log is the failure message if it never arrives.
    assertTrue(String.valueOf(StudyTools.server.log), AppHost.waitFor(() -> StudyTools.server.log.contains("POST /api/v2/questions/multiple")));
    assertTrue(AppHost.waitFor(create::isFinishing));

    assertTrue(AppHost.waitFor(() -> StudyDeckTest.deckRow(study, "River words") != null));
    // The count of session requests is taken before the tap, so the wait below can see a new one.
    long sessions = sessions();
    OpenBook.tap(StudyDeckTest.deckRow(study, "River words"));
    // The deck opens with a new session, now that it holds its card.
    assertTrue(AppHost.waitFor(() -> sessions() > sessions));
    assertTrue(AppHost.waitFor(() -> study.findViewById(R.id.btn_review) != null && study.findViewById(R.id.btn_review).isShown()));
    // The text-input card re-sets the window's input mode at each layout until a keyboard shows: from here the
    // screen's frames run only as far as the test moves the clock.
    ShadowChoreographer.setPaused(true);
    OpenBook.tap(study.findViewById(R.id.btn_review));
    later(); // the dialog is laid out in the frames that the clock runs
    OpenBook.tap(ShadowDialog.getLatestDialog().findViewById(R.id.key_term));
    assertTrue(AppHost.waitFor(() -> study.findViewById(R.id.viewSwitcher) != null));
    ViewSwitcher cards = study.findViewById(R.id.viewSwitcher);
    // With every draw taking the last of the pool, the first card is a text-input view.
    assertTrue(AppHost.waitFor(() -> cards.getCurrentView() instanceof TextInputView));
    View card = cards.getCurrentView();
    assertTrue(card.isShown() && AppHost.visibleText(study).contains("The place where a river begins."));

    later();
    EditText answer = card.findViewById(R.id.answer);
    // The spaces and lower case differ from the saved front; the test expects the answer to be
    // judged correct all the same.
    answer.setText(" source ");
    // IME_ACTION_DONE submits the answer the way the keyboard's done key does.
    answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
    later();
    // This class's shows moves the clock up to ten seconds, which the paused frames need to draw
    // the feedback.
    assertTrue(String.valueOf(AppHost.visibleText(study)), shows(study, study.getString(R.string.study_text_input_text_correct)));
    OpenBook.tap(card.findViewById(R.id.action_next));
    assertTrue(String.valueOf(AppHost.visibleText(study)), shows(study, study.getString(R.string.study_summary_title_practice)));
    assertTrue(StudyTools.server.log.contains("POST /api/learninganalytics/activities"));
  }

  /** The study's random draws take the last of the pool (Robolectric shadows RandomFactory in the package it instruments). */
  @Implements(className = "com.dratetia.study.model.viewmodels.RandomFactory", isInAndroidSdk = false)
  public static class LastDraw {
    /**
     * The replacement applies because its package is instrumented in the config. Only nextInt(int)
     * is overridden, so a bound of 3 always gives 2, while other methods keep Random's behavior.
     */
    @Implementation
    protected Random create() {
      return new Random() {
        @Override public int nextInt(int bound) {
          return bound - 1;
        }
      };
    }
  }

  private static EditText field(Activity activity, int layout) {
    // Each custom input layout holds an EditText with the same inner id, so the outer layout is
    // found first to pick the right one.
    return activity.findViewById(layout).findViewById(R.id.customInputTextLayout_editText);
  }

  private static long sessions() {
    // Each new session posts one recommendation request, so this count rises when a deck opens.
    return StudyTools.server.log.stream().filter("POST /api/learninganalytics/recommendations"::equals).count();
  }

  /** Moves the clock on, a second at a time, until the screen shows this text. */
  private static boolean shows(Activity screen, String text) {
    // Moves at most ten seconds of clock, stopping early once the text shows, and then reports the
    // final check.
    for (int i = 0; i < 10 && !AppHost.visibleText(screen).contains(text); i++) later();
    return AppHost.visibleText(screen).contains(text);
  }

  private static void later() {
    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    AppHost.idle();
  }
}
