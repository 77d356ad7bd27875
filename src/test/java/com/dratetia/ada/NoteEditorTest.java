/*
 * Robolectric tests drive the notebook and its note editor through the app's screens. openEditor
 * signs in, opens a book with a synced note, opens the notebook and taps its create button, then
 * stores the notebook and its started-for-result intent in fields. The first two tests use those
 * fields to hand the editor's result back by hand. The other tests start the editor straight from
 * a Note built in code, and tapTheTagOfANote opens the tag editor from it. find is a depth-first
 * view search that NotebookTest also uses.
 */
package com.dratetia.ada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.dratetia.ada.common.ui.widget.TriStateCheckbox;
import com.dratetia.ada.notebook.model.Content;
import com.dratetia.ada.notebook.model.Note;
import com.dratetia.ada.notebook.model.SimpleMediaItem;
import com.dratetia.ada.notebook.model.Tag;
import com.dratetia.ada.notebook.model.TagEditorViewState;
import com.dratetia.ada.notebook.ui.NoteEditorBaseActivity;
import com.dratetia.ada.notebook.ui.widget.NoteEditText;
import com.dratetia.ada.notebook.ui.widget.TagEditorView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.view.CreateEditNoteMobActivity;
import com.melvivik.vegareader.view.NotebookEditorActivity;
import com.melvivik.vegareader.view.ToolLayoutView;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A note written in the notebook's note editor, with a #tag, comes back to the notebook's list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteEditorTest {
  /**
   * Set only by openEditor, so a test that reads this field must call openEditor first.
   */
  private Activity notebook;
  /**
   * The request the notebook made when it started the editor; receiveResult needs it to route the
   * editor's result back to that request.
   */
  private Intent asked;

  /** Opens the notebook of a book with a synced note and its editor for a new note. */
  private Activity openEditor() throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    // Syncing before the notebook opens is what puts the note checked on the next lines into the
    // list.
    ReaderTools.syncAnnotations();
    notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    // Waits for the synced note so the create tap lands on a notebook whose list has loaded.
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("Spring floods come from this.")));
    OpenBook.tap(notebook.findViewById(R.id.notebook_create_note));
    // Peeks without consuming, right after the tap, so the recorded intent is the one the create
    // button started.
    asked = shadowOf(notebook).peekNextStartedActivityForResult().intent;
    // The activity the tap started; the first test checks that it is the mobile create/edit
    // screen.
    return host.next();
  }

  @Test
  public void aNewNoteWithATagJoinsTheNotebook() throws Exception {
    Activity editor = openEditor();
    assertEquals(CreateEditNoteMobActivity.class, editor.getClass());
    // With null text, find returns the first NoteEditText in the editor's tree.
    NoteEditText text = find(editor.getWindow().getDecorView(), NoteEditText.class, null);
    text.setText("Deltas form where rivers slow down. #delta");
    OpenBook.tap(find(editor.getWindow().getDecorView(), Button.class, editor.getString(R.string.action_save)));
    assertTrue(editor.isFinishing());
    // Robolectric does not pass the finishing editor's result to the notebook, so the test hands
    // over its code and intent itself.
    shadowOf(notebook).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    RecyclerView list = notebook.findViewById(R.id.notebookListView);
    // The failure message prints what was on screen when the wait gave up.
    assertTrue(String.valueOf(AppHost.visibleText(notebook)), AppHost.waitFor(() -> {
      // A new row may be added past the laid-out rows, so each poll scrolls to the last item
      // before reading the text.
      list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      return AppHost.visibleText(notebook).contains("Deltas form where rivers slow down. #delta");
    }));
    assertTrue("the new note goes to the annotation server",
        AppHost.waitFor(() -> ReaderTools.server.log.contains("POST /sync/annotations")));
  }

  @Test
  public void aNoteSavedEmptyIsNotKept() throws Exception {
    Activity editor = openEditor();
    OpenBook.tap(find(editor.getWindow().getDecorView(), Button.class, editor.getString(R.string.action_save)));
    shadowOf(notebook).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    // Lets queued work run before counting, so the count already includes anything added at once.
    AppHost.idle();
    RecyclerView list = notebook.findViewById(R.id.notebookListView);
    int rows = list.getAdapter().getItemCount();
    // The condition never holds, so this wait only lets time pass; a delayed add or sync would
    // show up before the checks below.
    AppHost.waitFor(() -> false);
    assertEquals(rows, list.getAdapter().getItemCount());
    assertFalse(ReaderTools.server.log.contains("POST /sync/annotations"));
  }

  /** "charts"' note on a picture of "The Living Cell", edited from the notebook's note menu: the editor shows the picture's title. */
  @Test
  public void aNoteOnAHighlightedPictureShowsThePicture() throws Exception {
    AppHost host = new AppHost();
    OpenBook.reader(host, OpenBook.shelf(host, "charts", "charts-pass"), "The Living Cell");
    // This local variable hides the field; this test builds its own host and does not use
    // openEditor.
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("No wall around this one.")));
    NoteChangeTest.row(notebook, "No wall around this one.").performLongClick();
    AppHost.waitFor(() -> AppHost.onScreen(notebook.findViewById(R.id.editNote))); // the note's menu is laid out
    OpenBook.tap(notebook.findViewById(R.id.editNote));
    Activity editor = host.next();
    assertTrue(String.valueOf(AppHost.visibleText(editor)),
        AppHost.waitFor(() -> AppHost.visibleText(editor).contains("An animal cell and its parts")));
  }

  /** A note on a picture with a thumbnail, opened in the note editor's view mode: the thumbnail shows once, in the image view only. */
  @Test
  public void aNoteOnAPictureShowsItsThumbnailOnce() {
    // The thumbnail is passed as the last argument of the full picture, and the note's single
    // Image content wraps that picture.
    SimpleMediaItem thumbnail = new SimpleMediaItem("Image", null, null, null, null, null, "Animal cell",
        "asides/cells-img-1-thumb.png", null, null, null);
    SimpleMediaItem picture = new SimpleMediaItem("Image", null, "An animal cell and its parts", null, null, null, "Animal cell",
        "asides/cells-img-1.svg", null, null, thumbnail);
    Note note = new Note("n-1", 0L, "ch1", "Cells", null, List.of(new Content(null, "Image", picture, null)),
        "No wall around this one.", null, "Yellow", true, true, -1);
    // The editor is started directly from the note's intent, with 0 as the int argument; no
    // notebook sits behind it.
    Activity editor = new AppHost().start(NoteEditorBaseActivity.Companion.newIntent(
        RuntimeEnvironment.getApplication(), note, 0, NotebookEditorActivity.class, false));
    assertTrue(String.valueOf(AppHost.visibleText(editor)),
        AppHost.waitFor(() -> AppHost.visibleText(editor).contains("An animal cell and its parts")));
    assertEquals(View.VISIBLE, editor.findViewById(R.id.highlightImage).getVisibility());
    // The picture has no MathML, so only the plain image view should show.
    assertEquals("the MathML view stays hidden for a picture", View.GONE,
        editor.findViewById(R.id.highlightedMathMLImage).getVisibility());
  }

  /** A tag unticked in the tag editor, opened from the note editor's tag row, is gone from the note the editor saves. */
  @Test
  public void aTagUntickedInTheTagEditorLeavesTheNote() {
    AppHost host = new AppHost();
    Activity editor = tapTheTagOfANote(host);
    // Taken before host.next so its intent can return the tag editor's result to the note editor
    // at the receiveResult call below.
    ShadowActivity.IntentForResult asked = shadowOf(editor).peekNextStartedActivityForResult();
    Activity tags = host.next();
    assertTrue(AppHost.waitFor(() -> find(tags.getWindow().getDecorView(), TriStateCheckbox.class, "biology") != null));
    OpenBook.tap(find(tags.getWindow().getDecorView(), TriStateCheckbox.class, "biology"));
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tag editor weighs the change a moment later
    shadowOf(tags).clickMenuItem(R.id.action_save);
    shadowOf(editor).receiveResult(asked.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
    shadowOf(editor).clickMenuItem(R.id.action_save);
    // The saved note comes back under this extra key of the editor's result intent.
    Note saved = shadowOf(editor).getResultIntent().getParcelableExtra("NoteEditorActivity.KEY_RESULT");
    // biology was the note's only tag, so unticking it leaves an empty list.
    assertEquals(List.of(), saved.getTags());
  }

  /** The tag editor, given the tags it lists with a new selection and note count, shows both. */
  @Test
  public void theTagEditorShowsANewSelectionAndCountOfItsTags() {
    AppHost host = new AppHost();
    tapTheTagOfANote(host);
    Activity tags = host.next();
    View screen = tags.getWindow().getDecorView();
    assertTrue(AppHost.waitFor(() -> find(screen, TriStateCheckbox.class, "biology") != null));
    assertEquals(TriStateCheckbox.State2.Checked, find(screen, TriStateCheckbox.class, "biology").getState());
    // Its count is 3, not the note's 1, and it is bound Unchecked rather than Checked, so the wait
    // below can see that both the new state and the new count were applied.
    Tag biology = new Tag(null, "biology", false, false, 3, false);
    ((TagEditorView) tags.findViewById(R.id.tagEditorView)).bindState(new TagEditorViewState(false, 0, "",
        List.of(biology), List.of(biology), Map.of(biology, TriStateCheckbox.State2.Unchecked)), true);
    // The plural string for three notes, as the view should render the count.
    String threeNotes = tags.getResources().getQuantityString(R.plurals.notebook_notes_count, 3, 3);
    assertTrue(AppHost.waitFor(() -> find(screen, TriStateCheckbox.class, "biology").getState() == TriStateCheckbox.State2.Unchecked
        && find(screen, TextView.class, threeNotes) != null));
  }

  /** Opens the note editor on a note tagged #biology and taps its tag row, which starts the tag editor. */
  private static Activity tapTheTagOfANote(AppHost host) {
    // One tag, biology, with a count of 1; the tag row shows it as "#biology".
    Note note = new Note("n-1", 0L, "ch1", "Cells", null, null, "Cells come from cells.",
        List.of(new Tag(null, "biology", false, false, 1, false)), "Yellow", true, true, -1);
    Activity editor = host.start(NoteEditorBaseActivity.Companion.newIntent(
        RuntimeEnvironment.getApplication(), note, 1, NotebookEditorActivity.class, false));
    // Searches only under the editor view, so a "#biology" text elsewhere in the window is not
    // matched.
    OpenBook.tap(find(editor.findViewById(R.id.editor), TextView.class, "#biology"));
    return editor;
  }

  /**
   * Pre-order, depth-first search: the view itself is tested before its children, and children in
   * index order, so the first match in layout order wins. A null text matches any view of the
   * type. Otherwise the view is cast to TextView, so a type given with text must be a TextView
   * kind.
   */
  static <T extends View> T find(View view, Class<T> type, String text) {
    // contentEquals compares the characters exactly, so "#biology" does not match "#biology " or a
    // longer label.
    if (type.isInstance(view) && (text == null || text.contentEquals(((android.widget.TextView) view).getText()))) {
      return type.cast(view);
    }
    // Only a ViewGroup has children to walk; any other view that failed the check above ends this
    // branch.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type, text);
        if (found != null) return found;
      }
    }
    // Null means no view in this subtree matched; the callers that wait on find rely on this.
    return null;
  }
}
