package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.dratetia.aqua.bookShelf.repo.UserLocationRepository;
import com.dratetia.aqua.mojo.MojoDashboardActivity;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * After a good sign-in the splash screen goes on to the bookshelf, which lists the user's books from the server and
 * keeps the places the user last read in them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class BookshelfTest {
  /**
   * The shelf shows both books, narrows to one and restores both through its search bar, and
   * records a last-read place for "bk-rivers".
   */
  @Test
  public void signedInUserSeesTheBooksOnTheShelf() throws Exception {
    Activity shelf = OpenBook.shelf(new AppHost());
    // The signed-in user lands on MojoDashboardActivity, not on the other DashboardActivity.
    assertEquals(MojoDashboardActivity.class, shelf.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains("Rivers of the World")
        && AppHost.visibleText(shelf).contains("The Living Cell")));
    // The search bar keeps the books whose titles match; its clear button shows them all again.
    ((android.widget.EditText) shelf.findViewById(R.id.search_bar_edit_text)).setText("Cell");
    // "Cell" matches only "The Living Cell", so the other title has to leave the screen.
    assertTrue(AppHost.waitFor(() -> !AppHost.visibleText(shelf).contains("Rivers of the World")));
    OpenBook.tap(shelf.findViewById(R.id.iv_search_clear));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains("Rivers of the World")
        && AppHost.visibleText(shelf).contains("The Living Cell")));
    // A fresh repository over the shelf reads the place from storage; the wait allows for it being
    // saved after the list shows.
    assertTrue(AppHost.waitFor(() -> new UserLocationRepository(shelf).getUserLocation("bk-rivers") != null));
  }

  /** A card's info icon opens the book's information, a row for each detail the shelf holds of it. */
  @Test
  public void aCardsInfoListsTheBooksDetails() throws Exception {
    Activity shelf = OpenBook.shelf(new AppHost());
    // OpenBook.card gives null until the list holds the card, so the tap waits for it.
    assertTrue(AppHost.waitFor(() -> OpenBook.card(shelf, "Rivers of the World") != null));
    OpenBook.tap(OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.infoIcon));
    // The dialog counts as ready only once the author's value is in it, not as soon as it exists.
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && OpenBook.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A. Hydro") != null));
    android.view.View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    for (String row : new String[] {shelf.getString(R.string.author), "A. Hydro"}) {
      assertTrue(row, OpenBook.byText(info, row).isShown());
    }
    // The rows below come into view as the user scrolls the list.
    ((androidx.recyclerview.widget.RecyclerView) info.findViewById(R.id.bookInfoRecyclerView)).scrollToPosition(2);
    // Scrolling to position 2 brings the ISBN-13 row into view; both its label and its value must
    // be there.
    assertTrue(AppHost.waitFor(() -> OpenBook.byText(info, "ISBN-13") != null && OpenBook.byText(info, "9780000000011") != null));
  }
}
