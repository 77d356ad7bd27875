/*
 * Hosts a video multiple-choice quiz, taking it from the launching intent or fetching it by id
 * when the intent has none. A retained headless DataFetcherFragment starts the fetch, and the
 * result comes back through setVideoQuiz or onFailure, both of which call showQuiz. The id and
 * quiz are saved to and restored from the instance state bundle.
 */
package com.dratetia.altair.sdk.interactive.view.videomcq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.altair.mmi.sdk.interactives.CiteVideoMcqActivity;
import com.dratetia.altair.sdk.base.BaseFragment;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.quiz.video.data.VideoQuiz;

public class VideoMcqActivityImpl extends CiteVideoMcqActivity implements VideoMcqView {
	private VideoQuiz videoQuiz;
	private String videoId;
	private DataFetcherFragment dataFetcher;


	/**
	 * Puts both the id and the quiz in the intent. onCreate prefers the quiz's own id when a quiz
	 * is present, so KEY_ID only matters when the quiz is null.
	 */
	public static Intent createIntent(Context context, String id, VideoQuiz videoQuiz) {
		Intent intent = new Intent(context, VideoMcqActivityImpl.class);
		intent.putExtra("KEY_ID", id);
		intent.putExtra("VIDEO_MCQ_DATASET",  videoQuiz);
		return intent;
	};

	@Override
	public void sendEvent(InteractionEvent screen, Bundle details, AnalyticsMetadata metadata) {
		// do nothing
	}

	@Override
	public void setVideoQuiz(VideoQuiz videoQuiz) {
		this.videoQuiz = videoQuiz;
		showQuiz(videoQuiz);
	}
	@Override
	public void onFailure(Throwable throwable) {
		// Passes null to showQuiz on failure; the base class decides how a missing quiz is shown.
		showQuiz(null);
	}

	@Override
	protected VideoQuiz createQuiz() {
		// Fetches only when no quiz is held. The result arrives later on the main thread through
		// setVideoQuiz, so this call returns null meanwhile.
		if (videoQuiz == null) {
			dataFetcher.fetchQuiz(videoId, this);
			showLoading();
		}
		return videoQuiz;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();

		// A fresh start adds a new retained fragment under the tag DATA_FETCHER. On recreation the
		// same tag finds the existing instance instead of adding a second one.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			dataFetcher = DataFetcherFragment.create();

			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(dataFetcher, "DATA_FETCHER");
			fragmentTransaction.commit();

			if (intent != null) {
				videoQuiz = intent.getParcelableExtra("VIDEO_MCQ_DATASET");
				if (videoQuiz != null) {
					videoId = videoQuiz.id;
				} else {
					videoId = intent.getStringExtra("KEY_ID");
				}
			}
		} else {
			dataFetcher = (VideoMcqActivityImpl.DataFetcherFragment) fm.findFragmentByTag("DATA_FETCHER");
			videoId = savedInstanceState.getString("KEY_ID");
			// Reads the saved-state keys written in onSaveInstanceState, not the intent key
			// VIDEO_MCQ_DATASET.
			videoQuiz = savedInstanceState.getParcelable("KEY_VIDEOMCQ_ITEM");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("KEY_ID", videoId);
		outState.putParcelable("KEY_VIDEOMCQ_ITEM", videoQuiz);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Headless fragment kept across configuration changes by setRetainInstance(true). It holds no
	 * state and builds a new VideoQuizFetcher on each fetchQuiz call.
	 */
	public static class DataFetcherFragment extends BaseFragment {
		public static DataFetcherFragment create() {
			VideoMcqActivityImpl.DataFetcherFragment fragment = new DataFetcherFragment();
			fragment.setRetainInstance(true);
			return fragment;
		}

		public void fetchQuiz(String videoId, VideoMcqView view) {
			VideoQuizFetcher videoQuizFetcher = new VideoQuizFetcher(view);
			videoQuizFetcher.fetchVideoQuiz2(videoId);
			
		}
	}

}
