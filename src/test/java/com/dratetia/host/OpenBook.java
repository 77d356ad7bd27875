package com.dratetia.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dratetia.altair.sdk.cite.view.CiteReaderFragment;
import com.dratetia.etext2he.R;
import com.melvivik.android.gutenberg.view.BookController;
import com.melvivik.android.vegareader.model.BookToc;
import com.melvivik.android.vegareader.model.Children;
import com.melvivik.vegareader.ReaderSdk;
import com.melvivik.vegareader.model.BookData;
import com.melvivik.vegareader.model.ReaderConfiguration;
import com.melvivik.vegareader.model.UserLastLocation;
import com.melvivik.vegareader.view.VegaReaderActivity;
import stubserver.StubServer;

/**
 * Opens a book from the bookshelf as a user does: sign in, download the book from its card and read it.
 */
public final class OpenBook {
  private OpenBook() {}

  /** The stand-in servers of the last sign-in. */
  public static StubServer server;

  /** Signs "reader" in through the app's screens and returns the bookshelf. */
  public static Activity shelf(AppHost host) throws Exception {
    return shelf(host, "reader", "reader-pass");
  }

  /** Signs the given user in through the app's screens and returns the bookshelf. */
  public static Activity shelf(AppHost host, String user, String password) throws Exception {
    // New servers for each sign-in. The static field lets tests read this sign-in's request log.
    server = Servers.start();
    AppHost.online();
    Activity splash = host.launch();
    Activity signIn = host.next();
    ((EditText) signIn.findViewById(R.id.et_username)).setText(user);
    ((EditText) signIn.findViewById(R.id.et_password)).setText(password);
    tap(signIn.findViewById(R.id.sign_in_enable));
    // After sign-in the splash either shows its continue button or finishes by itself; either ends
    // the wait.
    assertTrue(AppHost.waitFor(() -> splash.findViewById(R.id.btnContinueEtext).isShown() || splash.isFinishing()));
    // The button is tapped only while the splash is still open.
    if (!splash.isFinishing()) tap(splash.findViewById(R.id.btnContinueEtext));
    return host.next();
  }

  /**
   * Downloads the book with its card's download button, opens it with the read button, skips the tutorial of the
   * first open and starts the reader that the shelf asks for; returns the reader activity.
   */
  public static Activity reader(AppHost host, Activity shelf, String title) {
    download(shelf, title);
    return open(host, shelf, title);
  }

  /** Downloads the book with its card's download button. */
  public static void download(Activity shelf, String title) {
    // Waits for the load before downloading, for the reason given on loaded.
    assertTrue(AppHost.waitFor(() -> loaded(shelf, title)));
    tap(card(shelf, title).findViewById(R.id.downloadBtn));
    assertTrue("the book downloads",
        AppHost.waitFor(() -> card(shelf, title).findViewById(R.id.readBtn).isShown()));
  }

  /**
   * The shelf shows the book's card and has loaded its books from the server. Its cards show the saved rows first,
   * and the load saves the rows that it read before, so a download finished in between would be saved over.
   */
  public static boolean loaded(Activity shelf, String title) {
    androidx.lifecycle.LiveData<com.dratetia.aqua.network.NetworkState2> status = new androidx.lifecycle.ViewModelProvider(
        (FragmentActivity) shelf).get(com.dratetia.aqua.assessment.url.BookshelfViewModel.class).getStatus();
    // The status is null before the first load, which counts as not loaded.
    return card(shelf, title) != null && com.dratetia.aqua.network.NetworkState2.Companion.success().equals(status.getValue());
  }

  /** Opens a downloaded book with its card's read button, as reader does after the download. */
  public static Activity open(AppHost host, Activity shelf, String title) {
    // Drains for-result requests made earlier, so the next one taken is the tutorial asked for by
    // the read tap.
    while (shadowOf(shelf).getNextStartedActivityForResult() != null) { /* the screens started before */ }
    tap(card(shelf, title).findViewById(R.id.readBtn));
    assertTrue("the read tap asks for the tutorial", AppHost.waitFor(() -> shadowOf(shelf).peekNextStartedActivityForResult() != null));
    android.content.Intent tutorial = shadowOf(shelf).getNextStartedActivityForResult().intent;
    Activity unboxing = host.start(tutorial);
    tap(byText(unboxing.getWindow().getDecorView(), unboxing.getString(R.string.unboxing_skip)));
    // The tutorial's OK result is handed to the shelf, which then asks for the reader.
    shadowOf(shelf).receiveResult(tutorial, Activity.RESULT_OK, null);
    Activity reader = host.start(shadowOf(shelf).getNextStartedActivity());
    // The reader extracts the book in its extraction service; a CITE book's pages are fragments, not web pages.
    AppHost.waitFor(() -> {
      // startServices runs inside the condition, so services the reader asks for while waiting are
      // started too.
      host.startServices();
      return pageHtml(reader).length() > 0 || citePage(reader) != null || reader.isFinishing();
    });
    // The reader is returned whether or not the wait succeeded. Callers check its page themselves.
    return reader;
  }

  /**
   * Opens a CITE book in the reader with the book data that the host app answers for it: the given entries of its
   * table of contents (see tocEntry); returns the reader once a CITE page is shown.
   */
  public static Activity citeReader(AppHost host, String bookId, String title, Children... toc) {
    ReaderSdk.ReaderSdkCompanion.getInstance().setBookDataListener(new ReaderSdk.BookDataListener() {
      @Override public void saveLastLocation(UserLastLocation data) {}

      // Answers at once for any id, with the given table of contents and a CITE book type.
      // saveLastLocation drops every location.
      @Override public void fetchBookData(String id, String productId, ReaderSdk.BookDataCallback callback) {
        BookToc bookToc = new BookToc();
        bookToc.setChildren(java.util.Arrays.asList(toc));
        BookData data = new BookData();
        data.setBookId(id);
        data.setBookTitle(title);
        data.setBookType(BookController.TYPE_CITE);
        data.setBookToc(bookToc);
        callback.onBookData(data);
      }
    });
    ReaderConfiguration config = new ReaderConfiguration();
    config.setBookId(bookId);
    Activity reader = host.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
        VegaReaderActivity.class).putExtra("configuration", config));
    assertTrue("the CITE page is shown", AppHost.waitFor(() -> citePage(reader) != null));
    return reader;
  }

  /** An entry of a book's table of contents. */
  public static Children tocEntry(String id, String title, String uri) {
    Children entry = new Children();
    entry.setId(id);
    entry.setTitle(title);
    entry.setUri(uri);
    return entry;
  }

  /** The reader's CITE page fragment, or null while it shows none. */
  public static CiteReaderFragment citePage(Activity reader) {
    for (Fragment f : ((FragmentActivity) reader).getSupportFragmentManager().getFragments()) {
      if (f instanceof CiteReaderFragment) return (CiteReaderFragment) f;
    }
    return null;
  }

  /**
   * A tap a moment after the last one (the shelf ignores taps less than a second apart) on a view that a user sees;
   * a view with no size on screen fails the test.
   */
  public static void tap(android.view.View view) {
    // A null view also fails here, since onScreen(null) is false.
    assertTrue("tapped view is on screen: " + view, AppHost.onScreen(view));
    // Moving the clock 2 s before every tap keeps taps over a second apart without sleeping.
    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
    view.performClick();
  }

  public static android.view.View card(Activity shelf, String title) {
    android.view.View v = byText(shelf.getWindow().getDecorView(), title);
    // Climbs from the title to its enclosing card. The result is null when the title is not on
    // screen or lies in no card.
    while (v != null && !(v instanceof com.dratetia.ada.carditemsview.widget.CardItemView2)) {
      v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
    }
    return v;
  }

  /** The first view on screen (see AppHost.onScreen) whose text is the given text. */
  public static android.view.View byText(android.view.View v, String text) {
    // Hidden or unsized subtrees are skipped, as in AppHost.collect.
    if (v.getVisibility() != android.view.View.VISIBLE || v.getWidth() <= 0 || v.getHeight() <= 0) return null;
    if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
      // A match hidden by a parent counts as no match, and the search goes on with later siblings.
      return AppHost.onScreen(v) ? v : null;
    }
    if (v instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        android.view.View found = byText(((android.view.ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The HTML that the reader's page views were last given (the web engine draws it), or "" while none. */
  public static String pageHtml(Activity reader) {
    StringBuilder out = new StringBuilder();
    collect(reader.getWindow().getDecorView(), out);
    return out.toString();
  }

  private static void collect(android.view.View view, StringBuilder out) {
    if (view instanceof android.webkit.WebView) {
      org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data =
          org.robolectric.Shadows.shadowOf((android.webkit.WebView) view).getLastLoadDataWithBaseURL();
      // Pages are appended in tree order, hidden WebViews included. A WebView never given data
      // adds nothing.
      if (data != null) out.append(data.data);
    }
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
    }
  }
}
