package com.dratetia.altair.sdk.interactive.view.videomcq;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

/**
 * Loads a video quiz by id and reports the result or the error to one view.
 */
public class VideoQuizFetcher extends BaseInjectable {
	private final VideoMcqView view;

	public VideoQuizFetcher(VideoMcqView view) {
		this.view = view;
	}

	/**
	 * Each call builds a new API instance from the injected retrofit and starts a new request.
	 */
	public void fetchVideoQuiz2(String videoId) {
		InteractiveApi api = retrofit.create(InteractiveApi.class);
		api.fetchVideoQuiz(videoId)
				.a0(i.a.e0.a.c())
				.L(i.a.y.b.a.a())
				.a(new i.a.c0.a<VideoQuiz>() {
					@Override
					public void onNext(VideoQuiz videoQuiz) {
						// Each emitted quiz is passed to the view as it arrives.
						VideoQuizFetcher.this.view.setVideoQuiz(videoQuiz);
					}

					@Override
					public void onComplete() {
						q.a.a.a("getVideoQuiz oncomplete");

					}

					@Override
					public void onError(Throwable e) {
						q.a.a.c(e.getMessage(), e);
						// The error is logged before the view is told, so the log is written even
						// if the view fails.
						VideoQuizFetcher.this.view.onFailure(e);
					}
				});
	}

}
