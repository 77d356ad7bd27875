package com.dratetia.aquila;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dratetia.aquila.media.audio.AudioService;
import com.dratetia.etext2he.R;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader's audio tool: it lists the audio that the book's contents name and plays a chosen track in the audio
 * service, whose media session reports the track playing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class AudioPlayerTest {

  /** The system creates the audio service when the player's media browser binds to it. */
  private static void audioServiceBindable() {
    AudioService service = Robolectric.buildService(AudioService.class).create().get();
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
        new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class),
        service.onBind(new Intent("android.media.browse.MediaBrowserService")));
  }

  private static View byText(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = byText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void theAudioToolPlaysTheAudioThatTheContentsName() throws Exception {
    AppHost host = new AppHost();
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    audioServiceBindable();
    reader.findViewById(R.id.sidePanelAudio).performClick();
    Activity tool = host.start(shadowOf(reader).getNextStartedActivityForResult().intent);
    assertTrue("the player lists the chapter's audio", AppHost.waitFor(() -> byText(tool.getWindow().getDecorView(), "Springs and snowmelt") != null));
    System.out.println("DEBUG text=" + AppHost.visibleText(tool));
    assertTrue("the player connects to the audio service",
        AppHost.waitFor(() -> MediaControllerCompat.getMediaController(tool) != null));

    ((View) byText(tool.getWindow().getDecorView(), "Springs and snowmelt").getParent()).performClick();
    MediaControllerCompat session = MediaControllerCompat.getMediaController(tool);
    assertTrue("the service plays the track", AppHost.waitFor(() -> session.getPlaybackState() != null
        && session.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING));
    assertTrue(session.getMetadata().getString("aquila.audio.SOURCE").endsWith("/interactive/bk-rivers/media/rivers-ch1.wav"));
  }
}
