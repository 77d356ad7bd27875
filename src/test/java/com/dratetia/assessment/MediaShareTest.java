/*
 * Opens the assessment screen, CiteAssessmentActivity, with a media-share assignment carried in
 * its intent, then checks both the submission list and how the screen closes. assignmentIntent
 * signs in through EmbeddedAssessmentTest.signIn before building the intent, so the SDK is ready
 * before any screen starts. The first test reads the screen's RecyclerView, follows the audio slot
 * into the recorder, and backs out of it. The second test rebuilds the screen as a rotation would,
 * then closes it through the confirmation dialog.
 */
package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.assessment.audio.AudioRecorderActivity;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A media-share assignment handed to the assessment screen (CiteAssessmentActivity, the BaseAssessmentActivity2 that
 * takes its assessment from the intent): the submissions screen shows the assignment from the media-share server
 * with a slot for each kind of media it accepts, and the audio slot opens the recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class MediaShareTest {
  @Test
  public void assignmentShowsItsUploadSlotsAndTheAudioSlotOpensTheRecorder() throws Exception {
    Intent intent = assignmentIntent();
    AppHost host = new AppHost();
    // host.start launches the screen from the intent, so the screen reads its assignment from the
    // intent's extras.
    Activity screen = host.start(intent);
    assertTrue(AppHost.waitFor(() -> shows(screen, "Film a river")
        && shows(screen, "Record a short video or take photos of a river or stream near you")));
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    // The list's item count is the assignment row plus one row for each accepted media kind: 1 + 4
    // = 5.
    assertEquals("the assignment and a slot each for audio, document, image and video", 5, list.getAdapter().getItemCount());

    // The holder at a position exists only once it has been bound, so the test scrolls and idles
    // before looking it up.
    list.scrollToPosition(1);
    AppHost.idle();
    assertTrue(shows(screen, "Add audio"));
    OpenBook.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.upload_icon));
    AppHost.idle();
    // The audio slot's upload icon starts the recorder; the intent it started is read here, then
    // launched through the host.
    Intent recorder = shadowOf(screen).getNextStartedActivity();
    assertEquals(AudioRecorderActivity.class.getName(), recorder.getComponent().getClassName());
    Activity recording = host.start(recorder);
    assertTrue(recording.findViewById(R.id.recordButton).isShown());
    // The recorder's back mark returns to the assignment.
    OpenBook.tap(recording.findViewById(R.id.media_back_button));
    // Tapping the back mark finishes the recorder, which hands control back to the assignment
    // screen.
    assertTrue(recording.isFinishing());
  }

  /** The intent that hands the "Film a river" assignment to the assessment screen, once signed in. */
  private static Intent assignmentIntent() throws Exception {
    Activity shelf = signIn();
    MediaShareAssessment assignment = new MediaShareAssessment();
    assignment.setCourseId("course-geo-101");
    // The assessment id and the assignment id are set to the same value.
    assignment.setAssessmentId("ms-rivers-video");
    assignment.setAssignmentId("ms-rivers-video");
    assignment.setAssessmentTitle("Film a river");
    // CiteAssessmentActivity reads the extras "assessment_data", "theme_mode" and "course_id"; the
    // course id is given both here and inside the assignment.
    Intent intent = new Intent(shelf, CiteAssessmentActivity.class).putExtra("assessment_data", assignment)
        .putExtra("theme_mode", ReaderTheme.LIGHT).putExtra("course_id", "course-geo-101");
    return intent;
  }

  /** Turned sideways, the assignment still closes when the user closes it and confirms. */
  @Test
  public void assignmentTurnedSidewaysStillCloses() throws Exception {
    Intent intent = assignmentIntent();
    org.robolectric.android.controller.ActivityController<CiteAssessmentActivity> device =
        Robolectric.buildActivity(CiteAssessmentActivity.class, intent).setup();
    assertTrue(AppHost.waitFor(() -> shows(device.get(), "Film a river")));
    // recreate destroys the activity and rebuilds it from its saved state, as turning the device
    // does; the new instance is the one checked from here on.
    Activity turned = device.recreate().get();
    assertTrue(AppHost.waitFor(() -> shows(turned, "Film a river")));

    // The home (up) item is the close action, and it asks for confirmation before the screen
    // closes.
    shadowOf(turned).clickMenuItem(android.R.id.home);
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    // The test waits until the confirm button is on screen, because tapping it any earlier would
    // not register.
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(confirm.getButton(DialogInterface.BUTTON_POSITIVE))));
    OpenBook.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
    // The screen finishes some time after the confirmation, so the test polls for it.
    assertTrue(AppHost.waitFor(turned::isFinishing));
  }
}
