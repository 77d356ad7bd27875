package com.dratetia.aquila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import com.dratetia.aquila.media.R;
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.utils.MagnifyMediaLauncher;
import com.dratetia.host.AppHost;
import com.dratetia.host.Servers;
import com.dratetia.host.SystemAccountManagerShadow;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.os.Looper;
import stubserver.StubServer;

/**
 * The magnified picture of an assessment choice: the assessment opens it in its image viewer (the media lightbox),
 * which loads the picture from the content server and shows the caption once the picture is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class ImageViewerTest {
  /**
   * The launcher starts the viewer from the application context, so the started intent is read
   * from the application's shadow.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Only the magnify image is set on the choice: its type, url and caption.
   */
  private static ChoiceItem choice(String type, String url, String caption) {
    ChoiceItem item = new ChoiceItem();
    item.setMagnifyImage(new MatchingMagnifyImage(type, url, caption));
    return item;
  }

  @Test
  public void theViewerShowsThePictureWithItsCaption() throws Exception {
    // The server starts first so its secure base goes into the picture's url, and its log can
    // later show the request.
    StubServer server = Servers.start();
    MagnifyMediaLauncher.showMagnifyFromChoice(app,
        choice("Image", server.secureBase() + "/interactive/bk-rivers/media/nile-delta.png", "The Nile delta from above"));
    // The launcher only starts the activity. The test then starts it itself through AppHost.
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());

    Activity viewer = new AppHost().start(started);
    ImageView picture = viewer.findViewById(R.id.image);
    // The viewer lays the picture out, and the image loader takes its size, when a frame is drawn: frames come as
    // time passes.
    assertTrue("the picture loads and its caption shows", AppHost.waitFor(() -> {
      // Each poll advances the main looper 20 ms, giving the viewer frames to lay out and load in.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      return String.join("\n", AppHost.visibleText(viewer)).contains("The Nile delta from above");
    }));
    assertNotNull(picture.getDrawable());
    // The request log shows the viewer fetched the picture by its path from the server.
    assertTrue(server.log.contains("GET /interactive/bk-rivers/media/nile-delta.png"));
  }

  @Test
  public void aChoiceWithoutAPictureOpensNothing() {
    // An empty url starts no activity, so the next started activity is null.
    MagnifyMediaLauncher.showMagnifyFromChoice(app, choice("Image", "", "No picture"));
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
