/*
 * Screen for attaching a YouTube link to a media-share assessment. The link is checked for a video
 * id when an editor action fires or the field loses focus, and the presenter then fetches the
 * video's snippet to fill in the title, description and thumbnail. Pressing submit sends a
 * MediaSummary to the presenter only when the link is unchanged since the last check; otherwise it
 * checks again and clears the form. The presenter finishes by calling uploadMedia, which passes
 * the metadata to the hosting activity. Tapping the thumbnail plays the link and records an
 * analytics event.
 */
package com.dratetia.assessment.media.upload.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.upload.MetaDataUploadView;
import com.dratetia.assessment.media.upload.contract.MediaUploadContract;
import com.dratetia.assessment.media.upload.contract.MediaUploadPresenter;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.Log2;
import com.dratetia.assessment.utils.FileUtils;
import com.dratetia.assessment.utils.ViewUtils2;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MediaYoutubeFragment extends ToolbarFragment implements MediaUploadContract.MediaUploadView,
	View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

	public static final String TAG = MediaYoutubeFragment.class.getSimpleName();

	/**
	 * Set in onCreate only when the activity implements MetaDataUploadView; uploadMedia delivers
	 * the finished metadata here.
	 */
	private MetaDataUploadView host;

	private ProgressBar progressBar;

	private MediaShareAssessment assessment;

	/**
	 * Created only when the arguments carry an assessment; validateLink skips the lookup while it
	 * is null.
	 */
	private MediaUploadContract presenter;

	private EditText linkInput;

	private EditText titleInput;

	private EditText descriptionInput;

	private TextInputLayout linkLayout;

	private TextInputLayout titleLayout;

	private TextView submitButton;

	private ImageView thumbnailView;

	private FrameLayout videoLayout;

	private View divider;

	/**
	 * The trimmed link from the most recent validateLink call; onClick compares it with the
	 * current text to choose between submitting and checking again.
	 */
	private String lastUrl;

	public static MediaYoutubeFragment newInstance(Bundle args) {
		MediaYoutubeFragment fragment = new MediaYoutubeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Hides the submit button, video area and divider and shows the invalid-link error. It is used
	 * when a lookup finds no item and when submit finds the link changed.
	 */
	private void resetForm(){
		titleInput.setText("");
		descriptionInput.setText("");
		ViewUtils2.hideViews(submitButton,videoLayout,divider);
		linkLayout.setError(getString(R.string.enter_valid_url));
	}

	/**
	 * The resource id and chapter title default to "Value Not Available" and are replaced by the
	 * URL and the assessment title, each cut to 36 characters, when a URL is given.
	 */
	private void trackVideoAction(String url, String to_state) {
		Bundle bundle = new Bundle();
		bundle.putString("content_type", TotEventListener.ResourceType.VIDEO.getLabel());
		bundle.putString("screen_id", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
		bundle.putString("view_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
		bundle.putString("section_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel() + " view");
		bundle.putString("screen_name", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
		bundle.putString("action_type", to_state);

		String na = "Value Not Available";
		String resourceId = na;
		String chapterTitle = na;
		bundle.putString("learning_resource_id", resourceId);
		bundle.putString("chapter_title", chapterTitle);
		if (url != null) {
			resourceId = truncate(url);
			chapterTitle = assessment.getAssessmentTitle() != null ? truncate(assessment.getAssessmentTitle()) : na;
			bundle.putString("learning_resource_id", resourceId);
			bundle.putString("chapter_title", chapterTitle);
		}

		// Sends the bundle as an action_on_content event, scoped to the course when an assessment
		// is present.
		AssessmentSdk.getInstance().trackEvent(bundle, assessment != null ? assessment.getCourseId() : null,
			"action_on_content");
	}

	/**
	 * The summary takes its assignment id from the assessment id and its section id from the
	 * course id. The typed link becomes the media's original URL, which the presenter uses as the
	 * upload path.
	 */
	private void submitVideo() {
		if (!isTitleEmpty()) {
			titleLayout.setError(null);
			MediaSummary summary = new MediaSummary();
			summary.setAssignmentId(assessment.getAssessmentId());
			summary.setMediaTitle(titleInput.getText().toString().trim());
			summary.setMediaDescription(descriptionInput.getText().toString().trim());
			summary.setMediaType("YOUTUBE");
			summary.setSectionId(assessment.getCourseId());
			summary.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
			MediaDetails mediaDetails = new MediaDetails();
			mediaDetails.setOrginalUrl(linkInput.getText().toString().trim());
			summary.setMediaDetails(mediaDetails);
			presenter.submitSummary(summary);
		}
	}

	private String truncate(String str) {
		if (str!= null && str.length() > 36)	{
			str = str.substring(0, 36);
		}
		return str;
	}

	/**
	 * Also sets the title error when the trimmed title is empty; submitVideo clears it when the
	 * title is present.
	 */
	private boolean isTitleEmpty() {
		String title = titleInput.getText().toString().trim();
		boolean isEmpty = TextUtils.isEmpty(title);
		if (isEmpty) {
			titleLayout.setError(getString(R.string.enter_title));
		}
		return isEmpty;
	}

	private void validateLink() {
		// Recorded before the check, so an invalid link still counts as the last one checked.
		lastUrl = linkInput.getText().toString().trim();
		String vId = AppUtils.getYoutubeVideoId(linkInput.getText().toString().trim());
		// A non-empty video id clears the error and starts an asynchronous lookup using the app's
		// API key; an empty id only shows the error.
		if (!TextUtils.isEmpty(vId)) {
			linkLayout.setError(null);
			if (presenter != null) {
				presenter.loadYoutubeDetails(vId, AppUtils.getYoutubeApiKey(getContext()));
			}
		} else {
			linkLayout.setError(getString(R.string.enter_valid_url));
		}
	}

	@Override
	public void showYoutubeDetails(YouTube youTube) {
		// A null reply, or one without items, is treated as an unknown video and resets the form.
		if ( youTube == null || youTube.isYoutubeItemEmpty()) {
			resetForm();
		} else {
			linkLayout.setError(null);
			ViewUtils2.showViews(submitButton,videoLayout,divider);
			titleInput.setText(youTube.getTitle());
			descriptionInput.setText(youTube.getDescription());
			// The thumbnail is scaled to fit inside the view, with the placeholder shown while
			// loading and on failure; failures are also logged.
			RequestCreator creator = Picasso.with(getContext()).load(youTube.getThumbnailUrl());
			creator.centerInside();
			creator.fit();
			creator.placeholder(R.drawable.media_background_placeholder);
			creator.error(R.drawable.media_background_placeholder);
			creator.into(thumbnailView, new Callback() {
				@Override
				public void onError() {
					Log2.logError(TAG,"Error while loading video thumbnail");
				}

				@Override
				public void onSuccess() {

				}
			});
		}
	}

	@Override
	public boolean isViewAdded() {
		return isAdded();
	}

	@Override
	public void uploadMedia(MediaMetaData metaData) {
		// Hides the progress bar before handing the metadata to the host activity.
		setLoading(false);
		host.onMetaDataReady(metaData);
	}

	@Override
	public void setLoading(boolean isLoading) {
		progressBar.setVisibility(isLoading ? View.VISIBLE: View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_submit_video) {
			ViewUtils2.hideKeyboard(getActivity());
			// Submits only when the current link matches the last checked one, ignoring case.
			// After any edit, validateLink starts a new lookup and resetForm hides the form with
			// an error until showYoutubeDetails reveals it again for a found video.
			if(lastUrl.equalsIgnoreCase(linkInput.getText().toString().trim())){
				//Perform submit operation
				submitVideo();
			} else {
				validateLink();
				resetForm();
			}

		} else if (id == R.id.video_thumbnail) {
			// The player opens only when the current text yields a video id, and the OPENED action
			// is tracked before it starts.
			String vId = AppUtils.getYoutubeVideoId(linkInput.getText().toString().trim());
			if (!TextUtils.isEmpty(vId)) {
				trackVideoAction(linkInput.getText().toString().trim(), TotEventListener.ActivityState.OPENED.getLabel());
				Intent intent = VideoPlayerActivityImpl.createIntent(getContext(), FileUtils.createVideoSource(null,
					linkInput.getText().toString().trim(), true ),null,false,null, null);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The presenter exists only when this argument is present, so without an assessment no
			// lookups or submissions happen.
			assessment = bundle.getParcelable("ASSESSMENT_DATA");
			if (assessment != null) {
				presenter = new MediaUploadPresenter(this);
				presenter.setAssessment(assessment);
			}
		}

		AppCompatActivity activity = (AppCompatActivity) getActivity();
		if (activity instanceof MetaDataUploadView) {
			host = (MetaDataUploadView) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tdx_view_media_youtube, container, false);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Checks the link on any editor action and returns false so the action is not consumed.
		validateLink();
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks the link when the field loses focus.
		if (!hasFocus) {
			validateLink();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentActivity activity = getActivity();
		if (activity instanceof AppCompatActivity) {
			ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
			if (actionBar != null) {
				// Shows the back icon with a close description; the title is set only when an
				// action bar exists.
				actionBar.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
				actionBar.setHomeActionContentDescription(R.string.a11y_close);
				setTitle(getString(R.string.your_video));
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		linkInput = view.findViewById(R.id.youtube_video_link);
		titleInput = view.findViewById(R.id.youtube_video_title);
		descriptionInput = view.findViewById(R.id.youtube_video_description);
		linkLayout = view.findViewById(R.id.layout_youtube_video_link);
		titleLayout = view.findViewById(R.id.layout_video_title);
		thumbnailView = view.findViewById(R.id.video_thumbnail);
		thumbnailView.setOnClickListener(this);
		submitButton = view.findViewById(R.id.title_submit_video);
		videoLayout = view.findViewById(R.id.video_layout);
		progressBar = view.findViewById(R.id.progressBar);
		divider = view.findViewById(R.id.divider);
		// The fragment handles its own submit and thumbnail clicks, and the link field's editor
		// actions and focus changes.
		submitButton.setOnClickListener(this);
		linkInput.setOnEditorActionListener(this);
		linkInput.setOnFocusChangeListener(this);
	}
}
