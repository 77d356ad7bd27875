package com.melvivik.vegareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.dratetia.host.AppHost;
import com.melvivik.vegareader.view.CreatePdfActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 41: the create-PDF step (started by nothing in the app) ends at once and hands its request back as done. */
@RunWith(RobolectricTestRunner.class)
public class CreatePdfTest {
  @Test
  public void theRequestComesBackAsDone() {
    Intent request = new Intent(RuntimeEnvironment.getApplication(), CreatePdfActivity.class).putExtra("notes", "n-1,n-2");
    // The test reads the started step's result through Robolectric's shadow, because no calling
    // activity is there to receive it.
    Activity step = new AppHost().start(request);
    assertTrue(step.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(step).getResultCode());
    // The notes extra comes back unchanged, so the caller gets back the same comma-separated list
    // it sent.
    assertEquals("n-1,n-2", shadowOf(step).getResultIntent().getStringExtra("notes"));
  }
}
