package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.dratetia.aqua.settings.view.SettingActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The other bookshelf (DashboardActivity, declared but started by nothing in the app) lists the signed-in user's
 * books, and its account header opens the settings, whose reminder alerts show the days they are set to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class LegacyShelfTest {
  @Test
  public void otherShelfListsTheBooksAndOpensSettings() throws Exception {
    AppHost host = new AppHost();
    OpenBookTest.signedInShelf(host);
    Activity shelf = host.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).containsAll(Arrays.asList("Rivers of the World", "Rita Reader"))));
    View account = OpenBook.byText(shelf.getWindow().getDecorView(), "Rita Reader");
    while (!account.hasOnClickListeners()) account = (View) account.getParent();
    OpenBook.tap(account);
    Activity settings = host.next();
    assertEquals(SettingActivity.class, settings.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(settings).contains(settings.getString(R.string.sign_out))));
    assertTrue("the reminder alerts show their days",
        AppHost.waitFor(() -> AppHost.visibleText(settings).containsAll(Arrays.asList("1 day before", "2 days before"))));
    // Back on the shelf, a card's info button opens the sheet of the book's information.
    settings.finish();
    OpenBook.tap(shelf.findViewById(R.id.imgInfo));
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(shelf.findViewById(R.id.cardInfoViewPager))));
  }
}
