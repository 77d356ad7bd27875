/*
 * Shows the submissions of a media-share assignment as a card list and sends each user action to
 * the right screen or presenter call. bindAssessment stores the MediaShareAssessment and creates a
 * MediaUploadPresenter, which reports back through the MediaUploadView methods such as
 * showDisplayItems, setUploading, onUploadComplete and showError. Lifecycle methods start and stop
 * that presenter and save its DisplayItems so they can be shown again after re-creation. Card
 * taps, comment requests and delete requests arrive through MediaItemListener, and the submit
 * button and the delete confirmation reach the two onClick overloads. Many actions also send
 * analytics bundles through AssessmentSdk.
 */
package com.dratetia.assessment.submissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.audio.AudioRecorderActivity;
import com.dratetia.assessment.activity.BaseAssessmentActivity2;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.InputListener;
import com.dratetia.assessment.common.view.SpacingDecoration;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.cardlist.ItemListAdapter;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.gallery.view.GalleryActivity;
import com.dratetia.assessment.mediashare.filepicker.baseController.view.activity.ActivityFileImporter;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.view.MediaItemListener;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.UserDetail;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.audio.view.CommentsFragment;
import com.dratetia.assessment.files.source.FileSource;
import com.dratetia.assessment.mediaupload.MediaUploadContract;
import com.dratetia.assessment.sharing.mediaupload.contract.MediaUploadPresenter;
import com.dratetia.assessment.mediaupload.MediaUploadView;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.Log2;
import com.dratetia.assessment.utils.FileUtils;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SubmissionsFragment extends ToolbarFragment implements MediaUploadView, MediaItemListener, DialogInterface.OnClickListener, View.OnClickListener {

    private RecyclerView recyclerView;
    private ItemListAdapter adapter;
    private InputListener inputListener;
    private TextView statusLabel;
    private RelativeLayout submissionLayer;
    private Button submitButton;
    /**
     * Created only in bindAssessment, so it is null until an assessment is bound; the lifecycle
     * and button handlers check it for null before use.
     */
    private MediaUploadContract uploadContract;
    private MediaShareAssessment mediaShareAssessment;
    /**
     * Set by sendTrackingData and handed back to the host activity as the "eventValue" extra when
     * the screen is left by back or close.
     */
    private HashMap<String, String> eventData;
    /**
     * Remembered by onItemDeleted so that the dialog's positive-button handler knows which card to
     * delete.
     */
    private SingleDisplayItem selectedItem;
    private ScrollView errorView;
    private ProgressBar progressBar;
    /**
     * Received through onAudioRecorded; pauseAudio pauses it when an item opens, the screen pauses
     * or a delete is confirmed.
     */
    private AudioPlayer audioPlayer;

    /**
     * Shared by the close confirmation, the error dialog and the base class through
     * setCloseAction; it does nothing when the host activity is not an InputListener.
     */
    private DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (inputListener != null) {
                hideProgress();
                // The course id falls back to the "Value Not Available" text when no assessment is
                // bound.
                AssessmentSdk.getInstance().trackEvent(buildSubmissionBundle(TotEventListener.ActionType.CLOSE.getLabel(), null), mediaShareAssessment != null ? mediaShareAssessment.getCourseId() : "Value Not Available", "media_share");
                inputListener.onReset();
            }
        }
    };

    /**
     * Builds a video-viewer analytics bundle with placeholder resource and chapter values, then
     * replaces them with real ones when a url is given.
     */
    private void logVideoAction(String url, String actionType) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", TotEventListener.ResourceType.VIDEO.getLabel());
        bundle.putString("screen_id", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        bundle.putString("view_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        bundle.putString("section_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel() + " view");
        bundle.putString("screen_name", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        bundle.putString("action_type", actionType);
        bundle.putString("learning_resource_id", "Value Not Available");
        bundle.putString("chapter_title", "Value Not Available");
        if (url != null){
            // The url itself, cut to 36 characters, serves as the resource id.
            bundle.putString("learning_resource_id", truncateTitle(url));
            bundle.putString("chapter_title", mediaShareAssessment.getAssessmentTitle() != null ?
                    truncateTitle(mediaShareAssessment.getAssessmentTitle()) : "Value Not Available");
        }
        // Unlike the close path, this passes null rather than the placeholder text when no
        // assessment is bound.
        AssessmentSdk.getInstance().trackEvent(bundle, mediaShareAssessment != null? mediaShareAssessment.getCourseId() : null, "action_on_content");
    }

    /**
     * Keeps at most the first 36 characters; a 50-character string comes back as its first 36,
     * while null, empty or short strings are returned unchanged.
     */
    private String truncateTitle(String title) {
        if (!TextUtils.isEmpty(title) && title.length() > 36) {
            return title.substring(0,36);
        }
        return title;
    }

    /**
     * Restyles the host's shared toolbar with a white background and black title and hides the
     * light/dark toggle; it is skipped when there is no activity or no toolbar.
     */
    private void applyToolbarStyle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.assessment_toolbar_layout);
            if (toolbar != null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
                toolbar.findViewById(R.id.light_dark_mode).setVisibility(View.GONE);
                TextView toolbarTitle = toolbar.findViewById(R.id.text_assessment_toolbar_title);
                toolbarTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
            }
        }
    }

    /**
     * Wraps one image url in a one-element list for the lightbox; onUploadComplete passes the
     * course id as id. A caption is attached only when it is non-empty.
     */
    public static List<ImageItem> buildImageItems(String url, String type,
                                                  String id, String caption) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = url;
        imageItem.type = type;
        imageItem.id = id;


        if (!TextUtils.isEmpty(caption)) {
            List<Content> captions = new ArrayList<>();
            captions.add(Content.from(caption));
            imageItem.caption = captions;

        }

        // Collections.singletonList returns an immutable list, so callers cannot add further
        // images to it.
        return Collections.singletonList(imageItem);
    }

    /**
     * Builds the shared analytics bundle for this screen; resourceType is matched
     * case-insensitively to pick content_type, and null or an unknown type falls through to
     * MS_VIEW_ASSIGNMENT.
     */
    private Bundle buildSubmissionBundle(String type, String resourceType) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id", mediaShareAssessment != null ?
                mediaShareAssessment.getCourseId() : "Value Not Available");
        bundle.putString("chapter_title",
                mediaShareAssessment != null ? mediaShareAssessment.getAssessmentTitle() : "Value Not Available");
        bundle.putString("assignment_id",
                (mediaShareAssessment != null && mediaShareAssessment.getAssignmentId() != null) ? mediaShareAssessment.getAssignmentId() : "Value Not Available");
        bundle.putString("content_title", "Value Not Available");
        bundle.putString("assessment_title", mediaShareAssessment != null ? mediaShareAssessment.getAssessmentTitle() : "Value Not Available");
        bundle.putString("assessment_type", TotEventListener.BrixType.MEDIA_SHARE.getLabel());
        // For example "video" adds video_type holding the raw string and MS_VIDEO_SUBMISSION,
        // while "audio" and "document" set only content_type.
        if (resourceType != null && "Video".equalsIgnoreCase(resourceType)) {
            bundle.putString("video_type", resourceType);
            bundle.putString("content_type", TotEventListener.ResourceType.MS_VIDEO_SUBMISSION.getLabel());
        } else if (resourceType != null && "Audio".equalsIgnoreCase(resourceType)) {
            bundle.putString("content_type", TotEventListener.ResourceType.MS_AUDIO_SUBMISSION.getLabel());
        } else if (resourceType != null && "Image".equalsIgnoreCase(resourceType)) {
            bundle.putString("image_type", resourceType);
            bundle.putString("content_type", TotEventListener.ResourceType.MS_IMAGE_SUBMISSION.getLabel());
        } else if (resourceType != null && "Document".equalsIgnoreCase(resourceType)) {
            bundle.putString("content_type", TotEventListener.ResourceType.MS_DOCUMENT_SUBMISSION.getLabel());
        } else {
            bundle.putString("content_type", TotEventListener.ResourceType.MS_VIEW_ASSIGNMENT.getLabel());
        }

        bundle.putString("action_type", type);
        bundle.putString("screen_name", TotEventListener.ScreenType.SubmissionsFragment.getLabel());
        bundle.putString("resource_type", "Value Not Available");
        bundle.putString("view_title", TotEventListener.ScreenType.SubmissionsFragment.getLabel());
        bundle.putString("screen_id", TotEventListener.ScreenType.SubmissionsFragment.getLabel());
        bundle.putString("section_title", TotEventListener.ScreenType.SubmissionsFragment.getLabel() + " view");
        // File size is always reported as zero.
        bundle.putInt("file_size", 0);
        return bundle;
    }

    /**
     * Stops any media the adapter's cards are playing; it does nothing before onViewCreated has
     * created the adapter.
     */
    private void hideProgress() {
        if (adapter != null) {
            adapter.stopMedia();
        }
    }

    public static SubmissionsFragment newInstance() {
        return new SubmissionsFragment();
    }

    private void pauseAudio() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    /**
     * Marks the host activity's result as RESULT_OK with the collected event data; callers invoke
     * it only when eventData is non-null.
     */
    private void sendResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("eventValue", eventData);
        intent.putExtra("eventType", "media_share");
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onItemSelected(SingleDisplayItem displayItem) {
        // Audio is paused before the container is replaced so that it does not keep playing behind
        // the upload screen.
        pauseAudio();
        UiUtils.replaceFragmentInternal(getActivity(), MediaUploadFragment.newInstance(MediaUploadFragment.buildArguments(displayItem, mediaShareAssessment, true)),
                false, R.id.container);
    }

    @Override
    public void onItemDeleted(SingleDisplayItem displayItem) {
        selectedItem = displayItem;
        // This fragment is the dialog listener, so the user's answer arrives in
        // onClick(DialogInterface, int).
        DialogHelper.getInstance().showDialogWithListener(getContext(),
                getString(R.string.delete_submission),
                getString(R.string.delete_submission_message),
                this, DialogHelper.DialogType.DOWNLOAD, false);
    }

    @Override
    public void showLoading() {
        // Rather than showing an indicator, this asks the presenter to load the assignment.
        if (uploadContract != null) {
            uploadContract.loadQuestion();
        }
    }

    @Override
    public void sendTrackingData(HashMap<String, String> map) {
        // A null map is ignored, so the last non-null data is kept.
        if (map != null) {
            eventData = map;
        }
    }

    /**
     * With a url, opens existing content by type: video player for Video or Youtube, lightbox for
     * Image, an ACTION_VIEW intent for Link. Without a url, starts a new capture: gallery for
     * Video or Image, recorder for Audio, file importer for Document. A type matching none of
     * these leaves intent null and nothing starts.
     */
    @Override
    public void onUploadComplete(String type, String url) {
        Context context = getContext();
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            if ("Video".equalsIgnoreCase(type) ||
                    "Youtube".equalsIgnoreCase(type)) {
                logVideoAction(url, TotEventListener.ActivityState.OPENED.getLabel());
            intent = VideoPlayerActivityImpl.createIntent(context, FileUtils.createVideoSource(null, url, true), null, false, null, null);
            } else if ("Image".equalsIgnoreCase(type)) {
                intent = ImageLightboxActivity.createIntent(context, buildImageItems(url, type,
                        mediaShareAssessment != null ? mediaShareAssessment.getCourseId() : null, null),
                        0, ImageViewerActivity.class, null, null);
            } else if ("Link".equalsIgnoreCase(type)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
            }
        } else if (mediaShareAssessment != null) {
            if ("Video".equalsIgnoreCase(type) ||
                    "Image".equalsIgnoreCase(type)) {
                intent = GalleryActivity.createIntent(context, type, mediaShareAssessment);
                // A STARTED event is logged for the gallery and recorder paths; the Document path
                // logs none.
                AssessmentSdk.getInstance().trackEvent(buildSubmissionBundle(TotEventListener.ActionType.STARTED.getLabel(), type),
                        mediaShareAssessment != null ? mediaShareAssessment.getCourseId() : "Value Not Available", "media_share");
            } else if("Audio".equalsIgnoreCase(type)){
                intent = AudioRecorderActivity.createIntent(context, mediaShareAssessment, AssessmentSdk.getInstance().getLoggedInUserId());
                AssessmentSdk.getInstance().trackEvent(buildSubmissionBundle(TotEventListener.ActionType.STARTED.getLabel(), type),
                        mediaShareAssessment != null ? mediaShareAssessment.getCourseId() : "Value Not Available", "media_share");
            }else if ("Document".equalsIgnoreCase(type)){
                // The importer is started here with request code 1003, so intent stays null and
                // the final block does not start a second activity.
                final Bundle bundle = new Bundle();
                bundle.putParcelable("ASSESSMENT_DATA", mediaShareAssessment);
                bundle.putSerializable("media_type",type);
                bundle.putString("media_subtype", "Existing");
                Intent intent2 = new Intent(context, ActivityFileImporter.class);
                intent2.putExtra("Bundle", bundle);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("selected_method", FileSource.LocalFile);
                startActivityForResult(intent2, 1003);
            }
        }
        // Every other matched branch starts through this single call with request code 1002.
        if (intent != null) {
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void hideLoading() {
        // Loading is ended here only by pausing audio.
        pauseAudio();
    }

    @Override
    public boolean isActive() {
        return this.isAdded();
    }

    @Override
    public void showError(int title, int message) {
        // Title and message are string resource ids; because closeListener handles the answer, the
        // error dialog ends by resetting the flow through the InputListener.
        DialogHelper.getInstance().showDialogWithListener(getActivity(),
                getString(title),
                getString(message),
                closeListener, DialogHelper.DialogType.ASSESSMENT, false);
    }

    @Override
    public void logAnalyticsEvent(Bundle bundle) {
        if (bundle != null) {
            // Bundles from the presenter are forwarded with the course id, or null when no
            // assessment is bound; a null bundle is dropped.
            AssessmentSdk.getInstance().trackEvent(bundle, mediaShareAssessment != null ? mediaShareAssessment.getCourseId() : null, "media_share");
        }
    }

    @Override
    public void onAudioRecorded(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void setUploading(Boolean isUploading) {
        // While uploading, only the progress bar is visible; when uploading ends the list returns
        // but the submit button and status label stay hidden until showDisplayItems chooses
        // between them.
        if (isUploading) {
            ViewUtils2.showView(progressBar);
            ViewUtils2.hideViews(recyclerView, submitButton, statusLabel);
        } else {
            ViewUtils2.hideView(progressBar);
            ViewUtils2.showView(recyclerView);
        }
    }

    /**
     * Opens the comments screen for a card, using the first media item of the card's first
     * AssessmentData. A null card or a missing network connection shows a connectivity dialog; a
     * card without data or media items does nothing.
     */
    @Override
    public void onItemUpdated(SingleDisplayItem displayItem, boolean isLiked) {
        Context context = getContext();
        if (displayItem == null || !DeviceUtils.isNetworkConnected(context)) {
            DialogHelper.getInstance().showSimpleDialog(context, getString(R.string.error_connectivity_comments), DialogHelper.DialogType.OTHERS, false);
            return;
        }
        Bundle IsUpdatedOrNot = new Bundle();
        IsUpdatedOrNot.putParcelable("SUBMISSION_DATA", mediaShareAssessment);
        // The isLiked flag is passed to the comments screen under IS_ADD_COMMENTS.
        IsUpdatedOrNot.putBoolean("IS_ADD_COMMENTS", isLiked);
        List<AssessmentData> fileList = displayItem.assessmentDataList;
        if (!fileList.isEmpty()) {
            List<MediaItem> items = fileList.get(0).getMediaItems();
            if (items!=null
                    && !items.isEmpty()) {
                String type = items.get(0).getType();
                String id = items.get(0).getId();
                // The media id is written to the shared assessment before the type check, so an
                // unsupported type still changes it and then returns without opening anything.
                mediaShareAssessment.setMediaId(id);
                if (!"Video".equalsIgnoreCase(type) &&
                        !"Youtube".equalsIgnoreCase(type) &&
                        !"Image".equalsIgnoreCase(type) &&
                        !"Audio".equalsIgnoreCase(type) &&
                        !"Document".equalsIgnoreCase(type) &&
                        !"Link".equalsIgnoreCase(type)) {
                    return;
                } else {
                    mediaShareAssessment.setType(type);
                }
                CommentsFragment commentsFragment = CommentsFragment.newInstance(IsUpdatedOrNot);
                commentsFragment.setDisplayItem(displayItem);
                UiUtils.replaceFragmentInternal(getActivity(), commentsFragment,
                        false, R.id.container);
            }
        }
    }

    /**
     * The cast requires a MediaShareAssessment; each non-null bind creates a fresh presenter,
     * while a null bind keeps the current one.
     */
    @Override
    public void bindAssessment(Assessment activity) {
        super.bindAssessment(activity);
        if (null != activity) {
            this.mediaShareAssessment = (MediaShareAssessment) activity;
            mediaShareAssessment.setQuizStatus(mediaShareAssessment.getQuizStatus());
            uploadContract = new MediaUploadPresenter(this);
            uploadContract.setAssessment(mediaShareAssessment);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity host = getActivity();
        // The host is looked up again here because onCreate may run before an activity is
        // available.
        inputListener = host instanceof InputListener ? (InputListener) host : null;
        // Saved items are shown directly, before the presenter has started and loaded anything.
        if (savedInstanceState != null &&
                savedInstanceState.getParcelable("DISPLAY_ITEMS") != null) {
            showDisplayItems((DisplayItems) savedInstanceState.getParcelable("DISPLAY_ITEMS"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode 1002 or 1988, not by the request code.
        if (resultCode == 1002 || resultCode == 1988) {
            Bundle bundle = data.getExtras();
            // The new item is recorded only when the result has extras and the assessment has a
            // non-null metadata list.
            if (bundle != null
                    && mediaShareAssessment != null
                    && mediaShareAssessment.getMediaMetaDatas() != null) {
                if (uploadContract != null) {
                    // The uploaded item's metadata is appended to the assessment, the presenter is
                    // given the updated assessment, and the host activity is told when it is a
                    // BaseAssessmentActivity2.
                    MediaMetaData mediaMetaData = bundle.getParcelable("UPLOAD_VIDEO_DATA");
                    mediaShareAssessment.getMediaMetaDatas().add(mediaMetaData);
                    uploadContract.setAssessment(mediaShareAssessment);
                    final FragmentActivity act = getActivity();
                    if (act instanceof BaseAssessmentActivity2) {
                        ((BaseAssessmentActivity2) act).submitMediaMetaData(mediaMetaData);
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
            // Media is stopped and any collected event data is returned before the default back
            // handling.
            hideProgress();
            if (eventData != null) {
                sendResultIntent();
            }
        return super.onBackPressed();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button deletes; any other answer leaves selectedItem in place and does
        // nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            hideProgress();
            pauseAudio();
            // The progress view is shown at once; the list comes back when the presenter later
            // calls setUploading(false).
            setUploading(true);
            List<AssessmentData> fileList = selectedItem.assessmentDataList;
             // The type and id come from the first media item of the first AssessmentData and stay
             // empty strings when there is none.
             String type = "";
             String assessmentDataId = "";
            if (!fileList.isEmpty()) {
              List<MediaItem> items = fileList.get(0).getMediaItems();
                    if (items!= null
                            && !items.isEmpty()) {
                        type = items.get(0).getType();
                        assessmentDataId = items.get(0).getId();
                    }
            }
            // equalsIgnoreCase makes the lowercasing irrelevant, so "Image" in any case matches.
            if ("Image".toLowerCase().equalsIgnoreCase(type)) {
                uploadContract.deleteFile(mediaShareAssessment.getCourseId(), assessmentDataId, "Image");
            }
            else if ("Document".toLowerCase().equalsIgnoreCase(type)){
                uploadContract.deleteFile(mediaShareAssessment.getCourseId(), assessmentDataId, "Document");
            }
            else {
                // Any type other than Audio or Video maps to Youtube; for example "Link" or an
                // empty type is deleted as "Youtube".
                String resourceType = !"Audio".equalsIgnoreCase(type)? ("Video"
                        .equalsIgnoreCase(type) ? "Video" : "Youtube") : "Audio";
                uploadContract.deleteMedia(mediaShareAssessment.getCourseId(), assessmentDataId, resourceType);
            }
            FragmentActivity activity = getActivity();
            // The host activity is informed of the change with the assessment id, item id and
            // type.
            if (activity instanceof BaseAssessmentActivity2) {
                ((BaseAssessmentActivity2) activity).onMediaUploaded(mediaShareAssessment.getAssessmentId(), assessmentDataId, type);
            }
        }
    }

    /**
     * setRetainInstance keeps fields such as the presenter and assessment across configuration
     * changes. The activity is looked up here and again in onActivityCreated to obtain the
     * InputListener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Registers closeListener with the base class as this screen's close handling.
        setCloseAction(closeListener);
        if (activity instanceof InputListener) {
            inputListener = (InputListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; view lookup and list setup happen in onViewCreated.
        return inflater.inflate(R.layout.view_submissions, container, false);
    }

    /**
     * Every menu item is treated as a close request and consumed. While the status label is hidden
     * the close is confirmed through a dialog; otherwise media stops, event data is returned,
     * CLOSE is logged and the flow resets at once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Context context = getContext();
        // The statusLabel lookup requires onViewCreated to have run.
        if (context != null && View.GONE == statusLabel.getVisibility()) {
            DialogHelper.getInstance().showDialogWithListener(context,
                    getResources().getString(R.string.assessment_close_title),
                    getResources().getString(R.string.assessment_close_msg),
                    closeListener,
                    DialogHelper.DialogType.ASSESSMENT, false);
        } else if (inputListener != null) {
            hideProgress();
            if (eventData != null) {
                sendResultIntent();
            }
            AssessmentSdk.getInstance().trackEvent(buildSubmissionBundle(TotEventListener.ActionType.CLOSE.getLabel(), null), mediaShareAssessment != null ? mediaShareAssessment.getCourseId() : "Value Not Available", "media_share");
            inputListener.onReset();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio and card media are both stopped so nothing plays while the screen is not in the
        // foreground.
        pauseAudio();
        hideProgress();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Next, previous and help are hidden; the menu must contain all three ids.
        MenuItem menuItem = menu.findItem(R.id.action_next);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_previous);
        menuItem.setVisible(false);
        menuItem = menu.findItem(R.id.action_help);
        menuItem.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity act = getActivity();
        if (act instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity)act).getSupportActionBar();
            if (ab != null) {
                // A close icon replaces the up arrow, and the title shows the due date or stays
                // empty.
                ab.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
                if(mediaShareAssessment!=null) {
                    setTitle(!TextUtils.isEmpty(mediaShareAssessment.getDueDate())?mediaShareAssessment.getDueDate():"");
                }
            }
        }
        if (uploadContract != null) {
            // The presenter is started here and stopped in onStop, so it runs only while the
            // screen is visible.
            uploadContract.start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (uploadContract != null && uploadContract.getDisplayItems() != null) {
            // Stored under the key that onActivityCreated reads back.
            outState.putParcelable("DISPLAY_ITEMS", uploadContract.getDisplayItems());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (uploadContract != null) {
            uploadContract.stop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyToolbarStyle();
        recyclerView = view.findViewById(R.id.recycler_view);
        // Items are laid out in a vertical list separated by card_spacing.
        recyclerView.setHasFixedSize(true);
        Context context = getContext();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        SpacingDecoration decoration = new SpacingDecoration(context, R.dimen.card_spacing);
        recyclerView.addItemDecoration(decoration);
        progressBar = view.findViewById(R.id.progress_bar);
        errorView = view.findViewById(R.id.boclip_error);
        submissionLayer =  view.findViewById(R.id.submission_layer);
        submitButton = view.findViewById(R.id.assignment_submit_button);
        statusLabel = view.findViewById(R.id.submission_status_label);
        submitButton.setOnClickListener(this);
        // The adapter is created last, so showDisplayItems can run only after this method.
        adapter = new ItemListAdapter(context, this);
    }

    /**
     * First looks for a BOCLIP media type in the second display item's first AssessmentData; if
     * found, the error view replaces the list. Any exception during that lookup is logged and
     * treated as not found.
     */
    @Override
    public void showDisplayItems(DisplayItems displayItems) {
        boolean isSaved = false;
        try {
            if (displayItems.getDisplayItems().size() > 1) {
                if (displayItems.getDisplayItems().get(1).assessmentDataList.size() > 0) {
                    for (int i = 0; i < displayItems.getDisplayItems().get(1).assessmentDataList.get(0).getMediaItems().size(); i++) {
                        String type = displayItems.getDisplayItems().get(1).assessmentDataList.get(0).getMediaItems().get(i).getType();
                        if ("BOCLIP".equalsIgnoreCase(type)) {
                            isSaved = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log2.logError(GalleryActivity.TAG, e.getMessage());
        }
        if (isSaved) {
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            submissionLayer.setVisibility(View.GONE);
        } else {
            adapter.setDisplayItems(displayItems);
            recyclerView.setAdapter(adapter);
            String userId;
            // With three or more items, both controls are hidden and the submitted item whose
            // student id matches the logged-in user decides which one shows; if no item matches,
            // both stay hidden.
            if (displayItems.getDisplayItems().size() >= 3) {
                ViewUtils2.hideViews(submitButton, statusLabel);

                userId = AssessmentSdk.getInstance().getLoggedInUserId();
                for (SingleDisplayItem displayItem : displayItems.getDisplayItems()) {
                    UserDetail userDetail = displayItem.getUserDetail();
                    if (userDetail != null) {
                        String studentID = userDetail.getStudentId();
                        if (studentID != null && TextUtils.equals(userId, studentID) && displayItem.isSubmitted()) {
                            // A false assessment status means the submit button is offered; true
                            // shows the status label instead.
                            if (!displayItem.getAssessmentStatus()) {
                                ViewUtils2.showView(submitButton);
                                ViewUtils2.hideView(statusLabel);
                            } else {
                                ViewUtils2.showView(statusLabel);
                                ViewUtils2.hideView(submitButton);
                            }
                            break;
                        }
                    }
                }

            } else {
                // With fewer than three items, only the first item's status decides, since the
                // loop breaks after one pass; for two items with the first status false, the
                // submit button shows. An empty list changes neither control.
                for (SingleDisplayItem displayItem : displayItems.getDisplayItems()) {
                    boolean isStatus = displayItem.getAssessmentStatus();
                    if (!isStatus) {
                        ViewUtils2.showView(submitButton);
                        ViewUtils2.hideView(statusLabel);
                    } else {
                        ViewUtils2.showView(statusLabel);
                        ViewUtils2.hideView(submitButton);
                    }
                    break;
                }
            }
            // OPEN is logged only when the list is shown, not for the BOCLIP error view.
            AssessmentSdk.getInstance().trackEvent(buildSubmissionBundle(TotEventListener.ActionType.OPEN.getLabel(), null), mediaShareAssessment != null ? mediaShareAssessment.getCourseId() : "Value Not Available", "media_share");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The submit button is the only view given this listener in the shown code; submission
        // itself is left to the presenter.
        if ( id == R.id.assignment_submit_button ) {
            if (uploadContract != null) {
                uploadContract.submitAssessment();
            }
        }
    }

}
