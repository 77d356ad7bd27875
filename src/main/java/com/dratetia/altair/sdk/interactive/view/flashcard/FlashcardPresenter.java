/*
 * Loads a flashcard set's items and delivers them to a FlashcardView as a JSON string. fetchItems
 * wraps the blocking Retrofit call in requestItems in an Observable that runs on the RxJava io
 * scheduler and reports on the Android main thread. A successful body is re-serialized with Gson
 * before it goes to onDataLoaded; on an error the listener receives null.
 */
package com.dratetia.altair.sdk.interactive.view.flashcard;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;

import io.reactivex.Observable;

import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class FlashcardPresenter extends BaseInjectable {

    private final FlashcardView listener;
    /**
     * Holds the last successful result; a later failed request on the same presenter returns this
     * earlier value.
     */
    private String itemsJson;

    public FlashcardPresenter(FlashcardView listener) {

        this.listener = listener;
    }

    /**
     * execute() blocks, so this must run off the main thread, as fetchItems arranges. An
     * unsuccessful response or a null body leaves itemsJson unchanged, and exceptions are logged
     * rather than rethrown.
     */
    private String requestItems(String itemsRelUrl){
        InteractiveApi api = retrofit.create(InteractiveApi.class);
        try {
            Response<JsonElement> response = api.getFlashcardItems(itemsRelUrl).execute();
            if(response.isSuccessful() && response.body() != null){
                itemsJson = new Gson().toJson(response.body());
            }
        } catch (Exception e) {
            Timber.e(e.getMessage(), e);
        }

        return itemsJson;
    }

    public void fetchItems(String itemsRelUrl) {

        // fromCallable defers the request until subscription. In RxJava 2 a null return becomes a
        // NullPointerException delivered to onError, so a first failed request ends in
        // onDataLoaded(null).
        Observable observable = Observable.fromCallable(() -> requestItems(itemsRelUrl))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new DisposableObserver<String>() {
                @Override
                public void onNext(String data) {
                    // This runs on the main thread because of observeOn, so the listener can bind
                    // the terms directly.
                    listener.onDataLoaded(data);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are logged and the listener is told with no data.
                    Timber.e(e.getMessage(), e);
                    listener.onDataLoaded(null);
                }

                @Override
                public void onComplete() {
                }
            });
    }
}
