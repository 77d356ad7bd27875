/*
 * Fetches an updated interactive graph from the SDK's graph service and hands it to an
 * InteractiveGraphFragment. Each loadUpdatedGraph call first disposes the previous request, runs
 * the service call on the io scheduler and delivers the result on the Android main thread. The
 * single updateDisposable field tracks the request in flight so that the next load or
 * clearDisposable can cancel it.
 */
package com.dratetia.assessment.practice.graph;

import android.util.Log;

import com.google.gson.JsonObject;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.tdxassessment.view.InteractiveGraphFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InteractiveGraphPresenter extends Disposer {

    private Disposable updateDisposable;
    private InteractiveGraphFragment view;

    public InteractiveGraphPresenter(InteractiveGraphFragment view) {
        super();
        this.view = view;
    }

    public void clearDisposable() {
        dispose(updateDisposable);
    }

    /**
     * Only one request is in flight at a time because the earlier subscription is disposed before
     * the new one starts.
     */
    public void loadUpdatedGraph(InteractiveServiceRequest serviceRequest) {
        dispose(updateDisposable);
        Observable<JsonObject> updatedGraph = AssessmentSdk.getInstance().getTdxGraphService().getUpdatedGraph(serviceRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposeOnNextObserver<JsonObject> observer = new DisposeOnNextObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject actionOutput) {
                        // The base observer sees the value before the view does.
                        super.onNext(actionOutput);
                        // A null output leaves the progress indicator showing and sends nothing to
                        // the view.
                        if (actionOutput != null) {
                            view.hideProgress();
                            // The view receives the JSON as a string, not as a JsonObject.
                            view.handleGraphAction(actionOutput.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only logged and the progress indicator is
                        // hidden; the view is not told to show an error or retry.
                        Log.e(InteractiveGraphPresenter.class.getName(), e.toString());
                        view.hideProgress();
                    }
                };
        updatedGraph.subscribeWith(observer);
        // The observer is stored as the Disposable so that clearDisposable or the next load can
        // dispose it.
        updateDisposable = (Disposable) observer;
    }
}
