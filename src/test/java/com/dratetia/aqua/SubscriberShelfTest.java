package com.dratetia.aqua;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dratetia.aqua.mojo.DeviceManagementDialogFragment;
import com.dratetia.aqua.util.AppPreferences;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A subscriber with no books sees the empty shelf; one whose other devices fill the limit is sent to device management. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class SubscriberShelfTest {
  @Test
  public void shelfWithoutBooksSaysSo() throws Exception {
    Servers.start();
    Activity shelf = signIn(new AppHost());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains(shelf.getString(R.string.no_data_title))));
  }

  @Test
  public void fullDeviceListOpensDeviceManagement() throws Exception {
    String base = Servers.start().base();
    call("DELETE", base + "/bookshelf/marin/capi/ddk/devices/5a1e0d3c9b7f2468", null);
    call("POST", base + "/bookshelf/marin/dm/devices", "{\"deviceId\":\"old-phone\"}");
    call("POST", base + "/bookshelf/marin/dm/devices", "{\"deviceId\":\"old-tablet\"}");
    FragmentActivity shelf = (FragmentActivity) signIn(new AppHost());
    assertTrue(AppHost.waitFor(() -> {
      for (Fragment f : shelf.getSupportFragmentManager().getFragments()) {
        if (f.getChildFragmentManager().findFragmentByTag("deviceManagement") instanceof DeviceManagementDialogFragment) return true;
      }
      return false;
    }));
  }

  /**
   * Signs the subscriber in from the program's start: a subscriber is offered the subscription app; one who chose
   * to go on with eText on this device before comes to the shelf on the next start.
   */
  private static Activity signIn(AppHost host) throws Exception {
    AppHost.online();
    Activity splash = host.launch();
    Activity signIn = host.next();
    ((EditText) signIn.findViewById(R.id.et_username)).setText("subscriber");
    ((EditText) signIn.findViewById(R.id.et_password)).setText("subscriber-pass");
    signIn.findViewById(R.id.sign_in_enable).performClick();
    assertTrue(AppHost.waitFor(() -> splash.findViewById(R.id.flPushToMojo).isShown()));
    AppPreferences.INSTANCE.setContinueEtextEnabled(splash, true);
    host.launch();
    return host.next();
  }

  /** Another device of the subscriber talks to the device service. */
  private static void call(String method, String url, String json) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestMethod(method);
    if (json != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = c.getOutputStream()) {
        out.write(json.getBytes(StandardCharsets.UTF_8));
      }
    }
    c.getResponseCode();
    c.disconnect();
  }
}
