/*
 * Fetches animation data by id through the injected Retrofit client and reuses one cached request
 * for later subscribers. Each fetch subscribes the given observer on the IO scheduler and delivers
 * results on the Android main thread.
 */
package com.dratetia.altair.sdk.interactive.view.usercontrolanimation;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.uca.data.UserControlAnimationData;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserControlAnimationFetcher extends BaseInjectable {

    protected Observable<UserControlAnimationData> observable;
    protected String ucaId;

    public UserControlAnimationFetcher(String ucaId) {
        this.ucaId = ucaId;
    }

    public synchronized void fetch(DisposableObserver<UserControlAnimationData> observer) {
        final InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
        // The first call builds the request with cache(), so later calls on the same fetcher
        // replay the stored result rather than requesting again.
        observable = (observable==null) ? interactiveApi.fetchUca(ucaId).cache() : observable;
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
