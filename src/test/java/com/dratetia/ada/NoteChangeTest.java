/*
 * A single test walks a note through an edit and then a delete. Each sub-screen is started for
 * result. The test takes the request with peekNextStartedActivityForResult before host.next
 * creates that screen, then sends the screen's result code and intent back through receiveResult,
 * so the notebook handles the result as it would on a device. After each step it checks both the
 * notebook's visible text and the sync server's request log.
 */
package com.dratetia.ada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.ada.notebook.ui.widget.NoteEditText;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.view.CreateEditNoteMobActivity;
import com.melvivik.vegareader.view.DeleteNoteMobActivity;
import com.melvivik.vegareader.view.ToolLayoutView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A note of the notebook of "The Living Cell" (opened from the shelf) is edited in the note editor, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteChangeTest {
  private static final String NOTE = "Every living thing is made of cells: remember for the quiz.";
  private static final String EDITED = "Cells come from cells.";

  @Test
  public void aNoteIsEditedThenDeleted() throws Exception {
    AppHost host = new AppHost();
    Activity notebook = notebook(host);
    OpenBook.tap(row(notebook, NOTE));
    // The request must be captured now; its intent is needed later to route the editor's result
    // back.
    ShadowActivity.IntentForResult asked = shadowOf(notebook).peekNextStartedActivityForResult();
    Activity editor = host.next();
    assertEquals(CreateEditNoteMobActivity.class, editor.getClass());
    // Replaces the note's text in the editor's note field before saving.
    NoteEditorTest.find(editor.getWindow().getDecorView(), NoteEditText.class, null).setText(EDITED);
    OpenBook.tap(NoteEditorTest.find(editor.getWindow().getDecorView(), Button.class, editor.getString(R.string.action_save)));
    // Without this, the notebook would never learn of the save and would not refresh.
    shadowOf(notebook).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    assertTrue(String.valueOf(AppHost.visibleText(notebook)),
        AppHost.waitFor(() -> AppHost.visibleText(notebook).contains(EDITED)));
    // The edit must also reach the server as an update request.
    assertTrue(AppHost.waitFor(() -> OpenBook.server.log.contains("PUT /sync/annotations")));

    // A long press opens the row's menu, which holds the delete action.
    row(notebook, EDITED).performLongClick();
    AppHost.waitFor(() -> AppHost.onScreen(notebook.findViewById(R.id.deleteNote))); // the note's menu is laid out
    OpenBook.tap(notebook.findViewById(R.id.deleteNote));
    asked = shadowOf(notebook).peekNextStartedActivityForResult();
    Activity delete = host.next();
    assertEquals(DeleteNoteMobActivity.class, delete.getClass());
    // Confirms the deletion on the delete screen.
    OpenBook.tap(delete.findViewById(R.id.imgdeleteNote));
    shadowOf(notebook).receiveResult(asked.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
    assertTrue(String.valueOf(AppHost.visibleText(notebook)),
        AppHost.waitFor(() -> !AppHost.visibleText(notebook).contains(EDITED)));
    assertTrue(AppHost.waitFor(() -> OpenBook.server.log.contains("DELETE /sync/annotations")));
  }

  /** The notebook of "The Living Cell" as its reader opens it, once it shows the synced note. */
  private static Activity notebook(AppHost host) throws Exception {
    OpenBook.reader(host, OpenBook.shelf(host), "The Living Cell");
    // Opens the notes panel tool of the open book, with an empty string as its last argument.
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(String.valueOf(AppHost.visibleText(notebook)),
        AppHost.waitFor(() -> AppHost.visibleText(notebook).contains(NOTE)));
    return notebook;
  }

  /** The notebook's row of the note. */
  static View row(Activity notebook, String text) {
    // Only the RecyclerView's laid-out children are searched, so a row scrolled out of view is not
    // found and the method throws AssertionError.
    RecyclerView list = notebook.findViewById(R.id.notebookListView);
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      if (GlossaryTest.texts(child).contains(text)) return child;
    }
    throw new AssertionError("no row shows the note");
  }
}
