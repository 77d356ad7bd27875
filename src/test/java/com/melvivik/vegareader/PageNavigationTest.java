/*
 * Covers two routes to another page of "Rivers of the World". The first opens the scrubber from
 * the tool bar, taps its slider at the bottom edge, expects the last page's text and then closes
 * the scrubber. The second starts GotoPageActivity directly with four page labels and types into
 * its field. It checks three outcomes: an inactive button when nothing is typed, a dialog and a
 * cleared field for an unknown label, and a finished activity returning the index and label for a
 * known one.
 */
package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.view.GotoPageActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 32: the tool bar's navigation icon opens the scrubber, which draws at the page the book opened at; a tap near
 * its end takes the reader to the last page. The go-to-page screen (started by nothing in the app) returns the index
 * of the page label typed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class PageNavigationTest {
  @Test
  public void tappingTheScrubberNearItsEndOpensTheLastPage() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    assertFalse(OpenBook.pageHtml(reader).contains("People have settled beside rivers"));
    OpenBook.tap(reader.findViewById(R.id.sidePanelScrubber));
    AppHost.idle();
    assertTrue(reader.findViewById(R.id.mainScrubberContainer).isShown());

    View bar = reader.findViewById(R.id.scrubberSlider);
    // Bitmap.createBitmap throws on a zero width or height, so the slider must already be laid out
    // with a real size at this point.
    bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
    // Row height - 1 is the last pixel row still inside the view.
    tap(bar, bar.getHeight() - 1);
    assertTrue(AppHost.waitFor(() -> OpenBook.pageHtml(reader).contains("People have settled beside rivers")));
    OpenBook.tap(reader.findViewById(R.id.scrubberContainerClose));
    assertFalse("its close icon closes the scrubber", reader.findViewById(R.id.mainScrubberContainer).isShown());
  }

  @Test
  public void goToPageReturnsTheIndexOfTheLabelAndRefusesAnUnknownOne() {
    AppHost host = new AppHost();
    Activity page = host.start(GotoPageActivity.Companion.createIntent(
        org.robolectric.RuntimeEnvironment.getApplication(), "ii", new ArrayList<>(List.of("i", "ii", "iii", "1")), 1));
    EditText field = page.findViewById(R.id.goto_page_edittext);
    View go = page.findViewById(R.id.goto_button);

    OpenBook.tap(go); // nothing typed: the button is inactive
    assertFalse(page.isFinishing());

    field.setText("7");
    OpenBook.tap(go);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("", field.getText().toString());
    assertFalse(page.isFinishing());

    // " III " is matched to the label "iii", so surrounding spaces and case are ignored. Its
    // position in the list i, ii, iii, 1 is 2, and the label is returned as the list spells it.
    field.setText(" III ");
    OpenBook.tap(go);
    assertTrue(page.isFinishing());
    Intent result = shadowOf(page).getResultIntent();
    assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    assertEquals(2, result.getIntExtra("gotoPageIndex", -1));
    assertEquals("iii", result.getStringExtra("gotoPageLabel"));
  }

  /**
   * A DOWN and then an UP at the same point, 50 ms apart, sent straight to the view; both events
   * share down time t.
   */
  private static void tap(View view, float y) {
    long t = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
  }
}
