/*
 * One of the argument builders fills a bundle, and onCreate copies it into fields and resolves the
 * host activity. onViewCreated fills the form either from the item being edited or from the picked
 * file. A tap on submit checks the title and then goes to submitUpload or submitEdit, which hand
 * the work to the presenter. The presenter reports back through the UploadStateListener methods:
 * progress toggles the bar and the submit button, errors open a dialog, and finished metadata or a
 * finished edit moves on to the host or back.
 */
package com.dratetia.assessment.submissions;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediaupload.AssessmentActions;
import com.dratetia.assessment.mediaupload.MediaUploadPresenter;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.upload.MetaDataUploadView;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ViewUtils2;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The title and description form of a media-share upload. A new picture or document is sent
 * through a signed URL, a new video or audio recording through the media service; the upload
 * metadata then goes to the host (MediaActivity), which hands it back to the submissions list for
 * the upload service. Opened for an existing submission it edits that item's title and
 * description.
 */
public class MediaUploadFragment extends ToolbarFragment implements AssessmentActions.UploadStateListener, View.OnClickListener {

    public static final String TAG = MediaUploadFragment.class.getSimpleName();

    /**
     * Keys of the argument bundle, read back in onCreate.
     */
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_ASSESSMENT = "ASSESSMENT_DATA";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_SUB_TYPE = "media_subtype";
    private static final String KEY_DISPLAY_ITEM = "DISPLAY_ITEM";
    private static final String KEY_EDIT = "is_edit";

    private MediaShareAssessment assessment;
    private GalleryItem.MediaType mediaType;
    private String filePath;
    private String fileName;
    private String subType;
    /**
     * First media item of the display item passed for editing; null for a new upload or when the
     * display item holds no data or media.
     */
    private MediaItem editItem;
    /**
     * Stays false unless buildArguments set it, since getBoolean defaults to false.
     */
    private boolean isEdit;
    private MediaUploadPresenter presenter;
    /**
     * Set only when the activity implements MetaDataUploadView; otherwise onMediaMetaDataReady has
     * nowhere to send the metadata and drops it.
     */
    private MetaDataUploadView host;

    private EditText titleInput;
    private EditText descriptionInput;
    private TextInputLayout titleLayout;
    private ImageView thumbnailView;
    private TextView submitButton;
    private ProgressBar progressBar;

    /**
     * A null bundle is accepted and leaves every field null and isEdit false.
     */
    public static MediaUploadFragment newInstance(Bundle args) {
        MediaUploadFragment fragment = new MediaUploadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments for a new upload of the file at filePath (null for a YouTube link).
     */
    public static Bundle createArguments(GalleryItem.MediaType mediaType, MediaShareAssessment assessment, String filePath, String subType) {
        // KEY_FILE_NAME and KEY_EDIT are left unset, so the title starts empty and a submit goes
        // down the new-upload path.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MEDIA_TYPE, mediaType);
        bundle.putParcelable(KEY_ASSESSMENT, assessment);
        bundle.putString(KEY_FILE_PATH, filePath);
        bundle.putString(KEY_SUB_TYPE, subType);
        return bundle;
    }

    /**
     * filePath is the readable copy of the picked document; path is the picked content path, whose
     * last segment names the document.
     */
    public static Bundle createDocumentArguments(GalleryItem.MediaType mediaType, String filePath, String path, String subType,
                                                 MediaShareAssessment assessment) {
        Bundle bundle = createArguments(mediaType, assessment, filePath, subType);
        // The name comes from the readable copy when there is one, else from the picked path, so a
        // path ending in /report.pdf gives report.pdf.
        bundle.putString(KEY_FILE_NAME, new File(filePath != null ? filePath : path).getName());
        return bundle;
    }

    public static Bundle createAudioArguments(GalleryItem.MediaType mediaType, MediaShareAssessment assessment, String fileName,
                                              String filePath, String subType) {
        // Unlike documents, the title is used as given rather than derived from a path.
        Bundle bundle = createArguments(mediaType, assessment, filePath, subType);
        bundle.putString(KEY_FILE_NAME, fileName);
        return bundle;
    }

    /**
     * Arguments for editing the title and description of a submitted item.
     */
    public static Bundle buildArguments(SingleDisplayItem displayItem, MediaShareAssessment assessment, boolean isEdit) {
        // These arguments carry no media type or file path, so the form has to route to
        // submitEdit; with isEdit false, submitUpload would fail its checks and show the server
        // error dialog.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DISPLAY_ITEM, displayItem);
        bundle.putParcelable(KEY_ASSESSMENT, assessment);
        bundle.putBoolean(KEY_EDIT, isEdit);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            assessment = bundle.getParcelable(KEY_ASSESSMENT);
            mediaType = (GalleryItem.MediaType) bundle.getSerializable(KEY_MEDIA_TYPE);
            filePath = bundle.getString(KEY_FILE_PATH);
            fileName = bundle.getString(KEY_FILE_NAME);
            subType = bundle.getString(KEY_SUB_TYPE);
            isEdit = bundle.getBoolean(KEY_EDIT);
            SingleDisplayItem displayItem = bundle.getParcelable(KEY_DISPLAY_ITEM);
            // Resolves the item once here, so the view setup and submitEdit both work from the
            // same MediaItem.
            editItem = firstMediaItem(displayItem);
        }
        // The presenter gets the assessment right away, even when it is null because no arguments
        // were given.
        presenter = new MediaUploadPresenter(this);
        presenter.showAssessment(assessment);
        FragmentActivity activity = getActivity();
        if (activity instanceof MetaDataUploadView) {
            host = (MetaDataUploadView) activity;
        }
    }

    /**
     * Only the first assessment data entry and its first media item count; a null or empty list at
     * either level yields null.
     */
    private static MediaItem firstMediaItem(SingleDisplayItem displayItem) {
        if (displayItem != null && displayItem.assessmentDataList != null && !displayItem.assessmentDataList.isEmpty()) {
            AssessmentData data = displayItem.assessmentDataList.get(0);
            List<MediaItem> items = data.getMediaItems();
            if (items != null && !items.isEmpty()) {
                return items.get(0);
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the YouTube link form; onViewCreated hides the link field.
        return inflater.inflate(R.layout.tdx_view_media_youtube, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleInput = view.findViewById(R.id.youtube_video_title);
        descriptionInput = view.findViewById(R.id.youtube_video_description);
        titleLayout = view.findViewById(R.id.layout_video_title);
        thumbnailView = view.findViewById(R.id.video_thumbnail);
        submitButton = view.findViewById(R.id.title_submit_video);
        progressBar = view.findViewById(R.id.progressBar);
        // The form has no link: the file is already chosen.
        ViewUtils2.hideViews(view.findViewById(R.id.youtube_video_link), view.findViewById(R.id.layout_youtube_video_link));
        // The progress bar stays hidden until the presenter reports progress.
        ViewUtils2.hideView(progressBar);
        submitButton.setOnClickListener(this);
        // An edit shows the stored title and server thumbnail. If isEdit is set but no item was
        // found, the new-upload branch runs instead, and with no file name or path it leaves the
        // title empty and hides the thumbnail.
        if (isEdit && editItem != null) {
            titleInput.setText(editItem.getTitle());
            showThumbnail(editItem.getThumbnail());
        } else {
            // The title is prefilled with the file name, and the user can still change it.
            if (!TextUtils.isEmpty(fileName)) {
                titleInput.setText(fileName);
            }
            showPreview();
        }
    }

    /**
     * Images load from the local file through Picasso and videos get a frame extracted here. Any
     * other type, or a missing path, hides the thumbnail.
     */
    private void showPreview() {
        if (GalleryItem.MediaType.IMAGE == mediaType && filePath != null) {
            Picasso.with(getContext()).load(new File(filePath)).fit().centerInside()
                    .placeholder(R.drawable.media_background_placeholder).into(thumbnailView);
        } else if (GalleryItem.MediaType.VIDEO == mediaType && filePath != null) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame != null) {
                thumbnailView.setImageBitmap(frame);
            } else {
                // Used when no frame could be read from the video.
                thumbnailView.setImageResource(R.drawable.media_background_placeholder);
            }
        } else {
            ViewUtils2.hideView(thumbnailView);
        }
    }

    /**
     * Edits load the thumbnail from its URL; an empty or null URL hides the view.
     */
    private void showThumbnail(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).fit().centerInside()
                    .placeholder(R.drawable.media_background_placeholder).into(thumbnailView);
        } else {
            ViewUtils2.hideView(thumbnailView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_submit_video) {
            // The keyboard is hidden first, so an error or progress bar is not covered by it.
            ViewUtils2.hideKeyboard(getActivity());
            String title = titleInput.getText().toString().trim();
            // The title is trimmed first, so a title of only spaces counts as empty and shows the
            // field error without submitting.
            if (TextUtils.isEmpty(title)) {
                titleLayout.setError(getString(R.string.enter_title));
                return;
            }
            // Clears any earlier error once the title is valid.
            titleLayout.setError(null);
            String description = descriptionInput.getText().toString().trim();
            if (isEdit) {
                submitEdit(title, description);
            } else {
                submitUpload(title, description);
            }
        }
    }

    private void submitUpload(String title, String description) {
        // A missing assessment, type or path, or a file deleted since it was picked, ends in the
        // generic server error dialog before anything is sent.
        if (assessment == null || mediaType == null || TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            showError(R.string.label_server_error, R.string.message_server_error);
            return;
        }
        MediaSummary summary = new MediaSummary();
        summary.setAssignmentId(assessment.getAssessmentId());
        summary.setMediaTitle(title);
        summary.setMediaDescription(description);
        // The enum constant's name is sent as the media type string.
        summary.setMediaType(mediaType.name());
        summary.setSectionId(assessment.getCourseId());
        summary.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
        // Disabled before the presenter call so a second tap cannot start another upload;
        // showUploadProgress(false), showError and onMediaMetaDataReady enable it again.
        submitButton.setEnabled(false);
        // Video and audio go through showSummaryDetails; every other type, images and documents
        // included, goes through showSummaryPreview.
        if (GalleryItem.MediaType.VIDEO == mediaType || GalleryItem.MediaType.AUDIO == mediaType) {
            presenter.showSummaryDetails(summary, filePath, subType);
        } else {
            presenter.showSummaryPreview(summary, filePath, subType);
        }
    }

    private void submitEdit(String title, String description) {
        // Without an assessment or an item the tap does nothing: no dialog is shown and the button
        // stays enabled.
        if (assessment == null || editItem == null) {
            return;
        }
        String type = editItem.getType();
        // Image and Document items, matched case-insensitively, are updated by course id and item
        // id alone. Every other type, a null type included, sends a full summary that keeps the
        // item's own type string.
        if ("Image".equalsIgnoreCase(type) || "Document".equalsIgnoreCase(type)) {
            presenter.showMessage(assessment.getCourseId(), editItem.getId(), title, description);
        } else {
            MediaSummary summary = new MediaSummary();
            summary.setMediaId(editItem.getId());
            summary.setAssignmentId(assessment.getAssessmentId());
            summary.setMediaTitle(title);
            summary.setMediaDescription(description);
            summary.setMediaType(type);
            summary.setSectionId(assessment.getCourseId());
            summary.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
            presenter.editVideo(assessment.getCourseId(), editItem.getId(), summary, type);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        // progressBar is null before onViewCreated, so calls that arrive then are ignored.
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showUploadProgress(boolean show, String mediaType) {
        // The mediaType argument is not read; the bar and the submit button always change in
        // opposite directions.
        showLoading(show);
        if (submitButton != null) {
            submitButton.setEnabled(!show);
        }
    }

    @Override
    public void showError(int title, int message) {
        // Stops progress and re-enables submit before the dialog; the dialog is skipped when the
        // fragment has no context.
        showUploadProgress(false, null);
        if (getContext() != null) {
            DialogHelper.getInstance().showDialogWithTitle(getContext(), getString(title), getString(message),
                    DialogHelper.DialogType.OTHERS, false);
        }
    }

    @Override
    public void onMediaMetaDataReady(MediaMetaData mediaMetaData) {
        // Progress ends before the metadata is handed to the host, so the button is enabled again
        // even when no host is set.
        showUploadProgress(false, null);
        if (host != null) {
            host.onMetaDataReady(mediaMetaData);
        }
    }

    @Override
    public void logAnalyticsEvent(Bundle bundle) {
        if (bundle != null) {
            // Events are tagged with the course id, or null when there is no assessment, under the
            // feature name media_share.
            AssessmentSdk.getInstance().trackEvent(bundle, assessment != null ? assessment.getCourseId() : null, "media_share");
        }
    }

    @Override
    public void onEditSuccess() {
        // Closes the form through the activity's back handling once the presenter reports a
        // finished edit.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public boolean isActive() {
        // Reports the fragment as active only while it is added to an activity.
        return isAdded();
    }
}
