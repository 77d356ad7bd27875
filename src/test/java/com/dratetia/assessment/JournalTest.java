package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.embed;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The journal question embedded in a CITE page: the reader writes a response, submits it, and sees it saved and scored. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class JournalTest {
  private static final String RESPONSE = "The Thames starts in the Cotswolds and ends in the North Sea.";

  @Test
  public void journalResponseIsSubmittedAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-1", "q-rivers-journal");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Describe a river near where you live")));
    EditText entry = card.findViewById(R.id.userResponse);
    // The submit button stays disabled until the response has text, so the setText below must come
    // before the tap.
    assertFalse("nothing written, nothing to submit", card.findViewById(R.id.submit).isEnabled());

    entry.setText(RESPONSE);
    OpenBook.tap(card.findViewById(R.id.submit));
    // After a submit, the entry field hides and the card shows the saved response with its score.
    // All three are checked in one wait.
    assertTrue(AppHost.waitFor(() -> !entry.isShown() && shows(shelf, RESPONSE)
        && shows(shelf, "1 point earned")));
  }

  /**
   * A journal handed to the assessment screen (a writing assessment of the JOURNAL kind) opens the journal screen, which
   * loads the attempt's journal question. JournalTest's first test answers it, so this one stops at the question.
   */
  @Test
  public void journalAssessmentOpensTheJournalScreen() throws Exception {
    Activity shelf = signIn();
    // The server's request log; the attempt id is read from it below.
    List<String> log = stubserver.StubServer.start().log;
    // Loading the embedded question records its attempt in the log, and the journal screen is then
    // started in that attempt.
    embed(shelf, "asm-rivers-1", "q-rivers-journal");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Describe a river near where you live")));
    AppHost host = new AppHost();
    Activity screen = host.start(SharedWritingTest.sharedWriting(shelf, attempt(log, "q-rivers-journal"), "q-rivers-journal", "JOURNAL"));
    Intent toJournal = shadowOf(screen).getNextStartedActivity();
    assertEquals(CiteJournalActivity.class.getName(), toJournal.getComponent().getClassName());
    Activity journal = host.start(toJournal);
    assertTrue(AppHost.waitFor(() -> shows(journal, "Describe a river near where you live")));
  }

  /** The attempt the embedded question was last loaded in, as its request names it. */
  static String attempt(List<String> log, String item) {
    // The last matching request wins, so the latest attempt is returned; the result is null if the
    // item was never loaded.
    String found = null;
    // The log is read under its own lock, as MediaUploadTest.sent does, so lines added meanwhile
    // cannot break the loop.
    synchronized (log) {
      for (String l : log) {
        // Uses find, not matches, so text around the path in a log line is ignored. For example,
        // "GET /api/attempt/att-1/item/q-rivers-journal" gives "att-1".
        Matcher m = Pattern.compile("/api/attempt/([^/]+)/item/" + item).matcher(l);
        if (m.find()) found = m.group(1);
      }
    }
    return found;
  }
}
