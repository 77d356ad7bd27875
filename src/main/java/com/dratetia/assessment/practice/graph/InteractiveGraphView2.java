/*
 * Callbacks that an interactive graph screen implements: loading and progress state, empty, error
 * and retry states, dialogs, showing display items and a position, and reporting results through
 * showResult as a correct count out of a total, with a perfect-score flag.
 */
package com.dratetia.assessment.practice.graph;

import android.content.DialogInterface;

import com.dratetia.assessment.models.DisplayItems;

public interface InteractiveGraphView2 {

    void hideLoading();

    void setLoading(boolean b);

    void showDialog(String title, String message, DialogInterface.OnClickListener clickListener);

    boolean isShowing();

    void showRetry();

    void showEmpty();

    void showError();

    void showPosition(int position);

    void updateProgress(int size, int count);

    void showDisplayItems(DisplayItems items);

    void onComplete();

    void setResult(Boolean b);

    void showItems(DisplayItems items);

    void showResult(int correctCount, int totalCount, boolean isPerfectScore);

    void hideProgress();
}
