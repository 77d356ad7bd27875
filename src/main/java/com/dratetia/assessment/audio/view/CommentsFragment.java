/*
 * Shows the comments on one media-share submission and lets the user post, edit and delete them.
 * onCreate reads the submission from the arguments and builds the presenter. onViewCreated then
 * runs setupViews, which wires the list, the swipe buttons, the send button and the text watcher,
 * and asks the presenter to load. The presenter answers through showComments, which puts a
 * submission row, built from displayItem, ahead of the comments. Swipe-to-edit, the send click and
 * onCommentUpdated share the edit state, and displayItem must be set through setDisplayItem before
 * comments arrive or send is pressed.
 */
package com.dratetia.assessment.audio.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.p1.adapters.DisplayItemAdapter;
import com.dratetia.assessment.detail.view.CommentView;
import com.dratetia.assessment.comments.presenter.CommentsContract;
import com.dratetia.assessment.comments.presenter.CommentsPresenter;
import com.dratetia.assessment.ui.swipe.SwipeButtonsCallback;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.models.CommentsDisplayItem;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.PostComment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.UserDetail;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.LineDividerDecoration;
import com.dratetia.assessment.utils.FileUtils;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the presenter's view, handles the send button's clicks, receives the audio player
 * through AudioView, and watches the editor's text to enable or disable sending.
 */
public class CommentsFragment extends ToolbarFragment implements CommentsContract.View, View.OnClickListener, AudioView, TextWatcher {


    /**
     * Created only in onCreate, and only when the arguments carry a submission; setupViews calls
     * loadComments on it.
     */
    private CommentsContract presenter;
    private MediaShareAssessment submission;
    private RecyclerView commentsRecyclerView;
    private ProgressBar progressBar;
    private TextView sendButton;
    private EditText commentEditText;
    private DisplayItemAdapter commentsAdapter;
    private AudioPlayer audioPlayer;
    /**
     * True between choosing edit on a swiped comment and the presenter's onCommentUpdated
     * callback; while set, sending updates editingCommentId instead of posting a new comment.
     */
    private boolean isEditingComment;
    private String editingCommentId;
    /**
     * Set from outside through setDisplayItem. It supplies the submission row's title, statement
     * and media, the user name for the toolbar title, and the media whose id and type a posted
     * comment is attached to.
     */
    private SingleDisplayItem displayItem;
    /**
     * Read from the "IS_ADD_COMMENTS" argument; when true, setupViews opens the editor with the
     * keyboard as soon as the view is built.
     */
    private boolean isAddComments;

    /**
     * The arguments should hold a "SUBMISSION_DATA" parcelable and may hold an "IS_ADD_COMMENTS"
     * boolean; onCreate reads both.
     */
    public static CommentsFragment newInstance(Bundle arguments) {
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds an analytics bundle with fixed video-viewer labels and sends it as
     * "action_on_content" under the submission's course id. The resource id and chapter title
     * start as "Value Not Available" and are replaced only when an id is given, each cut to 36
     * characters by truncateId.
     */
    private void trackVideoAction(String id, String value) {
        Bundle data = new Bundle();
        data.putString("content_type", TotEventListener.ResourceType.VIDEO.getLabel());
        data.putString("screen_id", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        data.putString("view_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        data.putString("section_title", TotEventListener.ScreenType.VideoViewerScreen.getLabel() + " view");
        data.putString("screen_name", TotEventListener.ScreenType.VideoViewerScreen.getLabel());
        data.putString("action_type", value);
        data.putString("learning_resource_id", "Value Not Available");
        data.putString("chapter_title", "Value Not Available");
        if (id != null) {
            data.putString("learning_resource_id", truncateId(id));
            data.putString("chapter_title", null != submission.getAssessmentTitle() ? truncateId(submission.getAssessmentTitle()) : "Value Not Available");
        }
        AssessmentSdk.getInstance().trackEvent(data, submission != null ? submission.getCourseId() : null, "action_on_content");
    }

    /**
     * Stops the player only while it is playing; it is called before sending, before deleting and
     * on pause, so a playing clip does not keep going through those steps.
     */
    private void stopAudio() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    /**
     * Keeps at most the first 36 characters: a 40-character id comes back as its first 36, and a
     * null, empty or short id comes back as it is.
     */
    private String truncateId(String id) {
        if (!TextUtils.isEmpty(id) && id.length() > 36) {
            return id.substring(0, 36);
        }
        return id;
    }

    private void fillCommentEditor(String commentId, String message) {
        // Sets the edit state that onClick reads to choose updateComment over submit;
        // onCommentUpdated clears it again.
        editingCommentId = commentId;
        isEditingComment = true;
        String editText = "";
        if (!TextUtils.isEmpty(message)) {
            // Strips the stored HTML so the editor shows plain text; for example "<b>Hi</b>"
            // becomes "Hi".
            editText = Html.fromHtml(message).toString();
        }
        commentEditText.setText(editText);
        // Places the cursor after the last character so the user keeps typing at the end of the
        // old message.
        commentEditText.setSelection(editText.length());
        commentEditText.requestFocus();
        ViewUtils2.showKeyboard(getActivity());
    }


    /**
     * Acts only when the swiped view is a CommentView. The action "edit" loads the comment into
     * the editor, and any other action goes to the delete confirmation, so nothing is removed at
     * this step.
     */
    private void handleCommentAction(final String action, View dragView, final SingleDisplayItem itemAtPosition) {
        if (dragView instanceof CommentView) {
            CommentView commentView = (CommentView) dragView;
            // Prefer the adapter's item; fall back to the item held by the view.
            CommentsDisplayItem commentsDisplayItem = (null != itemAtPosition ? (CommentsDisplayItem)itemAtPosition : commentView.getCommentsDisplayItem());
            if (commentsDisplayItem != null) {
                String commentMessage = commentsDisplayItem.getCommentMessage();
                final String commentId = commentsDisplayItem.getCommentID();
                if ("edit".equalsIgnoreCase(action)) {
                    fillCommentEditor(commentId, commentMessage);
                } else {
                    confirmDeleteComment(commentId);
                }
            }
        }
    }

    /**
     * Wraps a single ImageItem in a one-element list for the lightbox. The caption is set only for
     * non-empty text, so showTrackInfo, which passes null, gets no caption.
     */
    public static List<ImageItem> buildImageItems(String mediaSrc, String mediaType, String commentId, String text) {
        ImageItem imageItem = new ImageItem();
        imageItem.src = mediaSrc;
        imageItem.type = mediaType;
        imageItem.id = commentId;
        if (!TextUtils.isEmpty(text)) {
            List<Content> contents = new ArrayList<>();
            contents.add(Content.from(text));
            imageItem.caption = contents;
        }
        return Collections.singletonList(imageItem);
    }

    /**
     * Shows a confirmation dialog; the comment is deleted only from DeleteCommentListener when the
     * user confirms.
     */
    private void confirmDeleteComment(final String commentId) {
        DialogHelper.getInstance().showDialogWithListener(
                getContext(),
                getString(R.string.delete_comment),
                getString(R.string.delete_comment_message),
                new DeleteCommentListener(commentId),
                DialogHelper.DialogType.DOWNLOAD,
                false
        );
    }

    /**
     * "edit" gets the platform edit icon on the accent colour, and every other action gets the
     * white delete icon on the delete colour. The action string is captured so the click handler
     * can pass it on.
     */
    private SwipeButtonsCallback.UnderlayButton createSwipeAction(final RecyclerView.ViewHolder viewHolder, final String action, Context context) {
        Bitmap bitmap;
        int roundColor;
        if ("edit".equalsIgnoreCase(action)) {
            bitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_edit);
            roundColor = R.color.accent;
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete_white_36_dp);
            roundColor = R.color.delete_background_color;
        }

        return new SwipeButtonsCallback.UnderlayButton(
                "",
                bitmap,
                androidx.core.content.ContextCompat.getColor(context, roundColor),
                new SwipeButtonsCallback.ButtonClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // If the adapter has no items or pos is negative, the item stays null and
                        // handleCommentAction falls back to the item held by the swiped view.
                        SingleDisplayItem itemAtPosition = null;
                        View dragView = viewHolder.itemView;
                        if (commentsAdapter != null) {
                            List<SingleDisplayItem> items = commentsAdapter.getItems();
                            if (null != items && items.size() > 0 && pos >= 0) {
                                itemAtPosition = items.get(pos);
                            }
                        }
                        handleCommentAction(action, dragView, itemAtPosition);
                    }
                }
        );
    }

    /**
     * Formats user_title with the first and last names of the displayItem's user; it returns an
     * empty string when there is no display item or user detail. onResume uses it for the toolbar
     * title.
     */
    private String getUserTitle() {
        String s = "";
        if (displayItem != null) {
            UserDetail usertDetail = displayItem.getUserDetail();
            if (null != usertDetail) {
                s = getString(R.string.user_title, usertDetail.getFirstName(), usertDetail.getLastName());
            }
        }
        return s;
    }

    /**
     * The order matters. The editor and the adapter are assigned before loadComments, because
     * showComments clears the editor and fills the adapter when the presenter answers. The adapter
     * is attached to the RecyclerView only in showComments.
     */
    private void setupViews(View view) {
        commentsRecyclerView = (RecyclerView) view.findViewById(R.id.comments_recycler_view);
        commentsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        commentsRecyclerView.setLayoutManager(layoutManager);
        LineDividerDecoration decoration = new LineDividerDecoration(getContext());
        commentsRecyclerView.addItemDecoration(decoration);

        // Each row gets a delete button followed by an edit button; none are added while the
        // fragment has no context, for example after it is detached.
        SwipeButtonsCallback swipeCallback = new SwipeButtonsCallback(getContext()) {

            @Override
            public void createButtons(final RecyclerView.ViewHolder viewHolder, List<UnderlayButton> buttons) {

                Context context = CommentsFragment.this.getContext();
                if (context != null) {
                  buttons.add(createSwipeAction(viewHolder,"delete",context));
                  buttons.add(createSwipeAction(viewHolder,"edit",context));
                }

            }
        };

        swipeCallback.attachToRecyclerView(commentsRecyclerView);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        sendButton = (TextView) view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        commentEditText = (EditText) view.findViewById(R.id.comments_edittext);
        commentEditText.addTextChangedListener(this);
        commentsAdapter = new DisplayItemAdapter(getContext(), this);
        presenter.loadComments();

        // With accessibility off, the editor takes focus directly. With it on, the editor is only
        // made focusable and an announcement is made instead. The keyboard is shown in both cases.
        if (isAddComments) {
            if (!UiUtils.isAccessibilityEnabled(getContext())) {
                commentEditText.requestFocus();
            } else {
                commentEditText.setFocusable(true);
                progressBar.announceForAccessibility(getString(R.string.accessibility_review_panel_start));
            }
            ViewUtils2.showKeyboard(getActivity());
        }
    }

    /**
     * Builds a "submission" row from displayItem and inserts it at index 0, ahead of the loaded
     * comments. With 3 comments the list grows to 4 and hasComments is true; with none, the list
     * holds only this row and hasComments is false. Nothing is added when items, its list or
     * displayItem is null.
     */
    private void addSubmissionItem(DisplayItems items) {

        if (items != null && items.getDisplayItems() != null && displayItem != null) {
            SingleDisplayItem submissionItem = new SingleDisplayItem();
            MediaShareData mediaShareData = new MediaShareData();
            submissionItem.setId(displayItem.getId());
            submissionItem.setType(displayItem.getType());
            mediaShareData.setId(displayItem.getId());
            mediaShareData.setType(displayItem.getType());
            submissionItem.setTitle(displayItem.getTitle());
            submissionItem.setStatement(displayItem.getStatement());
            mediaShareData.setMediaStatus(submission.getQuizStatus());
            // Replaces the type copied a few lines earlier, so the row is typed "submission" while
            // mediaShareData keeps the display item's original type.
            submissionItem.setType("submission");
            mediaShareData.setAssessmentType(10);
            List<MediaItem> newMediaItems = new ArrayList<>();
            List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
            if (!assessmentDataList.isEmpty()) {
                AssessmentData assessmentData = assessmentDataList.get(0);
                if (assessmentData != null) {
                    List<MediaItem> assessmentMediaItems = assessmentData.getMediaItems();
                    if (assessmentMediaItems != null) {
                        // Copies each media item: audio items keep their title and download URL,
                        // and all others keep their thumbnail; id, source and type are copied for
                        // both.
                        for (MediaItem mediaItem : assessmentMediaItems) {
                            MediaItem newMediaItem;
                            if ("Audio".equalsIgnoreCase(mediaItem.getType())) {
                                newMediaItem = new MediaItem();
                                newMediaItem.setId(mediaItem.getId());
                                newMediaItem.setSource(mediaItem.getSource());
                                newMediaItem.setTitle(mediaItem.getTitle());
                                newMediaItem.setDownloadUrl(mediaItem.getDownloadUrl());
                                newMediaItem.setType(mediaItem.getType());
                            } else {
                                newMediaItem = new MediaItem();
                                newMediaItem.setId(mediaItem.getId());
                                newMediaItem.setSource(mediaItem.getSource());
                                newMediaItem.setThumbnail(mediaItem.getThumbnail());
                                newMediaItem.setType(mediaItem.getType());
                            }
                            newMediaItems.add(newMediaItem);
                        }
                    }
                }
            }
            // Evaluated before the insertion below, so it reflects only the comments and not the
            // submission row itself.
            mediaShareData.setHasComments(!items.getDisplayItems().isEmpty());
            submissionItem.assessmentDataList.add(mediaShareData);
            submissionItem.assessmentDataList.get(0).setMediaItems(newMediaItems);
            items.getDisplayItems().add(0, submissionItem);
        }
    }

    public void setDisplayItem(SingleDisplayItem item) {
        displayItem = item;
    }

    /**
     * Called by the presenter after an update; clearing the state makes the next send post a new
     * comment.
     */
    @Override
    public void onCommentUpdated() {
        isEditingComment = false;
        editingCommentId = null;
    }

    /**
     * A video opens the player with a source built from the id and logs an OPENED action. An image
     * opens the lightbox on a single item whose id is the course id. Other types are ignored, and
     * nothing happens once the fragment has no context.
     */
    @Override
    public void showTrackInfo(String type, String id) {
        Context context = getContext();

        if (context != null) {
            if ("Video".equalsIgnoreCase(type)) {

                trackVideoAction(id, TotEventListener.ActivityState.OPENED.getLabel());
                startActivity(VideoPlayerActivityImpl.createIntent(context, FileUtils.createVideoSource(null, id, true), null, false, null, null));

            } else if ("Image".equalsIgnoreCase(type)) {
                String assessmentId = (null != submission) ? submission.getCourseId() : null;
                startActivity(ImageLightboxActivity.createIntent(
                        context,
                        buildImageItems(id, type, assessmentId, null),
                        0,
                        ImageViewerActivity.class,
                        null,
                        null
                ));
            }
        }


    }

    /**
     * Lets the presenter check whether the fragment is still added to its activity before updating
     * the view.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


    }

    /**
     * Sending is enabled only when the trimmed text is non-empty, so "   " disables the button and
     * switches it to the post-button colour.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String commentText = editable.toString().trim();
        boolean isEmpty = commentText.isEmpty();
        sendButton.setEnabled(!isEmpty);
        int textColor = isEmpty ? R.color.post_button_color : R.color.comments_view_text_color;
        sendButton.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), textColor));
    }

    @Override
    public void showError(int titleResource, int messageResource) {
        // Passes no listener, so the dialog only informs and triggers no follow-up action.
        DialogHelper.getInstance().showDialogWithListener(getActivity(), getString(titleResource), getString(messageResource), null, DialogHelper.DialogType.ASSESSMENT, false);
    }

    @Override
    public void trackEvent(Bundle bundle) {
        // Reports a "media_share" event under the course id, or under null when there is no
        // submission.
        String courseId = (null != submission && submission.getCourseId() != null) ? submission.getCourseId() : null;
        AssessmentSdk.getInstance().trackEvent(bundle, courseId, "media_share");
    }

    @Override
    public void setAudio(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void setLoading(Boolean isLoading) {
        // Shows the progress bar while loading and removes it from the layout with GONE
        // afterwards.
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_button) {
            // The keyboard is hidden before the network check, so it closes even when the offline
            // dialog follows.
            ViewUtils2.hideKeyboard(getActivity()); // Force the keyboard to hide
            if (DeviceUtils.isNetworkConnected(getActivity())) {
                stopAudio();
                // Trimming happens first, so leading and trailing newlines are dropped; inner ones
                // become spaces, turning "a\nb" into "a b".
                String commentText = commentEditText.getText().toString().trim();
                if (commentText.contains("\n")) {
                    commentText = commentText.replaceAll("\n", " ");
                }
                String userId = AssessmentSdk.getInstance().getLoggedInUserId();
                PostComment comment = new PostComment();
                // The course id becomes the comment's id, and the logged-in user becomes its
                // author.
                comment.setId(submission.getCourseId());
                comment.setUserId(userId);
                comment.setMessage(commentText);
                // The commentable id and type are set only when the first assessment data is
                // MediaShareData with media. Video and Youtube map to "video", Audio to "audio",
                // Document to "document", and anything else to "image".
                List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                if (!assessmentDataList.isEmpty()) {
                    AssessmentData assessmentData = assessmentDataList.get(0);
                    List<MediaItem> assessmentMediaItems = assessmentData.getMediaItems();
                    if (assessmentMediaItems != null && assessmentData instanceof MediaShareData && !assessmentMediaItems.isEmpty()) {
                        comment.setCommentableId(assessmentMediaItems.get(0).getId());
                        String type = assessmentMediaItems.get(0).getType();
                        if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)) {
                            comment.setType("video");
                        } else if ("Audio".equalsIgnoreCase(type)) {
                            comment.setType("Audio".toLowerCase());
                        } else if ("Document".equalsIgnoreCase(type)) {
                            comment.setType("Document".toLowerCase());
                        } else {
                            comment.setType("Image".toLowerCase());
                        }
                    }
                }
                // The edit flag picks update over submit, and it stays set until the presenter
                // calls onCommentUpdated.
                if (isEditingComment) {
                    presenter.updateComment(editingCommentId, comment);
                } else {
                    presenter.submit(comment);
                }
            } else {
                // Shown when offline; in that case nothing is sent and the edit state is left
                // unchanged.
                DialogHelper.getInstance().showSimpleDialog(getContext(), getString(R.string.error_connectivity_post_comment), DialogHelper.DialogType.OTHERS, false);
            }
        }
    }

    /**
     * Without a submission argument, no presenter is created and no assessment is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            submission = bundle.getParcelable("SUBMISSION_DATA");
            if (submission != null) {
                isAddComments = bundle.getBoolean("IS_ADD_COMMENTS");
                presenter = new CommentsPresenter(this);
                presenter.setAssessment(submission);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_comments, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // The up button hides the keyboard first and then behaves like back.
        if (menuId == android.R.id.home) {
            ViewUtils2.hideKeyboard(getActivity());
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudio();
    }

    /**
     * Hides the next, previous and help items that the host's menu provides, since they have no
     * use on this screen.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_next).setVisible(false);
        menu.findItem(R.id.action_previous).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
    }

    /**
     * Sets the close-style up icon, its accessibility label and the user title again on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
                actionBar.setHomeActionContentDescription(R.string.a11y_close);
                setTitle(getUserTitle());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    /**
     * Null results are ignored. Otherwise the editor is cleared, which also disables sending
     * through afterTextChanged, the submission row is prepended, and the adapter is filled,
     * attached and refreshed.
     */
    @Override
    public void showComments(DisplayItems items) {
        if (items != null) {
            commentEditText.setText("");
            addSubmissionItem(items);
            commentsAdapter.setItems(items);
            commentsRecyclerView.setAdapter(commentsAdapter);
            commentsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Holds the id of the comment to delete until the user answers the dialog.
     */
    private class DeleteCommentListener implements DialogInterface.OnClickListener {
        private String commentId;

        DeleteCommentListener(String commentId) {
            this.commentId = commentId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button stops any audio and asks the presenter to delete; every
            // other button leaves the comment as it is.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                stopAudio();
                presenter.deleteComment(this.commentId);
            }
        }

    }

}
