package com.dratetia.host;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): starts the stand-in servers, runs the app as Android does from its
 * launcher activity, and for each screen it shows saves target/screens/NN-Name.png and prints its text.
 * Not a test: surefire leaves it out unless asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SystemAccountManagerShadow.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class StartProgram {
  @Test
  public void start() throws Exception {
    // The app runs unchanged against the local servers.
    Servers.start();
    AppHost host = new AppHost();
    Activity activity = host.launch();
    // At most ten screens. The loop stops early when a screen asks for no next activity.
    for (int n = 1; activity != null && n <= 10; n++) {
      // The two-digit number keeps the files sorted in the order the screens were shown.
      File png = AppHost.screenshot(activity, new File("target/screens", String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
      System.out.println("== screen " + n + ": " + activity.getClass().getName() + " (" + png + ")");
      for (String line : AppHost.visibleText(activity)) System.out.println("   " + line);
      activity = host.next();
    }
  }
}
