/*
 * Binds a multiple-choice element into a row inflated from mcq_element_item. The first child's
 * trimmed text goes to header1 as HTML, the second child goes to header2, the element's own text
 * is loaded as the image URL, and getChild fills caption. Taps on the image hand the element to
 * assetLookup, while taps on the text views or background report the cursor as disabled to the
 * TextSelectionListener. bindElement stores the client context, allCaps flag and line spacing,
 * which onDetach and onRecycle then reapply to the three text views, so those calls rely on a
 * prior bind.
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

import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.TextContainerElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import altair.client.AltairClient;

public class McqViewHolder extends CitationViewHolder implements View.OnClickListener {
    private float textSize;
    private boolean selectionEnabled;
    /**
     * Assigned only in bindElement, and onRecycle passes it to applyLineSpacing, so before any
     * bind it is null.
     */
    private Context context;
    private TextSelectionListener clickListener;
    private LinearLayout backgroundLayout;
    private TextView header1;
    private MathMlTextView header2;
    private MathMlTextView caption;
    private ImageView mcqImage;
    private MathMlTextView pageNumber;
    private RelativeLayout iconContainer;
    private TextContainerElement element;
    private View itemParent;

    private McqViewHolder(View view, TextSelectionListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        header1 = view.findViewById(R.id.header1);
        header2 = view.findViewById(R.id.header2);
        caption = view.findViewById(R.id.caption);
        mcqImage = view.findViewById(R.id.mcq_element_item);
        pageNumber = view.findViewById(R.id.tv_page_number);
        itemParent = view.findViewById(R.id.mcqItemParent);
        backgroundLayout = view.findViewById(R.id.background_layout);
        iconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
    }


    /**
     * Inflates mcq_element_item into the frame container so the constructor's view lookups
     * resolve. A true selectionEnabled only paints background_layout white and is not kept by the
     * holder.
     */
    public static McqViewHolder create(ViewGroup parent,
                                       boolean selectionEnabled,
                                       TextSelectionListener clickListener) {
        FrameLayout container = createFrameContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_element_item, container);

        if (selectionEnabled) {
            view.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }
        return new McqViewHolder(view, clickListener);
    }

    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context, header1, textSize);
        ViewUtils.applyLineSpacing(context, header2, textSize);
        ViewUtils.applyLineSpacing(context, caption, textSize);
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
        // Highlight the text views if necessary
        highlightMatches(header1, resourceId);
        highlightMatches(header2, resourceId);
        highlightMatches(caption, resourceId);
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
        // selectionEnabled holds the allCaps flag from the last bind.
        ViewUtils.setAllCapsRecursive(header1, selectionEnabled);
        ViewUtils.setAllCapsRecursive(header2, selectionEnabled);
        ViewUtils.setAllCapsRecursive(caption, selectionEnabled);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int i) {
        return null;
    }

    @Override
    protected View createHighlightViewAt(String s, int i, int i1, int i2) {
        return null;
    }

    @Override
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    public void bindElement(BaseElement node,
                            boolean isSelectable,
                            float pageScale,
                            boolean autoscaleImages,
                            boolean allCaps,
                            float lineSpace) {
        // These values are stored before the type check, so even a node that is not type 1009
        // updates context, caps and spacing.
        this.context = AltairClient.getInstance().getContext();
        this.selectionEnabled = allCaps;
        this.textSize = lineSpace;
        // 1009: MCQ element type
        if (node.getElementType() != 1009) {
            return;
        }
        // A node with element type 1009 must be a TextContainerElement, or this cast throws
        // ClassCastException.
        element = (TextContainerElement) node;
        applyStyleToView(itemParent, element);

        TextElement2 textElement2 = null;
        if (element.getChildren().size() > 0){
            textElement2 =  (TextElement2) element.getChildren().get(0);
            if(textElement2 != null && textElement2.getText() != null && !TextUtils.isEmpty(textElement2.getText().trim())) {
                // The trimmed text is written back into the model, so later readers of this
                // element see it without surrounding whitespace.
                textElement2.setText(textElement2.getText().trim());
                applyHtmlText(header1, textElement2);
                header1.setTag(R.string.tag_element, textElement2);
                header1.setVisibility(View.VISIBLE);
            } else {
                // Blank text hides header1 until a later bind supplies text.
                header1.setVisibility(View.GONE);
            }
        } else {
            header1.setVisibility(View.GONE);
        }

        if (element.getChildren().size() > 1){
            // header2 gets the second child without a blank check and is hidden only when there
            // are fewer than two children. assetLookup is passed to setContent along with the
            // child.
            header2.setContent(element.getChildren().get(1), assetLookup);
            header2.setTag(R.string.tag_element, element.getChildren().get(1));
        } else {
            header2.setVisibility(View.GONE);
        }

        mcqImage.setTag(R.string.tag_element, element);

        // An empty or null URL shows the placeholder thumbnail directly. Otherwise the placeholder
        // is passed to loadImage, and the URL is stored on the view under R.string.img_src.
        if (!TextUtils.isEmpty(element.getText())) {
            ViewUtils.loadImage(context, element.getText(), mcqImage, R.drawable.img_placeholder_thumbnail);
            mcqImage.setTag(R.string.img_src, element.getText());
        } else {
            mcqImage.setImageResource(R.drawable.img_placeholder_thumbnail);
        }

        // The lambda reads the element field at tap time, so it acts on the latest bound element.
        // With no assetLookup the tap does nothing.
        mcqImage.setOnClickListener(view -> {
            if (assetLookup != null) {
                assetLookup.onElementRemoved(element);
            }
        });

        // caption is filled from getChild, not from the children list used for the two headers.
        if (element.getChild() != null) {
            caption.setContent(element.getChild(), assetLookup);
            caption.setTag(R.string.tag_element, element.getChild());
        } else {
            caption.setVisibility(View.GONE);
        }


        // The page number is hidden on each bind; onElementChanged later passes it to
        // setTextIfMatches with this element's id and class names.
        pageNumber.setVisibility(View.GONE);
        header2.setOnClickListener(this);
        header2.setAppDesignType(getDesignTheme());
        caption.setOnClickListener(this);
        caption.setAppDesignType(getDesignTheme());
        header1.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        iconContainer.removeAllViews();

    }

    @Override
    public void onClick(View v) {
        // With a null listener the tap does nothing.
        if(clickListener != null) {
            clickListener.onCursorEnabledChanged(false);
        }
    }
}
