package com.dratetia.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.db.entities.StudyToolData;
import com.melvivik.vegareader.repository.AnnotationRepository;
import com.melvivik.vegareader.sync.StudyGuideSyncAlarmReceiver;
import com.melvivik.vegareader.sync.StudyGuideSyncService;
import com.melvivik.vegareader.utils.RepositoryProvider;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Job 47: opening a book with the study tools on books the study-guide sync; when its alarm goes off, the study
 * activities that were not sent yet go to the study-guide server and are marked as sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class StudyGuideSyncTest {
  @Test
  public void alarmSendsTheUnsentStudyActivities() throws Exception {
    // This test opens the reader itself, not through openStudy, so the per-process state is
    // cleared here.
    StudyTools.newProcess();
    AppHost host = new AppHost();
    OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    Application app = RuntimeEnvironment.getApplication();
    // The alarm booked by opening the reader is the next one scheduled.
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    assertNotNull("the reader books the study-guide sync", alarm);
    // The intent the alarm's PendingIntent would deliver.
    Intent fired = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(StudyGuideSyncAlarmReceiver.class.getName(), fired.getComponent().getClassName());

    // The unsent row is saved before the receiver runs, so the sync has something to send.
    AnnotationRepository store = unsentAnswer(app);
    // The receiver only queues the work; runSync then runs the service's work with the same
    // intent.
    new StudyGuideSyncAlarmReceiver().onReceive(app, fired);
    runSync(fired);

    assertTrue(String.valueOf(OpenBook.server.log),
        AppHost.waitFor(() -> OpenBook.server.log.contains("POST /studyguide/v1/flashcards/mmi/activity")));
    // The row counts as sent once the store lists none.
    assertTrue("the sent activity is marked as sent", AppHost.waitFor(() -> store.getAllStudyToolData().isEmpty()));
  }

  /** A run without a network sends nothing, keeps the row unsent and books no next run. */
  @Test
  public void offlineRunSendsNothingAndStopsTheCycle() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // With no active network, the run goes offline.
    shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    AnnotationRepository store = unsentAnswer(app);
    runSync(new Intent(app, StudyGuideSyncAlarmReceiver.class));
    // The one row is still there: nothing was sent.
    assertEquals(1, store.getAllStudyToolData().size());
    // No alarm was booked by the offline run, so the cycle stops.
    assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
  }

  /** An answer given in the study tool that is not on the server yet. */
  private static AnnotationRepository unsentAnswer(Application app) {
    AnnotationRepository store = RepositoryProvider.INSTANCE.createReadingStateStore(app);
    store.saveStudyToolData(new StudyToolData(null, "bk-rivers", "idx-rivers", "1",
        "{\"deck\":\"idx-rivers_1\",\"session\":{\"sessionId\":\"s-1\",\"cards\":[\"g-rivers-snow\"]}}",
        "{\"a-1\":{\"activityId\":\"a-1\",\"cardId\":\"g-rivers-snow\",\"cardType\":\"flashcard\",\"sessionId\":\"s-1\","
            + "\"startTime\":\"2026-03-03T10:00:00.000Z\",\"endTime\":\"2026-03-03T10:00:05.000Z\","
            + "\"events\":[{\"eventType\":\"ANSWERED\",\"eventTime\":\"2026-03-03T10:00:05.000Z\",\"score\":1}]}}",
        false));
    return store;
  }

  /** The work that the receiver queued for the service, run as the job scheduler runs it. */
  private static void runSync(Intent intent) throws Exception {
    StudyGuideSyncService service = Robolectric.setupService(StudyGuideSyncService.class);
    // onHandleWork is not public, so it is reached by reflection.
    Method work = StudyGuideSyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
    work.setAccessible(true);
    work.invoke(service, intent);
  }
}
