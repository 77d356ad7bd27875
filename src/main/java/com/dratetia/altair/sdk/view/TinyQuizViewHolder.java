/*
 * Shows a tiny quiz element (type 1026) by rebuilding a container of header rows and image rows
 * from the quiz's children on each bind. create inflates the quiz layout, and the constructor
 * looks up the root, container, page number and flashcard views. bindElement clears the container,
 * walks the quiz's figure children, and inflates one styled row per header child and one image row
 * per matching image container. Highlighting, resource selection and flashcards are turned off, so
 * most callbacks do nothing; the page number and the stored caps and line-spacing values are still
 * applied.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContainerElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.FigureElement;
import com.dratetia.altair.sdk.model.ImageElement;
import com.dratetia.altair.sdk.model.TinyQuizElement;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class TinyQuizViewHolder extends CitationViewHolder {

    private MathMlTextView pageNumberView;
    private RelativeLayout flashcardIconContainer;
    /**
     * Emptied and refilled with inflated rows on every bind.
     */
    private LinearLayout rootViewContainer;
    /**
     * Only receives the quiz element's own style.
     */
    private LinearLayout interactiveRootLayout;
    private boolean allCaps;
    private float lineSpacing;
    private TinyQuizElement quizElement;
    private Context context;

    @Override
    public void onViewAttached() {
        //NA
    }

    @Override
    public void onRecycle() {
        // Uses the line spacing stored by the last bind, or 0 before any bind.
        ViewUtils.applyLineSpacing(context, rootViewContainer, lineSpacing);
    }

    @Override
    protected void onHighlightSelected(CITHighlight hl) {
        //NA
    }


    @Override
    protected int getLayoutResId() {
        return 0; //NA
    }

    @Override
    protected BaseElement getContentNode() {
        return quizElement;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int offset) {
        return null; //NA
    }

    @Override
    protected View createHighlightViewAt(String selText, int selectionStart, int selectionEnd, int highlightColorRef) {
        return null; //NA
    }

    @Override
    protected void onHighlightAdded(CITHighlight inHighlight) {
        //NA
    }

    @Override
    protected void onHighlightRemoved(CITHighlight inHighlight) {
        //NA
    }

    @Override
    protected boolean isHighlightEnabled() {
        return false; //NA
    }

    @Override
    protected void onUnbind() {
        //NA
    }

    @Override
    protected void onResourceSelected(String resourceID) {
        //NA
    }

    @Override
    protected void onElementChanged(ContentUrnReference event) {
        // quizElement is set only by a successful bind; its urn and class names decide whether the
        // page number view is filled for this event.
        setTextIfMatches(quizElement.getUrn(), quizElement.getClassNames(), event, pageNumberView);
    }

    private TinyQuizViewHolder(@NonNull View v) {
        super(v);
        context = v.getContext();
        interactiveRootLayout = v.findViewById(R.id.interactive_root_layout);
        rootViewContainer = v.findViewById(R.id.root_view_container);
        pageNumberView = v.findViewById(R.id.tv_page_number);
        flashcardIconContainer = v.findViewById(R.id.frameFlashcardIconContainer);
    }

    @SuppressLint("InflateParams")
    public static TinyQuizViewHolder create(@NonNull ViewGroup parent) {
        FrameLayout container = createFrameContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        @LayoutRes int layoutResId = R.layout.tiny_quiz;
        View view = inflater.inflate(layoutResId, container);
        return new TinyQuizViewHolder(view);
    }

    @Override
    public void bindElement(BaseElement el, boolean allowSelection, float fontMultiplier, boolean isAprv, boolean allCaps,float lineSpacing) {
        // 1026 is the tiny quiz element type
        if (el == null || el.getElementType() != 1026) {
            // A null element or another type leaves the container, quizElement and stored values
            // as they were.
            return;
        }
        quizElement = (TinyQuizElement) el;
        this.allCaps=allCaps;
        this.lineSpacing=lineSpacing;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The quiz's own style is applied only when both its class name and tag name are present.
        if (quizElement.getClassName() != null && quizElement.getTagName() != null) {
            applyStyleToView(interactiveRootLayout, quizElement);
        }
        // Old rows are removed so a reused holder does not stack rows from its previous quiz.
        if (rootViewContainer != null && rootViewContainer.getChildCount() > 0) {
            rootViewContainer.removeAllViews();
        }
        for (BaseElement e : quizElement.getChildren()) {
            // Only FIGURE children whose class is figurewidgettinyquiz, compared
            // case-insensitively, are rendered; every other child of the quiz is skipped.
            if ("FIGURE".equalsIgnoreCase(e.getTagName()) && "figurewidgettinyquiz".equalsIgnoreCase(e.getClassName())) {
                if (e.getClassName() != null && e.getTagName() != null) {
                    applyStyleToView(rootViewContainer, e);
                }
                FigureElement figureElement = (FigureElement) e;
                for (BaseElement eleelement : figureElement.getChildren()) {
                    // Any two-character tag that starts with an uppercase "H" counts as a header,
                    // so "H2" matches but "h2" and "H10" do not.
                    if (!TextUtils.isEmpty(eleelement.getTagName()) && eleelement.getTagName().startsWith("H") && eleelement.getTagName().length() == 2) {
                        // Rows are inflated without a parent and attached later by addView, so
                        // layout parameters come from the container at that point.
                        View inflate = inflater.inflate(R.layout.header_text_view, null, false);
                        // The style key is the upper-cased tag, a dot and the class name, so tag
                        // "H2" with class "x" gives "H2.x".
                        applyStyleFor(inflate, eleelement.getTagName().toUpperCase() + "." + eleelement.getClassName());
                        MathMlTextView textView = inflate.findViewById(R.id.header_text_row);
                        textView.setContent(eleelement, assetLookup);
                        applyStyleToView(textView, eleelement);
                        rootViewContainer.addView(inflate);
                    } else if (!TextUtils.isEmpty(eleelement.getTagName()) && eleelement.getTagName().equalsIgnoreCase("DIV") && "pearson-component tinyquiz".equalsIgnoreCase(eleelement.getClassName())) {
                        ContainerElement containerElement = (ContainerElement) eleelement;
                        View inflate = inflater.inflate(R.layout.tiny_quiz_image_item, null, false);
                        ImageView imageView = inflate.findViewById(R.id.tiny_quiz_fig_image);
                        // The container's class name has one spaced class rewritten to its
                        // underscored form before the style lookup.
                        applyStyleFor(inflate, containerElement.getTagName().toUpperCase() + "." + containerElement.getClassName().replace("pearson-component graph", "pearson_component_graph"));
                        // The single image view is reused for each image, so the last image wins,
                        // and the inflated row is added only once.
                        for (BaseElement e1 : containerElement.getImages()) {
                            ImageElement imageelement = (ImageElement) e1;
                            // The image's style key joins the image's upper-cased tag with the
                            // container's class name, not the image's own class.
                            applyStyleFor(imageView, imageelement.getTagName().toUpperCase() + "." + eleelement.getClassName());
                            if (!TextUtils.isEmpty(imageelement.getImageUrl())) {
                                ViewUtils.loadImage(context, imageelement.getImageUrl(), imageView, R.drawable.img_placeholder_thumbnail);
                            } else {
                                imageView.setImageResource(R.drawable.img_placeholder_thumbnail);
                            }
                            // A tap passes the enclosing container, not the single image, to
                            // assetLookup.onElementRemoved, and does nothing while assetLookup is
                            // null.
                            imageView.setOnClickListener(view -> {
                                if (assetLookup != null) {
                                    assetLookup.onElementRemoved(containerElement);
                                }
                            });
                            if (inflate.getParent() == null) {
                                rootViewContainer.addView(inflate);
                            }
                        }
                    }
                }
            }
        }
        // The page number is hidden on every bind, and the flashcard container is emptied because
        // this holder never adds icons.
        pageNumberView.setVisibility(View.GONE);
        flashcardIconContainer.removeAllViews();
    }

    @Override
    public void onDetach() {
        // Applies the stored caps value to every row in the container.
        ViewUtils.setAllCapsRecursive(rootViewContainer, allCaps);
    }
}
