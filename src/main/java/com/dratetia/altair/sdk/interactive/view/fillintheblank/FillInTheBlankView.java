/*
 * Callback contract for delivering a fetched blank; failures arrive through the inherited
 * ErrorListener.
 */
package com.dratetia.altair.sdk.interactive.view.fillintheblank;

import com.dratetia.altair.sdk.assessment.view.ErrorListener;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;

public interface FillInTheBlankView extends ErrorListener {

    void showBlank(FillInBlank blank);
}
