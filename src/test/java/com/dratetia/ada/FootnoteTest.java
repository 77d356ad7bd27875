/*
 * Robolectric tests that a footnotes page, built by the reader activity's
 * InteractiveViewFactory.createFragment, lists the notes of the JSON file it points at, and that a
 * footnote link handed to a CITE page pops up its note. The helper show builds a CITBookPage of
 * type "footnotes" whose content is only the file's path, asks the reader for a fragment and
 * commits it at once. Because the page gets nothing but a path, each test writes its footnote file
 * to disk before the page is shown.
 */
package com.dratetia.ada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.reader.callbacks.InteractiveViewFactory;
import com.dratetia.altair.sdk.model.LinkElement;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.android.vegareader.model.Children;
import com.melvivik.vegareader.utils.BookDataHelper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A footnotes page of a book, which the book's pager leaves to the reader (InteractiveViewFactory.createFragment):
 * the reader shows the footnotes of the page's footnote file. No stand-in server serves footnotes, so the file is
 * put in the book's folder as the book's content would hold it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FootnoteTest {
  @Test
  public void aFootnotesPageShowsTheFootnotesOfItsFile() throws Exception {
    // The file holds a flat "items" list. The container test expects the same note text, so the
    // two cases differ only in the file's shape.
    showsHookesFootnote("{\"items\": [{\"footnoteid\": \"fn-1\", \"footeNoteIndex\": \"1\", \"footnotecontent\": "
        + "[{\"elementdata\": {\"text\": \"Robert Hooke named the cell in 1665.\"}}]}]}");
  }

  /** A footnote file may group its footnotes in titled containers and have no flat items list. */
  @Test
  public void aFootnotesPageShowsTheFootnotesGroupedInContainers() throws Exception {
    showsHookesFootnote("{\"containers\": [{\"title\": {\"text\": \"Chapter 1\"}, \"items\": [{\"footnoteid\": \"fn-1\", "
        + "\"footnotecontent\": [{\"elementdata\": {\"text\": \"Robert Hooke named the cell in 1665.\"}}]}]}]}");
  }

  /** The footnotes page of "The Living Cell" whose footnote file holds the given JSON shows Hooke's footnote. */
  private static void showsHookesFootnote(String json) throws Exception {
    // The reader and its book come from GlossaryTest.openCells, so this helper relies on that
    // book's setup.
    Activity reader = GlossaryTest.openCells();
    // The file goes in the folder that holds the glossary file of "bk-cells" (the parent of the
    // path BookDataHelper gives), which puts it among the book's own files.
    File file = new File(new File(BookDataHelper.INSTANCE.getGlossaryFilePath("bk-cells", reader)).getParentFile(), "ch1-footnotes.json");
    Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    show(reader, file);
    // The message carries the visible texts so that a failure shows what was on screen. The note's
    // text is polled for rather than read once.
    assertTrue(String.valueOf(AppHost.visibleText(reader)),
        AppHost.waitFor(() -> AppHost.visibleText(reader).contains("Robert Hooke named the cell in 1665.")));
  }

  @Test
  public void aFootnotesPageWithoutItsFileShowsAnEmptyList() throws Exception {
    Activity reader = GlossaryTest.openCells();
    // This file is never created, so the page points at a path with nothing behind it. The
    // expected result is an empty list, not a failure.
    Fragment footnotes = show(reader, new File(reader.getFilesDir(), "no-footnotes.json"));
    // The fragment has a view to search at this point because show committed it with commitNow.
    RecyclerView list = (RecyclerView) GlossaryTest.first(footnotes.getView(), RecyclerView.class);
    assertEquals(0, list.getAdapter().getItemCount());
  }

  /** A footnote reference tapped in a CITE page (the page hands it on as a glossary/footnote link) pops up its note. */
  @Test
  public void aFootnoteReferenceTappedInAPageShowsItsNote() throws Exception {
    // This case builds its own host and shelf and does not use openCells.
    AppHost host = new AppHost();
    OpenBook.shelf(host);
    // Here the file sits in the app's files folder, and its path becomes the content of a
    // table-of-contents entry.
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ch1-footnotes.json");
    Files.write(file.toPath(), ("{\"items\": [{\"footnoteid\": \"fn-1\", \"footnotecontent\": "
        + "[{\"elementdata\": {\"text\": \"Springs feed most mountain streams.\"}}]}]}").getBytes(StandardCharsets.UTF_8));
    Children footnotes = OpenBook.tocEntry("bk-rivers-fn", "Footnotes", file.getPath());
    // The "footnotes" type marks this entry as the book's footnotes page.
    footnotes.setType("footnotes");
    Activity reader = OpenBook.citeReader(host, "bk-rivers", "Rivers of the World",
        OpenBook.tocEntry("bk-rivers-ch1", "Where rivers begin", "OEBPS/ch1.xhtml"), footnotes);
    LinkElement link = new LinkElement();
    link.setLabel5("GLOSSARY_FOOTNOTE");
    // The id matches the "footnoteid" written to the file above, which is how the link finds its
    // note.
    link.setId4("fn-1");
    // The link reaches the page through onElementRemoved, the route this test uses in place of a
    // real tap.
    OpenBook.citePage(reader).onElementRemoved(link);
    // Queued work runs here so that the popup exists before it is looked up.
    AppHost.idle();
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    // The null check makes a missing popup fail the assertion instead of throwing.
    assertTrue(popup != null && GlossaryTest.texts(popup.getContentView()).contains("Springs feed most mountain streams."));
  }

  /**
   * Returns the fragment already attached, so its view can be searched right away.
   */
  private static Fragment show(Activity reader, File footnoteFile) {
    CITBookPage page = new CITBookPage();
    page.setType("footnotes");
    page.setContent(footnoteFile.getPath());
    Fragment footnotes = ((InteractiveViewFactory) reader).createFragment(page);
    ((FragmentActivity) reader).getSupportFragmentManager().beginTransaction().add(android.R.id.content, footnotes).commitNow();
    return footnotes;
  }
}
