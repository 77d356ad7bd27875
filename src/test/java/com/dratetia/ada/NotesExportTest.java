package com.dratetia.ada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dratetia.ada.notebook.model.Note;
import com.dratetia.ada.notebook.ui.ExportBottomSheetFragment;
import com.dratetia.ada.notebook.ui.NoteEditorBaseActivity;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.view.CreatePdfActivity;
import com.melvivik.vegareader.view.NotebookEditorActivity;
import com.melvivik.vegareader.view.ToolLayoutView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The notes export. The notebook's PDF export: CreatePdfActivity hands its own intent back, and the notebook (request 6, which its
 * screen forwards to it) asks the annotation server for the PDF of the notes. Nothing in the code starts
 * CreatePdfActivity, so the test starts it from the notebook with that request code. The server's "InProgress"
 * export shows the export's progress state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesExportTest {
  @Test
  public void createPdfAsksTheServerForTheExport() throws Exception {
    AppHost host = new AppHost();
    OpenBook.reader(host, OpenBook.shelf(host), "The Living Cell");
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("controls how the cell grows and divides")));
    // The same Intent object is later passed to receiveResult as the request.
    Intent pdf = new Intent(notebook, CreatePdfActivity.class);
    notebook.startActivityForResult(pdf, 6);
    Activity create = host.next();
    // CreatePdfActivity sets RESULT_OK from its start, with nothing tapped.
    assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    // Results are not returned on their own, so the notebook gets the one CreatePdfActivity set.
    shadowOf(notebook).receiveResult(pdf, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
    assertTrue(String.valueOf(OpenBook.server.log),
        AppHost.waitFor(() -> OpenBook.server.log.contains("POST /sync/annotations/export/notes")));
    // Read from resources so the check follows the app's wording.
    String inProgress = notebook.getString(R.string.notebook_export_pdf_initialize_title_mojo);
    assertTrue(String.valueOf(AppHost.visibleText(notebook)), AppHost.waitFor(() -> AppHost.visibleText(notebook).contains(inProgress)));
  }

  /** The note editor's export sheet (as the search screen opens the editor): "Create PDF" hands the note back. */
  @Test
  public void theEditorsExportSheetHandsTheNoteBackForAPdf() {
    Note note = new Note("n-1", 0L, "ch1", "What a cell is", "Cells", null, "Cells come from cells.", null, null, true, true, -1);
    Activity editor = new AppHost().start(NoteEditorBaseActivity.Companion.newIntent(
        RuntimeEnvironment.getApplication(), note, 0, NotebookEditorActivity.class, false));
    shadowOf(editor).clickMenuItem(R.id.action_export);
    AppHost.idle();
    Fragment sheet = ((FragmentActivity) editor).getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ExportBottomSheetFragment).findFirst().get();
    View pdf = NoteEditorTest.find(sheet.getView(), TextView.class, editor.getString(R.string.notebook_export_pdf_create));
    // The tap goes to the text's parent, the row that takes the click.
    OpenBook.tap((View) pdf.getParent());
    assertTrue(editor.isFinishing());
    // A missing extra reads as 0 and fails.
    assertEquals(4, shadowOf(editor).getResultIntent().getIntExtra("NoteEditorActivity.KEY_ACTION", 0));
    // Compared with equals, not identity: the note comes back through a Parcelable extra.
    assertEquals(note, shadowOf(editor).getResultIntent().getParcelableExtra("NoteEditorActivity.KEY_RESULT"));
  }
}
