package com.dratetia.altair.sdk.interactive.view.flashcard;

import com.google.gson.Gson;
import com.google.gson.l_2;
import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;

import i.a.m_2;

import retrofit2.Response;

public class FlashcardPresenter extends BaseInjectable {

    private final FlashcardView2 listener;
    private String itemsJson;

    public FlashcardPresenter(FlashcardView2 listener) {

        this.listener = listener;
    }

    /**
     * Runs synchronously on the calling thread. Returns the previous or null JSON when the
     * response fails or throws, since itemsJson is only overwritten on success.
     */
    private String requestItems(String itemsRelUrl){
        InteractiveApi api = retrofit.create(InteractiveApi.class);
        try {
            Response<l_2> response = api.getFlashcardItems(itemsRelUrl).execute();
            if(response.isSuccessful() && response.body() != null){
                itemsJson = new Gson().toJson(response.body());
            }
        } catch (Exception e) {
            q.a.a.c(e.getMessage(), e);
        }

        return itemsJson;
    }

    public void fetchItems(String itemsRelUrl) {

        // The blocking request is deferred into the stream, so it runs on the background scheduler
        // and delivers on the main thread.
        m_2 observable = m_2.D(() -> requestItems(itemsRelUrl))
            .a0(i.a.e0.a.c())
            .L(i.a.y.b.a.a());
        // The result of this chain is discarded; the subscription below uses the observable built
        // above.
        observable.a0(i.a.e0.a.c())
            .L(i.a.y.b.a.a());
        observable.a(new i.a.c0.a<String>() {
                @Override
                public void onNext(String data) {
                    listener.onDataLoaded(data);
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged; the listener is not told, so a failed load leaves
                    // the progress state showing.
                    q.a.a.c(e.getMessage(), e);
                }

                @Override
                public void onComplete() {
                }
            });
    }
}
