/*
 * Writes a small HTML file into the app's files directory, starts VegaReaderWebActivity with that
 * file's URL and a page title, and checks that the file's text reaches the WebView and the title
 * reaches the title view. Robolectric's WebView does not load pages itself, so the test calls
 * onPageFinished by hand before idling and reading the title.
 */
package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.melvivik.vegareader.view.VegaReaderWebActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 40: the reader's web page (started by nothing in the app) shows a page of the book's own files under the
 * page title it was given, and closes with its close icon.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderWebPageTest {
  @Test
  public void aPageOfTheBookShowsUnderItsTitle() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File page = new File(app.getFilesDir(), "tides.html");
    Files.write(page.toPath(), "<html><body><p>High water twice a day</p></body></html>".getBytes(StandardCharsets.UTF_8));
    Intent intent = new Intent(app, VegaReaderWebActivity.class).putExtra("bookid", "bk-maps")
        .putExtra("booktitle", "Maps of the Sea").putExtra("title", "").putExtra("url", "file://" + page)
        .putExtra("booktype", 11).putExtra("pagetitle", "Tide table").putExtra("content_type", "");
    Activity web = new AppHost().start(intent);

    WebView view = web.findViewById(R.id.vegaWebView);
    // The text is looked for in the data given to loadDataWithBaseURL, so the activity must load
    // the file's contents as data rather than load the URL.
    assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("High water twice a day"));
    shadowOf(view).getWebViewClient().onPageFinished(view, "file://" + page);
    AppHost.idle();
    assertEquals("Tide table", ((TextView) web.findViewById(R.id.readerWidgetTableTextViewTitle)).getText().toString());

    // The close icon alone must finish the activity.
    OpenBook.tap(web.findViewById(R.id.readerWidgetTableViewClose));
    assertTrue(web.isFinishing());
  }
}
