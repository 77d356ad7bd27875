/*
 * Signs a user in through the shared shelf helper, then reads back every service that the
 * application was asked to start.
 */
package com.dratetia.aqua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.dratetia.host.AppHost;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.sync.AnnotationSyncService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Signing in starts the annotation sync service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class SignInSyncTest {
  @Test
  public void signInStartsTheAnnotationSync() throws Exception {
    OpenBookTest.signedInShelf(new AppHost());
    Intent sync = null;
    // Each call takes the next recorded start until none are left, so the loop goes through them
    // all. Services other than the sync are passed over.
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      // The match is by class name, taken from the intent's component.
      if (AnnotationSyncService.class.getName().equals(i.getComponent().getClassName())) sync = i;
    }
    assertTrue("sign-in starts the sync service", sync != null);
  }
}
