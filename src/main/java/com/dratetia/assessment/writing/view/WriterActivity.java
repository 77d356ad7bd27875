/*
 * Hosts the editor screen for writing a reply in a discussion. createReplyIntent packs the
 * caller's bundle plus editor settings into the launch intent, and onCreate hands those extras to
 * a CommentFragment and sets up the toolbar from the item being replied to. When a message comes
 * back, onMessage sets the result the conversation list reads and asks the presenter to post the
 * comment. Back and the home button close the screen only when the fragment does not report
 * unsaved work.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.activity.BaseFinishableActivity;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;
import com.dratetia.assessment.writing.presenter.WritingActivityPresenter;
import com.dratetia.assessment.writing.presenter.WritingActivityPresenter.WritingActivityView;
import com.dratetia.assessment.writing.presenter.WritingActivityPresenterImpl;
import com.dratetia.assessment.writing.presenter.WritingMode;

public class WriterActivity extends BaseFinishableActivity implements AssetActionListener, WritingActivityView {
    private ConversationItem replyTo;
    private String assessmentTitle;
    private WritingActivityPresenter writerPresenter;

    /**
     * With a null context the intent carries no extras at all, since the strings below need a
     * context. REPLY_TO is removed from args itself, so the caller's bundle no longer carries one
     * after this call. The new value is then set on the intent. All extras, including
     * MIN_CHARACTERS 1 and SHOW_CHAR_COUNT false, reach CommentFragment through onCreate.
     */
    public static Intent createReplyIntent(Context context, String title, ConversationItem replyTo, Bundle args) {
        Intent intent = new Intent(context, WriterActivity.class);
        if (context == null) {
            return intent;
        }
        args.remove("REPLY_TO");
        intent.putExtras(args);
        intent.putExtra("TITLE", title);
        intent.putExtra("REPLY_TO", replyTo);
        intent.putExtra("MIN_CHARACTERS", 1);
        intent.putExtra("SHOW_CHAR_COUNT", false);
        intent.putExtra("EDITOR_HINT", context.getString(R.string.shared_writing_editor_hint_reply));
        intent.putExtra("EXIT_CONFIRMATION_HEADER", context.getString(R.string.leave_conversation_confirm_header));
        return intent;
    }

    /**
     * Asks the fragment in the container whether it blocks back navigation; a fragment that does
     * not implement BackPressHandler never blocks.
     */
    private boolean hasUnsavedWork() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return (currentFragment instanceof BackPressHandler && ((BackPressHandler) currentFragment).isBackBlocked());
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
    public void onCommentPosted() {
        // A posted comment closes the screen by the same path as cancelling.
        onCancel();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // The assessment title is read from "assessementTitle" and is only used when there is no
        // replyTo.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            assessmentTitle = getIntent().getExtras().getString("assessementTitle");
        }
        ActionBar actionBar = getSupportActionBar();
        String replyToAuthorName = "";
        if (actionBar != null) {
            Drawable backButton = ContextCompat.getDrawable(this, R.drawable.ic_sw_back_button);
            if (backButton != null) {
                backButton.setColorFilter(ContextCompat.getColor(this, ContentSpanHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
            }
            Drawable closeButton = ContextCompat.getDrawable(this, R.drawable.ic_close_sw_24dp);
            if (closeButton != null) {
                closeButton.setColorFilter(ContextCompat.getColor(this, ContentSpanHelper.getPrimaryTextColorRes()), PorterDuff.Mode.SRC_IN);
            }
            // A reply screen gets a back arrow titled with the replied-to author's name. Without
            // replyTo it gets a close icon titled with the assessment title, or an empty string
            // when that is missing. Both icons are tinted with the primary text colour.
            actionBar.setHomeAsUpIndicator((replyTo != null) ? backButton : closeButton);
            actionBar.setHomeActionContentDescription(R.string.a11y_back);
            if (replyTo != null) {
                replyToAuthorName = replyTo.getAuthorName();
            }
            String title = (replyTo != null) ? replyToAuthorName : (assessmentTitle != null ? assessmentTitle : "");
            setToolbarTitleWithColor(title, ContentSpanHelper.getPrimaryTextColorRes());
        }
    }

    @Override
    public void onActivityLoaded(Activity activity, WritingMode writingMode, Bundle bundle) {
    }

    @Override
    public void onActivityLoadError(WritingMode writingMode) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onAssetSelected(AssignmentAsset asset, CharSequence revisedAnswer, Bundle bundle) {
    }

    @Override
    public void onAnswerSubmitted(WritingMode writingMode, Response response, AssignmentAsset assignmentAsset) {
        // The submission is reported as completed for the conversation screen, tagged as shared
        // writing.
        trackAssessmentView(ScreenType.ConversationFragment.getLabel(), assignmentAsset, ActionType.COMPLETED, BrixType.SHARED_WRITTING);
    }

    @Override
    public void onAnswerError(WritingMode writingMode) {
    }

    @Override
    public void onMessage(CharSequence content, Bundle args) {
        // The result is set before posting, so ConversationListFragment.onActivityResult gets the
        // text and replyTo under the keys it reads whenever this activity ends.
        Intent intent = new Intent();
        intent.putExtra("com.dratetia.andromeda.writer.TEXT", content.toString());
        intent.putExtra("com.dratetia.andromeda.writer.REPLY_TO", replyTo);
        setResult(RESULT_OK, intent);
        // The comment is only posted when both the text and the replied-to id are non-empty. The
        // draft is created from the text alone.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(replyTo.getId())) {
            writerPresenter.submitComment(replyTo.getId(),ConversationItemImpl.createDraft(content.toString()),args);
        }
    }

    @Override
    public void onCommentError() {
        DialogHelper.getInstance().showDialogWithListener(this, getString(R.string.label_server_error), getString(R.string.message_server_error), null, DialogHelper.DialogType.OTHERS, true);
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports unsaved work, the back press is simply not passed on, and the
        // screen stays open.
        if (!hasUnsavedWork()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate, so the views created from here on use the
        // assessment style.
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity_container_with_toolbar);
        Intent intent = getIntent();
        // replyTo must be read before setupToolbar, because the icon and title depend on it.
        replyTo = intent.getParcelableExtra("REPLY_TO");
        setupToolbar();
        if (writerPresenter == null) {
            writerPresenter = WritingActivityPresenterImpl.create(this);
        }
        // After recreation the FragmentManager restores the existing CommentFragment, so one is
        // only added on a first start, which keeps the container from holding two.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, CommentFragment.newInstance(false, intent.getExtras()));
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The home button consumes the event even when unsaved work keeps the screen open.
                if (!hasUnsavedWork()) {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
