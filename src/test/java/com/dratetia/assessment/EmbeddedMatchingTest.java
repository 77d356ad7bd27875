package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.click;
import static com.dratetia.assessment.EmbeddedAssessmentTest.embed;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.SystemAccountManagerShadow;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A matching question embedded in a CITE page: the page shows its "Matching question" button, which opens the
 * question full screen; each bin takes a choice from the choice sheet, and the server scores the bins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class EmbeddedMatchingTest {
  @Test
  public void matchingQuestionIsAnsweredAndScored() throws Exception {
    org.robolectric.shadows.ShadowLog.stream = System.err;
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-2", "q-rivers-parts");
    boolean ok = AppHost.waitFor(() -> shows(shelf, "Matching question"));
    if (!ok) { System.err.println("DEBUG visible " + AppHost.visibleText(shelf)); System.err.println("DEBUG log " + stubserver.StubServer.start().log); }
    assertTrue(ok);
    click(card, "Matching question");
    Intent toQuestion = shadowOf(shelf).getNextStartedActivity();
    assertEquals(CiteEmbeddedMatchingActivity.class.getName(), toQuestion.getComponent().getClassName());
    Activity question = new AppHost().start(toQuestion);
    assertTrue(AppHost.waitFor(() -> shows(question, "Match each part of a river") && shows(question, "Meander")));

    // Source, mouth, meander: each bin is tapped, then its choice is picked from the sheet.
    String[] answers = {"The river begins", "The river meets the sea", "The river bends"};
    for (int i = 0; i < answers.length; i++) {
      bins(question.getWindow().getDecorView()).get(i).performClick();
      AppHost.idle();
      click(question.getWindow().getDecorView(), answers[i]);
      AppHost.idle();
    }
    question.findViewById(R.id.button_assessment_submit).performClick();
    assertTrue(AppHost.waitFor(() -> shows(question,
        "Right: a river begins at its source, bends in meanders and ends at its mouth.")));
  }

  private static List<View> bins(View v) {
    List<View> out = new ArrayList<>();
    if (v.getId() == R.id.matchingAnswerContainer) out.add(v);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(bins(((ViewGroup) v).getChildAt(i)));
    return out;
  }
}
