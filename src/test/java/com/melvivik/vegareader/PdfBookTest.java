package com.melvivik.vegareader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 22 for a PDF book: the PDF library refuses every licence key, so the reader tells the user that the book
 * cannot be opened and closes when the message is dismissed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class PdfBookTest {
  private final AppHost host = new AppHost();

  @Test
  public void pdfBookFromTheShelfEndsOnTheReadersUnlicensedLibraryMessage() throws Exception {
    Activity shelf = OpenBook.shelf(host, "charts", "charts-pass");
    Activity reader = OpenBook.reader(host, shelf, "Maps of the Sea");
    // The message appears only after opening has failed, so the test waits for it. A dialog of any
    // other kind does not end the wait.
    assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    CharSequence message = ((TextView) dialog.findViewById(android.R.id.message)).getText();
    assertTrue(message.toString(), message.toString().contains("not licensed"));
    // No page content was loaded for the refused book.
    assertTrue(OpenBook.pageHtml(reader).isEmpty());
    // Only dismissing the message with its positive button closes the reader.
    OpenBook.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    AppHost.idle();
    assertTrue(reader.isFinishing());
  }
}
