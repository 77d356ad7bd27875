package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.QuestionModel;
import com.dratetia.assessment.presenter.CiteWriterPresenter;
import com.dratetia.assessment.presenter.WriterPresenter;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.conversation.ConversationAdapter;
import com.dratetia.assessment.writing.presenter.WritingMode;
import com.dratetia.assessment.writing.view.ConversationCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The responses of a submitted cite shared-writing item: the question card with the earned points,
 * the learner's own responses, then the class responses, each with its replies. A reply opens
 * CiteWriterActivity; the list is loaded again when the reply comes back.
 */
public class CiteResponsesFragment extends ToolbarFragment implements SwipeRefreshLayout.OnRefreshListener, ConversationCallbacks, WriterPresenter.WriterView {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ConversationAdapter adapter;
    private WriterPresenter presenter;
    private AudioPlayer audioPlayer;
    private AssignmentAsset assignment;
    private Bundle arguments;
    private int earnedPoints;

    public static CiteResponsesFragment newInstance(Bundle bundle) {
        CiteResponsesFragment fragment = new CiteResponsesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static void stopAudio(AudioPlayer audioPlayer) {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        arguments = getArguments() != null ? getArguments() : new Bundle();
        assignment = arguments.getParcelable("ASSIGNMENT");
        earnedPoints = arguments.getInt("earnedPoints");
        presenter = CiteWriterPresenter.newInstance(this);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        return themedInflater.inflate(R.layout.writing_view_conversations, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh_layout);
        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.conversationListView);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        FragmentActivity activity = getActivity();
        if (activity != null) {
            adapter = new ConversationAdapter(activity, this);
            recyclerView.setAdapter(adapter);
        }
        ViewUtils2.showView(progressBar);
        ViewUtils2.hideView(swipeRefresh);
        loadResponses();
    }

    private void loadResponses() {
        if (assignment != null && presenter != null) {
            presenter.loadItem(assignment.getCourseId(), assignment.getAssignmentId(), assignment.getActivityId(),
                    assignment.getPlatformType(), WritingMode.SHARED_WRITING, arguments);
        }
    }

    /**
     * Question card first, then the logged-in learner's responses, then a class-responses label
     * and everyone else's responses; the label is left out when there are no others.
     */
    private List<Object> buildListItems(CiteWritingDisplayItem item) {
        List<Object> list = new ArrayList<>();
        QuestionModel questionModel = new QuestionModel();
        questionModel.setPoints(earnedPoints);
        questionModel.setCiteWritingDisplayItem(item);
        list.add(questionModel);
        List<ConversationItem> items = item.getConversationItems();
        if (items != null) {
            String currentUserId = AssessmentSdk.getInstance().getLoggedInUserId();
            List<ConversationItem> others = new ArrayList<>();
            for (ConversationItem conversationItem : items) {
                if (currentUserId != null && currentUserId.equalsIgnoreCase(conversationItem.getAuthorId())) {
                    list.add(conversationItem);
                } else {
                    others.add(conversationItem);
                }
            }
            if (!others.isEmpty()) {
                list.add(getResources().getString(R.string.class_responses));
                list.addAll(others);
            }
        }
        return list;
    }

    @Override
    public void onItemLoaded(CiteWritingDisplayItem discussionDisplayItem, WritingMode writingMode, Bundle bundle) {
        if (!isAdded()) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        ViewUtils2.hideView(progressBar);
        ViewUtils2.showView(swipeRefresh);
        stopAudio(audioPlayer);
        if (adapter != null && discussionDisplayItem != null) {
            adapter.setItems(buildListItems(discussionDisplayItem));
        }
    }

    @Override
    public void onLoadError(WritingMode writingMode) {
        if (!isAdded()) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        ViewUtils2.hideView(progressBar);
        DialogHelper.getInstance().showDialogWithListener(getActivity(), getString(R.string.label_server_error),
                getString(R.string.message_server_error), null, DialogHelper.DialogType.OTHERS, true);
    }

    @Override
    public void addReply(ConversationItem item) {
        Intent intent = CiteWriterActivity.createReplyIntent(getActivity(), item, new Bundle(arguments));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            loadResponses();
        }
    }

    @Override
    public void onRefresh() {
        loadResponses();
    }

    @Override
    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudio(audioPlayer);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopAudio(audioPlayer);
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    public void onPufAnswer(WritingMode writingMode, PufAnswerResponse citeWritingSubmitResponse, AssignmentAsset assignmentDetailsModel) {
    }

    @Override
    public void onAnswerResponse(WritingMode writingMode, AnswerResponse citeWritingSubmitResponse, AssignmentAsset assignmentDetailsModel) {
    }

    @Override
    public void onCommentError() {
    }

    @Override
    public void onCommentsLoaded(List<Comment> comments) {
    }

    @Override
    public void onGaEvent(TotEventListener.ActionType actionType, TotEventListener.BrixType brixType, AssignmentAsset assignmentAsset, CiteGAEventData citeGAEventData) {
    }

    @Override
    public void onSubmitError(WritingMode writingMode) {
    }

    @Override
    public boolean isBackBlocked() {
        return false;
    }
}
