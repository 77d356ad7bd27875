/*
 * Checks the force-update rule in two ways. The first test feeds JSON strings straight to the
 * remote config manager's parser. The second seeds the Firebase remote config defaults with a
 * forced, newer version, opens the bookshelf, and waits for the update alert. Firebase's config is
 * a process-wide instance, so the second test puts its key back in a finally block.
 */
package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.dratetia.aqua.config.RemoteConfigManager;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Collections;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The remote force-update setting asks for an update only when forced and newer than this version (4.2.119); the
 * bookshelf checks it whenever it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class ForceUpdateTest {
  @Test
  public void onlyAForcedNewerVersionAsksForAnUpdate() {
    RemoteConfigManager config = RemoteConfigManager.INSTANCE;
    // 4.2.120 is newer than 4.2.119 because its last part, 120, is above 119. The forced flag and
    // session_purge then both come back true, as the pair's first and second values.
    assertEquals(new Pair<>(true, true), config.parseForceUpdate("{\"forced\":true,\"session_purge\":true,\"version\":\"4.2.120\"}"));
    // 4.2.20 would sort after 4.2.119 as a plain string, yet no update is asked. The parts are
    // compared as numbers, and 20 is below 119. An older version also drops the session purge even
    // though it is set.
    assertEquals(new Pair<>(false, false), config.parseForceUpdate("{\"forced\":true,\"session_purge\":true,\"version\":\"4.2.20\"}"));
    // With forced false, even a much higher major version asks for nothing.
    assertEquals(new Pair<>(false, false), config.parseForceUpdate("{\"forced\":false,\"version\":\"5.0.0\"}"));
  }

  @Test
  public void shelfAsksForAForcedUpdate() throws Exception {
    FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
    // The forced, newer setting goes in under the key that the shelf's check reads.
    config.setDefaultsAsync(Collections.singletonMap("forceUpdateConfig_Android", "{\"forced\":true,\"version\":\"4.2.120\"}"));
    try {
      Activity shelf = OpenBook.shelf(new AppHost());
      // The message is compared with contentEquals because the dialog's text is a CharSequence
      // that need not be a String.
      assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && shelf.getString(R.string.force_update_msg)
          .contentEquals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText())));
    } finally {
      // This runs even when the wait fails, so the forced setting does not reach other tests that
      // use the same Firebase instance.
      config.setDefaultsAsync(Collections.singletonMap("forceUpdateConfig_Android", null));
    }
  }
}
