package com.dratetia.ada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.vegareader.view.CreatePdfActivity;
import com.melvivik.vegareader.view.ToolLayoutView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The notebook's PDF export: CreatePdfActivity hands its own intent back, and the notebook (request 6, which its
 * screen forwards to it) asks the annotation server for the PDF of the notes. Nothing in the code starts
 * CreatePdfActivity, so the test starts it from the notebook with that request code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesExportTest {
  @Test
  public void createPdfAsksTheServerForTheExport() throws Exception {
    AppHost host = new AppHost();
    OpenBook.reader(host, OpenBook.shelf(host), "The Living Cell");
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("Every living thing is made of cells: remember for the quiz.")));
    Intent pdf = new Intent(notebook, CreatePdfActivity.class);
    notebook.startActivityForResult(pdf, 6);
    Activity create = host.next();
    assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    shadowOf(notebook).receiveResult(pdf, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
    assertTrue(String.valueOf(OpenBook.server.log),
        AppHost.waitFor(() -> OpenBook.server.log.contains("POST /sync/annotations/export/notes")));
  }
}
