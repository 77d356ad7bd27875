package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static com.dratetia.assessment.MediaUploadTest.assignment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dratetia.altair.sdk.mmi.DemoScoredVideoQuizActivity;
import com.dratetia.assessment.mediashare.videoquiz.view.MCQVideoQuizActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A media-share assignment of type "videoquiz": the assessment screen hands it to the video quiz screen, which loads
 * the quiz from the media-share server and sets its first question under the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class VideoQuizTest {

  @Test
  public void quizLoadsTheServersQuestions() throws Exception {
    Activity shelf = signIn();
    AppHost host = new AppHost();
    Activity screen = host.start(assignment(shelf, "vq-cells-1", "course-bio-101", "videoquiz"));
    // The assessment screen does not show the quiz itself; it starts the quiz screen, and the test
    // starts that screen from the same intent.
    Intent toQuiz = shadowOf(screen).getNextStartedActivity();
    assertEquals(MCQVideoQuizActivity.class.getName(), toQuiz.getComponent().getClassName());
    Activity quiz = host.start(toQuiz);
    // The first question waits under the video for its cue point (the video engine plays it there).
    ViewSwitcher questions = quiz.findViewById(R.id.question_switcher);
    // The quiz comes from the media-share server, so the switcher stays empty until it arrives.
    assertTrue(AppHost.waitFor(() -> questions.getChildCount() > 0));
    // The title holds the question's position and the question count, here question 1 of 2.
    assertEquals(quiz.getString(R.string.video_mcq_title, 1, 2), quiz.getTitle().toString());
    assertTrue(holds(questions, "What does a cell copy before it divides?") && holds(questions, "Its DNA"));
  }

  /**
   * The scored video quiz demo (started by nothing in the code, so from its own intent, which it does not read): it
   * shows its inline quiz's first question under the video.
   */
  @Test
  public void demoQuizShowsItsInlineFirstQuestion() {
    Activity demo = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), DemoScoredVideoQuizActivity.class));
    ViewSwitcher questions = demo.findViewById(R.id.question_switcher);
    assertTrue(AppHost.waitFor(() -> questions.getChildCount() > 0));
    // The demo sets its title on its own toolbar text view, not as the activity title; its inline
    // quiz has 5 questions.
    assertEquals(demo.getString(R.string.video_mcq_title, 1, 5), ((TextView) demo.findViewById(R.id.toolbar_title)).getText().toString());
    assertTrue(holds(questions, "One of the biggest failings of college students") && holds(questions, "Social engagements"));
    // The video's thumbnail starts playback: the player takes its place.
    OpenBook.tap(demo.findViewById(R.id.aquila_video_player_thumbnail));
    assertTrue(AppHost.waitFor(() -> demo.findViewById(R.id.aquila_video_player_view).isShown()));
  }

  /**
   * True if v, or any view below it, is a TextView whose text contains text. The search goes
   * depth-first and stops at the first match.
   */
  private static boolean holds(View v, String text) {
    if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
    }
    return false;
  }
}
