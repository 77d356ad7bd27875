package com.dratetia.assessment.mediashare.videoquiz.presenter;

import android.os.Bundle;

import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;

import java.util.HashMap;

/**
 * view is used to communicate with the screen which will show the quiz
 */
public interface QuizView {

	void showProgress();

	void hideProgress();

	/**
	 * question is the index of the question to start from.
	 */
	void showQuiz(VideoQuiz quiz, int question);

	/**
	 * Both arguments are string resource ids.
	 */
	void showError(int titleId, int message);

	void onAnswerSaved();

	void onQuizFinished();

	void logEvent(HashMap<String,String> eventData);

	void logBundleEvent(Bundle eventData);
}
