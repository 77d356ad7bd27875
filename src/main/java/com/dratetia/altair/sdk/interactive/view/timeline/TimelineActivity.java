/*
 * Shows a timeline interactive and reports reader interactions (open, tab change, scroll, close)
 * to the session tracker, along with book and page details. The launch intent may carry the
 * timeline itself, in which case it is drawn at once. Otherwise it carries only an id, and a
 * retained fragment starts a fetch whose result comes back through onTimelineLoaded or onFailure.
 * Across recreation, the id and any loaded timeline pass through the saved state: onCreate
 * restores the fields and onRestoreInstanceState redraws or fetches again. logEvent is the only
 * place the tracker is called.
 */
package com.dratetia.altair.sdk.interactive.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.altair.mmi.sdk.callbacks.ListenerCallback;
import com.dratetia.altair.mmi.sdk.interactives.TimelineActivity2;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.MediaItem;

import altair.client.AltairClient;
import timber.log.Timber;

public class TimelineActivity extends TimelineActivity2 implements TimelineView, ListenerCallback {

  /**
   * Last timeline drawn; it is saved under TIMELINE_ITEM so a recreated screen can redraw without
   * fetching.
   */
  private Timeline timeline;
  /**
   * Retained headless fragment that is found again by the TIMELINE_FRAGMENT tag after recreation;
   * its loadTimeline starts each fetch.
   */
  private TimelineDataFragment dataFragment;
  private String contentId;
  private String contentTitle;
  private CiteBookCallbacks tracker;
  private String bookId;
  private String bookTitle;
  private String pageUrn;
  private String pageTitle;
  /**
   * Built from contentId and contentTitle once the title is known; while it is null, logEvent
   * sends no JSON details.
   */
  private AnalyticsMetadata contentIdentifier;

  /**
   * Packs the extras that onCreate reads back; a null timeline makes the screen fetch by id
   * instead.
   */
  public static Intent createIntent(Context context, String id, String bookId, String bookTitle,
      String pageUrn, String pageTitle, Timeline timeline) {
    Intent i = new Intent(context, TimelineActivity.class);
    i.putExtra("INTERACTIVE_ID", id);
    i.putExtra("bookId", bookId);
    i.putExtra("bookTitle", bookTitle);
    i.putExtra("pageUrn", pageUrn);
    i.putExtra("pageTitle", pageTitle);
    i.putExtra("TIMELINE_DATASET", timeline);
    return i;
  }

  /**
   * The title, id and component version go into a separate bundle, while the caller's bundle only
   * feeds the JSON details, and only when contentIdentifier is set. For example, a tab change to
   * index 2 puts Tab Index 2 into that JSON. Nothing is sent while tracker is null.
   */
  private void logEvent(InteractionEvent event, Bundle bundle) {
    Bundle bundle1 = new Bundle();
    bundle1.putString("content_title", contentTitle);
    bundle1.putString("content_id", contentId);
    bundle1.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue);

    String eventDetails =
        this.contentIdentifier != null ? this.contentIdentifier.toJson(bundle) : null;
    if (tracker != null) {
      tracker.onBookDisplayed(ContentType2.TIMELINE, event, eventDetails, bundle1, new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
    }
  }

  /**
   * Only clears the progress display; nothing is logged and no new fetch is started.
   */
  @Override
  public void onFailure(Throwable e) {
    hideProgress();
  }

  /**
   * Reached both for a timeline passed in the intent and for fetch results; storing it lets
   * onSaveInstanceState keep it.
   */
  @Override
  public void onTimelineLoaded(Timeline timeline) {
    this.timeline = timeline;
    showTimeline(timeline);
  }

  @Override
  public void onEventClicked(View pressedView, MediaItem media, Event event) {
  }

  @Override
  public void onPositionChanged(int selectedPageIndex) {
    Bundle bundle = new Bundle();
    bundle.putInt("Tab Index", selectedPageIndex);
    logEvent(InteractionEvent.TAB_CHANGE, bundle);
  }

  /**
   * Holds no data itself; setRetainInstance keeps the same instance across configuration changes,
   * so the fragment manager hands it back by tag.
   */
  public static class TimelineDataFragment extends BaseFragment {

    public static TimelineDataFragment newInstance() {
      TimelineDataFragment fragment = new TimelineDataFragment();
      fragment.setRetainInstance(true);
      return fragment;
    }

    /**
     * Each call builds a new fetcher; results reach the given view on the main thread.
     */
    public void loadTimeline(String id, TimelineView timelineView) {
      TimelineFetcher fetcher = new TimelineFetcher(timelineView, id);
      fetcher.load();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before any logEvent call below, because logEvent skips sending while the tracker is
    // null.
    this.tracker = AltairClient.getInstance().getSessionCallback();
    setListener(this);
    FragmentManager fm = getSupportFragmentManager();
    // Only a first launch starts from the intent; a recreated screen takes id and timeline from the
    // saved state, reads the book, page and content details from the intent again, and leaves
    // redrawing to onRestoreInstanceState.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      // Added with a tag and no container, so it has no view and is looked up by TIMELINE_FRAGMENT
      // after recreation.
      dataFragment = TimelineDataFragment.newInstance();
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(dataFragment, "TIMELINE_FRAGMENT");
      ft.commit();
      if (intent != null) {
        Timeline timeline = intent.getParcelableExtra("TIMELINE_DATASET");
        bookId = intent.getStringExtra("bookId");
        bookTitle = intent.getStringExtra("bookTitle");
        pageUrn = intent.getStringExtra("pageUrn");
        pageTitle = intent.getStringExtra("pageTitle");

        if (timeline != null) {
          Timber.d("onCreate(): timeline data available.");
          contentId = timeline.id();
          contentTitle = timeline.title();
          // The timeline is drawn first; OPEN is logged only after contentIdentifier is set, so
          // the event carries the id and title.
          onTimelineLoaded(timeline);
          contentIdentifier = AnalyticsMetadata.of(contentId, contentTitle);
          logEvent(InteractionEvent.OPEN, null);
        } else {
          Timber.d("onCreate(): timeline data not available.");
          // Without a dataset only the id is known, so contentTitle and contentIdentifier stay
          // null and logged events carry no title or JSON details.
          String id = intent.getStringExtra("INTERACTIVE_ID");
          contentId = id;
          dataFragment.loadTimeline(id, this);
          showTimelineContent();
        }
      }
    } else {
      // Returns the same instance as before recreation because the fragment is retained.
      dataFragment =
          (TimelineDataFragment) fm.findFragmentByTag("TIMELINE_FRAGMENT");
      contentId = savedInstanceState.getString("INTERACTIVE_ID");
      // Null when nothing had loaded before saving; onRestoreInstanceState then fetches again with
      // the saved id.
      timeline = savedInstanceState.getParcelable("TIMELINE_ITEM");
      Intent intent = getIntent();
      bookId = intent.getStringExtra("bookId");
      bookTitle = intent.getStringExtra("bookTitle");
      pageUrn = intent.getStringExtra("pageUrn");
      pageTitle = intent.getStringExtra("pageTitle");
      // The title comes from the intent dataset, not the saved state, so a screen started by id
      // still has no title after recreation.
      Timeline given = intent.getParcelableExtra("TIMELINE_DATASET");
      if (given != null) {
        contentTitle = given.title();
        contentIdentifier = AnalyticsMetadata.of(contentId, contentTitle);
      }
    }
  }


  @Override
  protected void onDestroy() {
    // Runs on every destroy, including one caused by a configuration change, so CLOSE is logged
    // each time.
    super.onDestroy();
    if (tracker != null) {
      logEvent(InteractionEvent.CLOSE, null);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // onCreate has already restored timeline from the saved state; null means nothing had loaded,
    // so the fetch restarts.
    if (timeline != null) {
      showTimeline(timeline);
    } else {
      dataFragment.loadTimeline(contentId, this);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Both values are read back in onCreate before onRestoreInstanceState runs.
    outState.putString("INTERACTIVE_ID", contentId);
    outState.putParcelable("TIMELINE_ITEM", timeline);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onScrollChanged() {
    logEvent(InteractionEvent.SCROLL, null);
  }
}
