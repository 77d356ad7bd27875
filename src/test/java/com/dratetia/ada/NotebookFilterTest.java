/*
 * The test signs in, opens "Rivers of the World" and syncs its annotations, so the notes are
 * stored before the filter screen reads them. It then starts the filter for that book id. It waits
 * until both a chapter title and the tag "water" are shown, then checks the chapter row's note
 * count.
 */
package com.dratetia.ada;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.dratetia.ada.notebook.ui.widget.FilterItemView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.R;
import com.melvivik.vegareader.view.NotebookFilterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The notebook filter offers the chapters, tags and colours of the book's notes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotebookFilterTest {
  @Test
  public void filterOffersTheChaptersAndTagsOfTheNotes() throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    // Syncing first makes the book's notes available to the filter.
    ReaderTools.syncAnnotations();
    // The filter learns which book to offer from the "bookId" extra.
    Activity filter = host.start(new Intent(RuntimeEnvironment.getApplication(), NotebookFilterActivity.class)
        .putExtra("bookId", "bk-rivers"));
    assertTrue(String.valueOf(AppHost.visibleText(filter)), AppHost.waitFor(() ->
        AppHost.visibleText(filter).stream().anyMatch(t -> t.contains("Where rivers begin"))
            && AppHost.visibleText(filter).stream().anyMatch(t -> t.contains("water"))));
    // The chapter counts its highlighted note.
    View chapter = OpenBook.byText(filter.getWindow().getDecorView(), "Where rivers begin");
    while (!(chapter instanceof FilterItemView)) chapter = (View) chapter.getParent();
    // The row is reached by climbing from the title up to its FilterItemView, and it must show the
    // notebook_notes_count text for quantity 1, formatted with 1.
    assertTrue(GlossaryTest.texts(chapter).contains(filter.getResources().getQuantityString(R.plurals.notebook_notes_count, 1, 1)));
  }
}
