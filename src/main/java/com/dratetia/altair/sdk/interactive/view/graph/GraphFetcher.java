package com.dratetia.altair.sdk.interactive.view.graph;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.graph.data.Graph;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * {@link GraphFetcher} issues a request to the API to get a graph, reusing the same observable for
 * later requests.
 */
public class GraphFetcher extends BaseInjectable {
  /** The unique identifier for the graph */
  private String id;

  /** The observable that is used to retrieve the graph */
  private Observable<Graph> observable;

  /** The graph that we have retrieved */
  protected Graph graph;

  /**
   * {@link GraphFetcher} takes a unique identifier for the graph
   *
   * @param anId the unique identifier for the graph.
   */
  public GraphFetcher(String anId) {
    this.id = anId;
  }

  /**
   * Requests the graph for the observer. It will keep a reference to the graph it has retrieved to
   * serve any other request.
   *
   * @param observer the object to observe the response.
   */
  public synchronized void fetch(DisposableObserver<Graph> observer) {
    // A new API proxy is built on every call, but it is only used while no observable exists yet.
    InteractiveApi api = this.retrofit.create(InteractiveApi.class);
    if (observable == null) {
      // The first call builds the request observable once and reuses it, so later observers share
      // it instead of issuing new requests.
      observable = api.fetchGraph(id).cache();
    }
    // Each result is cached in graph as it arrives, before any observer sees it; the observer is
    // subscribed on one scheduler and receives results on another.
    observable
        .doOnNext(result -> graph = result)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }
}
