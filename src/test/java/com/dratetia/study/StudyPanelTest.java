/*
 * Checks that the study tool opened from the reader lists this book's decks as served by the study
 * stub server.
 */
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
    AppHost host = new AppHost();
    Activity study = StudyTools.openStudy(host, "Rivers of the World");
    // Retries until the deck title shows; on failure, the message is the visible text at the time
    // of the last check.
    assertTrue(String.valueOf(AppHost.visibleText(study)),
        AppHost.waitFor(() -> AppHost.visibleText(study).contains("Where rivers begin: key terms")));
  }
}
