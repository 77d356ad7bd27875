/*
 * Binds a paired audio element into a row inflated from page_row_audio inside the shared frame
 * container. bindElement fills header1 and header2 from the first two children, and caption and
 * credits from getFirstChild and getSecondChild, hiding any whose source is absent or blank. An
 * element whose class name is contextualAudio shows an inline AudioPlayerView that builds a fresh
 * AudioPlayer on each play request. Every other element shows the tappable audioRoot, which hands
 * the element to assetLookup. The scale, caps and spacing values that bindElement saves are
 * reapplied later by onViewAttached, onDetach and onRecycle, so those callbacks act on the most
 * recent bind.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.model.PairChildElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.cite.view.CiteReaderActivity;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;

public class AudioViewHolder extends CitationViewHolder implements View.OnClickListener {
    private float textSize;
    private boolean animate;
    private boolean selectionEnabled;
    private LinearLayout audioRoot;
    private LinearLayout backgroundLayout;
    /**
     * -1 means no bind has stored a scale yet, so onViewAttached skips scaling until bindElement
     * replaces it.
     */
    private float scale = -1;
    private View audioParent;
    Context context;
    private MathMlTextView header1, header2, caption, credits;
    private MathMlTextView pageNumber;

    private AudioPlayerView audioPlayer;
    private PairChildElement element;
    private TextSelectionListener clickListener;

    private AudioViewHolder(View itemView,
                            TextSelectionListener clickListener) {
        super(itemView);
        audioParent = itemView.findViewById(R.id.audio_parent);
        context = itemView.getContext();
        header1 = itemView.findViewById(R.id.header1);
        header2 = itemView.findViewById(R.id.audioheader2);
        caption = itemView.findViewById(R.id.caption);
        credits = itemView.findViewById(R.id.credits);
        audioRoot = itemView.findViewById(R.id.audio_root);
        pageNumber = itemView.findViewById(R.id.tv_page_number);

        audioPlayer = itemView.findViewById(R.id.audio_player);
        backgroundLayout = itemView.findViewById(R.id.background_layout);
        this.clickListener = clickListener;

    }

    /**
     * Inflates page_row_audio into the container from createFrameContainer so the constructor's
     * findViewById calls resolve. A true selectionEnabled here only paints background_layout
     * white; the holder's selectionEnabled field is set later, from allCaps, in bindElement.
     */
    public static AudioViewHolder create(ViewGroup parent,
                                         boolean selectionEnabled,
                                         TextSelectionListener clickListener) {
        FrameLayout container = createFrameContainer(parent);

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_audio, container);

        if (selectionEnabled) {
            v.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.white));
        }
        return new AudioViewHolder(v, clickListener);
    }

    @Override
    public void onRecycle() {
        // textSize holds the lineSpace value from the last bindElement, so before any bind this
        // passes 0.
        ViewUtils.applyLineSpacing(context, itemView, textSize);
    }

    @Override
    protected BaseElement getContentNode() {
        return element;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        RelativeLayout iconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        iconContainer.removeAllViews();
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
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    protected View createHighlightViewAt(String uuidStr, int buttonY, int buttonTop, int buttonBottom) {
        return null;
    }

    @Override
    protected void onResourceSelected(String resourceId) {
        // Highlight the text views if necessary
        highlightMatches(header1, resourceId);
        highlightMatches(credits, resourceId);
        highlightMatches(header2, resourceId);
        highlightMatches(caption, resourceId);
    }


    @Override
    protected void onElementChanged(ContentUrnReference urnReference) {
        // pageNumber is hidden by bindElement; this passes it to setTextIfMatches together with
        // the bound element's id and class names.
        setTextIfMatches(element.getId(), element.getClassNames(), urnReference, pageNumber);
    }

    @Override
    public void onClick(View v) {
        // Every text view and background_layout registers this holder as its click listener, so a
        // tap on any of them reports the cursor as disabled. With a null listener the tap does
        // nothing.
        if(clickListener != null) {
            clickListener.onCursorEnabledChanged(false);
        }
    }

    @Override
    public void onViewAttached() {
        // Example: after a bind with pageScale 1.5 the text is scaled to 1.5, animated when
        // autoscaleImages was true. With the initial -1 nothing happens, while a pageScale of 0
        // still passes this check.
        if (scale > -1) {
            ViewUtils.scaleViewText(itemView, scale, animate);
        }
    }

    @Override
    public void onDetach() {
        // selectionEnabled holds the allCaps flag from the last bind, not the create parameter of
        // the same name.
        ViewUtils.setAllCapsRecursive(itemView, selectionEnabled);
    }

    @Override
    public void bindElement(BaseElement node,
                            boolean isSelectable,
                            float pageScale,
                            boolean autoscaleImages,
                            boolean allCaps,
                            float lineSpace) {
        // 1004: audio element type
        if (node.getElementType() != 1004) {
            return;
        }

        // The lifecycle callbacks reuse these stored values, and the field names differ from the
        // parameters they come from.
        this.scale = pageScale;
        this.animate = autoscaleImages;
        this.selectionEnabled = allCaps;
        this.textSize = lineSpace;
        applyStyleToView(audioParent, node);
        // A node with element type 1004 must be a PairChildElement, or this cast throws
        // ClassCastException; the first two children must likewise be TextElement2.
        element = (PairChildElement) node;

        TextElement2 textElement2 = null;
        if (element.getChildren().size() > 0){
            textElement2 =  (TextElement2) element.getChildren().get(0);
            // Whitespace-only text counts as blank and hides header1. Non-blank text is trimmed
            // and written back into the model, so " Intro " becomes "Intro" for every later reader
            // of this element.
            if(textElement2 != null && textElement2.getText() != null && !TextUtils.isEmpty(textElement2.getText().trim())) {
               textElement2.setText(textElement2.getText().trim());
                header1.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                bindTextElement(context, textElement2 , header1);
                header1.setTag(R.string.tag_element, textElement2);
            } else {
                header1.setVisibility(View.GONE);
            }
        } else {
            header1.setVisibility(View.GONE);
        }

        if (element.getChildren().size() > 1){
            TextElement2 textElement22 =  (TextElement2) element.getChildren().get(1);

            // Unlike header1, this text is checked after trimming but is not written back trimmed.
            if(textElement22 != null && textElement22.getText() != null && !TextUtils.isEmpty(textElement22.getText().trim())) {
                header2.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                bindTextElement(context, textElement22 , header2);
                header2.setTag(R.string.tag_element, textElement22);
            } else {
                header2.setVisibility(View.GONE);
            }
        } else {
            header2.setVisibility(View.GONE);
        }

        // The lambda reads the element field at tap time, so it acts on the most recently bound
        // element. With no assetLookup the tap does nothing.
        audioRoot.setOnClickListener(view -> {
            if (assetLookup != null) {
                assetLookup.onElementRemoved(element);
            }
        });

        // Caption needs only a non-null first child; unlike credits, its text is not checked for
        // blankness.
        if (element.getFirstChild() != null) {
            caption.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            bindTextElement(context, (TextElement2) element.getFirstChild(), caption);
            caption.setTag(R.string.tag_element, (TextElement2) element.getFirstChild());
        } else {
            caption.setVisibility(View.GONE);
        }


        // Credits stay visible only when the second child exists and its text has at least one
        // non-whitespace character.
        if (element.getSecondChild() !=null && ((TextElement2)element.getSecondChild()).getText() !=null && !TextUtils.isEmpty(((TextElement2)element.getSecondChild()).getText().trim())){
            credits.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
            bindTextElement(context, (TextElement2) element.getSecondChild(), credits);
            credits.setTag(R.string.tag_element, (TextElement2) element.getSecondChild());
        } else {
            credits.setVisibility(View.GONE);
        }
        // Both views are reset to hidden on every bind, so a recycled row that last showed a
        // contextual player does not keep it. The branch below re-shows the player only for
        // contextualAudio.
        pageNumber.setVisibility(View.GONE);
        audioPlayer.setVisibility(View.GONE);

        // The match ignores case, so ContextualAudio also selects the inline player, which then
        // replaces audioRoot.
        if ("contextualAudio".equalsIgnoreCase(element.getClassName())){
            audioPlayer.setVisibility(View.VISIBLE);
            audioRoot.setVisibility(View.GONE);
            audioPlayer.setExpansionProgress(1.0f);
            audioPlayer.setSkipButtonsVisible(true);
            audioPlayer.applyCompactLayout();
            audioPlayer.setTrackTitle("");
            // The adapter reacts only to play and stop requests; rewind and skip-next are left
            // empty.
            AudioEventAdapter audioEventAdapter = new AudioEventAdapter() {
                @Override
                public void onPlayRequested() {
                    AudioPlayer localPlayer = null;
                    // Each play request creates a new player and registers it on the hosting
                    // activity. The cast requires the holder's context to be a CiteReaderActivity,
                    // or it throws ClassCastException.
                    localPlayer = new AudioPlayer(context, true);
                    audioPlayer.setPlayBack(localPlayer);
                    ((CiteReaderActivity) context).setLocalPlayer(localPlayer);
                    // element.getValue() serves as the first Track.create argument and, once
                    // parsed, as the track's Uri.
                    localPlayer.load(Track.create(element.getValue(), 1, null, " ", null, Uri.parse(element.getValue())), true);
                }

                @Override
                public void onRewind() {

                }

                @Override
                public void onStopped() {
                    audioPlayer.setCurrentPlaybackState(0);
                }

                @Override
                public void onSkipNext() {

                }
            };

            audioPlayer.setEventListener(audioEventAdapter);
        } else {
            audioRoot.setVisibility(View.VISIBLE);
        }

        header1.setOnClickListener(this);
        header1.setAppDesignType(getDesignTheme());
        header2.setOnClickListener(this);
        header2.setAppDesignType(getDesignTheme());
        credits.setOnClickListener(this);
        credits.setAppDesignType(getDesignTheme());
        caption.setOnClickListener(this);
        caption.setAppDesignType(getDesignTheme());
        backgroundLayout.setOnClickListener(this);

    }

}
