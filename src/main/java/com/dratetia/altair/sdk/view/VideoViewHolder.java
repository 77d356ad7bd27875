/*
 * Shows a video content element in a reusable list item and delegates its rendering, selection and
 * highlights to a VideoView. create inflates the video layout, and the constructor stores the
 * selection listener and looks up the video and flashcard views. bindElement stores the element
 * and line spacing, configures the VideoView and then binds the video into it. Highlight callbacks
 * from the base class go to matching VideoView methods, and flashcard icons are attached to the
 * item when a highlight is added.
 */
package com.dratetia.altair.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.util.ViewUtils;

public class VideoViewHolder extends CitationViewHolder {

    private VideoView videoView;
    private RelativeLayout flashcardIconContainer;
    private MediaElement videoElement;
    /**
     * Set from isViewArtOr in the constructor and not changed by bindElement.
     */
    private boolean allCaps;
    private Context context;
    /**
     * Captured on bind and reapplied to the video view on recycle.
     */
    private float lineSpacing;
    private TextSelectionListener textSelectionListener;

    private VideoViewHolder(@NonNull View v, TextSelectionListener textSelectionListener, boolean isViewArtOr) {
        super(v);
        context = v.getContext();
        videoView = v.findViewById(R.id.video_view);
        // The isViewArtOr flag is kept in allCaps, and bindElement passes it on as the
        // selection-enabled flag.
        allCaps = isViewArtOr;
        this.textSelectionListener = textSelectionListener;
        this.flashcardIconContainer = v.findViewById(R.id.frameFlashcardIconContainer);
    }

    @SuppressLint("InflateParams")
    public static VideoViewHolder create(@NonNull ViewGroup parent, TextSelectionListener textSelectionListener, boolean isViewArtOr) {
        FrameLayout container = createFrameContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        @LayoutRes int layoutResId = R.layout.cite_view_video;
        View view = inflater.inflate(layoutResId, container);
        return new VideoViewHolder(view, textSelectionListener, isViewArtOr);
    }

    //-------------------------------------------------------------------------
    // base classes
    //-------------------------------------------------------------------------

    @Override
    public void onViewAttached() {
        videoView.applyScale();
    }

    @Override
    public void onRecycle() {
        videoView.setLineSpacing(lineSpacing);
    }

    @Override
    protected void onHighlightSelected(@NonNull CITHighlight hl) {
        videoView.updateHighlights(hl);
    }

    @Override
    protected int getLayoutResId() {
        // Returns the highlight color for the current design theme rather than a layout id.
        return ViewUtils.getHighlightColor(getDesignTheme());
    }

    @Override
    protected BaseElement getContentNode() {
        return videoElement;
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(int offset) {
        // The video view is called with a null first argument and the method always returns null,
        // so the base class never receives a HighlightInfo from this holder.
        videoView.restoreHighlights(null, offset);
        return null;
    }

    @Override
    protected View createHighlightViewAt(String selText, int selectionStart, int selectionEnd, int highlightColorRef) {
        return videoView.highlightUntilResource(selText, selectionStart, selectionEnd, highlightColorRef);
    }

    @Override
    protected void onHighlightAdded(@NonNull CITHighlight inHighlight) {
        if (inHighlight != null) {
            // The item view is cast to ViewGroup so the icons can be placed against the whole row,
            // and the shared selection listener is handed on with them.
            attachFlashcardIcons(context, videoView, (ViewGroup) itemView, flashcardIconContainer, inHighlight, textSelectionListener);
        }
    }

    @Override
    protected void onHighlightRemoved(@NonNull CITHighlight inHighlight) {
        videoView.applyHighlights(inHighlight);
    }

    @Override
    protected boolean isHighlightEnabled() {
        return videoView.hasActiveSelection();
    }

    @Override
    protected void onUnbind() {
        videoView.clearHighlights();
    }

    @Override
    protected void onResourceSelected(String resourceID) {
        videoView.applyHighlightText(this, resourceID);
    }

    @Override
    protected void onElementChanged(ContentUrnReference event) {
        videoView.bindPageNumber(this, event);
    }

    @Override
    public void bindElement(BaseElement el, boolean allowSelection, float fontMultiplier, boolean isAprv, boolean allCaps, float lineSpacing) {
        // The cast means any element that is not a MediaElement throws ClassCastException here.
        videoElement = ((MediaElement) el);
        this.lineSpacing = lineSpacing;
        videoView.setScaleValue(fontMultiplier);
        videoView.setAllowSelection(allowSelection);
        // The allCaps parameter sets the view's caps value, while the field set from isViewArtOr
        // becomes the selection-enabled flag on the line below.
        videoView.setAllCapsValue(allCaps);
        videoView.setFontScaleEnabled(isAprv);
        videoView.setParseListener(imageResolver);
        videoView.setInteractiveTapListener(assetLookup);
        videoView.setThemeMode(themeMode);
        videoView.setTextSelectionListerner(textSelectionListener);
        videoView.setSelectionEnabled(this.allCaps);
        videoView.setAppDesignType(getDesignTheme());
        // The video is bound only after every setter above has run, so the view already has its
        // scale, listeners, theme and flags.
        videoView.bindVideo(this, videoElement);
        // Emptied on each bind so a reused holder does not keep icons from its previous element.
        flashcardIconContainer.removeAllViews();
    }

    @Override
    public void onDetach() {
        videoView.applyAllCaps();
    }
}
