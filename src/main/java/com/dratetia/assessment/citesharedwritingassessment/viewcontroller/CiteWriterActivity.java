package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.activity.BaseFinishableActivity;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.presenter.CiteWriterPresenter;
import com.dratetia.assessment.presenter.WriterPresenter;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;
import com.dratetia.assessment.writing.presenter.WritingMode;

import java.util.List;

/**
 * Reply editor of a shared-writing response in the cite flow: hosts a CiteCommentFragment and
 * posts the reply to the response it answers through the CiteWriterPresenter. The reply text and
 * its target go back to the caller as the activity result.
 */
public class CiteWriterActivity extends BaseFinishableActivity implements AssetActionListener, WriterPresenter.WriterView {
    private ConversationItem replyTo;
    private AssignmentAsset assignment;
    private WriterPresenter writerPresenter;

    /**
     * args must hold the "ASSIGNMENT" and the "question_id" of the item the responses belong to.
     */
    public static Intent createReplyIntent(Context context, ConversationItem replyTo, Bundle args) {
        Intent intent = new Intent(context, CiteWriterActivity.class);
        if (args != null) {
            args.remove("REPLY_TO");
            intent.putExtras(args);
        }
        intent.putExtra("REPLY_TO", replyTo);
        intent.putExtra("MIN_CHARACTERS", 1);
        intent.putExtra("SHOW_CHAR_COUNT", false);
        intent.putExtra("EDITOR_HINT", context.getString(R.string.shared_writing_editor_hint_reply));
        intent.putExtra("EXIT_CONFIRMATION_HEADER", context.getString(R.string.leave_conversation_confirm_header));
        return intent;
    }

    private boolean hasUnsavedWork() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return (currentFragment instanceof BackPressHandler && ((BackPressHandler) currentFragment).isBackBlocked());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity_container_with_toolbar);
        Intent intent = getIntent();
        replyTo = intent.getParcelableExtra("REPLY_TO");
        assignment = intent.getParcelableExtra("ASSIGNMENT");
        setupToolbar();
        writerPresenter = CiteWriterPresenter.newInstance(this);
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, CiteCommentFragment.newInstance(false, intent.getExtras(), assignment));
            transaction.commit();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_sw_back_button);
            actionBar.setHomeActionContentDescription(R.string.a11y_back);
            setToolbarTitleWithColor(replyTo != null ? replyTo.getAuthorName() : "", ContentSpanHelper.getPrimaryTextColorRes());
        }
    }

    /**
     * The result is set before posting, so the caller gets the text and the target however the
     * post ends; an empty text or a missing target posts nothing.
     */
    @Override
    public void onMessage(CharSequence content, Bundle args) {
        Intent intent = new Intent();
        intent.putExtra("com.dratetia.andromeda.writer.TEXT", content.toString());
        intent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        setResult(RESULT_OK, intent);
        if (!TextUtils.isEmpty(content) && replyTo != null && !TextUtils.isEmpty(replyTo.getId())) {
            writerPresenter.submitComment2(assignment, replyTo.getId(), ConversationItemImpl.createDraft(content.toString()), args);
        }
    }

    @Override
    public void onCommentsLoaded(List<Comment> comments) {
        finish();
    }

    @Override
    public void onCommentError() {
        DialogHelper.getInstance().showDialogWithListener(this, getString(R.string.label_server_error), getString(R.string.message_server_error), null, DialogHelper.DialogType.OTHERS, true);
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onUrl(String url) {
        finish();
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onAssetSelected(AssignmentAsset asset, CharSequence revisedAnswer, Bundle bundle) {
    }

    @Override
    public void onItemLoaded(CiteWritingDisplayItem discussionDisplayItem, WritingMode writingMode, Bundle bundle) {
    }

    @Override
    public void onPufAnswer(WritingMode writingMode, PufAnswerResponse citeWritingSubmitResponse, AssignmentAsset assignmentDetailsModel) {
    }

    @Override
    public void onAnswerResponse(WritingMode writingMode, AnswerResponse citeWritingSubmitResponse, AssignmentAsset assignmentDetailsModel) {
    }

    @Override
    public void onGaEvent(TotEventListener.ActionType actionType, TotEventListener.BrixType brixType, AssignmentAsset assignmentAsset, CiteGAEventData citeGAEventData) {
    }

    @Override
    public void onLoadError(WritingMode writingMode) {
    }

    @Override
    public void onSubmitError(WritingMode writingMode) {
    }

    @Override
    public void onBackPressed() {
        if (!hasUnsavedWork()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            if (!hasUnsavedWork()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        if (writerPresenter != null) {
            writerPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
