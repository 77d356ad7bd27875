/*
 * Shows a user-controlled animation and reports events to the session tracker, along with book and
 * page details. The base class requests data through getAnimationData. Data carried in the intent
 * is bound after a short delay; otherwise a new fragment fetches it by id and binds it on the main
 * thread. Across recreation only the data and id pass through the saved state, and
 * onRestoreInstanceState binds saved data again.
 */
package com.dratetia.altair.sdk.interactive.view.usercontrolanimation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.media.playerui.UserControlAnimationActivity;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;

import altair.client.AltairClient;
import io.reactivex.observers.DisposableObserver;
import timber.log.Timber;

public class UserControlAnimationActivityImpl extends UserControlAnimationActivity {

  private UserControlAnimationDataFragment dataFragment;
  private String ucaId = null;
  private String contentTitle = null;

  private CiteBookCallbacks tracker;
  private UserControlAnimationData ucaData;
  private String bookId;
  private String bookTitle;
  private String pageUrn;
  private String pageTitle;
  private AnalyticsMetadata contentIdentifier;

  /**
   * Null or empty title and id become empty strings, so the bundle never holds null for them.
   */
  private Bundle buildAnalyticsBundle() {
    Bundle bundle = new Bundle();
    String contentTitleTxt = TextUtils.isEmpty(contentTitle) ? "" : contentTitle;
    String contentIdTxt = TextUtils.isEmpty(ucaId) ? "" : ucaId;
    bundle.putString("content_title", contentTitleTxt);
    bundle.putString("content_id", contentIdTxt);
    bundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue);
    return bundle;
  }

  /**
   * The extras match the keys onCreate reads on first creation.
   */
  public static Intent createIntent(Context context, String id, String title, String bookId, String bookTitle, String pageUrn, String pageTitle, UserControlAnimationData ucaData) {
    Intent intent = new Intent(context, UserControlAnimationActivityImpl.class);
    Bundle bundle = new Bundle();
    bundle.putString("KEY_UCA_ID", id);
    bundle.putString("KEY_UCA_TITLE", title);
    bundle.putString("bookId", bookId);
    bundle.putString("bookTitle", bookTitle);
    bundle.putString("pageUrn", pageUrn);
    bundle.putString("pageTitle", pageTitle);
    bundle.putParcelable("KEY_UCA_DATA", ucaData);
    intent.putExtras(bundle);
    return intent;
  }

  /**
   * Every event reuses the current contentIdentifier and a freshly built analytics bundle; nothing
   * is sent while tracker is null.
   */
  private void logEvent(InteractionEvent event) {
    if (tracker != null) {
      tracker.onBookRestored(ContentType2.UCA, event, contentIdentifier, buildAnalyticsBundle(), new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
    }
  }

  /**
   * logEvent uses the stored contentIdentifier and builds its own bundle, so only the event type
   * is taken from the arguments.
   */
  @Override
  protected void dispatchEvent(InteractionEvent event, Bundle params, AnalyticsMetadata contentIdentifier) {
    logEvent(event);
  }

  /**
   * Always returns null; data reaches the screen through bindAnimationData instead, either from
   * the intent copy or from a fetch.
   */
  @Override
  protected UserControlAnimationData getAnimationData() {
    if (ucaData != null) {
      // Binding waits 100 ms on a Handler for the calling thread's looper, after this method has
      // returned; the title and OPEN event happen at once.
      new Handler().postDelayed(() -> bindAnimationData(ucaData), 100L);
      getSupportActionBar().setTitle(ucaData.title);
      contentIdentifier = AnalyticsMetadata.of(ucaData.title, ucaData.id);
      logEvent(InteractionEvent.OPEN);
    }
    // A fetch starts only when no data came with the intent and an id did; with neither, nothing
    // loads.
    if ((ucaData == null) && (ucaId != null)) {
      // A new fragment, with its own fetcher and cached request, is made on each call that reaches
      // here.
      dataFragment = UserControlAnimationDataFragment.newInstance(ucaId);
      dataFragment.fetchData(new DisposableObserver<UserControlAnimationData>() {
        @Override
        public void onNext(UserControlAnimationData ucaData) {
          // Null results are ignored; on success the data is stored in the field so
          // onSaveInstanceState can keep it.
          if (ucaData != null) {
            UserControlAnimationActivityImpl.this.ucaData = ucaData;
            contentIdentifier = AnalyticsMetadata.of(ucaData.title, ucaData.id);
            bindAnimationData(ucaData);
            logEvent(InteractionEvent.OPEN);
          }
        }

        @Override
        public void onComplete() {
          Timber.d("onComplete(): ");
        }

        @Override
        public void onError(Throwable e) {
          Timber.e(e.getMessage(), e);
          // A failed fetch shows the no-contents warning; no retry follows.
          showStatus(R.string.warning_no_contents);
        }

      });
    }
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tracker = AltairClient.getInstance().getSessionCallback();
    getSupportFragmentManager();
    if (savedInstanceState == null) {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
        ucaId = bundle.getString("KEY_UCA_ID");
        contentTitle = bundle.getString("KEY_UCA_TITLE");
        // A non-null dataset here lets getAnimationData bind without a network fetch.
        ucaData = bundle.getParcelable("KEY_UCA_DATA");
        bookId = bundle.getString("bookId");
        bookTitle = bundle.getString("bookTitle");
        pageUrn = bundle.getString("pageUrn");
        pageTitle = bundle.getString("pageTitle");
      }
    } else {
      // Only the data and id are restored; title and book fields stay null after recreation.
      ucaData = (savedInstanceState.getParcelable("KEY_UCA_DATA"));
      ucaId = savedInstanceState.getString("KEY_UCA_ID");
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (tracker != null) {
      logEvent(InteractionEvent.CLOSE);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Rebinds immediately from the restored data; with no saved data nothing is bound here.
    if (ucaData != null) {
      bindAnimationData(ucaData);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saved together with the id so a recreated screen can rebind, or fetch again by id.
    outState.putParcelable("KEY_UCA_DATA", ucaData);
    outState.putString("KEY_UCA_ID", ucaId);
    super.onSaveInstanceState(outState);
  }

  public static class UserControlAnimationDataFragment extends BaseFragment {

    /**
     * Set only by newInstance; fetchData needs it to be non-null.
     */
    protected UserControlAnimationFetcher fetcher;

    public static UserControlAnimationDataFragment newInstance(String ucaId) {
      UserControlAnimationDataFragment fragment = new UserControlAnimationDataFragment();
      fragment.setRetainInstance(true);
      fragment.fetcher = new UserControlAnimationFetcher(ucaId);
      return fragment;
    }

    /**
     * Synchronized on the fragment, so concurrent calls subscribe one at a time.
     */
    public synchronized void fetchData(DisposableObserver<UserControlAnimationData> observer) {
      fetcher.fetch(observer);
    }
  }

}
