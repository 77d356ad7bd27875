package com.dratetia.altair.sdk.interactive.view.graph;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.basics.graph.screen.AbstractGraphActivity;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;

import altair.client.AltairClient;
import io.reactivex.observers.DisposableObserver;

public class GraphViewerActivity extends AbstractGraphActivity {

  /**
   * Headless fragment that holds a GraphFetcher so a fetch in progress and its result can outlive
   * the activity being recreated.
   */
  public static class GraphDataFetcher extends BaseFragment {

    protected GraphFetcher fetcher;

    public static GraphDataFetcher newInstance(String aId) {
      GraphDataFetcher newFetcher = new GraphDataFetcher();
      // Retaining the instance keeps the fetcher field across configuration changes; without it
      // the field would be lost when the fragment is rebuilt, since newInstance is the only place
      // it is set.
      newFetcher.setRetainInstance(true);
      newFetcher.fetcher = new GraphFetcher(aId);
      return newFetcher;
    }

    /**
     * Synchronized on the fragment, so two callers cannot start fetches for the same fetcher at
     * once.
     */
    public synchronized void requestGraph(DisposableObserver<Graph> observer) {
      this.fetcher.fetch(observer);
    }
  }

  private String id = null;
  private String bookId, bookTitle, pageUrn, pageTitle = null;
  private GraphDataFetcher dataFetcher;
  private Graph graph;
  private CiteBookCallbacks analytics;

  public static Intent newIntent(
      Context context,
      String title,
      String assessmentId,
      String bookId,
      String bookTitle,
      String pageUrn,
      String pageTitle,
      Graph data) {
    // The title, assessment id, book id and graph go through a Bundle, while book title, page URN
    // and page title are set straight on the intent; putExtras merges both, so onCreate reads all
    // of them from getExtras().
    Intent newIntent = new Intent(context, GraphViewerActivity.class);

    Bundle info = new Bundle();
    info.putString("TITLE", title);
    info.putString("ID", assessmentId);
    info.putString("bookId", bookId);
    newIntent.putExtra("bookTitle", bookTitle);
    newIntent.putExtra("pageUrn", pageUrn);
    newIntent.putExtra("pageTitle", pageTitle);
    info.putParcelable("GRAPH_DATA", data);

    newIntent.putExtras(info);

    return newIntent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analytics = AltairClient.getInstance().getSessionCallback();

    Bundle bundle = getIntent().getExtras();

    if (bundle != null) {
      String titleString = bundle.getString("TITLE");
      id = bundle.getString("ID");
      bookId = bundle.getString("bookId");
      bookTitle = bundle.getString("bookTitle");
      pageUrn = bundle.getString("pageUrn");
      pageTitle = bundle.getString("pageTitle");
      setTitle(titleString);
    }
    FragmentManager fm = getSupportFragmentManager();
    // If we're completely new, attempt to load the graph, other wise try to find
    // one we're managing
    if (savedInstanceState == null) {
      // We will not need to have a fetcher -- will pass it in
      if (bundle != null) {
        // A launch with extras takes the graph from the intent when one was passed; a fetcher is
        // created below only when no graph came with the intent.
        this.graph = bundle.getParcelable("GRAPH_DATA");
      }
      if (this.graph == null) {
        // Reached when no graph came with the intent; id is null if there were no extras.
        dataFetcher = GraphDataFetcher.newInstance(id);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this.dataFetcher, "DATA_FETCHER");
        ft.commit();
      }
    } else {
      // After recreation the retained fragment is looked up by the same tag it was added under;
      // the graph comes from saved state, not the intent.
      dataFetcher = (GraphDataFetcher) fm.findFragmentByTag("DATA_FETCHER");
      this.graph = savedInstanceState.getParcelable("GRAPH_DATA");
    }
  }

  // Keep track of what we last fetched
  @Override
  protected void onSaveInstanceState(android.os.Bundle bundle) {
    // Saved so a recreated activity can return the graph without fetching it again.
    bundle.putParcelable("GRAPH_DATA", this.graph);
    super.onSaveInstanceState(bundle);
  }

  @Override
  public Graph loadGraph() {
    // Checks, in order, the graph already held, then any result the retained fetcher has cached,
    // and only then starts a request.
    if (graph != null) {
      return graph;
    }
    if (dataFetcher.fetcher.graph != null) {
      return dataFetcher.fetcher.graph;
    }
    dataFetcher.requestGraph(
        new DisposableObserver<Graph>() {
          @Override
          public void onNext(Graph aGraph) {
            if (aGraph == null) {
              // A null emission is handled as an error, so both paths apply whatever graph is
              // available.
              onError(null);
            } else {
              applyGraph(aGraph);
            }
          }

          @Override
          public void onError(Throwable e) {
            // TODO -- handle failures more
            // gracefully
            Log.e("GraphViewerActivity", "onError", e);
            applyGraph(null);
          }

          @Override
          public void onComplete() {}
        });
    // Null means the graph is not ready yet; the observer applies it to the screen when it
    // arrives.
    return null;
  }

  @Override
  public void logEvent(InteractionEvent event, Bundle args, AnalyticsMetadata metadata) {
    // Analytics is skipped when no session callback is registered on the client.
    if (analytics != null) {
      analytics.onBookRestored(
          ContentType2.GRAPH,
          event,
          metadata,
          args,
          new CITDetail(bookId, bookTitle, pageUrn, pageTitle, null));
    }
  }
}
