/*
 * View holder for a text input item. It fills a first header, a second header, an image, a caption
 * and an equation from the element, and hides each part the element lacks. Instances come only
 * from createTextInputRow, which inflates the layout; the constructor just looks up the child
 * views. bindElement stores the font size and the selectable flag, and onRecycle and onDetach
 * reuse them for line spacing and all-caps. Highlighting is turned off and its callbacks do
 * nothing. Resource selection and element changes go to inherited helpers that act on the text
 * views.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.TextInputItem;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import altair.client.AltairClient;

public class TextInputRowHolder extends CitationViewHolder implements View.OnClickListener {

    private Context context;
    private TextInputItem textInputItem;
    private TextView header1Text;
    private MathMlTextView header2Text;
    private MathMlTextView captionText;
    private TextView equationText;
    private ImageView textInputImage;
    private RelativeLayout rootImageLayout;
    private RelativeLayout flashcardIconContainer;
    private MathMlTextView pageNumberText;
    private View textInputParent;
    private TextSelectionListener listener;
    /**
     * Set in bindElement; before the first bind it stays false, and onDetach passes it on as is.
     */
    private boolean isSelectable;
    /**
     * Set in bindElement; onRecycle uses it, so before any bind it passes 0.
     */
    private float fontSize;

    /**
     * The listener may be null; onClick checks it before use.
     */
    private TextInputRowHolder(final View view, TextSelectionListener listener) {
        super(view);
        context = view.getContext();
        this.listener = listener;
        header1Text = view.findViewById(R.id.header1);
        header2Text = view.findViewById(R.id.header2);
        captionText = view.findViewById(R.id.caption);
        equationText = view.findViewById(R.id.equation);
        textInputImage = view.findViewById(R.id.text_input_image);
        rootImageLayout = view.findViewById(R.id.root_image);
        pageNumberText = view.findViewById(R.id.tv_page_number);
        textInputParent = view.findViewById(R.id.textInputParent);
        flashcardIconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
    }

    /**
     * With a non-null root, inflate attaches the layout and returns the container itself, so the
     * lookups below search inside it. isSelectable here only makes the background white; the
     * holder's own flag comes from bindElement.
     */
    public static TextInputRowHolder createTextInputRow(ViewGroup parent, boolean isSelectable, TextSelectionListener listener) {
        FrameLayout container = CitationViewHolder.createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_input_row_item, container);
        if (isSelectable) {
            View relativeLayout = view.findViewById(R.id.background_layout);
            relativeLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(view.getContext(), R.color.white));
        }
        return new TextInputRowHolder(view, listener);
    }

    @Override
    public void onRecycle() {
        // Reapplies line spacing to the four text views using the font size from the last bind.
        ViewUtils.applyLineSpacing(context, header1Text, this.fontSize);
        ViewUtils.applyLineSpacing(context, header2Text, this.fontSize);
        ViewUtils.applyLineSpacing(context, equationText, this.fontSize);
        ViewUtils.applyLineSpacing(context, captionText, this.fontSize);
    }

    @Override
    protected BaseElement getContentNode() {
        return textInputItem;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int startOffset) {
        return null;
    }

    @Override
    protected View createHighlightViewAt(String selection, int startOffset, int color, int version) {
        return null;
    }

    @Override
    public void onViewAttached() {
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
    }

    /**
     * Runs the match highlighting over all four text views.
     */
    @Override
    protected void onResourceSelected(String resourceId) {
        highlightMatches(header1Text, resourceId);
        highlightMatches(equationText, resourceId);
        highlightMatches(header2Text, resourceId);
        highlightMatches(captionText, resourceId);
    }

    @Override
    protected void onElementChanged(ContentUrnReference contentUrnReference) {
        // Depends on textInputItem, which is only set by a bind of a type-1010 element.
        setTextIfMatches(textInputItem.getContentUrn(), textInputItem.getClassNames(), contentUrnReference, pageNumberText);
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
    }

    @Override
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    protected void onUnbind() {

    }

    /**
     * Registered on the two headers and the caption; a tap reports the cursor as disabled.
     */
    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onCursorEnabledChanged(false);
    }

    @Override
    public void bindElement(BaseElement element, boolean isTablet, float fontBoost, boolean a11y, boolean isSelectable, float fontSize) {
        // Resources and image loading use the client singleton's context rather than the holder's
        // context.
        Context mContext = AltairClient.getInstance().getContext();
        // 1010 is the element type of a text input item
        if (element.getElementType() == 1010) {
            this.isSelectable = isSelectable;
            this.fontSize = fontSize;
            textInputItem = (TextInputItem) element;
            applyStyleToView(textInputParent, textInputItem);
            // The first header shows only if it exists and its text is not blank. Its text is
            // trimmed inside the model itself, so "  Title " is stored back as "Title". The casts
            // assume each header is a TextElement2.
            if (textInputItem.getHeaders().size() > 0
                    && textInputItem.getHeaders().get(0) != null
                    && (((TextElement2) textInputItem.getHeaders().get(0)).getText() != null)
                    && !TextUtils.isEmpty(((TextElement2) textInputItem.getHeaders().get(0)).getText().trim())) {
                header1Text.setTag(R.string.tag_element, textInputItem.getHeaders().get(0));
                ((TextElement2) textInputItem.getHeaders().get(0)).setText(((TextElement2) textInputItem.getHeaders().get(0)).getText().trim());
                header1Text.setVisibility(View.VISIBLE);
                applyHtmlText(header1Text, (TextElement2) textInputItem.getHeaders().get(0));
            } else {
                header1Text.setVisibility(View.GONE);
            }
            // With a second header the content is set, but visibility is not changed here; without
            // one it is hidden.
            if (textInputItem.getHeaders().size() > 1) {
                header2Text.setTag(R.string.tag_element, textInputItem.getHeaders().get(1));
                header2Text.setContent((BaseElement) textInputItem.getHeaders().get(1), assetLookup);
            } else {
                header2Text.setVisibility(View.GONE);
            }
            textInputImage.setTag(R.string.tag_element, textInputItem);
            // A non-empty source is also stored under the img_src tag. The content description is
            // the alt text, or a generic figure string when that is empty. With no source, only
            // the placeholder is shown.
            if (!TextUtils.isEmpty(textInputItem.getImageSrc())) {
                textInputImage.setTag(R.string.img_src,textInputItem.getImageSrc());
                if (!TextUtils.isEmpty(textInputItem.getAltText())) {
                    textInputImage.setContentDescription(textInputItem.getAltText());
                } else {
                    textInputImage.setContentDescription(mContext.getResources().getString(R.string.a11y_figure_image));
                }
                ViewUtils.loadImage(mContext, textInputItem.getImageSrc(), textInputImage, R.drawable.img_placeholder_thumbnail);
            } else {
                textInputImage.setImageResource(R.drawable.img_placeholder_thumbnail);
            }
            // Tapping the image area passes the whole item to assetLookup when it is set.
            rootImageLayout.setOnClickListener((view) -> {
                if(assetLookup != null){
                    assetLookup.onElementRemoved(textInputItem);
                }
            });
            if (textInputItem.getCaptionElement() != null) {
                captionText.setTag(R.string.tag_element, textInputItem.getCaptionElement());
                captionText.setContent(textInputItem.getCaptionElement(), assetLookup);
            } else {
                captionText.setVisibility(View.GONE);
            }
            if (textInputItem.getEquation() != null) {
                equationText.setVisibility(View.VISIBLE);
                equationText.setTag(R.string.tag_element, textInputItem.getEquation());
                applyHtmlText(equationText, (TextElement2) textInputItem.getEquation());
            } else {
                equationText.setVisibility(View.GONE);
            }
            // Hidden on every bind; onElementChanged works on this view through setTextIfMatches.
            pageNumberText.setVisibility(View.GONE);
            header2Text.setOnClickListener(this);
            header2Text.setAppDesignType(getDesignTheme());
            captionText.setOnClickListener(this);
            captionText.setAppDesignType(getDesignTheme());
            header1Text.setOnClickListener(this);
            // Cleared on each bind so icons added for an earlier element do not stay.
            flashcardIconContainer.removeAllViews();
        }
    }

    @Override
    public void onDetach() {
        // Applies all-caps to the four text views based on the selectable flag from the last bind.
        ViewUtils.setAllCapsRecursive(header1Text, isSelectable);
        ViewUtils.setAllCapsRecursive(header2Text, isSelectable);
        ViewUtils.setAllCapsRecursive(equationText, isSelectable);
        ViewUtils.setAllCapsRecursive(captionText, isSelectable);
    }
}
