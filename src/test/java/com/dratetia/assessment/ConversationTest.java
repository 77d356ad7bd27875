package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteConversationActivity;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.writing.view.ConversationActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The conversation screens of shared writing, which nothing in the code starts: each is started with the assignment
 * its own code reads from the intent and loads the writing question for the reader's response.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class ConversationTest {
  /**
   * The response typed in the course quiz's writing activity.
   */
  private static final String RESPONSE = "A plant cell keeps its shape with a rigid wall.";

  /** The course quiz's writing activity (ConversationActivity reads course, assessment and activity ids). */
  @Test
  public void conversationSendsTheResponseToTheCourseQuiz() throws Exception {
    Activity shelf = signIn();
    List<String> log = stubserver.StubServer.start().log;
    // The assignment and assessment ids are both asm-cells-1 and the activity is q-cells-writing.
    // These build the POST path checked below.
    AssignmentAsset asset = asset("asm-cells-1", "asm-cells-1", "q-cells-writing");
    Activity screen = new AppHost().start(new Intent(shelf, ConversationActivity.class).putExtra("ASSIGNMENT", asset)
        .putExtra("BOOK_STATUS", "published"));
    // The question and the response field must both show before the response is typed.
    assertTrue(AppHost.waitFor(() -> shows(screen, "Explain in a few sentences why cells divide.")
        && screen.findViewById(R.id.userResponse).isShown()));
    ((EditText) screen.findViewById(R.id.userResponse)).setText(RESPONSE);
    OpenBook.tap(screen.findViewById(R.id.submit));
    // The screen finishing marks the response as taken, so the POST is checked only after that.
    assertTrue("the response is taken and the screen closes", AppHost.waitFor(screen::isFinishing));
    assertTrue(sent(log, "POST /assessment/courses/course-bio-101/assignments/asm-cells-1/activities/q-cells-writing/submissions"));
  }

  /**
   * The CITE writing item of an attempt (CiteConversationActivity asks for it by the asset's assignment id as the
   * attempt and its assessment id as the item). The item takes one response per attempt, which SharedWritingTest
   * sends, so this test stops at the question.
   */
  @Test
  public void citeConversationShowsTheAttemptsWritingQuestion() throws Exception {
    Activity shelf = signIn();
    List<String> log = stubserver.StubServer.start().log;
    // The reader's first question of the assessment starts its attempt on the server.
    EmbeddedAssessmentTest.embed(shelf, "asm-cells-1", "q-cells-nucleus");
    AppHost.waitFor(() -> shows(shelf, "Which part of a cell holds its DNA?"));
    // The attempt id is read from the request log of the first question and passed as the
    // assignment id. q-cells-writing serves as both assessment and activity.
    AssignmentAsset asset = asset(JournalTest.attempt(log, "q-cells-nucleus"), "q-cells-writing", "q-cells-writing");
    Activity screen = new AppHost().start(new Intent(shelf, CiteConversationActivity.class).putExtra("ASSIGNMENT", asset));
    assertTrue(AppHost.waitFor(() -> shows(screen, "Explain in a few sentences why cells divide.")));
  }

  /**
   * Every asset is in course-bio-101 under GLP, with the same title. Only the three ids change.
   */
  private static AssignmentAsset asset(String assignment, String assessment, String activity) {
    AssignmentAsset asset = new AssignmentAsset();
    asset.setCourseId("course-bio-101");
    asset.setAssignmentId(assignment);
    asset.setAssessmentId(assessment);
    asset.setActivityId(activity);
    asset.setTitle("Cells: quick quiz");
    asset.setPlatformType(ProgramType.GLP);
    return asset;
  }

  /**
   * A prefix match, so anything logged after the request path does not change the result. The log
   * is read under its own lock.
   */
  private static boolean sent(List<String> log, String request) {
    synchronized (log) {
      return log.stream().anyMatch(l -> l.startsWith(request));
    }
  }
}
