/*
 * Shows a cited UCA summary element (type 1040) as a card made of two headers, a caption, a source
 * line, a thumbnail and a page number. create picks one of two layouts: a placeholder when
 * isViewArtOr is set, and otherwise the full item layout whose child views the constructor looks
 * up. bindElement fills those views from the element's headers, caption, source and thumbnail, and
 * stores the caps and line-spacing values that onDetach and onViewAttached apply later. Text
 * highlighting is turned off for this holder; only resource matching on the four text views and
 * page-number updates stay active.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import altair.client.AltairClient;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.FibElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class SummaryViewHolder extends CitationViewHolder implements View.OnClickListener {
    private TextSelectionListener textSelectionListener;
    private TextView header1;
    private MathMlTextView header2;
    private ImageView thumbnail;
    private MathMlTextView caption;
    private TextView source;
    private MathMlTextView pageNumberView;
    private boolean allCaps;
    private float lineSpacing;
    private Context context;
    private FibElement element;
    /**
     * Root of the full item layout; the element's style is applied to it on bind.
     */
    private View rootView;

    private SummaryViewHolder(@NonNull View v, boolean isViewArtOr,
                              TextSelectionListener textSelectionListener) {
        super(v);
        context = v.getContext();
        // With isViewArtOr set, no child views are looked up, so the listener and every view field
        // stay null.
        if (!isViewArtOr) {
            this.textSelectionListener = textSelectionListener;
            header1 = v.findViewById(R.id.header1);
            header2 = v.findViewById(R.id.header2);
            thumbnail = v.findViewById(R.id.thumbnail);
            caption = v.findViewById(R.id.caption);
            source = v.findViewById(R.id.source);
            pageNumberView = v.findViewById(R.id.tv_page_number);
            rootView = v;
        }
    }

    @SuppressLint("InflateParams")
    public static SummaryViewHolder create(@NonNull ViewGroup parent, boolean isViewArtOr,
                                           TextSelectionListener textSelectionListener) {
        FrameLayout container = createFrameContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        @LayoutRes int layoutResId;
        View view;
        // isViewArtOr selects the placeholder layout; otherwise the full item layout is inflated.
        if (isViewArtOr) {
            layoutResId = R.layout.cite_summary_placeholder;
            view = inflater.inflate(layoutResId, container);
        } else {
            layoutResId = R.layout.uca_element_item;
            view = inflater.inflate(layoutResId, container);
        }
        return new SummaryViewHolder(view, isViewArtOr, textSelectionListener);
    }

    @Override
    public void onViewAttached() {
        // Until a bind stores a value, lineSpacing is the float default of 0.
        ViewUtils.applyLineSpacing(context, header1, lineSpacing);
        ViewUtils.applyLineSpacing(context, header2, lineSpacing);
        ViewUtils.applyLineSpacing(context, caption, lineSpacing);
        ViewUtils.applyLineSpacing(context, source, lineSpacing);
    }

    @Override
    public void onRecycle() {
    }

    @Override
    protected void onHighlightSelected(@NonNull CITHighlight hl) {

    }

    @Override
    protected int getLayoutResId() {
        // Returns 0; highlighting is disabled for summaries, as isHighlightEnabled shows.
        return 0;
    }

    @Override
    protected BaseElement getContentNode() {
        return element;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int offset) {
        return null;
    }

    @Override
    protected View createHighlightViewAt(String selText, int selectionStart, int selectionEnd, int highlightColorRef) {
        return null;
    }

    @Override
    protected void onHighlightAdded(@NonNull CITHighlight inHighlight) {
        // The container is looked up on every call instead of being cached, and it is emptied so
        // no flashcard icons are shown for this card.
        RelativeLayout flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        flashcardIconContainer.removeAllViews();
    }

    @Override
    protected void onHighlightRemoved(@NonNull CITHighlight inHighlight) {

    }

    @Override
    protected boolean isHighlightEnabled() {
        // Keeps the base class from starting highlight selection on summary cards.
        return false;
    }

    @Override
    protected void onUnbind() {
    }

    @Override
    protected void onResourceSelected(String resourceID) {
        // The same resource id is matched against each of the four text views in turn.
        highlightMatches(header1, resourceID);
        highlightMatches(source, resourceID);
        highlightMatches(header2, resourceID);
        highlightMatches(caption, resourceID);
    }

    @Override
    protected void onElementChanged(ContentUrnReference event) {
        // element is set only inside a successful bind, and its urn and class names decide whether
        // the page number view is filled for this event.
        setTextIfMatches(element.getUrn(), element.getClassNames(), event, pageNumberView);
    }

    @Override
    public void onClick(View view) {
        // Taps on the header, caption and source views go through here and turn the text cursor
        // off; the listener is null when the placeholder layout was used.
        if (textSelectionListener != null)
            textSelectionListener.onCursorEnabledChanged(false);
    }

    @Override
    public void bindElement(BaseElement el, boolean allowSelection, float fontMultiplier, boolean isAprv, boolean allCaps, float lineSpacing) {
        // The client's context, not the item view's, is used to load the thumbnail below.
        Context c = AltairClient.getInstance().getContext();
        // 1040 is the cited UCA element type
        if (el.getElementType() == 1040 && !isAprv) {
            // Nothing is stored or shown for other element types or when isAprv is set, so in
            // those cases the views keep whatever an earlier bind put there.
            this.allCaps = allCaps;
            this.lineSpacing = lineSpacing;
            element = (FibElement) el;
            // The element's style goes onto the root view before the child views are filled.
            applyStyleToView(rootView, element);
            TextElement2 textElement;
            // header1 is shown only if the first header exists, is not null and has text that is
            // not blank once trimmed; the first header is cast to TextElement2 for these checks.
            if (element.getHeaders().size() > 0 && (textElement = (TextElement2) element.getHeaders().get(0)) != null
                    && textElement.getText() != null && !TextUtils.isEmpty(textElement.getText().trim())) {
                // The trimmed text is written back into the model element, so "  Title " is stored
                // and shown as "Title".
                textElement.setText(textElement.getText().trim());
                header1.setVisibility(View.VISIBLE);
                applyHtmlText(header1, textElement);
                // Each text view is tagged with the element it shows, under the tag_element key.
                header1.setTag(R.string.tag_element, textElement);
            } else
                header1.setVisibility(View.GONE);


            // header2 needs at least two headers and renders the second one through MathMlTextView
            // with the asset lookup; with fewer headers it is hidden.
            if (element.getHeaders().size() > 1) {
                header2.setContent((BaseElement) element.getHeaders().get(1), assetLookup);
                header2.setTag(R.string.tag_element, element.getHeaders().get(1));
            } else
                header2.setVisibility(View.GONE);

            // The caption element is cast to TextElement2 for the empty-text check before it is
            // rendered through MathMlTextView.
            if (element.getCaptionElement() != null && !TextUtils.isEmpty((((TextElement2) element.getCaptionElement()).getText()))) {
                caption.setContent(element.getCaptionElement(), assetLookup);
                caption.setTag(R.string.tag_element, element.getCaptionElement());
            } else {
                caption.setVisibility(View.GONE);
            }

            if (element.getSourceElement() != null && !TextUtils.isEmpty(((TextElement2) element.getSourceElement()).getText())) {
                source.setVisibility(View.VISIBLE);
                applyHtmlText(source, (TextElement2) element.getSourceElement());
                source.setTag(R.string.tag_element, (TextElement2) element.getSourceElement());
            } else
                source.setVisibility(View.GONE);

            // The thumbnail is tagged with the whole summary element whether or not a URL exists.
            this.thumbnail.setTag(R.string.tag_element, element);
            // With a URL, the image is loaded with the placeholder shown meanwhile and the URL is
            // kept in the img_src tag; without one, only the placeholder is shown.
            if (!TextUtils.isEmpty(element.getThumbnailUrl())) {
                ViewUtils.loadImage(c, element.getThumbnailUrl(), this.thumbnail, R.drawable.img_placeholder_thumbnail);
                this.thumbnail.setTag(R.string.img_src, element.getThumbnailUrl());
            } else {
                this.thumbnail.setImageResource(R.drawable.img_placeholder_thumbnail);
            }
            // A thumbnail tap passes the whole summary element to assetLookup.onElementRemoved,
            // and does nothing while assetLookup is null.
            this.thumbnail.setOnClickListener(view -> {
                if (assetLookup != null) {
                    assetLookup.onElementRemoved(element);
                }
            });
            // The page number is hidden on every bind; onElementChanged is the only method here
            // that can fill it.
            pageNumberView.setVisibility(View.GONE);
            // This holder is the click listener for all four text views, so each tap reaches
            // onClick.
            header1.setOnClickListener(this);
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesignTheme());
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesignTheme());
            source.setOnClickListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Applies the caps value stored at bind time to each text view and its children.
        ViewUtils.setAllCapsRecursive(header1, allCaps);
        ViewUtils.setAllCapsRecursive(header2, allCaps);
        ViewUtils.setAllCapsRecursive(caption, allCaps);
        ViewUtils.setAllCapsRecursive(source, allCaps);
    }
}
