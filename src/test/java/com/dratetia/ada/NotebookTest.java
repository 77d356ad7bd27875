package com.dratetia.ada;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.dratetia.ada.notebook.model.Note;
import com.dratetia.ada.notebook.ui.NoteEditorBaseActivity;
import com.dratetia.ada.notebook.ui.widget.ChapterItemView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.vegareader.auth.DataManager;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.view.NotebookEditorActivity;
import com.melvivik.vegareader.view.ToolLayoutView;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The reader's notebook lists the user's notes of the open book, as synced from the annotation server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotebookTest {
  @Test
  public void notebookListsTheNotesOfTheBook() throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    ReaderTools.syncAnnotations();
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(String.valueOf(AppHost.visibleText(notebook)),
        AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("Spring floods come from this.")));
    OpenBook.tap(notebook.findViewById(R.id.notebook_export_status_image));
    assertTrue("the export icon asks for the export", AppHost.waitFor(() -> ReaderTools.server.log.contains("POST /sync/annotations/export/notes")));
    OpenBook.tap(notebook.findViewById(R.id.img_down));
    assertTrue("the drop-down icon closes the notebook", notebook.isFinishing());
  }

  /** "charts"' highlight in "The Living Cell" whose first block is empty (data/annotations): its row shows the block's text after it. */
  @Test
  public void aHighlightWithAnEmptyFirstBlockShowsTheNextBlocksText() throws Exception {
    AppHost host = new AppHost();
    OpenBook.reader(host, OpenBook.shelf(host, "charts", "charts-pass"), "The Living Cell");
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("The nucleus is in charge.")));
    assertTrue(String.valueOf(AppHost.visibleText(notebook)),
        AppHost.visibleText(notebook).contains("controls how the cell grows and divides"));
  }

  /** The notebook's chapter and colour filters drop down the book's chapters and the highlight colours. */
  @Test
  public void filtersDropDownTheChaptersAndColours() throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    BookToc toc = new BookToc(); // the book's contents, as VegaReaderActivity.openBook keeps them
    toc.setChildren(List.of(OpenBook.tocEntry("bk-rivers-ch1", "Where rivers begin", "OEBPS/ch1.xhtml")));
    DataManager.INSTANCE.setBookToc(toc);
    ReaderTools.syncAnnotations();
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("Spring floods come from this.")));
    View dropdown = notebook.findViewById(R.id.filter_view);
    OpenBook.tap(notebook.findViewById(R.id.txt_filter_chapter));
    assertTrue(AppHost.waitFor(() -> GlossaryTest.texts(dropdown).contains("Where rivers begin")));
    OpenBook.tap(notebook.findViewById(R.id.txt_filter_chapter));
    OpenBook.tap(notebook.findViewById(R.id.txt_filter_colors));
    String yellow = notebook.getString(R.string.notebook_highlighted_note_yellow);
    assertTrue(AppHost.waitFor(() -> GlossaryTest.texts(dropdown).contains(yellow)));
  }

  /** The note editor's chapter picker (the editor opened for a new note, as the search screen opens it) lists the book's chapters. */
  @Test
  public void theEditorsChapterPickerListsTheChapters() {
    Activity chapters = openChapterPicker();
    assertTrue(String.valueOf(AppHost.visibleText(chapters)), AppHost.waitFor(() ->
        AppHost.visibleText(chapters).containsAll(List.of("Where rivers begin", "Rivers and people"))));
  }

  /** A chapter picked for a note whose chapter is not among the book's chapters (none starts ticked) can be applied. */
  @Test
  public void aChapterPickedWhenNoneIsTickedCanBeApplied() {
    Activity chapters = openChapterPicker();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(chapters).contains("Rivers and people")));
    View row = OpenBook.byText(chapters.getWindow().getDecorView(), "Rivers and people");
    while (!(row instanceof ChapterItemView)) row = (View) row.getParent();
    OpenBook.tap(row);
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the screen weighs the pick a moment later
    AppHost.idle();
    Toolbar toolbar = chapters.findViewById(com.dratetia.ada.notebook.R.id.toolbar);
    assertTrue("Apply is enabled", toolbar.getMenu().findItem(com.dratetia.ada.notebook.R.id.apply_filter).isEnabled());
  }

  /** Opens the note editor's chapter picker for a new note with no highlight, the book's two chapters kept as the reader keeps them. */
  private static Activity openChapterPicker() {
    BookToc toc = new BookToc(); // the book's contents, as VegaReaderActivity.openBook keeps them
    toc.setChildren(List.of(OpenBook.tocEntry("bk-rivers-ch1", "Where rivers begin", "OEBPS/ch1.xhtml"),
        OpenBook.tocEntry("bk-rivers-ch2", "Rivers and people", "OEBPS/ch2.xhtml")));
    DataManager.INSTANCE.setBookToc(toc);
    Note note = new Note("", 0L, "", "No highlight", null, null, null, null, "Nocolor", true, true, -1);
    AppHost host = new AppHost();
    Activity editor = host.start(NoteEditorBaseActivity.Companion.newIntent(
        RuntimeEnvironment.getApplication(), note, 2, NotebookEditorActivity.class, false));
    OpenBook.tap(NoteEditorTest.find(editor.getWindow().getDecorView(), TextView.class, "No highlight"));
    return host.next();
  }
}
