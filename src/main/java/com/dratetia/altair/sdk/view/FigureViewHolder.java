/*
 * Shows a figure content element in a reusable list item and connects it to the shared citation,
 * highlight and flashcard handling of CitationViewHolder. create inflates the figure layout into a
 * frame container and builds the holder. bindElement then stores the element and line spacing,
 * configures the FigureView and binds the figure into it. The other overrides answer the base
 * class's highlight, selection and page-number callbacks, mostly by delegating to the FigureView.
 * isSelectable turns selection off for widget-style figures once an element has been bound.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.util.ViewUtils;

public class FigureViewHolder extends CitationViewHolder {

    private FigureView figureView;
    private RelativeLayout flashcardIconContainer;
    /**
     * Set from the constructor's third argument and pushed to the figure view's highlight-enabled
     * flag on every bind.
     */
    private boolean interactive;
    private TextSelectionListener textSelectionListener;
    /**
     * Null until the first bind, which makes isSelectable fall back to the base class.
     */
    private PageElement figureElement;
    /**
     * Captured on bind and reapplied to the figure view when the holder is recycled.
     */
    private float lineSpacing;
    private Context context;

    private FigureViewHolder(@NonNull View v, TextSelectionListener textSelectionListener, boolean isViewArtOr) {
        super(v);
        context = v.getContext();
        this.textSelectionListener = textSelectionListener;
        interactive = isViewArtOr;
        figureView = v.findViewById(R.id.figureView);
        // Flashcard icons for highlights are added to this container, and it is emptied on each
        // bind so a reused holder does not keep icons from its previous element.
        this.flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
    }

    @SuppressLint("InflateParams")
    public static FigureViewHolder create(@NonNull ViewGroup parent, TextSelectionListener textSelectionListener, boolean isAprv, boolean isViewArtOr) {
        // The layout is inflated into the frame container that createFrameContainer builds for the
        // parent.
        FrameLayout container = createFrameContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        @LayoutRes int layoutResId = R.layout.cite_view_figure;
        View view = inflater.inflate(layoutResId, container);
        // Only the isViewArtOr case changes the background, setting it to white.
        if (isViewArtOr) {
            ((View) view.findViewById(R.id.background_layout)).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }
        // isAprv, not isViewArtOr, is passed as the constructor's third argument, so interactive
        // follows isAprv while isViewArtOr only picks the background.
        return new FigureViewHolder(view, textSelectionListener, isAprv);
    }

    //-------------------------------------------------------------------------
    // base classes
    //-------------------------------------------------------------------------

    @Override
    public void onViewAttached() {
        figureView.applyScaleToText();
    }

    @Override
    public void onRecycle() {
        figureView.setLineSpacing(lineSpacing);
    }

    @Override
    protected void onHighlightSelected(@NonNull CITHighlight hl) {
        figureView.removeHighlight(hl);
    }

    @Override
    protected int getLayoutResId() {
        // Despite the method name, this returns the highlight color for the current design theme
        // rather than a layout resource id.
        return ViewUtils.getHighlightColor(getDesignTheme());
    }

    @Override
    protected BaseElement getContentNode() {
        return figureElement;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int offset) {
        // The figure view is called with a null first argument and the method always returns null,
        // so the base class never receives a HighlightInfo from this holder.
        figureView.navigateHighlight(null, offset);
        return null;
    }

    @Override
    protected View createHighlightViewAt(String selText, int selectionStart, int selectionEnd, int highlightColorRef) {
        return figureView.findHighlightView(selText, selectionStart, selectionEnd, highlightColorRef);
    }

    @Override
    protected void onHighlightAdded(@NonNull CITHighlight inHighlight) {
        if (inHighlight != null) {
            // The item view is cast to ViewGroup so the icons can be placed against the whole row,
            // and the shared text selection listener is handed on with them.
            attachFlashcardIcons(context, figureView, (ViewGroup) itemView, flashcardIconContainer, inHighlight, textSelectionListener);
        }
    }

    @Override
    protected void onHighlightRemoved(@NonNull CITHighlight inHighlight) {
        figureView.showHighlights(inHighlight);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return figureView.isSelectionActive();
    }

    @Override
    protected void onUnbind() {
        figureView.clearHighlights();
    }

    @Override
    protected void onResourceSelected(String resourceID) {
        figureView.setHighlightTextOnHeaders(resourceID);
    }

    @Override
    protected void onElementChanged(ContentUrnReference event) {
        figureView.setPageNumber(event);
    }

    @Override
    public void bindElement(BaseElement el, boolean allowSelection, float fontMultiplier, boolean isAprv, boolean allCaps, float lineSpacing) {
        // The cast means any element that is not a PageElement throws ClassCastException here.
        figureElement = (PageElement) el;
        this.lineSpacing = lineSpacing;
        figureView.setHighlightEnabled(interactive);
        // Listener, parse listener, scale, caps and theme are all set before bindFigure, so the
        // figure view already has them when it lays out the new element.
        figureView.setTextSelectionListerner(textSelectionListener);
        figureView.setParseListener(imageResolver);
        figureView.setScaleValue(fontMultiplier);
        figureView.setAllCapsValue(allCaps);
        figureView.setAppDesignType(getDesignTheme());
        figureView.bindFigure(this, figureElement);
        flashcardIconContainer.removeAllViews();
    }

    @Override
    public void onDetach() {
        figureView.applyAllCapsToText();
    }

    @Override
    protected boolean isSelectable() {
        if (figureElement != null) {
            // Class names are compared case-insensitively, so an element with class
            // "FigureWidgetHotspot" returns false, as does any class for which
            // ViewUtils.isWidgetClass is true; every other bound figure is selectable.
            if ("figureWidget3PI".equalsIgnoreCase(figureElement.getClassName()) ||
                    "figureWidgetHotspot".equalsIgnoreCase(figureElement.getClassName()) ||
                    "figureWidgetTableSL".equalsIgnoreCase(figureElement.getClassName()) ||
                    "divWidgetHotspot".equalsIgnoreCase(figureElement.getClassName()) ||
                    "divWidget3PI".equalsIgnoreCase(figureElement.getClassName()) ||
                    "divWidgetTableSL".equalsIgnoreCase(figureElement.getClassName()) ||
                    ViewUtils.isWidgetClass(figureElement.getClassName())) {
                return false;
            }
            return true;

        }
        // Reached only before any bind, when figureElement is still null.
        return super.isSelectable();
    }
}
