/*
 * Covers the consent step that a newcomer meets after signing in. Setup starts the server, marks
 * the device online, launches the app and takes the sign-in screen that the launcher activity asks
 * for next. signInAsNewcomer submits credentials and waits until a policy page is loaded in the
 * web view with its agree button on screen. From there the tests follow the terms link, agree to
 * both pages, or decline and confirm.
 */
package com.dratetia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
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

/** A user who has not yet consented is shown the terms and the privacy notice after signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class ConsentTest {
  private StubServer server;
  private Activity signIn;
  /**
   * The account type resource, used to count the accounts that sign-in adds.
   */
  private String type;

  @Before
  public void openSignIn() throws Exception {
    server = Servers.start();
    AppHost.online();
    AppHost host = new AppHost();
    host.launch();
    // launch() starts the launcher activity; next() starts whatever it asked for last, here the
    // sign-in screen.
    signIn = host.next();
    type = signIn.getString(R.string.account_type);
  }

  private void signInAsNewcomer() {
    ((EditText) signIn.findViewById(R.id.et_username)).setText("newcomer");
    ((EditText) signIn.findViewById(R.id.et_password)).setText("newcomer-pass");
    OpenBook.tap(signIn.findViewById(R.id.sign_in_enable));
    // pageShown is polled by waitFor, so the policy page may be reported finished more than once
    // before the agree button appears.
    assertTrue(AppHost.waitFor(() -> signIn.findViewById(R.id.btnAgree) != null && pageShown()));
  }

  /**
   * The web view shows the page it was asked to load, as a device's web view does when it has loaded it, and the
   * buttons that it shows have been laid out on screen.
   */
  private boolean pageShown() {
    WebView web = signIn.findViewById(R.id.webView);
    String url = shadowOf(web).getLastLoadedUrl();
    // Robolectric's web view loads nothing, so the page is reported finished by hand with the last
    // URL it was asked for; until a URL is asked for, the page counts as not shown.
    if (url == null) return false;
    shadowOf(web).getWebViewClient().onPageFinished(web, url);
    return AppHost.onScreen(signIn.findViewById(R.id.btnAgree));
  }

  @Test
  public void termsLinkOpensTheTermsOfTheEnvironment() {
    TextView terms = signIn.findViewById(R.id.tv_terms_of_use_privacy);
    ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
    // The terms text carries two links; the test takes the first as the terms link.
    assertEquals(2, links.length);
    links[0].onClick(terms);
    Intent browser = shadowOf(signIn).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(AccountSession.INSTANCE.getEnvironmentWebUrl(), browser.getDataString());
    assertTrue(browser.getDataString().endsWith("policies/terms"));
  }

  @Test
  public void agreeingToEachPolicySignsIn() {
    signInAsNewcomer();
    assertTrue(shadowOf((WebView) signIn.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/auth/policies/terms.html"));
    OpenBook.tap(signIn.findViewById(R.id.btnAgree));
    assertTrue(shadowOf((WebView) signIn.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/auth/policies/privacy.html"));
    // The privacy page must be reported finished and its agree button laid out again before the
    // second tap, since tap fails on a view that is not on screen.
    assertTrue(AppHost.waitFor(this::pageShown));
    OpenBook.tap(signIn.findViewById(R.id.btnAgree));
    // Only after the second agreement does the account appear and the consent request reach the
    // server.
    assertTrue(AppHost.waitFor(() -> AccountManager.get(signIn).getAccountsByType(type).length == 1));
    assertTrue(server.log.contains("POST /auth/login/webacceptconsent"));
    assertTrue(AppHost.waitFor(signIn::isFinishing));
  }

  @Test
  public void decliningReturnsToSignInWithoutAnAccount() {
    signInAsNewcomer();
    OpenBook.tap(signIn.findViewById(R.id.btnDecline));
    AppHost.idle();
    DialogFragment confirm = (DialogFragment) ((AppCompatActivity) signIn).getSupportFragmentManager()
        .findFragmentByTag("decline_eula_policy");
    OpenBook.tap(confirm.getDialog().findViewById(R.id.btn_decline));
    assertTrue(AppHost.waitFor(() -> signIn.findViewById(R.id.et_username) != null));
    assertEquals(0, AccountManager.get(signIn).getAccountsByType(type).length);
  }
}
