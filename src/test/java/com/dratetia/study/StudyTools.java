package com.dratetia.study;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.melvivik.vegareader.auth.DataManager;
import com.melvivik.vegareader.utils.BookDataHelper;
import com.melvivik.vegareader.utils.ServiceLocator;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * The way into the reader's study tool: the user signs in, opens the book from the bookshelf in the reader (which
 * fetches the book's glossary and study guide, VegaReaderActivity.openBook) and taps the reader's study tool, which
 * opens as on a phone (VegaReaderActivity.addListener).
 */
final class StudyTools {
  private StudyTools() {}

  /**
   * The stub server of the last openStudy, read by the tests after opening.
   */
  static StubServer server;
  /** The reader of the last openStudy. */
  static Activity reader;

  /**
   * What a new run of the app starts without, though the tests share one: no deck studied last (StudyFragment
   * .onLastLocation keeps it in DataManager) and no study-guide clients made for an earlier run's server
   * (ServiceLocator keeps them for the life of the process).
   */
  static void newProcess() throws Exception {
    DataManager.INSTANCE.setDeckId(null);
    // The clients are cleared so the next use makes new ones for the current run's server.
    for (String name : new String[] {"cachedStudyGuideApi", "cachedBearerStudyGuideApi"}) {
      java.lang.reflect.Field field = ServiceLocator.class.getDeclaredField(name);
      field.setAccessible(true);
      // Works whether the field is static or belongs to ServiceLocator.INSTANCE.
      field.set(java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : ServiceLocator.INSTANCE, null);
    }
  }

  /** The study tool of the book with this title, opened from the shelf's reader. */
  static Activity openStudy(AppHost host, String title) throws Exception {
    // Cleared before the reader opens, so nothing from an earlier test carries into this one.
    newProcess();
    reader = OpenBook.reader(host, OpenBook.shelf(host), title);
    // Read after the book is opened, so later checks see the same server OpenBook used.
    server = OpenBook.server;
    Context context = RuntimeEnvironment.getApplication();
    String bookId = DataManager.INSTANCE.getProductId();
    // Both the study guide and the glossary files must exist before the study tool is tapped.
    assertTrue("the reader fetches the book's study guide", AppHost.waitFor(() ->
        new File(BookDataHelper.INSTANCE.getStudyGuidePath(bookId, context)).exists()
            && new File(BookDataHelper.INSTANCE.getGlossaryFilePath(bookId, context)).exists()));
    OpenBook.tap(reader.findViewById(R.id.sidePanelStudyGuide));
    // The reader starts the study tool for a result; the host starts it from that intent.
    return host.start(shadowOf(reader).getNextStartedActivityForResult().intent);
  }
}
