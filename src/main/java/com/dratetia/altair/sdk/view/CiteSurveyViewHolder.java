/*
 * Binds a survey element (type 1015) into a SurveyView inflated inside a frame container. The base
 * holder's highlight, search, note and click hooks are forwarded straight to that view.
 * bindElement stores the showAnswers flag and the spacing scale, but they reach the view only when
 * onDetach and onRecycle run, which the adapter calls after binding; onViewAttached, called just
 * before them, clears the view's state.
 */
package com.dratetia.altair.sdk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.SurveyElement;

public class CiteSurveyViewHolder extends CitationViewHolder
        implements View.OnClickListener {

    private SurveyView surveyView;
    private RelativeLayout flashcardIconContainer;
    private float lineSpacing;
    private TextSelectionListener textSelectionListener;
    private boolean characterCase;

    /**
     * Finds the views once; the selection listener is handed to the survey view again on every
     * bind.
     */
    private CiteSurveyViewHolder(View itemView, TextSelectionListener textSelectionListener) {
        super(itemView);
        this.textSelectionListener = textSelectionListener;
        surveyView = itemView.findViewById(R.id.surveyView);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
    }

        public static CiteSurveyViewHolder create(
            ViewGroup parent, TextSelectionListener textSelectionListener) {
        // Inflating with a non-null root attaches the layout to baseView and returns baseView, so
        // the holder's itemView is the frame container.
        FrameLayout baseView = createFrameContainer(parent);
        View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_survey, baseView);
        return new CiteSurveyViewHolder(container, textSelectionListener);
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        surveyView.showHighlight(highlight);
    }

    /**
     * Because of this, selection highlights applied by the adapter have no visible effect on
     * survey rows.
     */
    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // no op

    }

    @Override
    public void onRecycle() {
        surveyView.setLineSpacing(lineSpacing);
    }

    /**
     * Returns the survey view's default selection color. The adapter's onViewDetachedFromWindow
     * compares it with the design's highlight color to decide whether to call onUnbind.
     */
    @Override
    protected int getLayoutResId() {
        return surveyView.getDefaultSelectionColor();
    }

    @Override
    protected BaseElement getContentNode() {
        return surveyView.getElement();
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int offset) {
        return surveyView.getHighlightInfo(offset);
    }

    @Override
    protected View createHighlightViewAt(String color, int startX, int startY, int width) {
        return surveyView.getHighlightView(color, startX, startY, width);
    }


    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        surveyView.removeHighlight(highlight);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return surveyView.isSelectionActive();
    }

    @Override
    protected void onUnbind() {
        surveyView.clearHighlights();
    }


    @Override
    protected void onResourceSelected(String searchQuery) {
        surveyView.setTitleText(searchQuery);
    }

    @Override
    protected void onElementChanged(ContentUrnReference note) {
        surveyView.setPageInfo(note);
    }

    @Override
    public void onClick(View view) {
        surveyView.onClick(view);
    }


    @Override
    public void bindElement(BaseElement object, boolean interactive, float textSize, boolean compactMode,
                            boolean showAnswers, float spacingScale) {
        // only survey elements are bound by this holder
        if (object.getElementType() != 1015) {
            // Returning early also skips storing the flags, so the following onDetach and
            // onRecycle reapply the values from the last survey bind.
            return;
        }
        characterCase = showAnswers;
        lineSpacing = spacingScale;
        surveyView.setAppDesignType(getDesignTheme());
        surveyView.bindElement(this, (SurveyElement) object);
        surveyView.setTextSelectionListener(textSelectionListener);
        // Cleared on every bind so that no flashcard icons carry over from a previously bound
        // element.
        flashcardIconContainer.removeAllViews();
    }

    @Override
    public void onViewAttached() {
        // The adapter calls this right after decorations are applied and before onDetach and
        // onRecycle.
        surveyView.clearState();
    }

    @Override
    public void onDetach() {
        // characterCase holds the showAnswers value from the last successful bind.
        surveyView.setCharacterCase(characterCase);
    }

}
