/*
 * Contract between a comments screen and its presenter: the presenter loads, posts, edits and
 * deletes comments and reports loading, results and errors back through View.
 */
package com.dratetia.assessment.comments.presenter;

import android.os.Bundle;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;

public interface CommentsContract {

    interface View {

        boolean isActive();

        void showError(int titleResId, int messageResId);

        void trackEvent(Bundle bundle);

        /**
         * Takes a boxed Boolean; the presenter here passes only true or false.
         */
        void setLoading(Boolean isLoading);

        void showComments(DisplayItems displayItems);

        void onCommentUpdated();
    }

    void submit(Data data);

    void updateComment(String commentId, Data message);

    void setAssessment(Assessment assessment);

    void loadComments();

    void deleteComment(String sectionId);

}
