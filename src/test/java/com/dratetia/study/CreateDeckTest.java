/*
 * Checks that creating a deck from the study panel opens the flashcard activity and that naming
 * and confirming the deck sends a POST to the study server. The test waits for the panel's deck
 * list before tapping, and it checks the server's request log afterwards.
 */
package com.dratetia.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import com.melvivik.flashcards.lib.view.activity.ActivityBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Create deck" on the study panel opens the flashcard screens; the named deck is stored by the study server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class CreateDeckTest {
  @Test
  public void newDeckIsSavedOnTheStudyServer() throws Exception {
    AppHost host = new AppHost();
    Activity study = StudyTools.openStudy(host, "Rivers of the World");
    // Waiting for a known deck title ensures the panel has loaded before the create button is
    // tapped.
    assertTrue(AppHost.waitFor(() -> AppHost.visibleText(study).contains("Where rivers begin: key terms")));
    OpenBook.tap(study.findViewById(R.id.btn_create_deck));
    // next returns the activity that the tap started.
    Activity create = host.next();
    assertEquals(ActivityBase.class, create.getClass());
    ((EditText) create.findViewById(R.id.customInputTextLayout_editText)).setText("My river words");
    OpenBook.tap(create.findViewById(R.id.fragmentCreateDeck_nextButton));
    // On failure, the whole server log is shown as the assertion message.
    assertTrue(String.valueOf(StudyTools.server.log), AppHost.waitFor(() -> StudyTools.server.log.contains("POST /study/api/v2/decks/multiple")));
  }
}
