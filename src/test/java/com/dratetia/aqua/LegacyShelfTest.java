package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
 * books, and its account header opens the settings, whose reminder alerts show the days they are set to. A card's
 * info sheet shows the book's details; a search with no hit says so, where the list of books does not.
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
    // The sheet shows the book's details on screen: its title and its author row.
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).containsAll(Arrays.asList("Rivers of the World", "A. Hydro"))));
  }

  /** A user whose profile holds a last name only: the settings show that name and its initial, with no "null". */
  @Test
  public void settingsShowALastNameAloneWithItsInitial() throws Exception {
    AppHost host = new AppHost();
    OpenBook.shelf(host, "lee", "lee-pass");
    Activity shelf = host.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).containsAll(Arrays.asList("Rivers of the World", "Lee"))));
    View account = OpenBook.byText(shelf.getWindow().getDecorView(), "Lee");
    while (!account.hasOnClickListeners()) account = (View) account.getParent();
    OpenBook.tap(account);
    Activity settings = host.next();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(settings).containsAll(Arrays.asList("Lee", "L"))));
  }

  @Test
  public void searchWithNoHitSaysSoAndTheListDoesNot() throws Exception {
    AppHost host = new AppHost();
    OpenBookTest.signedInShelf(host);
    Activity shelf = host.start(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
    String noTitles = shelf.getString(R.string.empty_search_message);
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains("Rivers of the World")));
    assertFalse("the list of books says nothing of a search", AppHost.visibleText(shelf).contains(noTitles));
    // The user opens the shelf's search field, types a title it does not hold and submits it.
    View search = shelf.findViewById(R.id.bookSearchView);
    OpenBook.tap(search.findViewById(androidx.appcompat.R.id.search_button));
    EditText query = search.findViewById(androidx.appcompat.R.id.search_src_text);
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(query)));
    query.setText("Volcanoes");
    query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains(noTitles)));
    assertFalse(AppHost.visibleText(shelf).contains("Rivers of the World"));
  }
}
