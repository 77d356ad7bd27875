package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.click;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity;
import com.dratetia.assessment.models.QuizActivity;
import com.dratetia.assessment.models.RevelAssessment;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A quiz of the revel kind handed to the assessment screen (nothing in the program makes one: the test hands it as
 * the screen reads it): the quiz API's activity shows as a choice question, and the chosen answer goes to the quiz
 * API, which stores and scores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class RevelQuizTest {
  @Test
  public void quizQuestionIsAnsweredAndSubmitted() throws Exception {
    Activity shelf = signIn();
    Intent intent = new Intent(shelf, CiteAssessmentActivity.class).putExtra("assessment_data", riversQuiz())
        .putExtra("theme_mode", ReaderTheme.LIGHT).putExtra("course_id", "course-geo-101");
    Activity screen = new AppHost().start(intent);
    assertTrue(AppHost.waitFor(() -> shows(screen, "Where does a river usually begin?")
        && shows(screen, "At its source, on high ground")));

    click(screen.getWindow().getDecorView(), "At its source, on high ground");
    OpenBook.tap(screen.findViewById(R.id.button_assessment_submit));
    assertTrue(AppHost.waitFor(() -> shows(screen, screen.getString(R.string.assessment_title_correct))));
    assertTrue(OpenBook.server.log.stream().anyMatch(l -> l.startsWith("POST ")
        && l.endsWith("/courses/course-geo-101/assignments/asm-rivers-1/activities/q-rivers-source/submissions")));
  }

  @Test
  public void quizOpensWithoutAThemeMode() throws Exception {
    Activity shelf = signIn();
    Intent intent = new Intent(shelf, CiteAssessmentActivity.class).putExtra("assessment_data", riversQuiz())
        .putExtra("course_id", "course-geo-101");
    Activity screen = new AppHost().start(intent);
    assertTrue(AppHost.waitFor(() -> shows(screen, "Where does a river usually begin?")));
  }

  /** The quiz with one question on rivers, as the stand-in quiz API serves it. */
  private static RevelAssessment riversQuiz() {
    RevelAssessment quiz = new RevelAssessment();
    quiz.setCourseId("course-geo-101");
    quiz.setAssessmentId("asm-rivers-1");
    QuizActivity first = new QuizActivity();
    first.id = "q-rivers-source";
    quiz.setActivities(Collections.singletonList(first));
    return quiz;
  }
}
