/*
 * Creates an account through the authenticator's add-account entry while a stub server answers.
 * createAccountForm launches the app, steps past its first screen and asks AccountManager to add
 * an account with launch_create_account set. The form that opens is returned, and fillForm
 * completes it one field at a time. The first test runs creation, mobile-number verification and
 * the finishing of the screen. The second checks that retyping a refused password so it matches
 * the confirmation enables the create button.
 */
package com.dratetia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/**
 * Account creation: the sign-in screen of this app does not offer it (eTextGlobal), so it is reached through the
 * authenticator's own entry, an add-account request with launch_create_account, as the system passes it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class CreateAccountTest {

  @Test
  public void newAccountVerifiesItsMobileNumberAndIsSignedIn() throws Exception {
    // The server is kept so the test can read the requests it logs.
    StubServer server = Servers.start();
    Activity create = createAccountForm();
    String type = create.getString(R.string.account_type);
    // The add-account request must land on AuthenticationActivity, the screen that holds the form.
    assertEquals(AuthenticationActivity.class, create.getClass());

    fillForm(create, "Cleo", "Creator", "Cleo-pass1", "Cleo-pass1");
    // The create button is enabled only once every field, the country and the terms checkbox have
    // been filled in.
    assertTrue(create.findViewById(R.id.create_account).isEnabled());
    OpenBook.tap(create.findViewById(R.id.create_account));

    // A new account in the United States is signed in and asked for its mobile number.
    assertTrue(AppHost.waitFor(() -> create.findViewById(R.id.send_verification_code) != null));
    // The new account is named after the lower-cased first name, so "Cleo" becomes "cleo", the
    // user name fillForm typed.
    assertEquals("cleo", AccountManager.get(create).getAccountsByType(type)[0].name);
    type(create, R.id.phone_number, "5555550142");
    // The send button is enabled only after a phone number has been entered.
    assertTrue(AppHost.waitFor(() -> create.findViewById(R.id.send_verification_code).isEnabled()));
    OpenBook.tap(create.findViewById(R.id.send_verification_code));
    assertTrue(AppHost.waitFor(() -> create.findViewById(R.id.verify_code) != null));
    type(create, R.id.verification_code_text, "123456");
    OpenBook.tap(create.findViewById(R.id.verify_code));
    assertTrue(AppHost.waitFor(() -> create.findViewById(R.id.verification_success_view).getVisibility() == View.VISIBLE));
    // The log shows that the typed code was posted to the verification endpoint.
    assertTrue(server.log.contains("POST /auth/login/verifyMobileCode"));
    OpenBook.tap(create.findViewById(R.id.next));
    // Tapping next finishes the form activity, which ends the add-account flow.
    assertTrue(AppHost.waitFor(create::isFinishing));
  }

  @Test
  public void correctedPasswordLetsTheAccountBeCreated() throws Exception {
    Servers.start();
    Activity create = createAccountForm();

    // A character the rules refuse, then the password typed again as in the confirmation.
    fillForm(create, "Dora", "Drafter", "Dora#pass1", "Dora-pass1");
    // Retyping the password to match the confirmation replaces the refused character; idling lets
    // validation run before the button is checked.
    type(create, R.id.password, "Dora-pass1");
    AppHost.idle();
    assertTrue(create.findViewById(R.id.create_account).isEnabled());
  }

  /** The create-account form, as the account manager opens it from the sign-in screen. */
  private static Activity createAccountForm() throws Exception {
    AppHost.online();
    AppHost host = new AppHost();
    // launch returns the first activity, and next then moves the host to the following screen.
    Activity splash = host.launch();
    host.next();
    Bundle options = new Bundle();
    options.putBoolean("launch_create_account", true);
    // With no callback or handler, the add-account result is not collected; passing the activity
    // lets the authenticator's form be started from it, and host.next below picks up that form.
    AccountManager.get(splash).addAccount(splash.getString(R.string.account_type), splash.getString(R.string.auth_token_type), null, options, splash, null, null);
    return host.next();
  }

  /** Fills the form for a new account in the United States, named after its first name, its terms agreed. */
  private static void fillForm(Activity create, String first, String last, String password, String confirmation) {
    // Locale.ROOT keeps lower-casing independent of the device's default locale, so the user name
    // and email come out the same everywhere.
    String user = first.toLowerCase(Locale.ROOT);
    type(create, R.id.first_name, first);
    type(create, R.id.last_name, last);
    type(create, R.id.email_address, user + "@example.com");
    type(create, R.id.confirm_email_address, user + "@example.com");
    type(create, R.id.user_name, user);
    type(create, R.id.password, password);
    type(create, R.id.confirm_password, confirmation);
    ((Spinner) create.findViewById(R.id.country_spinner)).setSelection(1);
    AppHost.idle(); // the spinner reports the selection on its next layout
    ((CheckBox) create.findViewById(R.id.agreeTermsCheck)).setChecked(true);
    // Idling lets the checkbox change reach the form before any of its checks run.
    AppHost.idle();
  }

  /**
   * Each field gains focus, receives its text and loses focus, as it would when filled in by hand.
   */
  private static void type(Activity activity, int id, String text) {
    EditText field = activity.findViewById(id);
    field.requestFocus();
    field.setText(text);
    field.clearFocus();
  }
}
