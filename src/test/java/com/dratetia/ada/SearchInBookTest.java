package com.dratetia.ada;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.dratetia.host.AppHost;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.view.ToolLayoutView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Search in a book: the query the reader hands over is searched on the search server and its hits are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchInBookTest {
  @Test
  public void searchListsTheHitsInTheBook() throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    Activity search = ReaderTools.openTool(host, ToolLayoutView.ToolOption.SEARCH, "snow");
    assertTrue(String.valueOf(AppHost.visibleText(search)), AppHost.waitFor(() ->
        AppHost.visibleText(search).stream().anyMatch(t -> t.contains("melting snow"))));
  }
}
