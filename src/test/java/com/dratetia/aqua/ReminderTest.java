/*
 * Checks that reminders for a reading that falls due are set as system alarms and that a fired
 * alarm ends up as a visible notification. Each test builds a ScheduledReading holding one
 * Children chapter and passes it to NotificationScheduler.createNotifications, along with the book
 * id and two counts. It then reads the alarms through Robolectric's shadow of AlarmManager. Where
 * a notification is checked, the test takes the saved intent of the next alarm and delivers it
 * straight to NotificationReceiver.onReceive, then reads what the shadow NotificationManager
 * posted.
 */
package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.dratetia.aqua.notification.NotificationReceiver;
import com.dratetia.aqua.notification.NotificationScheduler;
import com.dratetia.aqua.notification.model.ScheduledNotification;
import com.dratetia.aqua.scheduledreading.model.Children;
import com.dratetia.aqua.scheduledreading.model.ScheduledReading;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A reading due in five days gets reminders one and two days before; a reminder shows as a notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
  /**
   * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the long literal keeps products such
   * as 5 * DAY in long arithmetic.
   */
  private static final long DAY = 24L * 3600 * 1000;

  @Test
  public void remindersAreScheduledAndShown() {
    Application app = RuntimeEnvironment.getApplication();
    // The reading falls due five days from now, so reminders set one and two days before it both
    // lie in the future.
    long due = System.currentTimeMillis() + 5 * DAY;
    ScheduledReading reading = new ScheduledReading("r-1", "Week 1", due, null,
        Collections.singletonList(new Children("ch-1", "Chapter 1: Rivers", null, null)));
    List<ScheduledNotification> reminders =
        new NotificationScheduler().createNotifications(app, "book-1", Collections.singletonList(reading), 1, 2);
    assertEquals(2, reminders.size());

    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // Each returned reminder has also registered one alarm, so the shadow alarm manager holds
    // exactly two.
    assertEquals(2, alarms.getScheduledAlarms().size());
    // The next scheduled alarm's PendingIntent keeps the intent it would broadcast; handing that
    // intent to onReceive below does what the alarm firing would do.
    Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
    new NotificationReceiver().onReceive(app, fired);

    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // Only one alarm was fired, so the notification at index 0 is the one it produced.
    Notification shown = shadowOf(notifications).getAllNotifications().get(0);
    assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Chapter 1: Rivers"));
    // Tapping the notification must carry the book id under the extra "bookShelfEntityId", so the
    // right book can be found from it.
    assertEquals("book-1", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("bookShelfEntityId"));
  }

  /**
   * The percent sign in the title checks that the chapter title reaches the notification text
   * unchanged, character for character.
   */
  @Test
  public void aChapterTitleWithAPercentSignIsShown() {
    Application app = RuntimeEnvironment.getApplication();
    ScheduledReading reading = new ScheduledReading("r-2", "Week 2", System.currentTimeMillis() + 5 * DAY, null,
        Collections.singletonList(new Children("ch-2", "Chapter 2: Rivers at 50% flow", null, null)));
    // The counts 1 and 0 still schedule at least one alarm, which is all the next line needs.
    new NotificationScheduler().createNotifications(app, "book-1", Collections.singletonList(reading), 1, 0);
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    new NotificationReceiver().onReceive(app, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());

    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification shown = shadowOf(notifications).getAllNotifications().get(0);
    assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Chapter 2: Rivers at 50% flow"));
  }

  @Test
  public void aReminderDaysAheadDoesNotSayTomorrow() {
    Application app = RuntimeEnvironment.getApplication();
    // The reading falls due in seven days; with the counts 3 and 5 the reminders fall four and two
    // days ahead, and neither is the day before.
    ScheduledReading reading = new ScheduledReading("r-3", "Week 3", System.currentTimeMillis() + 7 * DAY, null,
        Collections.singletonList(new Children("ch-3", "Chapter 3: Deltas", null, null)));
    List<ScheduledNotification> reminders =
        new NotificationScheduler().createNotifications(app, "book-1", Collections.singletonList(reading), 3, 5);
    // Both reminders must carry the plain "is due soon" wording, since neither one falls a day
    // before the due time.
    assertEquals(2, reminders.size());
    for (ScheduledNotification reminder : reminders) {
      assertEquals("Chapter 3: Deltas is due soon", reminder.getContent());
    }
  }
}
