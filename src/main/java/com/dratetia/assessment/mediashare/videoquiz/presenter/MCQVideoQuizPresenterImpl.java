/*
 * Drives a multiple-choice video quiz screen. It fetches the quiz details and then the assignment
 * status from the video quiz service, merges them into a VideoQuiz with timed questions and a
 * playable video, and hands that to the QuizView. The calls must run in order: loadQuiz stores the
 * question details that processAssignmentStatus and findCuepoint read, and loadAssignment stores
 * the start date and attempt id that submitQuiz's completion event reads. Every request runs on
 * the io scheduler, delivers its result on the Android main thread, and adds its observer to one
 * CompositeDisposable that onDestroy disposes.
 */
package com.dratetia.assessment.mediashare.videoquiz.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.auth.AuthManager;
import com.dratetia.assessment.common.widget.model.AutobahnEventData;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.mediashare.service.models.videoquiz.PlayBackDetail;
import com.dratetia.assessment.mediashare.service.models.videoquiz.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.videoquiz.VideoQuizChoice;
import com.dratetia.assessment.mediashare.service.response.videoquiz.VideoQuizDetails;
import com.dratetia.assessment.mediashare.service.response.videoquiz.VideoQuizGrade;
import com.dratetia.assessment.mediashare.service.response.videoquiz.VideoQuizQuestion;
import com.dratetia.assessment.mediashare.videoquiz.data.Content;
import com.dratetia.assessment.mediashare.videoquiz.data.Interaction;
import com.dratetia.assessment.mediashare.videoquiz.data.SimpleMediaItem;
import com.dratetia.assessment.mediashare.videoquiz.data.TimedInteraction;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoItem;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.DebugLog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

/**
 * the presenter for handling the interaction between player and the view
 */
public class MCQVideoQuizPresenterImpl extends Disposer implements LifecycleObserver {

	private static final String TAG = "MCQVideoQuizPresenterImpl";
	/**
	 * Screen that receives the progress, quiz, error, completion and analytics callbacks; each
	 * observer below calls it on the main thread.
	 */
	private QuizView view;
	/**
	 * Holds the observer of each request so that onDestroy can dispose of all of them together.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();
	/**
	 * Question list from the last successful loadQuiz; while it is null, processAssignmentStatus
	 * does nothing and findCuepoint returns 0.
	 */
	private VideoQuizDetails quizDetails;
	/**
	 * Set only when loadAssignment receives a non-null status; submitQuiz reads it on success
	 * without a null check, so a submit must follow a successful load.
	 */
	private AutobahnEventData autobahnEventData;
	/**
	 * Checked when the quiz is ready; below STARTED the view is told the quiz finished instead of
	 * being shown it.
	 */
	private Lifecycle lifecycle;

	public MCQVideoQuizPresenterImpl(Context context, QuizView view, Lifecycle lifecycle) {
		this.view = view;
		this.lifecycle = lifecycle;
	}

	/**
	 * Builds the flat map for the completion event in submitQuiz. Each null argument except
	 * actionType becomes "Value Not Available", the completion date is always that placeholder,
	 * and assessment_type is always the video quiz label.
	 */
	private HashMap<String,String> buildAnalyticsMap(String courseRefId, String assignmentId, String chapterTitle, String assignmentBRIXID,
												 String submittedID, String itemID, String startDate, String actionType){
			HashMap<String,String> map = new HashMap<>();
			map.put("assignment_id",assignmentId != null ? assignmentId : "Value Not Available");
			map.put("assessment_id",assignmentBRIXID != null ? assignmentBRIXID : "Value Not Available");
			map.put("assessment_attempt_id",submittedID != null ? submittedID : "Value Not Available");
			map.put("item_id",itemID != null ? itemID : "Value Not Available");
			map.put("assessment_start_date",startDate != null ? startDate : "Value Not Available");
			map.put("assessment_complete_date", "Value Not Available");
			map.put("course_id",courseRefId != null ? courseRefId : "Value Not Available");
			map.put("action_type",actionType);
			map.put("assessment_title",chapterTitle != null ? chapterTitle : "Value Not Available");
			map.put("assessment_type", TotEventListener.BrixType.VIDEO_QUIZ.getLabel());
			return map;
	}

	/**
	 * Builds the Bundle logged at quiz start and at completion. A null course id or chapter title
	 * becomes the placeholder, and TextUtils.isEmpty treats both null and "" as missing, so either
	 * puts the placeholder in assignment_id and content_title. Keys with no data here get
	 * placeholders and file_size 0, and the screen, view and section keys all derive from the
	 * VideoMCQ screen label.
	 */
	private Bundle buildAnalyticsBundle(String courseRefId, String assignmentId, String chapterTitle, String actionTYpe) {
			Bundle analyticsContext = new Bundle();
			analyticsContext.putString("course_id", (courseRefId != null) ? courseRefId : "Value Not Available");
			analyticsContext.putString("chapter_title", (chapterTitle != null) ? chapterTitle : "Value Not Available");
			if(!TextUtils.isEmpty(assignmentId)) {
				analyticsContext.putString("assignment_id", assignmentId);
				analyticsContext.putString("content_title", assignmentId);
			} else {
				analyticsContext.putString("assignment_id", "Value Not Available");
				analyticsContext.putString("content_title", "Value Not Available");
			}
			analyticsContext.putString("assessment_title",  (chapterTitle != null) ? chapterTitle : "Value Not Available");
			analyticsContext.putString("assessment_type",   TotEventListener.BrixType.VIDEO_QUIZ.getLabel());
			analyticsContext.putString("action_type", actionTYpe);
			analyticsContext.putString("screen_name", TotEventListener.ScreenType.VideoMCQ.getLabel());
			analyticsContext.putString("content_type", TotEventListener.ResourceType.MS_VIDEO_QUIZ.getLabel());
			analyticsContext.putString("resource_type", "Value Not Available");
			analyticsContext.putString("image_type", "Value Not Available");
			analyticsContext.putString("video_type", "Value Not Available");
			analyticsContext.putInt("file_size", 0);
			analyticsContext.putString("view_title", TotEventListener.ScreenType.VideoMCQ.getLabel());
			analyticsContext.putString("screen_id", TotEventListener.ScreenType.VideoMCQ.getLabel());
			analyticsContext.putString("section_title", TotEventListener.ScreenType.VideoMCQ.getLabel() + " view");
			return analyticsContext;
	}

	/**
	 * find the cuepoint based on question id
	 * @param questionId the id of question
	 * @return the cuepoint
	 */
	private int findCuepoint(String questionId) {
		// Reads the field once so that the null check and the loop use the same details object.
		VideoQuizDetails quizDetails = this.quizDetails;
		if (quizDetails != null && quizDetails.questions != null) {
			for (VideoQuizQuestion question : quizDetails.questions) {
				// The match ignores case; questionId is the receiver, so it must not be null,
				// while null entries or null ids in the list simply never match.
				if (question != null && questionId.equalsIgnoreCase(question.questionId)) {
					return question.cuepoint;
				}
			}
		}

		// No details, no questions or no matching id all give 0.
		return 0;
	}

	/**
	 * convert the assignmentStatus from server to local, transform the information.
	 * @param assignmentStatus
	 * @return
	 */
	private VideoItem buildVideoItem(MediaShareAssignmentStatus assignmentStatus, String coureseRefId) {
		// Starts empty, so a status with no media entries yields a VideoItem with every field
		// unset.
		VideoItem videoItem = new VideoItem();
		ArrayList<MediaEntry> mediaEntries = assignmentStatus.getMediaEntries();
		if(mediaEntries == null || mediaEntries.isEmpty())
			return videoItem;
		// Each entry overwrites the same item, so without a Video entry the last entry's values
		// win; the first Video entry ends the loop by returning.
		for(MediaEntry mediaEntry : mediaEntries) {
			// A blank id or title falls back to a single space rather than null.
			videoItem.key = !TextUtils.isEmpty(mediaEntry.getMediaId()) ? mediaEntry.getMediaId() : " ";
			videoItem.title = !TextUtils.isEmpty(mediaEntry.getTitle()) ? mediaEntry.getTitle() : " ";
			videoItem.videoUrl = mediaEntry.getDescription();
			videoItem.mimeType = mediaEntry.getMediaType();
			SimpleMediaItem thumbnail = new SimpleMediaItem();
			thumbnail.mimeType = "Image";
			if ("Video".equalsIgnoreCase(mediaEntry.getMediaType())) {
				if(mediaEntry.getTranscodeRefId() != null) {
					AuthManager.getInstance();
					// Waits only for the token request itself, so the urls are filled in before the
					// item is used; a failed request leaves them unset.
					AuthResponse authResponse = AuthManager.authenticateSync(mediaEntry.getTranscodeRefId(), coureseRefId);
					if (authResponse != null) {
						// AWS-origin media gets the access token appended as a query parameter to
						// both urls, e.g. stream "stream.m3u8" with token name "t" and token "abc"
						// becomes "stream.m3u8?t=abc".
						if(mediaEntry.getMediaOrigin().equalsIgnoreCase("AWS")) {
							videoItem.url = mediaEntry.getMobileStreamingUrl().concat("?"+authResponse.getAclToken().getTokenName()+"=").concat(authResponse.getAclToken().getToken());
							thumbnail.url = mediaEntry.getThumbnailUrl().concat("?"+authResponse.getAclToken().getTokenName()+"=").concat(authResponse.getAclToken().getToken());
						} else {
							// Other origins use the stream and thumbnail urls as delivered, with
							// no token.
							videoItem.url = mediaEntry.getMobileStreamingUrl();
							thumbnail.url = mediaEntry.getThumbnailUrl();
						}
					}
				}
				// Video entries return before the thumbnail is attached to the item, so only the
				// url assignment above reaches it.
				return videoItem;
			} else if ("Youtube".equalsIgnoreCase(mediaEntry.getMediaType())) {
				// YouTube entries take the streaming url as the video url; other media types leave
				// url unset but still get the image thumbnail, with no thumbnail url.
				videoItem.url = mediaEntry.getMobileStreamingUrl();
			}
			// Reached only for non-Video entries.
			videoItem.thumbnail = thumbnail;
		}
		return videoItem;
	}

	/**
	 * convert the server content to local model
	 * @param question
	 * @return
	 */
	private ArrayList<Content> buildAnswerContents(VideoQuizQuestion question) {
		// A question with null or empty answers yields an empty list, never null.
		ArrayList<Content> choices = new ArrayList<>();
		if (question.answers == null || question.answers.isEmpty()) {
			return choices;
		}
		for (VideoQuizChoice choice : question.answers) {
			ArrayList<Content> children = new ArrayList<>();
			Content content = new Content();
			content.key = !TextUtils.isEmpty(choice.answerId) ? choice.answerId : " ";
			String choiceStr = !TextUtils.isEmpty(choice.title) ? choice.title : " ";
			// The correct-answer flag is carried in bold and the student's selection in hidden.
			content.bold = choice.isCorrectAnswer;
			content.hidden = choice.isStudentAnswered;
			// The choice text sits in a single text child, " " when the title is blank.
			children.add(Content.ofText(choiceStr));
			content.children = children;
			choices.add(content);
		}
		return choices;
	}

	/**
	 * transformer the status from network to local model
	 * @param mediaShareAssignmentStatus
	 * @param courseId
	 */
	private void processAssignmentStatus(MediaShareAssignmentStatus mediaShareAssignmentStatus, String courseId) {
		// Needs both the details from loadQuiz and a status; if either is missing, no quiz is
		// shown and the view gets no callback.
		if(quizDetails == null || mediaShareAssignmentStatus == null)
			return;
		VideoQuiz quiz = new VideoQuiz();
		quiz.quizKey = mediaShareAssignmentStatus.getAssignmentId();
		ArrayList<TimedInteraction> interactions = new ArrayList<>();
		int submitCount = 0;
		if (quizDetails.questions != null && !quizDetails.questions.isEmpty()) {
			for (VideoQuizQuestion question : quizDetails.questions) {
				TimedInteraction timedInteraction = new TimedInteraction();
				// Cuepoints are in seconds and timecodes in milliseconds, e.g. cuepoint 75 becomes
				// 75000.
				timedInteraction.timecode = question.cuepoint * 1000;
				Interaction interaction = new Interaction();
				interaction.key = question.questionId;
				interaction.type = question.type;
				// Every interaction carries the assignment status as its label.
				interaction.label = mediaShareAssignmentStatus.getAssignmentStatus();
				Content prompt = new Content();
				ArrayList<Content> children = new ArrayList<>();
				Content child = new Content();
				child.text = question.title;
				child.type = question.type;
				children.add(child);
				prompt.children = children;
				interaction.prompt = prompt;
				// question.type must not be null here; only SINGLE_CHOICE questions are set to one
				// point, and the others keep the Interaction default.
				if (question.type.equalsIgnoreCase("SINGLE_CHOICE")) {
					interaction.points = 1;
				}
				interaction.choices = buildAnswerContents(question);
				timedInteraction.interaction = interaction;
				interactions.add(timedInteraction);

				// Counts the questions already answered; the count becomes the question argument
				// of showQuiz.
				if (question.answered) {
					submitCount++;
				}
			}
		}
		quiz.interactions = interactions;
		quiz.title = mediaShareAssignmentStatus.getTitle();
		quiz.video = buildVideoItem(mediaShareAssignmentStatus, courseId);
		// locale holds the assignment status, not a language, and it decides the count passed
		// below.
		quiz.locale = mediaShareAssignmentStatus.getAssignmentStatus();
		// If the screen has fallen below STARTED by the time the data arrives, the view gets
		// onQuizFinished instead of the quiz.
		if(lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
			// A completed assignment passes 0, otherwise the answered count: 3 questions with 2
			// answered and status "In Progress" gives 2, while status "Completed" gives 0.
			view.showQuiz(quiz, !"Completed".equalsIgnoreCase(quiz.locale) ? submitCount : 0);
		} else {
			view.onQuizFinished();
		}
	}

	/**
	 * Fetches the assignment status for the course and assessmentId. loadQuiz calls it once the
	 * details are stored, passing its assignmentBRIXID as assessmentId and its assignmentId as
	 * assessmentBRIXID; the latter becomes the assignment id in the started-event bundle.
	 */
	public void loadAssignment(String courseId, String assessmentId, String assessmentBRIXID, String chapterTitle) {
		Observable<MediaShareAssignmentStatus> assignmentQuiz = AssessmentSdk.getInstance().getVideoQuizService()
				.getAssignmentInfo(courseId, assessmentId).
						subscribeOn(io.reactivex.schedulers.Schedulers.io()).
						observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		DisposeOnNextObserver<MediaShareAssignmentStatus> observer = new DisposeOnNextObserver<MediaShareAssignmentStatus>() {
			@Override
			public void onNext(MediaShareAssignmentStatus mediaShareAssignmentStatus) {
				super.onNext(mediaShareAssignmentStatus);
				// The progress shown by loadQuiz stays up across both requests and is hidden here
				// or in either onError.
				view.hideProgress();
				if(mediaShareAssignmentStatus != null) {
					// Keeps start date and attempt id for the completion event sent after
					// submitQuiz.
					autobahnEventData = new AutobahnEventData();
					autobahnEventData.setStartDate(mediaShareAssignmentStatus.getStartDate());
					autobahnEventData.setSubmittedId(mediaShareAssignmentStatus.getSubmittedID());
					processAssignmentStatus(mediaShareAssignmentStatus, courseId);
					// The started event is logged only for a non-null status, after the quiz has
					// been shown or finished.
					view.logBundleEvent(buildAnalyticsBundle(courseId ,assessmentBRIXID, chapterTitle, TotEventListener.ActionType.STARTED.getLabel()));
				}
			}

			@Override
			public void onError(Throwable e) {
				DebugLog.logError(TAG, "getAssignmentDetails Error: " + e.toString());
				view.hideProgress();
				view.showError(R.string.label_server_error, R.string.message_server_error);
			}
		};
		assignmentQuiz.subscribe(observer);
		// Registering the observer lets onDestroy dispose of it; the cast requires
		// DisposeOnNextObserver to be a Disposable.
		compositeDisposable.add((Disposable) observer);
	}

	/**
	 * load the quiz with the courseRefId, assignmentBRIXID and assignmentId
	 *
	 * @param courseRefId
	 * @param assignmentBRIXID
	 * @param assignmentId
	 */
	public void loadQuiz(String courseRefId, String assignmentBRIXID, String assignmentId, String chapterTitle) {
		// This progress stays visible through the chained assignment request.
		view.showProgress();
		Observable<VideoQuizDetails> quizDetails = AssessmentSdk.getInstance().getVideoQuizService()
				.getQuizInfo(courseRefId, assignmentBRIXID).
						subscribeOn(io.reactivex.schedulers.Schedulers.io()).
						observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		DisposeOnNextObserver<VideoQuizDetails> observer = new DisposeOnNextObserver<VideoQuizDetails>() {
			@Override
			public void onNext(VideoQuizDetails quizDetails) {
				super.onNext(quizDetails);
				if (quizDetails != null) {
					// Stored before loadAssignment runs, because processAssignmentStatus reads it
					// when the status arrives.
					MCQVideoQuizPresenterImpl.this.quizDetails = quizDetails;
					loadAssignment(courseRefId, assignmentBRIXID, assignmentId, chapterTitle);
				}
			}

			@Override
			public void onError(Throwable e) {
				DebugLog.logError(TAG, "getQuizDetails Error: " + e.toString());
				view.hideProgress();
				view.showError(R.string.label_server_error, R.string.message_server_error);
			}
		};
		quizDetails.subscribe(observer);
		compositeDisposable.add((Disposable) observer);
	}

	/**
	 * Saves one answer to one question for the logged-in user; the answer string is sent as given.
	 */
	public void submitAnswer(String courseRefId, String assignmentId, String questionId, String answer) {
		SaveQuiz saveQuiz = new SaveQuiz();
		saveQuiz.userId = AssessmentSdk.getInstance().getLoggedInUserId();
		saveQuiz.assignmentId = assignmentId;
		ArrayList<SaveQuiz.VideoQuizAnswer> answers = new ArrayList<>();
		SaveQuiz.VideoQuizAnswer videoQuizAnswer = new SaveQuiz.VideoQuizAnswer();
		videoQuizAnswer.answer = answer;
		videoQuizAnswer.questionId = questionId;
		answers.add(videoQuizAnswer);
		saveQuiz.answers = answers;
		view.showProgress();
		Observable<SaveQuiz> saveQuiz1 = AssessmentSdk.getInstance().getVideoQuizService().
				saveQuizAnswer(courseRefId, assignmentId, saveQuiz).
				subscribeOn(io.reactivex.schedulers.Schedulers.io()).
				observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		DisposeOnNextObserver<SaveQuiz> observer = new DisposeOnNextObserver<SaveQuiz>() {
			@Override
			public void onNext(SaveQuiz quiz) {
				super.onNext(quiz);
				view.hideProgress();
				if (quiz != null) {
					// onAnswerSaved is called only for a non-null response, but progress is hidden
					// either way.
					view.onAnswerSaved();
				}
			}

			@Override
			public void onError(Throwable e) {
				DebugLog.logError(TAG, "submitAnswer Error: " + e.toString());
				view.hideProgress();
				view.showError(R.string.label_server_error, R.string.message_server_error);
			}
		};
		saveQuiz1.subscribe(observer);
		compositeDisposable.add((Disposable) observer);
	}

	/**
	 * Records the question last viewed, with its cuepoint in seconds taken from the loaded
	 * details, or 0 when the id is not found there.
	 */
	public void saveLastViewedQuestion(String courseId, String assignmentId, String questionId) {
		PlayBackDetail playBackDetail = new PlayBackDetail();
		playBackDetail.questionId = questionId;
		playBackDetail.cuepoint = findCuepoint(questionId);
		view.showProgress();
		Observable<Response<Void>> viewedQuestion = AssessmentSdk.getInstance().getVideoQuizService().saveLastViewedQuestion(courseId, assignmentId, playBackDetail)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
		DisposeOnNextObserver<Response<Void>> onNextObserver = new DisposeOnNextObserver<Response<Void>>() {
			@Override
			public void onNext(Response<Void> response) {
				super.onNext(response);
				// The response is not inspected; success only hides progress.
				view.hideProgress();
			}

			@Override
			public void onError(Throwable e) {
				DebugLog.logError(TAG, "submitQuestionViewed Error: " + e.toString());
				view.hideProgress();
				view.showError(R.string.label_server_error, R.string.message_server_error);
			}
		};
		viewedQuestion.subscribe(onNextObserver);
		compositeDisposable.add((Disposable) onNextObserver);
	}

	/**
	 * Submits the whole quiz with an empty VideoQuizGrade body; the returned grade is only checked
	 * for null.
	 */
	public void submitQuiz(String courseRefId, String assignmentBRIXID, String assessmentId, String chapterTitle, String submitType, String assesmentItemBRIXID) {
		view.showProgress();
		Observable<VideoQuizGrade> videoQuizGrade1 = AssessmentSdk.getInstance().getVideoQuizService().submitQuiz(courseRefId, assignmentBRIXID, new VideoQuizGrade())
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

		DisposeOnNextObserver<VideoQuizGrade> onNextObserver = new DisposeOnNextObserver<VideoQuizGrade>() {
			@Override
			public void onNext(VideoQuizGrade grade) {

				super.onNext(grade);
				view.hideProgress();
				if (grade != null) {
					String startDate = null;
					// The start date kept by loadAssignment is reformatted by
					// AppUtils.convertSlashDate; if it is absent, the map gets the placeholder.
					if(autobahnEventData.getStartDate() != null) {
						startDate = AppUtils.convertSlashDate(autobahnEventData.getStartDate());
					}
					view.logEvent(buildAnalyticsMap(courseRefId,
							assessmentId,
							chapterTitle,
							assignmentBRIXID,
							autobahnEventData.getSubmittedId(),
							assesmentItemBRIXID,
							startDate,
							TotEventListener.ActionType.COMPLETED.getLabel()));
					// The finish callback falls between the two completion events, both logged
					// with the COMPLETED label.
					view.onQuizFinished();
					view.logBundleEvent(buildAnalyticsBundle(courseRefId ,assessmentId, chapterTitle,  TotEventListener.ActionType.COMPLETED.getLabel()));
				}
			}

			@Override
			public void onError(Throwable e) {
				view.hideProgress();
				// A failed submit whose submitType is SUBMITTED_AS_FINAL still ends the quiz, with
				// no error dialog or log line; any other type logs the error and shows the server
				// error.
				if("SUBMITTED_AS_FINAL".equalsIgnoreCase(submitType)) {
					view.onQuizFinished();
				} else {
					DebugLog.logError(TAG, "submitQuiz Error: " + e.toString());
					view.showError(R.string.label_server_error, R.string.message_server_error);
				}
			}
		};

		videoQuizGrade1.subscribe(onNextObserver);
		compositeDisposable.add((Disposable) onNextObserver);
	}

	public void onDestroy() {
		// Passes the shared CompositeDisposable to Disposer.dispose; it holds the observer of
		// every request started above.
		dispose(compositeDisposable);
	}
}
