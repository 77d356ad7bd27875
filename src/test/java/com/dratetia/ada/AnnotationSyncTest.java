package com.dratetia.ada;

import static org.junit.Assert.assertTrue;

import com.dratetia.host.AppHost;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The annotation sync that the splash starts after sign-in asks the server for the user's notes at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class AnnotationSyncTest {
  @Test
  public void theFirstSyncPassAfterSignInFetchesTheNotes() throws Exception {
    // Signing in is what leads the splash to start the annotation sync.
    ReaderTools.signIn();
    // The failure message is the whole server log, so a failing run shows which requests did
    // arrive.
    assertTrue(String.valueOf(ReaderTools.server.log),
        AppHost.waitFor(() -> ReaderTools.server.log.contains("GET /sync/annotations")));
  }
}
