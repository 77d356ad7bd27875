/*
 * Signs in, then opens a media-share assignment screen on its own host. It finds the learner's
 * submission card there, comments on it, and checks the comment three ways: in the list, under the
 * signed-in user's name, and in the stub server's request log. The assessment SDK's user id is a
 * shared singleton, so it is set just for the body and reset afterwards.
 */
package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.find;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.assessment.mediashare.media.widget.SubmissionCardView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.auth.DataManager;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Comments on a media-share submission: the learner's own submission card offers "add comment", which opens the
 * comments screen; a comment typed there is posted to the media-share server and listed under the submission.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class CommentsTest {
  @Test
  public void commentOnOwnSubmissionIsPostedAndListed() throws Exception {
    // signIn comes from EmbeddedAssessmentTest.
    Activity shelf = signIn();
    // The reader names its user to the assessment SDK when a book opens (VegaReaderActivity).
    DataManager.INSTANCE.setUserId("u-1001");
    // The try/finally resets the id to an empty string even when the body fails, so later tests do
    // not run as this user.
    try {
      commentOnOwnSubmission(shelf);
    } finally {
      DataManager.INSTANCE.setUserId("");
    }
  }

  private static void commentOnOwnSubmission(Activity shelf) throws Exception {
    // log is the stub server's list of requests it received. Server threads add to it, so reads of
    // it lock on it.
    List<String> log = stubserver.StubServer.start().log;
    // The assignment intent is built from the shelf for assignment ms-rivers-photo in course
    // course-geo-101, with no extra argument.
    Activity screen = new AppHost().start(MediaUploadTest.assignment(shelf, "ms-rivers-photo", "course-geo-101", null));
    // Waits until the screen shows the submission titled "Reeds at the ford".
    assertTrue(AppHost.waitFor(() -> shows(screen, "Reeds at the ford")));
    // find returns the first view under the window that is a submission card.
    View card = find(screen.getWindow().getDecorView(), v -> v instanceof SubmissionCardView);
    // The own submission's card offers its edit and delete menu.
    OpenBook.tap(card.findViewById(R.id.over_flow_Icon));
    // The delete item is visible in the card's popup, which shows that this card is the learner's
    // own submission.
    assertTrue(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_delete).isVisible());
    View addComment = card.findViewById(R.id.add_comment);
    assertTrue("the own submission's card offers a comment", addComment.isShown());
    OpenBook.tap(addComment);
    // Idling lets the comments screen come up before the test waits for its text field.
    AppHost.idle();
    assertTrue(AppHost.waitFor(() -> screen.findViewById(R.id.comments_edittext) != null
        && screen.findViewById(R.id.comments_edittext).isShown()));
    ((EditText) screen.findViewById(R.id.comments_edittext)).setText("Are those willows\nor alders?");
    OpenBook.tap(screen.findViewById(R.id.send_button));
    RecyclerView comments = screen.findViewById(R.id.comments_recycler_view);
    // Two items are expected: the submission at position 0 and the new comment at position 1.
    assertTrue("the submission, then its comment", AppHost.waitFor(() -> comments.getAdapter() != null
        && comments.getAdapter().getItemCount() == 2));
    // Row 1 only gets a view holder once it is scrolled into view and bound. Without that, the
    // lookup for the commenter's name would return null.
    comments.scrollToPosition(1);
    AppHost.idle();
    assertTrue(shows(screen, "Are those willows or alders?"));
    // The commenter's row shows the signed-in user's name.
    assertTrue("the commenter's name", com.dratetia.host.OpenBook.byText(comments.findViewHolderForAdapterPosition(1).itemView, "Rita Reader") != null);
    // The lock keeps a server thread from adding to the log while the stream reads it.
    synchronized (log) {
      assertTrue(log.stream().anyMatch(l -> l.startsWith("POST /mediashare/mobile/sections/course-geo-101/comments")));
    }
  }
}
