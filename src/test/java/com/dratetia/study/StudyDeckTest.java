/*
 * Tests decks on the study panel for "Rivers of the World". open() scrolls the deck list until the
 * deck's row shows, taps it, and waits for a given term or meaning. The tests then review a
 * key-term flashcard and expect its study-guide POST. They practise four cards of a practice deck
 * and expect both card kinds, a summary, and four analytics POSTs. They read the activities the
 * StubServer kept to check that each startTime parses as an ISO-8601 instant. They find a card's
 * question in a shown WebView, and play a match game pairing TERM cards with DEFINITION cards. The
 * helpers walk the view tree depth-first, and later() runs the main looper a second ahead.
 */
package com.dratetia.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.dratetia.host.ViewAnimatorShadow;
import com.dratetia.aquila.basics.flashcard.widget.FlashcardCardView;
import com.dratetia.study.match.ui.StudyMatchCardView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 45: a deck picked on the study panel opens with its terms; a practice deck is practised with flashcards and
 * multiple-choice cards, whose answers go to the study server, and the key terms of the study guide are matched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemAccountManagerShadow.class, ViewAnimatorShadow.class})
public class StudyDeckTest {

  @Test
  public void keyTermDeckOfTheStudyGuideOpensWithItsTerms() throws Exception {
    // This deck's terms show "stream" once it has opened.
    Activity study = open("Where rivers begin", "stream");
    View terms = study.findViewById(R.id.key_term_list); // the second term is scrolled to, as a user scrolls the list
    // Each poll that misses the meaning scrolls the term list 100 pixels, so a term below the fold
    // comes into view within the wait.
    assertTrue(AppHost.waitFor(() -> {
      if (AppHost.visibleText(study).contains("Snow that turns to water in spring and feeds the streams high in the mountains.")) return true;
      terms.scrollBy(0, 100);
      return false;
    }));
    // Practised, it shows its first flashcard, whose answer goes to the study-guide server.
    OpenBook.tap(study.findViewById(R.id.btn_review));
    // The review button opens a dialog whose key-term choice starts the flashcards.
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.key_term))));
    OpenBook.tap(ShadowDialog.getLatestDialog().findViewById(R.id.key_term));
    // current gives null until the switcher shows a card, so this also waits for the card to
    // appear.
    assertTrue(AppHost.waitFor(() -> current(study) instanceof FlashcardCardView));
    // The card is flipped first: its answer buttons show on its back.
    OpenBook.tap(current(study).findViewById(R.id.tap_flip_toast));
    // Each later() lets the card's timed feedback run before the next tap.
    later();
    OpenBook.tap(current(study).findViewById(R.id.know_it));
    later();
    assertTrue(AppHost.waitFor(() -> StudyTools.server.log.contains("POST /studyguide/v1/flashcards/mmi/activity")));
  }

  @Test
  public void practiceDeckIsPractisedWithFlashcardsAndChoices() throws Exception {
    Activity study = open("Where rivers begin: key terms", "A smaller stream or river that flows into a larger one.");
    OpenBook.tap(study.findViewById(R.id.btn_review));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.key_term))));
    OpenBook.tap(ShadowDialog.getLatestDialog().findViewById(R.id.key_term));
    java.util.Set<String> kinds = new java.util.HashSet<>();
    // Exactly four cards are answered, so the deck must offer at least four. A flashcard is
    // flipped and marked as known. Any other card is taken as multiple choice: its first answer is
    // the first child of the first row under parent_layout, followed by Next.
    for (int card = 0; card < 4; card++) {
      assertTrue(AppHost.waitFor(() -> current(study) != null));
      View shown = current(study);
      // Simple class names, so the check below can see that both kinds came up.
      kinds.add(shown.getClass().getSimpleName());
      if (shown instanceof FlashcardCardView) {
        OpenBook.tap(shown.findViewById(R.id.tap_flip_toast));
        later();
        OpenBook.tap(shown.findViewById(R.id.know_it));
      } else {
        ViewGroup answers = shown.findViewById(R.id.parent_layout);
        assertTrue(AppHost.onScreen(shown.findViewById(R.id.question_text)));
        OpenBook.tap(((ViewGroup) answers.getChildAt(0)).getChildAt(0));
        later();
        OpenBook.tap(shown.findViewById(R.id.next));
      }
      later();
    }
    later();
    // The message lists the kinds that were seen.
    assertTrue(String.valueOf(kinds), kinds.contains("FlashcardCardView") && kinds.contains("McqItemView"));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(study).contains(study.getString(R.string.study_summary_title_practice))));
    // One analytics POST per card answered: a missed or repeated send changes the count from 4.
    assertEquals(4, StudyTools.server.log.stream().filter("POST /api/learninganalytics/activities"::equals).count());
  }

  @Test
  public void practisedCardsAreSentWithAnIsoTime() throws Exception {
    // Runs the whole practice first, so the server has activities to check.
    practiceDeckIsPractisedWithFlashcardsAndChoices();
    // The activities the study server keeps for the run (StudyService.activities).
    java.lang.reflect.Field services = stubserver.StubServer.class.getDeclaredField("services");
    java.lang.reflect.Field activities = stubserver.StudyService.class.getDeclaredField("activities");
    services.setAccessible(true);
    activities.setAccessible(true);
    int checked = 0;
    for (Object service : (java.util.List<?>) services.get(StudyTools.server)) {
      if (!(service instanceof stubserver.StudyService)) continue;
      for (Object a : (java.util.List<?>) activities.get(service)) {
        // Instant.parse throws if startTime is not in ISO-8601 instant form, and a missing
        // startTime throws as well; either way the test fails.
        java.time.Instant.parse(((com.google.gson.JsonObject) a).get("startTime").getAsString());
        checked++;
      }
    }
    // At least the four practice activities; more are allowed.
    assertTrue(checked >= 4);
  }

  @Test
  public void practiceDeckShowsTheQuestionOfEachCard() throws Exception {
    Activity study = open("Where rivers begin: key terms", "A smaller stream or river that flows into a larger one.");
    // A practice card's question shows as a page above its answer.
    assertTrue(AppHost.waitFor(() -> shownPage(study.getWindow().getDecorView(), "Tributary")));
  }

  @Test
  public void keyTermsAreMatchedToTheirMeanings() throws Exception {
    Activity study = open("Where rivers begin", "stream");
    OpenBook.tap(study.findViewById(R.id.btn_all_match));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.key_term))));
    OpenBook.tap(ShadowDialog.getLatestDialog().findViewById(R.id.key_term));
    // Waits until exactly four match cards are in the tree.
    assertTrue(AppHost.waitFor(() -> cards(study.getWindow().getDecorView(), new java.util.ArrayList<>()).size() == 4));
    java.util.List<StudyMatchCardView> cards = cards(study.getWindow().getDecorView(), new java.util.ArrayList<>());
    for (StudyMatchCardView term : cards) {
      // Each TERM is tapped and then every DEFINITION whose term field equals it. A term with no
      // such definition is tapped but left unpaired.
      if (!"TERM".equals(term.getData().cardType)) continue;
      OpenBook.tap(term);
      for (StudyMatchCardView meaning : cards) {
        if ("DEFINITION".equals(meaning.getData().cardType) && meaning.getData().term.equals(term.getData().term)) OpenBook.tap(meaning);
      }
    }
    later();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(study).contains(study.getString(R.string.study_summary_title_match))));
  }

  /** Lets a second go by: the study screens show their feedback a moment before they move on. */
  private static void later() {
    // Runs main-looper tasks due within the next second; AppHost.idle then settles the rest.
    org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    AppHost.idle();
  }

  /** The card that the practice screen shows. */
  private static View current(Activity study) {
    android.widget.ViewSwitcher cards = study.findViewById(R.id.viewSwitcher);
    // Null when there is no switcher or current view, or when the current view is not shown. For
    // example, a card hidden behind a dialog counts as none.
    return cards == null || cards.getCurrentView() == null || !cards.getCurrentView().isShown() ? null : cards.getCurrentView();
  }

  /** Opens the study tool and the deck with this title, and waits for one of its terms or meanings. */
  private static Activity open(String deck, String shown) throws Exception {
    Activity study = StudyTools.openStudy(new AppHost(), "Rivers of the World");
    // The deck list shows the rows that fit on the screen: it is scrolled down until the deck's row shows.
    assertTrue(String.valueOf(AppHost.visibleText(study)), AppHost.waitFor(() -> deckRow(study, deck) != null
        || study.<View>findViewById(R.id.deck_list_view).canScrollVertically(1) && scroll(study)));
    OpenBook.tap(deckRow(study, deck));
    assertTrue(String.valueOf(AppHost.visibleText(study)), AppHost.waitFor(() -> AppHost.visibleText(study).contains(shown)));
    return study;
  }

  private static boolean scroll(Activity study) {
    study.<View>findViewById(R.id.deck_list_view).scrollBy(0, 200);
    return false;
  }

  // Depth-first in child order; out is filled and returned. It also looks inside a match card that
  // is itself a ViewGroup.
  static java.util.List<StudyMatchCardView> cards(View v, java.util.List<StudyMatchCardView> out) {
    if (v instanceof StudyMatchCardView) out.add((StudyMatchCardView) v);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cards(((ViewGroup) v).getChildAt(i), out);
    return out;
  }

  /** A shown web page holds this text. */
  static boolean shownPage(View v, String text) {
    if (v instanceof android.webkit.WebView && v.isShown()) {
      org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page =
          org.robolectric.Shadows.shadowOf((android.webkit.WebView) v).getLastLoadDataWithBaseURL();
      if (page != null && page.data.contains(text)) return true;
    }
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shownPage(((ViewGroup) v).getChildAt(i), text)) return true;
    return false;
  }

  static View deckRow(Activity study, String title) {
    // Climbs from the title's text view to the enclosing StudyDeckItemView; gives null if the
    // title does not show or has no such ancestor.
    View v = find(study.getWindow().getDecorView(), title);
    while (v != null && !(v instanceof com.dratetia.study.ui.widget.StudyDeckItemView)) {
      v = v.getParent() instanceof View ? (View) v.getParent() : null;
    }
    return v;
  }

  static View find(View v, String text) {
    // The whole text must match, and only shown TextViews count; the first match in depth-first
    // order wins.
    if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = find(((ViewGroup) v).getChildAt(i), text);
        if (f != null) return f;
      }
    }
    return null;
  }

}
