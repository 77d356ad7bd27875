/*
 * Shows a UCA element (type 1016) by passing it to a UcaView that owns the element, its selection
 * and its highlights. create inflates the UCA layout into a frame container and can set a white
 * background. The base class's highlight and selection callbacks go straight to the UcaView, which
 * also supplies the content node and the selection color. bindElement stores the caps and
 * line-spacing values that onDetach and onRecycle apply later.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import altair.client.AltairClient;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.PairElement;

public class UcaViewHolder extends CitationViewHolder implements View.OnClickListener {

    private UcaView ucaView;
    private RelativeLayout flashcardIconContainer;
    /**
     * Stored on bind and applied to the UCA view's character case on detach.
     */
    private boolean allCaps;
    /**
     * Stored on bind and reapplied to the UCA view on recycle.
     */
    private float lineSpacing;
    private TextSelectionListener textSelectionListener;

    private UcaViewHolder(@NonNull View v, TextSelectionListener textSelectionListener) {
        super(v);
        this.textSelectionListener = textSelectionListener;
        this.ucaView = v.findViewById(R.id.ucaView);
        this.flashcardIconContainer = v.findViewById(R.id.frameFlashcardIconContainer);
    }

    @SuppressLint("InflateParams")
    public static UcaViewHolder create(@NonNull ViewGroup parent, boolean isViewArtOR, TextSelectionListener textSelectionListener) {
        FrameLayout container = createFrameContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        @LayoutRes int layoutResId = R.layout.cite_view_uca;
        View view = inflater.inflate(layoutResId, container);
        // Only the isViewArtOr case changes the background, setting it to white.
        if(isViewArtOR){
            view.findViewById(R.id.backgroundLayout)
                    .setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }
        return new UcaViewHolder(view, textSelectionListener);
    }

    //-------------------------------------------------------------------------
    // base classes
    //-------------------------------------------------------------------------

    @Override
    public void onViewAttached() {
        // The UCA view's state is reset each time the item is attached.
        ucaView.resetState();
    }

    @Override
    public void onRecycle() {
        ucaView.setLineSpacing(lineSpacing);
    }

    @Override
    protected void onHighlightSelected(@NonNull CITHighlight hl) {
        ucaView.showHighlight(hl);
    }

    @Override
    protected int getLayoutResId() {
        // Returns the UCA view's default selection color rather than a layout id.
        return ucaView.getDefaultSelectionColor();
    }

    @Override
    protected BaseElement getContentNode() {
        // The holder keeps no element field, so the content node is whatever the UCA view last
        // bound.
        return ucaView.getElement();
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int offset) {
        return ucaView.getHighlightInfo(offset);
    }

    @Override
    protected View createHighlightViewAt(String selText, int selectionStart, int selectionEnd, int highlightColorRef) {
        return ucaView.createHighlightView(selText, selectionStart, selectionEnd, highlightColorRef);
    }

    /**
     * No action is taken when a highlight is added, so no flashcard icons are attached for UCA
     * items.
     */
    @Override
    protected void onHighlightAdded(@NonNull CITHighlight inHighlight) {
    }

    @Override
    protected void onHighlightRemoved(@NonNull CITHighlight inHighlight) {
        ucaView.removeHighlight(inHighlight);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return ucaView.isHighlighting();
    }

    @Override
    protected void onUnbind() {
        ucaView.clearSelection();
    }

    @Override
    protected void onResourceSelected(String resourceID) {
        ucaView.applyHighlight(resourceID);
    }

    @Override
    protected void onElementChanged(ContentUrnReference event) {
        ucaView.setPageNumber(event);
    }


    @Override
    public void onClick(View view) {
        // Clicks on this holder are forwarded to the UCA view.
        ucaView.onClick(view);
    }

    @Override
    public void bindElement(BaseElement el, boolean allowSelection, float fontMultiplier, boolean isAprv, boolean allCaps, float lineSpacing) {
        AltairClient.getInstance().getContext();
        // 1016 is the UCA element type
        if (el.getElementType() == 1016) {
            // Other element types are ignored, leaving the stored values and the UCA view
            // unchanged.
            this.allCaps = allCaps;
            this.lineSpacing = lineSpacing;
            ucaView.setAppDesignType(getDesignTheme());
            // The cast requires a PairElement; the selection listener is set after the bind.
            ucaView.bind(this, (PairElement) el);
            ucaView.setTextSelectionListener(textSelectionListener);
            // Emptied on each bind so a reused holder does not keep icons from its previous
            // element.
            flashcardIconContainer.removeAllViews();
        }
    }

    @Override
    public void onDetach() {
        // Applies the caps value stored at the last bind.
        ucaView.setCharacterCase(allCaps);
    }
}
