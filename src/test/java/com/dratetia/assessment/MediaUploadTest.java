/*
 * Drives uploads to a media-share assignment against a stub server whose log records every request
 * line. The assignment and mediaShare helpers build the assessment screen's intent, and openSlot
 * taps a slot's upload icon and returns the intent for the screen that slot starts. Each started
 * screen is launched with AppHost.start. Results are then passed back by hand with receiveResult,
 * in the order form, then recorder or importer, then assignment screen, because Robolectric does
 * not deliver them on its own. sent checks the request log by prefix, and noUser clears the user
 * id after every test.
 */
package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.click;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.view.MediaActivity;
import com.dratetia.assessment.submissions.MediaUploadFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.auth.DataManager;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Uploading to a media-share assignment: the audio slot opens the recorder, a saved recording is sent from its list
 * through the upload form (title and description), and the upload job puts the file on the media-share server and
 * into the learner's submission, which the assignment then lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class MediaUploadTest {

  @Test
  public void savedRecordingIsUploadedIntoTheSubmission() throws Exception {
    Activity shelf = signIn();
    // The reader names its user to the assessment SDK when a book opens (VegaReaderActivity).
    DataManager.INSTANCE.setUserId("u-1001");
    // The stub server is started and its request log is kept; the assertions below read it through
    // sent.
    java.util.List<String> log = stubserver.StubServer.start().log;
    AppHost host = new AppHost();
    Activity screen = host.start(assignment(shelf, "ms-rivers-sound", "course-geo-101", null));
    assertTrue(AppHost.waitFor(() -> shows(screen, "Record a river")));
    // Slot 1 is the audio slot, and the intent it returns is later matched when the recorder's
    // result is handed back.
    Intent toRecorder = openSlot(screen, 1);

    // A recording saved on an earlier visit, in the recorder's folder for this learner and assignment.
    File dir = new File(shelf.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
        AssessmentSdk.getInstance().getLoggedInUserId() + "/ms-rivers-sound");
    // The recorder lists the files in the music folder under the user id and the assignment id, so
    // the file must be placed there before the recorder starts.
    dir.mkdirs();
    Files.write(new File(dir, "Thames walk.mp3").toPath(), "ID3 recorded audio".getBytes());
    Activity recorder = host.start(toRecorder);
    // The list shows the file by its name without the ".mp3", which is what the exact-text click
    // matches.
    click(recorder.findViewById(R.id.recycler_view), "Thames walk");
    AppHost.idle();
    OpenBook.tap(((RecyclerView) recorder.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView
        .findViewById(R.id.upload_button));
    Intent toUpload = shadowOf(recorder).getNextStartedActivity();
    Activity upload = host.start(toUpload);
    // The form's title is filled in in advance from the recording's name.
    assertEquals("Thames walk", ((EditText) upload.findViewById(R.id.youtube_video_title)).getText().toString());
    ((EditText) upload.findViewById(R.id.youtube_video_description)).setText("Ducks under the bridge");
    OpenBook.tap(upload.findViewById(R.id.title_submit_video));
    // The form finishes only after the server accepts the upload, so its finishing stands for that
    // success.
    assertTrue("the server takes the upload", AppHost.waitFor(upload::isFinishing));

    // The form's result goes back through the recorder to the assignment screen, which queues the upload job.
    shadowOf(recorder).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
    // The recorder finishes once the form's result reaches it, passing the result on as its own.
    assertTrue(recorder.isFinishing());
    shadowOf(screen).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
    // Handing the recorder's result to the screen queues the upload job; runJobs executes it.
    host.runJobs();
    // The job posts the media record a while after the file is up.
    ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
    assertTrue("the recording's media goes into the learner's submission",
        AppHost.waitFor(() -> sent(log, "PUT /mediashare/mobile/sections/course-geo-101/submissions/")));
    // The file's own PUT goes to a path beginning "/mediashare/upload/media-", separate from the
    // submission's PUT.
    assertTrue("the recording's file is on the server", sent(log, "PUT /mediashare/upload/media-"));

    // Opened again, the assignment lists the recording in the learner's submission.
    Activity again = host.start(assignment(shelf, "ms-rivers-sound", "course-geo-101", null));
    // The reopened screen must list the recording by its name, which the server returns as part of
    // the submission.
    assertTrue(AppHost.waitFor(() -> shows(again, "Thames walk")));
  }

  @After
  public void noUser() {
    // noUser runs after every test in this class, passed or failed, so a user id set in one test
    // never carries into another.
    DataManager.INSTANCE.setUserId("");
  }

  /** The upload form refuses an empty title: it says so on the title field and sends nothing. */
  @Test
  public void uploadWithoutTitleIsRefused() throws Exception {
    Activity shelf = signIn();
    java.util.List<String> log = stubserver.StubServer.start().log;
    File recording = new File(shelf.getCacheDir(), "take.mp3");
    Files.write(recording.toPath(), "ID3 recorded audio".getBytes());
    // The upload form is opened directly through MediaActivity.createIntent, skipping the
    // assignment screen and the recorder.
    Activity upload = new AppHost().start(MediaActivity.createIntent(shelf, MediaUploadFragment.createAudioArguments(
        GalleryItem.MediaType.AUDIO, mediaShare("ms-rivers-video", "course-geo-101", null), "", recording.getPath(), "New")));
    OpenBook.tap(upload.findViewById(R.id.title_submit_video));
    AppHost.idle();
    // String.valueOf turns a missing error into the text "null", so the assertion fails rather
    // than throwing.
    assertEquals(upload.getString(R.string.enter_title),
        String.valueOf(((TextInputLayout) upload.findViewById(R.id.layout_video_title)).getError()));
    // The form must stay open, and the log must hold no request line beginning "POST
    // /mediashare/".
    assertTrue(!upload.isFinishing() && !sent(log, "POST /mediashare/"));
  }

  /** Leaving the upload form of a picked document returns to the assignment, which stays open. */
  @Test
  public void backingOutOfTheDocumentFormKeepsTheAssignmentOpen() throws Exception {
    Activity shelf = signIn();
    AppHost host = new AppHost();
    Activity screen = host.start(assignment(shelf, "ms-rivers-video", "course-geo-101", null));
    assertTrue(AppHost.waitFor(() -> shows(screen, "Film a river")));
    // Slot 2 is the document slot, which opens the importer.
    Intent toImporter = openSlot(screen, 2);
    Activity importer = host.start(toImporter);
    // The system picker hands back a PDF from the device.
    File notes = new File(shelf.getFilesDir(), "river notes.pdf");
    Files.write(notes.toPath(), "%PDF-1.4 river notes".getBytes());
    android.net.Uri picked = android.net.Uri.fromFile(notes);
    org.robolectric.fakes.RoboCursor name = new org.robolectric.fakes.RoboCursor();
    name.setColumnNames(java.util.List.of(android.provider.OpenableColumns.DISPLAY_NAME));
    name.setResults(new Object[][] {{"river notes.pdf"}});
    // The fake cursor answers the resolver's query for this URI with a DISPLAY_NAME column, giving
    // the file's shown name.
    shadowOf(importer.getContentResolver()).setCursor(picked, name);
    // The importer's first started activity is the system picker; returning RESULT_OK with the
    // file's URI acts as the pick.
    shadowOf(importer).receiveResult(shadowOf(importer).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
    Intent toForm = shadowOf(importer).getNextStartedActivity();
    assertEquals(MediaActivity.class.getName(), toForm.getComponent().getClassName());

    // The learner leaves the upload form without submitting.
    shadowOf(importer).receiveResult(toForm, Activity.RESULT_CANCELED, null);
    // A cancelled form makes the importer finish too, and its result is then forwarded to the
    // assignment screen.
    assertTrue(importer.isFinishing());
    shadowOf(screen).receiveResult(toImporter, shadowOf(importer).getResultCode(), shadowOf(importer).getResultIntent());
    AppHost.idle();
    // The assignment screen must neither finish nor lose its content after the cancelled import.
    assertTrue(!screen.isFinishing() && shows(screen, "Film a river"));
  }

  private static boolean sent(java.util.List<String> log, String request) {
    // The scan holds the list's own lock, so it never runs while another holder of that lock is
    // adding a line.
    synchronized (log) {
      // A line matches when it begins with the method and path given, so a path prefix such as
      // ".../submissions/" covers any id that follows.
      return log.stream().anyMatch(l -> l.startsWith(request));
    }
  }

  /** The assessment screen given a media-share assignment, as CiteAssessmentActivity reads it from its intent. */
  static Intent assignment(Activity from, String id, String course, String type) {
    // These are the same extras that CiteAssessmentActivity reads in MediaShareTest: the
    // assignment, a light theme, and the course id.
    return new Intent(from, CiteAssessmentActivity.class).putExtra("assessment_data", mediaShare(id, course, type))
        .putExtra("theme_mode", ReaderTheme.LIGHT).putExtra("course_id", course);
  }

  static MediaShareAssessment mediaShare(String id, String course, String type) {
    MediaShareAssessment assignment = new MediaShareAssessment();
    assignment.setCourseId(course);
    assignment.setAssessmentId(id);
    assignment.setAssignmentId(id);
    // The title is set to the id itself.
    assignment.setAssessmentTitle(id);
    // The uploads made so far from this device: none yet.
    assignment.setMediaMetaDatas(new java.util.ArrayList<>());
    // The type is set only when one is given; every call in this class passes null.
    if (type != null) assignment.setType(type);
    return assignment;
  }

  /** Taps the upload icon of the given slot of the assignment list; returns the screen it asks for. */
  static Intent openSlot(Activity screen, int position) {
    RecyclerView list = screen.findViewById(R.id.recycler_view);
    // The slot's holder exists only once it has been bound, so the test scrolls and idles before
    // looking it up.
    list.scrollToPosition(position);
    AppHost.idle();
    OpenBook.tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.upload_icon));
    AppHost.idle();
    // The returned intent is both launched by the caller and later passed to receiveResult, to tie
    // the slot screen's result back to this request.
    return shadowOf(screen).getNextStartedActivity();
  }
}
