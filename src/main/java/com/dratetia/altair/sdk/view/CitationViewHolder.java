/*
 * Base view holder for rendering book content elements (paragraphs, list items, block quotes, page
 * numbers) with theme-aware styles, and for tracking highlights and the note markers drawn next to
 * them. Binding turns an element's HTML into spans through applyHtmlText or bindListItem, then
 * builds a style resource name from its tag and class plus themeMode and designTheme. It reads
 * background, padding and margins from that style and finishes with applyTextColor. Highlight
 * state is a list of HighlightDetail kept in a SelectableTextView's tag under
 * R.string.highlight_tag, which the update, remove and find methods share. The view-tree searches
 * report their result through the matchedView field. setThemeMode and setDesignTheme should run
 * before binding, since every style and colour choice reads them.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.highlight.HighlightBars;
import com.dratetia.altair.sdk.highlight2.ViewHierarchyInfo;
import com.dratetia.altair.sdk.highlight2.HighlightedInfo;
import com.dratetia.altair.sdk.highlight2.HighlightedChildInfo;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.loader.BookPathProvider;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.loader.ItemSelectionListener;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.BaseItem;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.ContentUrnReference;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.notes.NoteIndicators;
import com.dratetia.altair.sdk.notes.indicator.IndicatorAnchor;
import com.dratetia.altair.sdk.notes.indicator.IndicatorHighlight;
import com.dratetia.altair.sdk.notes.indicator.IndicatorPosition;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.callbacks.AccountTableListener;
import com.dratetia.altair.sdk.util.ColorPalette;
import com.dratetia.altair.sdk.util.HtmlTagHandler;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.MathmlParser;
import com.dratetia.altair.sdk.util.RomanNumberFormat;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply the layout, the bound element (getContentNode) and the binding itself. The
 * helpers here only style views and manage highlights inside itemView, which must contain the ids
 * they look up (note_indicator_container, root_child_highlight, super_container).
 */
@SuppressWarnings("all")
public abstract class CitationViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to the HTML, link and math conversions in ViewUtils, and to
     * MathMlTextView.setSpannedContent, when text is bound.
     */
    public ElementCallbacks assetLookup;
    /**
     * Given to ViewUtils.replaceFootnoteSups while an entry's processed text is built.
     */
    public ContentLookup imageResolver;
    /**
     * Forwarded to ViewUtils.replaceMathPlaceholders when math placeholders are swapped for
     * rendered views.
     */
    public BookPathProvider readerCallback;
    /**
     * Only stored and returned here; set through setNavigator and read through getNavigator.
     */
    private ItemSelectionListener navigator;
    /**
     * Lookup table for getResourceEntry, keyed by an element's description; it stays null until
     * setResourceMap is called.
     */
    private HashMap<String, BaseItem> resourceMap;
    /**
     * Only stored through setReaderSettings; nothing in this class reads it.
     */
    public AccountTableListener readerSettings;
    /**
     * Shared result slot for the recursive findViewBy* searches. Those searches assign it only on
     * a match, so it keeps an earlier result until something resets it.
     */
    private View matchedView;
    /**
     * Starts true and is only changed through setVisible and read through isVisible.
     */
    private boolean visible = true;
    // Theme mode: 1 = light, 2 = sepia, 3 = night (see setThemeMode)
    protected int themeMode = 0;
    /**
     * Chooses between the style-name prefixes and colour sets; DESIGN_1 is the default when
     * setDesignTheme is never called.
     */
    private DesignVariant designTheme = DesignVariant.DESIGN_1;

    /**
     * Keeps the inflated item view; all later lookups go through itemView.
     */
    protected CitationViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shared tail of updateHighlightBackground. The integer tag stored here is what
     * getHighlightTop checks later, where tags 1 and 2 count as a top piece.
     */
    private void applyHighlightView(View childToStyle, FrameLayout.LayoutParams params, Drawable background, int tag) {
        childToStyle.setLayoutParams(params);

        childToStyle.setTag(tag);
        childToStyle.setBackground(background);
        childToStyle.setVisibility(View.VISIBLE);
    }

    /**
     * Adds or refreshes the detail for this highlight in the view's tagged list and returns that
     * list. Offsets come from the view's current cursor selection, and the colour comes from the
     * highlight, design and theme. When the view had no tagged list, a new one is built and only
     * returned, so the caller must store it on the view for later lookups to see it.
     */
    public static List<HighlightDetail> updateHighlightDetails(SelectableTextView selectableTextView, CITHighlight highlight, DesignVariant designTheme, int themeMode) {
        List<HighlightDetail> currentHighlightDetails;
        HighlightDetail foundDetail = null;
        if (selectableTextView.getTag(R.string.highlight_tag) != null) {
            currentHighlightDetails = (List<HighlightDetail>) selectableTextView.getTag(R.string.highlight_tag);
        } else {
            currentHighlightDetails = new ArrayList<>();
        }
        boolean detailExists = false;
        for (int i = 0; i < currentHighlightDetails.size(); i++) {
            // Ids match case-insensitively; a highlight with a null id never matches, so each call
            // with it appends a new detail.
            if (highlight.getId() != null && highlight.getId().equalsIgnoreCase(currentHighlightDetails.get(i).getHighlightId())) {
                detailExists = true;
                foundDetail = currentHighlightDetails.get(i);
                break;
            }
        }
        if (!detailExists) {
            HighlightDetail newHighlightDetail = new HighlightDetail();
            newHighlightDetail.setHighlightId(highlight.getId());
            newHighlightDetail.setStartCharacterOffset(selectableTextView.getCursorSelection().getStart());
            newHighlightDetail.setEndCharacterOffset(selectableTextView.getCursorSelection().getEnd());
            newHighlightDetail.setHighlightColor(ViewUtils.getHighlightColorFor(highlight,
                    designTheme, themeMode));

            // A highlight that is not enabled is recorded as an instructor note.
            newHighlightDetail.setInstructorNote(!highlight.isEnabled());
            currentHighlightDetails.add(newHighlightDetail);
        } else {
            foundDetail.setStartCharacterOffset(selectableTextView.getCursorSelection().getStart());
            foundDetail.setEndCharacterOffset(selectableTextView.getCursorSelection().getEnd());
            foundDetail.setHighlightColor(
                    ViewUtils.getHighlightColorFor(highlight, designTheme, themeMode));
        }
        return currentHighlightDetails;
    }

    /**
     * Sepia (themeMode 2) takes precedence over the nightMode flag. nightMode picks the night font
     * colour for the design. Any other case uses the colour resource named
     * cite_mojo_night_background. The returned value is a resolved colour, not a resource id.
     */
    private int getTextColor(boolean nightMode) {
        int mainTextColor = 0;
        if (2 == themeMode) {
            if (DesignVariant.DESIGN_1 == getDesignTheme())
                mainTextColor = R.color.cite_rp_sepia_font_color;
            else
                mainTextColor = R.color.cite_mojo_sepia_text;
        } else if (nightMode) {
            if (DesignVariant.DESIGN_1 == getDesignTheme())
                mainTextColor = R.color.cite_rp_night_font_color;
            else
                mainTextColor = R.color.cite_mojo_night_text;
        } else {
            mainTextColor = R.color.cite_mojo_night_background;
        }

        // Resolves the chosen colour resource id to an actual colour value through the item view's
        // resources.
        return itemView.getResources().getColor(mainTextColor);
    }

    /**
     * Converts list-item HTML with links, using the current theme and design so that link colours
     * follow them.
     */
    private Spanned toStyledText(Context context, String html) {
        return ViewUtils.fromHtmlWithLinks(context, html, null, assetLookup, themeMode, getDesignTheme());
    }

    /**
     * Maps a "Tag.class" style name to its themed variant. For example, "P.paragraphNummerEins" in
     * sepia with DESIGN_2 splits into ["P","paragraphNummerEins"], drops the tag and becomes
     * "Mojo.Sepia.paragraphNummerEins". In light mode DESIGN_1 returns the name unchanged, and
     * DESIGN_2 or 3 also drop the tag, as in "Mojo.paragraphNummerEins". Callers fall back to the
     * raw name when the themed style does not exist.
     */
    private String resolveStyleName(String style) {
        String resolvedStyle = style;

        // TextUtils.split gives an empty array for an empty string, so the length checks below
        // keep such input unchanged.
        String[] tagName = TextUtils.split(style, "\\.");
        if (themeMode == 2) {
            if (null != tagName && 0 < tagName.length) {
                if (DesignVariant.DESIGN_1 == getDesignTheme()) {
                    resolvedStyle = "Sepia" + "." + joinStyleParts(tagName);
                } else if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                    resolvedStyle = "Mojo.Sepia" + "." + joinStyleParts(tagName);
                } else {
                    resolvedStyle = "Global.Sepia" + "." + joinStyleParts(tagName);
                }
            }
        } else if (themeMode == 3) {
            if (null != tagName && 0 < tagName.length) {
                if (DesignVariant.DESIGN_1 == getDesignTheme()) {
                    resolvedStyle = "Night" + "." + joinStyleParts(tagName);
                } else if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                    resolvedStyle = "Mojo.Night" + "." + joinStyleParts(tagName);
                } else {
                    resolvedStyle = "Global.Night" + "." + joinStyleParts(tagName);
                }
            }
        } else {
            if (null != tagName && 0 < tagName.length) {
                if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                    resolvedStyle = "Mojo" + "." + joinStyleParts(tagName);
                } else if (DesignVariant.DESIGN_3 == getDesignTheme()) {
                    resolvedStyle = "Global" + "." + joinStyleParts(tagName);
                }
            }
        }
        return resolvedStyle;
    }

    /**
     * Only night mode (3) gets the dark page-number appearance; light and sepia share the default
     * one.
     */
    private void applyPageNumberStyle(MathMlTextView textView) {
        if (themeMode == 3) {
            TextViewCompat.setTextAppearance(textView, R.style.PageNumberDarkMode);
        } else {
            TextViewCompat.setTextAppearance(textView, R.style.PageNumber);
        }
    }

    /**
     * Returns only the opening "<font><b>" tags. Callers must close them with "</b></font>" right
     * after the label text, as bindListItem does. Sepia changes the colour only for DESIGN_1, and
     * night uses one colour for every design.
     */
    private String getListLabelFont() {
        boolean isDesign1 = getDesignTheme() == DesignVariant.DESIGN_1;
        String font = "<font color='#1C222E'><b>";
        String sepiaFont = isDesign1 ? "<font color='#673403'><b>" : "<font color='#1C222E'><b>";
        if (themeMode == 2) {
            font = sepiaFont;
        } else if (themeMode == 3) {
            font = "<font color='#FEFEFE'><b>";
        }
        return font;
    }

    /**
     * Same contract as getListLabelFont, but colours vary by design in every mode. The last branch
     * covers DESIGN_3 and any other variant.
     */
    private String getObjectiveLabelFont() {
        String lightFont = getDesignTheme() == DesignVariant.DESIGN_1 ? "<font color='#007fa3'><b>"
                : getDesignTheme() == DesignVariant.DESIGN_2 ? "<font color='#6D0176'><b>" : "<font color='#005F79'><b>";
        String sepiaFont = "<font color='#6D0176'><b>";
        if (getDesignTheme() == DesignVariant.DESIGN_1) {
            sepiaFont = "<font color='#9F1800'><b>";
        } else if (getDesignTheme() != DesignVariant.DESIGN_2) {
            sepiaFont = "<font color='#005F79'><b>";
        }
        String nightFont = getDesignTheme() == DesignVariant.DESIGN_1 ? "<font color='#9EC5FF'><b>"
                : getDesignTheme() == DesignVariant.DESIGN_2 ? "<font color='#8EF8EE'><b>" : "<font color='#A1EBFF'><b>";
        String font = lightFont;
        if (themeMode == 2) {
            font = sepiaFont;
        } else if (themeMode == 3) {
            font = nightFont;
        }
        return font;
    }

    /**
     * Adds up getTop of the view and each ancestor until reaching a direct child of
     * superContainer. The result is the view's top relative to that container. For example, a text
     * view at top 40 inside a group at top 200 that sits directly in the container gives 240. A
     * null view contributes 0.
     */
    private int sumTopOffset(View view, View superContainer) {
        if (view == null) {
            return 0;
        }

        if (view.getParent() == superContainer) {
            return view.getTop();
        } else {
            return view.getTop() + sumTopOffset((View) view.getParent(), superContainer);
        }
    }

    /**
     * Examples: ["H3","a","b"] gives "a.b", ["P"] gives "P", and an empty array gives "".
     */
    private String joinStyleParts(String[] tagNames) {

        StringBuilder styleValue = new StringBuilder();

        // Drop the first part and join the rest
        if (tagNames.length > 1) {
            for (int i = 1; i < tagNames.length; i++) {
                if (1 == i) {
                    styleValue.append(tagNames[i]);

                } else {
                    styleValue.append('.');
                    styleValue.append(tagNames[i]);
                }
            }
        }
        // If tagNames has only one element, use that element
        else if (tagNames.length == 1) {
            styleValue.append(tagNames[tagNames.length - 1]);
        }

        return styleValue.toString();
    }

    /**
     * Sets the text colour for the resolved theme. Widget styles listed first keep their own
     * colour. Names without a dot, and most dotted names, get the base colour from getTextColor
     * except in light mode. Only heading1NummerEins, glossary or number labels, activity labels,
     * three sidebar headings and TACTIC heading4NummerEins styles reach the per-theme table below.
     * A result of -1 leaves the appearance's colour in place.
     */
    private void applyTextColor(TextView textView, String style, boolean nightMode) {
        boolean applyThemeColor = !style.contains("buttonWidgetPDF")
                && !style.contains("buttonWidgetPUSL")
                && !style.contains("buttonWidgetPU")
                && !style.contains("figureWidgetPU")
                && !style.contains("buttonWidgetEWL")
                && !style.contains("divWidgetEWL")
                && !style.contains("buttonWidgetGraph");

        if (!applyThemeColor) {
            return;
        }

        // A dot means the name still carries a tag or theme prefix, such as
        // "H1.heading1NummerEins"; a bare class name goes straight to the base colour at the end.
        boolean isABHeading = style.contains(".");
        if (isABHeading) {
            boolean isHeading1 = style.contains("heading1NummerEins");
            boolean isGlossaryLabel = !isHeading1
                    && (style.contains("heading2LearningObjectiveListHeaderLabel") || style.contains("NumberLabel"));
            boolean isActivityLabel = false;
            if (!isHeading1 && !isGlossaryLabel
                    && !style.contains("heading5NummerEinsSidebar04")
                    && !style.contains("heading4NumeroUnoSidebar05")
                    && !style.contains("heading4NumeroUnoSidebarFeature")) {
                isActivityLabel = style.contains("heading3ActivityLabel");
                // Example: "P.paragraphNummerEins" is none of the special headings, and the
                // condition is true because it lacks "TACTIC". So in sepia it gets
                // getTextColor(nightMode) and returns here.
                if (!isActivityLabel && (!style.contains("TACTIC") || !style.contains("heading4NummerEins"))) {
                    // Light mode (1) keeps whatever colour the text appearance supplied.
                    if (1 != themeMode) {
                        textView.setTextColor(getTextColor(nightMode));
                    }
                    return;
                }
            }
            int res = -1;
            // In light mode only glossary labels in DESIGN_2 or DESIGN_3 are recoloured; every
            // other special heading keeps its appearance colour.
            if (1 == themeMode) {
                if (isGlossaryLabel) {
                    if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                        res = R.color.cite_mojo_sepia_glossary;
                    } else if (DesignVariant.DESIGN_3 == getDesignTheme()) {
                        res = R.color.cite_global_light_teal;
                    }
                }
            } else if (2 == themeMode) {
                if (DesignVariant.DESIGN_1 == getDesignTheme()) {
                    res = R.color.cite_rp_sepia_header_font_color;
                } else if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                    if (isGlossaryLabel) {
                        res = R.color.cite_mojo_sepia_glossary;
                    } else if (isActivityLabel) {
                        res = R.color.cite_mojo_night_text;
                    } else {
                        res = R.color.cite_mojo_sepia_text;
                    }
                } else {
                    if (isGlossaryLabel) {
                        res = R.color.cite_global_light_teal;
                    } else if (isActivityLabel) {
                        res = R.color.cite_mojo_night_text;
                    } else {
                        res = R.color.cite_mojo_sepia_text;
                    }
                }
            } else {
                // This sidebar feature heading gets the night font colour regardless of design.
                if (style.contains("heading4NumeroUnoSidebarFeature")) {
                    res = R.color.cite_rp_night_font_color;
                } else {
                    if (DesignVariant.DESIGN_1 == getDesignTheme()) {
                        res = R.color.cite_rp_night_header_font_color;
                    } else if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                        if (isGlossaryLabel) {
                            res = R.color.cite_mojo_night_glossary;
                        } else {
                            // With nightMode false every non-glossary heading uses the
                            // background-named colour; with nightMode true only activity labels
                            // do.
                            if (nightMode) {
                                if (isActivityLabel) {
                                    res = R.color.cite_mojo_night_background;
                                } else {
                                    res = R.color.cite_mojo_night_text;
                                }
                            } else {
                                res = R.color.cite_mojo_night_background;
                            }
                        }
                    } else {
                        if (isGlossaryLabel) {
                            res = R.color.cite_global_dark_teal;
                        } else {
                            if (nightMode) {
                                if (isActivityLabel) {
                                    res = R.color.cite_mojo_night_background;
                                } else {
                                    res = R.color.cite_mojo_night_text;
                                }
                            } else {
                                res = R.color.cite_mojo_night_background;
                            }
                        }
                    }
                }
            }
            if (-1 != res) {
                textView.setTextColor(itemView.getResources().getColor(res));
            }
        } else {
            if (1 != themeMode) {
                textView.setTextColor(getTextColor(nightMode));
            }
        }
    }

    /**
     * Sets only the background from the themed style. Unlike resolveStyleName, light mode with
     * DESIGN_1 also drops the tag, so "P.x" becomes "x". The unprefixed name is the fallback when
     * no themed style exists.
     */
    private void applyStyleBackground(Context context, MathMlTextView textView, String style) {
        String resolvedStyle = style;
        if (themeMode == 2) {
            String[] tagName = TextUtils.split(style, "\\.");
            if (null != tagName && 0 < tagName.length) {
                if (DesignVariant.DESIGN_1 == getDesignTheme()) {
                    resolvedStyle = "Sepia" + "." + joinStyleParts(tagName);
                } else if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                    resolvedStyle = "Mojo.Sepia" + "." + joinStyleParts(tagName);
                } else {
                    resolvedStyle = "Global.Sepia" + "." + joinStyleParts(tagName);
                }
            }
        } else if (themeMode == 3) {
            String[] tagName = TextUtils.split(style, "\\.");
            if (null != tagName && 0 < tagName.length) {
                if (DesignVariant.DESIGN_1 == getDesignTheme()) {
                    resolvedStyle = "Night" + "." + joinStyleParts(tagName);
                } else if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                    resolvedStyle = "Mojo.Night" + "." + joinStyleParts(tagName);
                } else {
                    resolvedStyle = "Global.Night" + "." + joinStyleParts(tagName);
                }
            }
        } else {
            String[] tagName = TextUtils.split(style, "\\.");
            if (null != tagName && 0 < tagName.length) {
                if (DesignVariant.DESIGN_1 == getDesignTheme()) {
                    resolvedStyle = joinStyleParts(tagName);
                } else if (DesignVariant.DESIGN_2 == getDesignTheme()) {
                    resolvedStyle = "Mojo" + "." + joinStyleParts(tagName);
                } else {
                    resolvedStyle = "Global" + "." + joinStyleParts(tagName);
                }
            }
        }

        // getIdentifier returns 0 when no style of that name exists, which triggers the lookup of
        // the raw name.
        int nResId = context.getResources().getIdentifier(resolvedStyle, "style", context.getPackageName());
        if (0 < nResId) {
            ;
        } else {
            nResId = context.getResources().getIdentifier(style, "style", context.getPackageName());
        }

        int[] innerStyleableAttrs = {
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        };
        TypedArray styledAttributes = context.obtainStyledAttributes(nResId, innerStyleableAttrs);
        // Only index 0 (background) is applied; a style without a background sets a null drawable
        // and clears any earlier one.
        textView.setBackground(styledAttributes.getDrawable(0));

        // Recycle the TypedArray
        styledAttributes.recycle();
    }

    /**
     * Inflates with attachToRoot false, so RecyclerView attaches the container itself.
     */
    public static FrameLayout createFrameContainer(ViewGroup parent) {
        return (FrameLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cite_frame_container, parent, false);
    }

    /**
     * Removes this highlight's detail from the tagged list, scanning from the end, and returns it,
     * or null when none matched. When the list is absent or now empty, the view's plain tag is
     * cleared with setTag(null). Otherwise the list is written back under R.string.highlight_tag.
     */
    protected HighlightDetail removeHighlightDetail(SelectableTextView selectableTextView, CITHighlight highlight) {
        HighlightDetail foundHighlightDetail = null;
        List<HighlightDetail> currentHighlightDetails = null;
        if (selectableTextView.getTag(R.string.highlight_tag) != null) {
            currentHighlightDetails = (List<HighlightDetail>) selectableTextView.getTag(R.string.highlight_tag);
            for (int i = currentHighlightDetails.size() - 1; i >= 0; i--) {
                if (highlight.getId() != null && highlight.getId().equalsIgnoreCase(currentHighlightDetails.get(i).getHighlightId())) {
                    foundHighlightDetail = currentHighlightDetails.get(i);
                    currentHighlightDetails.remove(i);
                    break;
                }
            }
        }
        if (currentHighlightDetails == null || currentHighlightDetails.isEmpty()) {
            selectableTextView.setTag(null);
        } else {
            selectableTextView.setTag(R.string.highlight_tag, currentHighlightDetails);
        }

        return foundHighlightDetail;
    }

    /**
     * Delegates to the static updater using this holder's own themeMode.
     */
    List<HighlightDetail> getHighlightDetails(SelectableTextView selectableTextView, CITHighlight highlight, DesignVariant designTheme) {
        return updateHighlightDetails(selectableTextView, highlight, designTheme, this.themeMode);
    }

    /**
     * Places a note marker on an image that is part of a highlight spanning one or more resources.
     * The selected resource ids must be non-empty because the first and last are read directly. A
     * first-of-several image is marked start, and the last is marked end. A middle image, or a
     * highlight on this single image, has both flags false. Only an ImageView anchor gets a
     * marker.
     */
    protected void showImageNoteIndicator(CITHighlight highlight, IndicatorAnchor anchor, String resourceId) {
        if (highlight != null && anchor != null && anchor.getAnchorView() != null && resourceId != null) {
            FrameLayout noteIndicatorContainer = (FrameLayout) itemView.findViewById(R.id.note_indicator_container);
            List<String> selectedResourceIds = highlight.getSelectedResourceIds();
            boolean isStart = false;
            String firstResourceId = selectedResourceIds.get(0);
            List<String> allResourceIds = highlight.getSelectedResourceIds();
            int size = highlight.getSelectedResourceIds().size();
            boolean isEnd = true;
            String lastResourceId = allResourceIds.get(size - 1);
            ImageView imageView = null;
            if (anchor.getAnchorView() instanceof ImageView) {
                imageView = (ImageView) anchor.getAnchorView();
            }
            // Trace with ids [A,B,C]. For A, the outer and inner tests pass and the innermost sets
            // isStart, so isEnd becomes false. For C, the inner test fails, so isEnd stays true.
            // For B, the inner test passes but isStart stays false. A single id [A] goes to the
            // else branch.
            if (!resourceId.equalsIgnoreCase(firstResourceId) || !resourceId.equalsIgnoreCase(lastResourceId)) {
                if (resourceId.equalsIgnoreCase(firstResourceId) || !resourceId.equalsIgnoreCase(lastResourceId)) {
                    if (resourceId.equalsIgnoreCase(firstResourceId) || resourceId.equalsIgnoreCase(lastResourceId)) {
                        isStart = true;
                    }
                    isEnd = false;
                }
            } else {
                isEnd = false;
            }
            if (imageView != null) {
                NoteIndicators.attachToImage(new IndicatorHighlight(itemView.getContext(), highlight, getContentNode()),
                        new IndicatorPosition(resourceId, isStart, isEnd), anchor, noteIndicatorContainer);
            }
        }
    }

    /**
     * Text version of showImageNoteIndicator that also works out the character range the marker
     * covers in this view. The highlight's own start and end apply only to the first and last
     * resources. Other parts of the range run to the edges of the text. The selected ids must be
     * non-empty.
     */
    protected void showTextNoteIndicator(CITHighlight highlight, IndicatorAnchor anchor, String resourceId) {
        if (highlight != null && anchor != null && anchor.getAnchorView() != null && resourceId != null) {
            FrameLayout noteIndicatorContainer = (FrameLayout) itemView.findViewById(R.id.note_indicator_container);
            List<String> selectedResourceIds = highlight.getSelectedResourceIds();
            boolean isStart = false;
            String firstResourceId = selectedResourceIds.get(0);
            List<String> allResourceIds = highlight.getSelectedResourceIds();
            int size = highlight.getSelectedResourceIds().size();
            boolean isEnd = true;
            String lastResourceId = allResourceIds.get(size - 1);
            TextView textView = null;
            if (anchor.getAnchorView() instanceof TextView) {
                textView = (TextView) anchor.getAnchorView();
            }
            int startOffset;
            int endOffset;
            // Example with ids [A,B,C], start 12 and end 30. A covers 12 to A's text length with
            // isStart true. B covers 0 to B's length with no flags. C covers 0 to 30 with isEnd
            // true. A single resource covers 12 to 30 with both flags false.
            if (!resourceId.equalsIgnoreCase(firstResourceId) || !resourceId.equalsIgnoreCase(lastResourceId)) {
                if (!resourceId.equalsIgnoreCase(firstResourceId) && resourceId.equalsIgnoreCase(lastResourceId)) {
                    endOffset = highlight.getEndOffsetValue();
                    startOffset = 0;
                } else if (resourceId.equalsIgnoreCase(firstResourceId) || resourceId.equalsIgnoreCase(lastResourceId)) {
                    startOffset = highlight.getStartOffsetValue();
                    endOffset = textView.getText().length();
                    isStart = true;
                    isEnd = false;
                } else {
                    endOffset = textView.getText().length();
                    isEnd = false;
                    startOffset = 0;
                }
            } else {
                startOffset = highlight.getStartOffsetValue();
                endOffset = highlight.getEndOffsetValue();
                isEnd = false;
            }
            if (textView != null) {
                NoteIndicators.attachToText(new IndicatorHighlight(itemView.getContext(), highlight, getContentNode(), startOffset, endOffset),
                        new IndicatorPosition(resourceId, isStart, isEnd), anchor, noteIndicatorContainer);
            }
        }
    }

    /**
     * Supplies the lookup later passed to the HTML, link and math conversions.
     */
    public void setAssetLookup(ElementCallbacks lookup) {
        this.assetLookup = lookup;
    }

    /**
     * Read by every style and colour decision in this class.
     */
    public DesignVariant getDesignTheme() { return designTheme; }

    /**
     * Applies a style's box attributes to a text view; indexes into the TypedArray follow the
     * attrs array order (1-4 padding, 5-8 margins, 9 line spacing). Bottom padding and bottom
     * margin apply only when element.isVisible2() is true, and are zero otherwise. Missing margins
     * keep the current values, and missing padding becomes 0.
     */
    public void applyViewStyle(Context context, TextView textView, int styleResId, String style, BaseElement element) {
        int[] innerStyleableAttrs = {
                android.R.attr.background,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom,
                android.R.attr.lineSpacingExtra
        };
        TypedArray style1 = context.obtainStyledAttributes(styleResId, innerStyleableAttrs);
        int padBottom = element.isVisible2() ? style1.getDimensionPixelOffset(4, 0) : 0;
        textView.setPadding(
                style1.getDimensionPixelOffset(1, 0),
                style1.getDimensionPixelOffset(2, 0),
                style1.getDimensionPixelOffset(3, 0),
                padBottom);
        // The cast requires the view to sit in a parent whose layout params support margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = style1.getDimensionPixelSize(5, layoutParams.leftMargin);
        layoutParams.topMargin = style1.getDimensionPixelSize(6, layoutParams.topMargin);
        layoutParams.rightMargin = style1.getDimensionPixelSize(7, layoutParams.rightMargin);

        if (element.isVisible2()) {
            layoutParams.bottomMargin = style1.getDimensionPixelSize(8, layoutParams.bottomMargin);
        } else {
            layoutParams.bottomMargin = 0;
        }


        textView.setLayoutParams(layoutParams);
        textView.requestLayout();
        textView.setBackground(style1.getDrawable(0));
        // A style without lineSpacingExtra gets -1 pixel of extra spacing with multiplier 1.
        textView.setLineSpacing(style1.getDimension(9, -1.0F), 1.0F);

        // TypedArrays come from a shared pool and must be recycled after their last read.
        style1.recycle();
    }

    public void setImageResolver(ContentLookup resolver) {
        this.imageResolver = resolver;
    }

    /**
     * Package-private; the listener is only stored here and exposed through getNavigator.
     */
    void setNavigator(ItemSelectionListener listener) {
        this.navigator = listener;
    }

    /**
     * Finds the TextElement2 in the section whose description equals the view's
     * R.string.resource_id tag, ignoring case. Groups and items are scanned in order and the first
     * match is returned. It returns null when the view has no such tag, an item is null, or
     * nothing matches.
     */
    protected BaseElement findElementByResourceId(View view, SectionNode section) {
        Object tag = view.getTag(R.string.resource_id);
        boolean foundMatch = false;
        TextElement2 foundElement = null;
        if (tag != null) {
            String resourceId = tag.toString();
            Iterator<ContentGroup> it = section.getGroups().iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Iterator<TextElement2> it2 = it.next().getItems().iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    TextElement2 next = it2.next();
                    if (next != null && resourceId.equalsIgnoreCase(next.getDescription())) {
                        foundElement = next;
                        foundMatch = true;
                        break;
                    }
                }
                if (foundMatch) {
                    return foundElement;
                }
            }
        }
        return foundElement;
    }

    /**
     * Takes a background colour resource id, not a mode number, and maps it to 2 (sepia), 3
     * (night) or 1 for anything else. Until this runs themeMode is 0. resolveStyleName treats 0
     * like light, but applyTextColor still applies getTextColor because 0 is not 1.
     */
    public void setThemeMode(int mode) {
        if (mode == R.color.cite_reading_preferences_sepia_color || mode == R.color.cite_mojo_sepia_background) {
            this.themeMode = 2;
        } else if (mode == R.color.cite_reading_preferences_black_color || mode == R.color.cite_mojo_night_background) {
            this.themeMode = 3;
        } else {
            this.themeMode = 1;
        }
    }

    /**
     * Package-private; the map is kept by reference, so later changes by the caller show up in
     * getResourceEntry.
     */
    void setResourceMap(HashMap<String, BaseItem> resourceMap) {
        this.resourceMap = resourceMap;
    }

    /**
     * Returns the id of the detail whose offsets equal both arguments, or null. The loop does not
     * stop at a match, so if two details share the same range the last one in the list wins.
     */
    protected String getHighlightIdAt(SelectableTextView selectableTextView, int startOffset, int endOffset) {
        String highlightId = null;
        List<HighlightDetail> highlightDetailList = null;
        if (selectableTextView.getTag(R.string.highlight_tag) != null) {
            highlightDetailList = (List<HighlightDetail>) selectableTextView.getTag(R.string.highlight_tag);
        }
        if (highlightDetailList != null) {
            for (HighlightDetail highlightDetail : highlightDetailList) {
                if (highlightDetail.getStartCharacterOffset() == startOffset && highlightDetail.getEndCharacterOffset() == endOffset) {
                    highlightId = highlightDetail.getHighlightId();
                }
            }
        }
        return highlightId;
    }

    /**
     * Same exact-range match as getHighlightIdAt, but returns the first matching detail itself.
     */
    protected HighlightDetail findHighlightDetail(SelectableTextView selectableTextView, int startOffset, int endOffset) {
        List<HighlightDetail> highlightDetails = null;
        if (selectableTextView.getTag(R.string.highlight_tag) != null) {
            highlightDetails = (List<HighlightDetail>) selectableTextView.getTag(R.string.highlight_tag);
        }
        if (highlightDetails != null) {
            for (HighlightDetail detail : highlightDetails) {
                if (detail.getStartCharacterOffset() == startOffset) {
                    if (detail.getEndCharacterOffset() == endOffset) {
                        return detail;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Finds the view for a resource id and, for a SelectableTextView, shows a selection from start
     * to end in the given colour. matchedView is cleared first because the search only assigns it
     * on a match; without the reset an earlier search's result could come back. The return value
     * is null when nothing matches.
     */
    protected View createHighlightView(ViewGroup itemView, String resourceId, int color, int start, int end) {
        matchedView = null;
        View currentView = findViewByElementId(itemView, resourceId);
        if (currentView instanceof SelectableTextView) {
            SelectableTextView selectableTextView = (SelectableTextView) currentView;
            selectableTextView.removeSelection(start, end);
            // The selection colour and theme are set before showCursorAt, so the new selection is
            // drawn with them.
            selectableTextView.setDefaultSelectionColor(color);
            selectableTextView.setThemeMode(this.themeMode);
            selectableTextView.showCursorAt(start, end);
        }
        return currentView;
    }

    /**
     * Returns the measured height of the child highlight view, or 0 when it is missing or not
     * visible.
     */
    public int getChildHighlightHeight() {
        View highlightView = itemView.findViewById(R.id.root_child_highlight);
        int emptySpace = 0;
        if (null != highlightView && highlightView.getVisibility() == View.VISIBLE)
            emptySpace = highlightView.getMeasuredHeight();
        return emptySpace;

    }

    /**
     * Draws the note bar of a text highlight beside the highlighted text view. The bar covers the
     * part of the highlight inside this resource: all of it for a single resource, from its start
     * for the first of several, up to its end for the last, and the whole text for the ones in
     * between.
     */
    public void addTextHighlight(CITHighlight highlight, ViewHierarchyInfo viewHierarchyInfo, String resourceId) {
        FrameLayout container = getNoteIndicatorContainer();
        if (highlight == null || viewHierarchyInfo == null || container == null
                || !(viewHierarchyInfo.getHighlightedView() instanceof TextView)) {
            return;
        }
        int textLength = ((TextView) viewHierarchyInfo.getHighlightedView()).getText().length();
        List<String> resourceIds = highlight.getSelectedResourceIds();
        // A null or empty id list makes this resource both first and last, so the highlight's own
        // start and end offsets are used.
        boolean isFirst = resourceIds == null || resourceIds.isEmpty() || resourceIds.get(0).equalsIgnoreCase(resourceId);
        boolean isLast = resourceIds == null || resourceIds.isEmpty() || resourceIds.get(resourceIds.size() - 1).equalsIgnoreCase(resourceId);
        int start = isFirst ? highlight.getStartOffsetValue() : 0;
        // Example: a highlight with start 15 and end 40 over three resources gives the middle one
        // 0 to its text length, such as 0..80. Math.min below also keeps the last one's end within
        // its text.
        int end = isLast ? highlight.getEndOffsetValue() : textLength;
        // Density is set before each draw so the bar sizes are computed for this view's context.
        HighlightBars.initDensity(itemView.getContext());
        HighlightBars.drawHighlightWhenReady(
                new HighlightedInfo(highlight, getContentNode(), itemView.getContext(), start, Math.min(end, textLength)),
                new HighlightedChildInfo(resourceId, isFirst, isLast),
                viewHierarchyInfo, container);
    }

    /**
     * Draws the note bar of a highlight beside the highlighted image.
     */
    public void addImageHighlight(CITHighlight highlight, ViewHierarchyInfo viewHierarchyInfo, String resourceId) {
        FrameLayout container = getNoteIndicatorContainer();
        if (highlight == null || viewHierarchyInfo == null || container == null
                || !(viewHierarchyInfo.getHighlightedView() instanceof ImageView)) {
            return;
        }
        List<String> resourceIds = highlight.getSelectedResourceIds();
        boolean isFirst = resourceIds == null || resourceIds.isEmpty() || resourceIds.get(0).equalsIgnoreCase(resourceId);
        boolean isLast = resourceIds == null || resourceIds.isEmpty() || resourceIds.get(resourceIds.size() - 1).equalsIgnoreCase(resourceId);
        // The image bar covers the whole view, so the character offsets passed are 0 and 0.
        HighlightBars.initDensity(itemView.getContext());
        HighlightBars.drawHighlightBar(
                new HighlightedInfo(highlight, getContentNode(), itemView.getContext(), 0, 0),
                new HighlightedChildInfo(resourceId, isFirst, isLast),
                viewHierarchyInfo, container);
    }

    /**
     * May return null when the layout has no note_indicator_container; the highlight-bar methods
     * then return early.
     */
    protected FrameLayout getNoteIndicatorContainer() {
        FrameLayout noteIndicatorContainer = itemView.findViewById(R.id.note_indicator_container);
        return noteIndicatorContainer;
    }

    /**
     * Turns a touch point into a short default selection of up to five characters from the touched
     * offset and shows the cursor there. Example: offset 10 in 100 characters selects 10..15.
     * Offset 97 is clamped to 97..99 because the end is limited to length - 1. Empty text gives
     * 0..0. A negative offset from offsetForPaddedCoordinates returns null.
     */
    protected HighlightInfo createHighlightInfo(int position, int touchOffSet, SelectableTextView selectableTextView) {
        int textNumber = 5;
        int charCount = selectableTextView.offsetForPaddedCoordinates(position, touchOffSet);
        HighlightInfo highlightInfo = new HighlightInfo();
        if (charCount <= -1) {
            return null;
        }
        int wordCount = charCount + textNumber;
        int length = selectableTextView.getText().length();
        if (length == 0) {
            charCount = 0;
            wordCount = charCount;
        } else if (wordCount >= length) {
            wordCount = length - 1;
        }
        selectableTextView.showCursorAt(charCount, wordCount);
        highlightInfo.setEndOffsetValue(wordCount);
        highlightInfo.setStartOffsetValue(charCount);
        // The highlight text runs from the start offset up to the end offset.
        highlightInfo.setHighlightText(selectableTextView.getText().toString().substring(Math.min(charCount, wordCount), wordCount));
        return highlightInfo;
    }

    /**
     * Fades the highlight toward 0.8 as it moves down the fragment: alpha = 1 - 0.2 *
     * positionInFragment / fragmentHeight. For example, 50 of 100 gives 0.9. It returns -1 when
     * the highlight view is missing or hidden. A fragmentHeight of 0 makes the float division
     * infinite or NaN instead of throwing.
     */
    public float getHighlightAlpha(int fragmentTop, int fragmentHeight, int positionInFragment) {
        float alpha = -1;
        View highlight = itemView.findViewById(R.id.root_child_highlight);
        if (highlight != null && highlight.getVisibility() == View.VISIBLE) {
            int[] src = new int[2];

            highlight.getLocationInWindow(src);

            float alphaLevel = (float) positionInFragment / fragmentHeight;
            alpha = (1 - alphaLevel) + (0.8f * alphaLevel);
        }
        return alpha;

    }

    public ItemSelectionListener getNavigator() {
        return navigator;
    }

    protected FrameLayout getSuperContainer() {
        return itemView.findViewById(R.id.super_container);
    }

    public int getThemeMode() {
        return this.themeMode;
    }

    /**
     * Returns the highlight view's y position in the window when it is visible and tagged 1 or 2,
     * the top pieces set by updateHighlightBackground. Otherwise it returns -1.
     */
    public int getHighlightTop() {
        View childHighlight = itemView.findViewById(R.id.root_child_highlight);
        int startHighlight = -1;
        int flag = childHighlight.getTag() == null ? -1 : (int) childHighlight.getTag();
        if ((childHighlight != null && childHighlight.getVisibility() == View.VISIBLE) && (flag == 2 || flag == 1)) {

            int[] highlightWindowCoord = new int[2];

            childHighlight.getLocationInWindow(highlightWindowCoord);

            startHighlight = highlightWindowCoord[1];
        }
        return startHighlight;
    }

    /**
     * Depth-first search for a leaf whose R.string.href_link tag equals elementId; the match's
     * parent, or the leaf when it has none, is stored in matchedView. Nested results travel
     * through that field, not the discarded recursive return. Outer loops keep scanning after a
     * nested match, so a later match in traversal order replaces an earlier one. With no match the
     * field's previous value is returned.
     */
    public View findViewByHref(ViewGroup viewGroup, String elementId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                ViewGroup current = (ViewGroup) viewGroup.getChildAt(i);
                findViewByHref(current, elementId);
            } else {
                String resourceId = null;
                if (viewGroup.getChildAt(i).getTag(R.string.href_link) != null) {
                    resourceId = (String) viewGroup.getChildAt(i).getTag(R.string.href_link);
                }
                if (resourceId == null || !resourceId.equals(elementId)) {
                } else {
                    if (viewGroup.getChildAt(i).getParent() != null)
                        matchedView = (View) viewGroup.getChildAt(i).getParent();
                    else
                        matchedView = viewGroup.getChildAt(i);
                    break;
                }
            }
        }

        return matchedView;
    }

    /**
     * Same traversal as findViewByHref, but returns the leaf itself. A leaf matches on its
     * R.string.resource_id tag, or else on the description or the id of the BaseElement in its
     * R.string.tag_element tag.
     */
    public View findViewByResourceId(ViewGroup viewGroup, String elementId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                ViewGroup current = (ViewGroup) viewGroup.getChildAt(i);
                findViewByResourceId(current, elementId);
            } else {
                String resourceId = null;
                String resourceAlias = null;
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    resourceId = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    resourceId = ((BaseElement) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getDescription();
                    resourceAlias = ((BaseElement) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getId();
                }
                if ((resourceId == null || !resourceId.equals(elementId)) && (resourceAlias == null || !resourceAlias.equals(elementId))) {
                } else {
                    matchedView = viewGroup.getChildAt(i);
                    break;
                }
            }
        }

        return matchedView;
    }

    /**
     * Same traversal as findViewByHref, keyed on the R.string.img_src tag; the match's parent is
     * stored, so callers get the image's container.
     */
    public View findViewByImageSrc(ViewGroup viewGroup, String elementId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                ViewGroup current = (ViewGroup) viewGroup.getChildAt(i);
                findViewByImageSrc(current, elementId);
            } else {
                String resourceId = null;
                if (viewGroup.getChildAt(i).getTag(R.string.img_src) != null) {
                    resourceId = (String) viewGroup.getChildAt(i).getTag(R.string.img_src);
                }
                if (resourceId == null || !resourceId.equals(elementId)) {
                } else {
                    if (viewGroup.getChildAt(i).getParent() != null)
                        matchedView = (View) viewGroup.getChildAt(i).getParent();
                    else
                        matchedView = viewGroup.getChildAt(i);

                    break;
                }
            }
        }

        return matchedView;
    }

    /**
     * Like findViewByResourceId but matches only the resource_id tag or the element description,
     * never the element id. A null elementId never matches.
     */
    public View findViewByElementId(ViewGroup viewGroup, String elementId) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                ViewGroup current = (ViewGroup) viewGroup.getChildAt(i);
                findViewByElementId(current, elementId);
            } else {
                String resourceId = null;
                if (viewGroup.getChildAt(i).getTag(R.string.resource_id) != null) {
                    resourceId = (String) viewGroup.getChildAt(i).getTag(R.string.resource_id);
                } else if (viewGroup.getChildAt(i).getTag(R.string.tag_element) != null) {
                    resourceId = ((BaseElement) viewGroup.getChildAt(i).getTag(R.string.tag_element)).getDescription();
                }
                if (elementId == null || !elementId.equals(resourceId)) {
                } else {
                    matchedView = viewGroup.getChildAt(i);
                    break;
                }
            }
        }

        return matchedView;
    }

    /**
     * Looks up the element's description in resourceMap, using "" as the key when the description
     * is null. It returns null for a null item or a map that was never set.
     */
    public BaseItem getResourceEntry(BaseElement item) {
        if (item != null && resourceMap != null) {
            return resourceMap.get(item.getDescription() != null ? item.getDescription() : "");
        } else
            return null;
    }

    /**
     * Positions and skins the shared root_child_highlight view as one piece of a highlight band.
     * Tag 1 is a single piece moved down by margin. Tag 2 is a full-height top piece. Tag 3 is a
     * bottom piece whose height comes from margin. Tag 4 is a full-height middle piece with no
     * margins. Tag 5 hides the view. Any other tag changes nothing.
     */
    protected void updateHighlightBackground(int tag, int margin, int positionInFragment, boolean showBottomSpacer) {
        View childToStyles = null;
        switch (tag) {
            case 1:
                childToStyles = itemView.findViewById(R.id.root_child_highlight);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) childToStyles.getLayoutParams();
                params.topMargin = margin;
                applyHighlightView(childToStyles, params, itemView.getContext().getDrawable(R.drawable.altair_bg_quickview_highlight), 1);
                break;
            case 2:
                childToStyles = itemView.findViewById(R.id.root_child_highlight);
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) childToStyles.getLayoutParams();
                params2.height = FrameLayout.LayoutParams.MATCH_PARENT;
                params2.topMargin = margin;
                applyHighlightView(childToStyles, params2, itemView.getContext().getDrawable(R.drawable.altair_bg_highlight_top), 2);
                break;
            case 3:
                childToStyles = itemView.findViewById(R.id.root_child_highlight);
                FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) childToStyles.getLayoutParams();
                // A non-positive margin leaves the bottom piece's current size and offset as they
                // are.
                if (margin > 0) {
                    if (positionInFragment == 3) {
                        // Example: position 3, margin 100 and an empty-space dimension of 60 give
                        // a height of 100 - 30 = 70. A margin of 20 is not above 30, so the height
                        // is 20. Without the bottom spacer the height is always 10 pixels.
                        int halfEmptySpace = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cite_bottom_empty_space_height) / 2;
                        if (!showBottomSpacer)
                            params3.height = 10;
                        else if (margin > halfEmptySpace)
                            params3.height = margin - halfEmptySpace;
                        else
                            params3.height = margin;
                    } else {
                        params3.height = margin;
                    }
                    params3.topMargin = 0;
                }
                applyHighlightView(childToStyles, params3, itemView.getContext().getDrawable(R.drawable.altair_bg_highlight_bottom), 3);

                break;
            case 4:
                childToStyles = itemView.findViewById(R.id.root_child_highlight);
                FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) childToStyles.getLayoutParams();
                params4.height = FrameLayout.LayoutParams.MATCH_PARENT;
                params4.topMargin = 0;
                params4.bottomMargin = 0;
                applyHighlightView(childToStyles, params4, itemView.getContext().getDrawable(R.drawable.altair_bg_highlight_blank), 4);
                break;
            case 5:
                childToStyles = itemView.findViewById(R.id.root_child_highlight);
                childToStyles.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Paints background spans over every case-insensitive, literal occurrence of fragment;
     * Pattern.quote keeps regex characters in the fragment from acting as syntax. The text is
     * replaced only when there is at least one occurrence. An empty fragment counts as contained,
     * so it always reaches the span step.
     */
    protected void highlightMatches(TextView textView, String fragment) {
        String text = textView.getText().toString();
        if (text.toLowerCase().contains(fragment.toLowerCase())) {
            // Copying the current text keeps its existing spans, such as links, under the new
            // highlight spans.
            SpannableString spannableString = new SpannableString(textView.getText());
            Matcher matcher = Pattern.compile(Pattern.quote(fragment), Pattern.CASE_INSENSITIVE).matcher(text);
            // DESIGN_1 uses a single yellow with -1 as the second colour; other designs pick a
            // colour pair by theme.
            if (designTheme == DesignVariant.DESIGN_1) {
                ViewUtils.applyHighlightSpans(textView, spannableString, matcher, ColorPalette.PURE_YELLOW, -1);
            } else {
                if (themeMode == 3)
                    ViewUtils.applyHighlightSpans(textView, spannableString, matcher, ColorPalette.OFF_WHITE, ColorPalette.SHADOW_NAVY);
                else if (themeMode == 2)
                    ViewUtils.applyHighlightSpans(textView, spannableString, matcher, ColorPalette.SHADOW_FAINT, ColorPalette.SHADOW_SEPIA);
                else
                    ViewUtils.applyHighlightSpans(textView, spannableString, matcher, ColorPalette.SHADOW_LIGHT, ColorPalette.SHADOW_DARK);
            }
            textView.setText(spannableString);
        }
    }

    /**
     * True when the visible highlight view overlaps the band from viewingTop to viewingTop +
     * viewingHeight in window coordinates. Example: a top of 500 and height 100 against a band at
     * 550 of height 300 overlap. A top of 900 against the same band does not, since 350 > 300.
     */
    public boolean isHighlightVisibleIn(int viewingTop, int viewingHeight) {
        View highlightView = itemView.findViewById(R.id.root_child_highlight);
        if (highlightView.getVisibility() == View.VISIBLE) {
            int[] srcViewPosition = new int[2];
            highlightView.getLocationInWindow(srcViewPosition);
            int srcHeight = highlightView.getHeight();
            int resultHeight = (srcViewPosition[1] + srcHeight) - viewingTop;
            if (resultHeight >= 0) {

                if ((srcViewPosition[1] - viewingTop) <= viewingHeight)
                    return true;
            }
        }
        return false;
    }

    /**
     * On a tablet only scales of 1 or less are applied; elsewhere only scales of 0.8 or more are.
     * The input scale is returned whether or not it was applied.
     */
    public float setHighlightScale(int positionInFragment, boolean isTab, float scale) {
        View highlight = itemView.findViewById(R.id.root_child_highlight);

        if (highlight != null && highlight.getVisibility() == View.VISIBLE) {
            if (isTab && scale <= 1) {
                highlight.setScaleX(scale);

            } else {
                if (scale >= 0.8)
                    highlight.setScaleX(scale);
            }
        }
        return scale;
    }

    /**
     * Prepares an entry's text and renders it into the view. Math is swapped for placeholders,
     * collected in the entry's math list, and footnote superscripts are converted, giving the
     * processed text. applyHtmlText then renders and styles the entry. replaceMathPlaceholders
     * puts the math back and returns the flag this method returns. A null text leaves the view
     * untouched and returns false.
     */
    protected boolean bindTextElement(Context context, TextElement2 entry, MathMlTextView textView) {
        String content = entry.getText();
        boolean recycle = false;
        if (content != null) {
            // The math list must exist before replaceMathWithPlaceholders fills it and
            // replaceMathPlaceholders reads it.
            if (null == entry.getMathEntries()) {
                entry.setMathEntries(new ArrayList<>());
            }
            entry.setProcessedText(ViewUtils.replaceFootnoteSups(ViewUtils.replaceMathWithPlaceholders(entry.getText(), entry.getMathEntries()), imageResolver));

            applyHtmlText(textView, entry);

            recycle = ViewUtils.replaceMathPlaceholders(context, this, entry.getText(), entry.mathElementMap, textView,
                    entry.getMathEntries(), themeMode, assetLookup, true, readerCallback);
            textView.setVisibility(View.VISIBLE);
        }
        return recycle;
    }

    /**
     * Styles any view from its element's "Tag.class" style, preferring the themed variant. Margins
     * fall back to the current values. Bottom margin and bottom padding apply only when the
     * element isVisible2, and the other paddings default to 0. For text views the default font
     * size is recorded after styling, and then the colour is applied.
     */
    public void applyStyleToView(View textView, BaseElement element) {
        Context context = textView.getContext();
        String style = element.getTagName() + "." + ViewUtils.normalizeComponentClass(element.getClassName());
        String resolvedStyle = resolveStyleName(style);
        int nResId = context.getResources().getIdentifier(resolvedStyle, "style", context.getPackageName());
        if (0 < nResId) {
            ;
        } else {
            nResId = context.getResources().getIdentifier(style, "style", context.getPackageName());
        }
        int[] innerStyleableAttrs = {
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        };
        TypedArray style1 = context.obtainStyledAttributes(nResId, innerStyleableAttrs);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = style1.getDimensionPixelSize(1, layoutParams.leftMargin);
        layoutParams.topMargin = style1.getDimensionPixelSize(2, layoutParams.topMargin);
        layoutParams.rightMargin = style1.getDimensionPixelSize(3, layoutParams.rightMargin);
        // This array lists bottom before right, so index 2 is bottom padding and index 3 is right
        // padding.
        int[] paddingAttrs = {
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingBottom,
                android.R.attr.paddingRight
        };
        TypedArray paddingStyle = context.obtainStyledAttributes(nResId, paddingAttrs);

        int paddingLeft = paddingStyle.getDimensionPixelSize(0, 0);
        int paddingTop = paddingStyle.getDimensionPixelSize(1, 0);
        int paddingBottom = 0;
        int paddingRight = paddingStyle.getDimensionPixelSize(3, 0);
        if (element.isVisible2()) {
            layoutParams.bottomMargin = style1.getDimensionPixelSize(4, layoutParams.bottomMargin);
            paddingBottom = paddingStyle.getDimensionPixelSize(2, 0);
        } else {
            layoutParams.bottomMargin = 0;
        }

        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        textView.setLayoutParams(layoutParams);
        textView.requestLayout();
        textView.setBackground(style1.getDrawable(0));

        style1.recycle();

        // MathMlTextView is checked before SelectableTextView, so a view that is both only gets
        // the first call.
        if (textView instanceof TextView) {
            TextView textView1 = (TextView) textView;
            if (textView instanceof MathMlTextView) {
                MathMlTextView mathMlTextView = (MathMlTextView) textView;
                mathMlTextView.setDefaultFontSize(textView1.getTextSize());
            } else if (textView instanceof SelectableTextView) {
                SelectableTextView selectableTextView = (SelectableTextView) textView;
                selectableTextView.setDefaultFontSize(textView1.getTextSize());
            }
            // The unresolved style name is passed so that applyTextColor's name checks see the
            // original tag and class.
            applyTextColor(textView1, style, true);
        }
    }

    /**
     * Lighter version of applyStyleToView for a ready-made style name: it applies only the themed
     * background, the default font size and the text colour, and leaves padding and margins alone.
     */
    protected void applyStyleFor(View view, String style) {
        Context context = view.getContext();
        String resolvedStyle = resolveStyleName(style);

        int nResId = context.getResources().getIdentifier(resolvedStyle, "style", context.getPackageName());
        if (0 < nResId) {
            ;
        } else {
            nResId = context.getResources().getIdentifier(style, "style", context.getPackageName());
        }

        int[] innerStyleableAttrs = {
                android.R.attr.background,
        };
        TypedArray styledAttributes = context.obtainStyledAttributes(nResId, innerStyleableAttrs);
        view.setBackground(styledAttributes.getDrawable(0));

        // Recycle the TypedArray
        styledAttributes.recycle();

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (view instanceof MathMlTextView) {
                MathMlTextView mathMlTextView = (MathMlTextView) view;
                mathMlTextView.setDefaultFontSize(textView.getTextSize());
            } else if (view instanceof SelectableTextView) {
                SelectableTextView selectableTextView = (SelectableTextView) view;
                selectableTextView.setDefaultFontSize(textView.getTextSize());
            }
            applyTextColor(textView, style, true);
        }
    }

    /**
     * Adds a flashcard icon beside the element where a flashcard highlight begins. The highlight's
     * first selected resource id picks the element. For a RecyclerView it posts one task per
     * adapter position and recurses into each currently bound item view; positions without a bound
     * holder are skipped. Otherwise it walks the tree depth-first, and each group stops at its
     * first matching leaf.
     */
    public void attachFlashcardIcons(Context mContext, ViewGroup mSuperContainer, ViewGroup superContainer, RelativeLayout mRelativeLayout, CITHighlight flashHighlight, TextSelectionListener callback) {

        if (mSuperContainer instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) mSuperContainer;
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                final int position = i;
                mSuperContainer.postDelayed(() -> {
                    RecyclerView.ViewHolder holder = ((RecyclerView) mSuperContainer).findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        View itemView = holder.itemView;
                        if (itemView != null) {
                            attachFlashcardIcons(mContext, (ViewGroup) itemView, superContainer, mRelativeLayout, flashHighlight, callback);
                        }
                    }
                }, 0);
            }
        } else {

            for (int i = 0; i < mSuperContainer.getChildCount(); i++) {
                if (mSuperContainer.getChildAt(i) instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) mSuperContainer.getChildAt(i);
                    attachFlashcardIcons(mContext, viewGroup, superContainer, mRelativeLayout, flashHighlight, callback);
                } else {

                    String resourceId = null;
                    if (mSuperContainer.getChildAt(i).getTag(R.string.resource_id) != null) {
                        resourceId = (String) mSuperContainer.getChildAt(i).getTag(R.string.resource_id);
                    } else if (mSuperContainer.getChildAt(i).getTag(R.string.tag_element) != null) {
                        resourceId = ((BaseElement) mSuperContainer.getChildAt(i).getTag(R.string.tag_element)).getDescription();
                    }
                    // The highlight must have at least one selected resource id, and only the
                    // first one is compared, ignoring case.
                    if (resourceId != null && resourceId.equalsIgnoreCase((String) flashHighlight.getSelectedResourceIds().get(0))) {

                        ImageView flashcardIcon = new ImageView(mContext);
                        flashcardIcon.setImageResource(R.drawable.ic_altair_flashcard);
                        flashcardIcon.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cite_flash_card_icon_background));
                        flashcardIcon.setPadding(10, 10, 10, 10);
                        if (mSuperContainer.getChildAt(i) instanceof TextView) {
                            TextView textView = (TextView) mSuperContainer.getChildAt(i);

                            // Deferred with postDelayed(..., 0), so the text layout and offsets
                            // are read on a later turn of the main thread rather than during this
                            // call.
                            textView.postDelayed(() -> {
                                Layout hndl = textView.getLayout();

                                //Index of character of your word
                                int indexOfSpannedWord = flashHighlight.getStartOffsetValue();

                                //Line where your word is located
                                int lineOfSpannedWord = hndl.getLineForOffset(indexOfSpannedWord);

                                // The icon sits at the top of the line holding the highlight's
                                // start offset, shifted by the text view's offset in
                                // superContainer. For example, line top 48 plus offset 300 gives a
                                // top margin of 348.
                                int lineTop = hndl.getLineTop(lineOfSpannedWord);
                                int lineHeight = sumTopOffset(textView, superContainer);
                                int topPostion = lineTop + lineHeight;

                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                params.topMargin = topPostion;

                                mRelativeLayout.addView(flashcardIcon, params);
                            }, 0);
                        } else {
                            View view = mSuperContainer.getChildAt(i);
                            // A non-text view has no lines, so its y position plus its summed top
                            // offset sets the icon's top margin.
                            view.postDelayed(() -> {
                                float topPosition;
                                int lineHeight;
                                lineHeight = sumTopOffset(view, superContainer);
                                topPosition = view.getY() + lineHeight;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                params.topMargin = (int) topPosition;

                                mRelativeLayout.addView(flashcardIcon, params);

                            }, 0);
                        }
                        // Tapping the icon reports the flashcard highlight back through the
                        // listener, if one was given.
                        flashcardIcon.setOnClickListener(v -> {
                            if (callback != null) {
                                callback.onHighlightChanged(flashHighlight);
                            }
                        });

                        break;
                    }
                }
            }
        }
    }

    /**
     * Styles a container from a themed style name, with spaces removed from the resolved name. The
     * raw name is the fallback when no themed style exists. The layout params are new (match
     * parent by wrap content), so any margin missing from the style becomes 0. The bottom margin
     * applies only when item.isVisible2().
     */
    public void applyLinearStyle(BaseElement item, LinearLayout mSuperContainer, String style) {
        Context context = mSuperContainer.getContext();
        String resolvedStyle = resolveStyleName(style);
        resolvedStyle = resolvedStyle != null ? resolvedStyle.replace(" ", "") : null;
        int styleResId = context.getResources().getIdentifier(resolvedStyle, "style", context.getPackageName());
        if (0 >= styleResId) {
            styleResId = context.getResources().getIdentifier(style, "style", context.getPackageName());
        }
        int[] innerStyleableAttrs = {
                android.R.attr.background,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
        };
        TypedArray styleAttrs = context.obtainStyledAttributes(styleResId, innerStyleableAttrs);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = styleAttrs.getDimensionPixelSize(1, layoutParams.leftMargin);
        layoutParams.topMargin = styleAttrs.getDimensionPixelSize(2, layoutParams.topMargin);
        layoutParams.rightMargin = styleAttrs.getDimensionPixelSize(3, layoutParams.rightMargin);
        if (item.isVisible2()) {
            layoutParams.bottomMargin = styleAttrs.getDimensionPixelSize(4, layoutParams.bottomMargin);
        } else {
            layoutParams.bottomMargin = 0;
        }

        mSuperContainer.setLayoutParams(layoutParams);
        mSuperContainer.requestLayout();
        mSuperContainer.setBackground(styleAttrs.getDrawable(0));

        styleAttrs.recycle();
    }

    /**
     * Shows the target's page number when the entry's resource id, or any destination href,
     * contains the target's content URN as a substring. Each match sets the text again and
     * re-applies the page-number style, the design font and the default font size. A null URN
     * never matches.
     */
    public void setTextIfMatches(String entryResourceId, List<String> destinationHrefs, ContentUrnReference target, MathMlTextView textView) {
        if ((null != entryResourceId && null != target.getElementContentUrn()) && entryResourceId.contains(target.getElementContentUrn())) {
            textView.setText(target.getPageNumber());
            textView.setVisibility(View.VISIBLE);
            applyPageNumberStyle(textView);
            ViewUtils.applyDesignFont(itemView.getContext(), textView);
            textView.setDefaultFontSize(textView.getTextSize());
        }
        if (destinationHrefs != null) {
            for (int i = 0; i < destinationHrefs.size(); i++) {
                if (null != target.getElementContentUrn() && destinationHrefs.get(i).contains(target.getElementContentUrn())) {
                    textView.setText(target.getPageNumber());
                    textView.setVisibility(View.VISIBLE);
                    applyPageNumberStyle(textView);
                    ViewUtils.applyDesignFont(itemView.getContext(), textView);
                    textView.setDefaultFontSize(textView.getTextSize());
                }
            }
        }
    }

    /**
     * Renders a block quote by forcing the entry's tag to "P.BLOCKQUOTE". Unless the class is one
     * of the two citation classes, it is also set to paragraphNummerEins. applyHtmlText therefore
     * resolves a block-quote style, while the container is styled from the outer item. Math
     * placeholders are then replaced using the displayed text and a fresh view map. Nothing
     * happens when the entry text is null.
     */
    public void bindBlockQuote(Context context, BaseElement item, TextElement2 entry, MathMlTextView mainTextView, LinearLayout mSuperContainer) {
        entry.setTagName("P.BLOCKQUOTE");
        if ("paragraphNummerEinsCitation".equals(entry.getClassName())
                || "paragraphNumeroUnoCitation".equals(entry.getClassName())) {
            ;
        } else {
            entry.setClassName("paragraphNummerEins");
        }

        if (null != entry.getText()) {
            if (null == entry.getMathEntries()) {
                entry.setMathEntries(new ArrayList<>());
            }
            entry.setProcessedText(ViewUtils.replaceFootnoteSups(ViewUtils.replaceMathWithPlaceholders(entry.getText(), entry.getMathEntries()), imageResolver));


            applyHtmlText(mainTextView, entry);
            applyStyleToView(mSuperContainer, item);

            SparseArray<MathParams> childViews = new SparseArray<>();

            ViewUtils.replaceMathPlaceholders(context, this, mainTextView.getText().toString(), childViews, mainTextView,
                    entry.getMathEntries(), themeMode, assetLookup, true, readerCallback);
        }
    }

    /**
     * Styles the fourth child of a FrameLayout item as a quick-view card: tag 1 rounds the top, 3
     * the bottom and 4 all corners, and any other tag gets plain white. Its side margins are each
     * a seventh of the screen width; for example 1080 pixels gives 154. Panel mode also makes the
     * item background transparent.
     */
    protected void applyQuickViewStyle(boolean panelMode, int tag) {
        if (panelMode) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
        }

        if (itemView instanceof FrameLayout && ((FrameLayout) itemView).getChildCount() > 3) {
            View childToStyle = ((FrameLayout) itemView).getChildAt(3);
            if (1 == tag) {
                childToStyle.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_top_corner));
            } else if (3 == tag) {
                childToStyle.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_bottom_corner));
            } else if (4 == tag) {
                childToStyle.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.altair_rounded_corner));
            } else {
                childToStyle.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), android.R.color.white));

            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) childToStyle.getLayoutParams();

            params.rightMargin = params.leftMargin = itemView.getContext().getResources().getDisplayMetrics().widthPixels / 7;

            childToStyle.setPadding(itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cite_quickview_content_left_padding), 0,
                    itemView.getContext().getResources().getDimensionPixelSize(R.dimen.cite_quickview_content_right_padding), 0);

            childToStyle.setLayoutParams(params);
        }
    }

    /**
     * Joins a selection that continues into the next text view. The previous view's handles are
     * hidden, and a default selection is started at offset 0 of the new view. The text and end
     * offset selected in the previous view are attached, and the result is reported for the
     * element matching the new view's resource id. Nothing is reported when no offset maps to the
     * start.
     */
    protected void addPreviousHighlight(SelectableTextView previousTextView, SelectableTextView textView, SectionNode mSection, TextSelectionListener mTextSelectionListener, int activePrimaryColor) {
        previousTextView.setControllerVisible(false);
        textView.setDefaultSelectionColor(activePrimaryColor);
        textView.setThemeMode(themeMode);
        HighlightInfo highlightInfo = createHighlightInfo(0, 0, textView);
        if (highlightInfo == null) {
            return;
        }
        highlightInfo.setPreviousHighlightText(
                previousTextView.getText().toString().substring(
                        previousTextView.getCursorSelection().getStart(), previousTextView.getCursorSelection().getEnd()));
        highlightInfo.previousEndOffsetValue = previousTextView.getCursorSelection().getEnd();
        mTextSelectionListener.onHighlightInfoRequested(findElementByResourceId(textView, mSection), highlightInfo);

    }

    /**
     * Replaces the view's accessibility delegate so that its node carries the label as text and no
     * content description.
     */
    public void setAccessibilityLabel(View itemView, String label) {
        ViewCompat.setAccessibilityDelegate(itemView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(null);
                info.setText(label);
            }
        });
    }

    /**
     * Renders an element's HTML, adds list prefixes, links and styling, and sets the result on the
     * view. List styles rebuild the spans from the untrimmed text with a bullet, number, Roman or
     * letter prefix. The style name is resolved for the theme only for button widgets and anchor
     * div widgets. The text appearance is applied after the box styling, and the colour and design
     * font are applied last.
     */
    public void applyHtmlText(TextView textView, TextElement2 next) {
        Spanned spannedText;
        int i = Build.VERSION.SDK_INT;
        // On API 24 and above the flags overload of Html.fromHtml is used; older versions only
        // have the legacy overload.
        if (i >= 24)
            spannedText = Html.fromHtml(next.getText() != null ? next.getText().trim() : "", 0, null, new HtmlTagHandler());
        else
            spannedText = Html.fromHtml(next.getText() != null ? next.getText().trim() : "", null, new HtmlTagHandler());

        if ("Bulleted".equalsIgnoreCase(next.getListStyle())) {
            spannedText = Html.fromHtml("•&nbsp;&nbsp;" + next.getText(), null, new HtmlTagHandler());
        } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(next.getListStyle())) {
            spannedText = Html.fromHtml(next.getListNumber() + ".&nbsp;" + next.getText(), null, new HtmlTagHandler());
        } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(next.getListStyle())) {
            spannedText = Html.fromHtml(RomanNumberFormat.toRoman(next.getListNumber()) + ".&nbsp;" + next.getText(), null, new HtmlTagHandler());
        } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(next.getListStyle())) {
            spannedText = Html.fromHtml(MathmlParser.toUpperLetter(next.getListNumber()) + ".&nbsp;" + next.getText(), null, new HtmlTagHandler());
        } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(next.getListStyle())) {
            spannedText = Html.fromHtml(MathmlParser.toLowerLetter(next.getListNumber()) + ".&nbsp;" + next.getText(), null, new HtmlTagHandler());
        } else if ("listItemNumeroUnoNone".equalsIgnoreCase(next.getListStyle())) {
            spannedText = Html.fromHtml(Html.fromHtml("&nbsp;&nbsp;") + next.getText(), null, new HtmlTagHandler());
        }

        Context context = textView.getContext();
        // Receives both the raw HTML and the spans built above; its result, with trailing
        // whitespace trimmed, is what the view shows.
        CharSequence processedText = ViewUtils.buildLinkedText(context, next.getText(), next.getClassName(),
                assetLookup, themeMode, spannedText, this.getDesignTheme());
        CharSequence processedText2 = ViewUtils.trimTrailingWhitespace(processedText);
        textView.setText(processedText2, TextView.BufferType.SPANNABLE);
        String tag = next.getTagName() + "." + ViewUtils.normalizeComponentClass(next.getClassName());
        tag = tag.replace(" ", "");
        if (tag.toLowerCase().contains("buttonwidget")) {
            tag = resolveStyleName(tag);
        } else if (tag.toLowerCase().contains("a.divwidget")) {
            // For example, "A.divWidgetX" in sepia with DESIGN_1 resolves to "Sepia.divWidgetX"
            // and becomes "A.Sepia.divWidgetX", so the tag stays in front of the theme prefix.
            tag = "A." + resolveStyleName(tag);
        }
        // No fallback here: if the name has no style, the id is 0 and the later styling steps get
        // 0.
        int nResId = context.getResources().getIdentifier(tag, "style", context.getPackageName());
        applyViewStyle(context, textView, nResId, tag, next);
        if ("buttonWidgetGraph".equalsIgnoreCase(next.getClassName()) || "paragraphNumeroUno centerFigMath mathml".equalsIgnoreCase(next.getClassName())) {
            // Gravity value 1 is CENTER_HORIZONTAL, used for graph buttons and centred math
            // paragraphs.
            textView.setGravity(1);
        }
        TextViewCompat.setTextAppearance(textView, nResId);
        if (textView instanceof MathMlTextView) {
            MathMlTextView mathMlTextView = (MathMlTextView) textView;
            mathMlTextView.setDefaultFontSize(textView.getTextSize());
        } else if (textView instanceof SelectableTextView) {
            SelectableTextView mathMlTextView = (SelectableTextView) textView;
            mathMlTextView.setDefaultFontSize(textView.getTextSize());
        }
        applyTextColor(textView, tag, next.isNightMode());
        ViewUtils.applyDesignFont(context, textView);
    }

    public void setDesignTheme(DesignVariant designTheme) { this.designTheme = designTheme; }

    /**
     * Fills a list row: bulletView shows a bullet or square, or is hidden when the label goes
     * inline in contentView. Inline labels are wrapped in the theme's bold label font and followed
     * by ".&nbsp;" and the trimmed text. Sidebar, worked-example, tactic and pull-quote classes
     * get plain text and keep the bullet view as it is. When no branch matches, the content keeps
     * its previous text and only the styling below runs.
     */
    public void bindListItem(TextView bulletView, MathMlTextView contentView, TextElement2 entry, String holderType) {
        String text;
        if (entry.getText() != null) {
            text = entry.getText().trim();
        } else {
            text = "";
        }
        if ("Bulleted".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setText(Html.fromHtml("\u2022&nbsp;"));
            contentView.setSpannedContent(toStyledText(contentView.getContext(), text), entry, assetLookup, themeMode);
        } else if ("list-style-type:square".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setText(Html.fromHtml("\u25aa&nbsp;"));
            contentView.setSpannedContent(toStyledText(contentView.getContext(), text), entry, assetLookup, themeMode);
        } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(entry.getListStyle())
                || "listItemNummerEinsNumber".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            // The number label is wrapped in the bold theme colour from getListLabelFont, then
            // followed by ".&nbsp;" and the item text.
            contentView.setSpannedContent(toStyledText(contentView.getContext(),
                    getListLabelFont() + entry.getListNumber() + "</b></font>.&nbsp;" + text), entry, assetLookup, themeMode);
        } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(entry.getListStyle())
                || "listItemNummerEinsUpperRoman".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            contentView.setSpannedContent(toStyledText(contentView.getContext(),
                    getListLabelFont() + RomanNumberFormat.toRoman(entry.getListNumber()) + "</b></font>.&nbsp;" + text),
                    entry, assetLookup, themeMode);
        } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(entry.getListStyle())
                || "listItemNummerEinsLowerRoman".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            contentView.setSpannedContent(toStyledText(contentView.getContext(),
                    getListLabelFont() + RomanNumberFormat.toRoman(entry.getListNumber()).toLowerCase() + "</b></font>.&nbsp;" + text),
                    entry, assetLookup, themeMode);
        } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(entry.getListStyle())
                || "listItemNummerEinsUpperAlpha".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            contentView.setSpannedContent(toStyledText(contentView.getContext(),
                    getListLabelFont() + MathmlParser.toUpperLetter(entry.getListNumber()) + "</b></font>.&nbsp;" + text),
                    entry, assetLookup, themeMode);
        } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(entry.getListStyle())
                || "listItemNummerEinsLowerAlpha".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            contentView.setSpannedContent(toStyledText(contentView.getContext(),
                    getListLabelFont() + MathmlParser.toLowerLetter(entry.getListNumber()) + "</b></font>.&nbsp;" + text),
                    entry, assetLookup, themeMode);
        } else if ("listItemNumeroUnoNone".equalsIgnoreCase(entry.getListStyle())
                || "listItemNummerEinsNone".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            contentView.setSpannedContent(toStyledText(contentView.getContext(), text), entry, assetLookup, themeMode);
        } else if (entry.getClassName() != null && (entry.getClassName().contains("ASIDEBAR")
                || entry.getClassName().contains("SIDEBAR")
                || entry.getClassName().contains("WORKED_EXAMPLE")
                || entry.getClassName().contains("TACTIC")
                || "pullQuoteNumeroUno".equalsIgnoreCase(entry.getClassName()))) {
            contentView.setSpannedContent(toStyledText(contentView.getContext(), text), entry, assetLookup, themeMode);
        } else if ("heading3NummerEins".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            contentView.setSpannedContent(toStyledText(contentView.getContext(),
                    getListLabelFont() + entry.getLabel() + "</b></font>.&nbsp;" + text), entry, assetLookup, themeMode);
        } else if ("paragraphLearningObjective".equalsIgnoreCase(entry.getListStyle())) {
            bulletView.setVisibility(View.GONE);
            contentView.setSpannedContent(toStyledText(contentView.getContext(),
                    getObjectiveLabelFont() + entry.getLabel() + "</b></font>.&nbsp;" + text), entry, assetLookup, themeMode);
        }

        // The style name depends on holderType: sidebars, learning objectives and show/hide
        // question or answer rows use fixed prefixes, and everything else uses "Tag.class". Spaces
        // are removed, and no themed variant is looked up for padding or appearance.
        Context context = contentView.getContext();
        String style;
        if (holderType.equals("SIDEBAR")) {
            style = "SIDEBAR." + ViewUtils.normalizeComponentClass(entry.getClassName());
        } else if (holderType.equals("divLearningObjectives")) {
            if ("heading3NummerEins".equalsIgnoreCase(entry.getClassName())) {
                style = "H3." + entry.getClassName();
            } else {
                style = "P." + entry.getClassName();
            }
        } else if (holderType.equals("divWidgetShowHideQuestionText")) {
            style = "P.divWidgetShowHideQuestionText";
        } else if (holderType.equals("divWidgetShowHideAnswerText")) {
            style = "P.divWidgetShowHideAnswerText";
        } else {
            style = entry.getTagName() + "." + ViewUtils.normalizeComponentClass(entry.getClassName());
        }
        String resolvedStyle = style != null ? style.replace(" ", "") : null;
        int styleResId = context.getResources().getIdentifier(resolvedStyle, "style", context.getPackageName());
        applyViewStyle(context, contentView, styleResId, resolvedStyle, entry);
        TextViewCompat.setTextAppearance(contentView, styleResId);
        ViewUtils.applyDesignFont(context, contentView);
        // Runs after applyViewStyle, so the themed background from applyStyleBackground replaces
        // the one applyViewStyle set.
        applyStyleBackground(context, contentView, resolvedStyle);
        // Rows in a TextViewHolder leave the bullet view unstyled; every other holder gives it the
        // same style and colour as the content.
        if (!holderType.equals("TextViewHolder")) {
            applyViewStyle(context, bulletView, styleResId, resolvedStyle, entry);
            TextViewCompat.setTextAppearance(bulletView, styleResId);
            ViewUtils.applyDesignFont(context, bulletView);
            applyTextColor(bulletView, resolvedStyle, entry.isNightMode());
        }
        if ("pearson-component pdf".equalsIgnoreCase(entry.getClassName())) {
            // Gravity 1 centres PDF component rows horizontally; every other row is reset to
            // gravity 0.
            contentView.setGravity(1);
        } else {
            contentView.setGravity(0);
        }
        // The default font size is recorded after the text appearance, so it reflects the style's
        // size.
        contentView.setDefaultFontSize(contentView.getTextSize());
        applyTextColor(contentView, resolvedStyle, entry.isNightMode());
    }

    public void setReaderCallback(BookPathProvider readerCallback) {
        this.readerCallback = readerCallback;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Builds one spoken label from the equation text plus the non-blank text of the first two math
     * entries. The same label goes on both the item view and the math container. The entries are
     * cast to TextElement2.
     */
    public void setAccessibilityDescription(List<BaseElement> mathEntries, String equation, View itemView, View divMath) {
        StringBuilder accessibilityText = new StringBuilder();

        accessibilityText.append(equation);

        if (mathEntries != null) {
            if (mathEntries.size() > 0) {
                TextElement2 next = (TextElement2) mathEntries.get(0);
                if (next != null && next.getText() != null && !TextUtils.isEmpty(next.getText().trim())) {
                    accessibilityText.append(" " + next.getText());
                }
            }
            if (mathEntries.size() > 1) {
                TextElement2 next2 = (TextElement2) mathEntries.get(1);
                if (next2 != null && next2.getText() != null && !TextUtils.isEmpty(next2.getText().trim())) {
                    accessibilityText.append(" " + next2.getText());
                }
            }
        }

        String label = accessibilityText.toString();
        setAccessibilityLabel(itemView, label);
        setAccessibilityLabel(divMath, label);
    }

    public void setReaderSettings(AccountTableListener settings) {
        this.readerSettings = settings;
    }

    /**
     * Subclass hook called with the highlight the reader picked.
     */
    protected abstract void onHighlightSelected(CITHighlight highlight);

    public abstract void onRecycle();

    protected abstract int getLayoutResId();

    /**
     * The element passed with every note indicator and highlight bar created in this class.
     */
    protected abstract BaseElement getContentNode();

    protected abstract HighlightInfo createHighlightInfoAt(int position);

    /**
     * Subclass counterpart of createHighlightView for a resource at a given position and depth.
     */
    protected abstract View createHighlightViewAt(String resourceId, int color, int position, int depth);

    protected abstract void onHighlightAdded(CITHighlight highlight);

    protected abstract void onHighlightRemoved(CITHighlight highlight);

    protected abstract boolean isHighlightEnabled();

    protected abstract void onUnbind();

    protected abstract void onResourceSelected(String resourceId);

    protected abstract void onElementChanged(ContentUrnReference ref);

    /**
     * Main binding entry point each subclass implements for its element type.
     */
    public abstract void bindElement(BaseElement element, boolean professor, float d, boolean visible,
                                     boolean isLastItem, float resolverKey);

    public abstract void onDetach();

    public abstract void onViewAttached();

    /**
     * Selection is allowed by default; subclasses can return false.
     */
    protected boolean isSelectable() {
        return true;
    }
}
