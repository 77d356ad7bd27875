/*
 * Shows a MathML element as an image. bindElement takes the image URL from a flagged FlagElement
 * and loads it through Picasso, trying the offline cache first and the network on a cache miss. It
 * also makes a tap on the image hand the URL to assetLookup as a figure. For an element whose flag
 * is off, no image is loaded and only a log line is written, though the tap handler is still set.
 * The page number is hidden on each bind; only onElementChanged passes it on to setTextIfMatches.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.FlagElement;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import altair.client.AltairClient;
import logging.core.Log2;

import java.util.ArrayList;

public class FormulaViewHolder extends CitationViewHolder {
    private ImageView formulaImage;
    private MathMlTextView pageNumber;
    /**
     * Set by bindElement; onElementChanged reads its id and class names.
     */
    private FlagElement element;
    private RelativeLayout iconContainer;
    private Context context;

    private FormulaViewHolder(
            View view) {
        super(view);
        context = view.getContext();
        formulaImage = view.findViewById(R.id.img_formula);
        pageNumber = view.findViewById(R.id.tv_page_number);
        iconContainer = view.findViewById(R.id.frameFlashcardIconContainer);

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
    protected void onResourceSelected(String resourceId) {
    }

    @Override
    protected void onElementChanged(ContentUrnReference urnReference) {
        setTextIfMatches(element.getId(), element.getClassNames(), urnReference, pageNumber);
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onDetach() {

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
    protected boolean isHighlightEnabled() {
        return false;
    }

    /**
     * Inflates mathml_row_item into the shared container from createFrameContainer, so the view ids in
     * the constructor resolve.
     */
    public static FormulaViewHolder create(ViewGroup parent) {
        FrameLayout container = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mathml_row_item, container);
        return new FormulaViewHolder(view);
    }

    @Override
    public void bindElement(BaseElement node, boolean isSelectable, float pageScale, boolean autoscaleImages, boolean allCaps,
                            float lineSpace) {
        // 1013: MathML element type
        if (node.getElementType() != 1013) {
            // Any other type returns before any change, leaving the holder's previous element,
            // image and listener in place.
            Log2.log("populateView(): not a mathML element");
            return;
        }
        // A node with element type 1013 must be a FlagElement, or this cast throws
        // ClassCastException.
        element = (FlagElement) node;
        // The element's text is the image URL, used both for loading and by the tap handler below.
        String imageUrl = element.getText();
        if (element.isFlagged()) {
            // Try the offline cache first, fall back to a normal load on failure
            RequestCreator requestCreator = Picasso.with(AltairClient.getInstance().getContext())
                    .load(imageUrl);
            // OFFLINE limits this first request to the local cache, which is why the error
            // callback below is needed.
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
            requestCreator.into(formulaImage, new Callback() {
                @Override
                public void onError() {
                    // The retry drops the network policy so Picasso may fetch from the network. It
                    // uses the holder's context rather than the client context of the first
                    // request.
                    Picasso.with(context).load(imageUrl)
                            .into(formulaImage);
                }

                @Override
                public void onSuccess() {
                }
            });
        } else {
           Log2.log("populateView(): Alternate Image not available");
        }
        // The lambda captures imageUrl from this bind, so each tap builds a fresh PageElement for
        // the URL bound here, even when the flag was off and nothing was loaded.
        formulaImage.setOnClickListener(v -> {
            if (assetLookup != null) {
                // Builds a one-off PageElement around the URL, with a single empty text child that
                // also serves as its footer, and hands it to assetLookup, whose figure launcher
                // shows the image that caption5 names.
                TextElement2 textElement = new TextElement2();
                textElement.setText("");
                PageElement pageElement = new PageElement();
                pageElement.setLink(imageUrl);
                pageElement.setCaption5(imageUrl);
                pageElement.setChildren(new ArrayList<>());
                pageElement.getChildren().add(textElement);
                pageElement.setFooter(textElement);
                pageElement.setExpanded(true);
                pageElement.setEditable(true);
                assetLookup.onElementRemoved(pageElement);
            }
        });
        // The page number starts hidden on every bind, and the icon container is emptied, so a
        // recycled row keeps neither from its previous element.
        pageNumber.setVisibility(View.GONE);
        iconContainer.removeAllViews();
    }
    @Override
    public void onRecycle() {

    }
}
