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
import com.dratetia.assessment.common.view.CiteEmbeddedMatchingActivity;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.assessment.matching.view.MatchingQuestionView;
import com.dratetia.assessment.sorting2.SortingView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Matching and sorting questions embedded in a CITE page: the page shows the question's button, which opens the
 * question full screen; its bins take choices from the choice sheet, and the server scores the bins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class EmbeddedMatchingTest {
  /**
   * The matching question opens in its own activity from the card's button. The test follows the
   * intent the page starts, so the class named in that intent is checked too.
   */
  @Test
  public void matchingQuestionIsAnsweredAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-rivers-2", "q-rivers-parts");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Matching question")));
    click(card, "Matching question");
    // Robolectric records the started intent without launching it, so the test starts the question
    // screen from it by hand.
    Intent toQuestion = shadowOf(shelf).getNextStartedActivity();
    assertEquals(CiteEmbeddedMatchingActivity.class.getName(), toQuestion.getComponent().getClassName());
    Activity question = new AppHost().start(toQuestion);
    assertTrue(AppHost.waitFor(() -> shows(question, "Match each part of a river")));
    // The choice sheet opens from its button and lists the choices.
    OpenBook.tap(question.findViewById(R.id.bottomSheetCloseButton));
    assertTrue(AppHost.waitFor(() -> shows(question, "The river begins")));

    // Source, mouth, meander: each bin is picked, then takes the first choice still on the sheet (as the sheet's
    // tap hands it to the card).
    MatchingQuestionView matching = (MatchingQuestionView) EmbeddedAssessmentTest.find(
        question.getWindow().getDecorView(), v -> v instanceof MatchingQuestionView);
    // The bins are filled in this order on purpose. Each one takes the sheet's current first
    // choice, so reordering the bins changes which choice lands in which bin, and so the scored
    // answer.
    for (String bin : new String[] {"bin-source", "bin-mouth", "bin-meander"}) {
      // The bin is picked before the choice, because selectChoiceAt places the choice in the bin
      // picked last.
      matching.onBinSelected(bin);
      matching.selectChoiceAt(0);
    }
    // Lets the placed choices settle on the main thread before the submit reads them.
    AppHost.idle();
    OpenBook.tap(question.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(question,
        "Right: a river begins at its source, bends in meanders and ends at its mouth.")));
  }

  /** A sorting bin takes several choices: the highlighted bin takes each choice picked from the sheet. */
  @Test
  public void sortingQuestionIsAnsweredAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-cells-2", "q-cells-sort");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Sorting question")));
    click(card, "Sorting question");
    Activity question = new AppHost().start(shadowOf(shelf).getNextStartedActivity());
    assertTrue(AppHost.waitFor(() -> shows(question, "Sort the parts of a cell")));

    SortingView sorting = (SortingView) EmbeddedAssessmentTest.find(
        question.getWindow().getDecorView(), v -> v instanceof SortingView);
    // Only plant cells: cell wall, then chloroplast (the second choice left); both: nucleus and membrane.
    sorting.onIndexChanged(0);
    // Each pick takes its choice off the sheet and shifts the rest up. The wall goes from 0, and
    // chloroplast then goes from 1 of those left.
    sorting.selectChoiceAt(0);
    sorting.selectChoiceAt(1);
    sorting.onIndexChanged(1);
    // Both picks use index 0: the first takes the first choice left, and the second takes the one
    // that moved up into its place.
    sorting.selectChoiceAt(0);
    sorting.selectChoiceAt(0);
    AppHost.idle();
    OpenBook.tap(question.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(question, "Right: only plant cells have a wall and chloroplasts")));
  }
}
