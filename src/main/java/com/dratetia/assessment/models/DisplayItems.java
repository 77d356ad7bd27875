/*
 * Turns several server response shapes into a Parcelable list of SingleDisplayItem cards for the
 * assessment screens: step responses made of actions, activity questions with one choice
 * interaction, media-share assignment status and submissions, and submission comments. The public
 * convert and map methods build a component list and pass it to setDisplayItems, which appends
 * once the field holds anything, so repeated calls on one instance add up. For step responses,
 * extractQuestions sorts actions by name and collects feedback commands. buildQuestionFromActions
 * then turns control-panel and display actions into cards, merges text cards and places media.
 * mediaDisplayItemList is state shared between these steps: filterMediaItems fills it, and
 * parseMediaItems, parseUpdateControlAction and updateMediaItems drain it. Media-share conversions
 * block the calling thread on a CountDownLatch until an authentication callback has filled in
 * video and audio URLs.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.audio.format.AudioDurationUtil;
import com.dratetia.assessment.common.widget.AssessmentCard;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.SubmissionOption;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.comments.Comment;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.auth.AuthManager;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.Args;
import com.dratetia.assessment.tdxassessment.response.Buttons;
import com.dratetia.assessment.tdxassessment.response.Commands;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.Inputs;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.LearningAid;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FeedbackParser;
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.AssessmentTextRenderer;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.RichTextBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each convert, extract or map call fills this object in place and returns it, so results
 * accumulate on one instance. Only displayItems, mediaDisplayItemList, id, isSumatraAssessment,
 * isNative, canMoveNext, grading and questionHelpItems travel through a Parcel. quizType,
 * tdxState, dependentInteractiveId and the question-help flag therefore fall back to their
 * defaults in a restored copy.
 */
public class DisplayItems implements Parcelable {
    /**
     * Command names carried by the first Commands entry of an updatecontrol action.
     * parseUpdateControlAction matches them with a case-sensitive switch, while extractXyGraphId
     * compares setup and attach ignoring case.
     */
    private static final String KEY_COMMAND_SETUP = "setup";
    private static final String KEY_COMMAND_ANSWERED = "answered";
    private static final String KEY_COMMAND_ATTACH = "attach";
    private static final String KEY_CONFIG = "config";
    /**
     * Answered-state values compared, ignoring case, against FeedBack.getAnsweredStates() in
     * extractChoices. A choice whose state at its index is correct or correctchoiceonly is flagged
     * correct.
     */
    private static final String CHOICE_INCORRECT = "incorrect";
    private static final String CHOICE_CORRECT = "correct";
    private static final String CHOICE_CORRECT_ONLY = "correctchoiceonly";
    /**
     * Key inside a graph JSON's config object whose array holds the objects already drawn on an
     * sdgraph; parseDisplayAction copies that array into GraphData as text and as input data.
     */
    private static final String KEY_GRAPH_OBJECT = "graphObjects";
    private static final String DEFAULT_CORRECTNESS_TITLE = "Sorry, that's not correct.";
    public static final String TESTING_VIDEO_THUMBNAIL = "https://media-cdn.example/thumbnail/publisher/843/735/managing_time_640x360_595820611806.jpg";
    private static final String TESTNG_IMAGE_URL = "https://images.example/wp-content/uploads/2013/04/5-2-God-is-in-Nature.jpg";
    private static final String TESTNG_VIDEO_URL = "https://media-cdn.example/default/publisher/843/735/managing_time_595822147533_mp4_video_640x360_568000_primary_audio_eng_2.mp4?__gda__=TOKEN_PLACEHOLDER";
    private static final String TESTNG_AUDIO_URL = "https://media-cdn.example/thumbnail/audio/publisher/sample_04_00_64k.mp3";
    /**
     * Media type names as they arrive in MediaEntry.getMediaType(). Every comparison against them
     * ignores case, so a server value of video matches TYPE_VIDEO.
     */
    private static final String TYPE_DOCUMENT = "Document";
    private static final String TYPE_AUDIO = "Audio";
    private static final String TYPE_IMAGE = "Image";
    private static final String TYPE_PDF = "PDF";
    private static final String TYPE_VIDEO = "Video";
    private static final String TYPE_YOUTUBE = "Youtube";
    /**
     * Type written on every submission card and on its MediaShareData, both for real submissions
     * and for the empty upload placeholders.
     */
    private static final String TYPE_SUBMISSION = "submission";
    private static final String TYPE_COMMENT = "comment";
    /**
     * Activity data type that marks plain text runs in mapQuestion; these runs become question
     * text or the title of the media item that follows.
     */
    private static final String TYPE_TEXT = "string";
    /**
     * Label updateMediaItems gives to non-graph media. When a media item is not of this label, its
     * source is taken from the graph JSON instead of a TextConfig value.
     */
    private static final String TYPE_MEDIA = "media";
    private static final String TYPE_MEDIA_ITEM = "media";
    /**
     * Synthetic action name given to the copy of a problemstatement action built in
     * extractQuestions. buildQuestionFromActions and filterMediaItems check for this name later.
     */
    private static final String TYPE_PROBLEMSTATEMENT = "problemstatement";
    public static final String TDX_STATE_COMPLETE = "complete";
    public static final String CITE_TDX_STATE_COMPLETE = "completed";
    /**
     * Lower-case display item types. The switch statements lower-case the incoming type with
     * Locale.ROOT before matching, so these constants must stay lower-case to be reached. Several
     * are also compared with equalsIgnoreCase elsewhere.
     */
    public static final String TYPE_FIGURE = "figure";
    public static final String TYPE_TABLE = "table";
    public static final String TYPE_XY_GRAPH = "xygraph";
    public static final String TYPE_BAR_CHART = "barchart";
    public static final String TYPE_PIE_CHART = "piechart";
    public static final String INTERACTIVEXY_GRAPH = "interactivexygraph";
    public static final String TYPE_SD_GRAPH = "sdgraph";
    public static final String TYPE_EQ_LABEL = "eqlabel";
    public static final String TYPE_LINK = "link";
    public static final String TYPE_POP_UP = "popup";
    public static final String TYPE_XY_CURSOR = "xycursor";
    public static final String TYPE_NOT_SUPPORTED = "not supported";
    /**
     * Media types used in the filterMediaItems switch, in choice type detection and in the
     * activity mapping. MEDIA_TYPE_TEXT also labels plain text display items in
     * parseDisplayAction.
     */
    private static final String MEDIA_TYPE_IMAGE = "image";
    private static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_GRAPH = "graph";
    private static final String MEDIA_TYPE_TIMELINE = "timeline";
    private static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_TEXT = "text";
    private static final String USER_TYPE_INSTRUCTOR = "instructor";
    private static final String TAG = DisplayItems.class.getSimpleName();
    /**
     * Output list of cards returned by getDisplayItems. setDisplayItems appends to it once it
     * holds anything, so it grows across calls on one instance.
     */
    private List<SingleDisplayItem> displayItems;
    /**
     * Pending display items that are shown as media rather than as questions. convert(McqResponse)
     * replaces it with an empty list and filterMediaItems adds to it. parseMediaItems,
     * parseUpdateControlAction and updateMediaItems remove entries or clear it.
     */
    private List<DisplayItem> mediaDisplayItemList;
    private String id;
    private String grading;
    private List<LearningAid> questionHelpItems;
    /**
     * Set to true by convert(McqResponse) and carried through the Parcel as one byte.
     */
    private boolean isSumatraAssessment;
    /**
     * Quiz mode given to convert(McqResponse). For chaptertest, quiz or test, parseDisplayAction
     * recomputes each card's attempted flag and mapFeedback enables restored MCQ responses.
     */
    private String quizType;
    /**
     * Static, so one value is shared by every instance and every conversion running at the same
     * time. The authentication callbacks write it, and the media-share conversions reset it to
     * null before their entries are processed.
     */
    private static AuthResponse authResponse = null;
    /**
     * Both flags are set by convert(Activity): isNative from the activity, and canMoveNext when an
     * answer key exists. Both are written to the Parcel as bytes.
     */
    public Boolean isNative = false;
    public Boolean canMoveNext = false;
    AuthResponse response;
    /**
     * Read by filterMediaItems and by the table branch of parseDisplayAction. In question help,
     * static tables stay questions instead of moving to the media card.
     */
    private boolean isQuestionHelp;
    /**
     * Last tdx state seen in a controlpanel action; replaced on each such action.
     */
    private String tdxState;
    /**
     * First interactive id met on this instance, taken from a config id in either
     * parseDisplayAction. It is never reset. parseMediaItems stamps it on each interactive xy
     * graph as the dependent item id.
     */
    private String dependentInteractiveId;

    /**
     * Leaves every list null; a convert, extract or map call must run before getDisplayItems
     * returns anything.
     */
    public DisplayItems() {
    }

    /**
     * Turns server comments into comment cards appended to componentsList, newest first. The sort
     * reorders the caller's list in place before the cards are built.
     */
    private void setSubmissionComments(ArrayList<Comment> commentList, List<SingleDisplayItem> componentsList) {
        if (commentList != null && !commentList.isEmpty()) {
            // Newest comments first
            Collections.sort(commentList, new Comparator<Comment>() {
                @Override
                public int compare(Comment o1, Comment o2) {
                    // A comment missing its time compares equal to every other comment.
                    // Collections.sort is stable, so such comments keep their original relative
                    // position.
                    if (TextUtils.isEmpty(o1.getUpdatedAt()) || TextUtils.isEmpty(o2.getUpdatedAt())) {
                        return 0;
                    }
                    String temp1 = o1.getUpdatedAt();
                    String temp2 = o2.getUpdatedAt();
                    // Plain string comparison with the arguments swapped gives newest first. This
                    // matches time order only when all timestamps share one layout and one offset.
                    return temp2.compareTo(temp1);
                }
            });
            for (Comment item : commentList) {
                if (item != null) {
                    CommentsDisplayItem commentsDisplayItem = new CommentsDisplayItem();
                    commentsDisplayItem.setCommentID(item.getCommentId());
                    commentsDisplayItem.setUserName(item.getFirstName() + " " + item.getLastName());
                    // The current-user flag compares ids ignoring case, unlike isLoggedUser, which
                    // compares exactly.
                    commentsDisplayItem.setCurrentUser(AssessmentSdk.getInstance().getLoggedInUserId().equalsIgnoreCase(item.getUserId()));
                    commentsDisplayItem.setCommentMessage(item.getMessage());
                    commentsDisplayItem.setType(TYPE_COMMENT);
                    // The pattern needs milliseconds and a numeric offset such as +0000 after the
                    // seconds. The formatter is built for each comment and parses in GMT.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date commentedTime = null;
                    // Without a time, or if parsing fails, commentedTime stays null and the
                    // relative-time text is empty.
                    try {
                        commentedTime = item.getUpdatedAt() == null ? null : new Date(fmt.parse(item.getUpdatedAt()).getTime());
                    } catch (ParseException e) {
                        DebugLog.logError(TAG, e.toString());
                    }
                    // Relative text from AppUtils is computed once here, at conversion time,
                    // against the parsed time.
                    String relativeTimeSpanString = commentedTime == null ? "" : AppUtils.getRelativeTimeText(AssessmentSdk.getInstance().getContext(), commentedTime);
                    commentsDisplayItem.setCommentedAgo(relativeTimeSpanString);
                    componentsList.add(commentsDisplayItem);
                }
            }
        }
    }


    /**
     * Builds submission cards using displayItems1, the assignment cards produced by
     * convert(MediaShareAssignmentStatus). With peer review on for any assignment card, every
     * submission's media is added; otherwise only the logged-in student's. For the student's own
     * submission it records the submission id and stamps every card in the list with whether all
     * required media types are present. If the student has no submission, each assignment card
     * adds one empty upload card per allowed media type.
     */
    private void setStudentDataSubmissions(ArrayList<Submission> submissions, List<SingleDisplayItem> displayItems,
                                           DisplayItems displayItems1, MediaShareAssessment mediaShareAssessment) {
        boolean isUploadOwnSubmission = false;
        if (submissions != null && !submissions.isEmpty()) {
            for (Submission submission : submissions) {
                UserDetail userDetail = getUserDetail(submission);
                if (isPeerReviewEnabled(displayItems1)) {
                    addMediaItems(userDetail, submission, displayItems, displayItems1, mediaShareAssessment.getCourseId());
                } else {
                    if (isLoggedUser(submission.getStudentId())) {
                        addMediaItems(userDetail, submission, displayItems, displayItems1, mediaShareAssessment.getCourseId());
                    }
                }
                // userDetail carries the submission's student id, so this matches the logged-in
                // student's submission. The submitted flag set below covers every card in the list
                // so far, including other students' cards added earlier in the loop.
                if (isLoggedUser(userDetail.getStudentId())) {
                    isUploadOwnSubmission = true;
                    mediaShareAssessment.setSubmissionId(submission.getSubmissionId());
                    // checkMediaItemsUploaded also prepends placeholder cards for missing media
                    // types before the flags are stamped, so those placeholders receive the flag
                    // too.
                    boolean isAllSubmitted = checkMediaItemsUploaded(displayItems1, submission, displayItems, mediaShareAssessment, userDetail);
                    for (SingleDisplayItem item : displayItems) {
                        item.setSubmitted(isAllSubmitted);
                    }
                }
            }
        }
        // With no submission from the logged-in student, placeholders are added in the order
        // video, image, document, audio. Each goes to index 0, so the final order is audio,
        // document, image, video, ahead of any other cards.
        if (!isUploadOwnSubmission) {
            if (displayItems1 != null) {
                for (SingleDisplayItem singleDisplayItem : displayItems1.getDisplayItems()) {
                    // Each assignment card must hold a MediaShareData first, as
                    // convert(MediaShareAssignmentStatus) builds it; any other data type fails
                    // this cast.
                    MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.assessmentDataList.get(0);
                    if (mediaShareData.isUploadVideoAllowed()) {
                        addSubmissionNotExist(TYPE_VIDEO, displayItems, mediaShareAssessment);
                    }
                    if (mediaShareData.isUploadImageAllowed()) {
                        addSubmissionNotExist(TYPE_IMAGE, displayItems, mediaShareAssessment);
                    }
                    if (mediaShareData.isUploadDocumentAllowed()) {
                        addSubmissionNotExist(TYPE_DOCUMENT, displayItems, mediaShareAssessment);
                    }
                    if (mediaShareData.isUploadAudioAllowed()) {
                        addSubmissionNotExist(TYPE_AUDIO, displayItems, mediaShareAssessment);
                    }
                }
            }
        }
    }

    /**
     * Adds one card per media entry of a submission, each card with a single MediaItem. The
     * logged-in student's cards are inserted at the front one by one, so entries A then B end up
     * as B, A ahead of others' cards. Other students' cards are appended in entry order.
     */
    private void addMediaItems(UserDetail userDetail, Submission submission, List<SingleDisplayItem> displayItems,
                               DisplayItems displayItems1, String courseId) {
        if (submission != null && submission.getMediaEntries() != null && !submission.getMediaEntries().isEmpty()) {
            for (MediaEntry mediaList : submission.getMediaEntries()) {
                // A fresh card per entry, so its first data is the MediaShareData created in
                // getSingleDisplayItem. The media status set below belongs to this card only.
                SingleDisplayItem singleDisplayItem = getSingleDisplayItem(userDetail, submission);
                MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.assessmentDataList.get(0);
                List<MediaItem> mediaItemList = new ArrayList<>();
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(mediaList.getMediaId());
                mediaItem.setType(mediaList.getMediaType());
                mediaItem.setTitle(mediaList.getTitle());

                if (null != mediaList.getMediaType()) {
                    // Cleared for each entry, so a token from a previous entry is not used for
                    // this one.
                    authResponse = null;
                    if (mediaList.getMediaType().equalsIgnoreCase(TYPE_VIDEO)) {
                        if (mediaList.getTranscodeRefId() != null) {
                            // The calling thread blocks on the latch until the authentication
                            // observer counts down in onNext or onError. The URLs are therefore
                            // set before the card is added below. On error the item keeps only id,
                            // type, title and the common fields.
                            final CountDownLatch countDownLatch = new CountDownLatch(1);
                            final AuthManager authManager = AuthManager.getInstance();
                            authManager.authenticate(mediaList.getTranscodeRefId(), courseId, new DisposeOnNextObserver<AuthResponse>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    Log.d(TAG, "===> onError ==>" + e.getMessage());
                                    countDownLatch.countDown();
                                }

                                @Override
                                public void onNext(AuthResponse response) {
                                    super.onNext(response);

                                    String downloadUrl, streamingUrl, thumbnailUrl;
                                    // Media from the AWS origin get the ACL token appended as a
                                    // query parameter. For example, a download URL ending /v.mp4
                                    // with token name t and token abc becomes /v.mp4?t=abc. The
                                    // separator is always a question mark. Other origins use their
                                    // URLs unchanged.
                                    if (mediaList.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                        authResponse = response;
                                        downloadUrl = mediaList.getDownloadUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                        streamingUrl = mediaList.getMobileStreamingUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                        thumbnailUrl = mediaList.getThumbnailUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                    } else {
                                        downloadUrl = mediaList.getDownloadUrl();
                                        streamingUrl = mediaList.getMobileStreamingUrl();
                                        thumbnailUrl = mediaList.getThumbnailUrl();
                                    }
                                    mediaItem.setSource(streamingUrl);
                                    mediaItem.setThumbnail(thumbnailUrl);
                                    mediaItem.setDownloadUrl(downloadUrl);
                                    // For video, the media status is set only when authentication
                                    // succeeds.
                                    mediaShareData.setMediaStatus(mediaList.getStatus());
                                    countDownLatch.countDown();
                                }
                            });
                            try {
                                // If the wait is interrupted, the stack trace is printed and the
                                // card is built with whatever the callback has set so far.
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_YOUTUBE)) {
                        mediaItem.setSource(mediaList.getMobileStreamingUrl());
                        mediaItem.setThumbnail(mediaList.getThumbnailUrl());
                        mediaItem.setDownloadUrl(mediaList.getDownloadUrl());
                        mediaShareData.setMediaStatus(mediaList.getStatus());
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_AUDIO)) {
                        // Audio follows the same blocking authentication as video but has no
                        // thumbnail, and no media status is set here.
                        if (mediaList.getTranscodeRefId() != null) {
                            final CountDownLatch countDownLatch = new CountDownLatch(1);
                            final AuthManager authManager = AuthManager.getInstance();
                            authManager.authenticate(mediaList.getTranscodeRefId(), courseId,
                                    new DisposeOnNextObserver<AuthResponse>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            Log.d(TAG, "===> onError ==>" + e.getMessage());
                                            countDownLatch.countDown();
                                        }

                                        @Override
                                        public void onNext(AuthResponse response) {
                                            super.onNext(response);
                                            authResponse = response;
                                            String downloadUrl, streamingUrl;
                                            if (mediaList.getMediaOrigin().equalsIgnoreCase("AWS")) {

                                                downloadUrl = mediaList.getDownloadUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=")
                                                        .concat(authResponse.getAclToken().getToken());
                                                streamingUrl = mediaList.getMobileStreamingUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=")
                                                        .concat(authResponse.getAclToken().getToken());
                                            } else {
                                                downloadUrl = mediaList.getDownloadUrl();
                                                streamingUrl = mediaList.getMobileStreamingUrl();
                                            }
                                            mediaItem.setSource(streamingUrl);
                                            mediaItem.setDownloadUrl(downloadUrl);

                                            if (!TextUtils.isEmpty(downloadUrl)) {
                                                // The duration is read from the download URL inside
                                                // the callback, before countDown, so the caller's
                                                // wait also covers this read. An empty download URL
                                                // skips it.
                                                mediaItem.setAudioDuration(AudioDurationUtil.getDuration(AssessmentSdk.getInstance().getContext(), downloadUrl));
                                            }

                                            countDownLatch.countDown();
                                        }
                                    });
                            try {
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_IMAGE)) {
                        // Images need no authentication: the original URL serves as both source
                        // and thumbnail, and the status is set straight to COMPLETED.
                        mediaItem.setSource(mediaList.getOrginalUrl());
                        mediaItem.setThumbnail(mediaList.getOrginalUrl());
                        mediaShareData.setMediaStatus("COMPLETED");
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_DOCUMENT)) {
                        mediaShareData.setMediaStatus("COMPLETED");
                    }

                }
                // These fields are set for every entry, including entries without a media type,
                // which therefore carry no source or thumbnail.
                mediaItem.setContentType(mediaList.getContentType());
                mediaItem.setContextType(mediaList.getContextType());
                mediaItem.setTransCodeRefId(mediaList.getTranscodeRefId());
                mediaItem.setAttached(true);
                mediaItem.setNoOfComments(mediaList.getNoOfComments());
                mediaItemList.add(mediaItem);
                // The entry's own title and description, HTML-decoded, replace the submission
                // title and statement set by getSingleDisplayItem. Empty values become empty
                // strings.
                singleDisplayItem.setTitle(!TextUtils.isEmpty(mediaList.getTitle()) ? AppUtils.fromHtml(mediaList.getTitle()) : "");
                singleDisplayItem.setStatement(!TextUtils.isEmpty(mediaList.getDescription()) ? AppUtils.fromHtml(mediaList.getDescription()) : "");
                singleDisplayItem.getAssessmentDataList().get(0).setMediaItems(mediaItemList);
                if (isLoggedUser(submission.getStudentId())) {
                    displayItems.add(0, singleDisplayItem);
                } else {
                    displayItems.add(singleDisplayItem);
                }
            }
        }
    }

    private UserDetail getUserDetail(Submission submission) {
        UserDetail userDetail = new UserDetail();
        userDetail.setFirstName(submission.getFirstName());
        userDetail.setLastName(submission.getLastName());
        userDetail.setStudentId(submission.getStudentId());
        userDetail.setGroupId(submission.getGroupId());
        return userDetail;
    }

    /**
     * Exact, case-sensitive match against the SDK's logged-in id; false when either id is null.
     */
    private boolean isLoggedUser(String userID) {
        String loggedInUserId = AssessmentSdk.getInstance().getLoggedInUserId();
        return userID != null && loggedInUserId != null && loggedInUserId.equals(userID);
    }

    /**
     * True as soon as any card in the assignment list has peer review enabled. A null assignment
     * or a null card list gives false.
     */
    private boolean isPeerReviewEnabled(DisplayItems displayItems1) {
        if (displayItems1 != null && displayItems1.getDisplayItems() != null) {
            for (SingleDisplayItem item : displayItems1.getDisplayItems()) {
                if (item.isPeerReviewEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prepends an upload card for one media type the submission lacks. If a local upload record
     * for this assessment and type exists and is not COMPLETED, the card shows that upload as
     * attached, with its media id and transcode status. Otherwise the item is unattached. The card
     * id comes from mediaShareAssessment, so it stays null when no own submission has set it.
     */
    private void addSubmissionNotExist(String type, List<SingleDisplayItem> displayItems, MediaShareAssessment mediaShareAssessment) {
        MediaMetaData mediaSubmissionProgress = getMediaSubmissionProgress(type, mediaShareAssessment, mediaShareAssessment.getAssessmentId());
        SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
        MediaShareData mediaShareData = new MediaShareData();
        singleDisplayItem.setId(mediaShareAssessment.getSubmissionId());
        singleDisplayItem.setType(TYPE_SUBMISSION);
        mediaShareData.setId(mediaShareAssessment.getSubmissionId());
        mediaShareData.setType(TYPE_SUBMISSION);
        // 10 is the same assessment type getSingleDisplayItem gives to submission cards.
        mediaShareData.setAssessmentType(10);
        UserDetail userDetail = new UserDetail();
        singleDisplayItem.setUserDetail(userDetail);
        List<MediaItem> mediaItemList = new ArrayList<>();
        MediaItem mediaItem = new MediaItem();
        if (mediaSubmissionProgress != null && mediaSubmissionProgress.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
            mediaShareData.setMediaStatus(mediaSubmissionProgress.getTranscodeStatus());
            mediaItem.setId(mediaSubmissionProgress.getMediaId());
            mediaItem.setAttached(true);
        } else {
            mediaItem.setAttached(false);
        }
        mediaItem.setType(type);
        mediaItemList.add(mediaItem);
        mediaShareData.setMediaItems(mediaItemList);
        singleDisplayItem.getAssessmentDataList().add(mediaShareData);
        displayItems.add(0, singleDisplayItem);
    }

    /**
     * Returns the first upload record whose assessment id and media type both match, ignoring
     * case, or null. Each record's assessment id must be non-null, since equalsIgnoreCase is
     * called on it.
     */
    private MediaMetaData getMediaSubmissionProgress(String type, MediaShareAssessment mediaShareAssessment,
                                                     String assesmentDetailId) {
        if (mediaShareAssessment != null && mediaShareAssessment.getMediaMetaDatas() != null) {
            for (MediaMetaData mediaMetaData : mediaShareAssessment.getMediaMetaDatas()) {
                if (mediaMetaData.getAssessmentId().equalsIgnoreCase(assesmentDetailId) &&
                        type.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    return mediaMetaData;
                }
            }
        }
        return null;
    }

    /**
     * Decides whether the own submission holds every required media type, and prepends a
     * placeholder card for each allowed type it lacks. A type that is not allowed, or allowed but
     * not required, counts as done. For example, video allowed and required with no video entry
     * gives false; image allowed but not required with no image gives true; the result is then
     * false. With several assignment cards, a later card's checks overwrite earlier results.
     */
    private boolean checkMediaItemsUploaded(DisplayItems displayItems1, Submission submission,
                                            List<SingleDisplayItem> displayItems, MediaShareAssessment mediaShareAssessment, UserDetail userDetail) {
        boolean isAllSubmitted = false;
        boolean isVideoSubmitted = true;
        boolean isImageSubmitted = true;
        boolean isDocSubmitted = true;
        boolean isAudioSubmitted = true;
        if (submission != null) {
            for (SingleDisplayItem singleDisplayItem : displayItems1.getDisplayItems()) {
                MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.assessmentDataList.get(0);
                if (mediaShareData.isUploadVideoAllowed()) {
                    isVideoSubmitted = isVideoUploaded(submission, displayItems, mediaShareAssessment, userDetail, TYPE_VIDEO);
                    if (!isVideoSubmitted) {
                        isVideoSubmitted = !mediaShareData.isUploadVideoRequired();
                    }
                }
                if (mediaShareData.isUploadImageAllowed()) {
                    isImageSubmitted = isDocumentUploaded(submission, displayItems, mediaShareAssessment, userDetail, TYPE_IMAGE);
                    if (!isImageSubmitted) {
                        isImageSubmitted = !mediaShareData.isUploadImageRequired();
                    }
                }
                if (mediaShareData.isUploadDocumentAllowed()) {
                    isDocSubmitted = isDocumentUploaded(submission, displayItems, mediaShareAssessment, userDetail, TYPE_DOCUMENT);
                    if (!isDocSubmitted) {
                        isDocSubmitted = !mediaShareData.isUploadDocumentRequired();
                    }
                }
                if (mediaShareData.isUploadAudioAllowed()) {
                    isAudioSubmitted = isAudioUploaded(submission, displayItems, mediaShareAssessment, userDetail, TYPE_AUDIO);
                    if (!isAudioSubmitted) {
                        isAudioSubmitted = !mediaShareData.isUploadAudioRequired();
                    }
                }
            }
        }
        if (isDocSubmitted && isVideoSubmitted && isImageSubmitted && isAudioSubmitted) {
            isAllSubmitted = true;
        }
        return isAllSubmitted;
    }

    /**
     * A video requirement is met by either a Video or a Youtube entry. When neither exists, it
     * looks for an upload record of containsType, then of Youtube, and prepends a placeholder card
     * built from whichever is found.
     */
    private boolean isVideoUploaded(Submission submission, List<SingleDisplayItem> displayItems,
                                    MediaShareAssessment mediaShareAssessment, UserDetail userDetail, String containsType) {
        boolean isVideoAdded = false;
        if (submission != null && submission.getMediaEntries() != null) {
            for (MediaEntry mediaList : submission.getMediaEntries()) {
                if (mediaList != null && mediaList.getMediaType() != null && (TYPE_VIDEO.equalsIgnoreCase(mediaList.getMediaType())
                        || TYPE_YOUTUBE.equalsIgnoreCase(mediaList.getMediaType()))) {
                    isVideoAdded = true;
                    break;
                }
            }
        }
        if (!isVideoAdded) {
            if (submission != null) {
                MediaMetaData mediaSubmissionProgress = getMediaSubmissionProgress(containsType, mediaShareAssessment, submission.getAssignmentId());
                if (mediaSubmissionProgress == null) {
                    mediaSubmissionProgress = getMediaSubmissionProgress(TYPE_YOUTUBE, mediaShareAssessment, submission.getAssignmentId());
                }
                SingleDisplayItem singleDisplayItem = getSingleDisplayItem(userDetail, submission);
                List<MediaItem> mediaItemList = new ArrayList<>();
                MediaItem mediaItem = new MediaItem();
                if (mediaSubmissionProgress != null && mediaSubmissionProgress.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
                    ((MediaShareData) singleDisplayItem.assessmentDataList.get(0)).setMediaStatus(mediaSubmissionProgress.getTranscodeStatus());
                    mediaItem.setId(mediaSubmissionProgress.getMediaId());
                    mediaItem.setType(containsType);
                    mediaItem.setAttached(true);
                } else {
                    mediaItem.setType(containsType);
                    mediaItem.setAttached(false);
                }
                mediaItemList.add(mediaItem);
                ((MediaShareData) singleDisplayItem.assessmentDataList.get(0)).setMediaItems(mediaItemList);
                displayItems.add(0, singleDisplayItem);
            }
        }
        return isVideoAdded;
    }

    /**
     * Used for both images and documents: only entries whose type equals containsType, ignoring
     * case, count. The submission must be non-null; checkMediaItemsUploaded only calls this with
     * one.
     */
    private boolean isDocumentUploaded(Submission submission, List<SingleDisplayItem> displayItems,
                                       MediaShareAssessment mediaShareAssessment, UserDetail userDetail, String containsType) {
        boolean isDocAdded = false;

        if (submission.getMediaEntries() != null) {
            for (MediaEntry mediaEntry : submission.getMediaEntries()) {
                if (mediaEntry != null && mediaEntry.getMediaType() != null
                        && containsType.equalsIgnoreCase(mediaEntry.getMediaType())) {
                    isDocAdded = true;
                    break;
                }
            }
        }
        if (!isDocAdded) {
            MediaMetaData mediaSubmissionProgress = getMediaSubmissionProgress(containsType, mediaShareAssessment,
                    submission.getAssignmentId());
            SingleDisplayItem singleDisplayItem = getSingleDisplayItem(userDetail, submission);
            MediaShareData mediaShareData = ((MediaShareData) singleDisplayItem.assessmentDataList.get(0));
            List<MediaItem> mediaItemList = new ArrayList<>();
            MediaItem mediaItem = new MediaItem();
            if (mediaSubmissionProgress != null &&
                    mediaSubmissionProgress.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
                mediaShareData.setMediaStatus(mediaSubmissionProgress.getTranscodeStatus());
                mediaItem.setId(mediaSubmissionProgress.getMediaId());
                mediaItem.setAttached(true);
            } else {
                mediaItem.setAttached(false);
            }
            mediaItem.setType(containsType);
            mediaItemList.add(mediaItem);
            mediaShareData.setMediaItems(mediaItemList);
            displayItems.add(0, singleDisplayItem);
        }
        return isDocAdded;
    }

    /**
     * Same pattern as the other checks, for audio entries only, with no fallback type. The upload
     * record is looked up by the submission's assignment id.
     */
    private boolean isAudioUploaded(Submission submission, List<SingleDisplayItem> displayItems,
                                    MediaShareAssessment mediaShareAssessment, UserDetail userDetail, String containsType) {
        boolean isDocAdded = false;

        if (submission != null && submission.getMediaEntries() != null) {
            for (MediaEntry mediaEntry : submission.getMediaEntries()) {
                if (mediaEntry != null && mediaEntry.getMediaType() != null
                        && TYPE_AUDIO.equalsIgnoreCase(mediaEntry.getMediaType())) {
                    isDocAdded = true;
                    break;
                }
            }
        }
        if (!isDocAdded && submission != null) {
            MediaMetaData mediaSubmissionProgress = getMediaSubmissionProgress(containsType, mediaShareAssessment, submission.getAssignmentId());
            SingleDisplayItem singleDisplayItem = getSingleDisplayItem(userDetail, submission);
            List<MediaItem> mediaItemList = new ArrayList<>();
            MediaItem mediaItem = new MediaItem();
            if (mediaSubmissionProgress != null && mediaSubmissionProgress.getSubmissionStatus() != MediaMetaData.SubmissionStatus.COMPLETED) {
                MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.assessmentDataList.get(0);
                mediaShareData.setMediaStatus(mediaSubmissionProgress.getTranscodeStatus());
                mediaItem.setId(mediaSubmissionProgress.getMediaId());
                mediaItem.setType(containsType);
                mediaItem.setAttached(true);
            } else {
                mediaItem.setType(containsType);
                mediaItem.setAttached(false);
            }
            mediaItemList.add(mediaItem);
            MediaShareData mediaShareData = (MediaShareData) singleDisplayItem.assessmentDataList.get(0);
            mediaShareData.setMediaItems(mediaItemList);
            displayItems.add(0, singleDisplayItem);
        }
        return isDocAdded;
    }

    /**
     * Creates a submission card whose assessmentDataList holds exactly one MediaShareData at index
     * 0, which every caller casts and fills. The card's status mirrors submission.isSubmitted().
     */
    private SingleDisplayItem getSingleDisplayItem(UserDetail userDetail, Submission submission) {
        SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
        MediaShareData mediaShareData = new MediaShareData();
        singleDisplayItem.setId(submission.getSubmissionId());
        singleDisplayItem.setTitle(!TextUtils.isEmpty(submission.getTitle()) ? AppUtils.fromHtml(submission.getTitle()) : "");
        mediaShareData.setId(submission.getSubmissionId());
        singleDisplayItem.setStatement(!TextUtils.isEmpty(submission.getDescription()) ? AppUtils.fromHtml(submission.getDescription()) : "");
        singleDisplayItem.setType(TYPE_SUBMISSION);
        mediaShareData.setType(TYPE_SUBMISSION);
        mediaShareData.setAssessmentType(10);
        singleDisplayItem.getAssessmentDataList().add(mediaShareData);
        singleDisplayItem.setUserDetail(userDetail);
        singleDisplayItem.setAssessmentStatus(submission.isSubmitted());
        return singleDisplayItem;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * place without the other shifts every later read.
     */
    private DisplayItems(Parcel in) {
        displayItems = in.createTypedArrayList(SingleDisplayItem.CREATOR);
        mediaDisplayItemList = in.createTypedArrayList(DisplayItem.CREATOR);
        id = in.readString();
        // Booleans travel as one byte each, nonzero meaning true.
        isSumatraAssessment = in.readByte() != 0;
        isNative = in.readByte() != 0;
        canMoveNext = in.readByte() != 0;
        grading = in.readString();
        questionHelpItems = in.createTypedArrayList(LearningAid.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(displayItems);
        dest.writeTypedList(mediaDisplayItemList);
        dest.writeString(id);
        dest.writeByte((byte) (isSumatraAssessment ? 1 : 0));
        dest.writeByte((byte) (isNative ? 1 : 0));
        dest.writeByte((byte) (canMoveNext ? 1 : 0));
        dest.writeString(grading);
        dest.writeTypedList(questionHelpItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; the private Parcel constructor does the reading.
     */
    public static final Creator<DisplayItems> CREATOR = new Creator<DisplayItems>() {
        @Override
        public DisplayItems createFromParcel(Parcel in) {
            return new DisplayItems(in);
        }

        @Override
        public DisplayItems[] newArray(int size) {
            return new DisplayItems[size];
        }
    };

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change this object.
     */
    public List<SingleDisplayItem> getDisplayItems() {
        return this.displayItems;
    }

    /**
     * A null argument is ignored. If a non-empty list already exists, the new items are appended
     * to it. Otherwise the passed list itself becomes the field, so later changes the caller makes
     * to it show here. For example, existing [A] plus [B, C] gives [A, B, C]; an existing empty
     * list is replaced by [B, C].
     */
    public void setDisplayItems(List<SingleDisplayItem> displayItems) {
        if (displayItems != null) {
            if (this.displayItems != null && !this.displayItems.isEmpty()) {
                this.displayItems.addAll(displayItems);
            } else {
                this.displayItems = displayItems;
            }
        }
    }

    public boolean isSumatraAssessment() {
        return isSumatraAssessment;
    }

    public void setGrading(String grading) {
        this.grading = grading;
    }

    public String getGrading() {
        return grading;
    }

    public String getDependentInteractiveId() {
        return dependentInteractiveId;
    }

    /**
     * Takes the title of the first layout action whose title is non-null, then falls back to the
     * response's own question title when that is empty. For example, a layout title of "" stops
     * the loop but is empty, so the response title is used instead.
     */
    public String getQuestionTitle(McqResponse response) {
        Actions[] actions = response.getActions();
        String questionTitle = null;
        if (actions != null && actions.length > 0) {
            for (Actions action : actions) {
                if ("layout".equalsIgnoreCase(action.getAction())) {
                    if (action.getTitle() != null) {
                        questionTitle = action.getTitle();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(questionTitle)) {
            if (!TextUtils.isEmpty(response.getQuestionTitle())) {
                questionTitle = response.getQuestionTitle();
            }
        }
        return questionTitle;
    }

    /**
     * Re-parses a later response's actions on an instance already filled by convert, with no
     * question title. Feedback commands are mapped onto the existing cards, and any new cards are
     * appended.
     */
    public DisplayItems extractFeedback(McqResponse response) {
        if (response != null) {
            extractQuestions(response.getActions(), null);
        }
        return this;
    }

    /**
     * Comments are appended to any existing cards through setDisplayItems; a null list adds
     * nothing but still reaches setDisplayItems.
     */
    public DisplayItems mapComments(ArrayList<Comment> comments) {
        ArrayList<SingleDisplayItem> componentsList = new ArrayList<>();
        if (comments != null) {
            setSubmissionComments(comments, componentsList);
        }
        setDisplayItems(componentsList);
        return this;
    }

    /**
     * Entry point for step responses. The question-help flag, a new empty media list and the quiz
     * type are set first, because extractQuestions and the methods it calls read them.
     */
    public DisplayItems convert(McqResponse response, boolean isFromQuestionHelp, String quizMode) {
        if (response != null) {
            setQuestionHelp(isFromQuestionHelp);
            isSumatraAssessment = true;
            mediaDisplayItemList = new ArrayList<>();
            quizType = quizMode;
            String questionTitle = getQuestionTitle(response);
            extractQuestions(response.getActions(), questionTitle);
        }
        return this;
    }

    /**
     * Sorts the actions by name into feedback commands, overall feedback, problem statements,
     * display actions, learning aids and control-panel state. It then builds cards from them and
     * finally stamps progress and button commands. When actions are null or empty, only the final
     * stamping runs, with zero counts.
     */
    private void extractQuestions(Actions[] actions, String questionTitle) {
        FeedBack overAllFeedBack = null;
        Buttons[] buttons = new Buttons[0];
        int nextUnansweredQuestionIndex = 0;
        int totalQuestions = 0;
        // Clears inline feedback on cards from earlier calls, so that only the newest overall
        // feedback, attached to the last card later on, remains.
        if (this.displayItems != null && !this.displayItems.isEmpty()) {
            for (SingleDisplayItem item : this.displayItems) {
                item.inlineFeedback = null;
            }
        }
        if (actions != null && actions.length > 0) {
            // Inside this block the local list named displayItems holds display actions and hides
            // the field; the field is reached through this.displayItems.
            HashMap<String, Commands[]> feedBackCommands = new HashMap<>();
            List<Actions> displayItems = new ArrayList<>();
            List<Actions> controlPanelItems = new ArrayList<>();
            for (Actions action : actions) {
                if (action != null) {
                    String actionName = action.getAction();
                    if (actionName != null) {
                        // Action names are lower-cased with the root locale, so that under locales
                        // with special casing rules, such as Turkish dotless i, they still match.
                        actionName = actionName.toLowerCase(Locale.ROOT);
                        int actionTypeCode = -1;
                        // Maps known action names to a code. Unknown names keep -1 and fall
                        // through the second switch unhandled.
                        switch (actionName) {
                            case "problemstatement":
                                actionTypeCode = 0;
                                break;
                            case "display":
                                actionTypeCode = 1;
                                break;
                            case "updatecontrol":
                                actionTypeCode = 2;
                                break;
                            case "feedback":
                                actionTypeCode = 3;
                                break;
                            case "controlpanel":
                                actionTypeCode = 4;
                                break;
                            case "setavailablelearningaids":
                                actionTypeCode = 5;
                                break;
                        }
                        switch (actionTypeCode) {
                            case 0:
                                // A fresh Actions with the synthetic problem statement name and
                                // the question title carries over the display items, so later
                                // steps identify it by TYPE_PROBLEMSTATEMENT.
                                Actions problemStatementItem = new Actions();
                                problemStatementItem.setAction(TYPE_PROBLEMSTATEMENT);
                                if (!TextUtils.isEmpty(questionTitle)) {
                                    problemStatementItem.setTitle(questionTitle);
                                }
                                problemStatementItem.addAllDisplayItems(action.getDisplayItems());
                                // Problem statements join controlPanelItems at once, while display
                                // actions wait until after the loop, so every problem statement
                                // comes first. For example, actions [display D, problemstatement
                                // P] give [P, D].
                                controlPanelItems.add(problemStatementItem);
                                break;
                            case 5:
                                // Only guidedsolution and example aids are kept. The list is
                                // created on first use and is not cleared between calls, so aids
                                // accumulate.
                                LearningAid[] aids = action.getLearningAids();
                                if (aids != null && aids.length > 0) {
                                    for (LearningAid aid : aids) {
                                        String aidType = aid.getData();
                                        if ("guidedsolution".equalsIgnoreCase(aidType) || "example".equalsIgnoreCase(aidType)) {
                                            if (questionHelpItems == null) {
                                                questionHelpItems = new ArrayList<>();
                                            }
                                            questionHelpItems.add(aid);
                                        }
                                    }
                                }
                                break;
                            case 2:
                                // Stores answered commands by client id. For setup or attach
                                // commands it removes the named graph from the pending media or
                                // from existing media cards.
                                parseUpdateControlAction(feedBackCommands, action);
                                break;
                            case 3:
                                // If several feedback actions arrive, the last one wins.
                                overAllFeedBack = parseFeedbackAction(action);
                                break;
                            case 1:
                                displayItems.add(parseDisplayAction(action));
                                break;
                            case 4:
                                if (action.getProgressBarStatus() != null && action.getProgressBarStatus().getPartsRemaining() != null) {
                                    // Both progress values go through Integer.valueOf, so they
                                    // must be numeric strings; otherwise a NumberFormatException
                                    // is thrown.
                                    nextUnansweredQuestionIndex = Integer.valueOf(action.getProgressBarStatus().getPartsRemaining());
                                    totalQuestions = Integer.valueOf(action.getProgressBarStatus().getProgressMax());
                                }
                                if (action.getButtons() != null && action.getButtons().length > 0) {
                                    // Buttons from the last control panel that has any are kept.
                                    buttons = action.getButtons();
                                }
                                setTdxState(action.getTdxState());
                                break;
                        }
                    }
                }
            }
            // Appending display actions after the problem statements gives a fixed order: problem
            // statements first, then display actions in response order.
            if (!displayItems.isEmpty()) {
                controlPanelItems.addAll(displayItems);
                displayItems.clear();
            }

            // Feedback is mapped onto cards from earlier calls before new cards are built, so this
            // pass reaches only those older cards. New cards get their feedback while being
            // parsed.
            if (this.displayItems != null && !this.displayItems.isEmpty()) {
                FeedbackParser.getInstance().mapFeedback(this.displayItems, feedBackCommands, overAllFeedBack);
            }
            buildQuestionFromActions(controlPanelItems, feedBackCommands, actions, questionTitle, overAllFeedBack);
            controlPanelItems.clear();
        }

        // Progress and buttons go on the last card of the whole list. After several calls, that
        // may be an older card if no new cards were added.
        if (this.displayItems != null && !this.displayItems.isEmpty()) {
            SingleDisplayItem displayItem = this.displayItems.get(this.displayItems.size() - 1);
            if (displayItem != null) {
                displayItem.setQuestionPartsRemaining(nextUnansweredQuestionIndex);
                if (buttons != null && buttons.length > 0) {
                    List<String> commands = new ArrayList<>();
                    for (Buttons button : buttons) {
                        // Buttons without a command are dropped. For example, commands submit,
                        // empty and next give [submit, next].
                        if (!TextUtils.isEmpty(button.getCommand())) {
                            commands.add(button.getCommand());
                        }
                    }
                    displayItem.setButtonCommands(commands.toArray(new String[commands.size()]));
                }
                // Every card gets the same total, including cards from earlier calls; without a
                // control panel the total is 0.
                for (SingleDisplayItem item : this.displayItems) {
                    item.setPartsTotal(totalQuestions);
                }
            }
        }
    }

    /**
     * First pass over a display action, run while the actions are being sorted. It parses tables
     * onto the action and gathers the interactive ids that the second parseDisplayAction later
     * reads from the action. Ids come from table map ids, from input and graph configs, and from
     * text entries nested in choices.
     */
    private Actions parseDisplayAction(Actions action) {
        TableDataParser tableDataParser = TableDataParser.getInstance();
        DisplayItem[] displayItems = action.getDisplayItems();
        if (displayItems != null && displayItems.length > 0) {
            List<String> interactiveIds = new ArrayList<>();
            int tableIndex = 0;
            for (DisplayItem displayItem : displayItems) {
                // Each display item must have a type; it is lower-cased with Locale.ROOT before
                // comparison.
                String type = displayItem.getType().toLowerCase(Locale.ROOT);
                if (TYPE_TABLE.equals(type)) {
                    TableData tableData = tableDataParser.parseTableData(displayItem);
                    if (tableData != null) {
                        // The second pass reads tables back with item.getTableData(index), using
                        // its own counter from 0 that steps once per table or accounttable item.
                        // Both passes must meet those items in the same order.
                        action.setTableData(tableData);
                        tableData.tableIndex = tableIndex;
                        tableIndex++;
                        List<String> mapIds = tableData.getMapIds();
                        if (mapIds != null && !mapIds.isEmpty()) {
                            displayItem.setInteractiveIdList(mapIds);
                            interactiveIds.addAll(mapIds);
                        }
                    }
                } else if ("accounttable".equals(type)) {
                    TableData tableData = tableDataParser.parseAccountTable(displayItem);
                    tableIndex++;
                    tableData.setAccountingTable(true);
                    tableData.tableIndex = tableIndex;
                    action.setTableData(tableData);
                    List<String> mapIds = tableData.getMapIds();
                    if (mapIds != null && !mapIds.isEmpty()) {
                        displayItem.setInteractiveIdList(mapIds);
                        interactiveIds.addAll(mapIds);
                    }
                } else if ("textentryinteraction".equalsIgnoreCase(type) || "inlinechoiceinteraction".equalsIgnoreCase(type)
                        || "inlinechoiceinput".equalsIgnoreCase(type) || "simpletextentryinput".equalsIgnoreCase(type)
                        || TYPE_SD_GRAPH.equalsIgnoreCase(type) || TYPE_XY_CURSOR.equalsIgnoreCase(type)
                        || "choiceinteraction".equalsIgnoreCase(type)) {
                    Config config = displayItem.getDisplayConfig();
                    if (config != null) {
                        String interactiveId = config.getId();
                        // Only the first interactive id of the instance is kept here; later ids do
                        // not replace it.
                        if (dependentInteractiveId == null) {
                            dependentInteractiveId = interactiveId;
                        }
                        interactiveIds.add(interactiveId);
                        // Choice configs can hold text entry fields inside their choices. Their
                        // ids join the list after the choice interaction's own id.
                        if (config instanceof ChoiceConfig) {
                            getChoiceInteractiveIds(config, interactiveIds);
                        }
                    }
                }
            }
            if (!interactiveIds.isEmpty()) {
                action.setInteractiveIds(interactiveIds);
            }
        }
        return action;
    }

    /**
     * Walks every choice's display items and adds the config id of each textentryinteraction; that
     * config must be non-null.
     */
    private void getChoiceInteractiveIds(Config config, List<String> interactiveIds) {
        if (config instanceof ChoiceConfig) {
            TdxChoice[] choices = ((ChoiceConfig) config).getChoices();
            if (choices != null && choices.length > 0) {
                for (TdxChoice choice : choices) {
                    DisplayItem[] choiceItems = choice.getDisplayItems();
                    if (choiceItems != null && choiceItems.length > 0) {
                        for (DisplayItem choiceItem : choiceItems) {
                            if ("textentryinteraction".equalsIgnoreCase(choiceItem.getType())) {
                                interactiveIds.add(choiceItem.getDisplayConfig().getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the overall feedback from a feedback action. The title, when present, becomes the
     * correctness title. The display items become both a popup text list and a rendered
     * description.
     */
    private FeedBack parseFeedbackAction(Actions action) {
        FeedBack feedBack = new FeedBack();
        String title = action.getTitle();
        if (!TextUtils.isEmpty(title)) {
            feedBack.setCorrectnessTitle(title);
        }
        DisplayItem[] displayItems = action.getDisplayItems();
        if (displayItems != null && displayItems.length > 0) {
            List<TextData> textDataList = AssessmentTextRenderer.getInstance().toTextData(Arrays.asList(displayItems), false);
            PopupItem popupItem = new PopupItem();
            popupItem.setTextDataList(textDataList);
            feedBack.setFeedbackMessage(popupItem);
            feedBack.setFeedbackDescription(AssessmentTextRenderer.getInstance()
                    .buildDisplaySpannable(Arrays.asList(displayItems), ContentSpanHelper.getPrimaryTextColorRes()));
        }
        return feedBack;
    }

    /**
     * Fills a fill-in question from its display items. For inline choice items with matching
     * feedback, the correct and user choice indices are turned into answer text. Every item with a
     * type goes on to FibFrParser, which produces the components.
     */
    private void parseFibFr(DisplayItem[] displayItems, SingleDisplayItem singleDisplayItem, FibFrData question) {
        HashMap<String, FeedBack> feedBackHashMap = question.getQuizFeedBackHashMap();
        List<DisplayItem> items = new ArrayList<>();
        HashMap<String, TdxChoice[]> choices = new HashMap<>();
        for (DisplayItem item : displayItems) {
            String displayType = item.getType();
            if (!TextUtils.isEmpty(displayType)) {
                displayType = displayType.toLowerCase(Locale.ROOT);
                switch (displayType) {
                    case "inlinechoiceinteraction":
                    case "inlinechoiceinput":
                        Config config = item.getDisplayConfig();
                        if (config instanceof ChoiceConfig) {
                            TdxChoice[] data = ((ChoiceConfig) config).getChoices();
                            String id = config.getId();
                            if (feedBackHashMap != null && !TextUtils.isEmpty(id)) {
                                FeedBack feedBack = feedBackHashMap.get(id);
                                if (feedBack != null && data != null) {
                                    // Indices other than -1 must lie inside the choices array. For
                                    // example, correctIndex 2 with choices[2] holding a TextConfig
                                    // value of Paris sets the correct answer to Paris, and a user
                                    // index of -1 gives an empty user response.
                                    int correctIndex = feedBack.getCorrectIndex();
                                    if (-1 != correctIndex) {
                                        Config choiceConfig = data[correctIndex].getDisplayConfig();
                                        String answer = getAnswer(choiceConfig);
                                        feedBack.setCorrectAnswer(answer);
                                    }
                                    int userResponseIndex = feedBack.getUserIndex();
                                    if (-1 != userResponseIndex) {
                                        Config choiceConfig = data[userResponseIndex].getDisplayConfig();
                                        String answer = getAnswer(choiceConfig);
                                        feedBack.setUserResponse(answer);
                                    } else {
                                        feedBack.setUserResponse("");
                                    }
                                }
                            }
                            // Choices are stored under the config id even when no feedback
                            // matched.
                            choices.put(config.getId(), data);
                        }
                        items.add(item);

                        break;
                    default:
                        items.add(item);
                        break;
                }
            }
        }
        // Items whose type is empty were skipped above and reach neither the choices map nor the
        // parser.
        question.setFibFrClickable(true);
        question.setChoicesDataHashMap(choices);
        List<CellData> fibFrComponents = FibFrParser.parse(items);
        question.setFibFrComponents(fibFrComponents);
    }

    /**
     * Builds cards for an activity prompt: an optional media card with all video, image and audio
     * items, then one question card carrying the text and an McqData keyed by this.id. A text
     * entry directly before a media entry becomes that media's title instead of question text. For
     * example, data [string Listen, audio a.mp3, string Which one?] gives an audio item titled
     * Listen and the statement Which one?.
     */
    private void mapQuestion(Activity activity, List<SingleDisplayItem> componentsList) {
        Activity.Prompt prompt = activity.getPrompt();
        if (prompt != null) {
            Activity.Content content = prompt.content;
            if (content != null) {
                Activity.Data[] dataItems = content.data;
                if (dataItems != null) {
                    int dataItemsCount = dataItems.length;
                    if (dataItemsCount > 0) {
                        StringBuilder textBuilder = new StringBuilder();
                        List<MediaItem> mediaItemList = new ArrayList<>();
                        String title = null;
                        for (int index = 0; index < dataItemsCount; index++) {
                            Activity.Data dataItem;
                            dataItem = dataItems[index];

                            // Entries with a null item, type or value are skipped without ending
                            // the loop.
                            if (dataItem == null) {
                                continue;
                            }
                            String type = dataItem.type;
                            if (type == null) {
                                continue;
                            }
                            String dataValue = dataItem.value;
                            if (dataValue == null) {
                                continue;
                            }
                            if (TYPE_TEXT.equalsIgnoreCase(type)) {
                                int nextDataIndex = index + 1;
                                if (nextDataIndex < dataItemsCount) {
                                    Activity.Data nextDataItem = dataItems[nextDataIndex];
                                    if (nextDataItem != null) {
                                        final String nextDataType = nextDataItem.type;
                                        // Text right before a media item is that item's title
                                        if (nextDataType != null
                                                && (MEDIA_TYPE_VIDEO.equalsIgnoreCase(nextDataType)
                                                || MEDIA_TYPE_IMAGE.equalsIgnoreCase(nextDataType)
                                                || MEDIA_TYPE_AUDIO.equalsIgnoreCase(nextDataType))) {
                                            title = dataValue;
                                            continue;
                                        }
                                    }
                                }
                                // Text runs are joined with no separator; for example, A then B
                                // gives AB.
                                textBuilder.append(dataValue);
                            } else if (MEDIA_TYPE_VIDEO.equalsIgnoreCase(type)) {
                                MediaItem mediaItem = new MediaItem();
                                mediaItem.setId(null);
                                // The video source and thumbnail are both built from the data
                                // value, with mp4 and jpg mime types.
                                String videoThumbnail = String.format("https://mediaplayer.example/assets/_pmd.true/%s?mimeType=%s", dataValue, "mp4");
                                mediaItem.setSource(videoThumbnail);
                                mediaItem.setThumbnail(String.format("https://mediaplayer.example/assets/_pmd.true/%s?mimeType=%s", dataValue, "jpg"));
                                mediaItem.setType(type);
                                mediaItemList.add(mediaItem);
                                // Video and image clear the pending title, but only audio items
                                // use it. After an audio item the title stays, so it can carry
                                // over to the next audio item that has no text before it.
                                title = null;
                            } else if (MEDIA_TYPE_IMAGE.equalsIgnoreCase(type)) {
                                MediaItem mediaItem = new MediaItem();
                                mediaItem.setId(null);
                                String mediaSrc = dataValue;
                                // A value already containing .jpg is used as given. Anything else
                                // is formatted into the same address scheme as video, with a jpg
                                // mime type.
                                if (!dataValue.contains(".jpg")) {
                                    mediaSrc = String.format("https://mediaplayer.example/assets/_pmd.true/%s?mimeType=%s", dataValue, "jpg");
                                }
                                String imageThumb = mediaSrc;
                                mediaItem.setSource(imageThumb);
                                mediaItem.setThumbnail(mediaSrc);
                                mediaItem.setType(type);
                                mediaItemList.add(mediaItem);
                                title = null;
                            } else if (MEDIA_TYPE_AUDIO.equalsIgnoreCase(type)) {
                                MediaItem mediaItem = new MediaItem();
                                mediaItem.setTitle(title);
                                // The audio item's file name is the activity title.
                                mediaItem.setFileName(activity.title);
                                mediaItem.setType(type);
                                mediaItem.setSource(dataValue);
                                mediaItemList.add(mediaItem);
                            }
                        }
                        // Add media items
                        if (mediaItemList.size() > 0) {
                            SingleDisplayItem displayItem = new SingleDisplayItem();
                            // Plain AssessmentData with type 4, the type updateMediaItems looks
                            // for when it searches for an existing media card.
                            AssessmentData mediaShareData = new AssessmentData();
                            mediaShareData.setAssessmentType(4);
                            mediaShareData.setMediaItems(mediaItemList);
                            displayItem.getAssessmentDataList().add(mediaShareData);
                            componentsList.add(displayItem);
                        }

                        SingleDisplayItem displayItem = new SingleDisplayItem();
                        McqData mcqData = new McqData();
                        // id is the field set from activity.nodeId by convert(Activity) before
                        // this method runs; changing that call order would key the question and
                        // its feedback by a stale or null id.
                        mcqData.setId(id);
                        displayItem.getInteractiveIds().add(id);
                        mcqData.setAssessmentType(1);
                        // An empty FeedBack is placed under the question id, so that mapChoices
                        // finds a map and can set correctness on it.
                        HashMap<String, FeedBack> feedBackHashMap = new HashMap<>();
                        FeedBack feedBack = new FeedBack();
                        feedBackHashMap.put(id, feedBack);
                        mcqData.setQuizFeedBackMapper(feedBackHashMap);

                        // for fibFr data
                        if (!TextUtils.isEmpty(textBuilder)) {
                            AssessmentData textFibFrData = new AssessmentData();
                            textFibFrData.setAssessmentType(6);
                            textFibFrData.setStatement(textBuilder);
                            CellData cellData = new CellData();
                            cellData.setType("text");
                            cellData.setData(textBuilder.toString());
                            textFibFrData.getFibFrComponents().add(cellData);
                            displayItem.getAssessmentDataList().add(textFibFrData);
                        }

                        mcqData.setStatement(textBuilder.toString());
                        displayItem.setStatement(textBuilder.toString());
                        displayItem.assessmentDataList.add(mcqData);

                        componentsList.add(displayItem);
                    }
                }
            }
        }
    }

    /**
     * Attaches the activity's choices to the question card and sets selection, correctness and
     * answered or attempted state from the last submission and the answer key. Missing or empty
     * choices leave the cards unchanged.
     */
    private void mapChoices(Activity activity, Activity.ChoiceInteraction interaction, List<SingleDisplayItem> componentsList) {
        Activity.Choice[] choices = interaction.choices;

        if (choices == null) {
            return;
        }
        int choicesCount = choices.length;
        if (choicesCount < 1) {
            return;
        }

        int size = componentsList.size();
        SingleDisplayItem displayItem = null;

        // Searches for a card holding data of type 1, the type mapQuestion gives the McqData.
        // Breaking out of the labelled loop keeps displayItem pointing at that card.
        searchLoop:
        for (int i = 0; i < size; i++) {
            displayItem = componentsList.get(i);
            if (displayItem != null) {
                List<AssessmentData> assessmentData = displayItem.assessmentDataList;
                if (assessmentData != null) {
                    for (AssessmentData data : assessmentData) {
                        if (data.getAssessmentType() == 1) {
                            break searchLoop;
                        }
                    }
                    continue;
                }
            }
            displayItem = null;
        }

        // With no question card found, a new one with an empty McqData is appended.
        if (displayItem == null) {
            displayItem = new SingleDisplayItem();
            McqData mcqData = new McqData();
            mcqData.setAssessmentType(1);
            displayItem.assessmentDataList.add(mcqData);
            componentsList.add(displayItem);
        }

        // The card takes the activity's node id, the same value convert(Activity) stored in the id
        // field.
        displayItem.setId(activity.nodeId);

        List<Choice> choiceList = new ArrayList<>();

        QuizStatus quizStatus = activity.status;
        QuizStatus.SubmissionDetails lastSubmission = null;
        String lastSelection = "";
        // The last submission's key is the selected choice id. No status, no submission or a null
        // key gives an empty selection.
        if (quizStatus != null &&
                (lastSubmission = quizStatus.lastSubmission) != null) {
            lastSelection = lastSubmission.key;
            if (lastSelection == null) {
                lastSelection = "";
            }
        }

        String correctAnswer = activity.answerKey;
        if (correctAnswer == null) {
            correctAnswer = "";
        }

        Choice choice;
        for (int i = 0; i < choicesCount; i++) {
            if (choices[i] == null) {
                continue;
            }
            choice = new Choice();
            String choiceId = choices[i].id;
            choice.setId(choiceId);
            choice.setVal(choices[i].value);
            choice.setChoiceType(6);
            // Both flags compare ids ignoring case. For example, with choices a and b, last
            // selection a and answer key B, a is selected but not correct, and b is correct but
            // not selected.
            choice.setSelected(choiceId != null && choiceId.equalsIgnoreCase(lastSelection));
            choice.setCorrect(choiceId != null && choiceId.equalsIgnoreCase(correctAnswer));
            choiceList.add(choice);
        }

        AssessmentData mcqData = AssessmentCard.findLastOfType(displayItem.assessmentDataList, 1);

        if (mcqData != null) {
            // A missing feedback map is created with an empty FeedBack. An existing one gets its
            // correctness set, which needs both values non-empty and exactly equal. Unlike the
            // choice flags, this test is case-sensitive, so selection b against key B counts as
            // incorrect.
            HashMap<String, FeedBack> feedbackMap = mcqData.getQuizFeedBackHashMap();
            if (feedbackMap == null) {
                feedbackMap = new HashMap<>();
                feedbackMap.put(mcqData.getId(), new FeedBack());
                mcqData.setQuizFeedBackMapper(feedbackMap);
            } else {
                FeedBack feedBack = feedbackMap.get(mcqData.getId());
                if (feedBack != null) {
                    feedBack.setCorrect(
                            !TextUtils.isEmpty(correctAnswer)
                                    && !TextUtils.isEmpty(lastSelection)
                                    && lastSelection.equals(correctAnswer));
                }
            }
        }

        // An answer key means the question is finished: answered and not attempted. Without one, a
        // previous submission marks it attempted but not answered. With neither, the flags stay as
        // they were.
        if (!correctAnswer.isEmpty()) {
            if (mcqData != null) {
                mcqData.setAnswered(true);
                mcqData.setAttempted(false);
            }
            displayItem.setAnswered(true);
            displayItem.setAttempted(false);
        } else if (lastSubmission != null
                && lastSubmission.key != null) {
            displayItem.setAnswered(false);
            displayItem.setAttempted(true);
            if (mcqData != null) {
                mcqData.setAnswered(false);
                mcqData.setAttempted(true);
            }
        }

        // A question that was tried but not finished gets a retry option.
        if (displayItem.isAttempted() && !displayItem.isAnswered()) {
            displayItem.setTryAgainEnabled(true);
        }

        // Every type 1 data on the card gets the same choice list, a limit of one choice, and the
        // card's flags.
        if (displayItem.assessmentDataList != null) {
            for (AssessmentData data : displayItem.assessmentDataList) {
                if (data.getAssessmentType() == 1) {
                    McqData mcq = (McqData) data;
                    mcq.setChoices(choiceList);
                    mcq.setMaxChoices(1);
                    mcq.setAnswered(displayItem.isAnswered());
                    mcq.setAttempted(displayItem.isAttempted());
                }
            }
        }
    }

    /**
     * Second stage of step parsing. It turns each control-panel action into a card, adds a title
     * card and an interactive graph card where needed, merges text cards, places static media, and
     * hands the result to setDisplayItems. The last card of the field then receives the overall
     * feedback.
     */
    private void buildQuestionFromActions(List<Actions> controlPanelItems,
                                          HashMap<String, Commands[]> feedBackCommands, Actions[] actions,
                                          String questionTitle, FeedBack overAllFeedBack) {
        boolean isSkipped = false;
        int index = -1;
        List<SingleDisplayItem> componentsList = new ArrayList<>();
        if (controlPanelItems != null && !controlPanelItems.isEmpty()) {
            // Graph ids named by setup or attach commands; filterMediaItems keeps xy graphs with
            // these ids out of the static media.
            List<String> xyGraphId = extractXyGraphId(actions);
            List<MediaItem> mediaItems = new ArrayList<>();
            for (Actions item : controlPanelItems) {
                SingleDisplayItem displayItem = new SingleDisplayItem();
                if (item != null) {
                    // Every action, including problem statements, passes its display items through
                    // the media filter before its own card is built.
                    parseMediaItems(xyGraphId, mediaItems, item);
                    if ("display".equalsIgnoreCase(item.getAction())) {
                        DisplayItem[] items = item.getDisplayItems();
                        if (items != null && items.length > 0) {
                            parseDisplayAction(item, displayItem, items, feedBackCommands);
                            // Display actions that yield no data, for example ones holding only
                            // media, produce no card.
                            if (!displayItem.assessmentDataList.isEmpty()) {
                                componentsList.add(displayItem);
                            }
                        }
                    } else if (TYPE_PROBLEMSTATEMENT.equalsIgnoreCase(item.getAction())) {
                        parseProblemStatement(componentsList, item, displayItem);
                    }
                }
            }
            // When the first card does not start with type 0, the type parseProblemStatement uses,
            // and a title exists, a title card is put in front. For example, no problem statement
            // and title Q1 give a new first card titled Q1.
            if (!componentsList.isEmpty()) {
                SingleDisplayItem displayItem = componentsList.get(0);
                if (displayItem != null) {
                    List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                    if (assessmentDataList != null && !assessmentDataList.isEmpty()) {
                        AssessmentData data = assessmentDataList.get(0);
                        if (data.getAssessmentType() != 0
                                && !TextUtils.isEmpty(questionTitle)) {
                            SingleDisplayItem titleDisplayItem = new SingleDisplayItem();
                            titleDisplayItem.isInteractive = true;
                            AssessmentData titleData = new AssessmentData();
                            titleData.setAssessmentType(0);
                            titleDisplayItem.setTitle(questionTitle);
                            titleData.setTitle(questionTitle);
                            titleDisplayItem.assessmentDataList.add(titleData);
                            componentsList.add(0, titleDisplayItem);
                        }
                    }
                }
            }
            // Interactive graphs gathered by parseMediaItems share one type 13 card. It goes
            // before the first card whose first data is type 1, 2 or 3, or at the end when none
            // is. For example, [title, text, choice question] puts it at index 2, just before the
            // choice question.
            if (mediaItems.size() > 0) {
                SingleDisplayItem singleDisplayItem = new SingleDisplayItem();
                singleDisplayItem.isInteractive = true;
                AssessmentData assessmentData = new AssessmentData();
                assessmentData.setMediaItems(mediaItems);
                assessmentData.setAssessmentType(13);
                singleDisplayItem.assessmentDataList.add(assessmentData);
                if (componentsList.size() > 0) {
                    // Interactive graphs go before the first question
                    for (int i = 0; i < componentsList.size(); i++) {
                        SingleDisplayItem displayItem = componentsList.get(i);
                        if (displayItem != null) {
                            if (1 == displayItem.assessmentDataList.get(0).getAssessmentType() ||
                                    3 == displayItem.assessmentDataList.get(0).getAssessmentType() ||
                                    2 == displayItem.assessmentDataList.get(0).getAssessmentType()) {
                                isSkipped = true;
                                index = i;
                                break;
                            } else {
                                index = -1;
                            }
                        }
                    }
                    // index stays -1 when no card matches, and the graph card is then appended.
                    if (index == -1 || !isSkipped) {
                        componentsList.add(singleDisplayItem);
                    } else {
                        componentsList.add(index, singleDisplayItem);
                    }
                } else {
                    componentsList.add(singleDisplayItem);
                }
            }
        }

        // Text cards are merged into their neighbours before media placement, so updateMediaItems
        // positions media against the merged list.
        List<SingleDisplayItem> combineQuestion = combineTextQuestions(componentsList);

        updateMediaItems(combineQuestion);

        setDisplayItems(combineQuestion);
        // The overall feedback goes on the last card of the field, which after setDisplayItems may
        // also hold cards from earlier calls.
        if (displayItems != null && !displayItems.isEmpty()) {
            if (overAllFeedBack != null) {
                SingleDisplayItem displayItem = displayItems.get(displayItems.size() - 1);
                displayItem.inlineFeedback = overAllFeedBack;
            }
        }
    }

    /**
     * Collects graph ids from the first command of each updatecontrol action when that command is
     * setup or attach, ignoring case. Later commands in the same action are not examined.
     */
    private List<String> extractXyGraphId(Actions[] actions) {
        List<String> list = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            for (Actions actionObj : actions) {
                if (!TextUtils.isEmpty(actionObj.getAction())) {
                    if ("updatecontrol".equalsIgnoreCase(actionObj.getAction())) {
                        Commands[] commands = actionObj.getCommands();
                        if (commands != null && commands.length > 0) {
                            Commands details = commands[0];
                            if (details != null) {
                                String command = details.getCommand();
                                if (command != null && (KEY_COMMAND_SETUP.equalsIgnoreCase(command) || KEY_COMMAND_ATTACH.equalsIgnoreCase(command))) {
                                    Args args = details.getArgs();
                                    if (args != null && !TextUtils.isEmpty(args.getGraphId())) {
                                        list.add(args.getGraphId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Filters this action's display items into the pending media list, then moves every
     * interactive xy graph out of that list into mediaItems. The loop runs backwards so that
     * removing by index does not skip the next element. As a result, interactive graphs are added
     * in reverse list order; for example, [G1, G2] gives [G2, G1].
     */
    private void parseMediaItems(List<String> xyGraphId, List<MediaItem> mediaItems, Actions actionObj) {
        DisplayItem[] mediaMonsterGraphsPojos;
        mediaMonsterGraphsPojos = actionObj.getDisplayItems();
        filterMediaItems(mediaMonsterGraphsPojos, xyGraphId, actionObj.getAction());
        if (mediaDisplayItemList != null && !mediaDisplayItemList.isEmpty()) {
            DisplayItem displayItem;
            for (int i = mediaDisplayItemList.size() - 1; i >= 0; i--) {
                displayItem = mediaDisplayItemList.get(i);
                Config config = displayItem.getDisplayConfig();
                if (isInteractiveXyGraph(displayItem)) {
                    MediaItem mediaItem = new MediaItem();
                    // Each interactive graph is linked to the instance's first interactive id. Its
                    // display config must be non-null for the id below.
                    mediaItem.setDependentItemId(dependentInteractiveId);
                    mediaItem.setId(config.getId());
                    mediaItem.setType(INTERACTIVEXY_GRAPH);
                    mediaItem.setSource(displayItem.getGraphJson());
                    mediaItems.add(mediaItem);
                    mediaDisplayItemList.remove(i);
                }
            }
        }
    }

    /**
     * True only when the graph JSON parses and its config object has hasInteractions set to true.
     * For example, {"config":{"hasInteractions":true}} gives true. A missing config key makes
     * getJSONObject throw, which is logged and gives false, as does invalid JSON.
     */
    private boolean isInteractiveXyGraph(DisplayItem displayItem) {
        boolean hasInteractions = false;
        String interactiveJson = displayItem.getGraphJson();
        if (interactiveJson != null) {
            try {
                JSONObject json = new JSONObject(interactiveJson);
                JSONObject jsonConfig = json.getJSONObject(KEY_CONFIG);

                if (jsonConfig != null && jsonConfig.has("hasInteractions")) {
                    hasInteractions = jsonConfig.getBoolean("hasInteractions");
                }

            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        return hasInteractions;
    }

    /**
     * If the first card already starts with type 0, this statement's text data, spans and popups
     * are appended to that existing problem statement. Otherwise a new type 0 card is built from
     * this action and added at the end of the list.
     */
    private void parseProblemStatement(List<SingleDisplayItem> componentsList,
                                       Actions item, SingleDisplayItem displayItem) {
        boolean showTitle = true;
        SingleDisplayItem mainDisplayItem = null;
        AssessmentData mainAssessmentData = null;
        if (!componentsList.isEmpty()) {
            mainDisplayItem = componentsList.get(0);
            if (mainDisplayItem != null) {
                List<AssessmentData> dataList = mainDisplayItem.assessmentDataList;
                if (dataList != null && !dataList.isEmpty()) {
                    mainAssessmentData = dataList.get(0);
                    if (mainAssessmentData.getAssessmentType() == 0) {
                        showTitle = false;
                    }
                }
            }
        }
        if (!showTitle) {
            // Append to the problem statement that is already there
            DisplayItem[] displayItems = item.getDisplayItems();
            if (displayItems != null) {
                AssessmentTextRenderer renderer = AssessmentTextRenderer.getInstance();
                // The renderer is a shared singleton, so it is enabled before the items are
                // converted to text data.
                renderer.setEnabled(true);
                ArrayList<DisplayItem> itemsList = new ArrayList<>(Arrays.asList(displayItems));
                List<TextData> textDataList = renderer.toTextData(itemsList, true);
                if (textDataList != null) {
                    mainAssessmentData.getProblemStatementComponents().addAll(textDataList);
                }

                SpannableStringBuilder ps = mainAssessmentData.getSpannableStatement();
                ps.append(buildQuestionSpan(displayItems, ContentSpanHelper.getPrimaryTextColorRes()));
                displayItem.setStatement(ps);
                mainAssessmentData.setStatement(ps);

                // Popup items found in the statement are added to the existing card's popup list.
                List<PopupItem> popUpItems = PopupParser.extractPopupItems(displayItems);
                if (popUpItems != null) {
                    mainAssessmentData.getPopupItemList().addAll(popUpItems);
                }
            }
        } else {
            // A new problem statement card is marked interactive, so combineTextQuestions keeps it
            // as its own card instead of merging it as text.
            displayItem.isInteractive = true;
            AssessmentData data = new AssessmentData();
            data.setAssessmentType(0);
            if (!TextUtils.isEmpty(item.getTitle())) {
                displayItem.setTitle(item.getTitle());
                data.setTitle(item.getTitle());
            }
            DisplayItem[] displayItems = item.getDisplayItems();
            List<TextData> textDataList = null;
            if (displayItems != null) {
                AssessmentTextRenderer renderer = AssessmentTextRenderer.getInstance();
                renderer.setEnabled(true);
                ArrayList<DisplayItem> itemsList = new ArrayList<>(Arrays.asList(displayItems));
                textDataList = renderer.toTextData(itemsList, true);
                if (textDataList != null) {
                    data.getProblemStatementComponents().addAll(textDataList);
                }
                displayItem.getSpannableStatement().append(buildQuestionSpan(displayItems, ContentSpanHelper.getPrimaryTextColorRes()));
                data.setStatement(data.getSpannableStatement().append(buildQuestionSpan(displayItems, ContentSpanHelper.getPrimaryTextColorRes())));
                if (PopupParser.extractPopupItems(displayItems) != null) {
                    data.getPopupItemList().addAll(PopupParser.extractPopupItems(displayItems));
                }
            }
            displayItem.assessmentDataList.add(data);

            // Only show the problem statement when it has a statement or a title
            if (textDataList != null || !TextUtils.isEmpty(displayItem.getTitle().toString())) {
                componentsList.add(displayItem);
            }
        }
    }

    /**
     * Turns the pending media display items into MediaItems and places them. If no card starts
     * with type 4, the items form a new type 4 card at index 1 when the list begins with a type 0
     * card, otherwise at index 0. If such a card exists, the items form another type 4 card
     * inserted just before the last card. The pending list is cleared either way.
     */
    private void updateMediaItems(List<SingleDisplayItem> combineQuestion) {
        SingleDisplayItem mediaDisplayItem = null;
        if (combineQuestion != null && !combineQuestion.isEmpty()) {
            for (SingleDisplayItem item : combineQuestion) {
                // The last card whose first data is type 4 wins. Each card must have at least one
                // data entry.
                if (4 == item.assessmentDataList.get(0).getAssessmentType()) {
                    mediaDisplayItem = item;
                }
            }
        }

        boolean isMediaConstructed = false;
        int mediaPosition = 1;
        List<MediaItem> mediaItemList = new ArrayList<>();

        if (mediaDisplayItemList != null && !mediaDisplayItemList.isEmpty()) {
            MediaItem mediaItem;
            for (DisplayItem displayItem : mediaDisplayItemList) {
                String type = displayItem.getType();
                mediaItem = new MediaItem();
                mediaItem.setType(type);
                Config config = displayItem.getDisplayConfig();
                String mediaType;

                // Graph-like types take their source from the graph JSON; other media take it from
                // a TextConfig value.
                if (TYPE_XY_GRAPH.equalsIgnoreCase(type)
                        || TYPE_BAR_CHART.equalsIgnoreCase(type)
                        || TYPE_FIGURE.equalsIgnoreCase(type)
                        || TYPE_PIE_CHART.equalsIgnoreCase(type)) {
                    mediaType = MEDIA_TYPE_GRAPH;
                } else {
                    mediaType = TYPE_MEDIA;
                }

                // Timelines, tables and account tables carry parsed data instead of a source. Only
                // the remaining types get a source and id, and only when they have a config.
                if (MEDIA_TYPE_TIMELINE.equalsIgnoreCase(mediaItem.getType()) && config instanceof TimeLineConfig) {
                    String[][] timeLineData = ((TimeLineConfig) config).getTimelineData();
                    mediaItem.setTimelineData(timeLineData);
                } else if (TYPE_TABLE.equalsIgnoreCase(mediaItem.getType())) {
                    TableDataParser tableDataParser = TableDataParser.getInstance();
                    TableData parsedData = tableDataParser.parseTableData(displayItem);
                    if (parsedData != null) {
                        mediaItem.setTableData(parsedData);
                    }
                } else if ("accountTable".equalsIgnoreCase(mediaItem.getType())) {
                    TableDataParser tableDataParser = TableDataParser.getInstance();
                    TableData parsedData = tableDataParser.parseAccountTable(displayItem);
                    if (parsedData != null) {
                        mediaItem.setTableData(parsedData);
                    }
                } else if (config != null) {
                    String source = null;
                    if (config instanceof TextConfig) {
                        source = ((TextConfig) config).getValue();
                    }

                    if (!TYPE_MEDIA.equals(mediaType)) {
                        source = displayItem.getGraphJson();
                    }

                    mediaItem.setSource(source);
                    mediaItem.setId(config.getId());
                }
                mediaItemList.add(mediaItem);
            }
            // Clearing stops the same display items from being turned into media again on a later
            // call.
            mediaDisplayItemList.clear();
        }


        if (mediaDisplayItem == null) {
            isMediaConstructed = !mediaItemList.isEmpty();
            mediaDisplayItem = new SingleDisplayItem();
            AssessmentData assessmentData = new AssessmentData();
            assessmentData.setAssessmentType(4);
            mediaDisplayItem.assessmentDataList.add(assessmentData);
        } else if (!mediaItemList.isEmpty()) {
            List<MediaItem> oldMediaList = mediaDisplayItem.assessmentDataList.get(0).getMediaItems();
            if (oldMediaList != null && !oldMediaList.isEmpty()) {
                List<MediaItem> mergedMediaList = new ArrayList<>();
                int sizeOfOldList = oldMediaList.size();
                for (int index = 0; index < sizeOfOldList; index++) {
                    mergedMediaList.add(oldMediaList.get(index));
                }
                mediaDisplayItem.assessmentDataList.get(0).setMediaItems(mergedMediaList);
            }
            SingleDisplayItem displayItem = new SingleDisplayItem();
            AssessmentData assessmentData = new AssessmentData();
            assessmentData.setAssessmentType(4);
            displayItem.assessmentDataList.add(assessmentData);
            displayItem.assessmentDataList.get(0).setMediaItems(mediaItemList);
            combineQuestion.add(combineQuestion.size() - 1, displayItem);
        }
        // Only the branch that created a new card sets this flag, and only when there were items,
        // so no empty media card is added.
        if (isMediaConstructed) {
            // Media goes right after a leading problem statement, otherwise first
            if (combineQuestion == null || combineQuestion.isEmpty()
                    || combineQuestion.get(0).assessmentDataList.get(0).getAssessmentType() != 0) {
                mediaPosition = 0;
            }
            List<MediaItem> oldMediaList = mediaDisplayItem.assessmentDataList.get(0).getMediaItems();
            if (oldMediaList != null && !oldMediaList.isEmpty()) {
                int sizeOfOldList = oldMediaList.size();
                for (int index = 0; index < sizeOfOldList; index++) {
                    mediaItemList.add(oldMediaList.get(index));
                }
            }
            mediaDisplayItem.assessmentDataList.get(0).setMediaItems(mediaItemList);
            if (combineQuestion == null) {
                combineQuestion = new ArrayList<>();
            }
            // For example, [problem statement, question] becomes [problem statement, media,
            // question], and [question] becomes [media, question].
            combineQuestion.add(mediaPosition, mediaDisplayItem);
        }
    }

    // Collects the media, table and graph items of an action into mediaDisplayItemList
    private void filterMediaItems(DisplayItem[] displayItems, List<String> xyGraphId, String action) {
        if (displayItems != null && displayItems.length > 0) {
            for (DisplayItem displayItem : displayItems) {
                if (!TextUtils.isEmpty(displayItem.getType())) {
                    // Types are lower-cased with Locale.ROOT, so a type of Image matches
                    // MEDIA_TYPE_IMAGE.
                    String type = displayItem.getType().toLowerCase(Locale.ROOT);
                    switch (type) {
                        case MEDIA_TYPE_IMAGE:
                        case MEDIA_TYPE_AUDIO:
                        case MEDIA_TYPE_VIDEO:
                        case TYPE_FIGURE:
                        case TYPE_BAR_CHART:
                        case TYPE_PIE_CHART:
                        case MEDIA_TYPE_TIMELINE:
                            mediaDisplayItemList.add(displayItem);
                            break;
                        case TYPE_TABLE:
                            TableDataParser tableDataParser = TableDataParser.getInstance();
                            TableData parsedData = tableDataParser
                                    .parseTableData(displayItem);
                            // A table counts as media only when it is static and not in question
                            // help, or when it belongs to a problem statement. Other tables stay
                            // questions for parseDisplayAction, which works from the table the
                            // first pass parsed onto the action.
                            if ((parsedData != null && parsedData.isStatic() && !isQuestionHelp)
                                    || TYPE_PROBLEMSTATEMENT.equalsIgnoreCase((action != null) ? action : "")) {
                                mediaDisplayItemList.add(displayItem);
                            }
                            break;
                        case "accounttable":
                            TableDataParser tableDataParser1 = TableDataParser.getInstance();
                            TableData parsedData1 = tableDataParser1
                                    .parseAccountTable(displayItem);
                            if ((parsedData1 != null && parsedData1.isStatic() && !isQuestionHelp)
                                    || TYPE_PROBLEMSTATEMENT.equalsIgnoreCase((action != null) ? action : "")) {
                                mediaDisplayItemList.add(displayItem);
                            }
                            break;
                        case TYPE_XY_GRAPH:
                            Config config = displayItem.getDisplayConfig();
                            if (config != null) {
                                String interactiveGraphId = config.getId();
                                if (!TextUtils.isEmpty(interactiveGraphId)) {
                                    // An xy graph needs a non-empty id. If setup or attach
                                    // commands named graphs, those graphs are left out; with no
                                    // such commands, every xy graph with an id is kept.
                                    if (xyGraphId != null && !xyGraphId.isEmpty()) {
                                        if (!xyGraphId.contains(interactiveGraphId)) {
                                            mediaDisplayItemList.add(displayItem);
                                        }
                                    } else {
                                        mediaDisplayItemList.add(displayItem);
                                    }
                                }
                            }
                            break;
                        case TYPE_SD_GRAPH:
                        case TYPE_XY_CURSOR:
                            config = displayItem.getDisplayConfig();
                            if (config != null) {
                                // The pending display item whose id equals this item's graph id,
                                // ignoring case, is dropped from the media list.
                                String graphId = config.getGraphId();
                                if (!TextUtils.isEmpty(graphId) && !mediaDisplayItemList.isEmpty()) {
                                    for (int i = 0; i < mediaDisplayItemList.size(); i++) {
                                        DisplayItem removeDisplayItem = mediaDisplayItemList.get(i);
                                        if (graphId.equalsIgnoreCase(removeDisplayItem.getId())) {
                                            mediaDisplayItemList.remove(i);
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Merges non-interactive cards into the interactive card that follows them. The first data of
     * the first text card in a run takes in the fill-in components of later text cards. That data
     * is then put at index 0 of the next interactive card, or, when that card's first data is type
     * 6, it takes those components and replaces it. For example, [T1, T2, Q] gives [Q] with T1's
     * data first, now also holding T2's components; [Q, T] stays [Q, T].
     */
    private List<SingleDisplayItem> combineTextQuestions(List<SingleDisplayItem> componentsList) {
        List<SingleDisplayItem> copiedList = new ArrayList<>(componentsList);
        List<SingleDisplayItem> modifiedList = new ArrayList<>();
        SingleDisplayItem checkTextItem = null;
        boolean isException = false;
        // The iterator runs over a copy of the list, but the cards and their data are the same
        // objects, so merges change the original cards.
        Iterator<SingleDisplayItem> iterator = copiedList.iterator();

        try {
            while (iterator.hasNext()) {
                SingleDisplayItem item = iterator.next();
                if (item.isInteractive) {
                    if (checkTextItem != null) {
                        AssessmentData assessmentData = checkTextItem.getAssessmentDataList().get(0);
                        if (6 == item.getAssessmentDataList().get(0).getAssessmentType()) {
                            assessmentData.getFibFrComponents().addAll(item.getAssessmentDataList().get(0).getFibFrComponents());
                            item.assessmentDataList.remove(0);
                            item.assessmentDataList.add(0, assessmentData);
                        } else {
                            item.getAssessmentDataList().add(0, assessmentData);
                        }

                    }
                    modifiedList.add(item);
                    checkTextItem = null;
                } else {
                    if (checkTextItem == null) {
                        checkTextItem = item;
                    } else {
                        AssessmentData textItem = item.assessmentDataList.get(0);
                        AssessmentData assessmentData = checkTextItem.assessmentDataList.get(0);
                        assessmentData.getFibFrComponents().addAll(textItem.getFibFrComponents());
                    }
                }
            }

            if (checkTextItem != null) {
                modifiedList.add(checkTextItem);
            }
        } catch (ClassCastException | NullPointerException | IndexOutOfBoundsException e) {
            DebugLog.logError(TAG, e.getMessage());
            isException = true;
        }
        // Any ClassCast, null or index failure, such as a card with no data, returns the input
        // list. Cards already changed before the failure keep those changes.
        return isException ? componentsList : modifiedList;
    }

    /**
     * Regroups one card's data list. Consecutive type 2 and 3 entries merge into one FibFrData
     * that collects ids, answered maps, choices, feedback and components; type 21 entries form a
     * separate group. Type 6 text joins an open group or waits in cellDataList for the next one.
     * Types 1, 5, 7 and 20, and any other type, close a pending group and are kept as they are.
     * For example, [6 text, 2 a, 2 b, 1 mcq] gives [group a+b with the text in front, mcq].
     */
    private List<AssessmentData> createQuestionForInteractiveItems(SingleDisplayItem mainDisplayItem, List<AssessmentData> assessmentData) {
        List<CellData> cellDataList = new ArrayList<>();
        List<AssessmentData> modifiedList = new ArrayList<>();

        FibFrData interactiveText = null;
        FibFrData textOnlyQuestion = null;
        FibFrData interactiveFibFr;
        for (AssessmentData data : assessmentData) {
            boolean isNewQuestion = false;
            switch (data.getAssessmentType()) {
                case 2:
                case 3: {
                    // A pending type 21 group is closed first: its components are rendered into a
                    // statement and it is emitted.
                    if (textOnlyQuestion != null) {
                        List<CellData> componentsList = textOnlyQuestion.getFibFrComponents();
                        RichTextBuilder richTextBuilder = AssessmentTextRenderer.getInstance().renderCellData(AssessmentSdk.getInstance().getContext(), componentsList, ContentSpanHelper.getPrimaryTextColorRes(), textOnlyQuestion.getQuizFeedBackHashMap(), false, null);
                        textOnlyQuestion.setStatement(richTextBuilder);
                        modifiedList.add(textOnlyQuestion);
                        textOnlyQuestion = null;
                    }
                    interactiveFibFr = (FibFrData) data;
                    // The first entry of a run becomes the group and lists its own id; later
                    // entries add to it.
                    if (interactiveText == null) {
                        interactiveFibFr.getInteractiveIds().add(interactiveFibFr.getId());
                        interactiveText = interactiveFibFr;
                        isNewQuestion = true;
                    }
                    if (!cellDataList.isEmpty()) {
                        // Pending text goes in front of the question's components
                        List<CellData> mergedList = new ArrayList<>(cellDataList);
                        mergedList.addAll(interactiveText.getFibFrComponents());
                        interactiveText.getFibFrComponents().clear();
                        interactiveText.getFibFrComponents().addAll(mergedList);
                        cellDataList.clear();
                        break;
                    }
                    // Later entries add their id, their answered map, their choices and the
                    // feedback for their own id, and append their components after the group's.
                    if (!isNewQuestion) {
                        String id = interactiveFibFr.getId();
                        if (interactiveText.getInteractiveIds() != null) {
                            interactiveText.getInteractiveIds().add(id);
                        }
                        interactiveText.getAnsweredQuestionsMap().putAll(interactiveFibFr.getAnsweredQuestionsMap());
                        if (interactiveText.getChoicesDataHashMap() != null && interactiveFibFr.getChoicesDataHashMap() != null) {
                            interactiveText.getChoicesDataHashMap().putAll(interactiveFibFr.getChoicesDataHashMap());
                        }
                        if (interactiveText.getQuizFeedBackHashMap() != null && interactiveFibFr.getQuizFeedBackHashMap() != null) {
                            FeedBack feedBack = interactiveFibFr.getQuizFeedBackHashMap().get(id);
                            interactiveText.getQuizFeedBackHashMap().put(id, feedBack);
                        }
                        interactiveText.getFibFrComponents().addAll(data.getFibFrComponents());
                    }
                    break;
                }
                case 6: {
                    List<CellData> fibFrComponents = data.getFibFrComponents();
                    // Text goes to the open fill-in group first, then to an open type 21 group,
                    // and otherwise waits.
                    if (interactiveText != null) {
                        interactiveText.getFibFrComponents().addAll(fibFrComponents);
                    } else if (textOnlyQuestion != null) {
                        textOnlyQuestion.getFibFrComponents().addAll(fibFrComponents);
                    } else {
                        cellDataList.addAll(fibFrComponents);
                    }
                    break;
                }
                case 1:
                case 5:
                case 7:
                case 20: {
                    // Only one pending item is flushed here, chosen in this order: waiting text as
                    // its own type 6 data, then the fill-in group, then the type 21 group with its
                    // statement rendered.
                    if (!cellDataList.isEmpty()) {
                        AssessmentData cellDataAssessment = new AssessmentData();
                        cellDataAssessment.setAssessmentType(6);
                        cellDataAssessment.getFibFrComponents().addAll(cellDataList);
                        modifiedList.add(cellDataAssessment);
                        cellDataList.clear();
                    } else if (interactiveText != null) {
                        modifiedList.add(interactiveText);
                        interactiveText = null;
                    } else if (textOnlyQuestion != null) {
                        List<CellData> componentsList = textOnlyQuestion.getFibFrComponents();
                        RichTextBuilder richTextBuilder = AssessmentTextRenderer.getInstance().renderCellData(AssessmentSdk.getInstance().getContext(), componentsList, ContentSpanHelper.getPrimaryTextColorRes(), textOnlyQuestion.getQuizFeedBackHashMap(), false, null);
                        textOnlyQuestion.setStatement(richTextBuilder);
                        modifiedList.add(textOnlyQuestion);
                        textOnlyQuestion = null;
                    }
                    modifiedList.add(data);
                    break;
                }
                case 21: {
                    if (interactiveText != null) {
                        modifiedList.add(interactiveText);
                        interactiveText = null;
                    }
                    // A type 21 entry closes any fill-in group and starts or extends the type 21
                    // group. The first entry adds its own id only when it already lists other
                    // interactive ids and has a non-empty id.
                    interactiveFibFr = (FibFrData) data;
                    if (textOnlyQuestion == null) {
                        if (interactiveFibFr.getInteractiveIds() != null && interactiveFibFr.getInteractiveIds().size() > 0 && !TextUtils.isEmpty(interactiveFibFr.getId())) {
                            interactiveFibFr.getInteractiveIds().add(interactiveFibFr.getId());
                        }
                        textOnlyQuestion = interactiveFibFr;
                        isNewQuestion = true;
                    }
                    // Waiting text is placed in front of the type 21 group's components.
                    if (!cellDataList.isEmpty()) {
                        List<CellData> mergedList = new ArrayList<>(cellDataList);
                        mergedList.addAll(textOnlyQuestion.getFibFrComponents());
                        textOnlyQuestion.getFibFrComponents().clear();
                        textOnlyQuestion.getFibFrComponents().addAll(mergedList);
                        cellDataList.clear();
                        break;
                    }
                    if (!isNewQuestion) {
                        String id = interactiveFibFr.getId();
                        if (textOnlyQuestion.getInteractiveIds() != null) {
                            textOnlyQuestion.getInteractiveIds().add(id);
                        }
                        if (textOnlyQuestion.getAnsweredQuestionsMap() != null && interactiveFibFr.getAnsweredQuestionsMap() != null) {
                            textOnlyQuestion.getAnsweredQuestionsMap().putAll(interactiveFibFr.getAnsweredQuestionsMap());
                        }
                        if (textOnlyQuestion.getQuizFeedBackHashMap() != null && interactiveFibFr.getQuizFeedBackHashMap() != null) {
                            FeedBack feedBack = interactiveFibFr.getQuizFeedBackHashMap().get(id);
                            if (interactiveText != null) {
                                if (interactiveText.getQuizFeedBackHashMap() != null) {
                                    interactiveText.getQuizFeedBackHashMap().put(id, feedBack);
                                }
                            }
                        }
                        textOnlyQuestion.getFibFrComponents().addAll(data.getFibFrComponents());
                    }
                    break;
                }
                // Any other type marks the card as supporting a statement. Waiting text is
                // rendered into this entry's statement instead of being kept as components.
                default: {
                    mainDisplayItem.isStatementSupported = true;
                    if (!cellDataList.isEmpty()) {
                        data.setStatement(AssessmentTextRenderer.getInstance().renderCellData(AssessmentSdk.getInstance().getContext(), cellDataList, ContentSpanHelper.getPrimaryTextColorRes(), null, false, null).build());
                        cellDataList.clear();
                    } else if (interactiveText != null) {
                        modifiedList.add(interactiveText);
                        interactiveText = null;
                    } else if (textOnlyQuestion != null) {
                        List<CellData> componentsList = textOnlyQuestion.getFibFrComponents();
                        RichTextBuilder richTextBuilder = AssessmentTextRenderer.getInstance().renderCellData(AssessmentSdk.getInstance().getContext(), componentsList, ContentSpanHelper.getPrimaryTextColorRes(), textOnlyQuestion.getQuizFeedBackHashMap(), false, null);
                        textOnlyQuestion.setStatement(richTextBuilder);
                        modifiedList.add(textOnlyQuestion);
                        textOnlyQuestion = null;
                    }
                    modifiedList.add(data);
                    break;
                }
            }
        }
        // After the loop, one pending item is emitted, chosen in the same order as the flushes
        // above.
        if (!cellDataList.isEmpty()) {
            AssessmentData cellDataAssessment = new AssessmentData();
            cellDataAssessment.setAssessmentType(6);
            cellDataAssessment.setFibFrComponents(cellDataList);
            modifiedList.add(cellDataAssessment);
        } else if (interactiveText != null) {
            modifiedList.add(interactiveText);
        } else if (textOnlyQuestion != null) {
            List<CellData> componentsList = textOnlyQuestion.getFibFrComponents();
            RichTextBuilder richTextBuilder = AssessmentTextRenderer.getInstance().renderCellData(AssessmentSdk.getInstance().getContext(), componentsList, ContentSpanHelper.getPrimaryTextColorRes(), textOnlyQuestion.getQuizFeedBackHashMap(), false, null);
            textOnlyQuestion.setStatement(richTextBuilder);
            modifiedList.add(textOnlyQuestion);
        }

        return modifiedList;
    }

    /**
     * Builds submission cards against displayItems, the assignment cards from
     * convert(MediaShareAssignmentStatus). A null submission list adds nothing, while an empty one
     * still adds the upload placeholders.
     */
    public DisplayItems convert(ArrayList<Submission> submissions, DisplayItems displayItems, MediaShareAssessment mediaShareAssessment) {
        List<SingleDisplayItem> componentsList = new ArrayList<>();
        if (submissions != null) {
            setStudentDataSubmissions(submissions, componentsList, displayItems, mediaShareAssessment);
        }
        setDisplayItems(componentsList);
        return this;
    }


    /**
     * Builds the single assignment card: HTML-decoded title and description, every media entry as
     * an attached MediaItem, the upload and peer review options, and the student's submission
     * status. Video and audio entries block on authentication as in addMediaItems.
     */
    public DisplayItems convert(MediaShareAssignmentStatus mediaShareAssignmentStatus, String courseId) {
        List<SingleDisplayItem> componentsList = new ArrayList<>();
        if (mediaShareAssignmentStatus != null) {
            SingleDisplayItem question = new SingleDisplayItem();
            MediaShareData data = new MediaShareData();
            question.setId(mediaShareAssignmentStatus.getAssignmentId());
            data.setId(mediaShareAssignmentStatus.getAssignmentId());
            data.setAssessmentType(0);
            question.setTitle(!TextUtils.isEmpty(mediaShareAssignmentStatus.getTitle()) ? AppUtils.fromHtml(mediaShareAssignmentStatus.getTitle()) : "");

            final SpannableStringBuilder ssbStatement = new SpannableStringBuilder();
            // The description is HTML-decoded for both the card and its data; an empty one gives
            // empty text.
            if (!TextUtils.isEmpty(mediaShareAssignmentStatus.getDescription())) {
                ssbStatement.append(mediaShareAssignmentStatus.getDescription());
            } else {
                ssbStatement.append("");
            }
            question.setStatement(!TextUtils.isEmpty(ssbStatement) ? AppUtils.fromHtml(String.valueOf(ssbStatement)) : "");
            data.setStatement(!TextUtils.isEmpty(ssbStatement) ? AppUtils.fromHtml(String.valueOf(ssbStatement)) : "");

            authResponse = null;
            List<MediaItem> mediaItemList = new ArrayList<>();
            // The entry list must be non-null. The data's media status ends up as that of the last
            // entry.
            for (MediaEntry mediaList : mediaShareAssignmentStatus.getMediaEntries()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(mediaList.getMediaId());
                if (null != mediaList.getMediaType()) {
                    if (mediaList.getMediaType().equalsIgnoreCase(TYPE_VIDEO)) {
                        if (mediaList.getTranscodeRefId() != null) {
                            final CountDownLatch countDownLatch = new CountDownLatch(1);
                            final AuthManager authManager = AuthManager.getInstance();
                            authManager.authenticate(mediaList.getTranscodeRefId(), courseId,
                                    new DisposeOnNextObserver<AuthResponse>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            Log.d(TAG, "===> onError ==>" + e.getMessage());
                                            countDownLatch.countDown();
                                        }

                                        @Override
                                        public void onNext(AuthResponse response) {
                                            super.onNext(response);
                                            authResponse = response;
                                            String downloadUrl, streamingUrl, thumbnailUrl;
                                            // For AWS media the ACL token is appended after a
                                            // question mark, as in addMediaItems; other origins
                                            // keep their URLs. The shared authResponse is cleared
                                            // after use.
                                            if (mediaList.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                                downloadUrl = mediaList.getDownloadUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                                streamingUrl = mediaList.getMobileStreamingUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                                thumbnailUrl = mediaList.getThumbnailUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());

                                            } else {
                                                downloadUrl = mediaList.getDownloadUrl();
                                                streamingUrl = mediaList.getMobileStreamingUrl();
                                                thumbnailUrl = mediaList.getThumbnailUrl();
                                            }
                                            mediaItem.setSource(streamingUrl);
                                            mediaItem.setThumbnail(thumbnailUrl);
                                            mediaItem.setDownloadUrl(downloadUrl);
                                            authResponse = null;
                                            countDownLatch.countDown();
                                        }
                                    });
                            try {
                                countDownLatch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_YOUTUBE)) {
                        mediaItem.setSource(mediaList.getMobileStreamingUrl());
                        mediaItem.setThumbnail(mediaList.getThumbnailUrl());
                        mediaItem.setDownloadUrl(mediaList.getDownloadUrl());
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_AUDIO)) {
                        // Audio authenticates for every audio entry and streams from getDataUrl,
                        // where addMediaItems uses the mobile streaming URL.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        final AuthManager authManager = AuthManager.getInstance();
                        authManager.authenticate(mediaList.getTranscodeRefId(), courseId,
                                new DisposeOnNextObserver<AuthResponse>() {
                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        Log.d(TAG, "===> onError ==>" + e.getMessage());
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onNext(AuthResponse response) {
                                        super.onNext(response);
                                        authResponse = response;
                                        String downloadUrl, streamingUrl;
                                        if (mediaList.getMediaOrigin().equalsIgnoreCase("AWS")) {
                                            downloadUrl = mediaList.getDownloadUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                            streamingUrl = mediaList.getDataUrl().concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());
                                            authResponse = null;
                                        } else {
                                            downloadUrl = mediaList.getDownloadUrl();
                                            streamingUrl = mediaList.getDataUrl();
                                        }
                                        mediaItem.setSource(streamingUrl);
                                        mediaItem.setDownloadUrl(downloadUrl);
                                        if (!TextUtils.isEmpty(downloadUrl)) {
                                            mediaItem.setAudioDuration(AudioDurationUtil.getDuration(AssessmentSdk.getInstance().getContext(), downloadUrl));
                                        }
                                        countDownLatch.countDown();
                                    }
                                });
                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();

                        }
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_IMAGE)) {
                        mediaItem.setSource(mediaList.getOrginalUrl());
                        mediaItem.setThumbnail(mediaList.getOrginalUrl());
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_DOCUMENT)) {
                        mediaItem.setDownloadUrl(mediaList.getOrginalUrl());
                        mediaItem.setTitle(mediaList.getTitle());
                        mediaItem.setContentType(mediaList.getContentType());
                    } else if (mediaList.getMediaType().equalsIgnoreCase(TYPE_LINK)) {
                        mediaItem.setSource(mediaList.getOrginalUrl());
                        mediaItem.setThumbnail(mediaList.getThumbnailUrl());
                    }
                }
                mediaItem.setType(mediaList.getMediaType());
                mediaItem.setAttached(true);
                mediaItemList.add(mediaItem);
                data.setMediaStatus(mediaList.getStatus());
            }
            data.setMediaItems(mediaItemList);
            question.setAssessmentStatus(mediaShareAssignmentStatus.getCurrentUserSubmitted());
            question.getAssessmentDataList().add(data);
            // The data type is set to 0 again after adding. setMediaEnable below needs the
            // MediaShareData at index 0.
            question.getAssessmentDataList().get(0).setAssessmentType(0);
            setMediaEnable(mediaShareAssignmentStatus, question);
            componentsList.add(question);
        }
        setDisplayItems(componentsList);
        return this;
    }

    /**
     * Copies the student upload options onto the card's MediaShareData. Without submission options
     * the flags keep their defaults. A collaboration option with a null peer-review value disables
     * peer review, and no collaboration option leaves the setting untouched.
     */
    private void setMediaEnable(MediaShareAssignmentStatus mediaShareAssignmentStatus, SingleDisplayItem question) {
        SubmissionOption submissionOption = mediaShareAssignmentStatus.getSubmissionOption();
        MediaShareData mediaShareData = (MediaShareData) question.assessmentDataList.get(0);
        if (submissionOption != null) {
            mediaShareData.setUploadImageAllowed(submissionOption.getStudentAllowedUploadImage());
            mediaShareData.setUploadImageRequired(submissionOption.getStudentAllowedUploadImageRequired());
            mediaShareData.setUploadVideoAllowed(submissionOption.getStudentAllowedUploadVideo());
            mediaShareData.setUploadVideoRequired(submissionOption.getStudentAllowedUploadVideoRequired());
            mediaShareData.setUploadDocumentAllowed(submissionOption.getStudentAllowedUploadDocument());
            mediaShareData.setUploadDocumentRequired(submissionOption.getStudentAllowedUploadDocumentRequired());
            mediaShareData.setUploadAudioAllowed(submissionOption.getStudentAllowedUploadAudio());
            mediaShareData.setUploadAudioRequired(submissionOption.getStudentAllowedUploadAudioRequired());
        }
        Boolean isEnablePeerReviewable;
        if (mediaShareAssignmentStatus.getCollaborationOption() != null) {
            isEnablePeerReviewable = mediaShareAssignmentStatus.getCollaborationOption().getEnablePeerReviewRubric();
            if (isEnablePeerReviewable != null) {
                question.setIsPeerReviewEnabled(isEnablePeerReviewable);
            } else {
                question.setIsPeerReviewEnabled(false);
            }
        }
    }


    /**
     * Second pass over a display action. It resets the card's data, takes the interactive ids from
     * the first pass, and turns each display item into assessment data by type. Afterwards the
     * data is regrouped by createQuestionForInteractiveItems, the card's answered flag is set, and
     * in quiz modes the attempted flag is recomputed.
     */
    private void parseDisplayAction(Actions item, SingleDisplayItem singleDisplayItem,
                                    DisplayItem[] displayItems, HashMap<String, Commands[]> feedBackCommands) {
        FeedbackParser feedbackParser = FeedbackParser.getInstance();
        List<AssessmentData> assessmentDataList = singleDisplayItem.assessmentDataList;
        assessmentDataList.clear();
        List<String> interactiveIds = item.getInteractiveIds();
        singleDisplayItem.setInteractiveIds(interactiveIds);
        // The card counts as answered according to the feedback commands for its interactive ids.
        boolean isQuizAnswered = feedbackParser.isQuizAnswered(interactiveIds, feedBackCommands);
        int tableIndex = 0;

        for (DisplayItem displayItem : displayItems) {
            String type = displayItem.getType().toLowerCase(Locale.ROOT);
            String displayID = "";
            Config config = displayItem.getDisplayConfig();
            // The card id ends up as the last non-empty config id in the action; the first one
            // seen on the instance also becomes dependentInteractiveId.
            if (config != null) {
                displayID = config.getId();
                if (!TextUtils.isEmpty(displayID)) {
                    singleDisplayItem.setId(displayID);
                    if (dependentInteractiveId == null) {
                        dependentInteractiveId = displayID;
                    }
                }
            }

            switch (type) {
                case "textentryinteraction":
                case "inlinechoiceinteraction":
                case "inlinechoiceinput":
                case "simpletextentryinput":
                    // Text entries become type 2 and inline choices type 3; the type is recorded
                    // on the card under the display id.
                    FibFrData question = new FibFrData();
                    question.setId(displayID);
                    question.setAnswered(isQuizAnswered);
                    question.setUserResponse(displayItem.getDisplayConfig().getUserResponse());
                    if (type.equalsIgnoreCase("textentryinteraction")) {
                        question.setAssessmentType(2);
                    } else if (type.equalsIgnoreCase("simpletextentryinput")) {
                        question.setAssessmentType(2);
                    } else if (type.equalsIgnoreCase("inlinechoiceinteraction")) {
                        question.setAssessmentType(3);
                    } else if (type.equalsIgnoreCase("inlinechoiceinput")) {
                        question.setAssessmentType(3);
                    }
                    singleDisplayItem.getInteractiveIdsType().put(displayID, question.getAssessmentType());
                    // Feedback is mapped before parseFibFr, because parseFibFr reads the
                    // question's feedback map to fill the correct and user answers.
                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        mapFeedback(interactiveIds, singleDisplayItem, feedBackCommands,
                                feedbackParser, isQuizAnswered, question);
                    }
                    parseFibFr(new DisplayItem[]{displayItem}, singleDisplayItem, question);
                    singleDisplayItem.isInteractive = true;
                    assessmentDataList.add(question);
                    break;

                case "choiceinteraction":
                    McqData mcqData = new McqData();
                    mcqData.setId(displayID);
                    mcqData.setAssessmentType(1);
                    mcqData.setUserResponse(displayItem.getDisplayConfig().getUserResponse());
                    singleDisplayItem.getInteractiveIdsType().put(displayID, mcqData.getAssessmentType());
                    // A choiceinteraction must carry a ChoiceConfig; a null config leaves the
                    // default maximum.
                    ChoiceConfig config1 = (ChoiceConfig) config;
                    if (config1 != null) {
                        mcqData.setMaxChoices(config1.getMaxChoices());
                    }
                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        mapFeedback(interactiveIds, singleDisplayItem, feedBackCommands,
                                feedbackParser, isQuizAnswered, mcqData);
                    }
                    // Answered is then decided by this question's own id, replacing whatever
                    // mapFeedback left.
                    mcqData.setAnswered(feedbackParser.isQuizAnswered(displayID, feedBackCommands));
                    // parseMcq receives every display item of the action, so the non-choice items
                    // become the question statement.
                    parseMcq(displayItems, singleDisplayItem, feedBackCommands, mcqData);
                    singleDisplayItem.isInteractive = true;
                    assessmentDataList.add(mcqData);
                    break;

                case TYPE_SD_GRAPH:
                case TYPE_XY_CURSOR:
                    // sdgraph becomes type 5 and xycursor type 20.
                    singleDisplayItem.isInteractive = true;
                    GraphData graphData = new GraphData();
                    graphData.setId(displayID);
                    graphData.setAnswered(isQuizAnswered);
                    if (type.equalsIgnoreCase(TYPE_SD_GRAPH)) {
                        graphData.setAssessmentType(5);
                    } else if (type.equalsIgnoreCase(TYPE_XY_GRAPH)) {
                        graphData.setAssessmentType(13);
                    } else if (type.equalsIgnoreCase(TYPE_XY_CURSOR)) {
                        graphData.setAssessmentType(20);
                    }
                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        mapFeedback(interactiveIds, singleDisplayItem, feedBackCommands,
                                feedbackParser, isQuizAnswered, graphData);
                    }
                    // parseSdGraph sets the graph JSON and graph id and builds the statement from
                    // the other items.
                    parseSdGraph(displayItems, singleDisplayItem, graphData);
                    JsonParser gson = new JsonParser();
                    // For sdgraph, a graphObjects array under config holds the objects drawn so
                    // far, as in {"config":{"graphObjects":[...]}}. It is saved both as text and
                    // as input data, and the card is marked attempted.
                    if (type.equalsIgnoreCase(TYPE_SD_GRAPH)) {
                        String userDrawnObjects = displayItem.getGraphJson();
                        if (userDrawnObjects != null) {
                            JsonElement je = gson.parse(userDrawnObjects);
                            if (je != null && je.isJsonObject()) {
                                JsonObject drawGraph = je.getAsJsonObject();
                                if (drawGraph != null) {
                                    if (drawGraph.get(KEY_CONFIG) != null && drawGraph.get(KEY_CONFIG).isJsonObject()) {
                                        JsonObject drawGraphConfig = drawGraph.getAsJsonObject(KEY_CONFIG);

                                        if (drawGraphConfig != null) {
                                            if (drawGraphConfig.get(KEY_GRAPH_OBJECT) != null && drawGraphConfig.get(KEY_GRAPH_OBJECT).isJsonArray()) {
                                                graphData.setSdGraphDrawnObjects(drawGraphConfig.get(KEY_GRAPH_OBJECT).toString());
                                                graphData.getListGraphInputData().add(drawGraphConfig.getAsJsonArray(KEY_GRAPH_OBJECT));
                                                singleDisplayItem.setAttempted(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (type.equalsIgnoreCase(TYPE_XY_CURSOR)) {
                        String userDrawnObjects = displayItem.getGraphJson();
                        if (userDrawnObjects != null) {
                            JsonElement je = gson.parse(userDrawnObjects);

                            if (je != null && je.isJsonObject()) {
                                JsonObject drawGraph = je.getAsJsonObject();
                                if (drawGraph != null) {
                                    if (drawGraph.get(KEY_CONFIG) != null && drawGraph.get(KEY_CONFIG).isJsonObject()) {
                                        JsonObject drawGraphConfig = drawGraph.getAsJsonObject(KEY_CONFIG);
                                        if (drawGraphConfig.has("userResponseX") && drawGraphConfig.has("userResponseY")) {
                                            JsonObject drawnObject = new JsonObject();
                                            drawnObject.addProperty("type", "cursor");
                                            drawnObject.addProperty("x", drawGraphConfig.get("userResponseX").getAsNumber());
                                            drawnObject.addProperty("y", drawGraphConfig.get("userResponseY").getAsNumber());
                                            graphData.setSdGraphDrawnObjects(drawnObject.toString());
                                            graphData.getListGraphInputData().add(drawnObject);
                                            singleDisplayItem.setAttempted(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    assessmentDataList.add(graphData);
                    break;

                case "accounttable":
                case TYPE_TABLE:
                    singleDisplayItem.isInteractive = true;
                    // Tables are read back by their order among the action's table items. The
                    // attempted flag is set from the table's data before the static check.
                    TableData tableData = item.getTableData(tableIndex);
                    tableIndex++;
                    tableData.setAnswered(isQuizAnswered);
                    tableData.setAssessmentType(7);
                    singleDisplayItem.setAttempted(isAttempted(tableData.getDataMapper()));
                    // Static tables outside question help add no data here, following the same
                    // rule filterMediaItems uses to send them to the media list.
                    if (tableData.isStatic() && !isFromQuestionHelp()) {
                        continue;
                    }
                    if (interactiveIds != null && !interactiveIds.isEmpty()) {
                        mapFeedback(interactiveIds, singleDisplayItem, feedBackCommands, feedbackParser, isQuizAnswered, tableData);
                    }
                    RichTextBuilder tableStatement = null;
                    if (displayItems.length > 0) {
                        // The statement comes from the action's non-table items, rendered in
                        // black.
                        tableStatement = AssessmentTextRenderer.getInstance().renderDisplayItemsDefault(extractTableStatementItems(displayItems), android.R.color.black, null);
                    }
                    if (tableStatement != null) {
                        singleDisplayItem.setStatement(tableStatement.build());
                    }
                    if (tableData.isAccountingTable()) {
                        feedbackParser.mapAccountTableFeedback(singleDisplayItem, tableData, feedBackCommands);
                    } else {
                        feedbackParser.mapTableFeedback(singleDisplayItem, tableData, feedBackCommands);
                    }
                    assessmentDataList.add(tableData);
                    break;
                // Plain text becomes type 6 data with both a span and fill-in components.
                case MEDIA_TYPE_TEXT:
                    AssessmentData data = new AssessmentData();
                    data.setAssessmentType(6);
                    List<DisplayItem> textOnlyDisplayItems = new ArrayList<>();
                    textOnlyDisplayItems.add(displayItem);
                    SpannableStringBuilder ssbTextStatement = buildTextSpan(textOnlyDisplayItems);
                    singleDisplayItem.setStatement(ssbTextStatement);
                    data.setStatement(ssbTextStatement);
                    List<CellData> cellData = FibFrParser.parse(textOnlyDisplayItems);
                    data.setFibFrComponents(cellData);
                    assessmentDataList.add(data);
                    break;

                case TYPE_EQ_LABEL:
                    Inputs[] inputs = null;
                    if (config != null) {
                        EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
                        inputs = eqLabelConfig.getInputs();
                    }

                    // An eqlabel without inputs is plain text; with inputs it becomes an
                    // interactive type 21 question.
                    if (inputs == null || inputs.length <= 0) {
                        data = new AssessmentData();
                        data.setAssessmentType(6);
                        List<DisplayItem> statementOnlyDisplayItems = new ArrayList<>();
                        statementOnlyDisplayItems.add(displayItem);
                        SpannableStringBuilder ssbStatement = buildTextSpan(statementOnlyDisplayItems);
                        singleDisplayItem.setStatement(ssbStatement);
                        data.setStatement(ssbStatement);
                        cellData = FibFrParser.parse(statementOnlyDisplayItems);
                        data.setFibFrComponents(cellData);
                        assessmentDataList.add(data);
                    } else {
                        List<DisplayItem> eqLabelItemList = new ArrayList<>();
                        DisplayItem eqDisplayItem = displayItem;
                        eqLabelItemList.add(eqDisplayItem);

                        // The action's interactive ids are replaced by the text entry ids inside
                        // every eqlabel of the action, and the answered state is recomputed for
                        // them. That new value also sets the card's answered flag at the end.
                        interactiveIds = getInteractiveIdsInFormula(Arrays.asList(displayItems));
                        item.setInteractiveIds(interactiveIds);
                        singleDisplayItem.setInteractiveIds(interactiveIds);
                        isQuizAnswered = feedbackParser.isQuizAnswered(interactiveIds, feedBackCommands);
                        FibFrData eqLabelData = new FibFrData();
                        eqLabelData.getInteractiveIds().addAll(interactiveIds);
                        eqLabelData.setAssessmentType(21);
                        eqLabelData.setId(displayID);
                        singleDisplayItem.getInteractiveIdsType().put(displayID, eqLabelData.getAssessmentType());
                        singleDisplayItem.isInteractive = true;
                        // question label generating from question items
                        if (interactiveIds != null && !interactiveIds.isEmpty()) {
                            eqLabelData.setFibFrClickable(true);
                            eqLabelData.setAnswered(singleDisplayItem.isAnswered());
                            singleDisplayItem.setAnswered(singleDisplayItem.isAnswered());
                            mapFeedback(interactiveIds, singleDisplayItem, feedBackCommands,
                                    feedbackParser, isQuizAnswered, eqLabelData);
                        }
                        // The statement is rendered with the feedback map, so the feedback set by
                        // mapFeedback above is passed to the renderer.
                        RichTextBuilder statement = buildTextEntrySpan(eqLabelItemList, eqLabelData.getQuizFeedBackHashMap());
                        singleDisplayItem.setStatement(statement);
                        eqLabelData.setStatement(statement);
                        // question answer submission status
                        eqLabelData.setAnswered(isQuizAnswered);
                        cellData = FibFrParser.parse(eqLabelItemList);
                        eqLabelData.setFibFrComponents(cellData);
                        assessmentDataList.add(eqLabelData);
                    }
                    break;
                // Popups and web links are kept as text data.
                case TYPE_POP_UP:
                case "weblink":
                    AssessmentData sampleTextData = new AssessmentData();
                    sampleTextData.setAssessmentType(6);
                    List<DisplayItem> sampleTextItems = new ArrayList<>();
                    sampleTextItems.add(displayItem);
                    SpannableStringBuilder sampleTextSpan = buildTextSpan(sampleTextItems);
                    singleDisplayItem.setStatement(sampleTextSpan);
                    sampleTextData.setStatement(sampleTextSpan);
                    cellData = FibFrParser.parse(sampleTextItems);
                    sampleTextData.setFibFrComponents(cellData);
                    assessmentDataList.add(sampleTextData);
                    break;

                // Other types add no data but still mark the card interactive.
                default:
                    singleDisplayItem.isInteractive = true;
            }
        }

        List<AssessmentData> modifiedList = createQuestionForInteractiveItems(singleDisplayItem, assessmentDataList);
        singleDisplayItem.assessmentDataList.clear();
        singleDisplayItem.getAssessmentDataList().addAll(modifiedList);
        singleDisplayItem.setAnswered(isQuizAnswered);
        // In quiz modes the card counts as attempted only if every entry from setAttempted is
        // true; an empty list keeps the earlier flag.
        if ("chaptertest".equalsIgnoreCase(quizType) || "quiz".equalsIgnoreCase(quizType) ||
                "test".equalsIgnoreCase(quizType)) {
            ArrayList<Boolean> attemptedList = setAttempted(singleDisplayItem);
            if (attemptedList.size() > 0) {
                singleDisplayItem.setAttempted(!attemptedList.contains(false));
            }
        }
    }

    /**
     * Collects the config ids of textentryinteraction inputs inside every eqlabel item; inputs
     * without a config are skipped.
     */
    private List<String> getInteractiveIdsInFormula(List<DisplayItem> displayItems) {
        DisplayItem[] items = displayItems.toArray(new DisplayItem[displayItems.size()]);
        List<String> interactiveIds = new ArrayList<>();
        if (items.length > 0) {
            for (DisplayItem item : items) {
                if (TYPE_EQ_LABEL.equalsIgnoreCase(item.getType())) {
                    Config config = item.getDisplayConfig();
                    if (config instanceof EqLabelConfig) {
                        Inputs[] inputs = ((EqLabelConfig) config).getInputs();
                        if (inputs != null && inputs.length > 0) {
                            for (Inputs input : inputs) {
                                if ("textentryinteraction".equalsIgnoreCase(input.getType())) {
                                    Config inputConfig = input.getConfig();
                                    if (inputConfig != null) {
                                        interactiveIds.add(inputConfig.getId());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return interactiveIds;
    }

    /**
     * Adds one entry per question that reports a state. An MCQ not answered correctly adds whether
     * a choice is selected. A fill-in or type 21 question with a non-empty answered map adds
     * whether none of its values is false. For example, an MCQ with a choice selected and a
     * fill-in map {a: true, b: false} give [true, false].
     */
    private ArrayList<Boolean> setAttempted(SingleDisplayItem singleDisplayItem) {
        ArrayList<Boolean> attemptList = new ArrayList<>();
        for (AssessmentData data : singleDisplayItem.assessmentDataList) {
            switch (data.getAssessmentType()) {
                case 1:
                    if (data instanceof McqData) {
                        if (!data.isAnsweredCorrect()) {
                            attemptList.add(((McqData) data).isChoiceSelected());
                        }
                    }
                    break;
                case 2:
                case 3:
                case 21:
                    if (data instanceof FibFrData) {
                        FibFrData fibFrData = (FibFrData) data;
                        if (!fibFrData.getAnsweredQuestionsMap().isEmpty()) {
                            attemptList.add(!fibFrData.getAnsweredQuestionsMap().containsValue(false));
                        }
                    }
                    break;
            }
        }
        return attemptList;
    }

    /**
     * Parses feedback for the question. Unless the question's own id has been answered, feedback
     * is dropped for every type except 7, 3, 2 and 21. With no feedback left, a stored user
     * response for types 1, 3 or 2 is turned into feedback and the selection is restored.
     */
    private void mapFeedback(List<String> interactiveIds, SingleDisplayItem singleDisplayItem,
                             HashMap<String, Commands[]> feedBackCommands, FeedbackParser feedbackParser,
                             boolean isQuizAnswered, AssessmentData data) {
        HashMap<String, FeedBack> feedBackMap = feedbackParser.parseFeedback(singleDisplayItem, interactiveIds, feedBackCommands, data, null);
        if (feedBackMap != null) {
            boolean quizAnswered = feedbackParser.isQuizAnswered(data.getId(), feedBackCommands);
            if (!quizAnswered && 7 != data.getAssessmentType() &&
                    3 != data.getAssessmentType() &&
                    2 != data.getAssessmentType() &&
                    21 != data.getAssessmentType()) {
                feedBackMap.clear();
            }
            if (!feedBackMap.isEmpty()) {
                data.setQuizFeedBackMapper(feedBackMap);
            } else {
                if (data.getUserResponse() != null && (1 == data.getAssessmentType() ||
                        3 == data.getAssessmentType() ||
                        2 == data.getAssessmentType())) {
                    HashMap<String, FeedBack> feedBackMapNew = new HashMap<>();
                    FeedBack userResponse = getQuestionUserResponse(null, data.getUserResponse());
                    feedBackMapNew.put(data.getId(), userResponse);
                    data.setQuizFeedBackMapper(feedBackMapNew);
                    String trackerId = userResponse.getUserResponse();
                    // && binds tighter than ||, so the selection is restored when the index is
                    // set, or when the response text is non-empty and not -1.
                    if (-1 != userResponse.getUserIndex() || !TextUtils.isEmpty(trackerId) && !"-1".equals(trackerId)) {
                        restoreSelection(data, trackerId);
                        // In quiz modes a restored MCQ response is also enabled.
                        if ("chaptertest".equalsIgnoreCase(quizType) || "quiz".equalsIgnoreCase(quizType) ||
                                "test".equalsIgnoreCase(quizType)) {
                            if (1 == data.getAssessmentType()) {
                                McqData mcqData = (McqData) data;
                                if (mcqData != null) {
                                    mcqData.setUserResponseEnabled(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts a raw user response. A list of numbers becomes comma-joined indices for both the
     * response and the selected indices; for example, [0.0, 2.0] gives 0,2. A String is kept as
     * is, and a Double 1.0 gives response 1 and index 1. Other types leave the FeedBack as
     * created. List elements must be Double, or reading them fails with a ClassCastException.
     */
    private FeedBack getQuestionUserResponse(FeedBack feedBack, Object userResponseObject) {
        if (feedBack == null) {
            feedBack = new FeedBack();
        }
        if (userResponseObject instanceof List) {
            final List<Double> userRespList = (List<Double>) userResponseObject;
            String[] selectedIndices = new String[userRespList.size()];
            for (int index = 0; index < userRespList.size(); index++) {
                selectedIndices[index] = String.valueOf(userRespList.get(index).intValue());
            }
            feedBack.setUserResponse(AssessmentTextRenderer.getInstance().joinStrings(selectedIndices, ","));
            feedBack.setSelectedIndices(AssessmentTextRenderer.getInstance().joinStrings(selectedIndices, ","));
        } else if (userResponseObject instanceof String) {
            final String userResp = (String) userResponseObject;
            feedBack.setUserResponse(userResp);
        } else if (userResponseObject instanceof Double) {
            final Double userResp = (Double) userResponseObject;
            feedBack.setUserResponse(String.valueOf(userResp.intValue()));
            feedBack.setUserIndex(userResp.intValue());
        }
        return feedBack;
    }

    /**
     * For an MCQ, single select parses trackerId as one index, so it must be an integer string
     * such as 2; multi-select stores the comma list as is. For fill-in and type 21 data, the
     * question's own id is marked answered.
     */
    private void restoreSelection(AssessmentData data, String trackerId) {
        if (1 == data.getAssessmentType()) {
            McqData mcqData = (McqData) data;
            if (mcqData != null) {
                mcqData.setChoiceSelected(true);
                if (mcqData.isSingleSelect()) {
                    mcqData.setSingleChoiceSelectIndex(Integer.parseInt(trackerId));
                } else {
                    mcqData.setMultiChoiceSelectIndices(trackerId);
                }
            }
        } else if (3 == data.getAssessmentType()) {
            FibFrData fibFrData = (FibFrData) data;
            if (fibFrData != null) {
                fibFrData.getAnsweredQuestionsMap().put(data.getId(), true);
            }
        } else if (2 == data.getAssessmentType()) {
            FibFrData fibFrData = (FibFrData) data;
            if (fibFrData != null) {
                fibFrData.getAnsweredQuestionsMap().put(data.getId(), true);
            }
        } else if (21 == data.getAssessmentType()) {
            FibFrData fibFrData = (FibFrData) data;
            if (fibFrData != null) {
                fibFrData.getAnsweredQuestionsMap().put(data.getId(), true);
            }
        }
    }

    /**
     * Items of type xycursor, or of a non-empty sdgraph type, supply the graph JSON and graph id,
     * the last such item winning. Every other item is rendered into the card statement in black.
     */
    private void parseSdGraph(DisplayItem[] displayItems, SingleDisplayItem singleDisplayItem,
                              GraphData graphData) {
        if (displayItems != null && displayItems.length > 0) {
            List<DisplayItem> sdGraphItem = new ArrayList<>();
            for (DisplayItem item : displayItems) {
                if (!TextUtils.isEmpty(item.getType()) && TYPE_SD_GRAPH.equalsIgnoreCase(item.getType())
                        || TYPE_XY_CURSOR.equalsIgnoreCase(item.getType())) {
                    graphData.setSdGraphJson(item.getGraphJson());
                    Config config = item.getDisplayConfig();
                    if (config != null) {
                        graphData.setGraphId(config.getGraphId());
                    }
                } else {
                    sdGraphItem.add(item);
                }
            }
            if (!sdGraphItem.isEmpty()) {
                AssessmentTextRenderer renderer = AssessmentTextRenderer.getInstance();
                List<TextData> statementTextData = renderer.toTextData(sdGraphItem, true);
                if (statementTextData != null && !statementTextData.isEmpty()) {
                    singleDisplayItem.setStatement(renderer.buildTextSpannableDefault(statementTextData, android.R.color.black));
                }
            }
        }
    }

    /**
     * Choice interactions supply the choice list, the last one winning. Every other item with a
     * type goes into the statement set on both the card and the MCQ data.
     */
    private void parseMcq(DisplayItem[] displayItems, SingleDisplayItem singleDisplayItem,
                          HashMap<String, Commands[]> feedBackHashMap, McqData mcqData) {
        List<DisplayItem> statementTextItems = new ArrayList<>();
        for (DisplayItem item : displayItems) {
            String type = item.getType();
            if (!TextUtils.isEmpty(type)) {
                type = type.toLowerCase(Locale.ROOT);
                switch (type) {
                    case "choiceinteraction":
                        List<Choice> choiceList = extractChoices(item, singleDisplayItem, feedBackHashMap, mcqData);
                        mcqData.setChoices(choiceList);
                        break;
                    default:
                        statementTextItems.add(item);
                        break;
                }
            }
        }

        RichTextBuilder statementBuilder = null;

        if (statementTextItems.size() > 0) {
            statementBuilder = AssessmentTextRenderer.getInstance().renderDisplayItemsDefault(statementTextItems, ContentSpanHelper.getPrimaryTextColorRes(), null);
        }

        if (statementBuilder != null) {
            singleDisplayItem.setStatement(statementBuilder.build());
            mcqData.setStatement(statementBuilder.build());
        }
    }

    /**
     * Builds choices for a choice interaction. A maximum of -1 keeps the earlier limit. Choices
     * whose display items are missing or empty are skipped, so list positions can differ from
     * choiceIndex. Feedback found under the config id marks selection and correctness.
     */
    private List<Choice> extractChoices(DisplayItem item, SingleDisplayItem singleDisplayItem,
                                        HashMap<String, Commands[]> feedBackHashMap, McqData mcqData) {
        if (item == null) {
            return null;
        }
        Config config = item.getDisplayConfig();
        if (config == null || !(config instanceof ChoiceConfig)) {
            return null;
        }

        ChoiceConfig choiceConfig = (ChoiceConfig) config;

        int maxChoices = choiceConfig.getMaxChoices();
        if (-1 != maxChoices) {
            mcqData.setMaxChoices(maxChoices);
        }

        TdxChoice[] choices = choiceConfig.getChoices();
        mcqData.setMcqChoices(choices);
        int choiceSize = 0;
        if (choices == null
                || (choiceSize = choices.length) < 1) {
            return null;
        }

        List<Choice> choiceList = new ArrayList<>();
        Choice choice;

        FeedBack feedBack = mcqData.getQuizFeedBackHashMap().get(choiceConfig.getId());

        for (int choiceIndex = 0; choiceIndex < choiceSize; choiceIndex++) {
            TdxChoice tdxChoice = choices[choiceIndex];
            DisplayItem[] choiceItems = tdxChoice.getDisplayItems();
            if (choiceItems != null) {
                int choiceType = getChoiceType(choiceItems);
                if (-1 != choiceType) {
                    choice = new Choice();
                    choice.setChoiceType(choiceType);
                    choice.setId(tdxChoice.getId());

                    if (feedBack != null) {
                        // identify correct choices
                        boolean isCorrect = feedBack.isCorrect();
                        feedBack.getCorrectIndex();

                        String userResponse = feedBack.getUserResponse();

                        String[] states = feedBack.getAnsweredStates();

                        // A choice is selected when its index occurs as text in the response; for
                        // example, response 0,2 selects indices 0 and 2. A response of -1 or null
                        // leaves every choice unselected.
                        if (!"-1".equals(userResponse) && userResponse != null) {
                            choice.setSelected(userResponse.contains(String.valueOf(choiceIndex)));
                        }

                        // Correctness comes from the answered state at the same index, so that
                        // array, when present, must be at least as long as the choices array.
                        boolean isCitePuzzle = states != null && (CHOICE_CORRECT.equalsIgnoreCase(states[choiceIndex]) ||
                                CHOICE_CORRECT_ONLY.equalsIgnoreCase(states[choiceIndex]));

                        choice.setCorrect(isCitePuzzle);

                        // Each choice also records whether the whole answer was correct.
                        choice.setAnswerCorrect(isCorrect);
                    }
                    parseChoiceData(tdxChoice, choice, feedBackHashMap);
                    choiceList.add(choice);
                }
            }
        }

        return choiceList;
    }

    /**
     * Fills a choice's content by its type. Text choices get text entry ids, feedback, a rich-text
     * value, text data and components. Graph and figure choices take the first item's graph JSON
     * and label, and table choices a parsed table. Timeline choices take the first item's timeline
     * data and label. Image and video types add nothing here.
     */
    private void parseChoiceData(TdxChoice tdxChoice, Choice choice, HashMap<String, Commands[]> feedBackHashMap) {
        DisplayItem[] choiceItems = tdxChoice.getDisplayItems();
        if (choiceItems != null) {

            List<DisplayItem> choiceItemsList = new ArrayList<>(Arrays.asList(choiceItems));
            RichTextBuilder richTextBuilder;
            int choiceType = choice.getChoiceType();
            switch (choiceType) {
                case 6:
                case 21:
                    setSingleChoiceTextEntryIds(choiceItems, choice);
                    setSingleChoiceTextEntryFeedback(choice, feedBackHashMap);
                    richTextBuilder = AssessmentTextRenderer.getInstance()
                            .defaultRichTextForDisplay(choiceItemsList, ContentSpanHelper.getPrimaryTextColorRes(),
                                    choice.getTextEntryFeedback(), tdxChoice.getLabel());
                    choice.setTextDataList(AssessmentTextRenderer.getInstance().toTextData(choiceItemsList, false));
                    choice.fibFrComponents = FibFrParser.parse(choiceItemsList);
                    if (richTextBuilder != null) {
                        choice.setVal(richTextBuilder);
                    }
                    break;
                case 14:
                case 17:
                    DisplayItem graphItem = choiceItemsList.get(0);
                    if (graphItem != null) {
                        String graphJson = graphItem.getGraphJson();
                        if (!TextUtils.isEmpty(graphJson)) {
                            choice.setGraphJson(graphJson);
                            choice.setLabel(tdxChoice.getLabel());
                        }
                    }
                    break;
                case 7:
                    for (DisplayItem item : choiceItems) {
                        String type = item.getType();
                        if (TYPE_TABLE.equalsIgnoreCase(type)) {
                            TableDataParser parser = TableDataParser.getInstance();
                            TableData tableData = parser.parseTableData(item);
                            if (tableData != null) {
                                choice.setTableData(tableData);
                            }
                        }
                    }
                    break;
                case 18:
                    DisplayItem timeLineItem = choiceItemsList.get(0);
                    Config config = timeLineItem.getDisplayConfig();
                    if (config instanceof TimeLineConfig) {
                        TimeLineConfig timeLineConfig = (TimeLineConfig) config;
                        String[][] data = timeLineConfig.getTimelineData();
                        if (data != null) {
                            choice.setTimelineData(data);
                            choice.setLabel(tdxChoice.getLabel());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Collects text entry ids from direct text entries and from eqlabel inputs; an input without a
     * config adds an empty id. Direct text entries must have a config.
     */
    private void setSingleChoiceTextEntryIds(DisplayItem[] choiceItems, Choice choice) {
        if (choiceItems != null && choiceItems.length > 0) {
            List<String> textEntryList = new ArrayList<>();
            String displayType;
            Config config, eqConfig;
            Inputs[] inputs;
            for (DisplayItem displayItem : choiceItems) {
                displayType = displayItem.getType();
                if ("textentryinteraction".equalsIgnoreCase(displayType)) {
                    config = displayItem.getDisplayConfig();
                    textEntryList.add(config.getId());
                } else if (TYPE_EQ_LABEL.equalsIgnoreCase(displayType)) {
                    eqConfig = displayItem.getDisplayConfig();
                    if (eqConfig != null && eqConfig instanceof EqLabelConfig) {
                        inputs = ((EqLabelConfig) eqConfig).getInputs();
                        if (inputs != null && inputs.length > 0) {
                            for (Inputs input : inputs) {
                                displayType = input.getType();
                                if ("textentryinteraction".equalsIgnoreCase(displayType)) {
                                    config = input.getConfig();
                                    textEntryList.add(config != null ? config.getId() : "");
                                }
                            }
                        }
                    }
                }
            }
            if (!textEntryList.isEmpty()) {
                choice.setTextEntryIds(textEntryList);
                choice.setTextEntry(true);
            }
        }
    }

    /**
     * Feedback for the choice's text entries is set only when some was found.
     */
    private void setSingleChoiceTextEntryFeedback(Choice choice, HashMap<String,
            Commands[]> feedBackHashMap) {
        FeedbackParser feedbackParser = FeedbackParser.getInstance();
        List<String> textEntryIds = choice.getTextEntryIds();
        if (textEntryIds != null && !textEntryIds.isEmpty()) {
            HashMap<String, FeedBack> textEntryFeedbackMap = feedbackParser
                    .parseSingleChoiceTextEntryFeedback(textEntryIds, feedBackHashMap, choice);
            if (textEntryFeedbackMap != null && !textEntryFeedbackMap.isEmpty()) {
                choice.setTextEntryFeedback(textEntryFeedbackMap);
            }
        }
    }

    /**
     * The first item of a graph, figure, table, image, video or timeline type decides the choice
     * type at once; otherwise the choice is text, type 6. For example, [text, table] gives 7,
     * [text] gives 6, and no items give -1.
     */
    private int getChoiceType(DisplayItem[] choiceItems) {
        if (choiceItems == null || choiceItems.length < 1) {
            return -1;
        }

        int choiceType = -1;
        String choiceTypeName;
        for (DisplayItem item : choiceItems) {
            choiceTypeName = item.getType();
            if (TYPE_XY_GRAPH.equalsIgnoreCase(choiceTypeName)) {
                return 14;
            } else if (TYPE_FIGURE.equalsIgnoreCase(choiceTypeName)) {
                return 17;
            } else if (TYPE_TABLE.equalsIgnoreCase(choiceTypeName)) {
                return 7;
            } else if (MEDIA_TYPE_IMAGE.equalsIgnoreCase(choiceTypeName)) {
                return 15;
            } else if (MEDIA_TYPE_VIDEO.equalsIgnoreCase(choiceTypeName)) {
                return 16;
            } else if (MEDIA_TYPE_TIMELINE.equalsIgnoreCase(choiceTypeName)) {
                return 18;
            } else {
                choiceType = 6;
            }
        }

        return choiceType;
    }

    /**
     * Handles the first command of an updatecontrol action. answered stamps the client id on the
     * command and stores the commands by client id for feedback lookup. setup and attach name a
     * graph that is removed from the pending media list, or, when that list is empty, from the
     * media items of existing cards. The switch is case-sensitive.
     */
    private void parseUpdateControlAction(HashMap<String, Commands[]> feedBackCommands, Actions item) {
        final String clientId = item.getClientId();
        final Commands[] commands = item.getCommands();
        if (commands != null && commands.length > 0) {
            Commands commandDetails = commands[0];
            if (commandDetails != null) {
                if (!TextUtils.isEmpty(commandDetails.getCommand())) {
                    switch (commandDetails.getCommand()) {
                        case KEY_COMMAND_ANSWERED:
                            // Answered commands without a client id are dropped.
                            if (clientId != null) {
                                commandDetails.setQuestionId(clientId);
                                feedBackCommands.put(clientId, commands);
                            }
                            break;
                        case KEY_COMMAND_SETUP:
                        case KEY_COMMAND_ATTACH:
                            // Handle command - setup, attach for media
                            Args args = commandDetails.getArgs();
                            if (args != null) {
                                String xyGraphId = args.getGraphId();
                                if (!TextUtils.isEmpty(xyGraphId)) {
                                    if (!mediaDisplayItemList.isEmpty()) {
                                        for (int uiItems = 0; uiItems < mediaDisplayItemList.size(); uiItems++) {
                                            DisplayItem displayItem = mediaDisplayItemList.get(uiItems);
                                            Config config = displayItem.getDisplayConfig();
                                            if (config != null && xyGraphId.equalsIgnoreCase(config.getId())) {
                                                mediaDisplayItemList.remove(uiItems);
                                            }
                                        }
                                    } else if (displayItems != null && !displayItems.isEmpty()) {
                                        for (SingleDisplayItem displayItem : displayItems) {
                                            // Each existing card must hold at least one data
                                            // entry.
                                            List<MediaItem> mediaItemList = displayItem.getAssessmentDataList().get(0).getMediaItems();
                                            if (mediaItemList != null && !mediaItemList.isEmpty()) {
                                                for (int index = 0; index < mediaItemList.size(); index++) {
                                                    MediaItem mediaItem = mediaItemList.get(index);
                                                    if (mediaItem != null && xyGraphId.equalsIgnoreCase(mediaItem.getId())) {
                                                        mediaItemList.remove(index);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Renders the items with the primary text color; returns null when nothing was rendered.
     */
    private SpannableStringBuilder buildTextSpan(List<DisplayItem> displayItems) {
        DisplayItem[] array = displayItems.toArray(new DisplayItem[displayItems.size()]);
        return buildQuestionSpan(array, ContentSpanHelper.getPrimaryTextColorRes());
    }

    /**
     * Like buildTextSpan, but keeps the builder and passes the feedback map to the renderer.
     */
    private RichTextBuilder buildTextEntrySpan(List<DisplayItem> displayItems,
                                               HashMap<String, FeedBack> feedBackHashMap) {
        DisplayItem[] array = displayItems.toArray(new DisplayItem[displayItems.size()]);
        return buildTextEntryQuestion(array, ContentSpanHelper.getPrimaryTextColorRes(), feedBackHashMap);
    }

    /**
     * Null when there are no items or the renderer returns nothing.
     */
    private SpannableStringBuilder buildQuestionSpan(DisplayItem[] displayItems, int textColorResId) {
        RichTextBuilder richTextBuilder = null;
        if (displayItems != null && displayItems.length > 0) {
            ArrayList<DisplayItem> displayItemsList = new ArrayList<>(Arrays.asList(displayItems));
            richTextBuilder = AssessmentTextRenderer.getInstance().renderDisplayItemsDefault(displayItemsList, textColorResId, null);
        }
        if (richTextBuilder != null) {
            return richTextBuilder.build();
        }
        return null;
    }

    private RichTextBuilder buildTextEntryQuestion(DisplayItem[] displayItems, int textColorResId, HashMap<String, FeedBack> feedBackHashMap) {
        RichTextBuilder richTextBuilder = null;
        if (displayItems != null && displayItems.length > 0) {
            ArrayList<DisplayItem> displayItemsList = new ArrayList<>(Arrays.asList(displayItems));
            richTextBuilder = AssessmentTextRenderer.getInstance().renderDisplayItemsDefault(displayItemsList, textColorResId, feedBackHashMap);
        }
        return richTextBuilder;
    }

    /**
     * Text configs give their value and eqlabel configs their markup; any other config, or null,
     * gives null.
     */
    private String getAnswer(Config config) {
        String userAnswer = null;
        if (config instanceof TextConfig) {
            TextConfig textConfig = (TextConfig) config;
            userAnswer = textConfig.getValue();
        } else if (config instanceof EqLabelConfig) {
            EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
            userAnswer = eqLabelConfig.getMarkup();
        }
        return userAnswer;
    }

    /**
     * True when any interaction has a choice position above -1 or a non-empty equation label
     * entry; a null map gives false.
     */
    private static boolean isAttempted(HashMap<String, InteractionData> attemptedData) {
        if (attemptedData != null) {
            Iterator<String> iterator = attemptedData.keySet().iterator();
            while (iterator.hasNext()) {
                InteractionData interactionData = attemptedData.get(iterator.next());
                if (interactionData != null) {
                    if (interactionData.getSelectedChoicePosition() > -1 ||
                            !TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps every item except tables and account tables, comparing types ignoring case.
     */
    private List<DisplayItem> extractTableStatementItems(DisplayItem[] displayItems) {
        List<DisplayItem> statementList = new ArrayList<>();
        String itemType;
        for (DisplayItem item : displayItems) {
            itemType = item.getType();
            if (!(TYPE_TABLE.equalsIgnoreCase(itemType))
                    && !("accounttable".equalsIgnoreCase(itemType))) {
                statementList.add(item);
            }
        }
        return statementList;
    }

    /**
     * Converts an activity that has a choice interaction. id is set first because mapQuestion keys
     * the question by it; then the question and the choices are mapped. canMoveNext becomes true
     * once an answer key exists. Without an item or an interaction nothing is mapped, but
     * setDisplayItems still runs.
     */
    public DisplayItems convert(Activity activity) {
        List<SingleDisplayItem> componentsList = new ArrayList<>();

        if (activity != null) {
            Activity.Item item = activity.item;
            if (item != null) {
                Activity.ChoiceInteraction interaction = item.choiceInteraction;
                if (interaction != null) {
                    id = activity.nodeId;
                    mapQuestion(activity, componentsList);
                    mapChoices(activity, interaction, componentsList);
                    isNative = activity.isNative();
                    canMoveNext = activity.answerKey != null;
                }
            }
        }

        setDisplayItems(componentsList);
        return this;
    }

    public List<LearningAid> getQuestionHelpItems() {
        return questionHelpItems;
    }

    /**
     * Read while filtering and parsing tables, so it must be set before conversion.
     */
    public void setQuestionHelp(boolean isQuestionHelp) {
        this.isQuestionHelp = isQuestionHelp;
    }

    public void setTdxState(String tdxState) {
        this.tdxState = tdxState;
    }

    public String getTdxState() {
        return tdxState;
    }

    public boolean isFromQuestionHelp() {
        return isQuestionHelp;
    }

    public void setQuestionHelpItems(List<LearningAid> questionHelpItems) {
        this.questionHelpItems = questionHelpItems;
    }

}
