/*
 * Drives the shared-writing flow under Robolectric. A reader signs in and answers an embedded
 * question, then opens the assessment screen with a shared-writing assessment, types and submits a
 * response, finds it at the end of the class's conversation list and opens a reply to it in the
 * writer screen. A second test hands the writer screen a response with one reply directly through
 * its REPLY_TO extra. The sharedWriting helper builds the assessment by writing fields into a
 * Parcel and reading them back through the model's CREATOR, so the order of its writes has to
 * match the order CREATOR reads.
 */
package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteSharedWritingAssessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;
import com.dratetia.assessment.writing.view.WriterActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Shared writing handed to the assessment screen (BaseAssessmentActivity2 with a CiteSharedWritingAssessment of the
 * SHARED_WRITING kind): the writing question loads from the assessment server, the reader writes and submits a
 * response, and the class's responses come back with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class SharedWritingTest {
  /**
   * The same string is typed into the response field and later looked for in the conversation list
   * and the writer screen, so all three checks depend on this one value.
   */
  private static final String RESPONSE = "Plant cells have a wall and chloroplasts; animal cells have neither.";

  @Test
  public void responseIsSubmittedAndSharedWithTheClass() throws Exception {
    Activity shelf = signIn();
    // The reader's first question of the assessment starts its attempt on the server.
    EmbeddedAssessmentTest.embed(shelf, "asm-cells-1", "q-cells-nucleus");
    // Waiting for the embedded question's text means the first screen has loaded before the
    // shared-writing screen is started against the same assessment.
    AppHost.waitFor(() -> shows(shelf, "Which part of a cell holds its DNA?"));
    AppHost host = new AppHost();
    // The attempt-like id is passed as the helper's assessment argument, which fills the asset's
    // assessment and assignment ids and the parcel's assessment field alike; the last argument
    // becomes the writer type that CREATOR reads.
    Activity screen = host.start(sharedWriting(shelf, "att-asm-cells-1-1", "q-cells-writing", "SHARED_WRITING"));
    // Both the lookup and isShown are checked because the field can exist in the hierarchy before
    // it is visible, and typing into it earlier would not reflect what a reader can do.
    assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.userResponse) != null
        && screen.findViewById(R.id.userResponse).isShown()));
    ((EditText) screen.findViewById(R.id.userResponse)).setText(RESPONSE);
    OpenBook.tap(screen.findViewById(R.id.submit));
    // The topic's responses, the reader's among them, under the question.
    assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.conversationListView) != null
        && ((RecyclerView) screen.findViewById(R.id.conversationListView)).getAdapter().getItemCount() > 2));
    RecyclerView list = screen.findViewById(R.id.conversationListView);
    // The reader's response is expected to be the final item; with five items, last is 4.
    int last = list.getAdapter().getItemCount() - 1;
    // Scrolling makes the RecyclerView bind a view holder at that position, which
    // findViewHolderForAdapterPosition below needs to return non-null.
    list.scrollToPosition(last);
    // Idling runs the layout pass that the scroll requested before the text and holder are read.
    AppHost.idle();
    assertTrue(shows(screen, RESPONSE));

    // A reply to a response is written in the writer screen.
    OpenBook.tap(list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.writeComment));
    // Robolectric records the started intent instead of launching it, so the test checks its
    // target and starts WriterActivity itself through the host.
    Intent reply = shadowOf(screen).getNextStartedActivity();
    assertEquals(WriterActivity.class.getName(), reply.getComponent().getClassName());
    Activity writer = host.start(reply);
    assertTrue(AppHost.waitFor(() -> shows(writer, RESPONSE)));
  }

  /** A classmate's reply that is only the "I agree because" suggestion is listed in the writer screen. */
  @Test
  public void replyOfOnlyASuggestionIsListed() throws Exception {
    Activity shelf = signIn();
    // Both items carry a timestamp of 0; the reply is attached to the response before the response
    // is put in the intent, so the writer screen receives the two together.
    ConversationItem response = ConversationItemImpl.create("resp-7", "Sam Lee", RESPONSE, 0L);
    response.addReply(ConversationItemImpl.create("com-7", "Ana Diaz", "I agree because", 0L));
    Activity writer = new AppHost().start(new Intent(shelf, WriterActivity.class).putExtra("REPLY_TO", response));
    assertTrue(AppHost.waitFor(() -> shows(writer, "Sam Lee") && shows(writer, "Ana Diaz")));
  }

  /** The assessment screen's intent: a writing assessment of the given writer type as it arrives in a parcel. */
  static Intent sharedWriting(Activity from, String assessment, String item, String writerType) {
    // The course id set here is repeated in the parcel and in the intent's course_id extra, so all
    // three stay consistent.
    AssignmentAsset asset = new AssignmentAsset();
    asset.setCourseId("course-bio-101");
    asset.setAssessmentId(assessment);
    asset.setAssignmentId(assessment);
    asset.setActivityId(item);
    asset.setTitle("Cells: quick quiz");
    asset.setPlatformType(ProgramType.GLP);
    Parcel parcel = Parcel.obtain();
    // Write order is asset, status, writer type, course id, assessment id, item id; CREATOR reads
    // the fields in this same sequence.
    parcel.writeParcelable(asset, 0);
    parcel.writeString("published");
    parcel.writeString(writerType);
    parcel.writeString("course-bio-101");
    parcel.writeString(assessment);
    parcel.writeString(item);
    // Rewinding to position 0 makes CREATOR read from the first written value; without it the
    // reads would start past the end of the data.
    parcel.setDataPosition(0);
    CiteSharedWritingAssessment writing = CiteSharedWritingAssessment.CREATOR.createFromParcel(parcel);
    // The assessment goes under assessment_data, with the light reader theme and the course id as
    // separate extras for the assessment activity.
    return new Intent(from, CiteAssessmentActivity.class).putExtra("assessment_data", writing)
        .putExtra("theme_mode", ReaderTheme.LIGHT).putExtra("course_id", "course-bio-101");
  }
}
