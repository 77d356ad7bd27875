package com.dratetia.ada;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.aqua.util.AppPreferences;
import com.melvivik.android.gutenberg.view.BookController;
import com.melvivik.vegareader.auth.DataManager;
import com.melvivik.vegareader.model.ReaderConfiguration;
import com.melvivik.vegareader.utils.ServiceLocator;
import com.melvivik.vegareader.view.ComponentContainerActivity;
import com.melvivik.vegareader.view.ToolLayoutView;
import java.util.ArrayList;
import org.robolectric.Robolectric;
import stubserver.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The way into the reader's tool screens: the user signs in and reaches the bookshelf, the reader takes the book's
 * data from the app (ReaderSdk.requestBookData) as VegaReaderActivity.openBook does, and a tool opens as the reader
 * opens it on a phone (VegaReaderActivity.addListener: ComponentContainerActivity with the Tool_Option extra).
 */
final class ReaderTools {
  private ReaderTools() {}

  /** The stand-in servers of the last sign-in. */
  static StubServer server;

  /** Signs "reader" in through the app's screens and waits for the bookshelf. */
  static AppHost signIn() throws Exception {
    AppHost host = new AppHost();
    Activity shelf = OpenBook.shelf(host);
    // Taken after the shelf opens, so it is the server of this sign-in; each call overwrites it.
    server = OpenBook.server;
    AppHost.waitFor(() -> AppHost.visibleText(shelf).contains("Rivers of the World"));
    // Runs the services started during sign-in, among them the sync service whose alarm
    // syncAnnotations needs.
    runStartedServices();
    return host;
  }

  /**
   * Holds the open book in DataManager as VegaReaderActivity.applyConfiguration and openBook leave it, with the
   * shelf's values for the book (data/books/books.json) and the signed-in user, its servers set up as
   * VegaReaderActivity.onCreate sets them (ServiceLocator.initialize).
   */
  static void openBook(String bookId, String title, String courseId, String indexId) {
    // Done first, so the servers are set before any tool screen reads them.
    ServiceLocator.INSTANCE.initialize(RuntimeEnvironment.getApplication());
    DataManager.INSTANCE.setProductId(bookId);
    DataManager.INSTANCE.setCourseId(courseId);
    DataManager.INSTANCE.setBookTitle(title);
    DataManager.INSTANCE.setBookType(BookController.TYPE_EPUB3);
    DataManager.INSTANCE.setIndexId(indexId);
    // BookshelfViewModel.createReaderConfiguration: search on, on the server (offlineSearchEnabled keeps its default).
    ReaderConfiguration config = new ReaderConfiguration();
    DataManager.INSTANCE.setSearchEnabled(true);
    // Takes the default from a fresh configuration.
    DataManager.INSTANCE.setOfflineSearchEnabled(config.getOfflineSearchEnabled());
    DataManager.INSTANCE.setHighlightEnabled(true);
    String user = AppPreferences.INSTANCE.getUserIdentity(RuntimeEnvironment.getApplication());
    // A null or empty identity leaves DataManager's user id as it was.
    if (user != null && !user.isEmpty()) DataManager.INSTANCE.setUserId(user);
  }

  /** The tool screen as VegaReaderActivity.addListener starts it. */
  static Activity openTool(AppHost host, ToolLayoutView.ToolOption option, String query) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComponentContainerActivity.class);
    // Fills the extras the container reads. An empty query and an empty list open the tool without
    // a search.
    ComponentContainerActivity.intentBuilder.createSearchIntent(intent, DataManager.INSTANCE.getBookTitle(),
        DataManager.INSTANCE.getBookType(), query, new ArrayList<>());
    intent.putExtra("Tool_Option", option);
    return host.start(intent);
  }

  /**
   * Lets the annotation sync pass that AnnotationSyncService booked run, as the alarm fires it ten minutes on, and
   * waits until the pass is over (it books the next one at its end).
   */
  static void syncAnnotations() throws Exception {
    AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
    // The next scheduled alarm is taken as the sync service's booking; if there is none the test
    // fails here.
    ShadowAlarmManager.ScheduledAlarm booked = shadowOf(alarms).getNextScheduledAlarm();
    assertTrue("the sync service booked its next pass", booked != null);
    // Fires the booked intent now instead of waiting. The service start it makes is run next.
    booked.operation.send();
    runStartedServices();
    // Compared by identity: a different next alarm means the pass ended and booked its successor.
    assertTrue(AppHost.waitFor(() -> shadowOf(alarms).getNextScheduledAlarm() != booked));
  }

  /** Runs the services the app started (the annotation sync), as the system would. */
  @SuppressWarnings("unchecked")
  static void runStartedServices() throws Exception {
    Intent intent;
    // Drains the started services until none remain, including any started while one runs.
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
      // Creates the service, then delivers one start command with flags 0 and startId 1.
      Robolectric.buildService(cls, intent).create().startCommand(0, 1);
      AppHost.idle();
    }
  }
}
