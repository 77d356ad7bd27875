/*
 * Shows a discussion thread as a list: an activity header, the signed-in user's own posts, then
 * everyone else's under a label. The presenter loads items and calls back into showConversation or
 * showError, and a handler on the main thread turns message codes into refresh, reload and scroll
 * actions. The last items shown are kept as a copy in the fragment's arguments, so a recreated
 * view and a returning reply can reuse them without waiting for the server. Replies go out through
 * WriterActivity with request code 1, and its result triggers a reload.
 */
package com.dratetia.assessment.writing.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseJournalActivity;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.QuestionModel;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;
import com.dratetia.assessment.writing.conversation.ConversationAdapter;
import com.dratetia.assessment.writing.presenter.DiscussionPresenter;
import com.dratetia.assessment.writing.presenter.DiscussionPresenterImpl;
import com.dratetia.assessment.writing.presenter.WritingMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConversationListFragment extends ToolbarFragment implements SwipeRefreshLayout.OnRefreshListener, ConversationCallbacks, DiscussionPresenter.DiscussionView {
    private static final String TAG = ConversationListFragment.class.getSimpleName();
    ProgressBar progressBar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    int earnedPoints;
    private Activity activity;
    private Bundle arguments;
    private int scrollPosition;
    private ConversationHandler handler;
    private DiscussionPresenter presenter;
    private ConversationAdapter adapter;
    private AudioPlayer audioPlayer;
    private List<ConversationItem> conversationItems;

    /**
     * Callers must put "mcq_activity" and "earnedPoints" in the bundle, since onViewCreated reads
     * both and buildListItems puts them into the header.
     */
    public static ConversationListFragment newInstance(Bundle bundle) {
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private static void stopAudio(AudioPlayer audioPlayer) {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
    }

    /**
     * Splits items by matching the author id to the signed-in user, ignoring case, and builds the
     * adapter rows. For items [A(own), B, C(own)] the result is [header model, A, C, label, B].
     * The label is only added when other people's items remain. The caller's list is changed in
     * place: own items are removed and appended again, so it ends as [B, A, C].
     */
    private List<Object> buildListItems(List<ConversationItem> items) {
        String currentUserId = AssessmentSdk.getInstance().getLoggedInUserId();
        List<ConversationItem> ownItems = new ArrayList();
        for (ConversationItem item : items) {
            if (currentUserId.equalsIgnoreCase(item.getAuthorId())) {
                ownItems.add(item);
            }
        }
        items.removeAll(ownItems);
        List<Object> list;
        list = new ArrayList(ownItems);
        if (items.size() > 0) {
            list.add(getResources().getString(R.string.class_responses));
        }
        list.addAll(items);
        items.addAll(ownItems);
        QuestionModel questionModel = new QuestionModel();
        questionModel.setPoints(earnedPoints);
        questionModel.setActivityModel(activity);
        list.add(0, questionModel);
        return list;
    }

    @Override
    public void showError() {
        ViewUtils2.hideView(progressBar);
        if (handler != null) {
            // Code 2 tells the handler to stop the swipe-to-refresh spinner, so a failed
            // pull-to-refresh does not keep spinning.
            handler.sendEmptyMessage(2);
        }
        // The error dialog is shown by whichever host is present: the SharedWritingFragment in the
        // container of a BaseJournalActivity, or the ConversationActivity itself. A destroyed host
        // only gets a log line, because a dialog on it cannot be shown.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseJournalActivity) {
            BaseJournalActivity sharedWriting = (BaseJournalActivity) activity;
            if (!sharedWriting.isDestroyed()) {
                Fragment currentFragment = sharedWriting.getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment instanceof SharedWritingFragment) {
                    ((SharedWritingFragment) currentFragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                DebugLog.logError(TAG, "Parent activity seems to be destroyed");
            }
        } else if (activity instanceof ConversationActivity) {
            ConversationActivity conversationActivity = (ConversationActivity) activity;
            if (!conversationActivity.isDestroyed()) {
                conversationActivity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
            } else {
                DebugLog.logError(TAG, "Parent activity seems to be destroyed");
            }
        }
    }

    @Override
    public void showConversation(List<ConversationItem> items) {
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        ViewUtils2.hideView(progressBar);
        ViewUtils2.showView(swipeRefresh);
        // Rows are about to be replaced, so any clip still playing from an old row is stopped
        // first.
        stopAudio(audioPlayer);
        if (items != null) {
            adapter.setItems(buildListItems(items));
            // The copy is saved in the fragment arguments under CONVERSATION_ITEMS, the key
            // onViewCreated reads when the view is rebuilt and onActivityResult reads after a
            // reply.
            ArrayList conversationItems = new ArrayList(items);
            arguments.putParcelableArrayList("CONVERSATION_ITEMS", conversationItems);
        }
    }

    @Override
    public void showLoading(WritingMode writingMode) {
    }

    /**
     * The progress value is not used; the spinner simply replaces the list until showConversation
     * or showError hides it.
     */
    public void showProgress(int progress) {
        DebugLog.logDebug(TAG, "Show progress");
        ViewUtils2.showView(progressBar);
        ViewUtils2.hideView(swipeRefresh);
    }

    @Override
    public void showCiteItem(CiteWritingDisplayItem citeWritingDisplayItem, WritingMode writingMode) {
    }

    @Override
    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void showActivityIndex(int index) {
        DebugLog.logDebug(TAG, "Show error");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one addReply uses, so results from other requests and cancelled
        // replies are ignored.
        if (requestCode != 1 || resultCode != android.app.Activity.RESULT_OK) {
            DebugLog.logDebug(TAG, "Cancelled reply");
            return;
        }
        ArrayList conversationItems = null;
        ConversationItem replyTo = null;
        String authorText = null;
        if (data != null) {
            // These two extras are the ones WriterActivity.onMessage puts in its result: the item
            // replied to and the text typed.
            replyTo = data.getParcelableExtra("com.dratetia.andromeda.writer.REPLY_TO");
            authorText = data.getStringExtra("com.dratetia.andromeda.writer.TEXT");
        }
        conversationItems = arguments.getParcelableArrayList("CONVERSATION_ITEMS");
        if (conversationItems != null) {
            this.conversationItems = new LinkedList(conversationItems);
            int itemSize = this.conversationItems.size();
            for (int i = 0; i < itemSize; i++) {
                ConversationItem item = this.conversationItems.get(i);
                // The reply is attached to the first item whose id matches replyTo's id, ignoring
                // case; an item with no match or a missing replyTo leaves the list unchanged.
                if (item != null && replyTo != null && replyTo.getId().equalsIgnoreCase(item.getId())) {
                    item.addReply(ConversationItemImpl.create(replyTo.getId(), "", authorText, System.currentTimeMillis()));
                    break;
                }
            }
            if (handler != null) {
                // Code 3 makes the handler reload the discussion from the server, which then calls
                // showConversation with fresh data.
                handler.sendEmptyMessage(3);
            }
            recyclerView.smoothScrollToPosition(50);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        arguments = getArguments();
        // The handler is created here, on the main thread, so its messages are processed there. It
        // only holds the fragment through a weak reference.
        handler = new ConversationHandler(this, arguments);
        presenter = new DiscussionPresenterImpl(this);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inflater is wrapped in the current assessment theme, so the inflated layout uses
        // that style and not the host activity's theme.
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        return themedInflater.inflate(R.layout.writing_view_conversations, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopAudio(audioPlayer);
        if (handler != null) {
            // Clearing the weak reference makes any message still in the queue return early in
            // handleMessage instead of touching a detached fragment.
            handler.fragmentRef = null;
            handler = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        isBackBlocked();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAudio(audioPlayer);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        swipeRefresh = view.findViewById(R.id.swipe_to_refresh_layout);
        progressBar = view.findViewById(R.id.progressbar);
        recyclerView = view.findViewById(R.id.conversationListView);
        // The local activity above is the host FragmentActivity, which is a different thing from
        // this field, the quiz Activity model from the arguments.
        if (arguments != null) {
            this.activity = (Activity) arguments.getParcelable("mcq_activity");
            earnedPoints = arguments.getInt("earnedPoints");
        }
        swipeRefresh.setColorSchemeResources(R.color.conversation_item_scheme);
        swipeRefresh.setOnRefreshListener(this);
        // An orientation of 1 is vertical, and the list is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 1, false);
        recyclerView.setLayoutManager(layoutManager);
        if (activity != null) {
            adapter = new ConversationAdapter(activity, this);
            recyclerView.setAdapter(adapter);
        }
        // A fresh start shows the spinner and asks the presenter for data. On recreation the copy
        // saved by showConversation is shown again, and no request is made.
        if (bundle == null) {
            showProgress(-1);
            presenter.loadDiscussion(arguments, 1);
        } else if (arguments != null) {
            ArrayList conversationItems = arguments.getParcelableArrayList("CONVERSATION_ITEMS");
            if (conversationItems != null) {
                this.conversationItems = new LinkedList(conversationItems);
                showConversation(this.conversationItems);
            }
        }
    }

    @Override
    public void addReply(ConversationItem item) {
        DebugLog.logDebug(TAG, "Add reply to: " + item);
        Intent intent = WriterActivity.createReplyIntent(getActivity(), null, item, arguments);
        // Request code 1 must match the check in onActivityResult, or the reply result would be
        // dropped.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh goes through the handler as code 3, the same reload used after posting
        // a reply.
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public boolean isBackBlocked() {
        return false;
    }

    /**
     * Static so it keeps no hidden reference to the fragment. Message code 2 stops the refresh
     * spinner, code 3 reloads the discussion with the arguments given at creation, and code 4
     * scrolls to scrollPosition. Any other code is ignored.
     */
    private static class ConversationHandler extends Handler {
        WeakReference<ConversationListFragment> fragmentRef;
        Bundle arguments;

        ConversationHandler(ConversationListFragment fragment, Bundle bundle) {
            fragmentRef = new WeakReference(fragment);
            arguments = bundle;
        }

        @Override
        public void handleMessage(Message msg) {
            ConversationListFragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 2:
                    if (fragment.swipeRefresh != null) {
                        fragment.swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 3:
                    fragment.presenter.loadDiscussion(arguments, 2);
                    break;
                case 4:
                    fragment.recyclerView.smoothScrollToPosition(fragment.scrollPosition);
                    break;
            }
        }
    }
}
