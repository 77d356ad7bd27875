/*
 * Contract between a discussion screen and its presenter: the presenter loads posts and saves
 * drafts, and answers through DiscussionView with conversation items, cite items, loading and
 * error states and the activity index.
 */
package com.dratetia.assessment.writing.presenter;

import android.os.Bundle;

import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.List;

public interface DiscussionPresenter {

    void loadDiscussion(Bundle bundle, int from);

    void onDestroy();

    void saveDraft(String courseId, String assessmentId, String activityId, ProgramType programType, WritingMode writingMode, Bundle bundle);

    interface DiscussionView {

        /**
         * Receives the top-level posts, each carrying its comments as replies.
         */
        void showConversation(List<ConversationItem> conversation);

        void showCiteItem(CiteWritingDisplayItem citeItem, WritingMode writingMode);

        void showLoading(WritingMode writingMode);

        void showError();

        void showActivityIndex(int activityIndex);

    }
}
