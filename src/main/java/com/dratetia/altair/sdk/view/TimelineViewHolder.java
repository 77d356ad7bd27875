/*
 * Shows a timeline element through a TimelineView inside the shared citation frame. bindElement
 * pushes the zoom, caps, selection, theme, listeners and design into the view before binding the
 * item and applying its style. Highlight creation is turned off here: the create methods return
 * null and isHighlightEnabled returns false. Resource selection and page numbers are handed to the
 * view. Line spacing is saved at bind for onRecycle, and scale and all-caps are applied on attach
 * and detach.
 */
package com.dratetia.altair.sdk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.TimelineItem;

public class TimelineViewHolder extends CitationViewHolder {

    private TimelineView timelineView;
    private TimelineItem timelineItem;
    private TextSelectionListener selectionListener;
    private RelativeLayout flashcardIconContainer;
    /**
     * Saved in bindElement so onRecycle can reapply it to the timeline view.
     */
    private float lineSpacing;


    private TimelineViewHolder(@NonNull View itemView, TextSelectionListener selectionListener) {
        super(itemView);
        this.selectionListener = selectionListener;

        //time line view

        timelineView = itemView.findViewById(R.id.time_line_view);
        flashcardIconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
    }

    public static TimelineViewHolder createViewHolder(ViewGroup parent, TextSelectionListener selectionListener) {
        FrameLayout container = CitationViewHolder.createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_timeline, container);
        return new TimelineViewHolder(view, selectionListener);
    }

    @Override
    protected BaseElement getContentNode() {
        return timelineItem;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int offset) {
        return null;
    }

    @Override
    protected View createHighlightViewAt(String elementUrn, int colorId, int offset, int length) {
        return null;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // Looks up the flashcard container again and clears it, so a timeline row shows no
        // flashcard icons after a highlight is added.
        RelativeLayout container = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
        container.removeAllViews();
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {

    }

    @Override
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    protected void onUnbind() {

    }

    @Override
    protected void onResourceSelected(String resourceId) {
        timelineView.applyHighlight(this, resourceId);
    }

    @Override
    protected void onElementChanged(ContentUrnReference urnRef) {
        timelineView.bindPageNumber(this, urnRef);
    }

    @Override
    public void onRecycle() {
        timelineView.setLineSpacing(lineSpacing);
    }

    @Override
    public void bindElement(BaseElement baseElement, boolean clearSelection, float zoomFactor, boolean tappable, boolean allCaps, float lineSpacing) {
        // The cast assumes the adapter only routes timeline items here, and any other element type
        // throws ClassCastException.
        timelineItem = (TimelineItem) baseElement;
        this.lineSpacing = lineSpacing;
        timelineView.setScaleValue(zoomFactor);
        timelineView.setAllCapsValue(allCaps);
        // clearSelection and tappable are passed straight through as the view's selection-clearing
        // and selectable settings.
        timelineView.clearSelection(clearSelection);
        timelineView.setSelectable(tappable);
        timelineView.setParseListener(imageResolver);
        timelineView.setInteractiveTapListener(assetLookup);
        timelineView.setThemeMode(themeMode);
        timelineView.setTextSelectionListerner(selectionListener);
        timelineView.setAppDesignType(getDesignTheme());
        // Binding comes after all settings are applied, so the item is rendered with the current
        // theme and listeners. The style is applied after binding.
        timelineView.bind(this, timelineItem);
        applyStyleToView(timelineView, timelineItem);
        this.flashcardIconContainer.removeAllViews();

    }


    @Override
    public void onViewAttached() {
        // Zoom stored at bind is applied only once the view is attached.
        timelineView.applyScale();
    }

    @Override
    public void onDetach() {
        timelineView.applyAllCaps();

    }
}
