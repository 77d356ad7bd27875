/*
 * Binds a figure element into a page row. create inflates the row layout into a wrapper frame, the
 * constructor caches its child views once, and bindElement fills the headers, image, caption and
 * equation from the FigureItem it keeps for later callbacks. Highlighting is switched off and the
 * highlight hooks are empty or return null, while onResourceSelected marks a search token in the
 * four text views. Clicks on the text views and the background ask the listener to disable the
 * cursor, and a click on the root layout passes the figure to assetLookup.onElementRemoved.
 * onRecycle and onDetach reuse the fontScale and isReadOnly stored by the last bind.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.FigureItem;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class PageImageIdentifierViewHolder extends CitationViewHolder implements View.OnClickListener {
    private Context context;
    private TextView header1;
    private MathMlTextView header2;
    private MathMlTextView caption;
    private TextView equation;
    private ImageView figureImage;
    private RelativeLayout rootLayout;
    private MathMlTextView pageNumber;
    private FigureItem figureItem;
    private View imageParent;
    private TextSelectionListener callback;
    private LinearLayout backgroundLayout;
    private float fontScale;
    private boolean isReadOnly;

    /**
     * Each view lookup is done once here, so every id must exist in page_row_imageidentifier,
     * which create inflates under itemView.
     */
    private PageImageIdentifierViewHolder(@NonNull View itemView, TextSelectionListener callback) {
        super(itemView);
        context = itemView.getContext();
        this.callback = callback;
        header1 = itemView.findViewById(R.id.header1);
        header2 = itemView.findViewById(R.id.header2);
        caption = itemView.findViewById(R.id.caption);
        equation = itemView.findViewById(R.id.equation);
        figureImage = itemView.findViewById(R.id.fig_imageidentifier);
        rootLayout = itemView.findViewById(R.id.root_image);
        pageNumber = itemView.findViewById(R.id.tv_page_number);
        imageParent = itemView.findViewById(R.id.imageIdentifierParent);
        backgroundLayout = itemView.findViewById(R.id.background_layout);
    }

    /**
     * The layout is inflated into the wrapper that createFrameContainer returns, so mainView is that
     * wrapper and not the layout root; the background view is found under it. In read-only mode
     * that background is forced to white.
     */
    public static PageImageIdentifierViewHolder create(@NonNull ViewGroup parent, boolean isReadOnly, TextSelectionListener callback) {
        FrameLayout wrapper = createFrameContainer(parent);
        final View mainView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_row_imageidentifier, wrapper);
        if (isReadOnly){
            mainView.findViewById(R.id.background_layout).setBackgroundColor(androidx.core.content.ContextCompat.getColor(mainView.getContext(), R.color.white));
        }
        return new PageImageIdentifierViewHolder(mainView, callback);
    }

    @Override
    protected int getLayoutResId() {
        // The layout is inflated in create, not chosen through a resource id here.
        return 0;
    }

    @Override
    protected BaseElement getContentNode() {
        // Holds the item from the last bind whose element type matched, and is null before any
        // such bind.
        return figureItem;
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
    protected void onHighlightAdded(CITHighlight highlight) {
        // Clears the flashcard icon container rather than adding to it, so the container id must
        // be present in the inflated layout or removeAllViews throws.
        RelativeLayout container = itemView.findViewById(R.id.frameFlashcardIconContainer);
        container.removeAllViews();
    }

    @Override
    protected void onResourceSelected(String matchingToken) {
        // Each of the four text views is searched separately, so one token can be marked in
        // several of them.
        highlightMatches(header1, matchingToken);
        highlightMatches(equation, matchingToken);
        highlightMatches(header2, matchingToken);
        highlightMatches(caption, matchingToken);
    }

    @Override
    protected void onElementChanged(ContentUrnReference elementRef) {
        // Needs a prior bind, because figureItem is only set in bindElement; the page-number view
        // is hidden at bind and is only filled through setTextIfMatches.
        setTextIfMatches(figureItem.getDescription(), figureItem.getClassNames(), elementRef, pageNumber);
    }

    @Override
    protected void onUnbind() {

    }

    @Override
    public void onClick(View view) {
        // The listener is used without a null check, so create must be given a non-null callback.
        callback.onCursorEnabledChanged(false);
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int index) {
        return null;
    }

    @Override
    protected View createHighlightViewAt(String text, int index, int start, int end) {
        return null;
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void bindElement(BaseElement element, boolean isOrphan, float canvasScale, boolean isLoadingThumbOnly, boolean isReadOnly, float fontScale) {
        // only figure elements of this type are bound by this holder
        if (element.getElementType() == 1011) {
            // Stored for onRecycle and onDetach, which run later without these arguments.
            this.isReadOnly = isReadOnly;
            this.fontScale = fontScale;
            figureItem = (FigureItem) element;
            // Styling is applied to the image parent before any content is filled in.
            applyStyleToView(imageParent, figureItem);
            TextElement2 headerTitle;

            // header1 is shown only if a first text element exists, is non-null and has text that
            // is non-blank after trimming; for example, "  Fig 1 " is written back to the model as
            // "Fig 1" before rendering.
            if (figureItem.getTextElements().size() > 0 && (headerTitle = (TextElement2) figureItem.getTextElements().get(0))!=null && headerTitle.getText() != null && !TextUtils.isEmpty(headerTitle.getText().trim())) {
                headerTitle.setText(headerTitle.getText().trim());
                header1.setVisibility(View.VISIBLE);
                applyHtmlText(header1, headerTitle);
                header1.setTag(R.string.tag_element, headerTitle);
            } else {
                header1.setVisibility(View.GONE);
            }

            // The second text element, if any, goes to header2; this branch only hides header2 and
            // never sets it visible.
            if (figureItem.getTextElements().size() > 1) {
                header2.setContent(figureItem.getTextElements().get(1), assetLookup);
                header2.setTag(R.string.tag_element, figureItem.getTextElements().get(1));
            } else {
                header2.setVisibility(View.GONE);
            }
            // The element tag is set whether or not an image URL exists.
            figureImage.setTag(R.string.tag_element, figureItem);
            // With a URL, the content description uses the alt text or falls back to a generic
            // string, the image loads over a placeholder, and the URL is stored under the img_src
            // tag; without a URL, only the placeholder is shown.
            if (!TextUtils.isEmpty(figureItem.getImageUrl())) {
                if (!TextUtils.isEmpty(figureItem.getAltDescription())) {
                    figureImage.setContentDescription(figureItem.getAltDescription());
                } else {
                    figureImage.setContentDescription(context.getResources().getString(R.string.a11y_figure_image));
                }
                ViewUtils.loadImage(context, figureItem.getImageUrl(), figureImage, R.drawable.img_placeholder_thumbnail);
                figureImage.setTag(R.string.img_src, figureItem.getImageUrl());
            } else {
                figureImage.setImageResource(R.drawable.img_placeholder_thumbnail);
            }
            // The lambda reads figureItem and assetLookup at click time, so it acts on the most
            // recently bound item and does nothing while assetLookup is null.
            rootLayout.setOnClickListener(v -> {
                if (assetLookup != null) {
                    assetLookup.onElementRemoved(figureItem);
                }
            });

            if (figureItem.getCaptionElement() != null) {
                caption.setContent(figureItem.getCaptionElement(), assetLookup);
                caption.setTag(R.string.tag_element, figureItem.getCaptionElement());
            } else {
                caption.setVisibility(View.GONE);
            }
            if (figureItem.getEquationElement() != null) {
                equation.setVisibility(View.VISIBLE);
                // The equation element is cast to TextElement2, so it must be of that type.
                applyHtmlText(equation, (TextElement2) figureItem.getEquationElement());
                equation.setTag(R.string.tag_element, (TextElement2) figureItem.getEquationElement());
            } else {
                equation.setVisibility(View.GONE);
            }
            // The page number is always hidden here; onElementChanged is the only place that can
            // fill it.
            pageNumber.setVisibility(View.GONE);
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesignTheme());
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesignTheme());
            header1.setOnClickListener(this);
            backgroundLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onRecycle() {
        // Line spacing uses the fontScale from the last bind, or 0 if no matching element was ever
        // bound.
        ViewUtils.applyLineSpacing(context,header1,fontScale);
        ViewUtils.applyLineSpacing(context,header2,fontScale);
        ViewUtils.applyLineSpacing(context,equation,fontScale);
        ViewUtils.applyLineSpacing(context,caption,fontScale);
    }

    @Override
    public void onDetach() {
        // Caps follow the read-only flag from the last bind, not the one given to create.
        ViewUtils.setAllCapsRecursive(header1,isReadOnly );
        ViewUtils.setAllCapsRecursive(header2,isReadOnly );
        ViewUtils.setAllCapsRecursive(equation,isReadOnly );
        ViewUtils.setAllCapsRecursive(caption,isReadOnly );
    }
}
