/*
 * Fetches a VideoQuiz by id through an InteractiveApi built from the inherited retrofit field. The
 * request runs on the IO scheduler, and results are delivered on the Android main thread to the
 * view given at construction. An emitted quiz goes to setVideoQuiz, an error is logged and then
 * passed to onFailure, and completion is only logged.
 */
package com.dratetia.altair.sdk.interactive.view.videomcq;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class VideoQuizFetcher extends BaseInjectable {
	private final VideoMcqView view;

	public VideoQuizFetcher(VideoMcqView view) {
		this.view = view;
	}

	public void fetchVideoQuiz2(String videoId) {
		InteractiveApi api = retrofit.create(InteractiveApi.class);
		api.fetchVideoQuiz(videoId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<VideoQuiz>() {
					@Override
					public void onNext(VideoQuiz videoQuiz) {
						// Runs on the main thread because of observeOn, so the view can update its
						// UI directly.
						VideoQuizFetcher.this.view.setVideoQuiz(videoQuiz);
					}

					@Override
					public void onComplete() {
						Timber.d("getVideoQuiz oncomplete");

					}

					@Override
					public void onError(Throwable e) {
						Timber.e(e.getMessage(), e);
						VideoQuizFetcher.this.view.onFailure(e);
					}
				});
	}

}
