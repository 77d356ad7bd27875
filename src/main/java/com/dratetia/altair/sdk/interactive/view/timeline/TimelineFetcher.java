/*
 * Fetches one timeline by id through the injected Retrofit client and hands the result to a
 * TimelineView. The request runs on the IO scheduler and callbacks arrive on the Android main
 * thread, so the view can update the UI directly. Errors are logged and passed to onFailure.
 */
package com.dratetia.altair.sdk.interactive.view.timeline;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.basics.timeline.data.Timeline;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class TimelineFetcher extends BaseInjectable {

    private String interactiveId;
    private final TimelineView view;

    public TimelineFetcher(TimelineView view, String interactiveId) {
        this.view = view;
        this.interactiveId = interactiveId;
    }

    public void load() {

        // retrofit is inherited from BaseInjectable; a new API proxy is created on each load.
        final InteractiveApi interactiveApi = retrofit.create(InteractiveApi.class);
        // Catches only exceptions thrown while building or subscribing the chain; request failures
        // arrive in onError instead.
        try {
            interactiveApi
                    .getTimelineItems(interactiveId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Timeline>() {
                        @Override
                        public void onNext(Timeline timeline) {

                            view.onTimelineLoaded(timeline);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e.getMessage(), e);
                            view.onFailure(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } catch (Exception e) {
            Timber.e(e.getMessage(), e);
        }
    }
}
