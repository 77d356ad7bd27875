/*
 * Binds one split element of type 1029 to a fixed layout with two headers, an image, a caption and
 * a credits line, and hides each part whose source is missing. Text selection and highlighting are
 * turned off: the highlight hooks do nothing, return null or return false. What remains is
 * matching resources across the four text views, turning the cursor off on a tap, reapplying line
 * spacing on recycle and applying all-caps on detach. bindElement must run first, because it sets
 * the context, pageItem and the spacing and caps settings that the other methods read.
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
import com.dratetia.altair.sdk.model.SplitElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import altair.client.AltairClient;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class MatchingPageViewHolder extends CitationViewHolder implements View.OnClickListener {

    private TextView header1View;
    private MathMlTextView header2View;
    private MathMlTextView captionView;
    private TextView creditsView;
    private MathMlTextView pageNumberView;
    private ImageView matchingGameImage;
    private Context context;
    private RelativeLayout flashcardIconContainer;
    private SplitElement pageItem;
    private TextSelectionListener pageActionListener;
    private float lineSpacing;
    private boolean fontSizeFlag;
    /**
     * context is not set here; it stays null until bindElement takes it from the AltairClient
     * singleton.
     */
    private MatchingPageViewHolder(View itemView, TextSelectionListener pageActionListener) {
        super(itemView);
        this.pageActionListener = pageActionListener;
        header1View = itemView.findViewById(R.id.header1);
        header2View = itemView.findViewById(R.id.header2);
        captionView = itemView.findViewById(R.id.caption);
        creditsView = itemView.findViewById(R.id.credits);
        pageNumberView = itemView.findViewById(R.id.tv_page_number);
        this.matchingGameImage = itemView.findViewById(R.id.matching_game_image);
        this.flashcardIconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);
    }

    /**
     * inflate with a non-null root returns baseView, so the views are looked up inside the frame
     * container.
     */
    public static MatchingPageViewHolder create(ViewGroup parent, TextSelectionListener pageActionListener) {
        FrameLayout baseView = createFrameContainer(parent);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View pageView = layoutInflater.inflate(R.layout.page_row_matching, baseView);
        return new MatchingPageViewHolder(pageView, pageActionListener);
    }

    @Override
    protected int getLayoutResId() {
        // No highlight color is tracked for this layout.
        return 0;
    }
    /**
     * Reapplies the line spacing saved by bindElement to the four text views; the image is not
     * affected.
     */
    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context,header1View, this.lineSpacing);
        ViewUtils.applyLineSpacing(context,header2View, this.lineSpacing);
        ViewUtils.applyLineSpacing(context,captionView, this.lineSpacing);
        ViewUtils.applyLineSpacing(context,creditsView, this.lineSpacing);
    }
    @Override
    protected BaseElement getContentNode() {
        return pageItem;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int color) {
        // No highlight can be created on this page, so the highlight hooks below are empty and
        // isHighlightEnabled is false.
        return null;
    }

    @Override
    protected View createHighlightViewAt(String resourceId, int color,
                                         int startOffset, int endOffset) {
        return null;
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
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    protected void onUnbind() {

    }

    @Override
    protected void onResourceSelected(String resourceId) {
        // Runs highlight matching over all four text views, so a matching resource is marked
        // wherever it appears.
        highlightMatches(this.header1View, resourceId);
        highlightMatches(this.creditsView, resourceId);
        //Find highlights against the resourceId
        highlightMatches(this.header2View, resourceId);
        highlightMatches(this.captionView, resourceId);
    }

    @Override
    protected void onElementChanged(ContentUrnReference showContent) {
        setTextIfMatches(pageItem.getTitle(), pageItem.getClassNames(), showContent, pageNumberView);
    }

    @Override
    public void onClick(View view) {
        // Any tap on a text part turns the text cursor off when a listener is present.
        if (pageActionListener != null) {
            pageActionListener.onCursorEnabledChanged(false);
        }
    }

    @Override
    public void bindElement(BaseElement element, boolean allowSelection,float fontSize, boolean tocFlag, boolean fontSizeFlag, float lineSpacing) {
        // The context comes from the client singleton rather than from itemView, and is also the
        // one Picasso uses below.
        context = AltairClient.getInstance().getContext();
        this.fontSizeFlag = fontSizeFlag;
        this.lineSpacing = lineSpacing;
        // Only element type 1029 is bound; the spacing and caps settings above are still stored
        // for any type.
        if(element.getElementType() == 1029){
            //check here if header1 is empty, if not then do this:
            pageItem = (SplitElement) element;

            TextElement2 textElement;
            // header1 shows the first child only when it is a TextElement2 with a non-blank value;
            // the trimmed value is written back as its text. A first child of another type throws
            // ClassCastException.
            if (pageItem.getChildren().size() > 0 && (textElement = (TextElement2) pageItem.getChildren().get(0)) != null && textElement.getValue() != null && !TextUtils.isEmpty(textElement.getValue().trim())) {
                textElement.setText(textElement.getValue().trim());
                header1View.setVisibility(View.VISIBLE);
                header1View.setTag(R.string.tag_element, textElement);
                applyHtmlText(header1View, textElement);
            }
            else {
                //if header1 is empty, set it's visibility to gone
                header1View.setVisibility(View.GONE);
            }

            // header2 shows the second child when there is one, else it is hidden
            if (pageItem.getChildren().size() > 1) {
                // The second child is rendered as content through assetLookup, and it is tagged so
                // later lookups can find the element behind the view.
                header2View.setContent((BaseElement) pageItem.getChildren().get(1), assetLookup);
                header2View.setTag(R.string.tag_element, pageItem.getChildren().get(1));
            }
            else {

                header2View.setVisibility(View.GONE);
            }
            matchingGameImage.setTag(R.string.tag_element, pageItem);
            if (pageItem.getLabel3() != null) {
                // Picasso loads the image URL asynchronously and shows the placeholder until it
                // arrives; the URL is also stored in the view's img_src tag.
                RequestCreator creator = Picasso.with(context).load(pageItem.getLabel3());
                creator.placeholder(R.drawable.img_placeholder_thumbnail);
                creator.into(matchingGameImage);
                matchingGameImage.setTag(R.string.img_src, pageItem.getLabel3());
            } else {
                // Without an image URL, only the placeholder is shown.
                matchingGameImage.setImageResource(R.drawable.img_placeholder_thumbnail);
            }
            // Tapping the image reports the page item through assetLookup.onElementRemoved, and
            // does nothing when assetLookup is null.
            matchingGameImage.setOnClickListener(v -> {
                if (assetLookup != null) {
                    assetLookup.onElementRemoved(pageItem);
                }
            });


            if (pageItem.getFirstChild() != null) {
                captionView.setContent(pageItem.getFirstChild(), assetLookup);
                captionView.setTag(R.string.tag_element, pageItem.getFirstChild());
            }
            else {
                captionView.setVisibility(View.GONE);
            }

            // The credits text and tag come from the second child.
            if (pageItem.getSecondChild() != null) {
                creditsView.setVisibility(View.VISIBLE);
                // The second child must be a TextElement2, or the cast throws ClassCastException.
                applyHtmlText(creditsView, (TextElement2)pageItem.getSecondChild());
                creditsView.setTag(R.string.tag_element, pageItem.getSecondChild());
            }
            else {
                //if credits is empty, set it's visibility gone
                creditsView.setVisibility(View.GONE);
            }

            // The page number is always hidden on this layout.
            pageNumberView.setVisibility(View.GONE);
            // All four text parts share onClick, which turns the cursor off; the two
            // MathMlTextViews also receive the design theme.
            header1View.setOnClickListener(this);
            header2View.setOnClickListener(this);
            header2View.setAppDesignType(getDesignTheme());
            captionView.setOnClickListener(this);
            captionView.setAppDesignType(getDesignTheme());
            creditsView.setOnClickListener(this);
            flashcardIconContainer.removeAllViews();
        }
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onDetach() {
        // Applies all-caps to each text part according to the fontSizeFlag stored by bindElement.
        ViewUtils.setAllCapsRecursive(header1View, this.fontSizeFlag);
        ViewUtils.setAllCapsRecursive(header2View, this.fontSizeFlag);
        ViewUtils.setAllCapsRecursive(captionView, this.fontSizeFlag);
        ViewUtils.setAllCapsRecursive(creditsView, this.fontSizeFlag);
    }


}
