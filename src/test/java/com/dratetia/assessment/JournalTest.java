package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.embed;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.SystemAccountManagerShadow;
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
    assertFalse("nothing written, nothing to submit", card.findViewById(R.id.submit).isEnabled());

    entry.setText(RESPONSE);
    card.findViewById(R.id.submit).performClick();
    assertTrue(AppHost.waitFor(() -> !entry.isShown() && shows(shelf, RESPONSE)
        && shows(shelf, "1 Journal assessment earned points")));
  }
}
