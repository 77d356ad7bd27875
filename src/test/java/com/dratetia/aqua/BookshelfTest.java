package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.dratetia.aqua.auth.view.SplashScreenActivity;
import com.dratetia.aqua.mojo.MojoDashboardActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** After a good sign-in the splash screen goes on to the bookshelf, which lists the user's books from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class BookshelfTest {
  @Test
  public void signedInUserSeesTheBooksOnTheShelf() throws Exception {
    Servers.start();
    AppHost.online();
    AppHost host = new AppHost();
    Activity splash = host.launch();
    Activity signIn = host.next();
    ((EditText) signIn.findViewById(R.id.et_username)).setText("reader");
    ((EditText) signIn.findViewById(R.id.et_password)).setText("reader-pass");
    signIn.findViewById(R.id.sign_in_enable).performClick();
    assertTrue("the splash screen offers to continue",
        AppHost.waitFor(() -> splash.findViewById(R.id.btnContinueEtext).isShown() || splash.isFinishing()));
    if (!splash.isFinishing()) splash.findViewById(R.id.btnContinueEtext).performClick();
    Activity shelf = host.next();
    assertEquals(MojoDashboardActivity.class, shelf.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains("Rivers of the World")
        && AppHost.visibleText(shelf).contains("The Living Cell")));
  }
}
