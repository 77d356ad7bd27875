/*
 * Callbacks a match view fires as answers are recorded, pages are shown or changed, and the whole
 * set completes with its feedback.
 */
package com.dratetia.study.match.ui;

import com.dratetia.aquila.common.data.StudyFeedback;

import java.util.Map;

public interface MatchViewListener {
    void onAnswered(String itemId, int status, int points, int attempts);

    void onPageShown(int pageIndex);

    void onPageChanged(int pageIndex, int pageCount);

    void onComplete(Map<String, StudyFeedback> feedback, int pageIndex, int pageCount);
}
