/*
 * Binds a list of text elements into RecyclerView rows of selectable text views, then layers
 * stored highlights, optional note markers and case-insensitive search matches on top of each
 * bound row. onBindViewHolder wires listeners and loaders into the holder and binds the element
 * with the adapter's current font scale, line spacing and collapsed state. It then applies
 * highlights, notes and search spans in that order. Highlights, search query, style index and
 * display mode are adapter state changed through setters that do not notify the adapter, so
 * changes reach a row only when it is next bound. Elements are matched to highlights by their
 * description string.
 */
package com.dratetia.altair.sdk.view;

import android.text.SpannableString;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.ColorPalette;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter binding text elements to selectable text views, applying highlights,
 * notes and search matches.
 */
public class SelectableTextAdapter extends RecyclerView.Adapter<TextViewHolder> {
    private List<TextElement2> items;
    private boolean editable, interactive;
    private TextSelectionListener selectionListener;
    ElementCallbacks contentLoader;
    ContentLookup resourceLoader;
    CursorStateListener annotationStore;
    /**
     * Created lazily by the first addHighlight call; until then it is null and both
     * applyHighlights and applyNotes skip highlight work.
     */
    private List<CITHighlight> highlights;
    private CitationViewHolder context;
    private float fontScale = 1f;
    /**
     * Stays -1 until setStyleIndex is called. In applySearchHighlight only 3 and 2 get their own
     * colors, so -1 and any other value fall to the default color pair.
     */
    private int styleIndex = -1;
    private boolean collapsed;
    private DesignVariant displayMode = DesignVariant.DESIGN_1;
    private float lineSpacing;
    /**
     * Null means no search spans are added when a row is bound.
     */
    private String searchQuery;

    public SelectableTextAdapter(CitationViewHolder context, List<TextElement2> items, TextSelectionListener selectionListener,
                                 boolean editable, boolean interactive,
                                 ElementCallbacks elementCallbacks,
                                 ContentLookup contentCallbacks, CursorStateListener annotationStore) {
        this.context = context;
        this.items = items;
        this.selectionListener = selectionListener;
        this.editable = editable;
        this.interactive = interactive;
        this.contentLoader = elementCallbacks;
        this.resourceLoader = contentCallbacks;
        this.annotationStore = annotationStore;
        // Replaces the DESIGN_1 default with the context's theme at construction; setDisplayMode
        // can change it later.
        displayMode = context.getDesignTheme();
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        return TextViewHolder.createViewHolder(parent, selectionListener, interactive);
    }

    public void setDisplayMode(DesignVariant mode) {
        displayMode = mode;
    }

    public void setCollapsed(boolean isCollapsed) {
        collapsed = isCollapsed;
    }

    /**
     * Merges by id, compared case-insensitively: a match only takes the new color, keeping its own
     * offsets and resource ids, while a highlight with a null id or no match is appended.
     */
    public void addHighlight(CITHighlight highlight) {
        if (highlights == null) {
            highlights = new ArrayList<>();
        }

        boolean found = false;
        for (CITHighlight cHighl : highlights) {
            if(highlight.getId() != null
                    && highlight.getId().equalsIgnoreCase(cHighl.getId())) {

                cHighl.setColor(highlight.getColor());
                found = true;
                break;
            }
        }

        if(!found) {
            highlights.add(highlight);
        }
    }

    public void setLineSpacing(float spacing) {
        this.lineSpacing = spacing;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public void setStyleIndex(int idx) { styleIndex = idx; }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if(items == null)
            return 0;

        return items.size();
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }


    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // Theme and listeners go into the holder before bindElement so the element is bound with
        // them in place.
        holder.themeMode = styleIndex;

        holder.setChildListeners(context, position, annotationStore);
        holder.assetLookup = contentLoader;
        holder.imageResolver = resourceLoader;
        holder.setDesignTheme(context.getDesignTheme());

        // Must run before the highlight steps, which read the bound text's length to size their
        // ranges.
        holder.bindElement(items.get(position), editable, fontScale,
                interactive, collapsed, lineSpacing);

        // set ids for highlighted/selected/not selected items
        applyHighlights(holder.getTextView(), position);

        // Notes are added only when highlight bars are enabled; applyNotes checks the flag again
        // per highlight.
        if(HighlightBars.getEnabled())
            applyNotes(holder.getTextView(), position);

        // Runs last, adding search spans over text that already carries highlights.
        applySearchHighlight(holder.getTextView());

        // All three holder lifecycle calls run in sequence straight after binding.
        holder.onViewAttached();
        holder.onDetach();
        holder.onRecycle();
    }

    /**
     * For each highlight that lists this element's description and has a note, builds view
     * hierarchy info from the super container, the text view's parent and the text view, then
     * hands it to the context. A note spanning several paragraphs therefore triggers one
     * addTextHighlight call per paragraph bound.
     */
    private void applyNotes(SelectableTextView textView, int position) {
        if(highlights != null) {
            for (CITHighlight highlight : highlights) {
                if (highlight == null) {
                    continue;
                }
                boolean paraFound = false;
                if(highlight.getSelectedResourceIds().contains(items.get(position).getDescription())){
                    paraFound = true;
                }
                // Assumes the text view's parent is a ViewGroup; the cast runs for every non-null
                // highlight, even those skipped next.
                ViewGroup layout = (ViewGroup) textView.getParent();
                if(!paraFound) continue;
                if(!HighlightBars.getEnabled()) continue;

                if(highlight.isNoteAdded()) {
                    ViewHierarchyInfo viewHierarchyInfo = new ViewHierarchyInfo(context.getSuperContainer(), layout, textView);
                    String parentPid = items.get(position).getDescription();
                    context.addTextHighlight(highlight, viewHierarchyInfo, parentPid);
                }
            }

        }
    }

    /**
     * Tags the view with its description, then for each highlight covering this paragraph picks
     * the range by its position in the highlight's resource id list: middle, only, last or first.
     */
    private void applyHighlights(SelectableTextView textView, int position) {
        textView.setTag(R.string.resource_id, items.get(position).getDescription());
        if(highlights != null) {
            for (CITHighlight highlight : highlights) {
                if (highlight == null) {
                    continue;
                }
                // get(0) requires a non-empty id list; the first and last ids mark where start and
                // end offsets apply.
                String startSelectedParaPid = highlight.getSelectedResourceIds().get(0);
                String endSelectedParaPid = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size() - 1);
                if (highlight.getSelectedResourceIds().contains(items.get(position).getDescription())) {
                    int selColor = ViewUtils.getHighlightColorFor(highlight, displayMode, styleIndex);
                    textView.setDefaultSelectionColor(selColor);

                    // set highlight mode before adding highlights
                    textView.setThemeMode(context.getThemeMode());
                    // Middle paragraph: the whole text is highlighted. With ids [p1, p2, p3],
                    // binding p2 covers 0 to its full length, with the note flag false.
                    if (!items.get(position).getDescription().equalsIgnoreCase(startSelectedParaPid) &&
                            !items.get(position).getDescription().equalsIgnoreCase(endSelectedParaPid)) {
                        //middle
                        textView.setControllerVisible(false);
                        textView.removeSelection(0, textView.getText().length());
                        textView.addHighlight(0, textView.getText().length(), false, false);
                    } else if (items.get(position).getDescription().equalsIgnoreCase(startSelectedParaPid) &&
                            items.get(position).getDescription().equalsIgnoreCase(endSelectedParaPid)) {
                        // highlight starts and ends within this element
                        textView.setControllerVisible(false);
                        // Highlight starts and ends here. The second argument to addHighlight is a
                        // length, not an end: start 5 and end 12 give addHighlight(5, 7), while
                        // removeSelection gets the end offset 12 itself.
                        textView.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
                        textView.addHighlight(highlight.getStartOffsetValue(),
                                highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);

                    } else if (!items.get(position).getDescription().equalsIgnoreCase(startSelectedParaPid) &&
                            items.get(position).getDescription().equalsIgnoreCase(endSelectedParaPid)) {
                        // Last paragraph: from 0 up to the end offset; it passes the note flag,
                        // while the first-paragraph and middle cases pass false.
                        textView.setControllerVisible(false);
                        textView.removeSelection(0, highlight.getEndOffsetValue());
                        textView.addHighlight(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
                    } else if (items.get(position).getDescription().equalsIgnoreCase(startSelectedParaPid) &&
                            !items.get(position).getDescription().equalsIgnoreCase(endSelectedParaPid)) {
                        // First paragraph: from the start offset to the text end, so start 10 in a
                        // 40-character text gives addHighlight(10, 30).
                        textView.setControllerVisible(false);
                        textView.removeSelection(highlight.getStartOffsetValue(), textView.getText().length());
                        textView.addHighlight(highlight.getStartOffsetValue(),
                                textView.getText().length() - highlight.getStartOffsetValue(), false, false);
                    }

                    // The tag is rewritten for each covering highlight, so the last one in the
                    // list wins.
                    textView.setTag(R.string.highlight_tag, CitationViewHolder.updateHighlightDetails(textView, highlight, displayMode, styleIndex));
                }
            }
        }
    }

    private void applySearchHighlight(SelectableTextView tv) {
        String s = tv.getText().toString();
        if(s == null || searchQuery == null)
            return;

        // A plain lowercase contains check avoids compiling a pattern for rows without a match.
        boolean found = s.toLowerCase().contains(searchQuery.toLowerCase());
        if(found) {
            // Needs the bound text to be a SpannableString, otherwise the cast throws
            // ClassCastException.
            SpannableString spText = (SpannableString) tv.getText();
            // Pattern.quote treats the query literally, so "a.b" matches only "a.b" and not "axb".
            Pattern searchPattern = Pattern.compile(Pattern.quote(searchQuery), Pattern.CASE_INSENSITIVE);
            Matcher matcher = searchPattern.matcher(s);
            // DESIGN_1 uses yellow with -1 as the second color; other modes choose a color pair by
            // styleIndex.
            if(displayMode == DesignVariant.DESIGN_1)
                ViewUtils.applyHighlightSpans(tv, spText, matcher, ColorPalette.PURE_YELLOW, -1);
            else {
                if(styleIndex == 3)
                    ViewUtils.applyHighlightSpans(tv, spText, matcher,
                            ColorPalette.OFF_WHITE, ColorPalette.SHADOW_NAVY);
                else if(styleIndex == 2)
                    ViewUtils.applyHighlightSpans(tv, spText, matcher,
                            ColorPalette.SHADOW_FAINT, ColorPalette.SHADOW_SEPIA);
                else
                    ViewUtils.applyHighlightSpans(tv, spText, matcher,
                            ColorPalette.SHADOW_LIGHT, ColorPalette.SHADOW_DARK);

            }
            // Sets the spannable back on the view so the added spans are shown.
            tv.setText(spText);
        }
    }
}
