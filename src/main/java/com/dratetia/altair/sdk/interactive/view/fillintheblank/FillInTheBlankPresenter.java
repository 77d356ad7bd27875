/*
 * Fetches a fill-in-the-blank item by id through the InteractiveApi Retrofit service and hands the
 * result to a view. The request runs on the RxJava io scheduler and is observed on the Android
 * main thread, so showBlank and onFailure run on the UI thread.
 */
package com.dratetia.altair.sdk.interactive.view.fillintheblank;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class FillInTheBlankPresenter extends BaseInjectable {

    private final FillInTheBlankView view;

    public FillInTheBlankPresenter(FillInTheBlankView view) {

        this.view = view;
    }

    public void fetchBlank(String id) {
        // retrofit is not declared here and comes from the BaseInjectable superclass.
        InteractiveApi api = retrofit.create(InteractiveApi.class);

        // A null id makes no request, so the view receives neither showBlank nor onFailure.
        if (id != null) {
            api.fetchFIB(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<FillInBlank>() {
                        @Override
                        public void onNext(FillInBlank blank) {

                            if (view != null) {
                                view.showBlank(blank);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is logged before the view is told, so it is recorded even
                            // when no view is attached.
                            Timber.e(e.getMessage(), e);

                            if (view != null) {
                                view.onFailure(e);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
