package com.dratetia.aqua;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dratetia.aqua.mojo.DeviceManagementDialogFragment;
import com.dratetia.aqua.util.AppPreferences;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * A subscriber with no books sees the empty shelf; one whose other devices fill the limit is sent to device management,
 * where one of them makes room for this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class SubscriberShelfTest {
  @Test
  public void shelfWithoutBooksSaysSo() throws Exception {
    // This subscriber has no books.
    Servers.start();
    Activity shelf = signIn(new AppHost());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains(shelf.getString(R.string.no_data_title))));
  }

  @Test
  public void fullDeviceListOpensDeviceManagement() throws Exception {
    String base = Servers.start().base();
    // Signs in as another device over plain HTTP; the token is at data.access_token.
    String token = com.google.gson.JsonParser.parseString(call("POST", base + "/auth/login/webcredentials?username=subscriber"
        + "&password=subscriber-pass", null, null)).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    // Clears one registered device and registers two others, so the other devices fill the limit
    // when this device signs in.
    call("DELETE", base + "/bookshelf/marin/capi/ddk/devices/5a1e0d3c9b7f2468", null, token);
    call("POST", base + "/bookshelf/marin/dm/devices", "{\"deviceId\":\"old-phone\"}", token);
    call("POST", base + "/bookshelf/marin/dm/devices", "{\"deviceId\":\"old-tablet\"}", token);
    AppHost host = new AppHost();
    FragmentActivity shelf = (FragmentActivity) signIn(host);
    // The dialog sits under the tag "deviceManagement" in a child fragment manager of one of the
    // shelf's fragments, so each is searched.
    assertTrue(AppHost.waitFor(() -> {
      for (Fragment f : shelf.getSupportFragmentManager().getFragments()) {
        if (f.getChildFragmentManager().findFragmentByTag("deviceManagement") instanceof DeviceManagementDialogFragment) return true;
      }
      return false;
    }));
    // The tablet is swapped for this device: the profile then lists the phone and this device.
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    // Lets the choice register before the positive button is tapped.
    AppHost.idle();
    OpenBook.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    OpenBook.tap(shelf.findViewById(R.id.profile_icon));
    Activity profile = host.next();
    OpenBook.tap(profile.findViewById(R.id.lytDevices));
    // Devices are listed as label, number and id, e.g. "<label> 1: old-phone".
    String phone = profile.getString(R.string.mojo_device_count) + " 1: old-phone";
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(profile).contains(phone)
        && AppHost.visibleText(profile).stream().noneMatch(t -> t.contains("old-tablet"))));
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
    OpenBook.tap(signIn.findViewById(R.id.sign_in_enable));
    // This panel offers a subscriber the subscription app instead of the shelf.
    assertTrue(AppHost.waitFor(() -> splash.findViewById(R.id.flPushToMojo).isShown()));
    // With this flag set, the next start goes on to the shelf.
    AppPreferences.INSTANCE.setContinueEtextEnabled(splash, true);
    host.launch();
    return host.next();
  }

  /** Another device of the subscriber talks to the sign-in and device services; returns the answer. */
  private static String call(String method, String url, String json, String token) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestMethod(method);
    // The services read the token from this header.
    if (token != null) c.setRequestProperty("X-Authorization", token);
    if (json != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = c.getOutputStream()) {
        out.write(json.getBytes(StandardCharsets.UTF_8));
      }
    }
    // For codes of 400 and up getInputStream throws, so the body is read from the error stream.
    try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }
}
