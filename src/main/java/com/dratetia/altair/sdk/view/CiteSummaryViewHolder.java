/*
 * Wraps an AssessmentRowView in a frame container to show a summary row. When created empty, it
 * shows only the cite_summary_placeholder layout and has no summary view. Highlight, page-number
 * and bind calls are forwarded to summaryView, which the constructor builds from the context, book
 * id, navigator and program type passed to create.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.loader.PageListener;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.assessment.utils.ProgramType;

import altair.client.AltairClient;

public class CiteSummaryViewHolder extends CitationViewHolder {
    private FrameLayout container;
    private AssessmentRowView summaryView;

    private CiteSummaryViewHolder(View itemView,
                                  Context context,
                                  String bookId,
                                  PageListener navigator,
                                  ProgramType programType,
                                  boolean isEmpty) {
        super(itemView);
        // An empty holder leaves container and summaryView null, so getContentNode returns null
        // and onElementChanged does nothing for it.
        if(isEmpty) {
            return;
        }
        // For a non-empty holder, itemView is the bare container returned by createFrameContainer,
        // so this cast holds.
        container = (FrameLayout) itemView;
        summaryView = new AssessmentRowView(context, bookId, this, navigator, programType);
        container.addView(summaryView);
    }

    public static CiteSummaryViewHolder create(ViewGroup parent,
                                               String bookId,
                                               PageListener navigator,
                                               ProgramType programType,
                                               boolean isEmpty) {
        FrameLayout container = createFrameContainer(parent);
        // An empty holder only shows the placeholder layout
        View v = isEmpty ? LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cite_summary_placeholder, container) : container;
        return new CiteSummaryViewHolder(v, parent.getContext(), bookId, navigator, programType, isEmpty);
    }

    @Override
    protected BaseElement getContentNode() {
        // Returns the element that summaryView last received, or null for an empty holder.
        return summaryView != null ? summaryView.getElement() : null;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // The icon container is looked up again on each call and emptied whenever a highlight is
        // added.
        RelativeLayout iconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        iconContainer.removeAllViews();
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int locX) {
        return null;
    }

    @Override
    protected View createHighlightViewAt(String uuidStr, int buttonY, int buttonTop, int buttonBottom) {
        return null;
    }

    @Override
    protected void onHighlightSelected(CITHighlight annotationForResource) {

    }

    @Override
    protected void onHighlightRemoved(CITHighlight annotationForResource) {

    }

    @Override
    protected void onUnbind() {

    }

    @Override
    protected void onResourceSelected(String resourceId) {
        summaryView.applyHighlight(resourceId);
    }

    @Override
    protected void onElementChanged(ContentUrnReference urnReference) {
        if(summaryView != null) {
            // The null check lets an empty placeholder holder ignore page-number updates.
            summaryView.updatePageNumber(urnReference);
        }
    }

    @Override
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    public void bindElement(BaseElement node,
                            boolean isSelectable,
                            float pageScale,
                            boolean autoscaleImages,
                            boolean allCaps,
                            float lineSpace) {
        AltairClient.getInstance().getContext();
        // A true autoscaleImages ends the bind before summaryView is touched, so the row keeps
        // whatever it showed before.
        if(autoscaleImages) {
            return;
        }
        // Theme and design type are applied before the node is bound, and the node is passed with
        // this holder's current adapter position.
        summaryView.setTheme(themeMode);
        summaryView.setAppDesignType(getDesignTheme());
        summaryView.bindElement(node, getAdapterPosition());
    }
    @Override
    public void onRecycle() {

    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onDetach() {

    }
}
