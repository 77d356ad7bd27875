/*
 * Wraps a SlideShowView for slideshow elements (type 1008) and forwards each highlight, selection
 * and lifecycle callback to it. The holder keeps only the listener, the line spacing and the icon
 * container; the bound element itself is read back from the view.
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
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.SlideShowElement;

public class SlideShowViewHolder extends CitationViewHolder implements View.OnClickListener {

    private SlideShowView slideShowView;
    private TextSelectionListener selectionListener;
    private float lineSpacing;
    private RelativeLayout iconContainer;

    private SlideShowViewHolder(View itemView, TextSelectionListener selectionListener) {
        super(itemView);
        this.selectionListener = selectionListener;
        slideShowView = (SlideShowView) itemView.findViewById(R.id.slideShowView);
        iconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
    }

    /**
     * With a non-null root, inflate returns the frame container, so itemView is the container that
     * holds the slideshow layout.
     */
    public static SlideShowViewHolder create(ViewGroup parent,TextSelectionListener selectionListener) {
        FrameLayout container = createFrameContainer(parent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_slideshow, container);
        return new SlideShowViewHolder(itemView,selectionListener);
    }

    /**
     * Slideshows get no flashcard icons; the icon container is only cleared on bind.
     */
    @Override
    protected void onHighlightAdded(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        slideShowView.addHighlight(highlight);
    }

    @Override
    public void onRecycle() {
        slideShowView.setLineSpacing(lineSpacing);
    }

    /**
     * Returns the slideshow view's default selection colour, not a layout resource.
     */
    @Override
    protected int getLayoutResId() {
        return slideShowView.getDefaultSelectionColor();
    }

    /**
     * Comes from the view, so it reflects the last element passed to bindSlide.
     */
    @Override
    protected BaseElement getContentNode() {
        return slideShowView.getElement();
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int currentHighlight) {
        return slideShowView.getHighlightInfo(currentHighlight);
    }

    @Override
    protected View createHighlightViewAt(String resourceId, int textOffset, int start, int end) {
        return slideShowView.createHighlightView(resourceId, textOffset, start, end);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        slideShowView.removeHighlight(highlight);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return slideShowView.isSelectionEnabled();
    }

    @Override
    protected void onUnbind() {
        slideShowView.clearSelection();
    }

    @Override
    protected void onResourceSelected(String resourceId) {
        slideShowView.setHeaderText(resourceId);
    }

    @Override
    protected void onElementChanged(ContentUrnReference page) {
        slideShowView.bindPageNumber(page);
    }

    /**
     * Clicks registered with this holder are handed to the slideshow view unchanged.
     */
    @Override
    public void onClick(View v) {
        slideShowView.onClick(v);
    }

    /**
     * Only type 1008 is bound; any other element leaves the view showing its previous slide.
     * lineSpace is kept for onRecycle.
     */
    @Override
    public void bindElement(BaseElement element, boolean isNotebookEnabled, float fontScale, boolean isReversed, boolean isAligned, float lineSpace) {
        if (element.getElementType() == 1008) {
            lineSpacing = lineSpace;
            slideShowView.setAppDesignType(getDesignTheme());
            slideShowView.bindSlide(this, (SlideShowElement) element, fontScale, isReversed, isAligned);
            slideShowView.setTextSelectionListener(selectionListener);
            // Clears flashcard icons left from the previous binding.
            iconContainer.removeAllViews();
        }
    }

    @Override
    public void onViewAttached() {
        slideShowView.applyTextScale();
    }

    @Override
    public void onDetach() {
        slideShowView.applyHighlight();
    }
}
