/*
 * Checks editing in the study tool. The first test opens the study panel for "Rivers of the
 * World", creates a deck through the create screen, and expects a POST of decks. It then closes
 * that screen, opens the new deck from the panel, and renames it in the flashcard library's
 * ActivityBase, expecting a PATCH or PUT of the deck. The second test registers a
 * StudyFlashcardListener before starting StudyCreateFlashcardActivity for a question id. It
 * expects that question to be fetched and an ActivityBase showing "Source". Deck rows are found
 * with StudyDeckTest.deckRow.
 */
package com.dratetia.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.dratetia.study.model.StudyUserInfo;
import com.dratetia.study.model.enums.StudyEnvironmentType;
import com.dratetia.study.model.prep.StudyHighlightLocation;
import com.dratetia.study.model.prep.StudyPrepFlashCard;
import com.dratetia.study.model.prep.StudyPrepQuestion;
import com.melvivik.flashcards.lib.model.FlashcardTheme;
import com.melvivik.flashcards.lib.view.activity.ActivityBase;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 46: the user's own deck, opened on the study panel, is renamed in the flashcard screens; a card opened for
 * editing by its id (StudyCreateFlashcardActivity.createIntent) is fetched from the study server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class EditDeckTest {
  @Test
  public void ownDeckIsRenamedOnTheStudyServer() throws Exception {
    AppHost host = new AppHost();
    Activity study = StudyTools.openStudy(host, "Rivers of the World");
    // An existing deck's row shows once the panel has loaded its decks, so the create button is
    // tapped only after that.
    assertTrue(AppHost.waitFor(() -> StudyDeckTest.deckRow(study, "Where rivers begin: key terms") != null));
    OpenBook.tap(study.findViewById(R.id.btn_create_deck));
    // The screen that the create tap opened.
    Activity create = host.next();
    ((EditText) create.findViewById(R.id.customInputTextLayout_editText)).setText("My river words");
    OpenBook.tap(create.findViewById(R.id.fragmentCreateDeck_nextButton));
    assertTrue(AppHost.waitFor(() -> StudyTools.server.log.contains("POST /study/api/v2/decks/multiple")));
    // The create screen is closed by the test; the panel behind it must then list the new deck.
    create.finish();
    // On failure, the message gives the panel's visible text.
    assertTrue(String.valueOf(AppHost.visibleText(study)), AppHost.waitFor(() -> StudyDeckTest.deckRow(study, "My river words") != null));

    OpenBook.tap(StudyDeckTest.deckRow(study, "My river words"));
    assertTrue(AppHost.waitFor(() -> study.findViewById(R.id.btn_flashcard_edit) != null && study.findViewById(R.id.btn_flashcard_edit).isShown()));
    OpenBook.tap(study.findViewById(R.id.btn_flashcard_edit));
    Activity edit = host.next();
    // The exact class, so a subclass or another screen fails here.
    assertEquals(ActivityBase.class, edit.getClass());
    ((EditText) edit.findViewById(R.id.customInputTextLayout_editText)).setText("River words");
    OpenBook.tap(edit.findViewById(R.id.fragmentCreateDeck_nextButton));
    // Either method counts, for any path under decks/; the failure message lists every logged
    // request.
    assertTrue(String.valueOf(StudyTools.server.log), AppHost.waitFor(() -> StudyTools.server.log.stream().anyMatch(r -> r.matches("(PATCH|PUT) /study/api/v2/decks/.*"))));
  }

  @Test
  public void cardOpenedByItsIdIsFetchedForEditing() throws Exception {
    AppHost host = new AppHost();
    Activity shelf = OpenBook.shelf(host);
    // The host app registers its listener before it starts the screen, as registerListener asks.
    StudyCreateFlashcardActivity.Companion.registerListener(new StudyCreateFlashcardActivity.StudyFlashcardListener() {
      @Override public int getThemeResId() { return R.style.prepTheme; }
      @Override public void onQuestionSaved(StudyPrepQuestion question) {}
      @Override public void onCardListSaved(StudyPrepFlashCard cardList) {}
      @Override public void onResultBundle(Bundle bundle) {}
      @Override public void onFinish() {}
      // Mojo is off and the auth token map is empty; the other callbacks do nothing, so nothing
      // the test checks depends on them.
      @Override public boolean isMojoEnabled() { return false; }
      @Override public HashMap<String, String> getAuthToken() { return new HashMap<>(); }
      @Override public void onClose() {}
    });
    // The id "q-rivers-1" given here is the one the GET below must ask for.
    host.start(StudyCreateFlashcardActivity.Companion.createIntent(shelf, new StudyUserInfo("reader", "bk-rivers",
        "pr-rivers", "bk-rivers", StudyEnvironmentType.STAGING, "tenant", "key"), "", "q-rivers-1",
        new StudyHighlightLocation(), FlashcardTheme.LIGHT));
    // This request is expected on OpenBook.server, not on StudyTools.server as in the other test.
    assertTrue(String.valueOf(OpenBook.server.log),
        AppHost.waitFor(() -> OpenBook.server.log.contains("GET /study/api/v2/questions/q-rivers-1")));
    // The flashcard library's ActivityBase follows the start, as the next activity the host sees.
    Activity edit = host.next();
    assertEquals(ActivityBase.class, edit.getClass());
    assertTrue(String.valueOf(AppHost.visibleText(edit)), AppHost.waitFor(() -> AppHost.visibleText(edit).contains("Source")));
  }
}
