/*
 * Binds a card element of type 1017 into a GraphView inflated inside a frame container, and passes
 * each highlight, resource, element-change and lifecycle callback from the CitationViewHolder base
 * on to that view. The holder keeps the all-caps flag and line spacing from the last matching bind
 * and replays them later: line spacing in onRecycle and character case in onDetach. Until
 * bindElement has run for a type-1017 element, those calls pass false and 0. The selection
 * listener given to create is handed to the view on each such bind.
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
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;

public class GraphViewHolder extends CitationViewHolder implements View.OnClickListener {
    private GraphView graphView;
    private TextSelectionListener selectionListener;
    /**
     * Copied from the last type-1017 bind; a null or other element leaves the previous values in
     * place.
     */
    private boolean allCaps;
    private float lineSpacing;

    private GraphViewHolder(View itemView, TextSelectionListener controller) {
        super(itemView);
        selectionListener = controller;
        // The inflated layout must contain R.id.graphView, since every other method dereferences
        // this field.
        graphView = (GraphView)itemView.findViewById(R.id.graphView);
    }

    public static GraphViewHolder create(ViewGroup parent, TextSelectionListener controller) {
        // Passing the container as the inflate root attaches the layout to it and returns the
        // container, so itemView is the frame and the graph view is looked up inside it.
        FrameLayout container = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_graph, container);
        return new GraphViewHolder(view, controller);
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        graphView.addHighlight(highlight);
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // The layout must hold this icon container, otherwise removeAllViews throws a
        // NullPointerException.
        RelativeLayout container = itemView.findViewById(R.id.frameFlashcardIconContainer);
        container.removeAllViews();
    }

    @Override
    protected boolean isHighlightEnabled() {
        return graphView.isHighlightEnabled();
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int pos) {
        return graphView.getHighlightInfo(pos);
    }

    @Override
    protected View createHighlightViewAt(String colorCode, int color, int textSize, int position) {
        return graphView.getHighlightView(colorCode, color, textSize, position);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        graphView.removeHighlight(highlight);
    }

    @Override
    protected void onResourceSelected(String resourceUrn) {
        graphView.setCaptionText(resourceUrn);
    }

    @Override
    protected BaseElement getContentNode() {
        return graphView.getElement();
    }

    @Override
    protected void onElementChanged(ContentUrnReference urnReference) {
        graphView.updatePageNumber(urnReference);
    }

    @Override
    protected int getLayoutResId() {
        return graphView.getDefaultSelectionColor();
    }

    @Override
    public void onRecycle() {
        graphView.setLineSpacing(lineSpacing);
    }

    @Override public void onClick(View v) {
        graphView.onClick(v);
    }

    @Override public void bindElement(BaseElement element, boolean selectable, float fontSize, boolean highlightEnabled, boolean allCapsValue, float l) {
        // A null element is ignored, and the view keeps whatever it showed before.
        if (element == null) {
            return;
        }

        // 1017 is the graph element type
        if (element.getElementType() == 1017) {
            // Elements of any other type leave both the holder fields and the view unchanged.
            this.allCaps = allCapsValue;
            this.lineSpacing = l;
            graphView.setAppDesignType(getDesignTheme());
            // The cast requires type-1017 elements to be CardElement instances; any other class
            // throws ClassCastException here.
            graphView.bindElement(this, (CardElement)element);
            graphView.setTextSelectionListener(selectionListener);
        }
    }

    @Override protected void onUnbind() {
        // Clears all highlights from the view when the holder is unbound, so none are left on a
        // recycled view.
        graphView.clearHighlights();
    }

    @Override public void onViewAttached() {
    }

    @Override
    public void onDetach() {
        graphView.setCharacterCase(allCaps);
    }
}
