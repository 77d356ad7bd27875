/*
 * Fetches a TermDefSet by id through the injected Retrofit client on the io scheduler and reports
 * the set, or the error that stopped the load, to its listener on the Android main thread.
 */
package com.dratetia.altair.sdk.interactive.view.textinput;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.common.data.TermDefSet;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * This class handles download the TextInput for Presentation
 */
public class TextInputLoader extends BaseInjectable {

  private final TermDefListener listener;

  /**
   * Constructor to start
   *
   * @param listener TermDefListener
   */
  public TextInputLoader(TermDefListener listener) {
    this.listener = listener;
  }

  /**
   * Returns at once; the listener is called later, in onNext for each emitted set or once in
   * onError.
   */
  public void load(String textInputId) {
    final InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
    try {
      interactiveApi.getTextInputItems(textInputId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new DisposableObserver<TermDefSet>() {
            @Override
            public void onNext(TermDefSet termDefSet) {
              listener.onTermDefsLoaded(termDefSet);
            }

            @Override
            public void onError(Throwable throwable) {
              // The error is logged, then forwarded so the listener can show its failure state.
              Timber.e(throwable.getMessage(), throwable);
              listener.onFailure(throwable);
            }

            @Override
            public void onComplete() {
            }
          });
    } catch (Exception e) {
      // Only exceptions thrown while building or subscribing reach here; they are logged and the
      // listener is not told.
      Timber.e(e.getMessage(), e);
    }
  }
}
