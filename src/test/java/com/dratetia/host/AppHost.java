package com.dratetia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app under Robolectric as Android does: the Application that the manifest names is made by
 * Robolectric, launch() starts the manifest's launcher activity, and next() starts whatever activity the
 * app asked for last, as the system would.
 */
public final class AppHost {
  /**
   * Every activity this host started, oldest first. next() looks for the newest request starting
   * from the end.
   */
  private final List<Activity> shown = new ArrayList<>();
  /** The application of the test that last launched the app. */
  private static android.app.Application installed;

  public Activity launch() {
    // A device has an ANDROID_ID from its first boot; Robolectric's settings start empty.
    android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        android.provider.Settings.Secure.ANDROID_ID, "5a1e0d3c9b7f2468");
    // Each test is a fresh install: the app's databases and lifecycle's view-model factory, which static fields
    // keep across the applications that Robolectric makes per test, are made again for this test's application
    // (in its data directory) at its first launch.
    if (installed != RuntimeEnvironment.getApplication()) {
      // This is set before the reset, so a second launch in the same test keeps the databases
      // already made.
      installed = RuntimeEnvironment.getApplication();
      try {
        for (Class<?> database : new Class<?>[] {com.dratetia.aqua.database.ETextDatabase.class,
            com.melvivik.vegareader.db.VegaReaderDataBase.class}) {
          java.lang.reflect.Field instance = database.getDeclaredField("instance");
          instance.setAccessible(true);
          // A null static field means this test's application has no instance yet.
          instance.set(null, null);
        }
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
      } catch (ReflectiveOperationException e) {
        // A renamed field stops the run here rather than letting state from an earlier test leak
        // into this one.
        throw new IllegalStateException(e);
      }
    }
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    // This uses the first launcher activity found for the package. If the manifest has none,
    // get(0) throws.
    main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    return start(main);
  }

  /** Starts the activity that the app asked for last, or returns null when it asked for none. */
  public Activity next() {
    // Idles first, so requests posted by the last screen's handlers are made before the search.
    idle();
    Intent intent = null;
    // Goes from newest to oldest and stops at the first activity holding a request.
    // getNextStartedActivity consumes the request, so a second next() does not start the same
    // screen again.
    for (int i = shown.size() - 1; i >= 0 && intent == null; i--) {
      intent = shadowOf(shown.get(i)).getNextStartedActivity();
    }
    // Starts made on the application context are checked only when no activity holds one.
    if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    return intent == null ? null : start(intent);
  }

  @SuppressWarnings("unchecked")
  public Activity start(Intent intent) {
    try {
      // The intent must name its component. For an implicit intent getComponent() is null and this
      // line throws NullPointerException.
      Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      // setup() runs create, start, post-create, resume and visible, so the activity is laid out
      // before tests touch its views.
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
      idle();
      shown.add(controller.get());
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Starts the services that the app asked for with startService since the last call, as the system would: each
   * is created once and then given every start intent in turn.
   */
  @SuppressWarnings("unchecked")
  public void startServices() {
    android.content.Intent intent;
    // Each request is consumed as it is read. The loop also handles services started by other
    // services during this call, and ends when none are left.
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      try {
        String name = intent.getComponent().getClassName();
        android.app.Service service = services.get(name);
        if (service == null) {
          service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create().get();
          services.put(name, service);
        }
        // The start id counts up from 1 across every service this host starts.
        service.onStartCommand(intent, 0, ++serviceStarts);
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Runs the work that the app handed to JobIntentService.enqueueWork since the last call, as the job scheduler
   * would: each pending job leaves the scheduler and its service (created once) is given the work in onHandleWork.
   */
  @SuppressWarnings("unchecked")
  public void runJobs() {
    android.app.job.JobScheduler scheduler = (android.app.job.JobScheduler) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
    // The list is copied because cancel changes the scheduler's pending jobs. Jobs enqueued while
    // this loop runs wait for the next call.
    for (android.app.job.JobInfo job : new ArrayList<>(scheduler.getAllPendingJobs())) {
      // The job is cancelled before it runs, so a later call never runs it again.
      scheduler.cancel(job.getId());
      try {
        String name = job.getService().getClassName();
        android.app.Service service = services.get(name);
        if (service == null) {
          service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name)).create().get();
          services.put(name, service);
        }
        // onHandleWork is protected, hence the reflection. The intent carries only the component,
        // not the extras given to enqueueWork.
        java.lang.reflect.Method work = androidx.core.app.JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent().setComponent(job.getService()));
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /**
   * Keyed by class name: startServices and runJobs share one instance of each service class per
   * host.
   */
  private final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();
  private int serviceStarts;

  /** Idles the main looper until the condition holds or twenty seconds pass (network replies come on other threads; a loaded machine is slow). */
  public static boolean waitFor(java.util.function.BooleanSupplier condition) {
    // 400 rounds with a 50 ms sleep give the twenty seconds. The condition is checked once more
    // after the last sleep.
    for (int i = 0; i < 400; i++) {
      ShadowLooper.idleMainLooper();
      if (condition.getAsBoolean()) return true;
      try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
    return condition.getAsBoolean();
  }

  /** The device is online: the active network has internet, as on a connected phone. */
  public static void online() {
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
    shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
    // This replaces the capabilities of Robolectric's active network. The app reads them only when
    // it checks, so call this before launch.
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
  }

  /**
   * Five rounds of idling and a 50 ms sleep let background threads post back to the main looper.
   * The last idle runs what arrived during the final sleep.
   */
  public static void idle() {
    for (int i = 0; i < 5; i++) {
      ShadowLooper.idleMainLooper();
      try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
    ShadowLooper.idleMainLooper();
  }

  /** The text of every TextView on screen in the activity's window, top to bottom (see onScreen). */
  public static List<String> visibleText(Activity activity) {
    List<String> out = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    // A hidden or unsized view hides its whole subtree, so its children are not visited.
    if (!sized(view)) return;
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      // Text is trimmed, and blank text is left out.
      if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
    }
  }

  /** A user sees the view: it and all its parents are VISIBLE, with a width and a height above 0. */
  public static boolean onScreen(View view) {
    // Climbs parents until getParent gives something that is not a View, the window's root. A null
    // view skips the loop and gives false.
    for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
      if (!sized((View) v)) return false;
    }
    return view != null;
  }

  private static boolean sized(View view) {
    return view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0;
  }

  /** Draws the activity's window into a PNG file. */
  public static File screenshot(Activity activity, File file) throws IOException {
    View root = activity.getWindow().getDecorView();
    // A window not yet laid out has width and height 0, so the bitmap falls back to 1080 by 1920.
    int width = root.getWidth() > 0 ? root.getWidth() : 1080;
    int height = root.getHeight() > 0 ? root.getHeight() : 1920;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The file must have a parent directory. A bare name makes getParentFile() null and throws
    // here.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
