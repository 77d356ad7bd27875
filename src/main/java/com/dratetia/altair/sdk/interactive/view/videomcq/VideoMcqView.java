/*
 * Adds setVideoQuiz to ErrorListener, whose onFailure VideoQuizFetcher calls on fetch errors.
 */
package com.dratetia.altair.sdk.interactive.view.videomcq;

import com.dratetia.altair.sdk.assessment.view.ErrorListener;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

public interface VideoMcqView extends ErrorListener {
	void setVideoQuiz(VideoQuiz videoQuiz);
}
