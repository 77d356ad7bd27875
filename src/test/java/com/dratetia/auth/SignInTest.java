/*
 * Starts at the sign-in screen that the splash screen hands on to and submits a username and
 * password through enter. A good password adds one account named after the user and sends a
 * credentials request. A wrong one shows the sign-in error and adds no account, and an empty one
 * shows the error without sending anything.
 */
package com.dratetia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** Sign-in from the program's start: the splash screen hands on to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class SignInTest {
  private StubServer server;
  private Activity signIn;

  @Before
  public void startAtSignIn() throws Exception {
    server = Servers.start();
    AppHost.online();
    AppHost host = new AppHost();
    host.launch();
    signIn = host.next();
    assertEquals(AuthenticationActivity.class, signIn.getClass());
  }

  /**
   * Fills both fields and taps the sign-in button; OpenBook.tap first asserts that the button is
   * on screen and advances the clock by two seconds.
   */
  private void enter(String user, String password) {
    ((EditText) signIn.findViewById(R.id.et_username)).setText(user);
    ((EditText) signIn.findViewById(R.id.et_password)).setText(password);
    OpenBook.tap(signIn.findViewById(R.id.sign_in_enable));
  }

  private TextView error() { return signIn.findViewById(R.id.tv_sign_in_error_msg); }

  @Test
  public void goodPasswordSignsInAndAddsTheAccount() {
    enter("reader", "reader-pass");
    AccountManager accounts = AccountManager.get(signIn);
    String type = signIn.getString(R.string.account_type);
    assertTrue(AppHost.waitFor(() -> accounts.getAccountsByType(type).length == 1));
    assertEquals("reader", accounts.getAccountsByType(type)[0].name);
    assertTrue(server.log.contains("POST /auth/login/webcredentials"));
  }

  @Test
  public void wrongPasswordShowsTheSignInError() {
    enter("reader", "not-the-password");
    // Waits until the error view is visible with the sign-in error text, then checks that no
    // account was added.
    assertTrue(AppHost.waitFor(() -> error().getVisibility() == View.VISIBLE
        && signIn.getString(R.string.auth_sign_in_error).contentEquals(error().getText())));
    assertEquals(0, AccountManager.get(signIn).getAccountsByType(signIn.getString(R.string.account_type)).length);
  }

  @Test
  public void emptyPasswordShowsTheErrorAndSendsNothing() {
    enter("reader", "");
    // Checked right after the tap with no idling: the empty password is expected to be refused
    // within the click itself, before any credentials request is sent.
    assertEquals(View.VISIBLE, error().getVisibility());
    assertEquals(signIn.getString(R.string.auth_sign_in_error), error().getText().toString());
    assertFalse(server.log.contains("POST /auth/login/webcredentials"));
  }
}
