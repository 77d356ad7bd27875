/*
 * Binds one text element's HTML into a selectable math-aware text view inside a citation row, and
 * turns the user's touches into highlight, note and selection callbacks. bindElement converts the
 * HTML to spans, picks a layout variant from the tag and class name, then wires the listeners.
 * onTouch records the last touch point, and onClick and onLongClick later map it to a text offset.
 * The highlight overrides redraw a highlight's range in this element. Which range they use depends
 * on whether this element is the first, last or a middle element of that highlight.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.Position;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.util.HtmlTagHandler;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;

public class TextViewHolder extends CitationViewHolder implements CursorStateListener, View.OnLongClickListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Receives every selection, highlight and note event. bindElement skips all listener wiring
     * when it is null.
     */
    private TextSelectionListener callback;
    private CursorStateListener cursorStateListener;
    /**
     * Listeners passed in by setChildListeners. When one is null, bindElement installs this holder
     * in its place.
     */
    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private MathMlTextView textView;
    private MathMlTextView pageNumberView;
    private TextView loNumberView;
    private View rowView;
    private Context context;
    private View textElementParent;
    /**
     * -1 means no text element has been bound yet, so onViewAttached skips scaling.
     */
    private float zoomFactor = -1;
    /**
     * Holds the line spacing passed to bindElement, not a font size. onRecycle reapplies it.
     */
    private float textSize;
    private boolean tappable, selectable, allCaps;
    private SparseArray<MathParams> elementMap;
    private ArrayList<MathParams> elements;
    private FrameLayout superContainer;
    private LinearLayout backgroundLayout;
    private TextElement2 item;
    private RelativeLayout flashcardIconContainer;
    /**
     * Last touch point in view coordinates, used to find the text offset, with the raw screen
     * coordinates below it passed on to callbacks for positioning.
     */
    private int touchX;
    private int touchY;
    private int rawTouchX;
    private int rawTouchY;

    private TextViewHolder(final View rowView, TextSelectionListener callback) {
        super(rowView);
        this.rowView = rowView;
        this.context = rowView.getContext();
        this.textElementParent = rowView.findViewById(R.id.text_element_parent);
        this.textView = (MathMlTextView) rowView.findViewById(R.id.text_row);
        this.loNumberView = (TextView) rowView.findViewById(R.id.tv_lo_number);
        this.pageNumberView = (MathMlTextView) rowView.findViewById(R.id.tv_page_number);
        this.superContainer = (FrameLayout) rowView.findViewById(R.id.super_container);
        this.backgroundLayout = (LinearLayout) rowView.findViewById(R.id.background_layout);
        FrameLayout noteIndicatorContainer = (FrameLayout) rowView.findViewById(R.id.note_indicator_container);
        flashcardIconContainer = (RelativeLayout) this.rowView.findViewById(R.id.frameFlashcardIconContainer);
        this.callback = callback;
    }

    /**
     * The multi-select flag only sets a white background on the background layout. Inflation
     * attaches the row to the shared citation frame container.
     */
    public static TextViewHolder createViewHolder(ViewGroup rootView, TextSelectionListener callback, boolean ismultiSelectEnabled) {
        FrameLayout container = CitationViewHolder.createFrameContainer(rootView);
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.page_row_text, container);
        if (ismultiSelectEnabled)
            view.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        return new TextViewHolder(view, callback);
    }

    @Override
    public void onHighlightSelected(CITHighlight highlight) {
        // Only clears the selection when this holder still holds a detail for the highlight.
        HighlightDetail highlightDetail = removeHighlightDetail(textView, highlight);
        if (null != highlightDetail)
            textView.removeSelection(highlightDetail.getStartCharacterOffset(), highlightDetail.getEndCharacterOffset());
    }

    /**
     * Call this before bindElement, since the listeners are only read there. An explicit cursor
     * listener wins over the view holder even when the view holder also implements the interface.
     * The sub-view position tag is set on every call.
     */
    void setChildListeners(CitationViewHolder viewHolder, int position, CursorStateListener listener) {
        if (viewHolder instanceof View.OnTouchListener) this.touchListener = (View.OnTouchListener) viewHolder;
        if (null != listener) cursorStateListener = listener;
        else if (viewHolder instanceof CursorStateListener)
            cursorStateListener = (CursorStateListener) viewHolder;
        if (viewHolder instanceof View.OnClickListener) clickListener = (View.OnClickListener) viewHolder;
        if (viewHolder instanceof View.OnLongClickListener)
            longClickListener = (View.OnLongClickListener) viewHolder;
        textView.setTag(R.string.sub_view_position, position);
    }

    @Override
    public void onRecycle() {
        ViewUtils.applyLineSpacing(context, this.rowView, this.textSize);
    }

    @Override
    protected BaseElement getContentNode() {
        return item;
    }

    @Override
    protected int getLayoutResId() {
        return textView.getDefaultSelectionColor();
    }

    @Override
    protected HighlightInfo createHighlightInfoAt(@ColorInt int colorId) {
        // Whitespace-only text cannot be highlighted, so the callback gets a custom action at
        // offset 0 with empty text, and null is returned instead of a highlight.
        if (textView.getText().toString().trim().length() == 0) {
            callback.onCustomActionRequested(getAdapterPosition(), 0, "");
            return null;
        }
        textView.setDefaultSelectionColor(colorId);
        textView.setThemeMode(getThemeMode());
        // Coordinates 0,0 create the highlight from the current cursor selection, and the result
        // is handed to the callback before it is returned.
        HighlightInfo highlightInfo = createHighlightInfo(0, 0, textView);
        callback.onHighlightInfoRequested(item, highlightInfo);
        return highlightInfo;
    }

    @Override
    protected View createHighlightViewAt(String elementUrn, @ColorInt int colorId, int offset, int length) {
        // The old selection in the range is cleared first, so the new colour and cursor are drawn
        // over a clean span.
        textView.removeSelection(offset, length);
        textView.setDefaultSelectionColor(colorId);
        textView.setThemeMode(getThemeMode());
        textView.showCursorAt(offset, length);
        return textView;
    }

    @Override
    protected void onHighlightAdded(CITHighlight highlight) {
        if (null != highlight)
            attachFlashcardIcons(context, (ViewGroup) textElementParent, (ViewGroup) rowView, flashcardIconContainer, highlight, callback);
    }

    @Override
    protected void onHighlightRemoved(CITHighlight highlight) {
        // With highlight bars enabled, a highlight that carries a note gets its bar drawn in the
        // view hierarchy before the text spans are redrawn.
        if (HighlightBars.getEnabled() && highlight.isNoteAdded()) {
            addTextHighlight(highlight, new ViewHierarchyInfo(superContainer, (ViewGroup) textElementParent, textView), this.getContentNode().getDescription());
        }

        textView.setDefaultSelectionColor(ViewUtils.getHighlightColorFor(highlight, getDesignTheme(), themeMode));
        textView.setThemeMode(getThemeMode());
        textView.setControllerVisible(false);

        // The selected resource ids must be non-empty, or get(0) throws. A one-element list makes
        // the same id both first and last.
        String firstElementId = highlight.getSelectedResourceIds().get(0);
        String lastElementId = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size() - 1);

        // Case 1: this element is both first and last, so the exact start and end offsets are
        // used. Example: start 5, end 12 redraws length 7 from offset 5.
        if (item.getDescription().equalsIgnoreCase(firstElementId) && item.getDescription().equalsIgnoreCase(lastElementId)) {
            textView.removeSelection(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
            textView.addHighlight(highlight.getStartOffsetValue(), highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!item.getDescription().equalsIgnoreCase(firstElementId) && item.getDescription().equalsIgnoreCase(lastElementId)) {
            textView.removeSelection(0, highlight.getEndOffsetValue());
            textView.addHighlight(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
        } else if (!item.getDescription().equalsIgnoreCase(firstElementId) && !item.getDescription().equalsIgnoreCase(lastElementId)) {
            textView.removeSelection(0, textView.getText().length());
            textView.addHighlight(0, textView.getText().length(), false, false);
        } else {
            textView.removeSelection(highlight.getStartOffsetValue(), textView.getText().length());
            textView.addHighlight(highlight.getStartOffsetValue(), textView.getText().length() - highlight.getStartOffsetValue(), false, false);
        }

        // Refreshes the stored highlight details after the spans have been redrawn.
        textView.setTag(R.string.highlight_tag, getHighlightDetails(textView, highlight, getDesignTheme()));
    }

    @Override
    protected boolean isHighlightEnabled() {
        return textView.isCursorActive();
    }

    public SelectableTextView getTextView() {
        return textView;
    }

    protected HighlightInfo createHighlightWithColor(@ColorInt int color) {
        textView.setDefaultSelectionColor(color);
        textView.setThemeMode(getThemeMode());
        return createHighlightInfo(0, 0, textView);
    }

    @Override
    public void onCursorTouched(SelectableTextView v, int x, int y, int rawX, int rawY) {
        // Selection ends can come back reversed when the handles cross. The min/max below fixes
        // the substring bounds. Example: start 10, end 4 gives st 4, ed 10, and substring(4, 10).
        int start = textView.getCursorSelection().getStart();
        int end = textView.getCursorSelection().getEnd();

        int st = start < end ? start : end;
        int ed = end > start ? end : start;
        // Only fires when the cursor sits at the end. If the callback returns true, the selection
        // controller is hidden.
        if (textView.isCursorAtEnd() && callback.onCustomActionRequested(getAdapterPosition(), ed, textView.getText().toString().substring(st, ed)))
            textView.setControllerVisible(false);
    }

    @Override
    protected void onUnbind() {
        // Restores the controller that onCursorTouched may have hidden, so a reused row starts
        // with it visible.
        textView.setControllerVisible(true);
    }

    @Override
    protected void onResourceSelected(String idToHighlight) {
        highlightMatches(textView, idToHighlight);
    }

    @Override
    public void onCursorHandleDragged(SelectableTextView v, int x, int y, boolean isStartHandle) {
        int start = v.getCursorSelection().getStart();
        int end = v.getCursorSelection().getEnd();

        int st = start < end ? start : end;
        int ed = end > start ? end : start;
        // Reports the live range on each drag, with the highlight id found at that range. The
        // false flag and the side of the dragged handle go along with it.
        callback.onNoteAdded(getHighlightIdAt(v, st, ed), st, ed, x, y, false, textView.getText().toString().substring(st, ed), isStartHandle);
    }

    @Override
    protected void onElementChanged(ContentUrnReference urnRef) {
        setTextIfMatches(item.getDescription(), item.getClassNames(), urnRef, pageNumberView);
    }

    @Override
    public void onClick(View v) {
        // touchX and touchY come from onTouch, which runs before the click when this holder is the
        // touch listener. A tap outside any selection turns the cursor off.
        int offset = textView.offsetForCoordinates(touchX, touchY);
        SelectionInfo selectionInfo = textView.getSelectionAt(offset);

        if (selectionInfo.offsetInSelection(offset)) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();

            int st = start < end ? start : end;
            int ed = end > start ? end : start;

            // Check if selected text span, is existing highlight or not.
            String text = textView.getText().toString();

            // Guards the substring and span lookup when the selection runs past the current text
            // length.
            if (ed <= text.length()) {
                int spanColor = textView.getSpanColor(st, ed);
                int highlightColor = ViewUtils.getHighlightColor(getDesignTheme());
                // The flag sent is true when the span color differs from the theme's default
                // highlight color.
                if (spanColor != highlightColor) {
                    callback.onTextSelected(getHighlightIdAt(textView, st, ed), rawTouchX, rawTouchY, true, text.substring(st, ed));
                } else {
                    callback.onTextSelected(getHighlightIdAt(textView, st, ed), rawTouchX, rawTouchY, false, text.substring(st, ed));
                }
            }

            // Tapping a highlight also reports the item and highlight id while highlight bars are
            // enabled, in addition to the text-selected callback.
            if (HighlightBars.getEnabled()) {
                String highlightId = getHighlightIdAt(textView, st, ed);
                callback.onItemTapped(getAdapterPosition(), highlightId);
            }
        } else {
            callback.onCursorEnabledChanged(false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int offset = textView.offsetForCoordinates(touchX, touchY);
        // The cursor is enabled before the lookup, so both branches run with the cursor active.
        callback.onCursorEnabledChanged(true);
        SelectionInfo selectionInfo = textView.getSelectionAt(offset);
        if (selectionInfo.offsetInSelection(offset) && this.isVisible()) {
            int start = selectionInfo.getStart();
            int end = selectionInfo.getEnd();

            int st = start < end ? start : end;
            int ed = end > start ? end : start;
            HighlightDetail hDetail = findHighlightDetail(textView, st, ed);
            // Long-pressing an existing highlight asks for its content, except for instructor
            // notes.
            if (hDetail != null && !hDetail.isInstructorNote()) {
                callback.onContentRequested(item, hDetail.getHighlightId());
            }
        } else if (item != null && selectable) {
            @ColorInt final int defaultSelectionColor = ViewUtils.getHighlightColor(getDesignTheme());
            textView.setDefaultSelectionColor(defaultSelectionColor);
            textView.setThemeMode(getThemeMode());
            createHighlightInfo(touchX, touchY, textView);
            int start = textView.getCursorSelection().getStart();
            int end = textView.getCursorSelection().getEnd();
            int st = start < end ? start : end;
            int ed = end > start ? end : start;
            callback.onRangeSelected(item, st, ed, rawTouchX, rawTouchY, textView.getText().toString().substring(st, ed));
        }
        // Returning true consumes the long press, so onClick does not also fire for it.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        // Returning false lets the click and long-click handlers still receive the event after the
        // coordinates are stored.
        return false;
    }

    @Override
    public void bindElement(BaseElement baseElement, boolean clearSelection, float zoomFactor, boolean tappable, boolean allCaps, float lineSpacing) {

        // 1001 marks a text element
        if (baseElement.getElementType() == 1001) {
            // clearSelection is stored as the selectable flag that onLongClick checks before it
            // starts a new selection.
            this.zoomFactor = zoomFactor;
            this.allCaps = allCaps;
            this.textSize = lineSpacing;
            this.tappable = tappable;
            this.selectable = clearSelection;
            item = (TextElement2) baseElement;
            elements = new ArrayList<>();
            // Fresh collections on every bind. replaceMathWithPlaceholders fills elements, and
            // replaceMathPlaceholders later fills elementMap.
            elementMap = new SparseArray<>();

            String bindString = ViewUtils.replaceFootnoteSups(ViewUtils.replaceMathWithPlaceholders(item.getHtml(), elements), imageResolver);
            // All-caps is switched off while binding. The stored flag is applied to the whole row
            // in onDetach.
            if (allCaps)
                textView.setAllCaps(false);

            Spanned ss;
            // Because && binds tighter than ||, any string containing "<a" takes this branch
            // whatever its tag. A P tag also qualifies through a definition tag or the ewl-class
            // link.
            if (item.getTagName().equalsIgnoreCase("P") && (bindString.contains("<dfn") || bindString.contains("<a class=\"pearson-component ewl\""))
                    || bindString.contains("<a")) {
                ss = ViewUtils.fromHtmlWithLinks(context, bindString, null, assetLookup, this.themeMode, getDesignTheme());
            } else if (item.getTagName().equalsIgnoreCase("DIV") && "pearson-component ewl".equalsIgnoreCase(item.getClassName())
                    || "pearson-component pdf".equalsIgnoreCase(item.getClassName())
                    || "pearson-component 3pi".equalsIgnoreCase(item.getClassName())
                    || "pearson-component mdi".equalsIgnoreCase(item.getClassName())) {
                ss = ViewUtils.fromHtmlWithLinks(context, bindString, item.getClassName(), assetLookup, this.themeMode, getDesignTheme());
            } else {
                // API 24 and up use the legacy-mode overload. Both paths use the custom tag
                // handler for unsupported tags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //noinspection deprecation
                    ss = Html.fromHtml(bindString, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler());
                } else {
                    ss = Html.fromHtml(bindString, null, new HtmlTagHandler());
                }
            }
            // Link text is made transparent and a link movement method is installed, so spans from
            // the link conversion stay clickable.
            textView.setLinkTextColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setAppDesignType(getDesignTheme());
            // Inline styles take priority over every tag-specific layout. Each position's x to y
            // becomes an italic or bold span, applied before trailing whitespace is trimmed, and
            // indices outside the text make setSpan throw.
            if (item.inlineStyles != null) {
                SpannableStringBuilder str = new SpannableStringBuilder(ss);
                for (Position p : this.item.inlineStyles) {
                    if (p.getName().equals("emphasis")) {
                        str.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), p.getX(), p.getY(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (p.getName().equals("strong")) {
                        str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), p.getX(), p.getY(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                textView.setText(ViewUtils.trimTrailingWhitespace(str));
            } else if ("P".equalsIgnoreCase(item.getTagName()) && "paragraphLearningObjective".equalsIgnoreCase(item.getClassName())
                    || "H2".equalsIgnoreCase(item.getTagName()) && "heading2learningObjectiveItem".equalsIgnoreCase(item.getClassName())) {
                String prefixStr = "";
                SpannableStringBuilder str;
                loNumberView.setVisibility(View.GONE);
                if (item.getLoNumber() != null)
                    prefixStr = ViewUtils.trimTrailingWhitespace(item.getLoNumber()) + " ";
                Spannable lodetails = new SpannableString(prefixStr);

                // Only the paragraph form styles the prefix. The H2 form keeps it plain.
                if (!"H2".equalsIgnoreCase(item.getTagName())) {
                    lodetails.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, prefixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Resources resources = context.getResources();

                    // themeMode values 2 and 3 each pick their own colour resources for the
                    // prefix, and every other value uses the default pair. Within each mode,
                    // DESIGN_1, DESIGN_2 and other designs get different colours.
                    if (themeMode == 2) {
                        if (getDesignTheme() == DesignVariant.DESIGN_1) {
                            lodetails.setSpan(new ForegroundColorSpan(resources.getColor(R.color.cite_rp_sepia_header_font_color)), 0, prefixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            lodetails.setSpan(new ForegroundColorSpan(
                                            resources.getColor(getDesignTheme() == DesignVariant.DESIGN_2 ?
                                                            R.color.cite_mojo_sepia_glossary :
                                                            R.color.cite_global_light_teal
                                                    )
                                    ), 0,
                                    prefixStr.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (themeMode == 3) {
                        if (getDesignTheme() == DesignVariant.DESIGN_1) {
                            lodetails.setSpan(new ForegroundColorSpan(resources.getColor(R.color.cite_rp_night_header_font_color)), 0, prefixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            lodetails.setSpan(new ForegroundColorSpan(
                                            resources.getColor(getDesignTheme() == DesignVariant.DESIGN_2 ?
                                                            R.color.cite_mojo_night_glossary :
                                                            R.color.cite_global_dark_teal
                                                    )
                                    ), 0,
                                    prefixStr.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        if (getDesignTheme() == DesignVariant.DESIGN_1) {
                            lodetails.setSpan(new ForegroundColorSpan(resources.getColor(R.color.audiotext)), 0, prefixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            lodetails.setSpan(new ForegroundColorSpan(
                                            resources.getColor(getDesignTheme() == DesignVariant.DESIGN_2 ?
                                                            R.color.cite_mojo_sepia_glossary : R.color.cite_global_light_teal
                                                    )
                                    )
                                    , 0
                                    , prefixStr.length()
                                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            );
                        }
                    }
                }
                str = new SpannableStringBuilder(lodetails);
                if (item.getLoNumber() != null)
                    str.append(" ");
                str.append(ViewUtils.trimTrailingWhitespace(ss));
                this.textView.setText(str, TextView.BufferType.SPANNABLE);

            } else if ("P".equalsIgnoreCase(item.getTagName())) {
                // These citation paragraphs get a hanging indent: the first line at 0 and wrapped
                // lines indented 24dp. They are not whitespace-trimmed.
                if ("paragraphNummerEinsCitation".equalsIgnoreCase(item.getClassName()) || "paragraphNumeroUnoCitation".equalsIgnoreCase(item.getClassName())) {
                    Spannable str2;
                    str2 = new SpannableString(ss);
                    str2.setSpan(new LeadingMarginSpan.Standard(0, ViewUtils.dpToPx(24)), 0, ss.length(), 0);
                    textView.setText(str2, TextView.BufferType.SPANNABLE);
                } else {
                    loNumberView.setVisibility(View.GONE);
                    textView.setText(ViewUtils.trimTrailingWhitespace(ss));
                }
            } else {
                loNumberView.setVisibility(View.GONE);
                textView.setText(ViewUtils.trimTrailingWhitespace(ss));
            }

            bindListItem(null, textView, item, "TextViewHolder");
            textView.setTag(R.string.resource_id, item.getDescription());
            // Math placeholders are resolved against the text as it is actually displayed, so this
            // must run after setText. The results are then stored on the item.
            String processedString = textView.getText().toString();
            ViewUtils.replaceMathPlaceholders(context, this, processedString, elementMap, textView, elements, this.themeMode, assetLookup, true, readerCallback);
            item.setMathElements(elements);
            item.mathElementMap = elementMap;
            pageNumberView.setVisibility(View.GONE);
            // Flashcard icons from a previous bind are cleared. onHighlightAdded attaches new
            // ones.
            flashcardIconContainer.removeAllViews();

        }
        // Non-text elements skip the content block above but still reach the listener wiring
        // below.
        if (callback == null)
            return;

        @ColorInt final int defaultSelectionColor = ViewUtils.getHighlightColor(getDesignTheme());
        textView.setDefaultSelectionColor(defaultSelectionColor);
        textView.setThemeMode(getThemeMode());
        textView.setOnLongClickListener(longClickListener != null ? longClickListener : this);
        textView.setOnTouchListener(touchListener != null ? touchListener : this);
        textView.setOnClickListener(clickListener != null ? clickListener : this);
        textView.setOnCursorStateChangedListener(cursorStateListener != null ? cursorStateListener : this);

        // Elements that have a parent id get the dimension's top margin, and all others get 0. The
        // layout params are changed in place without a new layout request.
        int marginTop = (baseElement instanceof TextElement2 && ((TextElement2) baseElement).getParentId() != null ? context.getResources().getDimensionPixelSize(R.dimen.cite_parent_element_top_margin) : 0);
        ((ViewGroup.MarginLayoutParams) textElementParent.getLayoutParams()).topMargin = marginTop;

        // Tapping the row background outside the text turns the cursor off.
        backgroundLayout.setOnClickListener(click -> callback.onCursorEnabledChanged(false));
    }

    @Override
    public void onViewAttached() {
        // Scaling only happens after a text element has set zoomFactor.
        if (zoomFactor > -1)
            ViewUtils.scaleViewText(rowView, zoomFactor, tappable);
    }

    @Override
    public void onDetach() {
        ViewUtils.setAllCapsRecursive(rowView, allCaps);
    }
}
