/*
 * Holds a ShowHideView and forwards every bind, highlight, page-number and lifecycle call to it,
 * passing itself where the view takes the holder. bindElement hands the view its settings and
 * listeners and only then binds the element pair. The holder itself keeps just the element and the
 * line spacing, which it reapplies on recycle.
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
import com.dratetia.altair.sdk.model.ElementPair;

public class ShowHideViewHolder extends CitationViewHolder{

    private ShowHideView showHideView;
    private TextSelectionListener clickListener;
    /**
     * Saved by bindElement for onRecycle, and 0 until the first bind.
     */
    private float lineSpacing;
    private ElementPair element;
    private RelativeLayout iconContainer;

    private ShowHideViewHolder(View view, TextSelectionListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        showHideView = view.findViewById(R.id.show_hide_view);
        iconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
    }

    public static ShowHideViewHolder create(ViewGroup parent, TextSelectionListener clickListener) {
        FrameLayout container = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cite_view_show_hide, container);
        return new ShowHideViewHolder(view, clickListener);
    }

    @Override
    public void onRecycle() {
        // Spacing is reapplied through the view as a whole rather than per text view.
        showHideView.setLineSpacing(lineSpacing);
    }

    @Override
    protected BaseElement getContentNode() {
        return element;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    protected void onUnbind() {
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
    protected void onResourceSelected(String resourceId) {
        showHideView.highlight(this, resourceId);
    }

    @Override
    protected void onElementChanged(ContentUrnReference urnReference) {
        showHideView.bindPageNumber(this, urnReference);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    public void onViewAttached() {
        // Asks the view to apply the scale value it received in bindElement.
        showHideView.applyScaleValue();
    }

    @Override
    public void onDetach() {
        showHideView.applyAllCapsValue();
    }

    @Override
    public void bindElement(BaseElement node,
                            boolean isSelectable,
                            float pageScale,
                            boolean autoscaleImages,
                            boolean allCaps,
                            float lineSpace) {
        // No element type is checked, so any node that is not an ElementPair makes this cast throw
        // ClassCastException.
        element = (ElementPair) node;
        lineSpacing = lineSpace;
        // Every setting and listener is passed in before the view's bindElement call, so the view
        // already holds this bind's values when the element is bound.
        showHideView.setScaleValue(pageScale);
        showHideView.setAutoScale(autoscaleImages);
        showHideView.setAllCapsValue(allCaps);
        showHideView.setThemeMode(themeMode);
        showHideView.setInteractiveTapListener(assetLookup);
        showHideView.setTextSelectionListerner(clickListener);
        showHideView.setParseListener(imageResolver);
        showHideView.setStateChangeListener(getNavigator());
        showHideView.setAppDesignType(getDesignTheme());
        showHideView.bindElement(this, element);

        // The flashcard icon container is emptied on every bind, after the view has been bound.
        iconContainer.removeAllViews();

    }
}
