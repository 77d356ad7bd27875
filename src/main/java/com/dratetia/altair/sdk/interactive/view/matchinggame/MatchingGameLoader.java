/*
 * Fetches a matching game dataset by id through an InteractiveApi built from the inherited
 * retrofit instance, running the request on the io scheduler and delivering results on the Android
 * main thread to a MatchingGameCallback. Each emitted item goes to onGameLoaded; a stream error is
 * logged and sent to onFailure.
 */
package com.dratetia.altair.sdk.interactive.view.matchinggame;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.common.data.TermDefSet;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Handles loading of matching games from the interactives API
 * Errors are logged and passed to the callback
 * Calls the registered callback upon getting a result
 */
public class MatchingGameLoader extends BaseInjectable {

    public void loadGame(String gameId, MatchingGameCallback callback) {
        InteractiveApi service = retrofit.create(InteractiveApi.class);
        try {
            service.getMatchingGameItems(gameId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<TermDefSet>() {
                @Override
                public void onNext(TermDefSet data) {
                    callback.onGameLoaded(data);
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e.getMessage(), e);
                    callback.onFailure(e);
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing are only logged, and the callback is
            // not told, so the caller receives neither result.
            Timber.e(e.getMessage(), e);
        }
    }
}
