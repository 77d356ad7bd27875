/*
 * Clears the active network, then signs in from the sign-in screen. It checks that the offline
 * dialog fragment shows the network-error header and the check-connection description, that no
 * credentials request reaches the server, and that the dialog's OK button removes it.
 */
package com.dratetia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** Without a network the sign-in screen shows the offline notice and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class OfflineNoticeTest {

  @Test
  public void signInWithoutNetworkShowsTheOfflineNotice() throws Exception {
    // The server is started only so its log can prove that nothing was sent; AppHost.online is not
    // called here, unlike in the other sign-in tests.
    StubServer server = Servers.start();
    // No active network, as in flight mode.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    AppHost host = new AppHost();
    host.launch();
    Activity signIn = host.next();
    ((EditText) signIn.findViewById(R.id.et_username)).setText("reader");
    ((EditText) signIn.findViewById(R.id.et_password)).setText("reader-pass");
    OpenBook.tap(signIn.findViewById(R.id.sign_in_enable));
    // Idling lets the dialog fragment be committed before it is looked up by its tag.
    AppHost.idle();
    DialogFragment notice = (DialogFragment) ((AppCompatActivity) signIn).getSupportFragmentManager()
        .findFragmentByTag("offline_dialog");
    assertEquals(signIn.getString(R.string.http_network_error), text(notice, R.id.header));
    assertEquals(signIn.getString(R.string.http_check_network_conn), text(notice, R.id.description));
    assertFalse(server.log.contains("POST /auth/login/webcredentials"));
    OpenBook.tap(notice.getDialog().findViewById(R.id.offline_ok));
    AppHost.idle();
    // After OK and idling, the fragment manager no longer holds the dialog.
    assertEquals(null, ((AppCompatActivity) signIn).getSupportFragmentManager().findFragmentByTag("offline_dialog"));
  }

  /**
   * Reads the text of a TextView inside the dialog's window by its id.
   */
  private static String text(DialogFragment dialog, int id) {
    return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
  }
}
