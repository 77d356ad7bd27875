package com.dratetia.aquila;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dratetia.aquila.media.audio.AudioService;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader's audio tool: it lists the audio that the book's contents name (the toc's slates of an EPUB 3 book) and
 * hands a chosen track to the audio service through the service's media session. Robolectric's media session does
 * not carry transport commands to the session's callback, so the test stops at the service's queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class AudioPlayerTest {

  /** The system creates the audio service when the player's media browser binds to it. */
  private static AudioService audioServiceBindable() {
    // The service is built and created before the player opens, so the bind made by the player's
    // media browser reaches this instance.
    AudioService service = Robolectric.buildService(AudioService.class).create().get();
    // Robolectric hands this binder to any bind of the service's component. Without it the browser
    // never connects and the controller stays null.
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class),
        service.onBind(new Intent("android.media.browse.MediaBrowserService")));
    return service;
  }

  @Test
  public void theAudioToolHandsTheServiceTheAudioThatTheContentsName() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    AudioService service = audioServiceBindable();
    OpenBook.tap(reader.findViewById(R.id.sidePanelAudio));
    Activity tool = host.start(shadowOf(reader).getNextStartedActivityForResult().intent);
    assertTrue("the player connects to the audio service",
        AppHost.waitFor(() -> MediaControllerCompat.getMediaController(tool) != null));
    // The player opens as a mini player; a tap opens its playlist, whose rows open down to the track.
    OpenBook.tap(tool.findViewById(R.id.miniPlayer));
    // The first two rows are tapped to open the level below them. The last row, the track, is only
    // waited for here and is tapped after the loop.
    for (String row : new String[] {"Where rivers begin", "Where rivers begin, read aloud", "Springs and snowmelt"}) {
      assertTrue("the playlist shows " + row, AppHost.waitFor(() -> {
        // Each poll advances the main looper by 20 ms, so work the playlist posts has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return OpenBook.byText(tool.getWindow().getDecorView(), row) != null;
      }));
      // The tap goes to the text's parent, the row, not to the text view.
      if (!row.startsWith("Springs")) OpenBook.tap((View) OpenBook.byText(tool.getWindow().getDecorView(), row).getParent());
    }
    OpenBook.tap((View) OpenBook.byText(tool.getWindow().getDecorView(), "Springs and snowmelt").getParent());
    // The player hands the service the playlist, starting at the chosen track (the session then plays it).
    assertTrue(AppHost.waitFor(() -> service.getQueue() != null));
    // The queue starts at the chosen track. Only the path is compared because the host comes from
    // the stub server.
    assertTrue(service.getQueue().get(0).getUri().toString().endsWith("/interactive/bk-rivers/media/rivers-ch1.wav"));
  }
}
