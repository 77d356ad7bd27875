package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.click;
import static com.dratetia.assessment.EmbeddedAssessmentTest.find;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Menu;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity;
import com.dratetia.assessment.common.widget.TimeLineView;
import com.dratetia.assessment.models.TdxAssessment;
import com.dratetia.assessment.tdxassessment.view.TimeLineActivity;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A TDX assignment handed to the assessment screen (nothing in the program makes one: the test hands it as the
 * screen reads it): its launch payload is launched, the first question's sequence node shows as a choice question,
 * and the chosen answer goes to the item player, which checks it against its key and answers with the verdict.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class TdxAssessmentTest {
  @Test
  public void choiceQuestionIsAnsweredAndChecked() throws Exception {
    Activity screen = new AppHost().start(intent(signIn(), "tdx-rivers-hw", 2));
    assertTrue(AppHost.waitFor(() -> shows(screen, "Which river is the longest in Africa?") && shows(screen, "The Nile")));

    click(screen.getWindow().getDecorView(), "The Nile");
    OpenBook.tap(screen.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(screen, screen.getString(R.string.assessment_title_correct))));
    assertTrue(OpenBook.server.log.stream().anyMatch(l -> l.endsWith("/assessment/activity/command/checkAnswer")));

    // The checked question lets the tool bar's Next on; a confirmed close ends the screen.
    Menu menu = ((Toolbar) screen.findViewById(R.id.assessment_toolbar_layout)).getMenu();
    assertTrue(AppHost.waitFor(() -> menu.findItem(R.id.action_next).isEnabled()));
    menu.performIdentifierAction(R.id.action_next, 0);
    assertTrue(AppHost.waitFor(() -> shows(screen, "Which of these rivers end in a delta?")));
    shadowOf(screen).clickMenuItem(android.R.id.home);
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(confirm.getButton(DialogInterface.BUTTON_POSITIVE))));
    OpenBook.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
    assertTrue(AppHost.waitFor(screen::isFinishing));
  }

  /** A question's timeline shows in its media row; once checked, its action row offers the results. */
  @Test
  public void timelineShowsAndTheCheckedQuestionOffersResults() throws Exception {
    Activity screen = new AppHost().start(intent(signIn(), "tdx-nile-dams", 1));
    assertTrue(AppHost.waitFor(() -> shows(screen, "holds back Lake Nasser") && shows(screen, "The High Dam")));
    assertTrue(find(screen.getWindow().getDecorView(), v -> v instanceof TimeLineView).isShown());

    click(screen.getWindow().getDecorView(), "The High Dam");
    OpenBook.tap(screen.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(screen, screen.getString(R.string.assessment_title_correct))));
    // A quarter second after the check the list scrolls to the action row that the check added.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertTrue(AppHost.waitFor(() -> shows(screen, screen.getString(R.string.see_results))));
  }

  /** The full-screen timeline (as a timeline's tap opens it) draws its rows past a missing one. */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void fullScreenTimelineDrawsPastAMissingRow() throws Exception {
    Activity screen = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), TimeLineActivity.class)
        .putExtra("timeline.values", new String[][] {{"1902", "1970"}, null, {"Low Dam", "High Dam"}}));
    assertTrue(find(screen.getWindow().getDecorView(), v -> v instanceof TimeLineView).isShown());
    AppHost.screenshot(screen, new File("target/screens/timeline-missing-row.png"));
  }

  /** The full-screen timeline leaves a missing label's column empty: the label after it keeps its own column. */
  @Test
  public void fullScreenTimelineLeavesAGapForAMissingLabel() {
    Activity screen = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), TimeLineActivity.class)
        .putExtra("timeline.values", new String[][] {{"1902", null, "1970"}}));
    Map<String, Float> drawnAt = new HashMap<>();
    find(screen.getWindow().getDecorView(), v -> v instanceof TimeLineView).draw(new Canvas() {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        drawnAt.put(text, x);
      }
    });
    assertEquals(2 * 250f, drawnAt.get("1970") - drawnAt.get("1902"), 0f);
  }

  /** The assessment screen for a TDX assignment, as its own code reads it. */
  private static Intent intent(Activity shelf, String assignment, int questions) {
    TdxAssessment tdx = new TdxAssessment();
    tdx.setCourseId("course-geo-101");
    tdx.setAssessmentId(assignment);
    tdx.setSourceId("src-geo");
    tdx.setUserId("reader");
    tdx.setQuestionsCount(questions);
    tdx.setTdxQuizType("homework");
    return new Intent(shelf, CiteAssessmentActivity.class).putExtra("assessment_data", tdx)
        .putExtra("theme_mode", ReaderTheme.LIGHT).putExtra("course_id", "course-geo-101");
  }
}
