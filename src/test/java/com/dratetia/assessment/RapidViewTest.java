package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.click;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.dratetia.assessment.analysis.view.RapidViewQuestionActivity;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rapid view of an assessment's questions, started (as nothing in the program starts it) with the extras it
 * reads: the ACS summary gives the questions, the first one is answered with "Check answer", and the server's
 * verdict opens in the rapid view's feedback sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class RapidViewTest {
  @Test
  public void questionIsCheckedAndItsFeedbackSheetOpens() throws Exception {
    Activity shelf = signIn();
    Intent intent = new Intent(shelf, RapidViewQuestionActivity.class).putExtra("assessmentId", "asm-rivers-4")
        .putExtra("policyURL", "").putExtra("theme_mode", ReaderTheme.LIGHT);
    Activity screen = new AppHost().start(intent);
    assertTrue(AppHost.waitFor(() -> shows(screen, "Where does a river end?") && shows(screen, "Check answer")));

    // The answer is chosen by its text anywhere in the window.
    click(screen.getWindow().getDecorView(), "At its mouth");
    OpenBook.tap(screen.findViewById(R.id.button_assessment_submit));
    // The sheet appears as a fragment under the tag "feedbackDialog" once the server's verdict is
    // back.
    assertTrue(AppHost.waitFor(() -> ((FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentByTag("feedbackDialog") != null));
    // The fragment is added before its view is built. Idling lets it build, so getView below is
    // not null.
    AppHost.idle();
    DialogFragment sheet = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
        .findFragmentByTag("feedbackDialog");
    // Searches only the sheet's own views, so the same text elsewhere on the screen does not
    // count.
    assertTrue(EmbeddedAssessmentTest.find(sheet.getView(), v -> v instanceof android.widget.TextView && ((android.widget.TextView) v)
        .getText().toString().contains("Yes: a river ends at its mouth")) != null);
    // The sheet's Next goes on as the tool bar's does: past the only question, the screen closes.
    OpenBook.tap(sheet.getView().findViewById(R.id.next_btn));
    assertTrue(AppHost.waitFor(screen::isFinishing));
  }
}
