/*
 * Shows a chapter-opener text element through one ChapterOpenerView and forwards nearly every
 * highlight and lifecycle callback to it. bindElement depends on setContentLayout, and also on
 * setBaseUrl if the title view needs the URL, having been called first: it registers a one-shot
 * layout listener on contentLayout that copies that layout's height onto the transparent
 * placeholder. The placeholder is hidden when the caller asks, or when the element's id3 is not a
 * valid URL, and id3 is always passed to the text loader.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.loader.TextListener;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.TextElement;
import com.dratetia.altair.sdk.util.ViewUtils;

public class ChapterOpenerViewHolder extends CitationViewHolder {

    /**
     * -1 means not yet bound; onViewAttached applies a font scale only after bindElement has
     * stored one.
     */
    private float fontScale = -1;
    private boolean upperCase;
    private String baseUrl;


    private ChapterOpenerView titleView;
    private View transparentContainer;
    private TextListener chapterLoader;
    private TextElement chapter;
    private LinearLayout contentLayout;
    private LinearLayout rootLayout;
    private Context context;
    private TextSelectionListener textSelectionListener;
    private float lineSpacing;
    private RelativeLayout iconContainer;

    private ChapterOpenerViewHolder(View itemView, TextListener chapterLoader, TextSelectionListener selectionListener) {
        super(itemView);
        context = itemView.getContext();
        this.chapterLoader = chapterLoader;
        transparentContainer = itemView.findViewById(R.id.transparent_container);
        titleView = (ChapterOpenerView) itemView.findViewById(R.id.chapter_title_view);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.chapterOpenerRootLayout);
        iconContainer = (RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer);

        this.textSelectionListener = selectionListener;
    }

    /**
     * With a non-null root, inflate attaches the layout to the frame container and returns that
     * container, so itemView is the container.
     */
    public static ChapterOpenerViewHolder create(ViewGroup parent, TextListener chapterLoader,TextSelectionListener selectionListener) {
        FrameLayout container = createFrameContainer(parent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_chapter_opener_content, container);
        return new ChapterOpenerViewHolder(itemView, chapterLoader,selectionListener);
    }

    @Override
    protected void onElementChanged(ContentUrnReference page) {
        //Do nothing
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (highlight != null) {
            attachFlashcardIcons(context, titleView, (ViewGroup) itemView, iconContainer, highlight, textSelectionListener);
        }
    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {
        titleView.showHighlight(highlight);
    }

    @Override
    public void onRecycle() {
        titleView.setLineSpacing(lineSpacing);
    }

    /**
     * Returns the theme's highlight colour; no layout resource id is involved.
     */
    @Override
    protected int getLayoutResId() {
        return ViewUtils.getHighlightColor(getDesignTheme());
    }

    @Override
    protected BaseElement getContentNode() {
        return chapter;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int currentHighlight) {
        return titleView.createHighlight(currentHighlight);
    }

    @Override
    protected View createHighlightViewAt(String resourceId, int textOffset, int start, int end) {
        return titleView.focusRange(resourceId, textOffset, start, end);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        titleView.applyHighlight(highlight, rootLayout);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return titleView.isSelectionActive();
    }

    /**
     * Returns the height set in the placeholder's layout params, or 0 when the view or its params
     * are missing. Before the layout listener has copied a real height, this can be a constant
     * such as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    public int getPlaceholderHeight() {
        if(transparentContainer != null) {
            final ViewGroup.LayoutParams layoutParams = transparentContainer.getLayoutParams();
            if(layoutParams != null)
                return layoutParams.height;
        }

        return 0;
    }

    /**
     * Must be called before bindElement, which registers a layout listener on this layout.
     */
    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    protected void onUnbind() {
        titleView.showSelectionHandles();
    }

    @Override
    protected void onResourceSelected(String resourceId) {
        titleView.applyHighlightText(resourceId);
    }

    /**
     * Elements that are not TextElement are ignored. The boolean parameters are read by position:
     * the fourth controls the placeholder and the fifth the character case applied in onDetach.
     */
    @Override
    public void bindElement(BaseElement element, boolean isNotebookEnabled, float fontScale, boolean removeTransparentContainer, boolean isAllCaps, float lineSpace) {
        if(element instanceof TextElement) {
            this.fontScale = fontScale;
            this.upperCase = isAllCaps;
            this.lineSpacing = lineSpace;
            if(removeTransparentContainer) {
                transparentContainer.setVisibility(View.GONE);
            } else {
                transparentContainer.setVisibility(View.VISIBLE);
            }
            chapter = (TextElement) element;

            titleView.setAppDesignType(getDesignTheme());
            titleView.bind(this, chapter, baseUrl, removeTransparentContainer);
            titleView.setTextSelectionListerner(textSelectionListener);
            titleView.setHighlightingEnabled(isNotebookEnabled);
            // The listener removes itself on its first call, so the height is copied once per
            // bind; every bind registers a new one.
            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final ViewGroup.LayoutParams layoutParams = transparentContainer.getLayoutParams();
                    layoutParams.height = contentLayout.getHeight();
                    transparentContainer.setLayoutParams(layoutParams);
                }
            });

            // An invalid id3 hides the placeholder even when the caller asked to keep it.
            if(!URLUtil.isValidUrl(chapter.getId3())) {
                transparentContainer.setVisibility(View.GONE);
            }

            chapterLoader.onTextChanged(chapter.getId3());

            // Tapping the root layout turns the text cursor off.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textSelectionListener.onCursorEnabledChanged(false);
                }
            });
            // Clears flashcard icons left from the previous binding of this recycled holder.
            iconContainer.removeAllViews();
        }
    }

    @Override
    public void onViewAttached() {
        if(fontScale > -1) {
            titleView.applyFontScale(fontScale);
        }
    }

    @Override
    public void onDetach() {
        titleView.setCharacterCase(upperCase);
    }
}
