/*
 * Drives sign-in help through the sign-in screen's own views against a StubServer. Before each
 * test, the server is started, the host is put online, telephony is switched on, the app is
 * launched, and the help link is tapped. The email tests expect a success panel and a logged reset
 * request, or, for an unknown address, the create-account link. The text-message tests share
 * enterTextedCode. They then expect either the wrong-code error or the whole path: pick an
 * account, set a new password, and sign in with it. Another test rebuilds the screen and expects
 * the help options to come back.
 */
package com.dratetia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** Sign-in help from the sign-in screen: a reset link by email, or a code by text message and a new password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class SignInHelpTest {
  /**
   * Started anew for each test; its log of request lines and its recorded queries are what the
   * tests check against.
   */
  private StubServer server;
  /**
   * The activity the launch opens, with its help options already showing once setup ends; every
   * test finds its views here by id.
   */
  private Activity help;

  @Before
  public void openSignInHelp() throws Exception {
    server = Servers.start();
    AppHost.online();
    // A phone: the text-message option needs telephony.
    shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
        .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    AppHost host = new AppHost();
    host.launch();
    help = host.next();
    // Fails fast if the help link is hidden, instead of timing out on the wait below.
    assertEquals(View.VISIBLE, help.findViewById(R.id.tv_sign_in_help).getVisibility());
    OpenBook.tap(help.findViewById(R.id.tv_sign_in_help));
    // The options layout is looked up rather than its visibility checked, since findViewById gives
    // null until the help step has been added.
    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.reset_password_options) != null));
  }

  @Test
  public void registeredEmailGetsTheResetMessage() {
    OpenBook.tap(help.findViewById(R.id.option_email_radio));
    ((EditText) help.findViewById(R.id.email_address)).setText("reader@example.com");
    OpenBook.tap(help.findViewById(R.id.submit_email_phone_number));
    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.auth_reset_success).getVisibility() == View.VISIBLE));
    // The log is checked for this whole entry, so a different method or path does not match.
    assertTrue(server.log.contains("POST /auth/login/forgotusernamepassword"));
    OpenBook.tap(help.findViewById(R.id.closeIcon));
    // Closing the success panel must bring back the username field of the sign-in form.
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(help.findViewById(R.id.et_username))));
  }

  @Test
  public void unknownEmailIsNotSentAReset() {
    OpenBook.tap(help.findViewById(R.id.option_email_radio));
    ((EditText) help.findViewById(R.id.email_address)).setText("nobody@example.com");
    OpenBook.tap(help.findViewById(R.id.submit_email_phone_number));
    // For an address the server does not know, the create-account link shows instead of the
    // success panel.
    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.createAccLinkText).getVisibility() == View.VISIBLE));
    // GONE, not just INVISIBLE: the success panel takes no space.
    assertEquals(View.GONE, help.findViewById(R.id.auth_reset_success).getVisibility());
  }

  @Test
  public void turningThePhoneKeepsTheHelpScreen() {
    // A second AuthenticationActivity built from the same intent, so it can be recreated through
    // its controller the way a rotation recreates it.
    ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(AuthenticationActivity.class, help.getIntent()).setup();
    OpenBook.tap(screen.get().findViewById(R.id.tv_sign_in_help));
    assertTrue(AppHost.waitFor(() -> screen.get().findViewById(R.id.reset_password_options) != null));
    // Destroys and rebuilds the activity; screen.get() then gives the new instance, so the check
    // below looks at the rebuilt screen.
    screen.recreate();
    assertTrue(AppHost.waitFor(() -> screen.get().findViewById(R.id.reset_password_options) != null));
  }

  /** Asks for a code by text message to the number and enters the code. */
  private void enterTextedCode(String number, String code) {
    OpenBook.tap(help.findViewById(R.id.option_text_msg_radio));
    ((EditText) help.findViewById(R.id.phone_number)).setText(number);
    // The number typed above must be enough to enable submit; a disabled button would make the tap
    // do nothing.
    assertTrue(help.findViewById(R.id.submit_email_phone_number).isEnabled());
    OpenBook.tap(help.findViewById(R.id.submit_email_phone_number));
    // The verify button's arrival marks the code step, so the code field exists from here on.
    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.verify_code) != null));
    ((EditText) help.findViewById(R.id.verification_code_text)).setText(code);
    OpenBook.tap(help.findViewById(R.id.verify_code));
  }

  @Test
  public void wrongCodeIsRefused() {
    // The caller's own pair of number and code, which differs from the pair the next test uses and
    // is expected to be refused.
    enterTextedCode("5555550101", "654321");
    TextInputLayout field = help.findViewById(R.id.verification_code_input_layout);
    // While no error is set, String.valueOf(null) gives "null", which never equals the message, so
    // the wait keeps polling.
    assertTrue(AppHost.waitFor(() -> help.getString(R.string.verification_code_incorrect).contentEquals(String.valueOf(field.getError()))));
  }

  @Test
  public void textedCodeListsTheAccountsOfTheNumberAndResetsTheChosenOne() {
    // This pair is the one expected to verify and to list accounts.
    enterTextedCode("5555550100", "123456");

    // Two accounts share the number: reader and rita.r.
    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.rlvAccount) != null));
    RecyclerView list = help.findViewById(R.id.rlvAccount);
    // The wait's result is ignored so that the assert below reports the actual count on failure.
    AppHost.waitFor(() -> list.getChildCount() == 2);
    assertEquals(2, list.getChildCount());
    // The second row is expected to be rita.r, in the order the list shows the accounts.
    View rita = list.getChildAt(1);
    assertEquals("rita.r", ((TextView) rita.findViewById(R.id.account_name)).getText().toString());
    OpenBook.tap(rita.findViewById(R.id.reset_account_password));

    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.change_password) != null));
    ((EditText) help.findViewById(R.id.password_text)).setText("Rita-new1");
    ((EditText) help.findViewById(R.id.confirm_password_text)).setText("Rita-new1");
    // Both password fields hold the same value, and the button must be enabled by then.
    assertTrue(help.findViewById(R.id.change_password).isEnabled());
    OpenBook.tap(help.findViewById(R.id.change_password));
    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.lytSuccessfull).getVisibility() == View.VISIBLE));
    // The new password goes in the request's body, not its URL, which servers and proxies log.
    assertFalse(server.queries.stream().anyMatch(q -> q.contains("Rita-new1")));

    // Back to sign-in, where the new password works.
    OpenBook.tap(help.findViewById(R.id.btnSignIn));
    assertTrue(AppHost.waitFor(() -> help.findViewById(R.id.et_username) != null));
    ((EditText) help.findViewById(R.id.et_username)).setText("rita.r");
    ((EditText) help.findViewById(R.id.et_password)).setText("Rita-new1");
    OpenBook.tap(help.findViewById(R.id.sign_in_enable));
    String type = help.getString(R.string.account_type);
    // Success means exactly one account of the app's type in the AccountManager, which
    // SystemAccountManagerShadow backs; a second account would fail the check.
    assertTrue(AppHost.waitFor(() -> AccountManager.get(help).getAccountsByType(type).length == 1));
  }
}
