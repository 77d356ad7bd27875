package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.click;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static com.dratetia.assessment.MediaUploadTest.assignment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.dratetia.assessment.mediashare.videoquiz.view.MCQVideoQuizActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A media-share assignment of type "videoquiz": the assessment screen hands it to the video quiz screen, which loads
 * the quiz from the media-share server, shows its first question under the video and saves the answer given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class VideoQuizTest {

  @Test
  public void quizShowsTheServersQuestionAndSavesTheAnswer() throws Exception {
    Activity shelf = signIn();
    AppHost host = new AppHost();
    Activity screen = host.start(assignment(shelf, "vq-cells-1", "course-bio-101", "videoquiz"));
    Intent toQuiz = shadowOf(screen).getNextStartedActivity();
    assertEquals(MCQVideoQuizActivity.class.getName(), toQuiz.getComponent().getClassName());
    Activity quiz = host.start(toQuiz);
    assertTrue(AppHost.waitFor(() -> shows(quiz, "What does a cell copy before it divides?") && shows(quiz, "Its DNA")));

    click(quiz.getWindow().getDecorView(), "Its DNA");
    quiz.findViewById(R.id.action_submit).performClick();
    assertTrue(AppHost.waitFor(() -> shows(quiz, "How many cells does one mitosis make?")));
  }
}
