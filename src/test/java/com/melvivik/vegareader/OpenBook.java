package com.melvivik.vegareader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import androidx.lifecycle.ViewModelProvider;
import com.dratetia.aqua.assessment.url.BookshelfViewModel;
import com.dratetia.aqua.util.BookShelfUtility;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.Servers;
import com.melvivik.vegareader.model.ReaderConfiguration;
import java.io.File;

/**
 * Opens a book from the bookshelf as the shelf does: sign in, download the book, let the shelf's view model build
 * the reader configuration (launchVegaReader) and start the reader with ReaderSdk.launchReader from the shelf.
 */
final class OpenBook {
  private OpenBook() {}

  static Activity shelf(AppHost host) throws Exception {
    Servers.start();
    AppHost.online();
    Activity splash = host.launch();
    Activity signIn = host.next();
    ((EditText) signIn.findViewById(R.id.et_username)).setText("reader");
    ((EditText) signIn.findViewById(R.id.et_password)).setText("reader-pass");
    signIn.findViewById(R.id.sign_in_enable).performClick();
    assertTrue(AppHost.waitFor(() -> splash.findViewById(R.id.btnContinueEtext).isShown() || splash.isFinishing()));
    if (!splash.isFinishing()) splash.findViewById(R.id.btnContinueEtext).performClick();
    return host.next();
  }

  /** Downloads the book from the shelf and starts the reader on it; returns the reader activity. */
  static Activity reader(AppHost host, Activity shelf, String bookId, String courseId) {
    BookshelfViewModel vm = new ViewModelProvider((androidx.fragment.app.FragmentActivity) shelf).get(BookshelfViewModel.class);
    String id = new BookShelfUtility().getId(bookId, courseId, null);
    assertTrue("the shelf holds the book", AppHost.waitFor(() -> vm.getBookShelfRepo().findBook(id) != null));
    // A tap counts only a second after the last one; the device has been up longer than that.
    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
    vm.startDownload(id);
    assertTrue("the book downloads", AppHost.waitFor(() -> {
      com.dratetia.aqua.bookShelf.model.BookShelfEntity book = vm.getBookShelfRepo().findBook(id);
      return book != null && vm.isDownloaded(book);
    }));
    vm.launchVegaReader(id, false, false);
    assertTrue(AppHost.waitFor(() -> vm.getReaderConfig().getValue() != null));
    ReaderConfiguration config = vm.getReaderConfig().getValue();
    assertTrue(ReaderSdk.ReaderSdkCompanion.getInstance().launchReader(shelf, config, 333));
    Activity reader = host.next();
    // The reader extracts the book in its extraction service.
    AppHost.waitFor(() -> { host.startServices(); return pageHtml(reader).length() > 0 || reader.isFinishing(); });
    return reader;
  }

  /** The HTML that the reader's page views were last given (the web engine draws it), or "" while none. */
  static String pageHtml(Activity reader) {
    StringBuilder out = new StringBuilder();
    collect(reader.getWindow().getDecorView(), out);
    return out.toString();
  }

  private static void collect(android.view.View view, StringBuilder out) {
    if (view instanceof android.webkit.WebView) {
      org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data =
          org.robolectric.Shadows.shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL();
      if (data != null) out.append(data.data);
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
    }
  }
}
