/*
 * Opens "Rivers of the World" in the reader, taps the tool bar's font settings icon, picks the
 * sepia colour mode in the ComponentContainerActivity that opens, and closes it. Robolectric does
 * not pass a finished activity's result to the activity that started it, so the test hands the
 * panel's result code and intent to the reader through receiveResult. The check then walks the
 * reader's whole view tree and collects the last script each WebView ran, expecting the sepia
 * style-sheet call among them.
 */
package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.view.ComponentContainerActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 33: the tool bar's font settings icon opens the display settings (on a phone as a screen of their own);
 * the theme picked there is applied to the page when they close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class DisplaySettingsTest {
  @Test
  public void aThemePickedInTheSettingsIsAppliedToThePage() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    OpenBook.tap(reader.findViewById(R.id.sidePanelFontSettings));
    Activity panel = host.next();
    assertEquals(ComponentContainerActivity.class, panel.getClass());
    AppHost.idle();

    OpenBook.tap(panel.findViewById(R.id.colorModeSepia));
    OpenBook.tap(panel.findViewById(R.id.close));
    assertTrue(panel.isFinishing());
    shadowOf(reader).receiveResult(panel.getIntent(),
        shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
    // Passes when any WebView in the tree last ran exactly this script; a later script in the same
    // view replaces it and would make the check fail.
    assertTrue(AppHost.waitFor(() -> lastScripts(reader.getWindow().getDecorView(), new ArrayList<>())
        .contains("javascript: setActiveStyleSheet('sepia');")));
  }

  /** The scripts last run in the page views. */
  private static List<String> lastScripts(View view, List<String> out) {
    if (view instanceof WebView) out.add(shadowOf((WebView) view).getLastEvaluatedJavascript());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lastScripts(((ViewGroup) view).getChildAt(i), out);
    }
    return out;
  }
}
