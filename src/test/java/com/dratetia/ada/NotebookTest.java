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

/** The reader's notebook lists the user's notes of the open book, as synced from the annotation server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotebookTest {
  @Test
  public void notebookListsTheNotesOfTheBook() throws Exception {
    AppHost host = ReaderTools.signIn();
    ReaderTools.openBook("bk-rivers", "Rivers of the World", "c-geo", "idx-rivers");
    ReaderTools.syncAnnotations();
    Activity notebook = ReaderTools.openTool(host, ToolLayoutView.ToolOption.NOTES_PANEL, "");
    assertTrue(String.valueOf(AppHost.visibleText(notebook)),
        AppHost.waitFor(() -> AppHost.visibleText(notebook).contains("Spring floods come from this.")));
  }
}
