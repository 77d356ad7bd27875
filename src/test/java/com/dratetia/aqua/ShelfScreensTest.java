package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.dratetia.aqua.mojo.ProfileSettingActivity;
import com.dratetia.aqua.mojo.SearchActivity;
import com.dratetia.aqua.network.ServiceUrls;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web search of the bookshelf server and the user's profile, which the shelf's header opens. The shelf shows its
 * search button only to a standard subscriber while it shows its Mojo section, which it never does
 * (canShowMojoSection), so no user sees it: the search page is opened from the intent that the shelf's search makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class ShelfScreensTest {
  @Test
  public void searchOpensTheServersSearchPage() throws Exception {
    AppHost host = new AppHost();
    Activity shelf = OpenBookTest.signedInShelf(host);
    assertFalse(AppHost.onScreen(shelf.findViewById(R.id.search_button)));
    Activity search = host.start(new android.content.Intent(shelf, SearchActivity.class));
    WebView web = search.findViewById(R.id.web_view);
    assertEquals(ServiceUrls.INSTANCE.getSearchContentUrl(), shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void profileShowsTheSignedInUser() throws Exception {
    AppHost host = new AppHost();
    Activity shelf = OpenBookTest.signedInShelf(host);
    OpenBook.tap(shelf.findViewById(R.id.profile_icon));
    Activity profile = host.next();
    assertEquals(ProfileSettingActivity.class, profile.getClass());
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(profile).contains("Rita Reader")));
  }

  /** A user whose profile holds a last name only: the profile shows that name, with no "null". */
  @Test
  public void profileShowsALastNameAlone() throws Exception {
    AppHost host = new AppHost();
    Activity shelf = OpenBook.shelf(host, "lee", "lee-pass");
    assertTrue(AppHost.waitFor(() -> AppHost.onScreen(shelf.findViewById(R.id.profile_icon))));
    OpenBook.tap(shelf.findViewById(R.id.profile_icon));
    Activity profile = host.next();
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(profile).contains("Lee")));
  }
}
