package com.dratetia.aquila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.view.View;
import com.dratetia.altair.sdk.content2.CiteElementLauncher;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.video.widget.VideoPlayerView;
import com.dratetia.host.AppHost;
import com.dratetia.host.OpenBook;
import com.dratetia.host.SystemAccountManagerShadow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A video of a book's interactive content, tapped in the page: CiteElementLauncher starts the content SDK's video
 * player, which plays the clip from the content server through the player engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemAccountManagerShadow.class)
public class VideoPlaybackTest {
  /**
   * Builds the smallest media element the launcher needs. The clip's address goes in through
   * setAltText2, and every other field stays at its default.
   */
  private MediaElement video(String src) {
    MediaElement element = new MediaElement();
    element.setAltText2(src);
    return element;
  }

  /** Signs in, opens Rivers of the World and taps its clip in the page; returns the player once it plays. */
  private Activity playingClip(AppHost host) throws Exception {
    // Signs in through the shelf, then opens the book whose page holds the clip.
    Activity reader = OpenBook.reader(host, OpenBook.shelf(host), "Rivers of the World");
    // The launcher gets the reader as its activity, the clip element, design variant 1 and 0, with
    // null for the other arguments.
    CiteElementLauncher.Companion.launchElement(reader, null,
        video(OpenBook.server.base() + "/interactive/bk-rivers/media/rivers-clip.mp4"), null, null, DesignVariant.DESIGN_1, 0);
    // Robolectric only records the player's start for a result, so host.start must build the
    // player from that recorded intent.
    ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
    assertEquals(VideoPlayerActivity.class.getName(), started.intent.getComponent().getClassName());

    Activity player = host.start(started.intent);
    VideoPlayerView view = player.findViewById(R.id.video);
    // Polls until the player view reports state 4, which the test takes as ready and playing.
    assertTrue("the player gets ready and plays", AppHost.waitFor(() -> view.getPlayerState() == 4));
    return player;
  }

  @Test
  public void aTappedVideoPlaysInThePlayerAndReturnsItsPosition() throws Exception {
    // Each test calls playingClip on a fresh host, so the sign-in and book opening repeat every
    // time.
    Activity player = playingClip(new AppHost());
    // Once the clip plays, the status view is gone and the pause button and progress bar are on
    // screen.
    assertEquals(View.GONE, player.findViewById(R.id.status).getVisibility());
    assertTrue(AppHost.onScreen(player.findViewById(R.id.exo_pause)) && AppHost.onScreen(player.findViewById(R.id.exo_progress)));
    // No question card shows over this clip.
    assertFalse(AppHost.onScreen(player.findViewById(R.id.video_question_card)));
    // Going back ends the player with RESULT_OK and a CURRENT_POSITION extra, which gives the
    // caller the point the clip had reached.
    player.onBackPressed();
    assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    assertTrue(shadowOf(player).getResultIntent().hasExtra("CURRENT_POSITION"));
  }

  /** The settings menu of the playing video opens a sheet that lists the player's options. */
  @Test
  public void theSettingsMenuListsThePlayersOptions() throws Exception {
    Activity player = playingClip(new AppHost());
    // The settings item is clicked through the activity's shadow, not by tapping a view.
    shadowOf(player).clickMenuItem(R.id.action_settings);
    // The latest dialog is taken to be the sheet of options that the menu item opened.
    Dialog sheet = ShadowDialog.getLatestDialog();
    // The sheet lays out its rows after it opens, so the test waits until the first option row
    // exists and is shown.
    assertTrue(AppHost.waitFor(() -> sheet.findViewById(R.id.option_text) != null && sheet.findViewById(R.id.option_text).isShown()));
    // findViewById returns the first option row, and that row is the speed option.
    assertEquals(player.getString(R.string.video_option_speed), ((TextView) sheet.findViewById(R.id.option_text)).getText().toString());
  }

  @Test
  public void aVideoWithoutASourceOpensNothing() {
    // The device is put online first, so a start that never comes can only be down to the blank
    // source.
    AppHost.online();
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // A source of a single space counts as no source.
    CiteElementLauncher.Companion.launchElement(host, null, video(" "), null, null, DesignVariant.DESIGN_1, 0);
    assertNull(shadowOf(host).getNextStartedActivity());
  }
}
