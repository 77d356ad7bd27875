package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;
import com.dratetia.ada.carditemsview.widget.BaseDialogFragment;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * After a good sign-in the splash screen goes on to the bookshelf, which lists the user's books from the server and
 * keeps the places the user last read in them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class BookshelfTest {
  @Test
  public void signedInUserSeesTheBooksOnTheShelf() throws Exception {
    Activity shelf = OpenBook.shelf(new AppHost());
    assertEquals(MojoDashboardActivity.class, shelf.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains("Rivers of the World")
        && AppHost.visibleText(shelf).contains("The Living Cell")));
    // The search bar keeps the books whose titles match; its clear button shows them all again.
    ((android.widget.EditText) shelf.findViewById(R.id.search_bar_edit_text)).setText("Cell");
    assertTrue(AppHost.waitFor(() -> !AppHost.visibleText(shelf).contains("Rivers of the World")));
    OpenBook.tap(shelf.findViewById(R.id.iv_search_clear));
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(shelf).contains("Rivers of the World")
        && AppHost.visibleText(shelf).contains("The Living Cell")));
    assertTrue(AppHost.waitFor(() -> new UserLocationRepository(shelf).getUserLocation("bk-rivers") != null));
  }

  /**
   * A card's info icon opens the book's information, a row for each detail the shelf holds of it; the back key closes
   * it, and the close is reported once.
   */
  @Test
  public void aCardsInfoListsTheBooksDetails() throws Exception {
    Activity shelf = OpenBook.shelf(new AppHost());
    assertTrue(AppHost.waitFor(() -> OpenBook.card(shelf, "Rivers of the World") != null));
    OpenBook.tap(OpenBook.card(shelf, "Rivers of the World").findViewById(R.id.infoIcon));
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
        && OpenBook.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "A. Hydro") != null));
    android.view.View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    for (String row : new String[] {shelf.getString(R.string.author), "A. Hydro"}) {
      assertTrue(row, OpenBook.byText(info, row).isShown());
    }
    // The rows below come into view as the user scrolls the list.
    ((androidx.recyclerview.widget.RecyclerView) info.findViewById(R.id.bookInfoRecyclerView)).scrollToPosition(2);
    assertTrue(AppHost.waitFor(() -> OpenBook.byText(info, "ISBN-13") != null && OpenBook.byText(info, "9780000000011") != null));
    int[] closes = {0};
    for (androidx.fragment.app.Fragment f : ((AppCompatActivity) shelf).getSupportFragmentManager().getFragments()) {
      if (f instanceof BaseDialogFragment) ((BaseDialogFragment) f).setOnDismissListener(d -> closes[0]++);
    }
    ShadowDialog.getLatestDialog().onBackPressed();
    ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS); // the sheet slides down, then cancels
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(1, closes[0]);
  }
}
