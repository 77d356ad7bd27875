/*
 * Covers a signed-in reader's session. Setup signs "reader" in through the splash and sign-in
 * screens, reaches the bookshelf and keeps its account manager and account. The tests force a
 * token refresh, plant a token the server does not know and reopen the shelf, end the session with
 * a direct logout request and expect the refresh to fail and the app to return to the splash
 * screen, and sign out from the profile screen.
 */
package com.dratetia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.dratetia.aqua.auth.view.SplashScreenActivity;
import com.dratetia.aqua.mojo.MojoDashboardActivity;
import com.dratetia.aqua.mojo.ProfileSettingActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/**
 * The session of a signed-in reader on the bookshelf: token refresh, a token the server no longer knows, a session
 * ended elsewhere, signing out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class SessionTest {
  private StubServer server;
  private AppHost host;
  private Activity shelf;
  private AccountManager accounts;
  private Account account;

  @Before
  public void signInToTheBookshelf() throws Exception {
    server = Servers.start();
    AppHost.online();
    host = new AppHost();
    Activity splash = host.launch();
    Activity signIn = host.next();
    ((EditText) signIn.findViewById(R.id.et_username)).setText("reader");
    ((EditText) signIn.findViewById(R.id.et_password)).setText("reader-pass");
    OpenBook.tap(signIn.findViewById(R.id.sign_in_enable));
    // After sign-in the splash screen either shows its continue button or finishes by itself; only
    // in the first case is the button tapped before next() starts the screen that was asked for.
    assertTrue(AppHost.waitFor(() -> splash.findViewById(R.id.btnContinueEtext).isShown() || splash.isFinishing()));
    if (!splash.isFinishing()) OpenBook.tap(splash.findViewById(R.id.btnContinueEtext));
    shelf = host.next();
    assertEquals(MojoDashboardActivity.class, shelf.getClass());
    accounts = AccountManager.get(shelf);
    // The account that sign-in added is taken as the first one of the app's account type.
    account = accounts.getAccountsByType(shelf.getString(R.string.account_type))[0];
  }

  /** Asks for a fresh token as the app's request authenticator does when a server rejects its token. */
  private String freshToken() throws Exception {
    // The token call runs on its own thread so that the test thread stays free to idle the main
    // looper in waitFor; once the call is done, get() returns its result or rethrows its failure.
    Future<String> token = Executors.newSingleThreadExecutor().submit(() -> AccountSession.INSTANCE.getAuthToken(true, false, null));
    assertTrue(AppHost.waitFor(token::isDone));
    return token.get();
  }

  @Test
  public void rejectedTokenIsRefreshedFromTheSession() throws Exception {
    String old = accounts.peekAuthToken(account, shelf.getString(R.string.auth_token_type));
    String fresh = freshToken();
    assertNotNull(fresh);
    // The refreshed token differs from the stored one, comes from a webtoken request and is also
    // saved in the account's user data.
    assertNotEquals(old, fresh);
    assertTrue(server.log.contains("POST /auth/login/webtoken"));
    assertEquals(fresh, accounts.getUserData(account, "pi.accessToken"));
  }

  @Test
  public void tokenTheServerRefusesIsRefreshedForTheShelf() {
    String type = shelf.getString(R.string.auth_token_type);
    accounts.setAuthToken(account, type, "unknown-token");
    // Opening the shelf again with the planted token must end with a new token stored and the
    // server's book visible.
    Activity again = host.start(new Intent(shelf, MojoDashboardActivity.class));
    assertTrue(AppHost.waitFor(() -> !"unknown-token".equals(accounts.peekAuthToken(account, type))
        && AppHost.visibleText(again).contains("Rivers of the World")));
  }

  @Test
  public void sessionEndedElsewhereSendsTheReaderBackToTheStart() throws Exception {
    String refresh = accounts.getUserData(account, "key.refreshToken");
    // Logs the session out on the server directly, outside the app, by posting the account's
    // refresh token, URL-encoded, as the PiAuthSession parameter.
    HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/auth/login/logout?PiAuthSession="
        + URLEncoder.encode(refresh, "UTF-8")).openConnection();
    c.setRequestMethod("POST");
    assertEquals(200, c.getResponseCode());

    // A refresh now yields null and removes the account; the app then shows an alert whose
    // positive button leads to the splash screen.
    assertEquals(null, freshToken());
    assertEquals(0, accounts.getAccountsByType(account.type).length);
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    Dialog alert = ShadowDialog.getLatestDialog();
    assertEquals(shelf.getString(R.string.http_auth_credential_changed),
        ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    OpenBook.tap(((android.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE));
    assertEquals(SplashScreenActivity.class, host.next().getClass());
  }

  @Test
  public void signOutEndsTheSessionAndReturnsToTheStart() {
    OpenBook.tap(shelf.findViewById(R.id.profile_icon));
    Activity profile = host.next();
    assertEquals(ProfileSettingActivity.class, profile.getClass());
    OpenBook.tap(profile.findViewById(R.id.btnSignOut));
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    Button confirm = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    OpenBook.tap(confirm);
    // The account is removed and the logout request is logged; the profile screen then asks for
    // the splash screen, which next() starts.
    assertTrue(AppHost.waitFor(() -> accounts.getAccountsByType(account.type).length == 0
        && server.log.contains("POST /auth/login/logout")));
    assertTrue(AppHost.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null));
    assertEquals(SplashScreenActivity.class, host.next().getClass());
  }
}
