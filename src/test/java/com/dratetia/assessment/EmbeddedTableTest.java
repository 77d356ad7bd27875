package com.dratetia.assessment;

import static com.dratetia.assessment.EmbeddedAssessmentTest.embed;
import static com.dratetia.assessment.EmbeddedAssessmentTest.find;
import static com.dratetia.assessment.EmbeddedAssessmentTest.shows;
import static com.dratetia.assessment.EmbeddedAssessmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAssessmentView;
import com.dratetia.assessment.common.view.AssessmentTableView2;
import com.dratetia.assessment.common.view.TableEditorActivity;
import com.dratetia.assessment.common.widget.EmbeddedAssessmentWrapperView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Tables embedded in a CITE page: a tap on the card's table opens the table editor, each input cell tapped there
 * takes the entry the editor's keyboard completes, the editor's Done hands the cells back to the card (as the page's
 * ContentView hands the editor's result on), and the server scores the cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class EmbeddedTableTest {
  /**
   * Both input cells of the rich table are filled by their map ids, then handed back and submitted
   * through the card.
   */
  @Test
  public void richTableIsFilledInTheEditorAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-cells-2", "q-cells-table");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Complete the table") && shows(shelf, "Holds the DNA")));
    Activity editor = openEditor(shelf, card);
    fill(editor, "cell-energy", "mitochondria");
    fill(editor, "cell-dna", "nucleus");
    // Checked in the editor before Done, so a failure here lies in the editor, not in the
    // hand-back to the card.
    assertTrue("the typed entries show in their cells", AppHost.visibleText(editor).containsAll(List.of("mitochondria", "nucleus")));
    submit(shelf, card, editor);
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Right: mitochondria release the energy and the nucleus holds the DNA.")));
  }

  @Test
  public void accountingTableIsFilledInTheEditorAndScored() throws Exception {
    Activity shelf = signIn();
    EmbeddedAssessmentWrapperView card = embed(shelf, "asm-cells-2", "q-cells-count");
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Fill in the total") && shows(shelf, "Leaf")));
    Activity editor = openEditor(shelf, card);
    // The accounting table's one input cell is tagged "0". The entry 150 is not 120 + 80 = 200, so
    // the check is on the feedback that works the total out.
    fill(editor, "0", "150");
    submit(shelf, card, editor);
    assertTrue(AppHost.waitFor(() -> shows(shelf, "Add the two counts: 120 and 80 make 200.")));
  }

  /**
   * A table on a CITE page in the reader: the editor's result comes back to the reader (request 125), which hands it
   * to the page and the page to the card, whose table then shows the cells (not submitted: the stand-in server keeps
   * its attempts for the other tests).
   */
  @Test
  public void tableOnAReaderPageTakesTheEditorsCells() throws Exception {
    AppHost host = new AppHost();
    Activity shelf = OpenBook.shelf(host);
    File page = new File(shelf.getFilesDir(), "table-page.xhtml");
    Files.write(page.toPath(), ("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><aside class=\"asideActivity\">"
        + "<div class=\"divAssessmentItem\"><figure class=\"figureAssessmentItem\"><div class=\"pearson-component assessmentItem\""
        + " data-type=\"assessmentItem\" data-assessment=\"asm-cells-2\" data-assessment-item=\"q-cells-table\""
        + " data-mobile-ready=\"true\"></div></figure></div></aside></body></html>").getBytes(StandardCharsets.UTF_8));
    Activity reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World", OpenBook.tocEntry("p-table", "Cells", page.getPath()));
    assertTrue(AppHost.waitFor(() -> shows(reader, "Holds the DNA")));
    View card = find(reader.getWindow().getDecorView(), v -> v instanceof EmbeddedAssessmentWrapperView);
    Activity editor = openEditor(reader, card);
    fill(editor, "cell-energy", "mitochondria");
    fill(editor, "cell-dna", "nucleus");
    // Done sets the editor's result. Robolectric does not deliver it, so the next line hands it to
    // the reader.
    shadowOf(editor).clickMenuItem(R.id.action_done);
    // The editor's own intent is passed as the request, so Robolectric can match it to the request
    // code the reader started it with.
    shadowOf(reader).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    assertTrue(AppHost.waitFor(() -> shows(reader, "mitochondria") && shows(reader, "nucleus")));
  }

  /**
   * A tap on the card's table, on screen with its rows, handed to the table's own touch handler: the card starts the
   * table editor.
   */
  private static Activity openEditor(Activity shelf, View card) {
    // Drains every activity started for a result earlier, so the one read after the tap is the
    // editor that the tap started.
    while (shadowOf(shelf).getNextStartedActivityForResult() != null) { /* the screens started before */ }
    ViewGroup table = (ViewGroup) find(card, v -> v instanceof AssessmentTableView2);
    // The tap point comes from the table's screen position, which only holds once the table is
    // laid out and showing.
    assertTrue("the table shows", AppHost.onScreen(table));
    int[] at = new int[2];
    table.getLocationOnScreen(at);
    long t = SystemClock.uptimeMillis();
    // Down and up at the same point, 10 px inside the table's top-left corner and 50 ms apart, so
    // the handler sees a tap with no movement.
    table.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
    table.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
    // The card starts the editor for a result. If the tap started nothing, this is null and the
    // test fails here with a NullPointerException.
    Intent toEditor = shadowOf(shelf).getNextStartedActivityForResult().intent;
    assertEquals(TableEditorActivity.class.getName(), toEditor.getComponent().getClassName());
    return new AppHost().start(toEditor);
  }

  /** Taps the input cell of the given map id and completes the entry as the editor's keyboard does. */
  private static void fill(Activity editor, String cell, String entry) {
    // Input cells carry their map id as the view tag; an id with no tagged cell finds null.
    OpenBook.tap(editor.getWindow().getDecorView().findViewWithTag(cell));
    ((TableEditorActivity) editor).onCompleted(entry, entry, null);
    AppHost.idle();
  }

  /** The editor's Done, its result handed to the card, and the card's submit. */
  private static void submit(Activity shelf, View card, Activity editor) {
    // Done puts the cells into the editor's result intent, which is read just below.
    shadowOf(editor).clickMenuItem(R.id.action_done);
    ((EmbeddedAssessmentView) find(card, v -> v instanceof EmbeddedAssessmentView))
        .onTableEditorResult(shadowOf(editor).getResultIntent());
    // Lets the card redraw its table with the returned cells before its submit is tapped.
    AppHost.idle();
    OpenBook.tap(card.findViewById(R.id.button_assessment_submit));
  }
}
