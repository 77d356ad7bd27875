package com.dratetia.altair.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.CITInteractiveTexts;
import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.content2.ContentLinkType;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.callbacks.AccountTableListener;
import com.dratetia.altair.sdk.cite.callbacks.HighlightCreateListener;
import com.dratetia.altair.sdk.cite.callbacks.HighlightEventListener;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;
import com.dratetia.altair.sdk.cite.view.GestureState;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.loader.BookPathProvider;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.loader.ItemSelectionListener;
import com.dratetia.altair.sdk.loader.ItemTouchHandler;
import com.dratetia.altair.sdk.loader.PageListener;
import com.dratetia.altair.sdk.loader.PageViewCallbacks;
import com.dratetia.altair.sdk.loader.ScrollCallbacks;
import com.dratetia.altair.sdk.loader.TextListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.BaseItem;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.QuickViewHighlight;
import com.dratetia.altair.sdk.model.TextElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.util.ColorPalette;
import com.dratetia.altair.sdk.util.ElementMatcher;
import com.dratetia.altair.sdk.util.HtmlTagHandler;
import com.dratetia.altair.sdk.util.ViewUtils;
import com.dratetia.assessment.citeassessment.embeddedassessment.EmbeddedAssessmentView;
import com.dratetia.assessment.utils.ProgramType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ContentView
        extends RelativeLayout
        implements TextSelectionListener, TextListener, PageListener, BookPathProvider {
    /**
     * Page items in adapter order; every findPositionBy* result is an index into this list and is
     * used directly as an adapter position. Null until setElements, and the lookups then return -1
     * or null.
     */
    private List<BaseElement> elements;
    private RecyclerView recyclerView;
    /**
     * Built in the constructor with this view as its listener, but only attached to recyclerView
     * in applyAdapter.
     */
    private CitePageAdapter adapter;
    private PageEventListener pageHandler;

    /**
     * Supplies the page label and id stamped on each new highlight in startSelection and the path
     * derived in getBookPath, so it must be set before either runs.
     */
    private CITBookPage bookPage;
    /**
     * The highlight being built from the current selection, or null when none is in progress. Many
     * callbacks test it for null, while the private helpers that build contents assume it is set.
     */
    private CITHighlight activeHighlight;
    /**
     * Saved highlights, the same list reference passed to adapter.setHighlights; null until
     * setHightlightObject, replaceHighlights or the first mergeHighlight.
     */
    private List<CITHighlight> highlights;
    private LinearLayout container;
    private ScrollCallbacks toolbarBackgroundListener;
    /**
     * Running sum of vertical scroll deltas, added to only while recyclerTouchListener reports
     * editable; no method here resets it.
     */
    private int scrollOffset = 0;
    /**
     * Reused by each onScrolled call as the out-array for the container's screen location.
     */
    private int[] viewLocation = new int[2];
    /**
     * Out-array for the transparent container's screen location, reused on each scroll event like
     * viewLocation.
     */
    private int[] transparentLocation = new int[2];
    private PageViewCallbacks recyclerTouchListener;
    private ImageView chapterImage;
    private boolean isDarkToolbar = false;
    /**
     * Kept so setElements can pass the latest scale from setFontSize or setScaleValue to the
     * adapter.
     */
    private float fontScale = 1.0f;
    private List<CITHighlight> flashcards;
    private HighlightEventListener highlightListener;
    /**
     * One string per element in the current selection, in selection order; the last entry is
     * replaced when that element's selection end moves, and joinHighlightTexts builds the
     * highlight text from all of them.
     */
    private List<String> highlightTexts;
    private HighlightCreateListener flashcardHandler;
    /**
     * Last element handed to addElementContent; replaceContent checks its type to decide whether
     * the replacement text must be split around math.
     */
    private ContentItem2 currentElement;
    private boolean isFixedLayout = false;
    /**
     * Makes onTextChanged load the chapter image at most once for this view.
     */
    private boolean isImageLoaded = false;
    /**
     * A third of the focused item's measured height, added to the delayed scroll in onPageChanged.
     */
    private int scrollStep = 0;
    private View backgroundView;
    /**
     * Holder focused by the last onPageChanged; the scroll listener hides the keyboard and clears
     * this once the holder's view leaves the screen.
     */
    private RecyclerView.ViewHolder focusedViewHolder = null;
    /**
     * Cache for getBookPath. The bookPath argument of setElements goes to the adapter and is not
     * stored here.
     */
    private String bookPath;
    private DesignVariant appDesignType = DesignVariant.DESIGN_1;
    /**
     * -1 until setThemeMode stores a color resource id, which is also passed to
     * ViewUtils.getHighlightColorFor when an existing highlight is recolored.
     */
    private int themeMode = -1;
    /**
     * Lets a selection continue into items of view type 1005 in onCustomActionRequested.
     */
    private boolean isAllowedEmbedded;
    /**
     * True while a saved highlight is being reworked after onContentRequested; it picks the
     * highlight's own color for continued selections, stops onNoteAdded from calling
     * onHighlightTapped, and makes finishHighlightEditing report onHighlightUpdated.
     */
    private boolean isEditingHighlight;
    private int topMarginForFirstItem = 0;

    public ContentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_content, this, true);
        setBackgroundColor(ContextCompat.getColor
                (getContext(), R.color.cite_reading_preferences_white_color));
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setTag(ColorPalette.CONTENT_VIEW_TAG);
        container = (LinearLayout) view.findViewById(R.id.container);
        chapterImage = container.findViewById(R.id.chapter_image);
        backgroundView = view.findViewById(R.id.view_background);
        // This view is passed for several of the adapter's listener roles, so the adapter's
        // callbacks land in the override methods below.
        adapter = new CitePageAdapter(getContext(), this, this, this, container, this);
        // Every item tap is forwarded to recyclerTouchListener.onRefreshRequested with no null
        // check, so setRecyclerTouchListener must be called before the first tap.
        recyclerView.addOnItemTouchListener(new ItemTouchHandler(context,
                (view1, position) -> {
                    recyclerTouchListener.onRefreshRequested();
                }));


        // A LinearLayoutManager gives the vertical list that the scrollToPosition and scrollBy
        // calls below rely on.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Appends one Content describing a newly selected element to activeHighlight's contents and
     * then recounts its mathml pieces. TextElement2 text is split around math, a TextElement keeps
     * its text as a child, a PageElement becomes image media and a MediaElement becomes video
     * media. Any other element type still gets a Content carrying only the two ids.
     */
    private void addElementContent(ContentItem2 contentItem2, String text) {
        if (contentItem2 != null) {
            currentElement = contentItem2;
            // A description equal to the caption marks an element that is its own parent; its
            // earlier child entries are dropped so the parent entry stands in for them.
            if (contentItem2.getDescription() != null &&
                    contentItem2.getDescription().equals(contentItem2.getCaption())) {

                /*
                 * Remove all contents whose parent resource id equals this element's resource id.
                 */
                if (activeHighlight.getContents() != null) {
                    // After a removal, pos-- keeps the index on the entry that shifted down;
                    // removing index 2 from [a,b,c,d] moves d to index 2, which would otherwise be
                    // skipped.
                    for (int pos = 0; pos < activeHighlight.getContents().size(); pos++) {
                        if (activeHighlight.getContents().get(pos).getParentResourceId() != null &&
                                activeHighlight.getContents().get(pos).getParentResourceId().equals(contentItem2.getDescription())) {

                            activeHighlight.getContents().remove(pos);
                            pos--;
                        }
                    }
                }
            } else if (contentItem2.getCaption() != null &&
                    containsResourceId(contentItem2.getCaption())) {
                // The element's parent is already among the contents, so no new entry is added and
                // only the mathml count is refreshed from this text.
                updateMathmlCountForText(contentItem2, text);
                return;
            }

            // Ids are copied from description and caption, the same pair that the parent checks
            // above compare.
            Content content = new Content();
            content.setResourceId(contentItem2.getDescription());
            content.setParentResourceId(contentItem2.getCaption());
            // The text branch builds childContent first, but only a plain TextElement keeps it; a
            // TextElement2 goes through splitIntoContents.
            if (contentItem2 instanceof TextElement2 ||
                    contentItem2 instanceof TextElement) {
                content.setType(Content.TYPE.text.name());

                Content childContent = new Content();
                childContent.setText(text);

                if (contentItem2 instanceof TextElement2) {
                    // The start offset only applies when the selection covers a single resource; a
                    // later element in a multi-element selection is split from offset 0, while the
                    // end offset always comes from activeHighlight.
                    int startOffset = 0;
                    if (activeHighlight.getSelectedResourceIds() != null &&
                            activeHighlight.getSelectedResourceIds().size() == 1) {
                        startOffset = activeHighlight.getStartOffsetValue();
                    }

                    ArrayList<Content> contentList =
                            splitIntoContents((TextElement2) contentItem2, text, startOffset, activeHighlight.getEndOffsetValue());
                    // One piece means no math in range, and that piece (built by createTextContent
                    // with its own ids) replaces the wrapper; otherwise the pieces are wrapped in
                    // a paragraph Content.
                    if (contentList.size() == 1) {
                        content = contentList.get(0);
                    } else {
                        content.setType(Content.TYPE.paragraph.name());
                        Content childContent2 = new Content();
                        childContent2.setContentList(contentList);
                        content.setContent(childContent2);
                    }
                } else {
                    content.setContent(childContent);
                }
            } else if (contentItem2 instanceof PageElement) {
                content.setType(Content.TYPE.media.name());
                // The image source and alt come from getCaption5 and getTitle5, and the same pair
                // is reused for the thumbnail below.
                PageElement pageElement = (PageElement) contentItem2;
                Content childContent = new Content();
                childContent.setType(Content.MEDIA_TYPE.Image.name());
                childContent.setSrc(pageElement.getCaption5());
                childContent.setAlt(pageElement.getTitle5());
                // The title comes from the second child, cast to TextElement2; the size check
                // guards index 1 but not the cast.
                if (pageElement.getChildren() != null && pageElement.getChildren().size() > 1) {
                    TextElement2 titleElement = (TextElement2) pageElement.getChildren().get(1);
                    if (titleElement.getText() != null) {
                        // A title containing math becomes a paragraph of text and mathml pieces;
                        // otherwise its HTML is flattened to plain text.
                        if (titleElement.mathElementMap.size() > 0) {
                            childContent.setDisplayTitle(createTitleContent(titleElement));
                        } else {
                            // From API 24 the flags overload of Html.fromHtml is used; older
                            // releases use the three-argument form with the same tag handler.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                childContent.setTitle(Html.fromHtml(titleElement.getText(), Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler()).toString());
                            } else {
                                childContent.setTitle(Html.fromHtml(titleElement.getText(), null, new HtmlTagHandler()).toString());
                            }
                        }
                    }
                }

                Content thumbNailContent = new Content();
                thumbNailContent.setSrc(pageElement.getCaption5());
                thumbNailContent.setAlt(pageElement.getTitle5());
                childContent.setThumbnail(thumbNailContent);
                content.setContent(childContent);
            } else if (contentItem2 instanceof MediaElement) {
                content.setType(Content.TYPE.media.name());
                MediaElement mediaElement = (MediaElement) contentItem2;
                Content childContent = new Content();
                childContent.setType(Content.MEDIA_TYPE.Video.name());
                childContent.setSrc(mediaElement.getAltText2());
                // As for pages, the title is read from the second entry, here of getSources.
                if (mediaElement.getSources() != null && mediaElement.getSources().size() > 1) {
                    TextElement2 titleElement = (TextElement2) mediaElement.getSources().get(1);
                    if (titleElement.getText() != null) {
                        if (titleElement.mathElementMap.size() > 0) {
                            childContent.setDisplayTitle(createTitleContent(titleElement));
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                childContent.setTitle(Html.fromHtml(titleElement.getText(), Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler()).toString());
                            } else {
                                childContent.setTitle(Html.fromHtml(titleElement.getText(), null, new HtmlTagHandler()).toString());
                            }
                        }
                    }
                }

                Content thumbNailContent = new Content();
                // The thumbnail source comes from getSource2, while the video source above comes
                // from getAltText2.
                thumbNailContent.setSrc(mediaElement.getSource2());
                childContent.setThumbnail(thumbNailContent);
                content.setContent(childContent);
            }

            // Only the removal branch above checks getContents for null; this append assumes the
            // list exists.
            activeHighlight.getContents().add(content);
            // Recounts from the entry just added, which updateMathmlCount treats as the last one.
            updateMathmlCount(activeHighlight);
        }
    }

    /**
     * Joins the non-null entries, each followed by a newline; ["ab", null, "cd"] gives "ab\ncd\n"
     * and an empty list gives "".
     */
    private String joinHighlightTexts() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String text : highlightTexts) {
            if (text != null) {
                stringBuilder.append(text);
                stringBuilder.append("\n");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Updates a saved highlight that has the same id, ignoring case, or appends the new one. Only
     * color and the two offsets are copied onto a match, so its other fields stay as they were; a
     * highlight with a null id is always appended.
     */
    private void mergeHighlight(CITHighlight newHighlight) {
        if (highlights == null) {
            highlights = new ArrayList<>();
        }

        boolean found = false;
        for (CITHighlight highlight : highlights) {
            if (newHighlight.getId() != null &&
                    newHighlight.getId().equalsIgnoreCase(highlight.getId())) {
                highlight.setColor(newHighlight.getColor());
                highlight.setStartOffsetValue(newHighlight.getStartOffsetValue());
                highlight.setEndOffsetValue(newHighlight.getEndOffsetValue());
                found = true;
                // Ids are treated as unique, so the first match ends the search.
                break;
            }
        }

        if (!found) {
            highlights.add(newHighlight);
        }
    }

    /**
     * Resets the count to 0 and then looks only at the last content entry: 1 for a mathml entry,
     * the number of mathml pieces in a paragraph entry, 0 otherwise. A last paragraph of [text,
     * mathml, text, mathml] gives 2; earlier entries never add to it.
     */
    private void updateMathmlCount(CITHighlight highlight) {
        if (highlight != null) {
            highlight.setMathmlCount(0);
            List<Content> highlightContents = highlight.getContents();
            if (highlightContents != null &&
                    highlightContents.size() > 0) {
                // The last entry is the one appended or rebuilt by the caller just before.
                Content content = highlightContents.get(highlightContents.size() - 1);
                if (Content.TYPE.mathml.name().equalsIgnoreCase(content.getType())) {
                    highlight.setMathmlCount(highlight.getMathmlCount() + 1);
                } else if (Content.TYPE.paragraph.name().equalsIgnoreCase(content.getType()) &&
                        content.getContent() != null &&
                        content.getContent().getContentList() != null) {
                    highlight.setMathmlCount(highlight.getMathmlCount()
                            + countMathml(content.getContent().getContentList()));
                }
            }
        }
    }

    /**
     * Rebuilds the entries for one element after its selected text changes: every content with the
     * parent's resource id is removed, then the text is re-split (TextElement2) or written back
     * into the parent entry and re-added at the end (TextElement).
     */
    private void replaceContent(String text, Content parentContent, int endIndex) {
        // Same pos-- pattern as in addElementContent, so adjacent matches are all removed.
        for (int pos = 0; pos < activeHighlight.getContents().size(); pos++) {
            if (activeHighlight.getContents().get(pos).getResourceId() != null &&
                    activeHighlight.getContents().get(pos).getResourceId().equals(parentContent.getResourceId())) {
                activeHighlight.getContents().remove(pos);
                pos--;
            }
        }

        if (currentElement instanceof TextElement2) {
            int startIndex = 0;
            // As in addElementContent, the stored start offset is only used when a single resource
            // is selected.
            if (activeHighlight.getSelectedResourceIds() != null &&
                    activeHighlight.getSelectedResourceIds().size() == 1) {
                startIndex = activeHighlight.getStartOffsetValue();
            }

            ArrayList<Content> contentList =
                    splitIntoContents((TextElement2) currentElement, text, startIndex, endIndex);
            // A single piece is added as it is; several are wrapped in a paragraph that keeps the
            // parent's ids.
            if (contentList.size() == 1) {
                activeHighlight.getContents().addAll(contentList);
            } else {
                Content content = new Content();
                content.setResourceId(parentContent.getResourceId());
                content.setParentResourceId(parentContent.getParentResourceId());
                content.setType(Content.TYPE.paragraph.name());
                Content childContent = new Content();
                childContent.setContentList(contentList);
                content.setContent(childContent);
                activeHighlight.getContents().add(content);
            }
        } else if (currentElement instanceof TextElement) {
            // A TextElement entry is only re-added when it has a child to hold the new text.
            if (parentContent.getContent() != null) {
                parentContent.getContent().setText(text);
                activeHighlight.getContents().add(parentContent);
            }
        }
        // The rebuilt entry is now last, which is what the recount reads.
        updateMathmlCount(activeHighlight);
    }

    /**
     * Recounts mathml for an element without changing the contents, splitting its text from offset
     * 0 to the current end offset; other element types leave the count as it was.
     */
    private void updateMathmlCountForText(ContentItem2 contentItem2, String text) {
        if (contentItem2 instanceof TextElement2) {
            ArrayList<Content> contentList =
                    splitIntoContents((TextElement2) contentItem2, text, 0, activeHighlight.getEndOffsetValue());
            // Setting 0 and adding the count stores the count of this split alone.
            activeHighlight.setMathmlCount(0);
            activeHighlight.setMathmlCount(activeHighlight.getMathmlCount() + countMathml(contentList));
        }
    }

    /**
     * Shows or hides the header container and the background strip, then reports the scroll
     * position and target string to toolbarBackgroundListener, which must be set.
     */
    private void setToolbarVisibility(int visibility1, int visibility2, int scrollPosition, String backgroundColor, boolean defaultState) {
        container.setVisibility(visibility1);
        backgroundView.setVisibility(visibility2);
        toolbarBackgroundListener.onScrollPositionChanged(scrollPosition);
        toolbarBackgroundListener.onScrollTargetChanged(backgroundColor);
    }

    /**
     * Replaces activeHighlight with a fresh highlight for a one-element selection and restarts
     * highlightTexts with the selected text. Any earlier selection state is dropped without being
     * reported.
     */
    private void startSelection(ContentItem2 element, String selectedText,
                                String color, int posX, int posY, int startOffset,
                                int endOffset, ArrayList<String> resourceIds) {
        // bookPage must already be set; its label and id are read here.
        activeHighlight = new CITHighlight();
        activeHighlight.setPageUrn(bookPage.getLabel());
        activeHighlight.setPageId(bookPage.getId());
        activeHighlight.setPositionX(posX);
        // The popup_position dimension is subtracted so the stored Y sits that far above the touch
        // point.
        activeHighlight.setPositionY(posY - getResources().getDimensionPixelSize(R.dimen.popup_position));
        activeHighlight.setColor(color);
        // getElement holds lightweight copies carrying the selected text as hint, while
        // getElementList keeps the original elements used for recounts; both grow together in
        // onHighlightInfoRequested.
        activeHighlight.setElement(new ArrayList<ContentItem2>());
        // The cast requires every selected element to be a BaseElement.
        activeHighlight.getElement().add(createElementCopy((BaseElement) element, selectedText));
        activeHighlight.setElementList(new ArrayList<ContentItem2>());
        activeHighlight.getElementList().add(element);
        activeHighlight.setSelectedResourceIds(resourceIds);
        // Offsets are character positions within the element's text, the same values
        // splitIntoContents compares against mathElementMap keys.
        activeHighlight.setStartOffsetValue(startOffset);
        activeHighlight.setEndOffsetValue(endOffset);
        // Start and end both point at this element's label; onHighlightInfoRequested moves the end
        // when the selection spans further elements.
        activeHighlight.setStartOffsetXpath(element.getLabel());
        activeHighlight.setEndOffsetXpath(element.getLabel());
        activeHighlight.setHighlightText(selectedText);
        // The first entry lines up with the first element; later elements each add one entry.
        highlightTexts = new ArrayList<>();
        highlightTexts.add(selectedText);
    }

    /**
     * Removes the first saved highlight whose id matches, ignoring case; nothing is removed for a
     * null id. highlights must be non-null.
     */
    private void removeHighlight(CITHighlight highlight) {
        for (CITHighlight activeHighlight : highlights) {
            if (highlight.getId() != null &&
                    highlight.getId().equalsIgnoreCase(activeHighlight.getId())) {
                // Leaving the loop right after the remove avoids the
                // ConcurrentModificationException the for-each iterator would throw on its next
                // step.
                highlights.remove(activeHighlight);
                break;
            }
        }
    }

    /**
     * Shows the highlight on the holder at this position and returns that holder's element
     * description, which updateHighlight compares with the last selected resource id. Returns null
     * when the holder is not laid out or has no element, which ends the caller's walk.
     */
    private String bindHighlightAt(int position, CITHighlight highlight) {
        // The cast assumes every holder in this list is a CitationViewHolder.
        CitationViewHolder holder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.onHighlightSelected(highlight);
            ContentItem2 element = holder.getContentNode();
            if (element != null) {
                return element.getDescription();
            }
        }
        return null;
    }

    /**
     * Drops math entries whose key, a character offset, lies outside [startIndex, lastIndex]
     * inclusive; keys 3, 10 and 25 with range 5..20 leave only 10. The map is changed in place, so
     * callers pass a clone.
     */
    private void removeOutOfRangeMathml(SparseArray<MathParams> mathListMap, int startIndex, int lastIndex) {
        if (mathListMap != null && mathListMap.size() >= 0) {
            for (int pos = 0; pos < mathListMap.size(); pos++) {
                if (mathListMap.keyAt(pos) < startIndex ||
                        mathListMap.keyAt(pos) > lastIndex) {
                    // SparseArray compacts after remove, so pos-- revisits the index now holding
                    // the next key.
                    mathListMap.remove(mathListMap.keyAt(pos));
                    pos--;
                }
            }
        }
    }

    /**
     * Exact, case-sensitive id match, unlike mergeHighlight and removeHighlight which ignore case.
     * Returns null for a null or empty list or when nothing matches.
     */
    private CITHighlight findHighlightById(String highlightId) {
        CITHighlight citHighlight = null;

        if (highlights != null && highlights.size() > 0) {
            for (CITHighlight highlight : highlights) {
                if (highlight.getId() != null &&
                        highlight.getId().equals(highlightId)) {
                    return highlight;
                }
            }
        }

        return citHighlight;
    }

    /**
     * Builds a text-type piece for one element; the text is stored on the piece and again on its
     * child Content, each carrying the element's description and caption as ids.
     */
    private Content createTextContent(TextElement2 element, String type, String text) {
        Content result = new Content();
        result.setResourceId(element.getDescription());
        result.setText(text);
        result.setParentResourceId(element.getCaption());
        result.setType(type);

        Content childContent = new Content();
        childContent.setText(text);
        result.setContent(childContent);

        return result;
    }

    /**
     * Picks the lookup for the link type; other types give -1. Switching on a null enum throws
     * NullPointerException, so scrollToTarget checks contentType first.
     */
    private int findPositionByType(ContentLinkType contentType1, String identifier) {
        switch (contentType1) {
            case CONTENT_URN:
                return findPositionByResourceId(identifier);
            case THUMBNAIL_URL:
                return findPositionByThumbnail(identifier);
            case HREF:
                return findPositionByHref(identifier);
            default:
                return -1;
        }
    }

    /**
     * Finds the first element whose class-name list contains the id, ignoring case. Returns -1 for
     * an empty id or before setElements; every element's getClassNames must be non-null.
     */
    private int findPositionByResourceId(String resourceId) {
        int result = -1;
        if (!TextUtils.isEmpty(resourceId) && elements != null) {
            for (int pos = 0; pos < elements.size(); pos++) {
                for (String value : elements.get(pos).getClassNames()) {
                    if (value != null && value.equalsIgnoreCase(resourceId)) {
                        return pos;
                    }
                }
            }
        }

        return result;
    }

    /**
     * First element that ElementMatcher reports as matching the href; -1 if none, for an empty
     * href, or before setElements.
     */
    private int findPositionByHref(String href) {
        if (!TextUtils.isEmpty(href) && elements != null) {
            for (int pos = 0; pos < elements.size(); pos++) {
                if (elements.get(pos) != null &&
                        ElementMatcher.Companion.matchesHref(elements.get(pos), href)) {
                    return pos;
                }
            }
        }

        return -1;
    }

    /**
     * First element that ElementMatcher reports as using this thumbnail URL; -1 otherwise.
     */
    private int findPositionByThumbnail(String thumbnailUrl) {
        int result = -1;
        if (!TextUtils.isEmpty(thumbnailUrl) && elements != null) {
            for (int pos = 0; pos < elements.size(); pos++) {
                if (elements.get(pos) != null &&
                        ElementMatcher.Companion.matchesThumbnail(elements.get(pos), thumbnailUrl)) {
                    return pos;
                }
            }
        }

        return result;
    }

    /**
     * Counts math entries whose offset is strictly below the given one; keys 3, 10 and 25 with
     * offset 10 give 1.
     */
    private int countMathmlBefore(int offset, SparseArray<MathParams> mathListMap) {
        int result = 0;
        if (mathListMap != null && mathListMap.size() >= 0) {
            for (int pos = 0; pos < mathListMap.size(); pos++) {
                if (mathListMap.keyAt(pos) < offset) {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Counts only top-level entries of type mathml, ignoring case; nested lists are not searched.
     */
    private int countMathml(ArrayList<Content> contentList) {
        int result = 0;
        for (Content content : contentList) {
            if (Content.TYPE.mathml.name().equalsIgnoreCase(content.getType())) {
                result++;
            }
        }

        return result;
    }

    /**
     * Turns a media title containing math into a paragraph of text and mathml pieces covering the
     * whole title.
     */
    private Content createTitleContent(TextElement2 titleElement) {
        // The "#math" markers are stripped before splitting, so the title length used as end
        // offset is that of the stripped text.
        String title = titleElement.getText().replace("#math", "");
        // splitIntoContents calls setMathmlContent on activeHighlight whenever a math entry is in
        // range, so this needs a selection in progress.
        ArrayList<Content> contentList = splitIntoContents(titleElement, title, 0, title.length());
        Content result = new Content();
        result.setType(Content.TYPE.paragraph.name());
        Content childContent = new Content();
        childContent.setContentList(contentList);
        result.setContent(childContent);

        return result;
    }

    /**
     * Cuts the selected text of one element into text and mathml pieces at the math offsets that
     * fall within [startOffset, endOffset]. The text passed in starts at startOffset of the
     * element text. Keys are visited in ascending order, which SparseArray keeps. Example with
     * startOffset 0, text "ab cd" and one key 3: text "ab ", mathml, then text "cd". With
     * startOffset 10 and key 13 the key is shifted to 3, giving the same pieces.
     */
    private ArrayList<Content> splitIntoContents(TextElement2 element, String text, int startOffset,
                                                 int endOffset) {
        ArrayList<Content> result = new ArrayList<>();
        // Works on a clone because removeOutOfRangeMathml deletes entries and the element's own
        // map must stay whole.
        SparseArray<MathParams> mathParameterList = element.mathElementMap.clone();

        // Records how many math items precede the selection start; left untouched when the
        // selection starts at 0.
        if (startOffset > 0) {
            int startMathMlCount = countMathmlBefore(startOffset, mathParameterList);
            activeHighlight.setStartMathMlCount(startMathMlCount);
        }

        // After this, only math inside the selected range yields pieces.
        removeOutOfRangeMathml(mathParameterList, startOffset, endOffset);

        if (mathParameterList.size() > 0) {
            int startPosition = 0;
            for (int pos = 0; pos < mathParameterList.size(); pos++) {
                // Keys are offsets in the full element text; subtracting startOffset turns them
                // into indexes into text.
                int position = mathParameterList.keyAt(pos);

                if (startOffset != 0) {
                    position = position - startOffset;
                }

                // With empty text, no text pieces are made but the mathml pieces still are.
                if (text.length() > 0) {
                    String textValue = text.substring(startPosition, position);
                    // Non-breaking spaces are removed so a run made only of them counts as blank
                    // and is skipped.
                    textValue = textValue.replace("\u00A0", "");
                    if (textValue.trim().length() > 0) {
                        result.add(createTextContent(element, Content.TYPE.text.name(), textValue));
                    }
                }

                // Each math entry becomes a mathml piece whose text is the math id, with a
                // fallback image entry built from its parameters.
                Content mathContent = new Content();
                mathContent.setResourceId(element.getDescription());
                mathContent.setParentResourceId(element.getCaption());
                mathContent.setType(Content.TYPE.mathml.name());
                MathParams params = mathParameterList.valueAt(pos);
                mathContent.setText(params.getId());
                Content fallback = new Content();
                fallback.setResourceId(element.getDescription());
                fallback.setType(Content.TYPE.mathml.name());
                fallback.setAlt(params.getAltText());
                fallback.setSrc(params.getExpression());
                // Width is taken from getDenominator and height from getNumerator, as the
                // MathParams accessors are named.
                fallback.setWidth(params.getDenominator());
                fallback.setHeight(params.getNumerator());
                mathContent.setFallbackImage(fallback);

                result.add(mathContent);
                // Marks the highlight as containing math as soon as one piece is made.
                activeHighlight.setMathmlContent(true);

                // After the last math entry, the rest of the text from that offset on becomes a
                // trailing text piece if not blank.
                if (pos == mathParameterList.size() - 1 && text.length() > 0) {
                    String textValue = text.substring(position);
                    textValue = textValue.replace("\u00A0", "");
                    if (textValue.trim().length() > 0) {
                        result.add(createTextContent(element, Content.TYPE.text.name(), textValue));
                    }
                }

                // The next leading text starts where this math entry sits.
                startPosition = position;
            }
        } else {
            // Without math in range, the whole text becomes one piece, even when it is blank.
            result.add(createTextContent(element, Content.TYPE.text.name(), text));
        }

        return result;
    }

    /**
     * Maps each non-empty selected resource id to its adapter position, keeping each position
     * once; ids a and b in item 4 and c in item 5 give [4, 5]. Ids not found contribute -1, once.
     */
    private List<Integer> getSelectedPositions(CITHighlight activeHighlight) {
        List<Integer> positions = new ArrayList<>();

        List<String> selectedIds = activeHighlight.getSelectedResourceIds();
        if (selectedIds != null && selectedIds.size() > 0) {
            for (String resourceId : selectedIds) {
                if (!TextUtils.isEmpty(resourceId)) {
                    int position = findPositionByResourceId(resourceId);
                    if (!positions.contains(position)) {
                        positions.add(position);
                    }
                }
            }
        }

        return positions;
    }

    /**
     * Routes an assessment result by its "type" extra: "table" goes to the table editor and
     * "sdGrapherInteraction" to text entry, ignoring case; any other type is dropped.
     */
    private void dispatchAssessmentIntent(EmbeddedAssessmentView assessmentView, Intent data, String type) {
        if ("table".equalsIgnoreCase(type)) {
            assessmentView.onTableEditorResult(data);
        } else if ("sdGrapherInteraction".equalsIgnoreCase(type)) {
            assessmentView.onTextEntryResult(data);
        }
    }

    /**
     * Needs a view and extras; the type read from the bundle may be null, which matches neither
     * route.
     */
    private void handleAssessmentIntent(View view, Intent data) {
        if (view != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String type = bundle.getString("type");
                if (view instanceof EmbeddedAssessmentView) {
                    dispatchAssessmentIntent((EmbeddedAssessmentView) view, data, type);
                }
            }
        }
    }

    /**
     * Any view in the window supplies a usable token; the container is used.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }

    /**
     * True when some content entry has exactly this resource id, compared case-sensitively;
     * requires getContents to be non-null.
     */
    private boolean containsResourceId(String resourceId) {
        for (Content content : activeHighlight.getContents()) {
            if (content.getResourceId() != null &&
                    content.getResourceId().equals(resourceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the highlight's CITInteractiveTexts, creating it on first use, from a TextElement2 or
     * PageElement with a class name. A PageElement supplies the alt text; a text element is sorted
     * by its class name, and a later element of the same kind overwrites the field.
     */
    private void setInteractiveTexts(BaseElement element) {
        if (element instanceof TextElement2 || element instanceof PageElement) {
            String className = element.getClassName();
            if (className != null) {
                CITInteractiveTexts interactiveTexts = activeHighlight.getInteractiveTexts();
                if (interactiveTexts == null) {
                    interactiveTexts = new CITInteractiveTexts();
                    activeHighlight.setInteractiveTexts(interactiveTexts);
                }

                if (element instanceof PageElement) {
                    interactiveTexts.setAltText(((PageElement) element).getSubtitle());
                } else {
                    String content = ((TextElement2) element).getText();
                    // Lowercasing with Locale.ENGLISH keeps the substring checks independent of
                    // the device locale.
                    String contentType =  className.toLowerCase(Locale.ENGLISH);
                    // The first matching substring wins, so a class such as "figure-title-caption"
                    // is stored as the title, not the caption.
                    if (contentType.contains("numberlabel")) {
                        interactiveTexts.setNoLabel(content);
                    } else if (contentType.contains("credit")) {
                        interactiveTexts.setCredit(content);
                    } else if (contentType.contains("title")) {
                        interactiveTexts.setTitle(content);
                    } else if (contentType.contains("caption")) {
                        interactiveTexts.setCaption(content);
                    }
                }
            }
        }
    }

    /**
     * Makes a lightweight copy holding only class name, tag, description, label and the selected
     * text as hint; the original element stays in the element list.
     */
    private ContentItem2 createElementCopy(BaseElement element, String hintText) {
        // The anonymous subclass only supplies getElementType, always 0.
        BaseElement element2 = new BaseElement() {
            @Override
            public int getElementType() {
                return 0;
            }
        };
        element2.setClassName(element.getClassName());
        element2.setTagName(element.getTagName());
        element2.setDescription(element.getDescription());
        element2.setLabel(element.getLabel());
        element2.setHint(hintText);

        return element2;
    }

    /**
     * Rewrites the last content entry after its element's selection end moves to endIndex. A
     * non-media entry gets the new text and is rebuilt by replaceContent; a media entry, or one
     * that is null or has no type, keeps its content and only the math count of the last selected
     * element is refreshed.
     */
    private void updateLastContent(String text, int endIndex) {
        if (activeHighlight.getContents() != null &&
                activeHighlight.getContents().size() > 0) {
            // The last entry belongs to the element currently being extended.
            Content content = activeHighlight.getContents().get(activeHighlight.getContents().size() - 1);
            if (content != null && content.getType() != null &&
                    !content.getType().equalsIgnoreCase(Content.TYPE.media.name())) {
                if (content.getContent() != null) {
                    content.getContent().setText(text);
                }
                // The child text was already set above, which the TextElement path of
                // replaceContent re-adds.
                replaceContent(text, content, endIndex);
            } else {
                // getElementList grows alongside the contents, so its last entry is the element
                // being extended.
                ContentItem2 contentItem2 = activeHighlight.getElementList().get(activeHighlight.getElementList().size() - 1);
                updateMathmlCountForText(contentItem2, text);
            }
        }
    }

    /**
     * Saves a finished highlight, merging by id, clears the selection state and rebinds the list
     * with highlights shown.
     */
    public void addHighlight(CITHighlight highlight) {
        mergeHighlight(highlight);

        if (highlights != null) {
            // Dropping activeHighlight and highlightTexts ends the selection; later selection
            // callbacks see no highlight in progress.
            activeHighlight = null;
            highlightTexts = null;

            adapter.setHighlights(highlights);
            adapter.notifyDataSetChanged();
        }

        // Re-enables the shared highlight display flag that setShowHighlights may have turned off.
        GestureState.setEnabled(true);

        if (highlightListener != null) {
            highlightListener.onShowHighlightsChanged(true);
        }
    }

    /**
     * Sends the same -1 position and "darkToolBarIcons" target the scroll listener uses, so
     * toolbarBackgroundListener must be set first.
     */
    public void setDarkToolbar(boolean isDark) {
        isDarkToolbar = isDark;
        toolbarBackgroundListener.onScrollPositionChanged(-1);
        toolbarBackgroundListener.onScrollTargetChanged("darkToolBarIcons");
    }

    /**
     * Applies an edited highlight: ends the selection, removes the saved entry with its id, binds
     * the highlight on each item from its stored index up to the item whose element has the last
     * selected resource id, then rebinds the whole list. The highlight needs at least one selected
     * id and an index set by updateHighlightIndexes or onCustomActionRequested.
     */
    public void updateHighlight(CITHighlight highlight) {
        activeHighlight = null;
        isEditingHighlight = false;

        removeHighlight(highlight);
        // Start and end ids decide whether one item or a run of items is bound.
        String startResourceId = highlight.getSelectedResourceIds().get(0);
        String endResourceId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size()-1);
        if (startResourceId.equalsIgnoreCase(endResourceId)) {
            bindHighlightAt(highlight.getIndex(), highlight);
        } else {
            // The walk stops at the item whose description equals the end id, ignoring case, or at
            // the first position with no laid-out holder.
            String tempResourceId = bindHighlightAt(highlight.getIndex(), highlight);
            int pos = highlight.getIndex();
            while (tempResourceId != null && !tempResourceId.equalsIgnoreCase(endResourceId)) {
                tempResourceId = bindHighlightAt(++pos, highlight);
            }
        }

        adapter.setHighlights(highlights);
        adapter.notifyDataSetChanged();
        refreshHighlights();
    }

    /**
     * Only hiding is handled: the strip is removed and the layout made transparent; passing true
     * changes nothing.
     */
    public void setBackgroundVisible(boolean isVisible) {
        if (!isVisible) {
            backgroundView.setVisibility(View.GONE);
            setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }

    /**
     * First element whose id equals the given one, ignoring case; null for an empty id, before
     * setElements or when nothing matches.
     */
    public BaseElement findElementById(String elementId) {
        BaseElement baseElement = null;
        if (!TextUtils.isEmpty(elementId) && elements != null) {
            for (BaseElement element : elements) {
                if (elementId.equalsIgnoreCase(element.getId())) {
                    return element;
                }
            }
        }

        return baseElement;
    }

    /**
     * Passed straight to flashcardHandler, if set.
     */
    @Override
    public void onHighlightChanged(CITHighlight citHighlight) {
        if (flashcardHandler != null) {
            flashcardHandler.onHighlightCreated(citHighlight);
        }
    }

    /**
     * Updates the highlight in progress when its last element's selection or preview text changes:
     * the popup moves, the end offset becomes lastIndex, and the last element copy, content entry
     * and text entry take notePreview. The start offset only moves for a contextual change on a
     * one-element selection. Nothing happens without a selection.
     */
    @Override
    public void onNoteAdded(String userNote, int startIndex, int lastIndex, int posX, int posY, boolean isNew, String notePreview, boolean isContextual) {
        if (activeHighlight != null) {
            activeHighlight.setPositionX(posX);
            // Same popup_position lift as in startSelection.
            activeHighlight.setPositionY(posY - getResources().getDimensionPixelSize(R.dimen.popup_position));

            // With several elements the start belongs to the first element, so only a one-element
            // selection may move it.
            if (isContextual && activeHighlight.getElement().size() == 1) {
                activeHighlight.setStartOffsetValue(startIndex);
            }
            activeHighlight.setEndOffsetValue(lastIndex);

            activeHighlight.getElement().get(activeHighlight.getElement().size() - 1).setHint(notePreview);

            // Rebuilds the last content entry from the new text and the end offset just stored.
            updateLastContent(notePreview, activeHighlight.getEndOffsetValue());

            // The full highlight text is rebuilt from all entries after the last one is replaced.
            if (highlightTexts.size() > 0) {
                highlightTexts.set(highlightTexts.size() - 1, notePreview);
            }
            activeHighlight.setHighlightText(joinHighlightTexts());

            // While a saved highlight is being edited, the tap callback is skipped.
            if (!isEditingHighlight && highlightListener != null) {
                highlightListener.onHighlightTapped(activeHighlight, isNew);
            }
        }
    }

    /**
     * Passes the quick-view highlight to the adapter as progress info; no rebind is requested
     * here.
     */
    public void setBookPageContent(QuickViewHighlight quickViewHighlight) {
       adapter.setProgressInfo(quickViewHighlight);
    }

    /**
     * Reports a plain page click only when the cursor turned off with no selection in progress,
     * then always ends editing, which does nothing without a selection.
     */
    @Override
    public void onCursorEnabledChanged(boolean isCursorEnabled) {
        if (pageHandler != null &&
                !isCursorEnabled && activeHighlight == null) {
            pageHandler.onPageClicked();
        }
        finishHighlightEditing();
    }

    /**
     * identifier becomes the adapter's search query; text locates the item by the link type. The
     * list jumps to that item, then on the next frame scrolls so the target view, or the line of a
     * SelectableTextView holding the first occurrence of identifier, sits at the list's top.
     */
    public void scrollToTarget(ContentLinkType contentType, String identifier, String text) {
        if (identifier != null) {
            adapter.setSearchQuery(identifier);
            adapter.notifyDataSetChanged();
        }
        if (text != null && contentType != null) {
            // Position is -1 when no element matches.
            final int position = findPositionByType(contentType, text);
            recyclerView.scrollToPosition(position);
            // The holder only exists after the jump has been laid out, so the lookup is posted to
            // the next frame.
            recyclerView.post(() -> {
                CitationViewHolder holder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    View view = null;
                    if (contentType == ContentLinkType.CONTENT_URN) {
                        view = holder.findViewByResourceId((ViewGroup) holder.itemView, text);
                    } else if (contentType == ContentLinkType.THUMBNAIL_URL) {
                        view = holder.findViewByImageSrc((ViewGroup) holder.itemView, text);
                    } else if (contentType == ContentLinkType.HREF) {
                        view = holder.findViewByHref((ViewGroup) holder.itemView, text);
                    }

                    if (view != null) {
                        int[] recyclerLoc = new int[2];
                        recyclerView.getLocationOnScreen(recyclerLoc);
                        int[] haystackLoc = new int[2];
                        view.getLocationOnScreen(haystackLoc);

                        // Distance from the list's top to the view's top; list top 200 and view
                        // top 650 give 450.
                        int offset = haystackLoc[1] - recyclerLoc[1];
                        if (view instanceof SelectableTextView) {
                            SelectableTextView textView = (SelectableTextView) view;
                            // The identifier's first occurrence decides the line; without one the
                            // view's own top is used.
                            int index = textView.getText().toString().indexOf(identifier);
                            if (index != -1) {
                                Layout labelLayout = textView.getLayout();
                                if (labelLayout != null) {
                                    int lineIndex = labelLayout.getLineForOffset(index);
                                    int lineTop = labelLayout.getLineTop(lineIndex);

                                    // Adding the line's top within the text view brings that line
                                    // to the list's top; with line top 90 the scroll above becomes
                                    // 540.
                                    offset = haystackLoc[1] - recyclerLoc[1] + lineTop;
                                }
                            }
                        }

                        recyclerView.scrollBy(0, offset);
                    }
                }
            });
        }
    }

    /**
     * Extends the selection in progress into another element: the end moves to it, the previous
     * element's final text is written back, and the new element adds its own text entry, resource
     * id, interactive texts, element copy, original element and content entry. Does nothing
     * without a selection or element.
     */
    @Override
    public void onHighlightInfoRequested(ContentItem2 contentItem2, HighlightInfo highlightInfo) {
        if (activeHighlight != null && contentItem2 != null) {
            activeHighlight.setEndOffsetValue(highlightInfo.getEndOffsetValue());
            activeHighlight.setEndOffsetXpath(contentItem2.getLabel());

            // The previous element's entry is rewritten before the new one is appended, while it
            // is still the last entry updateLastContent reads.
            if (!TextUtils.isEmpty(highlightInfo.getPreviousHighlightText())) {
                updateLastContent(highlightInfo.getPreviousHighlightText(), highlightInfo.previousEndOffsetValue);
                highlightTexts.set(highlightTexts.size() - 1, highlightInfo.getPreviousHighlightText());
            }
            // One text entry per element, lined up with the element lists appended below.
            highlightTexts.add(highlightInfo.getHighlightText());
            activeHighlight.setHighlightText(joinHighlightTexts());

            // The resource id is added only when a description exists, though page and media
            // elements add their summary instead.
            if (contentItem2.getDescription() != null) {
                if (contentItem2 instanceof PageElement) {
                    activeHighlight.getSelectedResourceIds().add(contentItem2.getSummary());
                } else if (contentItem2 instanceof MediaElement) {
                    activeHighlight.getSelectedResourceIds().add(contentItem2.getSummary());
                    // For video the end xpath is a selector built from the element's summary
                    // rather than its label.
                    activeHighlight.setEndOffsetXpath("//VIDEO[@data-contenturn='" + contentItem2.getSummary() + "']");
                } else {
                    activeHighlight.getSelectedResourceIds().add(contentItem2.getDescription());
                }
            }

            setInteractiveTexts((BaseElement) contentItem2);

            activeHighlight.getElement().add(createElementCopy((BaseElement) contentItem2, highlightInfo.getHighlightText()));
            activeHighlight.getElementList().add(contentItem2);
            // Adding the content last lets addElementContent see the updated selected ids and
            // offsets.
            addElementContent(contentItem2, highlightInfo.getHighlightText());
        }
    }

    /**
     * Read by setElements and applyAdapter, so it must be set before both.
     */
    public void setFixedLayout(boolean isFixedLayout) {
        this.isFixedLayout = isFixedLayout;
    }

    /**
     * Starts a new one-element selection, with no color yet, and reports it through
     * onHighlightSelected. Page and media elements are identified by their summary, others by
     * their description, and only when a description exists.
     */
    @Override
    public void onRangeSelected(ContentItem2 contentItem2, int startPosX, int startPosY, int endPosX, int endPosY, String selectedText) {
        if (contentItem2 != null) {
            ArrayList<String> resourceIds = new ArrayList<>();
            if (contentItem2.getDescription() != null) {
                if (contentItem2 instanceof PageElement || contentItem2 instanceof MediaElement) {
                    resourceIds.add(contentItem2.getSummary());
                } else {
                    resourceIds.add(contentItem2.getDescription());
                }
            }

            startSelection(contentItem2, selectedText, null, endPosX, endPosY, startPosX, startPosY, resourceIds);
            setInteractiveTexts((BaseElement) contentItem2);
            addElementContent(contentItem2, selectedText);

            if (highlightListener != null) {
                highlightListener.onHighlightSelected(activeHighlight);
            }
        }
    }

    /**
     * Loads the chapter image from the first valid URL only; later URLs are ignored once a load
     * has started.
     */
    @Override
    public void onTextChanged(String url) {
        if (URLUtil.isValidUrl(url) && !isImageLoaded) {
            isImageLoaded = true;
            ViewUtils.loadImage(getContext(), url, chapterImage, -1);
        }
    }

    /**
     * When highlight bars are enabled and the tapped id is a saved highlight with a note, waits
     * 150 ms and then animates the note indicator of every item from its first to its last
     * selected resource. The id, position and true are then passed to HighlightBars.
     */
    @Override
    public void onItemTapped(int position, String elementId) {
        if (HighlightBars.getEnabled() && elementId != null) {
            final CITHighlight highlight = findHighlightById(elementId);
            if (highlight != null && highlight.isNoteAdded()) {
                ((Activity)getContext()).runOnUiThread(() -> {
                    // The Handler is created on the UI thread, so the delayed block runs there
                    // too.
                    new Handler().postDelayed(() -> {
                        // The highlight must have at least one selected resource id.
                        String startResourceId = highlight.getSelectedResourceIds().get(0);
                        String endResourceId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size()-1);

                        int startPos = findPositionByResourceId(startResourceId);
                        int endPos = findPositionByResourceId(endResourceId);

                        // Walks every adapter position between the first and last selected items,
                        // inclusive.
                        while (startPos <= endPos) {
                            for (int j = 0; j < elements.get(startPos).getClassNames().size(); j++) {
                                // Each class name of the item that is one of the highlight's
                                // selected ids has its own indicator.
                                if (highlight.getSelectedResourceIds().contains(elements.get(startPos).getClassNames().get(j))) {
                                    final int finalPos = startPos;
                                    final int finalJ = j;
                                    // Posted so the holder lookup runs after pending layout.
                                    recyclerView.post(() -> {
                                        if (recyclerView.findViewHolderForAdapterPosition(finalPos) != null) {
                                            View noteContainer = recyclerView.findViewHolderForAdapterPosition(finalPos).itemView.findViewById(R.id.note_indicator_container);
                                            if (noteContainer != null) {
                                                // Indicators are tagged with the highlight id
                                                // followed by the class name, so "h1" and "r5" give
                                                // tag "h1r5".
                                                View notableView = noteContainer.findViewWithTag(elementId+elements.get(finalPos).getClassNames().get(finalJ));
                                                if (notableView != null) {
                                                    HighlightBars.animateTranslationX(notableView);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            startPos++;
                        }

                        // Recorded after the animations are queued, not after they run.
                        HighlightBars.consumeString(elementId);
                        HighlightBars.consumeInteger(position);
                        HighlightBars.consumeBoolean(true);
                    }, 150);
                });
            }
        }
    }

    /**
     * Returns the cached path, or derives it once from the book page's content path by cutting at
     * its last '/', so "a/b/page.xhtml" gives "a/b". Returns null when neither is available.
     */
    @Override
    public String getBookPath() {
        if (bookPath != null && !bookPath.isEmpty()) {
            return bookPath;
        } else if (bookPage != null) {
            bookPath = bookPage.getContent().substring(0, bookPage.getContent().lastIndexOf('/'));
            return bookPath;
        }
        return null;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Called when the selection reaches the end of the item at adapterPosition. Stores the new end
     * and text, reports the selection, and, if the next item is of a type the selection may enter
     * and its holder is laid out and selectable, starts a highlight there. Returns true only when
     * the selection moved on.
     */
    @Override
    public boolean onCustomActionRequested(int adapterPosition, int endPos, String selectedText) {
        if (activeHighlight != null) {
            boolean result = false;
            // The end offset is stored first so updateLastContent rebuilds the entry with it.
            activeHighlight.setEndOffsetValue(endPos);

            updateLastContent(selectedText, activeHighlight.getEndOffsetValue());

            if (highlightTexts.size() > 0) {
                highlightTexts.set(highlightTexts.size() - 1, selectedText);
            }
            activeHighlight.setHighlightText(joinHighlightTexts());

            if (highlightListener != null) {
                highlightListener.onHighlightSelected(activeHighlight);
            }

            // A next item exists only when the position is below the last index; with 5 items,
            // position 3 continues and position 4 does not.
            if (adapter.getItemCount() - 1 > adapterPosition) {
                // The pre-increment moves to the next item, and the view type below is read for
                // that same position.
                CitationViewHolder holder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(++adapterPosition);
                int viewType = adapter.getItemViewType(adapterPosition);
                // Item view types into which the selection may continue
                if ((1001 == viewType || 1014 == viewType ||
                        1035 == viewType || 1012 == viewType ||
                        1039 == viewType || 1032 == viewType ||
                        1038 == viewType || 1054 == viewType ||
                        1003 == viewType ||
                        (1005 == viewType && isAllowedEmbedded)) &&
                        (holder != null && holder.isSelectable() && highlightListener != null)) {
                    // A new selection uses the design's default color; while editing, the saved
                    // highlight's color for this design and theme is used.
                    int color = !isEditingHighlight ? ViewUtils.getHighlightColor(appDesignType) :
                            ViewUtils.getHighlightColorFor(activeHighlight, appDesignType, themeMode);
                    holder.createHighlightInfoAt(color);

                    // The index records the item where the highlight continued, and
                    // updateHighlight later starts its walk there.
                    activeHighlight.setIndex(adapterPosition);
                    highlightListener.onHighlightSelected(activeHighlight);
                    result = true;
                }
            }

            return result;
        }
        return false;
    }

    /**
     * When a holder's state changes, reapplies saved highlights if the list exists and both shared
     * display flags are on, and, when flashcards are set, clears the flashcard icons and reapplies
     * the selection highlights.
     */
    @Override
    public void onStateChanged(CitationViewHolder holder) {
        if (holder != null) {
            if (highlights != null &&
                    HighlightBars.getEnabled() && GestureState.isEnabled()) {
                // Posted so the adapter works on the holder after the current layout pass, using
                // its position at that time.
                recyclerView.post(() -> adapter.applyHighlights(holder, holder.getAdapterPosition()));
            }

            if (flashcards != null) {
                recyclerView.post(() -> {
                    RelativeLayout frameFlashcardIconContainer =
                            holder.itemView.findViewById(R.id.frameFlashcardIconContainer);
                    // Existing icons are removed before the adapter re-adds them, so repeated
                    // calls do not stack.
                    frameFlashcardIconContainer.removeAllViews();
                    adapter.applySelectionHighlights(holder, holder.getAdapterPosition());
                });
            }
        }
    }

    /**
     * Runs when the item at position takes focus, only inside an AppCompatActivity and only while
     * the keyboard is treated as closed. It picks resize mode for the last items and pan mode
     * otherwise, then after 400 ms scrolls the item into view.
     */
    @Override
    public void onPageChanged(int position) {
        Context context = getContext();
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = ((AppCompatActivity) context);
            View contentView = activity.getWindow().getDecorView().getRootView();
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            int screenHeight = contentView.getRootView().getHeight();

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that
            // before.
            int keypadHeight = screenHeight - r.bottom;

            // Keyboard height up to 15% of the screen counts as closed; a 2000 px screen with
            // r.bottom 1900 gives 100, under 300, while r.bottom 1200 gives 800 and skips
            // everything.
            if (keypadHeight <= screenHeight * 0.15) {
                // Positions within the last two items use resize; with 10 elements, positions 8
                // and 9 do.
                if (position + 1 >= elements.size() - 1) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }

                // The focused holder is kept so the scroll listener can hide the keyboard once it
                // scrolls off.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                focusedViewHolder = holder;
                int x = 0, y = 0;
                if (holder != null && holder.itemView != null) {
                    int[] holderLoc = new int[2];
                    holder.itemView.getLocationInWindow(holderLoc);

                    x = holderLoc[0];
                    y = holderLoc[1];
                    // scrollStep keeps its previous value when no holder is laid out.
                    scrollStep = focusedViewHolder.itemView.getMeasuredHeight() / 3;
                }

                int finalX = x;
                int finalY = y;
                // The delay leaves time for the keyboard to appear before scrolling; the last
                // items scroll a fixed 160 dp instead.
                activity.runOnUiThread(() -> new Handler().postDelayed(() -> {
                    if (position + 1 < elements.size() - 1) {
                        recyclerView.scrollBy(finalX, finalY + scrollStep);
                    } else {
                        recyclerView.scrollBy(0, ViewUtils.dpToPx(160));
                    }
                }, 400));
            }
        }
    }

    /**
     * During a selection, moves the popup of the highlight in progress and reports the tap;
     * otherwise the saved highlight whose id matches, ignoring case, gets the new position and is
     * reported.
     */
    @Override
    public void onTextSelected(String id, int posX, int posY, boolean isTap, String text) {
        if (activeHighlight != null) {
            activeHighlight.setPositionX(posX);
            activeHighlight.setPositionY(posY - getResources().getDimensionPixelSize(R.dimen.popup_position));
            if (highlightListener != null) {
                highlightListener.onHighlightTapped(activeHighlight, isTap);
            }
        } else if (highlights != null && !highlights.isEmpty()) {
            // Only the first matching saved highlight is repositioned.
            for (CITHighlight highlight : highlights) {
                if (id != null && id.equalsIgnoreCase(highlight.getId())) {
                    highlight.setPositionX(posX);
                    highlight.setPositionY(posY - getResources().getDimensionPixelSize(R.dimen.popup_position));
                    if (highlightListener != null) {
                        highlightListener.onHighlightTapped(highlight, isTap);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Starts editing a saved highlight: a new selection is seeded with its color, offsets,
     * selected ids, id and contents. The list scrolls to its last item, where a highlight view is
     * created at the end resource, and the list is scrolled so the edited line is visible. Nothing
     * happens without saved highlights.
     */
    @Override
    public void onContentRequested(ContentItem2 contentItem2, String highlightId) {
        if (highlights != null && !highlights.isEmpty()) {
            // Editing is flagged before the lookup, so it is set even when no highlight matches.
            isEditingHighlight = true;
            CITHighlight highlight = findHighlightById(highlightId);
            if (highlight != null) {
                ArrayList<String> resourceIds = new ArrayList<>();

                String endResourceId = null;
                if (highlight.getSelectedResourceIds() != null &&
                        highlight.getSelectedResourceIds().size() > 0) {
                    // The cast requires getSelectedResourceIds to return an ArrayList.
                    resourceIds = (ArrayList<String>) highlight.getSelectedResourceIds();
                    endResourceId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size()-1);
                }

                // Selected text comes from the element's hint, the text carried by the copies
                // createElementCopy makes.
                startSelection(contentItem2,
                        contentItem2.getHint(), highlight.getColor(),
                        0, 0, highlight.getStartOffsetValue(),
                        highlight.getEndOffsetValue(), resourceIds);
                activeHighlight.setId(highlightId);
                activeHighlight.setContents(highlight.getContents());

                final String finalEndResourceId = endResourceId;
                // A null end id gives position -1.
                int index = findPositionByResourceId(endResourceId);
                recyclerView.scrollToPosition(index);

                final int position = index;
                // A zero delay still defers the block until after the pending scroll has been laid
                // out.
                new Handler().postDelayed(() -> {
                    CitationViewHolder holder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        int startOffsetValue = 0;
                        // As elsewhere, the start offset is only used for a highlight within a
                        // single resource.
                        if (highlight.getSelectedResourceIds().size() == 1) {
                            startOffsetValue = highlight.getStartOffsetValue();
                        }

                        View view = holder.createHighlightViewAt(finalEndResourceId, ViewUtils.getHighlightColorFor(highlight, appDesignType, themeMode), startOffsetValue, highlight.getEndOffsetValue());
                        if (view instanceof SelectableTextView) {
                            // With several resources the start handle sits in an earlier item, so
                            // only the end handle stays movable here.
                            if (highlight.getSelectedResourceIds().size() > 1){
                                ((SelectableTextView) view).setStartCursorTouchable(false);
                            }
                            int[] recyclerViewLocation = new int[2];
                            recyclerView.getLocationOnScreen(recyclerViewLocation);

                            // Only an item taller than the list needs a line-precise scroll.
                            if (holder.itemView.getHeight() > recyclerView.getHeight()) {
                                int[] targetViewLocation = new int[2];
                                view.getLocationOnScreen(targetViewLocation);

                                int offset = 0;
                                Layout labelLayout = ((SelectableTextView) view).getLayout();
                                // A text view taller than the list is scrolled to the end line,
                                // 150 px below the list top; list top 100, view top 40 and line
                                // top 900 give 40-100+900-150 = 690.
                                if (view.getHeight() > recyclerView.getHeight()) {
                                    int lineIndex = labelLayout.getLineForOffset(highlight.getEndOffsetValue());
                                    int lineTop = labelLayout.getLineTop(lineIndex);
                                    offset = targetViewLocation[1] - recyclerViewLocation[1] + lineTop - 150;
                                } else {
                                    // Otherwise the line holding the start offset is brought to
                                    // the list's top.
                                    int lineIndex = labelLayout.getLineForOffset(startOffsetValue);
                                    int lineTop = labelLayout.getLineTop(lineIndex);
                                    offset = targetViewLocation[1] - recyclerViewLocation[1] + lineTop;
                                }
                                recyclerView.scrollBy(0, offset);
                            } else if (recyclerView.getHeight() - holder.itemView.getBottom() < 150) {
                                // An item ending within 150 px of the list's bottom is nudged up
                                // by 150 px.
                                recyclerView.scrollBy(0, 150);
                            }
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Full rebind; safe to call at any time since the adapter is created in the constructor.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the selection in progress: the holders for its selected resources get onUnbind, an edit
     * of a saved highlight is reported as updated, and activeHighlight is cleared. highlightTexts
     * is left as it is.
     */
    public void finishHighlightEditing() {
        if (activeHighlight != null) {
            // Positions come from the selected ids, so only items that took part in the selection
            // are unbound.
            List<Integer> positions = getSelectedPositions(activeHighlight);

            for (int position : positions) {
                CitationViewHolder holder = (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.onUnbind();
                }
            }

            // The edit flag is cleared even when no listener receives the update.
            if (isEditingHighlight) {
                if (highlightListener != null) {
                    activeHighlight.setNewAnnotation(true);
                    highlightListener.onHighlightUpdated(activeHighlight);
                }
                isEditingHighlight = false;
            }

            activeHighlight = null;
        }
    }

    /**
     * Rebinds every item so highlight changes show.
     */
    public void refreshHighlights() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag is forwarded to adapter.setShowAnswers and the list rebound.
     */
    public void setAllCaps(boolean checked) {
        adapter.setShowAnswers(checked);
        adapter.notifyDataSetChanged();
    }

    /**
     * The design also picks highlight colors in onCustomActionRequested and onContentRequested.
     */
    public void setAppDesignType(DesignVariant appDesignType) {
        this.appDesignType = appDesignType;
        adapter.setDesignType(appDesignType);
    }

    /**
     * Needed before any selection starts and before getBookPath can derive a path.
     */
    public void setBookPage(CITBookPage bookPage) {
        this.bookPage = bookPage;
    }

    /**
     * Forwarded to adapter.setDisplayMode without a rebind, so it shows on the next bind.
     */
    public void setBottomEmptySpaceHeight(int bottomEmptySpaceHeight) {
        adapter.setDisplayMode(bottomEmptySpaceHeight);
    }

    public void setCanEditBounds(boolean canEditBounds) {
        adapter.setSelectable(canEditBounds);
    }

    public void setPageNumberObject(List<ContentUrnReference> pageList) {}

    /**
     * Forwarded to the adapter through setStyleSet.
     */
    public void setEmbeddedAssessmentListener(AccountTableListener listener) {
        adapter.setStyleSet(listener);
    }

    public void setFlashcardHandler(HighlightCreateListener flashcardHandler) {
        this.flashcardHandler = flashcardHandler;
    }

    /**
     * Stored on the shared GestureState instance, so every reader of that state sees it; the list
     * is then rebound.
     */
    public void setFont(int selectedIndex) {
        GestureState.INSTANCE.setSelectedIndex(selectedIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Kept in fontScale so a later setElements passes the same scale.
     */
    public void setFontSize(float scale) {
        fontScale = scale;
        adapter.setFontScale(scale);
        adapter.notifyDataSetChanged();
    }

    public void setFootnoteParseListener(ContentLookup listener) {
        adapter.setActionHandler(listener);
    }

    public void setHighlightListener(HighlightEventListener highlightListener) {
        this.highlightListener = highlightListener;
    }

    /**
     * Replaces the list reference without telling the adapter; replaceHighlights does both.
     */
    public void setHightlightObject(List<CITHighlight> highlights) {
        this.highlights = highlights;
    }

    /**
     * Forwarded to the adapter through setStyleConfig.
     */
    public void setInteractiveTapListener(ElementCallbacks elementCallbacks) {
        adapter.setStyleConfig(elementCallbacks);
    }

    /**
     * The spacing scale is forwarded and every item rebound so it applies at once.
     */
    public void setLineSpacing(float scale) {
        adapter.setSpacingScale(scale);
        adapter.notifyDataSetChanged();
    }

    public void setPageHandler(PageEventListener handler) {
        this.pageHandler = handler;
    }

    /**
     * Must be set before the first item tap, which calls it without a null check.
     */
    public void setRecyclerTouchListener(PageViewCallbacks recyclerTouchListener) {
        this.recyclerTouchListener = recyclerTouchListener;
    }

    /**
     * Only stored; it reaches the adapter on the next setElements.
     */
    public void setScaleValue(float scaleValue) {
        this.fontScale = scaleValue;
    }

    /**
     * The shared GestureState flag also gates onStateChanged and is set back to true by
     * addHighlight.
     */
    public void setShowHighlights(boolean isShowHighlights) {
        GestureState.setEnabled(isShowHighlights);
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwarded to the adapter through setPageListener.
     */
    public void setStateChangeListener(ItemSelectionListener stateChangeListener) {
        adapter.setPageListener(stateChangeListener);
    }

    /**
     * colorId is a color resource id; it is resolved for the background strip and the whole view
     * and also kept raw for highlight color lookups.
     */
    public void setThemeMode(int colorId) {
        themeMode = colorId;
        backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        // The raw resource id is passed to the adapter unchanged.
        adapter.setSelectedPosition(colorId);
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setToolbarBackgroundListener(ScrollCallbacks toolbarBackgroundListener) {
        this.toolbarBackgroundListener = toolbarBackgroundListener;
    }

    /**
     * Read only in applyAdapter, so it must be set before that call.
     */
    public void setTopMarginForFirstItem(int topMarginForFirstItem) {
        this.topMarginForFirstItem = topMarginForFirstItem;
    }

    /**
     * Forwarded to adapter.updateItem; no other state here changes.
     */
    public void setUpdatedElement(BaseElement element) {
        adapter.updateItem(element);
    }

    /**
     * A null or empty map is ignored and the adapter keeps its previous map.
     */
    public void setViewStates(HashMap<String, BaseItem> widgetList) {
        if (widgetList != null && widgetList.size() > 0) {
            adapter.setWidgetMap(widgetList);
        }
    }

    /**
     * Scrolls so a saved highlight's first selected resource is at the list's top, down to the
     * line holding its start offset when the target is a SelectableTextView. An unknown id or a
     * highlight without ids leaves the start id null and the position -1.
     */
    public void scrollToHighlight(String highlightId) {
        CITHighlight highlight = findHighlightById(highlightId);

        String startResourceId = null;
        if (highlight != null &&
                highlight.getSelectedResourceIds() != null &&
                highlight.getSelectedResourceIds().size() > 0) {
            startResourceId = highlight.getSelectedResourceIds().get(0);
        }

        // The list first jumps to the item; the precise scroll waits for its layout.
        int index = findPositionByResourceId(startResourceId);
        recyclerView.scrollToPosition(index);

        final int position = index;
        final String finalStartResourceId = startResourceId;
        // A zero delay defers the lookup until after the jump is laid out.
        new Handler().postDelayed(() -> {
            CitationViewHolder holder =
                    (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

            if (holder != null) {
                View subView = holder.findViewByElementId((ViewGroup) holder.itemView, finalStartResourceId);
                if (subView != null) {

                    int offset = 0;
                    // The start offset only applies to a single-resource highlight; otherwise the
                    // line at offset 0 is used.
                    if (highlight.getSelectedResourceIds().size() == 1) {
                        offset = highlight.getStartOffsetValue();
                    }

                    int[] parentLoc = new int[2];
                    recyclerView.getLocationOnScreen(parentLoc);
                    int[] haystackLoc = new int[2];
                    subView.getLocationOnScreen(haystackLoc);

                    int result;
                    // For text, the line's top is added, so list top 120, view top 500 and line
                    // top 60 scroll by 440.
                    if (subView instanceof SelectableTextView) {
                        Layout labelLayout = ((SelectableTextView) subView).getLayout();
                        int lineIndex = labelLayout.getLineForOffset(offset);
                        int lineTop = labelLayout.getLineTop(lineIndex);

                        result = haystackLoc[1] - parentLoc[1] + lineTop;
                    } else {
                        // Other views are brought to the list's top by their own top edge.
                        result = haystackLoc[1] - parentLoc[1];
                    }
                    recyclerView.scrollBy(0, result);
                }
            }
        }, 0);
    }

    /**
     * Applies compact mode and the first-item top margin, then attaches the adapter; both values
     * must be set before this call.
     */
    public void applyAdapter() {
        adapter.setCompactMode(isFixedLayout);
        adapter.setTopMargin(topMarginForFirstItem);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Loads the page's elements into the adapter with the current font scale, highlights and
     * flags, and rebinds. For a flowing layout it adds a scroll listener that tracks loading,
     * keyboard and toolbar state; a fixed layout hides the header container instead.
     */
    public void setElements(final List<BaseElement> elements, boolean isInteractive,
                            boolean isAllowEmbeddedAssessment, String bookId,
                            String bookPath, ProgramType programType) {
        this.elements = elements;

        isAllowedEmbedded = isAllowEmbeddedAssessment;
        // The first element is marked visible unless it is a TextElement.
        if (!elements.isEmpty() && !(elements.get(0) instanceof TextElement)) {
            elements.get(0).setVisible2(true);
        }

        adapter.setItems(elements, bookPath);
        adapter.setContentId(bookId);
        adapter.setFontScale(fontScale);
        adapter.setInteractive(isInteractive);
        adapter.setPrintMode(isAllowEmbeddedAssessment);
        // highlights may still be null here if no list was set yet.
        adapter.setHighlights(highlights);
        adapter.setFontProvider(programType);
        adapter.notifyDataSetChanged();

        if (!isFixedLayout) {
            // Each call with a flowing layout adds another listener to the same list.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // States 0 and 1 are RecyclerView's idle and dragging states: loading is
                    // reported true when idle and false while dragging, and settling leaves it
                    // unchanged.
                    if ((newState == 0 || newState == 1) &&
                            recyclerTouchListener != null) {
                        recyclerTouchListener.setLoading(newState == 0);
                    }
                    // The keyboard is hidden once the focused item's view is off screen, and the
                    // reference is dropped.
                    if (focusedViewHolder != null) {
                        if (!ViewUtils.isViewVisibleOnScreen(focusedViewHolder.itemView)) {
                            hideKeyboard();
                            focusedViewHolder = null;
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Offset tracking and toolbar updates only run while the touch listener
                    // reports editable.
                    if (recyclerTouchListener != null && recyclerTouchListener.isEditable()) {
                        scrollOffset += dy;
                        recyclerTouchListener.onPageSelected(scrollOffset);

                        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
                            CitationViewHolder holder =
                                    (CitationViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
                            if (holder != null && holder.isHighlightEnabled()) {
                                break;
                            }
                        }

                        // The container's bottom is compared with the transparent container's
                        // bottom to fade the header as content scrolls over it.
                        container.getLocationOnScreen(viewLocation);
                        int bottom = viewLocation[1] + container.getHeight();

                        // Looked up on each scroll since the transparent container may not be
                        // present in this layout.
                        View transparentContainer = findViewById(R.id.transparent_container);
                        if (transparentContainer != null) {
                            transparentContainer.getLocationOnScreen(transparentLocation);
                            int bottom1 = transparentLocation[1] + transparentContainer.getHeight();

                            // Only a dark toolbar gets these updates; the container hides once the
                            // transparent bottom is at or above the container's top.
                            if (isDarkToolbar) {
                                setToolbarVisibility(bottom1 <= viewLocation[1] ? View.GONE : View.VISIBLE,
                                        View.GONE, -1, "darkToolBarIcons", false);
                                // When the two overlap, the strip fills the gap less 5 px;
                                // container bottom 300 and transparent bottom 120 give a strip 175
                                // px tall.
                                if (bottom1 <= bottom) {
                                    backgroundView.getLayoutParams().height = bottom - bottom1 - 5;
                                    backgroundView.setVisibility(View.VISIBLE);
                                } else {
                                    backgroundView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // With no transparent container, a dark toolbar hides both the header
                            // and the strip.
                            if (isDarkToolbar) {
                                setToolbarVisibility(View.GONE, View.GONE, -1, "darkToolBarIcons", false);
                            }
                        }
                    }
                }
            });
        } else {
            // A fixed layout never shows the header container.
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Drops any selection and swaps in a new highlight list, pushing it to the adapter and
     * rebinding.
     */
    public void replaceHighlights(List<CITHighlight> highlightList) {
        activeHighlight = null;
        highlightTexts = null;

        setHightlightObject(highlightList);

        if (adapter != null) {
            adapter.setHighlights(highlightList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands an activity result to the embedded assessment view of the item given in the intent.
     */
    public void handleEmbeddedAssessmentIntent(Intent data) {
        if (recyclerView != null) {
            // A missing extra gives position -1.
            int position = data.getIntExtra("embedded_assessment_position", -1);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                EmbeddedAssessmentView assessmentView = holder.itemView.findViewById(R.id.citeEmbeddedAssessmentView);
                if (assessmentView != null) {
                    handleAssessmentIntent(assessmentView, data);
                }
            }
        }
    }

    /**
     * Sets each highlight's index to the adapter position of its first selected resource, or -1
     * when not found. Highlights without ids, or whose first id is empty, keep their old index.
     */
    public void updateHighlightIndexes(List<CITHighlight> highlights) {
        if (highlights != null) {
            for (int i = 0; i < highlights.size(); i++) {
                if (highlights.get(i).getSelectedResourceIds() != null &&
                        highlights.get(i).getSelectedResourceIds().size() > 0) {
                    // Only the first id counts, matching where updateHighlight starts its walk.
                    String resourceId = highlights.get(i).getSelectedResourceIds().get(0);
                    if (!TextUtils.isEmpty(resourceId)) {
                        int position = findPositionByResourceId(resourceId);
                        highlights.get(i).setIndex(position);
                    }
                }
            }
        }
    }
}
