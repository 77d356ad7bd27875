/*
 * Wraps a FlashcardRowView, built in code and added to a bare frame container, and binds
 * ConceptWidget elements into it. Highlighting is turned off here: the highlight queries return
 * false or null, and selecting or removing a highlight does nothing. Resource selection and
 * element changes are still forwarded to the row view as a highlight and a citation. Line spacing
 * from the last bind is replayed in onRecycle, while attach and detach make the row view reapply
 * its spacing and all-caps settings.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ConceptWidget;
import com.dratetia.altair.sdk.model.ContentUrnReference;

public class TextViewHolder2 extends CitationViewHolder {

    private FlashcardRowView textView;
    Context context;
    private TextSelectionListener selectionListener;
    private float lineSpacing;

    /**
     * itemView must be a FrameLayout, because the constructor casts it to one in order to add the
     * row view.
     */
    private TextViewHolder2(View itemView, TextSelectionListener controller) {
        super(itemView);
        context = itemView.getContext();
        // The row view gets this holder, so it is built once per holder and reused for every
        // element bound to it.
        textView = new FlashcardRowView(context, this);
        selectionListener = controller;
        ((FrameLayout)itemView).addView(textView);
    }

    public static TextViewHolder2 create(ViewGroup parent, TextSelectionListener controller) {
        FrameLayout container = createFrameContainer(parent);
        // The empty container itself becomes itemView, since no layout is inflated for this
        // holder.
        return new TextViewHolder2(container, controller);
    }

    @Override protected boolean isHighlightEnabled() {
        return false;
    }

    @Override protected HighlightInfo createHighlightInfoAt(int pos) {
        return null;
    }

    @Override protected View createHighlightViewAt(String colorCode, int color, int textSize, int position) {
        return null;
    }

    @Override protected void onHighlightSelected(CITHighlight highlight) {
    }

    @Override protected void onHighlightAdded(CITHighlight highlight) {
        // The container is looked up in itemView, so the view tree must hold this id, or
        // removeAllViews throws.
        RelativeLayout container = itemView.findViewById(R.id.frameFlashcardIconContainer);
        container.removeAllViews();
    }

    @Override protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override protected void onResourceSelected(String resourceUrn) {
        textView.highlight(resourceUrn);
    }

    @Override protected BaseElement getContentNode() {
        return textView.getElement();
    }

    @Override protected void onElementChanged(ContentUrnReference urnReference) {
        textView.showCitation(urnReference);
    }

    @Override public void bindElement(BaseElement element, boolean selectable, float fontSize, boolean highlightEnabled, boolean allCapsValue, float l) {

        // instanceof is false for null, so a null element or any non-ConceptWidget is ignored and
        // the view is left as it was.
        if (element instanceof ConceptWidget) {
            this.lineSpacing = l;
            textView.setAppDesignType(getDesignTheme());
            textView.bind(element, selectable, fontSize, highlightEnabled);
            // The all-caps flag goes to the row view, which applies it when onDetach calls
            // applyAllCaps.
            textView.setAllCapsValue(allCapsValue);
            textView.setTextSelectionListerner(selectionListener);
            applyStyleToView(textView, element);
        }
    }

    @Override protected void onUnbind() {

    }

    @Override protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onViewAttached() {
        textView.applySpacing();
    }

    @Override public void onRecycle() {
        textView.setLineSpacing(lineSpacing);
    }

    @Override
    public void onDetach() {
        textView.applyAllCaps();
    }
}
