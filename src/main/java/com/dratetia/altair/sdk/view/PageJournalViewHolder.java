/*
 * Binds a journal element into a page row, using one of two layouts. In read-only mode, create
 * inflates a summary placeholder and the constructor keeps only the context, leaving every view
 * field and the callback unset. Otherwise it inflates the journal row and caches its views.
 * bindElement fills the headers, caption and credits from the JournalItem, copies status,
 * assessment urn and submission id from the item that imageResolver returns for the same urn, and
 * wires the launch button to hand the item to assetLookup.onElementRemoved. Highlighting is
 * switched off, and onRecycle and onDetach reuse the fontScale and isReadOnly stored by the last
 * bind.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.GroupElement;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

public class PageJournalViewHolder extends CitationViewHolder implements View.OnClickListener {
    private float fontScale;
    private Context context;
    private TextView header1;
    private MathMlTextView header2;
    private MathMlTextView caption;
    private TextView launchStatus;
    private TextView credits;
    private MathMlTextView pageNumber;
    private LinearLayout parentLayout;
    private JournalItem journalItem;
    private View rootView;
    private TextSelectionListener callback;
    private boolean isReadOnly;

    private PageJournalViewHolder(@NonNull View view, boolean isReadOnly, TextSelectionListener callback) {
        super(view);
        this.context = view.getContext();

        // In read-only mode this block is skipped, so the header, caption, status, credits,
        // page-number and layout fields, rootView and callback all stay null.
        if (!isReadOnly) {
            this.callback = callback;
            this.header1 = view.findViewById(R.id.header1);
            this.header2 = view.findViewById(R.id.header2);
            this.caption = view.findViewById(R.id.caption);
            this.launchStatus = view.findViewById(R.id.launchStatus);
            this.credits = view.findViewById(R.id.credits);
            this.pageNumber = view.findViewById(R.id.tv_page_number);
            this.parentLayout = view.findViewById(R.id.parentLayout);
            rootView = view;
        }
    }

    public static PageJournalViewHolder create(@NonNull ViewGroup viewGroup, boolean isReadOnly, TextSelectionListener callback) {
        FrameLayout wrapper = createFrameContainer(viewGroup);
        // The read-only flag picks the layout, and it must match the flag given to the
        // constructor, because the lookups below exist only in page_row_journal.
        View view = isReadOnly ? LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cite_summary_placeholder, wrapper) : LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.page_row_journal, wrapper);
        return new PageJournalViewHolder(view, isReadOnly, callback);
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected BaseElement getContentNode() {
        return journalItem;
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {

    }

    @Override
    protected void onHighlightSelected(CITHighlight highlight) {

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
    protected boolean isHighlightEnabled() {
        return false;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        // Clears the flashcard icon container rather than adding to it; the id must exist in the
        // inflated layout.
        RelativeLayout container = itemView.findViewById(R.id.frameFlashcardIconContainer);
        container.removeAllViews();
    }

    @Override
    protected void onResourceSelected(String matchingToken) {
        highlightMatches(header1, matchingToken);
        highlightMatches(launchStatus, matchingToken);
        highlightMatches(credits, matchingToken);
        highlightMatches(header2, matchingToken);
        highlightMatches(caption, matchingToken);
    }

    @Override
    protected void onElementChanged(ContentUrnReference elementRef) {
        // Needs a prior bind, since journalItem is only set in bindElement.
        setTextIfMatches(journalItem.getDescription(), journalItem.getClassNames(), elementRef, pageNumber);
    }

    @Override
    protected void onUnbind() {

    }

    @Override
    public void onClick(View view) {
        // The null check covers read-only holders, whose callback is never stored.
        if(callback!=null) {
            callback.onCursorEnabledChanged(false);
        }
    }

    @Override
    public void bindElement(BaseElement element, boolean isOrphan, float canvasScale, boolean isLoadingThumbOnly, boolean isReadOnly, float fontScale) {
        // only journal elements are bound, and not when only a thumbnail is loaded
        if (element.getElementType() == 1036 && !isLoadingThumbOnly) {
            // Stored for onRecycle and onDetach, which run later without these arguments.
            this.isReadOnly = isReadOnly;
            this.fontScale = fontScale;
            journalItem = (JournalItem) element;
            TextElement2 headerTitle;
            // The header text is trimmed in place on the model.
            if (journalItem.getTextElements().size() > 0 && (headerTitle = (TextElement2) journalItem.getTextElements().get(0))!=null && headerTitle.getText() != null && !TextUtils.isEmpty(headerTitle.getText().trim())) {
                headerTitle.setText(headerTitle.getText().trim());
                header1.setVisibility(View.VISIBLE);
                applyHtmlText(header1, headerTitle);
            } else {
                header1.setVisibility(View.GONE);
            }
            // The second text element goes to header2; this branch only hides it and never sets it
            // visible.
            if (journalItem.getTextElements().size() > 1) {
                header2.setContent(journalItem.getTextElements().get(1), assetLookup);
            } else {
                header2.setVisibility(View.GONE);
            }

            // The bound item is updated in place with status data from the item the lookup returns
            // for the same urn. The launch label changes to the write-journal string only when the
            // submission id equals "notstarted", ignoring case; otherwise the label keeps whatever
            // text it already had.
            if (imageResolver != null) {
                ContentLookup lookup = imageResolver;
                if(lookup.getElement(journalItem.getUrn())!=null) {
                    JournalItem journalItemSub = lookup.getElement(journalItem.getUrn());
                    journalItem.setStatus(journalItemSub.getStatus());
                    journalItem.setAssessmentUrn(journalItemSub.getAssessmentUrn());
                    journalItem.setSubmissionId(journalItemSub.getSubmissionId());
                    if (journalItem.getSubmissionId() != null && journalItem.getSubmissionId().equalsIgnoreCase("notstarted")) {
                        launchStatus.setText(rootView.getContext().getResources().getString(R.string.write_journal));
                    }
                }
            }

            // On each click, the metadata is set to the journal-assessment type just before the
            // item is handed over, and nothing happens while assetLookup is null.
            launchStatus.setOnClickListener(view -> {
                if (assetLookup != null) {
                    journalItem.setMetadata(ContentType2.JOURNAL_ASSESSMENTITEM);
                    assetLookup.onElementRemoved(journalItem);
                }
            });


            if (journalItem.getCaptionElement() != null) {
                caption.setContent(journalItem.getCaptionElement(), assetLookup);
            } else {
                caption.setVisibility(View.GONE);
            }
            // Every group child whose class name matches the credit class is applied to credits,
            // so if several match, the last one wins. A child with a null class name is skipped.
            for (GroupElement groupElement : journalItem.getGroups()) {
                for (BaseElement groupChild : groupElement.getChildren()) {
                    if ("paragraphAssessmentJournalCredit".equalsIgnoreCase(groupChild.getClassName())) {
                        applyHtmlText(credits, (TextElement2) groupChild);
                    }
                }
            }
            // Unlike the figure holder, styling is applied here after the content is filled in,
            // and to parentLayout.
            applyStyleToView(parentLayout, journalItem);

            // The page number is always hidden at bind; only onElementChanged can fill it.
            pageNumber.setVisibility(View.GONE);
            header1.setOnClickListener(this);
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesignTheme());
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesignTheme());
            credits.setOnClickListener(this);
        }
    }

    @Override
    public void onRecycle() {
        // Line spacing uses the fontScale from the last bind, or 0 if no journal element was ever
        // bound.
        ViewUtils.applyLineSpacing(context,header1,fontScale);
        ViewUtils.applyLineSpacing(context,header2,fontScale);
        ViewUtils.applyLineSpacing(context,caption,fontScale);
        ViewUtils.applyLineSpacing(context,launchStatus,fontScale);
        ViewUtils.applyLineSpacing(context,credits,fontScale);
    }

    @Override
    public void onDetach() {
        // Caps follow the read-only flag from the last bind, not the one given to create.
        ViewUtils.setAllCapsRecursive(header1,isReadOnly );
        ViewUtils.setAllCapsRecursive(header2,isReadOnly );
        ViewUtils.setAllCapsRecursive(caption,isReadOnly );
        ViewUtils.setAllCapsRecursive(launchStatus,isReadOnly );
        ViewUtils.setAllCapsRecursive(credits,isReadOnly);
    }
}
