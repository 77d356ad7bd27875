/*
 * Robolectric tests that open each interactive-content screen with the intent its createIntent
 * builds and check what it shows once loaded. The @Before step must run first: it starts the
 * servers, marks the host online and configures the shared AltairClient with the assessment key
 * and server path. Each test starts its Activity through a fresh AppHost, then polls with
 * AppHost.waitFor until the expected text is visible or no visible ProgressBar remains. The
 * matching-game summary test also taps cards and advances the main looper between taps.
 */
package com.dratetia.altair;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import altair.client.AltairClient;
import com.dratetia.altair.sdk.interactive.view.fillintheblank.FillInTheBlankActivity;
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity;
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl;
import com.dratetia.altair.sdk.interactive.view.matchinggame.MatchingGameActivity;
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity;
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity;
import com.dratetia.altair.sdk.util.StringPair;
import com.dratetia.aquila.studytools.match.widget.MatchCardView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.analytics.ContentMediaListener;
import com.melvivik.vegareader.auth.AltairAuthListenerImpl;
import com.melvivik.vegareader.auth.DataManager;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The interactive screens of a CITE book's content, started with the intents the content launchers build (an
 * interactive's id, no data set) once the reader has started the content SDK: each loads its interactive from the
 * interactive-content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class InteractiveContentTest {
  /**
   * The Robolectric application, set in setup and passed to the client and to every createIntent
   * call.
   */
  private Context app;

  /** The servers run and the content SDK is set up as VegaReaderActivity.startAltair does before a CITE book opens. */
  @Before
  public void startContentSdk() throws Exception {
    Servers.start();
    AppHost.online();
    app = RuntimeEnvironment.getApplication();
    StringPair config = new StringPair();
    config.key = DataManager.INSTANCE.getAssessmentApiKey();
    config.value = DataManager.INSTANCE.getServerPath().replaceAll("/+$", "") + "/";
    AltairClient client = AltairClient.getInstance();
    // A client that already holds a context is reinitialized with the current application and
    // config instead of being initialized again.
    if (client.getContext() == null) {
      client.initialize(app, config, new AltairAuthListenerImpl(), false, new ContentMediaListener());
    } else {
      client.reInitialize(app, config, new AltairAuthListenerImpl());
    }
  }

  /**
   * Joins the visible lines with newlines and waits until each given text appears as a substring
   * anywhere, so a text may sit inside a longer line; with no texts allMatch is true at once.
   */
  private static boolean shows(Activity screen, String... texts) {
    return AppHost.waitFor(() -> {
      String shown = String.join("\n", AppHost.visibleText(screen));
      return Arrays.stream(texts).allMatch(shown::contains);
    });
  }

  /** Whether a progress bar still shows in the view (the screen is loading). */
  private static boolean loading(View view) {
    // Only the view's own visibility is checked, so the search stops at a hidden parent and a
    // ProgressBar beneath it does not count.
    if (view.getVisibility() != View.VISIBLE) return false;
    if (view instanceof ProgressBar) return true;
    // The instanceof test in the loop condition ends the loop at once for views that are not
    // groups; the search is depth-first and returns on the first visible ProgressBar.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (loading(((ViewGroup) view).getChildAt(i))) return true;
    }
    return false;
  }

  private Activity open(Intent intent) {
    return new AppHost().start(intent);
  }

  @Test
  public void timelineThatTheServerDoesNotHoldEndsWithoutEvents() {
    // The server holds no timeline under this id, so the test checks only that loading ends, no
    // event text appears and the activity does not finish.
    Activity screen = open(TimelineActivity.createIntent(app, "rivers-missing", "bk-rivers", "Rivers of the World", "p1", "Page 1", null));
    assertTrue("the screen stops loading", AppHost.waitFor(() -> !loading(screen.getWindow().getDecorView())));
    assertFalse(AppHost.visibleText(screen).contains("Powell runs the Colorado"));
    assertFalse(screen.isFinishing());
  }

  @Test
  public void flashcardsShowTheTermsOfTheDeckAndTurnToTheirDefinitions() {
    // This screen takes an asset path as its id, unlike the other screens.
    Activity screen = open(FlashcardActivity.createIntent(app, "interactive/cells-flashcards.json", "bk-cells", "The Living Cell",
        "p1", "Page 1", null, true, true, null));
    assertTrue(shows(screen, "Nucleus", "Mitochondrion"));
    // Tapping the card root turns the shown card to its definition.
    OpenBook.tap(screen.findViewById(R.id.card_root));
    assertTrue("a tap turns the card to its definition", shows(screen, "Holds the cell's DNA."));
  }

  @Test
  public void imageGalleryShowsItsPicturesWithCaptions() {
    Activity screen = open(ImageGalleryActivityImpl.createIntent(app, "rivers-gallery", "bk-rivers", "Rivers of the World", "p1", "Page 1", null));
    assertTrue(shows(screen, "Rivers of the World: pictures", "Nile delta", "The Nile spreads into many channels before the Mediterranean Sea."));
  }

  @Test
  public void matchingGameDealsTheTermsOnItsCards() {
    // No listener is passed, which the summary test below relies on.
    Activity screen = open(MatchingGameActivity.createIntent(app, "rivers-matching", null));
    assertTrue(shows(screen, "Source", "Tributary", "Mouth"));
  }

  @Test
  public void matchingGameThatTheServerDoesNotHoldStopsLoading() {
    Activity screen = open(MatchingGameActivity.createIntent(app, "rivers-missing", null));
    assertTrue("the screen stops loading", AppHost.waitFor(() -> !loading(screen.getWindow().getDecorView())));
  }

  /** Once every term is paired with its meaning, the game (which has no listener) shows its summary. */
  @Test
  public void matchingGameShowsItsSummaryOnceEveryPairIsMatched() {
    Activity screen = open(MatchingGameActivity.createIntent(app, "rivers-matching", null));
    assertTrue(shows(screen, "Source", "Tributary", "Mouth"));
    String[] pairs = {"Source", "Where a river begins.", "Tributary", "A stream that flows into a larger river.",
        "Mouth", "Where a river meets the sea or a lake."};
    for (String text : pairs) {
      View card = OpenBook.byText(screen.getWindow().getDecorView(), text);
      while (!(card instanceof MatchCardView)) card = (View) card.getParent();
      OpenBook.tap(card);
      // Lets the main-thread work posted with delays of up to two seconds after a tap run before
      // the next card is tapped.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }
    // The visible text is the failure message, so a failed run shows what was on screen;
    // containsAll compares whole lines, so "3" and "Done" must each be a line of their own, three
    // pairs giving "3".
    assertTrue(String.valueOf(AppHost.visibleText(screen)),
        AppHost.waitFor(() -> AppHost.visibleText(screen).containsAll(List.of("3", "Done"))));
  }

  @Test
  public void surveyShowsItsQuestionWithTheChoices() {
    // The first argument is the survey's title, placed before its id here.
    Activity screen = open(SurveyViewerActivity.createIntent(app, "Quick poll", "rivers-survey", null, "bk-rivers", "Rivers of the World",
        "p1", "Page 1", null));
    assertTrue(shows(screen, "Which river would you most like to visit?", "The Nile", "The Amazon", "The Yangtze"));
  }

  @Test
  public void fillInTheBlankShowsItsQuestion() {
    Activity screen = open(FillInTheBlankActivity.createIntent(app, "rivers-fib", "bk-rivers", "Rivers of the World", "p1", "Page 1", null));
    assertTrue(shows(screen, "Choose the word that completes the sentence.", "A smaller stream that flows into a river is called a", "Submit"));
  }
}
