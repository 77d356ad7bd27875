package com.dratetia.study;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.dratetia.host.AppHost;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reader's study tool lists the book's decks from the study server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class StudyPanelTest {
  @Test
  public void studyPanelListsTheDecksOfTheBook() throws Exception {
    AppHost host = StudyTools.signIn();
    StudyTools.openBook("bk-rivers", "idx-rivers", "Rivers of the World");
    Activity study = StudyTools.openStudy(host);
    assertTrue(String.valueOf(AppHost.visibleText(study)),
        AppHost.waitFor(() -> AppHost.visibleText(study).contains("Where rivers begin: key terms")));
  }
}
