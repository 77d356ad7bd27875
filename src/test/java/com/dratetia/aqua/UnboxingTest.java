/*
 * Starts each tutorial screen on its own, with no sign-in. It taps through or skips its pages,
 * then checks that the screen finishes and that the shelf tutorial flag reads as set.
 */
package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import com.dratetia.aqua.util.AppPreferences;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bookshelf tutorials: each ends by marking the shelf tutorial as seen. */
@RunWith(RobolectricTestRunner.class)
public class UnboxingTest {
  @Test
  public void chromebookTutorialShowsItsPicturesByNumberThenCloses() {
    Activity tutorial = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), ETextChromeUnboxingMojoActivity.class));
    ImageView first = tutorial.findViewById(R.id.ivMac);
    // The first page's picture is checked by the drawable resource it was created from.
    assertEquals(R.drawable.chromebook_mac_small_icon, shadowOf(first.getDrawable()).getCreatedFromResId());
    // The first tap moves on a page, and idling lets that page settle. The second tap, on the last
    // page, finishes the screen.
    OpenBook.tap(tutorial.findViewById(R.id.unboxingAction_mojo));
    AppHost.idle();
    OpenBook.tap(tutorial.findViewById(R.id.unboxingAction_mojo));
    assertTrue(tutorial.isFinishing());
    // The flag is read back through the preferences with the tutorial as context.
    assertTrue(AppPreferences.INSTANCE.isBookshelfUnboxingState(tutorial));
  }

  @Test
  public void mojoTutorialIsSkipped() {
    // This tutorial opens on its first demo page. One tap on skip ends it from there, without
    // paging through.
    Activity tutorial = new AppHost().start(new Intent(RuntimeEnvironment.getApplication(), ETextUnboxingMojoActivity.class));
    assertTrue(AppHost.visibleText(tutorial).contains(tutorial.getString(R.string.unboxing_mojo_demo_title1)));
    OpenBook.tap(tutorial.findViewById(R.id.unboxingAction_skip));
    assertTrue(tutorial.isFinishing());
    assertTrue(AppPreferences.INSTANCE.isBookshelfUnboxingState(tutorial));
  }
}
