/*
 * Follows the program from the Application the test runtime creates, through the launcher screen,
 * to the screen that screen starts. No account is set up, so the splash goes on to the
 * authentication screen.
 */
package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.dratetia.aqua.auth.view.SplashScreenActivity;
import com.dratetia.auth.AuthenticationActivity;
import com.dratetia.host.AppHost;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The program's start: the manifest's Application, the launcher screen, and sign-in when no one is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class StartChainTest {
  @Test
  public void startsAtSplashAndHandsOnToSignIn() throws Exception {
    // The stub servers are started before anything launches, so the app's start has servers to
    // talk to.
    Servers.start();
    assertTrue(RuntimeEnvironment.getApplication() instanceof ETextApplication);
    AppHost host = new AppHost();
    // launch starts the launcher screen, and next returns the activity that screen started in
    // turn.
    Activity first = host.launch();
    assertEquals(SplashScreenActivity.class, first.getClass());
    Activity next = host.next();
    assertNotNull("the splash screen asks for sign-in", next);
    assertEquals(AuthenticationActivity.class, next.getClass());
  }
}
