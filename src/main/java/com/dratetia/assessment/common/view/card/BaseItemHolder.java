package com.dratetia.assessment.common.view.card;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aries.keyside.KeySide;
import com.dratetia.assessment.common.view.ItemActionListener;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.attempt.TextMatch;

/**
 * Base view holder for question items.
 */

public abstract class BaseItemHolder extends RecyclerView.ViewHolder {
    protected ItemActionListener actionListener;
    /**
     * -1 marks a holder that has not yet been given a position.
     */
    protected int itemPosition = -1;
    protected String quizType;

    public BaseItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns null until a listener has been set; ProbStatementHolder passes this value straight
     * to the popup link spans.
     */
    public ItemActionListener getActionListener() {
        return actionListener;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * "practice" or "quiz", as set on the adapter.
     */
    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    /**
     * sub class needs to override this method to update UI with the data
     */
    public abstract void bind(SingleDisplayItem singleDisplayItem, AssessmentData assessmentData);

    /**
     * Called with received text; does nothing by default.
     *
     * @param text The received text
     */
    public void onTextReceived(String text) {
    }

    /**
     * Called with a rendered equation image; does nothing by default.
     *
     * @param bitmap The received Bitmap image
     */
    public void renderEquation(Bitmap bitmap, String eqLabel, String latex, TextMatch textMatch) {
    }

    /**
     * Called with a received TextMatch; does nothing by default.
     *
     * @param textMatch The TextMatch
     * @param keyside   The keyside of the textmatch
     */
    public void renderEquationText(String eqLabel, String latex, TextMatch textMatch, KeySide keyside) {
    }
}
