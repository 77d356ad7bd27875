/*
 * Static helpers turn parsed book content into Android views and styled text, plus one instance
 * method that builds numbered and bulleted list rows. Element rows are inflated or constructed,
 * bound through a CitationViewHolder and appended to a caller's LinearLayout. HTML goes through
 * fromHtmlWithLinks or buildLinkedText, where findLinkType classifies each URLSpan from the raw
 * markup and applyLinkSpan replaces it with a ClickableSpan that reports taps to ElementCallbacks.
 * Inline MathML becomes "#math" placeholders in replaceMathWithPlaceholders before binding, and
 * replaceMathPlaceholders later renders images at those text positions, so the two must run in
 * that order on the same MathParams list. Instance fields hold list counters that addListItems
 * resets per content group and carries between groups.
 */
package com.dratetia.altair.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.annotations.viewcontroller.TextSelectionListener;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.view.GestureState;
import com.dratetia.altair.sdk.loader.BookPathProvider;
import com.dratetia.altair.sdk.loader.ContentLookup;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.loader.SelectionListener;
import com.dratetia.altair.sdk.model.AssetItem;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.BaseItem;
import com.dratetia.altair.sdk.model.CardElement;
import com.dratetia.altair.sdk.model.ChildListElement;
import com.dratetia.altair.sdk.model.ContentGroup;
import com.dratetia.altair.sdk.model.ContentListElement;
import com.dratetia.altair.sdk.model.ElementPair;
import com.dratetia.altair.sdk.model.ImageListElement;
import com.dratetia.altair.sdk.model.LinkElement;
import com.dratetia.altair.sdk.model.ListContainerElement;
import com.dratetia.altair.sdk.model.ListElement;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.MediaElement;
import com.dratetia.altair.sdk.model.PageElement;
import com.dratetia.altair.sdk.model.PairChildElement;
import com.dratetia.altair.sdk.model.PairElement;
import com.dratetia.altair.sdk.model.QuickViewHighlight;
import com.dratetia.altair.sdk.model.SectionNode;
import com.dratetia.altair.sdk.model.SlideShowElement;
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.model.TextElement2;
import com.dratetia.altair.sdk.model.TimelineItem;
import com.dratetia.altair.sdk.content.Author;
import com.dratetia.altair.sdk.content.Citation;
import com.dratetia.altair.sdk.content.Metadata;
import com.dratetia.altair.sdk.quickview.QuickViewLayout;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.view.CitationViewHolder;
import com.dratetia.altair.sdk.view.FigureView;
import com.dratetia.altair.sdk.view.GraphView;
import com.dratetia.altair.sdk.view.HtmlTableView;
import com.dratetia.altair.sdk.view.MathMlImageLoader;
import com.dratetia.altair.sdk.view.ShowHideView;
import com.dratetia.altair.sdk.view.SlideShowView;
import com.dratetia.altair.sdk.view.SurveyView;
import com.dratetia.altair.sdk.view.TimelineView;
import com.dratetia.altair.sdk.view.UcaView;
import com.dratetia.altair.sdk.view.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import timber.log.Timber;


/**
 * An instance is needed only for addListItems, which overwrites listContainer and all counter
 * fields on each call, so one instance should serve one list build at a time; every other member
 * is static and keeps no state.
 */
public class ViewUtils {

    /**
     * Set at the start of addListItems; every list row and the closing aside view of that call are
     * appended to it.
     */
    private LinearLayout listContainer;
    /**
     * One running counter per list decoration family. addListItems zeroes them all at the start of
     * each content group, may seed one with a count carried over from an earlier group at the same
     * level, and increments the matching one before numbering each item.
     */
    private int countUnoNumber =0, countNumeroUnoNumber = 0, countUnoUpperRoman = 0, countUnoLowerRoman = 0,
            countUnoUpperAlpha = 0, countUnoLowerAlpha = 0, countUnoNone = 0, countEinsNumber = 0,
            countNumeroEinsNumber = 0, countEinsUpperRoman = 0, countEinsLowerRoman = 0, countEinsUpperAlpha = 0,
            countEinsLowerAlpha = 0, countEinsNone = 0;

    /**
     * Returns 1 to 4 for the first anchor whose href equals urlToFind ignoring case and whose
     * class is one of four known values, or -1 when none matches. The fragment is wrapped in one
     * html root so the parser sees a single document. An anchor with the right href but another
     * class leaves the result at -1 and the scan goes on, so a later anchor with the same href can
     * still set it. Example: href "p12" with the pageLink class gives 4 for urlToFind "P12".
     */
    private static int findLinkType(String str, String urlToFind) {
        int linkType = -1;
        try {
            // Replace the \" escaped double quotes as they result into invalid xml
            str = str.replace("\\", "");
            // A new factory and parser are built on every call, and callers invoke this once per
            // URLSpan, so a text with n links parses its source n times.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // Relaxed mode makes the parser lenient toward HTML-style markup that is not
            // well-formed XML.
            parser.setFeature(Xml.FEATURE_RELAXED, true);
            // String input to parser
            parser.setInput(new StringReader("<html>" + str + "</html>"));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Tag names are compared ignoring case, so both a and A anchors are checked;
                    // href and class are read case-insensitively through MathmlParser.
                    if("A".equalsIgnoreCase(parser.getName())) {
                        String href = MathmlParser.getAttributeIgnoreCase(parser, "href");
                        String clazz = MathmlParser.getAttributeIgnoreCase(parser, "class");
                        if (href != null && href.equalsIgnoreCase(urlToFind)) {
                            // Each class string is compared whole, ignoring case; an extra class
                            // token or different spacing inside the attribute leaves the anchor
                            // unclassified.
                            if ("pearson-component popoverLink".equalsIgnoreCase(clazz)) {
                                linkType = 1;
                            } else if ("Pearson-Component paragraphNumeroUnoFootnote".equalsIgnoreCase(clazz)) {
                                linkType = 2;
                            } else if ("Pearson-Component GlossaryTerm".equalsIgnoreCase(clazz)) {
                                linkType = 3;
                            } else if ("pearson-component pageLink".equalsIgnoreCase(clazz)) {
                                linkType = 4;
                            }
                        }
                    }
                }

                // Checked after every event, so the scan stops at the first classified anchor
                // instead of reading the rest of the markup.
                if (linkType != -1) {
                    return linkType;
                }

                eventType = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // A parse error always yields -1 here, because a classified anchor returns before the
            // next parser call could throw.
            Timber.e(e.getMessage(), e);
        }

        return linkType;
    }

    /**
     * Maps four exact class strings to short component names and anything else, including null, to
     * null. The switch compares case-sensitively, so a differently cased class gets null. A
     * non-null result makes applyLinkSpan send every tap on that link as an external link carrying
     * the short name.
     */
    private static String toComponentName(String value) {
        if (value == null)
            return null;

        String componentNameValue = null;

        switch (value) {
            case "pearson-component pdf":
                componentNameValue = "pdf";
                break;
            case "pearson-component 3pi":
                componentNameValue = "3pi";
                break;
            case "pearson-component mdi":
                componentNameValue = "mdi";
                break;
            case "pearson-component ewl":
                componentNameValue = "ewl";
                break;
        }

        return componentNameValue;
    }



    /**
     * Builds a QuickViewLayout sized to the screen width minus two sevenths and passes the width
     * ratio to loadContent as a scale. On a 1080 px wide screen, 1080 / 7 is 154, viewWidth is
     * 1080 - 308 = 772 and the ratio is 772 / 1080, about 0.715. When url is "summary" in any
     * case, the view gets setValue(1048) and loadContent is not called, so componentName, link
     * text and the interactive flag are not passed on.
     */
    public static View createWidgetView(Context context, String componentName, String url, String linkText, QuickViewHighlight highlight, boolean isInteractive, List<String> audioUrls,
                                        String sectionIDCoachItem, HashMap<String, BaseItem> viewAppearanceStates, DesignVariant designVariant) {
        QuickViewLayout baseQuickView = new QuickViewLayout(context);
        int drawingWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division happens before doubling, so the margin is twice a whole number: a 1000
        // px screen gives 1000 / 7 = 142 and a width of 716.
        int viewWidth = drawingWidth - (drawingWidth / 7) * 2;
        double ratio = computeScaledSize(drawingWidth, viewWidth, 1);

        // Only with a highlight are the quick-view listener and appearance states set and its
        // scroll positions rescaled; without one the view gets neither.
        if (highlight != null) {
            baseQuickView.setQuickViewListner(context);
            // set the scrollY for the itemPosition and lastElementPosition
            highlight.setViewItemScrollY((highlight.getViewItemPosition() * viewWidth) / drawingWidth);
            // Both positions are scaled by viewWidth / drawingWidth in int arithmetic, multiplying
            // first to keep precision: a last element position of 2000 on the 1080 px screen
            // becomes 2000 * 772 / 1080 = 1429.
            highlight.setLastViewScrollY((highlight.getLastElementPosition() * viewWidth) / drawingWidth);
            baseQuickView.setViewStates(viewAppearanceStates);
        }
        baseQuickView.setAudioUrls(audioUrls);
        baseQuickView.setAppDesignType(designVariant);
        if ("summary".equalsIgnoreCase(url)) {
            baseQuickView.setValue(1048);
        } else {
            baseQuickView.loadContent(componentName, sectionIDCoachItem, (float) ratio, linkText,highlight, isInteractive);
        }

        return baseQuickView;
    }

        /**
         * Returns designOne only for DESIGN_1; every other variant, and null, gets fixByRated.
         */
        public static int selectByDesign(DesignVariant appDesignType,
                                     int designOne,
                                     int fixByRated) {
        if (appDesignType == DesignVariant.DESIGN_1) {
            return designOne;
        }
        return fixByRated;
    }

    /**
     * DESIGN_1 picks designOne and DESIGN_2 picks designTwo; any other value, including null, gets
     * fixByRated.
     */
    public static int selectByDesignThree(DesignVariant appDesignType,
                                     int designOne, int designTwo,
                                     int fixByRated) {
        if (appDesignType == DesignVariant.DESIGN_1) {
            return designOne;
        } else if (appDesignType == DesignVariant.DESIGN_2) {
            return designTwo;
        }
        return fixByRated;
    }

    /**
     * Reads the system Resources rather than a Context's, so it reports whole-display pixels
     * regardless of the calling window's size.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Whole-display width in pixels from the system Resources; isViewVisibleOnScreen pairs it with
     * getScreenHeight as the screen rectangle.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * The top edge of the window's visible display frame is the space taken above the visible
     * area, and that offset is what is returned as the status bar height.
     */
    public static int getStatusBarHeight(Activity act){
        Rect rectangle= new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * Wraps each subscript in small tags by literal text replacement; any tag whose name starts
     * with sub matches "<sub", so such tags are wrapped as well.
     */
    public static String wrapSubscript(String str) {
        str = str.replace("<sub", "<small><sub");
        str = str.replace("</sub>", "</sub></small>");
        return str;
    }

    /**
     * Literal text replacement like wrapSubscript, so every tag starting with "<sup" gets a small
     * opening tag in front of it.
     */
    public static String wrapSuperscript(String str) {
        str = str.replace("<sup", "<small><sup");
        str = str.replace("</sup>", "</small></sup>");
        return str;
    }



    /**
     * Inflates an audio row, fills its four texts from a PairChildElement when the element type is
     * 1004, and appends it to parent. For any other type the row is still added with its layout
     * defaults and only the style step runs.
     */
    public static void addAudioRow(Context context, LayoutInflater layoutInflater, BaseElement element, CitationViewHolder citationHolder, LinearLayout parent, View view, ElementCallbacks elementCallbacks) {

        // Inflated with no root, so layout attributes on the row's root are not turned into layout
        // params here; parent.addView later supplies default ones.
        View audioView = layoutInflater.inflate(R.layout.page_row_audio, null, false);

        TextView header1 = audioView.findViewById(R.id.header1);
        MathMlTextView audioHeader2 =  audioView.findViewById(R.id.audioheader2);
        MathMlTextView caption = audioView.findViewById(R.id.caption);
        TextView  credits =  audioView.findViewById(R.id.credits);
        LinearLayout relativeRow =  audioView.findViewById(R.id.audio_root);

        if(element.getElementType()  ==  1004){
            PairChildElement pairElement = ((PairChildElement) element);
            // The first child must be a TextElement2, since it is cast before any type check. Its
            // html is trimmed in the model itself, so later readers of the element see the trimmed
            // text; a null or blank html hides the header.
            if(pairElement.getChildren().size()>0 && ((TextElement2)pairElement.getChildren().get(0)) != null
                    && ((TextElement2)pairElement.getChildren().get(0)).getHtml() != null  &&
                    !TextUtils.isEmpty(((TextElement2)pairElement.getChildren().get(0)).getHtml().trim())) {
                ((TextElement2)pairElement.getChildren().get(0)).setHtml(((TextElement2)pairElement.getChildren().get(0)).getHtml().trim());
                header1.setVisibility(View.VISIBLE);
                citationHolder.applyHtmlText(header1, (TextElement2) pairElement.getChildren().get(0));
            } else {
                header1.setVisibility(View.GONE);
            }

            // The second child is checked with instanceof, so a non-text child only hides the
            // second header instead of failing.
            if (pairElement.getChildren().size()>1 &&  pairElement.getChildren().get(1) instanceof TextElement2) {
                audioHeader2.setVisibility(View.VISIBLE);
                citationHolder.applyHtmlText(audioHeader2, (TextElement2)pairElement.getChildren().get(1));
            } else {
                audioHeader2.setVisibility(View.GONE);
            }

            // Tapping anywhere on the row reports the whole pair element through onElementRemoved;
            // with null callbacks the tap does nothing.
            relativeRow.setOnClickListener(v -> {
                if (elementCallbacks != null)
                    elementCallbacks.onElementRemoved(pairElement);
            });

            // The caption shows only when getFirstChild returns a TextElement2; any other result
            // hides it.
            if(pairElement.getFirstChild() instanceof TextElement2) {
                caption.setVisibility(View.VISIBLE);
                citationHolder.applyHtmlText(caption, (TextElement2)pairElement.getFirstChild());
            } else  {
                caption.setVisibility(View.GONE);
            }


            // Once getSecondChild is non-null it is cast to TextElement2, so it must be of that
            // type; credits stay hidden for null or blank html.
            if(pairElement.getSecondChild() != null && (((TextElement2)pairElement.getSecondChild()).getHtml() != null  &&
                    !TextUtils.isEmpty(((TextElement2)pairElement.getSecondChild()).getHtml().trim()))) {
                credits.setVisibility(View.VISIBLE);
                citationHolder.applyHtmlText(credits, (TextElement2) pairElement.getSecondChild());
            }else  {
                credits.setVisibility(View.GONE);
            }

            // Design type goes to the two MathMlTextViews after their text is bound; header1 and
            // credits, plain TextViews, get none.
            audioHeader2.setAppDesignType(citationHolder.getDesignTheme());
            caption.setAppDesignType(citationHolder.getDesignTheme());

        }
        parent.addView(audioView);
        // Styling runs after the row is attached to parent and is applied to the whole row.
        citationHolder.applyStyleToView(audioView,element);
    }

    /**
     * Builds a blockquote row with a main text and an attribution, both link-aware
     * MathMlTextViews. For type 1014 with tag blockquote it rewrites marginalia html in the model,
     * tags the class name with the element kind, binds the texts and styles the row. With no
     * TextSelectionListener the row is added bare; otherwise both texts get selection color, theme
     * mode, design type and the holder's touch, click, long-click and cursor listeners.
     */
    public static void addBlockquoteRow(Context context, LayoutInflater layoutInflater, BaseElement element, CitationViewHolder citationHolder, LinearLayout parent, View view, TextSelectionListener textSelectionListener, boolean isInteractive, BaseElement.ElementKind elementKind) {

        // Passing view as root lets the inflater build layout params suited to that ViewGroup
        // without attaching; view must be a ViewGroup or null for the cast to hold.
        View blockquoteView = layoutInflater.inflate(R.layout.page_row_blockquote, (ViewGroup) view, false);

        LinearLayout relativeRow = blockquoteView.findViewById(R.id.parentLayout);
        MathMlTextView mathMlTextView2 = blockquoteView.findViewById(R.id.blockquote_text);
        // Link color 0 is fully transparent ARGB; LinkMovementMethod is what makes the
        // ClickableSpans built by applyLinkSpan react to taps.
        mathMlTextView2.setLinkTextColor(0);
        mathMlTextView2.setMovementMethod(LinkMovementMethod.getInstance());

        MathMlTextView attributeView = blockquoteView.findViewById(R.id.blockquote_attribute);
        attributeView.setLinkTextColor(0);
        attributeView.setMovementMethod(LinkMovementMethod.getInstance());

        if(element.getElementType() == 1014) {
            ListContainerElement listContainerElement = ((ListContainerElement) element);
            // getTagName and getClassName are dereferenced directly, so both must be non-null for
            // type 1014 elements.
            if(element.getTagName().equalsIgnoreCase("blockquote")) {
                // When the element kind adds no suffix below, a second build of the same element
                // rewrites the html again; with a suffix the class no longer equals "marginalia"
                // and the rewrite is skipped.
                if(element.getClassName().equalsIgnoreCase("marginalia")) {
                    ((TextElement2)listContainerElement.getChildren().get(0)).setHtml(ViewUtils.applyMarginaliaStyle(((TextElement2)listContainerElement.getChildren().get(0)).getHtml()));
                }
                // The attribution is forced visible and the second child is rewritten without a
                // size check, so this class needs at least two children.
                if(element.getClassName().equalsIgnoreCase("blockquoteMarginaliaAttr")) {
                    attributeView.setVisibility(View.VISIBLE);
                    ((TextElement2)(listContainerElement.getChildren().get(1))).setHtml(ViewUtils.applyMarginaliaStyle(((TextElement2)listContainerElement.getChildren().get(1)).getHtml()));
                }
                // A suffix is appended only if the class name does not already contain it, so
                // repeated builds don't stack suffixes; the contains check is case-sensitive and
                // at most one kind applies per call. Example: kind FEATURE with class "marginalia"
                // becomes "marginaliaFeature".
                if(elementKind == BaseElement.ElementKind.ASIDE5 && !element.getClassName().contains("Transparent")) {
                    element.setClassName(element.getClassName() + "Transparent");
                } else if(elementKind == BaseElement.ElementKind.FEATURE && !element.getClassName().contains("Feature")) {
                    element.setClassName(element.getClassName() + "Feature");
                } else if(elementKind == BaseElement.ElementKind.OTHER && !element.getClassName().contains("Other")) {
                    element.setClassName(element.getClassName() + "Other");
                }

                // The first child, when present, goes through bindBlockQuote together with the row
                // layout, and its description is stored under the resource_id tag for later
                // lookup.
                if(listContainerElement.getChildren().size()>0) {
                    citationHolder.bindBlockQuote(context, element, ((TextElement2) listContainerElement.getChildren().get(0)), mathMlTextView2, relativeRow);
                    mathMlTextView2.setTag(R.string.resource_id, ((TextElement2)(listContainerElement.getChildren().get(0))).getDescription());
                } else {
                    mathMlTextView2.setVisibility(View.GONE);
                }
                // The attribution is bound only when a second child exists and hidden otherwise.
                if((listContainerElement.getChildren().size()>1)) {
                    citationHolder.applyHtmlText(attributeView, ((TextElement2)(listContainerElement.getChildren().get(1))));
                    attributeView.setTag(R.string.resource_id, ((TextElement2) (listContainerElement.getChildren().get(1))).getDescription());
                } else {
                    attributeView.setVisibility(View.GONE);
                }
            }
            // Row style is applied for every type 1014 element, even when the tag is not
            // blockquote and nothing was bound.
            citationHolder.applyStyleToView(relativeRow, element);
        }
        // Without a selection listener the row is added with none of the selection colors or
        // listeners set below.
        if(textSelectionListener == null) {
            parent.addView(blockquoteView);
            return;
        }
        else {
            // Selection color comes from getHighlightColor for the holder's design: LIGHT_BLUE for
            // DESIGN_1, LIGHT_BLUE_TRANSLUCENT otherwise.
            mathMlTextView2.setDefaultSelectionColor(ViewUtils.getHighlightColor(citationHolder.getDesignTheme()));
            mathMlTextView2.setThemeMode(citationHolder.getThemeMode());
            attributeView.setDefaultSelectionColor(ViewUtils.getHighlightColor(citationHolder.getDesignTheme()));
            attributeView.setThemeMode(citationHolder.getThemeMode());
        }
        // Each listener is taken from the holder only when it implements that interface; otherwise
        // null is set, which clears any listener the inflated view had.
        CursorStateListener textViewCursorStateListener = citationHolder instanceof CursorStateListener
                ? (CursorStateListener) citationHolder : null;
        View.OnTouchListener onTouchListener = citationHolder instanceof View.OnTouchListener
                ? (View.OnTouchListener) citationHolder : null;
        View.OnLongClickListener longClickListener = citationHolder instanceof View.OnLongClickListener
                ? (View.OnLongClickListener) citationHolder : null;
        View.OnClickListener onClickListener = citationHolder instanceof View.OnClickListener
                ? (View.OnClickListener) citationHolder : null;

        mathMlTextView2.setOnLongClickListener(longClickListener);
        mathMlTextView2.setOnClickListener(onClickListener);
        mathMlTextView2.setOnTouchListener(onTouchListener);
        mathMlTextView2.setOnCursorStateChangedListener(textViewCursorStateListener);
        mathMlTextView2.setAppDesignType(citationHolder.getDesignTheme());

        attributeView.setOnLongClickListener(longClickListener);
        attributeView.setOnClickListener(onClickListener);
        attributeView.setOnTouchListener(onTouchListener);
        attributeView.setOnCursorStateChangedListener(textViewCursorStateListener);
        attributeView.setAppDesignType(citationHolder.getDesignTheme());


        parent.addView(blockquoteView);

    }


    /**
     * Constructs a GraphView, sets its design before binding and attaches it; the selection
     * listener is set after bindElement.
     */
    public static void addGraphView(Context context, CitationViewHolder citationHolder, CardElement element, LinearLayout parent, TextSelectionListener textSelectionListener) {
        GraphView graphView = new GraphView(context);
        graphView.setAppDesignType(citationHolder.getDesignTheme());
        graphView.bindElement(citationHolder, element);
        graphView.setTextSelectionListener(textSelectionListener);
        parent.addView(graphView);
    }


    /**
     * Binds the table with null as the third bind argument and adds it; fromActionTable is passed
     * through unchanged.
     */
    public static void addTableView(Context context, CitationViewHolder citationHolder, AssetItem element, LinearLayout parent, boolean fromActionTable) {
        HtmlTableView htmlTableView = new HtmlTableView(context);
        htmlTableView.setAppDesignType(citationHolder.getDesignTheme());
        htmlTableView.bind(citationHolder, element,null, fromActionTable);
        parent.addView(htmlTableView);
    }

    /**
     * The element is cast to ElementPair, so callers must pass that type. enablePartialTap goes to
     * setAutoScale and state changes are reported to the holder's navigator.
     */
    public static void addShowHideView(Context context, CitationViewHolder citationHolder, boolean enablePartialTap, BaseElement element, ElementCallbacks interactiveTapListener, int themeMode, LinearLayout parent) {
        ShowHideView showHideView = new ShowHideView(context);
        showHideView.setAutoScale(enablePartialTap);
        showHideView.setInteractiveTapListener(interactiveTapListener);
        showHideView.setThemeMode(themeMode);
        showHideView.setStateChangeListener(citationHolder.getNavigator());
        showHideView.setAppDesignType(citationHolder.getDesignTheme());
        showHideView.bindElement(citationHolder,(ElementPair) element);
        parent.addView(showHideView);
    }

    /**
     * Image captions and links load only when the two flags ask for them; the selection listener
     * is attached after bindSlide.
     */
    public static void addSlideShowView(Context context, CitationViewHolder citationHolder, SlideShowElement element, LinearLayout parent, TextSelectionListener textSelectionListener, float linkFontSize, boolean loadImageCaptions, boolean loadImageLinks) {
        SlideShowView slideShowView = new SlideShowView(context);
        slideShowView.setAppDesignType(citationHolder.getDesignTheme());
        slideShowView.bindSlide(citationHolder,element, linkFontSize, loadImageCaptions, loadImageLinks);
        slideShowView.setTextSelectionListener(textSelectionListener);
        parent.addView(slideShowView);
    }

    /**
     * Same order as addGraphView: design, bind, selection listener, attach.
     */
    public static void addSurveyView(Context context, CitationViewHolder citationHolder, SurveyElement element, LinearLayout parent, TextSelectionListener textSelectionListener) {
        SurveyView surveyView = new SurveyView(context);
        surveyView.setAppDesignType(citationHolder.getDesignTheme());
        surveyView.bindElement(citationHolder, element);
        surveyView.setTextSelectionListener(textSelectionListener);
        parent.addView(surveyView);
    }

    /**
     * The element must be a TimelineItem. expanded goes to clearSelection and enablePartialTap to
     * setSelectable; all setters run before bind, and style is applied after the view is attached.
     */
    public static void addTimelineView(Context context, CitationViewHolder citationHolder, boolean expanded, boolean enablePartialTap, BaseElement element, ContentLookup parseListener, ElementCallbacks interactiveTapListener, int themeMode, LinearLayout parent) {
        TimelineView timelineView = new TimelineView(context);
        timelineView.clearSelection(expanded);
        timelineView.setSelectable(enablePartialTap);
        timelineView.setParseListener(parseListener);
        timelineView.setInteractiveTapListener(interactiveTapListener);
        timelineView.setThemeMode(themeMode);
        timelineView.setAppDesignType(citationHolder.getDesignTheme());
        timelineView.bind(citationHolder, (TimelineItem) element);
        parent.addView(timelineView);
        citationHolder.applyStyleToView(timelineView,element);
    }

    /**
     * Same construct, design, bind, listener, attach sequence as addGraphView, for a PairElement.
     */
    public static void addUcaView(Context context, CitationViewHolder citationHolder, PairElement element, LinearLayout parent, TextSelectionListener textSelectionListener) {
        UcaView ucaView = new UcaView(context);
        ucaView.setAppDesignType(citationHolder.getDesignTheme());
        ucaView.bind(citationHolder,element);
        ucaView.setTextSelectionListener(textSelectionListener);
        parent.addView(ucaView);
    }

    /**
     * The element must be a MediaElement. showImage goes to setAllowSelection and expanded to
     * setFontScaleEnabled; the highlight listener and selection flag are set after bindVideo.
     */
    public static void addVideoView(Context context, CitationViewHolder citationHolder, boolean showImage, boolean expanded, BaseElement element, ContentLookup parseListener, ElementCallbacks interactiveTapListener, int themeMode, LinearLayout parent, SelectionListener selectionListener, boolean isInteractive) {
        VideoView videoView = new VideoView(context);
        videoView.setAllowSelection(showImage);
        videoView.setFontScaleEnabled(expanded);
        videoView.setParseListener(parseListener);
        videoView.setInteractiveTapListener(interactiveTapListener);
        videoView.setThemeMode(themeMode);
        videoView.setAppDesignType(citationHolder.getDesignTheme());
        videoView.bindVideo(citationHolder,(MediaElement) element);
        videoView.setCustomViewHighlightListener(selectionListener);
        videoView.setSelectionEnabled(isInteractive);
        parent.addView(videoView);
    }

    /**
     * Adds a background color span over every remaining match of matcher, which must run over the
     * same text as spannable. With position other than -1, a RemovableSpan over the same range
     * also records that position, the match bounds and the view's gravity. EXCLUSIVE_INCLUSIVE
     * lets text inserted right after a match join its span. Example: pattern "cat" on "a cat"
     * spans 2 to 5. The matcher is consumed, so reusing it finds nothing unless it is reset.
     */
    public static void applyHighlightSpans(TextView mathTextView, Spannable spannable, Matcher matcher, int color, int position) {
        while (matcher.find()) {
            BackgroundColorSpan highlightSpan = new BackgroundColorSpan(color);
            spannable.setSpan(highlightSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            if (position != -1) {
                RemovableSpan removableSpan = new RemovableSpan(position,
                        matcher.start(), matcher.end(), mathTextView.getGravity());
                spannable.setSpan(removableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }


    /**
     * Case-insensitive membership test; null entries are skipped and a null value never matches.
     */
    private static boolean containsIgnoreCase(String value, List<String> values) {
        boolean contains = false;
        String newVal;
        for (int i = 0; i < values.size(); i++) {
            newVal = values.get(i);
            if (newVal != null && newVal.equalsIgnoreCase(value)) {
                contains = true;
                break;
            }
        }
        return contains;
    }


    /**
     * True for ten fixed widget class names, compared whole and ignoring case; null gives false.
     */
    public static boolean isWidgetClass(String clazz) {
        return "divWidgetPDF".equalsIgnoreCase(clazz)
                || "divWidgetPU".equalsIgnoreCase(clazz)
                || "divWidgetPUSL".equalsIgnoreCase(clazz)
                || "divWidgetGraph".equalsIgnoreCase(clazz)
                || "divWidgetEWL".equalsIgnoreCase(clazz)
                || "figureWidgetPDF".equalsIgnoreCase(clazz)
                || "figureWidgetPU".equalsIgnoreCase(clazz)
                || "figureWidgetPUSL".equalsIgnoreCase(clazz)
                || "figureWidgetGraph".equalsIgnoreCase(clazz)
                || "figureWidgetEWL".equalsIgnoreCase(clazz);
    }


    /**
     * Relative luminance runs from 0 to 1 and reads only the red, green and blue channels. Black
     * is 0 and dark, mid gray 0x808080 is about 0.22 and also dark, white is 1 and light.
     */
    public static boolean isDarkColor(int colorInt) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(colorInt) < 0.5;
    }


    /**
     * Checks the string first as a filesystem path, then as a name at the top level of the app's
     * assets. Null or empty gives false, and an asset listing error also ends in false.
     */
    public static boolean assetExists(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName))
            return false;

        File file = new File(fileName);

        if (file.exists()) {
            return true;
        } else {

            AssetManager assets = context.getResources().getAssets();

            try {
                // Only the asset root is listed, so the match is an exact, case-sensitive file
                // name there; a nested name such as "img/a.png" is not found.
                return Arrays.asList(assets.list("")).contains(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }



    /**
     * Puts an asynchronously loaded MathJax script tag in front of the html, which is otherwise
     * unchanged.
     */
    public static String prependMathJaxScript(String html) {
        return "<script type=\"text/javascript\" async\n" +
                "  src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.7/MathJax.js?config=TeX-MML-AM_CHTML\"></script>" + html;
    }

    /**
     * Returns true when the configuration reports any keyboard type other than KEYBOARD_NOKEYS;
     * setFocusBackground changes the background only in that case.
     */
    private static Boolean hasNoHardKeyboard(Context context) {
        return  (context.getResources().getConfiguration().keyboard
                != Configuration.KEYBOARD_NOKEYS);
    }



    /**
     * Stores indexValue as the decoration and sets the item's number from countVal, offset by a
     * numeric start value. Start "5" with countVal 3 gives 5 + 3 - 1 = 7; an empty or non-digit
     * start such as "-2" or "iv" leaves the number at countVal. Digits too large for an int make
     * parseInt throw.
     */
    private void setNumberLabel(TextElement2 textElement, String indexValue,
                                int countVal) {
        textElement.setListDecoration(indexValue);
        if (TextUtils.isEmpty(textElement.getStartValue())
                || !TextUtils.isDigitsOnly(textElement.getStartValue())) {
            textElement.setListNumber(countVal);
        } else {
            textElement.setListNumber( Integer.parseInt(textElement.getStartValue())
                            + countVal - 1);
        }
    }

    /**
     * True only for the exact LIGHT_BLUE_TRANSLUCENT value, which getHighlightColor returns for
     * variants other than DESIGN_1.
     */
    public static boolean isDefaultColor(int color) {
        return color == ColorPalette.LIGHT_BLUE_TRANSLUCENT;
    }

    /**
     * Reads the selected index from the shared GestureState singleton, not from the TextView, and
     * maps 2 to 5 onto four bundled fonts; any other index leaves the typeface as is. Bold and
     * italic are read from the current typeface before it is replaced, so the new font keeps the
     * same style.
     */
    public static void applyDesignFont(Context context, TextView textView) {
        int appDesignType = GestureState.INSTANCE.getSelectedIndex();
        boolean isBold = textView.getTypeface().isBold();
        boolean isItalic = textView.getTypeface().isItalic();
        Typeface typeface = null;
        switch (appDesignType) {
            case 2:
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.verdana_font);
                break;
            case 3:
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.arial_font);
                break;
            case 4:
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.times_new_roman_font);
                break;
            case 5:
                typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.sassoon_sans_font);
                break;
        }
        // A null result from getFont also leaves the current typeface in place.
        if (typeface != null && (appDesignType == 2
                || appDesignType == 3 || appDesignType == 4 || appDesignType == 5)) {
            if (isBold && isItalic ) {
                textView.setTypeface(typeface, Typeface.BOLD_ITALIC);
            } else if (isBold ) {
                textView.setTypeface(typeface, Typeface.BOLD);
            } else if ( isItalic ) {
                textView.setTypeface(typeface, Typeface.ITALIC);
            } else {
                textView.setTypeface(typeface);
            }
        }
    }

    /**
     * True when the view and its ancestors are shown and its on-screen rectangle overlaps the
     * whole-display rectangle; null or a hidden view gives false.
     */
    public static boolean isViewVisibleOnScreen(View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);
        final Rect screen = new Rect(0, 0, getScreenWidth(), getScreenHeight());
        // intersect also narrows actualPosition to the overlap, but only its boolean result is
        // used.
        return actualPosition.intersect(screen);
    }

    /**
     * Wraps the term in definition, bold, colored font and anchor tags. The anchor's class is the
     * one findLinkType maps to 3 and its href is a fixed urn, so applyLinkSpan reports a tap as a
     * GLOSSARY_FOOTNOTE link. The color attribute carries backslash-escaped quotes, which
     * findLinkType strips before parsing.
     */
    private static String wrapGlossaryTerm(String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        sb.insert(0, "<dfn><b><font color=\\\"#007FA3\\\"><a class=\"Pearson-Component GlossaryTerm\" href=\"" +
                "urn:pearson:concept:3FFE78A3-13E0-4967-8849-4E8089AC4F28\" >");
        sb.append("</a></font></b></dfn>");
        return sb.toString();
    }


    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, adds color, bold
     * and underline spans, and removes the URLSpan. The tap action is chosen at click time: a
     * mapped component name sends an EXTERNAL_LINK element with that name; otherwise type 1 goes
     * to onElementNoteAdded, type 4 to onElementClassChanged, a urn: URL becomes
     * GLOSSARY_FOOTNOTE, a valid web URL becomes EXTERNAL_LINK with "ewl", and a "#" URL becomes
     * REFERENCE_LINK. A URL that fits none is ignored.
     */
    private static void applyLinkSpan(Context context, SpannableStringBuilder sb, URLSpan span,
                                      String componentName, ElementCallbacks elementCallbacks, int appDesignType,
                                      int linkType, DesignVariant designVariant) {
        // Range and flags are read now, after earlier links were processed, so marker characters
        // inserted for those links are already reflected.
        int start = sb.getSpanStart(span);
        int end = sb.getSpanEnd(span);
        int flags = sb.getSpanFlags(span);
        // The visible text is captured before any marker character is inserted, so the title sent
        // on tap excludes it.
        String linkText = sb.subSequence(start, end).toString();
        String componentNames = toComponentName(componentName);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if (elementCallbacks == null)
                    return;
                // A class mapped by toComponentName overrides everything else, including the URL's
                // form.
                if (componentNames != null) {
                    LinkElement element = new LinkElement();
                    element.setId4(span.getURL());
                    element.setTitle4(linkText);
                    element.setUrl4(componentNames);
                    element.setLabel5( "EXTERNAL_LINK");
                    elementCallbacks.onElementRemoved(element);
                } else {
                    // Types 1 and 4 need a non-blank URL; a blank one falls through to the checks
                    // below.
                    if (linkType == 1
                            && !TextUtils.isEmpty(span.getURL().trim())) {
                        elementCallbacks.onElementNoteAdded(span.getURL());
                    }
                    else if (linkType == 4
                            && !TextUtils.isEmpty(span.getURL().trim())) {
                        elementCallbacks.onElementClassChanged(span.getURL());
                    } else if (span.getURL().startsWith("urn:")) {
                        LinkElement element = new LinkElement();
                        element.setId4(span.getURL());
                        element.setLabel5( "GLOSSARY_FOOTNOTE");
                        elementCallbacks.onElementRemoved(element);
                    } else if (URLUtil.isValidUrl(span.getURL())) {
                        LinkElement element = new LinkElement();
                        element.setId4(span.getURL());
                        element.setTitle4(linkText);
                        element.setUrl4("ewl");
                        element.setLabel5( "EXTERNAL_LINK");
                        elementCallbacks.onElementRemoved(element);
                    } else if (span.getURL().startsWith("#")) {
                        LinkElement element = new LinkElement();
                        element.setId4(span.getURL().substring(1, span.getURL().length()));
                        element.setLabel5( "REFERENCE_LINK");
                        elementCallbacks.onElementRemoved(element);
                    }
                }
            }
        };

        // The ClickableSpan takes the URLSpan's exact range and flags.
        sb.setSpan(clickable, start, end, flags);

        // Valid web URLs get the ext_links color first; the design-based color below is still
        // applied over the same range.
        if (URLUtil.isValidUrl(span.getURL())) {
            applyLinkStyle(sb, start, end, ContextCompat.getColor(context, R.color.ext_links), clickable, linkType, ContextCompat.getColor(context, R.color.ext_links));
        }

        // appDesignType 2 and 3 pick their own color sets by design variant, and every other value
        // uses the default set. Example: appDesignType 3 with DESIGN_2 uses
        // cite_mojo_night_glossary.
        if (appDesignType == 2) {
            int color;
            if (designVariant == DesignVariant.DESIGN_1) {
                color = ContextCompat.getColor(context, R.color.cite_rp_sepia_header_font_color);
            } else if (designVariant == DesignVariant.DESIGN_2) {
                color = ContextCompat.getColor(context, R.color.cite_mojo_sepia_glossary);
            } else {
                color = ContextCompat.getColor(context, R.color.cite_global_light_teal);
            }
            applyLinkStyle(sb, start, end, color, clickable, linkType, color);
        } else if (appDesignType == 3) {
            int color;
            if (designVariant == DesignVariant.DESIGN_1) {
                color = ContextCompat.getColor(context, R.color.cite_rp_night_header_font_color);
            } else if (designVariant == DesignVariant.DESIGN_2) {
                color = ContextCompat.getColor(context, R.color.cite_mojo_night_glossary);
            } else {
                color = ContextCompat.getColor(context, R.color.cite_global_dark_teal);
            }
            applyLinkStyle(sb, start, end, color, clickable, linkType, color);
        } else {
            int color;
            if (designVariant == DesignVariant.DESIGN_1) {
                color = ContextCompat.getColor(context, R.color.cite_glossary_text_default_color);
            } else if (designVariant == DesignVariant.DESIGN_2) {
                color = ContextCompat.getColor(context, R.color.cite_mojo_sepia_glossary);
            } else {
                color = ContextCompat.getColor(context, R.color.cite_global_light_teal);
            }

            applyLinkStyle(sb, start, end, color, clickable, linkType, color);
        }

        // Underline is never drawn for type 2 links. Other links are underlined when they have a
        // mapped component name or a valid web URL, or when appDesignType is 1, 2 or 3. Example:
        // appDesignType 0 with a urn: glossary link of type 3 is drawn without underline.
        sb.setSpan(new UnderlineSpan() {
            public void updateDrawState(TextPaint tp) {
                if (linkType != 2
                        && (componentNames != null || URLUtil.isValidUrl(span.getURL())
                        || appDesignType == 1 || appDesignType == 2
                        || appDesignType == 3)) {
                    tp.setUnderlineText(true);
                } else {
                    tp.setUnderlineText(false);
                }
            }
        }, start, end, flags);

        // Removing the URLSpan leaves the new ClickableSpan as the tap handler for the range;
        // URLSpan's own click would open the URL with an intent.
        sb.removeSpan(span);
    }

    /**
     * Each recognized style wraps everything built so far, so the last style in the list becomes
     * the outermost tag: ["strong", "emphasis"] on "x" gives "<em><strong>x</strong></em>". Null
     * and unknown styles are skipped.
     */
    private static String applyInlineTags(List<String> inlineStyles, String string) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        for (String style : inlineStyles) {
            if(style !=  null) {
                if (style.equals("strong")) {
                    sb.insert(0, "<strong>");
                    sb.append("</strong>");
                } else if (style.equals("emphasis")) {
                    sb.insert(0, "<em>");
                    sb.append("</em>");
                } else if (style.equals("strikethrough")) {
                    sb.insert(0, "<strike>");
                    sb.append("</strike>");
                } else if (style.equals("cite")) {
                    sb.insert(0, "<cite>");
                    sb.append("</cite>");
                } else if (style.equals("subscript")) {
                    sb.insert(0, "<sub>");
                    sb.append("</sub>");
                } else if (style.equals("superscript")) {
                    sb.insert(0, "<sup>");
                    sb.append("</sup>");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Starts an asynchronous Glide load of imageUrl into imageView. The listener returns false
     * from both callbacks, which leaves Glide's default handling in place. The int argument serves
     * as the drawable resource for both placeholder and error image, and the view is made visible
     * at once, before the load finishes.
     */
    public static void loadImage(Context context, String imageUrl, ImageView imageView, int defaultThumbNailSize) {
        com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(context)
                .load(imageUrl);
        request.listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable >() {
            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                return false;
            }
        });
        request.diskCacheStrategy(DiskCacheStrategy.ALL); // cache both original & resized image
        request.placeholder(defaultThumbNailSize);
        request.error(defaultThumbNailSize);
        request.into(imageView);
        imageView.setVisibility(View.VISIBLE);
    }


    /**
     * Colors and bolds a link range; linkType -1 leaves it unstyled. For type 1 a marker character
     * is inserted right after the link, and the clickable, no-underline, color and bold spans
     * cover the link plus that character, with superscript on the marker alone. Example: a link at
     * 10 to 15 gets its marker at 15 and spans over 10 to 16. Every type 1 call inserts another
     * marker.
     */
    private static void applyLinkStyle(SpannableStringBuilder sb, int start, int end, int color, ClickableSpan clickable, int linkType, int linkColor) {
        if (linkType == -1)
            return;

        StyleSpan sspan = new StyleSpan(Typeface.BOLD);

        if (linkType == 1) {
            sb.insert(end, "\u25f3");
            // Setting a span object that is already attached moves it, so the existing
            // ClickableSpan is stretched over the marker rather than added twice.
            sb.setSpan(clickable, start, end + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new UnderlineSpan() {
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, start, end + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new SuperscriptSpan(), end, end + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(new ColorSpan(color), start, end + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(sspan, start, end + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            sb.setSpan(new ColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sb.setSpan(sspan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Reads image attributes from the parser's current tag, so the parser must sit on the math
     * start tag. data-src is the fallback when altimg is missing; width, height and alt text may
     * each be null. The entry keeps the full MathML string.
     */
    private static void addMathEntry(String string, XmlPullParser parser, ArrayList<MathParams> entries) {
        String altimg = MathmlParser.getAttributeIgnoreCase(parser, "altimg");
        if (altimg == null) {
            altimg = MathmlParser.getAttributeIgnoreCase(parser, "data-src");
        }
        String altimgWidth = MathmlParser.getAttributeIgnoreCase(parser, "altimg-width");
        String altimgHeight = MathmlParser.getAttributeIgnoreCase(parser, "altimg-height");
        String alttext = MathmlParser.getAttributeIgnoreCase(parser, "alttext");
        entries.add(new MathParams(string, altimg, altimgWidth, altimgHeight, alttext));

    }



    /**
     * Computes the decoration label an item would get from its class, list tag and list type and
     * reports whether it equals decorationKey ignoring case; addListItems uses this to decide
     * whether a count carried from an earlier group at the same level still applies. Tests run in
     * order, so a list type of "A" yields upperAlphabetUno before any NummerEins class is checked.
     * No match leaves the label null and returns false. Class and list type must be non-null, and
     * list tag too for the two classes that read it.
     */
    private boolean resolveListDecoration(TextElement2 textElement2, String decorationKey) {
        String decorationValue = null;
        if (textElement2.getClassName().equalsIgnoreCase("listItemNumeroUno")
                && textElement2.getListTag().equalsIgnoreCase(
                "OL") && !textElement2.getListType().equalsIgnoreCase("a"))
            decorationValue = "decorationValueNumeroUno";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNumeroUnoNumber")
                && !textElement2.getListType().equalsIgnoreCase("a"))
            decorationValue = "decorationValueUno";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNumeroUnoUpperRoman"))
            decorationValue =  "upperRomanDecorationUno";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNumeroUnoLowerRoman"))
            decorationValue =  "lowerRomanDecorationUno";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNumeroUnoUpperAlpha") || textElement2.getListType().equals("A"))
            decorationValue =  "upperAlphabetUno";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNumeroUnoLowerAlpha") || textElement2.getListType().equals("a"))
            decorationValue =  "lowerAlphabetUno";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNumeroUnoNone"))
            decorationValue =  "noNumberedListUno";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNummerEins")
                && textElement2.getListTag().equalsIgnoreCase("OL")
                && !textElement2.getListType().equalsIgnoreCase("a"))
            decorationValue =  "decorationValueNumeroEins";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNummerEinsNumber")
                && !textElement2.getListType().equalsIgnoreCase("a"))
            decorationValue =  "decorationValueEins";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNummerEinsUpperRoman"))
            decorationValue =  "upperRomanDecorationEins";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNummerEinsLowerRoman"))
            decorationValue =  "lowerRomanDecorationEins";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNummerEinsUpperAlpha") || textElement2.getListType().equals("A"))
            decorationValue =  "upperAlphabetEins";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNummerEinsLowerAlpha") || textElement2.getListType().equals("a"))
            decorationValue =  "lowerAlphabetEins";
        else if (textElement2.getClassName().equalsIgnoreCase(
                "listItemNummerEinsNone"))
            decorationValue =  "noNumberedListEins";

        return decorationKey.equalsIgnoreCase(decorationValue);
    }

    /**
     * Divides by the scaled density, which includes the user's font scale: 48 px at scaledDensity
     * 3 is 16 sp.
     */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, using system display metrics: 5
     * dp at density 1.5 is 7.5 + 0.5 = 8 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    }

    /**
     * Strips the " mathml" marker from section classes and turns five component classes into
     * underscore names. Listed values match ignoring case; any other value containing " mathml"
     * (case-sensitive) loses it and then all its spaces, so "listItem foo mathml" becomes
     * "listItemfoo". Everything else, including null and empty, is returned as given.
     */
    public static String normalizeComponentClass(String sectionClass) {
        if (!TextUtils.isEmpty(sectionClass)) {
            if ("paragraphNumeroUno mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "paragraphNumeroUno";
            } else if ("pearson-component ewl".equalsIgnoreCase(sectionClass)) {
                sectionClass = "pearson_component_ewl";
            } else if ("pearson-component mdi".equalsIgnoreCase(sectionClass)) {
                sectionClass = "pearson_component_mdi";
            } else if ("pearson-component pdf".equalsIgnoreCase(sectionClass)) {
                sectionClass = "pearson_component_pdf";
            } else if ("pearson-component 3pi".equalsIgnoreCase(sectionClass)) {
                sectionClass = "pearson_component_3pi";
            } else if ("pearson-component graph".equalsIgnoreCase(sectionClass)) {
                sectionClass = "pearson_component_graph";
            } else if ("heading1NummerEins mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading1NummerEins";
            } else if ("heading2NummerEins mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading2NummerEins";
            } else if ("heading3NummerEins mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading3NummerEins";
            } else if ("heading4NummerEins mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading4NummerEins";
            } else if ("heading5NummerEins mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading5NummerEins";
            } else if ("heading6NummerEins mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading6NummerEins";
            } else if ("paragraphNummerEins mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "paragraphNummerEins";
            } else if ("heading4Image50TextNumberLabel mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading4Image50TextNumberLabel";
            } else if ("heading4Image50TextTitle mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading4Image50TextTitle";
            } else if ("figcaptionImage50Text mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "figcaptionImage50Text";
            } else if ("paragraphImage50TextCredit mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "paragraphImage50TextCredit";
            } else if ("heading4TextNumberLabel mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading4TextNumberLabel";
            } else if ("heading4TextTitle mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading4TextTitle";
            } else if ("paragraphTextCredit mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "paragraphTextCredit";
            } else if ("heading2learningObjectiveItem mathml".equalsIgnoreCase(sectionClass)) {
                sectionClass = "heading2learningObjectiveItem";
            } else if(sectionClass.contains(" mathml")){
                sectionClass = sectionClass.replace(" mathml","");
                sectionClass = sectionClass.replace(" ","");
            }
        }
        return sectionClass;
    }

    /**
     * Truncates instead of rounding: 5 dp at density 1.5 is 7 px, one less than dpToPx gives.
     */
    public static int dpToPxTruncated(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Removes the elements whose value is one of the given ids, also from the nested child lists.
     */
    public static void removeMatchingItems(List<BaseElement> elementItems,
                                           List<String> removableIDs) {
        // Nothing happens if either list is null or empty. elementItems and the nested child lists
        // must be mutable, since matches are removed in place.
        if(removableIDs != null && !removableIDs.isEmpty() &&
                elementItems != null && !elementItems.isEmpty()) {
            int size = elementItems.size();
            BaseElement item;
            // to start in reverse order so that we can remove the links from source.
            for (int i = size - 1; i >= 0; i--) {
                // At the top level only PairChildElement items are removed; ContentListElement and
                // ListElement items are kept and searched one level down through
                // removeMatchingChildren.
                item = elementItems.get(i);
                if (item instanceof PairChildElement) {
                    // Ids are compared with getValue ignoring case.
                    if (containsIgnoreCase(((PairChildElement) elementItems.get(i)).getValue(), removableIDs)) {
                        elementItems.remove(i);
                    }
                } else if (item instanceof ContentListElement) {
                    removeMatchingChildren(removableIDs, ((ContentListElement) (elementItems.get(i))).getChildren());
                } else if (item instanceof ListElement) {
                    removeMatchingChildren(removableIDs, ((ListElement) (elementItems.get(i))).getChildren());
                }
            }
        }
    }

    /* Apply math ml for textview*/
    public static boolean replaceMathPlaceholders(Context context, CitationViewHolder holder, String nonMarkString, SparseArray<MathParams> mathEntries, MathMlTextView markTextView, ArrayList<MathParams> mathParamsEntries, int pageCount, ElementCallbacks elementCallbacks, boolean interactive,BookPathProvider bookProvider) {

        // Turns each "#math" placeholder in markTextView into a non-breaking space, records its
        // text index in mathEntries and starts image rendering there, and writes alt texts into
        // the content description. Returns true and flags the view only when the text contains
        // "#math". mathEntries must be non-null whenever placeholders exist, since entries are put
        // into it without a check. The book path stays null without a provider.
        String bookPath = null;

        if(bookProvider != null){
            bookPath = bookProvider.getBookPath();
        }

        // Cleared so indexes from an earlier binding of the same view don't survive.
        if (mathEntries != null)
            mathEntries.clear();

        boolean hasMathML = false;

        // The current text, trimmed, drives both the placeholder check and the content
        // description; if the view is empty, nonMarkString is used instead.
        String contentText = markTextView.getText().toString().trim();
        if (contentText.equals(""))
            contentText = nonMarkString;

            if (contentText.contains("#math")) {
                SpannableStringBuilder sb = new SpannableStringBuilder(markTextView.getText());
                // MathParams are matched to placeholders in list order, which is the document
                // order replaceMathWithPlaceholders recorded. Extra params are ignored and
                // leftover placeholders stay as text.
                for (MathParams params : mathParamsEntries) {
                    // Each search runs on the text after earlier replacements, and each
                    // five-character placeholder shrinks to one space, so the key is that space's
                    // index in the final text. For x, space, #math, space, y, space, #math, space,
                    // with non-breaking spaces, the keys are 2 and 6.
                    int ix = sb.toString().indexOf("#math");
                    if (ix >= 0) {
                        mathEntries.put(ix, params);
                        sb.replace(ix, ix + 5, "\u00A0");
                        // The content description gets the alt text in place of each placeholder,
                        // or nothing when there is none; quoteReplacement keeps dollar signs and
                        // backslashes in alt text literal.
                        if (params.getAltText() != null)
                            contentText = contentText.replaceFirst("#math", Matcher.quoteReplacement(params.getAltText()));
                        else
                            contentText = contentText.replaceFirst("#math", "");

                    }
                }
                // The builder was made from the view's own text, so spans such as links set during
                // binding are kept.
                markTextView.setText(sb);
                markTextView.setContentDescription(contentText);
                // One loader serves all entries; each is rendered at its recorded index with the
                // holder's design, or the view's when holder is null.
                if (!mathParamsEntries.isEmpty()) {
                    int start = 0;
                    int end = mathParamsEntries.size();
                    SparseArray<MathParams> values = new SparseArray<>();
                    MathMlImageLoader mathMlImageLoader = new MathMlImageLoader(context, markTextView, pageCount, elementCallbacks, interactive,bookPath);
                    for (int i = start; i < mathEntries.size(); i++) {
                        int mmlIx = mathEntries.keyAt(i);
                        mathMlImageLoader.renderImage(mmlIx, mathEntries.get(mmlIx), holder != null ? holder.getDesignTheme() : markTextView.getAppDesignType());
                    }
                }
                hasMathML = true;
            }
        // The flag is written on every call, so a view rebound without math is marked false.
        markTextView.setHasMathMl(hasMathML);
        return hasMathML;
    }

    /**
     * Looks one level into each child: only ChildListElement and ImageListElement children have
     * their own lists searched, and only PairChildElement entries there are removed. Deeper
     * nesting is not visited.
     */
    private static void removeMatchingChildren(List<String> removableIDs, List<BaseElement> children) {
        BaseElement element;
        for (int j = 0; j < children.size(); j++) {
            element = children.get(j);
            List<BaseElement> childList;
            if (element instanceof ChildListElement || element instanceof ImageListElement) {
                if (element instanceof ChildListElement) {
                    childList = ((ChildListElement) children.get(j)).getChildren();
                } else {
                    childList = ((ImageListElement) children.get(j)).getChildren();
                }
                // to start in reverse order so that we can remove the links from source.
                for (int i = childList.size() - 1; i >= 0; i--) {
                    element = childList.get(i);
                    if (element instanceof PairChildElement) {
                        if (containsIgnoreCase(((PairChildElement) element).getValue(), removableIDs)) {
                            childList.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * String.split keeps a leading empty piece but drops trailing ones, so "<sup>x</sup>" gives 2
     * and a slice holding two opening sup tags gives 3; replaceFootnoteSups treats more than 2 as
     * nesting.
     */
    private static int countSupTags(String string) {
        return string.split("<sup").length;
    }

    /**
     * Replaces each inline math element that has an altimg or data-src image with "#math" between
     * two non-breaking spaces and appends one MathParams entry per replacement, in document order.
     * Math without either attribute stays in the text. One exact bevelled-fraction fragment is
     * deleted first and every &nbsp; entity becomes a plain space. Null or empty input returns an
     * empty string; entries must be a mutable list.
     */
    public static String replaceMathWithPlaceholders(String str, ArrayList<MathParams> entries) {

        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String paragraph;
        // replaceAll treats the fragment as a regex, but it contains no characters with special
        // regex meaning, so it matches literally.
        if(str.contains("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>")) {
            str = str.replaceAll("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>","");
        }
        paragraph = str;
        // The entity becomes an ordinary space here, unlike the placeholder padding, which uses
        // real non-breaking spaces.
        paragraph = paragraph.replace("&nbsp;", " ");

            if (!TextUtils.isEmpty(paragraph)) {
                // The loop ends only when no "<math" is left after searchFrom or on a break. A
                // math element without altimg or data-src stays in the text, so the search moves
                // past it; otherwise it would find the same element again forever.
                int searchFrom = 0;
                while (paragraph.indexOf("<math", searchFrom) >= 0) {
                    int startMath;
                    int endMath;
                    startMath = paragraph.indexOf("<math", searchFrom);
                    // This is the end of the first "math>" after startMath, which is the closing
                    // tag of that math element. The slice is always one element from "<math" up
                    // to and including "</math>".
                    endMath = paragraph.indexOf("math>", startMath) + 5;

                    try {
                        String unmodifiedMathMl = paragraph.substring(startMath, endMath);
                        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                        parserFactory.setNamespaceAware(true);
                        XmlPullParser parser = parserFactory.newPullParser();
                        parser.setInput(new StringReader(unmodifiedMathMl));
                        // The first next() moves from the document start to the math start tag,
                        // where its attributes are read.
                        parser.next();
                        if (MathmlParser.getAttributeIgnoreCase(parser, "altimg") != null || MathmlParser.getAttributeIgnoreCase(parser, "data-src") != null) {
                            // Text before and after the element is kept; the element itself
                            // becomes the padded placeholder that replaceMathPlaceholders searches
                            // for.
                            paragraph = paragraph.substring(0, startMath) + "\u00A0#math\u00A0" + paragraph.substring(endMath, paragraph.length());
                            addMathEntry(unmodifiedMathMl, parser, entries);
                        } else {
                            searchFrom = endMath;
                        }
                    } catch (XmlPullParserException e) {
                        // On any parse or other error the loop stops, leaving this and later math
                        // elements untouched while earlier replacements and entries remain.
                        Timber.e(e.getMessage(), e);
                        break;
                    } catch (IOException e) {
                        Timber.e(e.getMessage(), e);
                        break;
                    } catch (Exception e) {
                        Timber.e(e.getMessage(), e);
                        break;
                    }
                }
            }

        return paragraph;
    }

    /**
     * Same link handling as fromHtmlWithLinks for text that is already a Spanned; source is still
     * needed because link types are read from its markup. For the two citation paragraph component
     * names a hanging indent is added: the first line starts at 0 and later lines at 24 dp.
     */
    public static SpannableStringBuilder buildLinkedText(Context context, String source, String componentName, ElementCallbacks elementCallbacks, int appDesignType,
                                                         Spanned spanned, DesignVariant designVariant) {
        SpannableStringBuilder sb = new SpannableStringBuilder(spanned);
        URLSpan[] spans = sb.getSpans(0, spanned.length(), URLSpan.class);
        // Spans are collected before the loop and each one's position is read when it is
        // processed, so markers inserted for earlier links are already reflected.
        for (URLSpan span : spans) {
            String url = span.getURL();
            int linkType = findLinkType(source, url);
            applyLinkSpan(context, sb, span, componentName, elementCallbacks, appDesignType, linkType, designVariant);
        }
        if("paragraphNummerEinsCitation".equals(componentName) || "paragraphNumeroUnoCitation".equals(componentName)) {
            sb.setSpan(new LeadingMarginSpan.Standard(0, ViewUtils.dpToPx(24)), 0, sb.length(), 0);
        }
        return sb;
    }
    /**
     * Replaces the text of each footnote link inside a sup element with its page number from
     * contentLookup, wrapped in small tags. Scanning uses footnoteTitle, which is cut after each
     * sup, while edits go into sb, a copy of the whole text, so positions in one don't disturb the
     * other. Null or empty input returns an empty string.
     */
    public static String replaceFootnoteSups(String footnoteTitle, ContentLookup contentLookup)  {
        try{
            if (TextUtils.isEmpty(footnoteTitle)) {
                return "";
            }

            // Flattening first puts each sup on one line with neighboring words spaced apart, and
            // sb starts from this flattened text.
            footnoteTitle = joinLinesWithSpacing(footnoteTitle);
            String footnoteTitleEdit = footnoteTitle;
            StringBuilder sb = new StringBuilder(footnoteTitleEdit);
            XmlPullParserFactory parserFactory = null;
            XmlPullParser parser = null;
            // Each pass drops the text up to the end of one sup element, so the loop ends once no
            // "<sup" remains.
            while (footnoteTitle.contains("<sup")) {
                int startSup = footnoteTitle.indexOf("<sup");
                int endSup = footnoteTitle.indexOf("/sup>") + 5;
                String unmodifiedSup = footnoteTitle.substring(startSup, endSup);
                // A slice with two opening sup tags means nesting: the end moves to the second
                // closing sup and the slice is cut down to the innermost sup element.
                if (countSupTags(unmodifiedSup) > 2) {
                    endSup = footnoteTitle.indexOf("/sup>", footnoteTitle.indexOf("/sup>") + 1) + 5;
                    unmodifiedSup = footnoteTitle.substring(startSup, endSup);
                    int last = unmodifiedSup.lastIndexOf("<sup");
                    int close = unmodifiedSup.indexOf("</sup>") + 6;
                    unmodifiedSup = unmodifiedSup.substring(last, close);
                }
                // Only sups containing the footnote class string are parsed; all others are
                // skipped.
                if (unmodifiedSup.contains("Pearson-Component paragraphNumeroUnoFootnote")) {
                    try {
                        parserFactory = XmlPullParserFactory.newInstance();
                        parserFactory.setNamespaceAware(true);
                        parser = parserFactory.newPullParser();
                        parser.setInput(new StringReader(unmodifiedSup));
                        // The first next() reaches the sup start tag and the second the following
                        // token; one whitespace text is skipped so class and href are read from
                        // the element inside the sup.
                        parser.next();
                        int textType = parser.next();
                        if (textType == XmlPullParser.TEXT)
                            if (parser.isWhitespace())
                                parser.next();



                        String classNamePop = MathmlParser.getAttributeIgnoreCase(parser, "class");
                        String uri = MathmlParser.getAttributeIgnoreCase(parser, "href");

                        // The element's inner content is what gets searched for, between a closing
                        // and an opening angle bracket, in sb.
                        final String footnoteTitles = MathmlParser.readInnerXml(parser, true);



                        // The page number replaces the first occurrence in the whole text of ">"
                        // plus the footnote text plus "<". For footnote text "3" on page 12, ">3<"
                        // becomes "><small>12</small><".
                        if (classNamePop != null && classNamePop.equalsIgnoreCase("Pearson-Component paragraphNumeroUnoFootnote")) {
                            int pageNum = contentLookup.getPageCount(uri);
                            footnoteTitle = footnoteTitle.substring(endSup);
                            String str = ">" + footnoteTitles + "<";
                            String replaceString = ">" + "<small>" + pageNum + "</small>" + "<";

                            String original = sb.toString();
                            Pattern pattern =
                                    Pattern.compile(Pattern.quote(str));

                            // Pattern.quote makes the search literal when its string form is used
                            // as the regex, and the replacement holds only a number and tags, so
                            // no dollar sign or backslash needs escaping.
                            sb = new StringBuilder(original.replaceFirst(pattern.toString(), replaceString));
                        } else {
                            footnoteTitle = footnoteTitle.substring(endSup);
                        }


                    } catch (XmlPullParserException e) {
                        Timber.e(e.getMessage(), e);
                        break;

                    } catch (IOException e) {
                        Timber.e(e.getMessage(), e);
                        break;
                    }
                } else {
                    footnoteTitle = footnoteTitle.substring(endSup);
                }
            }
            return sb.toString();
        } catch (Exception e){
            return footnoteTitle;
        }

    }


    /**
     * Parses source into spans with HtmlTagHandler taking tags Html does not handle, in legacy
     * mode on Android N and later and with the older overload below it, then turns every URLSpan
     * into a typed clickable link through applyLinkSpan.
     */
    public static SpannableStringBuilder fromHtmlWithLinks(Context context, String source, String componentName, ElementCallbacks elementCallbacks,
                                                           int appDesignType, DesignVariant designVariant) {

        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, null, new HtmlTagHandler());
        } else {
            spanned = Html.fromHtml(source, null, new HtmlTagHandler());
        }
        SpannableStringBuilder spanb = new SpannableStringBuilder(spanned);

        URLSpan[] urlSpans = spanb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            String url = span.getURL();
            int linkType = findLinkType(source, url);
            applyLinkSpan(context, spanb, span, componentName, elementCallbacks, appDesignType, linkType, designVariant);
        }

        return spanb;
    }

    /**
     * Called once per content group so numbering restarts; a carried count is stored back
     * afterwards only when its label matches.
     */
    private void resetCounters() {
        this.countUnoNumber = 0;
        this.countNumeroUnoNumber = 0;
        this.countUnoUpperRoman = 0;
        this.countUnoLowerRoman = 0;
        this.countUnoUpperAlpha = 0;
        this.countUnoLowerAlpha = 0;
        this.countUnoNone = 0;
        this.countEinsNumber = 0;
        this.countNumeroEinsNumber = 0;
        this.countEinsUpperRoman = 0;
        this.countEinsLowerRoman = 0;
        this.countEinsUpperAlpha = 0;
        this.countEinsLowerAlpha = 0;
        this.countEinsNone = 0;
    }


    /**
     * Rewrites marginalia html with literal replacements in a fixed order: spans are wrapped in
     * strong, existing red font markup is stripped, and a red font is placed inside each span. An
     * opening span's attributes end up on the font tag, so '<span class="x">hi</span>' becomes
     * '<strong><span><font color="red" class="x">hi</font></span></strong>'. Reordering the steps
     * changes the result, since later replacements match text the earlier ones produced.
     */
    public static String applyMarginaliaStyle(String value) {
        value = value.replace("<strong><strong>","");
        value = value.replace("<span","<strong><span");
        value = value.replace("<font color=\"red\"","");
        value = value.replace("<font color=\"red\">","");
        value = value.replace("<span>","<span");
        value = value.replace("</font>","");
        value = value.replace("<span","<span><font color=\"red\"");
        value = value.replace("</span>","</font></span></strong>");
        return value;
    }

    /**
     * Scales text recursively through child views in one of two modes. With javaScript true, text
     * size becomes base size in sp times scale, and margins and padding are multiplied by scale,
     * so they grow again on every call; MathMlTextView and SelectableTextView start from a stored
     * default size, other TextViews from their current one. With javaScript false the scale
     * selects a fixed sp offset added to the base. Children of the audio row root are skipped.
     */
    public static void scaleViewText(View v, float scale, boolean javaScript) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (v instanceof TextView) {
            // The base is in pixels: the stored default for the two custom text views, the current
            // size for any other TextView.
            float ts = 0;
            if (((TextView) v) instanceof MathMlTextView) {
                ts = (((MathMlTextView) v)).getDefaultFontSize();
            } else if (((TextView) v) instanceof SelectableTextView) {
                ts = (((SelectableTextView) v)).getDefaultFontSize();
            } else {
                ts = ((TextView) v).getTextSize();
            }
            // Example in this mode: a base of 42 px at scaledDensity 2.625 is 16 sp, and scale
            // 1.25 sets 20 sp.
            if (javaScript) {
                ((TextView) v).setTextSize(pxToSp(v.getContext(),ts) * scale);
                // Only margin-capable params are scaled; the int fields truncate, so a margin of
                // 10 times 1.25 stores 12.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) params).leftMargin *= scale;
                    ((ViewGroup.MarginLayoutParams) params).topMargin *= scale;
                    ((ViewGroup.MarginLayoutParams) params).rightMargin *= scale;
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin *= scale;
                }
                v.setLayoutParams(params);
                v.setPadding((int) (v.getPaddingLeft() * scale), (int) (v.getPaddingTop() * scale),
                        (int) (v.getPaddingRight() * scale), (int) (v.getPaddingBottom() * scale));
            } else {
                // The switch matches the float's decimal string, so only the eleven listed steps
                // from 0.0 to 2.0 get an offset; any other value, such as 1.25, falls to the
                // default of 0. Example: 16 sp at scale 1.4 becomes 22 sp and at 0.0 becomes 10
                // sp.
                switch (String.valueOf(scale)) {
                    case "0.0":
                        setTextSizeOffset(-6, v, ts);
                        break;
                    case "0.2":
                        setTextSizeOffset(-5, v, ts);
                        break;
                    case "0.4":
                        setTextSizeOffset(-4, v, ts);
                        break;
                    case "0.6":
                        setTextSizeOffset(-3, v, ts);
                        break;
                    case "0.8":
                        setTextSizeOffset(-2, v, ts);
                        break;
                    case "1.0":
                        setTextSizeOffset(0, v, ts);
                        break;
                    case "1.2":
                        setTextSizeOffset(4, v, ts);
                        break;
                    case "1.4":
                        setTextSizeOffset(6, v, ts);
                        break;
                    case "1.6":
                        setTextSizeOffset(8, v, ts);
                        break;
                    case "1.8":
                        setTextSizeOffset(12, v, ts);
                        break;
                    case "2.0":
                        setTextSizeOffset(16, v, ts);
                        break;
                    default:
                        setTextSizeOffset(0, v, ts);
                        break;
                }
            }
        }
        // Recursion stops at the audio row's root, so texts inside it keep their size.
        if (v instanceof ViewGroup && ((ViewGroup) v).getId() != R.id.audio_root) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scaleViewText(((ViewGroup) v).getChildAt(i), scale, javaScript);
            }
        }
    }

    /**
     * Maps a color name, ignoring case, to a highlight color. DESIGN_1 uses the solid palette;
     * otherwise appDesignType 2 uses the overlay set and any other value the translucent set, so
     * "Blue" with DESIGN_2 and appDesignType 2 gives CYAN_OVERLAY. An unknown name falls back to
     * the yellow family by appDesignType alone, so DESIGN_1 also gets BROWN_OVERLAY or
     * YELLOW_TRANSLUCENT there.
     */
    private static int colorToHighlight(String s, DesignVariant designVariant, int appDesignType) {
        String lowerCase = s.toLowerCase();
        int colorIndex;
        switch (lowerCase) {
            case "yellow":
                colorIndex = 2;
                break;
            case "blue":
                colorIndex = 3;
                break;
            case "pink":
                colorIndex = 1;
                break;
            case "green":
                colorIndex = 0;
                break;
            default:
                colorIndex = -1;
                break;
        }

        int highlightColor;
        switch(colorIndex) {
            case 0:
                highlightColor = designVariant == DesignVariant.DESIGN_1 ? ColorPalette.MINT : (appDesignType == 2 ? ColorPalette.TEAL_OVERLAY : ColorPalette.GREEN_TRANSLUCENT);
                break;
            case 1:
                highlightColor = designVariant == DesignVariant.DESIGN_1 ? ColorPalette.PINK : (appDesignType == 2 ? ColorPalette.MAGENTA_OVERLAY : ColorPalette.RED_TRANSLUCENT);
                break;
            case 2:
                highlightColor = designVariant == DesignVariant.DESIGN_1 ? ColorPalette.SUNFLOWER : (appDesignType == 2 ? ColorPalette.BROWN_OVERLAY : ColorPalette.YELLOW_TRANSLUCENT);
                break;
            case 3:
                highlightColor = designVariant == DesignVariant.DESIGN_1 ? ColorPalette.TEAL : (appDesignType == 2 ? ColorPalette.CYAN_OVERLAY : ColorPalette.BLUE_TRANSLUCENT);
                break;
            default:
                highlightColor = appDesignType == 2 ? ColorPalette.BROWN_OVERLAY : ColorPalette.YELLOW_TRANSLUCENT;
        }
        return highlightColor;
    }

    /**
     * Applies the all-caps setting to every TextView in the tree, the root included.
     */
    public static void setAllCapsRecursive(View view, boolean value) {
        if (view instanceof TextView) {
            ((TextView)view).setAllCaps(value);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setAllCapsRecursive(group.getChildAt(i), value);
            }
        }
    }
    /**
     * Joins the wrapped names of all non-null authors with no separator; null or empty input gives
     * an empty string.
     */
    private static String glossaryTermsToHtml(List<Author> entries) {
        StringBuilder stringBuilder = new StringBuilder();
        if (entries != null && entries.size() > 0) {
            for(int i = 0; i < entries.size(); ++i) {
                if (entries.get(i) != null) {
                    stringBuilder.append(wrapGlossaryTerm(entries.get(i).getName()));
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Copies a carried count into the counter for its label, so the next item of that family in
     * the new group continues from it. Labels match ignoring case; an unknown label changes
     * nothing.
     */
    private void storeCounter(LabeledIndex labeledIndex) {
        int index = labeledIndex.index;
        String label = labeledIndex.label;
        if (label.equalsIgnoreCase("decorationValueNumeroUno")) {
            this.countNumeroUnoNumber = index;
        } else if (label.equalsIgnoreCase("decorationValueUno")) {
            this.countUnoNumber = index;
        } else if (label.equalsIgnoreCase("upperRomanDecorationUno")) {
            this.countUnoUpperRoman = index;
        } else if (label.equalsIgnoreCase("lowerRomanDecorationUno")) {
            this.countUnoLowerRoman = index;
        } else if (label.equalsIgnoreCase("upperAlphabetUno")) {
            this.countUnoUpperAlpha = index;
        } else if (label.equalsIgnoreCase("lowerAlphabetUno")) {
            this.countUnoLowerAlpha = index;
        } else if (label.equalsIgnoreCase("noNumberedListUno")) {
            this.countUnoNone = index;
        } else if (label.equalsIgnoreCase("decorationValueNumeroEins")) {
            this.countNumeroEinsNumber = index;
        } else if (label.equalsIgnoreCase("decorationValueEins")) {
            this.countEinsNumber = index;
        } else if (label.equalsIgnoreCase("upperRomanDecorationEins")) {
            this.countEinsUpperRoman = index;
        } else if (label.equalsIgnoreCase("lowerRomanDecorationEins")) {
            this.countEinsLowerRoman = index;
        } else if (label.equalsIgnoreCase("upperAlphabetEins")) {
            this.countEinsUpperAlpha = index;
        } else if (label.equalsIgnoreCase("lowerAlphabetEins")) {
            this.countEinsLowerAlpha = index;
        } else if (label.equalsIgnoreCase("noNumberedListEins")) {
            this.countEinsNone = index;
        }

    }

    public static String describeItem(Metadata metadata2) {
        StringBuilder sb = new StringBuilder();


        if (metadata2 != null) {
            metadata2.getEntries();
            throw null;
        }
        return sb.toString();
    }

    /**
     * Adds to each TextView's extra line spacing, recursively. The new extra is current + (current
     * if positive, else 1) * spacing: 4 px with spacing 0.5 becomes 6 px, and 0 with spacing 2
     * becomes 2 px. The multiplier is reset to 1, and each further call adds onto the already
     * increased value.
     */
    public static void applyLineSpacing(Context context, View view, float spacing) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float lineSpacingExtra = textView.getLineSpacingExtra();
            float spacingExtra = lineSpacingExtra + (lineSpacingExtra <= 0 ? 1f : lineSpacingExtra) * spacing;
            // Converting with the px unit returns the value unchanged.
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, spacingExtra, context.getResources().getDisplayMetrics()), 1f);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyLineSpacing(context, group.getChildAt(i), spacing);
            }
        }
    }

    /**
     * DESIGN_1 gets the solid light blue; any other variant, including null, gets the translucent
     * one.
     */
    public static int getHighlightColor(DesignVariant appDesignType) {
        return appDesignType == DesignVariant.DESIGN_1 ? ColorPalette.LIGHT_BLUE : ColorPalette.LIGHT_BLUE_TRANSLUCENT;
    }

    /**
     * Replaces the background when the view gains focus and hasNoHardKeyboard returns true; losing
     * focus does not restore the earlier background. This listener replaces any focus listener set
     * before.
     */
    public static void setFocusBackground(Context context, View view, int resId) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && hasNoHardKeyboard(context)) {
                view.setBackground(ContextCompat.getDrawable(context, resId));
            }
        });
    }

    /**
     * Builds and binds a FigureView without attaching it, leaving that to the caller; all
     * listeners and the scale are set before bindFigure runs.
     */
    public static FigureView createFigureView(Context context, CitationViewHolder holder, PageElement item, boolean enableTextSelection, ContentLookup lookup, TextSelectionListener textSelectionListener, SelectionListener customViewHighlightListener, float linkFontSize) {
        FigureView figureView = new FigureView(context);
        figureView.setHighlightEnabled(enableTextSelection);
        figureView.setTextSelectionListerner(textSelectionListener);
        figureView.setCustomViewHighlightListener(customViewHighlightListener);
        figureView.setScaleValue(linkFontSize);
        figureView.setParseListener(lookup);
        figureView.setAppDesignType(holder.getDesignTheme());
        figureView.bindFigure(holder, item);
        return figureView;
    }

    /**
     * Converts the pixel base to sp and adds the offset in sp: 42 px at scaledDensity 2.625 with
     * offset 4 gives 20 sp.
     */
    private static void setTextSizeOffset(int i, View v, float ts) {
        ((TextView) v).setTextSize(pxToSp(v.getContext(),ts) + i);
    }

    /**
     * Moves link targets from data-uri to href. Order matters: href is renamed to content first,
     * so '<a href="x" data-uri="y">' becomes '<a content="x" href="y">'; the other order would
     * rename both to content.
     */
    public static String rewriteLinkAttributes(String str) {
        str = str.replace("href=", "content=");
        str = str.replace("data-uri=", "href=");
        return str;
    }


    /**
     * Trims each line and joins them without line breaks. A line starting with a dfn, sup or em
     * tag gets a leading space and one ending in dfn>, sup> or em> a trailing one, so "word",
     * "<em>x</em>" and "next" on three lines give "word <em>x</em> next". Other lines are joined
     * with no space at all.
     */
    public static String joinLinesWithSpacing(String html) {
        BufferedReader bReader = new BufferedReader(new StringReader(html));
        String line = "";
        StringBuffer buffer = new StringBuffer();
        try {
            while ((line = bReader.readLine()) != null) {
                String edit = line.trim();
                if (edit.startsWith("<dfn") || edit.startsWith("<sup") || edit.startsWith("<em")) {
                    edit = " " + edit;
                }
                // Suffixes are plain text, so any line ending in em>, such as one closing an item
                // tag, also gets a trailing space.
                if (edit.endsWith("dfn>") || edit.endsWith("sup>") || edit.endsWith("em>")) {
                    edit += " ";
                }
                buffer.append(edit);
            }
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        return buffer.toString();
    }

    /**
     * Turns definition tags into bold, colored anchors. data-uri becomes href first, so '<dfn
     * data-uri="u">t</dfn>' ends as a bold font anchor with href="u" around t. The color attribute
     * holds backslash-escaped quotes, as in wrapGlossaryTerm.
     */
    public static String rewriteDfnLinks(String html) {
        String data = html.replace("data-uri=", "href=");
        data = data.replace("<dfn", "<b><font color=\\\"#007FA3\\\"><a");
        data = data.replace("</dfn>", "</a></font></b>");
        return data;
    }

    /**
     * Cuts trailing whitespace by walking back from the end: "ab \n" gives "ab". Null gives an
     * empty string and all-whitespace input an empty sequence. Character.isWhitespace is false for
     * a non-breaking space, so trailing placeholder padding is kept.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null) {
            return "";
        }

        int i = source.length();

        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    /**
     * Only strings starting with "#" are parsed; anything else, and any value Color.parseColor
     * rejects, gives -1.
     */
    private static int parseColorOrNone(String color) {
        if (color.startsWith("#"))
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return -1;
            }

        return -1;
    }

    /**
     * Starts from the design's default highlight and overrides it when the highlight has a
     * non-blank color: a "#" string is used as a color directly, any other string is read as a
     * color name through colorToHighlight. The highlight itself must be non-null.
     */
    public static int getHighlightColorFor(CITHighlight highlight, DesignVariant designVariant, int appDesignType) {
        int color = designVariant == DesignVariant.DESIGN_1  ? ColorPalette.LIGHT_BLUE : ColorPalette.LIGHT_BLUE_TRANSLUCENT;
        if(highlight.getColor() != null &&
                highlight.getColor().trim().length() > 0) {
            int colorValue = parseColorOrNone(highlight.getColor());
            if(colorValue != -1) {
                color = colorValue;
            } else {
                color = colorToHighlight(highlight.getColor(),
                        designVariant, appDesignType);
            }
        }
        return color;
    }

    /**
     * Builds html for one run from its title: "text" gives the subtitle wrapped in its keyword
     * style tags, "mathExpression" the summary and "glossaryTerm" the wrapped author names. Other
     * titles give an empty string and a null run gives null; the title must be non-null.
     */
    private static String textOfRun(Citation run) {
        if(run != null) {
            StringBuilder sb = new StringBuilder();
            if(run.getTitle().equalsIgnoreCase("text")) {
                if(run.getKeywords() != null && run.getKeywords().size() > 0) {
                    sb.append(applyInlineTags(run.getKeywords(), run.getSubtitle()));
                } else {
                    sb.append(run.getSubtitle());
                }
            } else if(run.getTitle().equalsIgnoreCase("mathExpression")) {
                sb.append(run.getSummary());
            } else if(run.getTitle().equalsIgnoreCase("glossaryTerm")) {
                sb.append(glossaryTermsToHtml(run.getAuthors()));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Concatenates the runs' html in order, skipping null runs; null or empty input gives an empty
     * string.
     */
    public static String textOfRuns(List<Citation> childRuns) {
        StringBuilder sb = new StringBuilder();
        if(childRuns != null && childRuns.size() > 0) {
            for(Citation run : childRuns) {
                String str = textOfRun(run);
                if(str != null) {
                    sb.append(str);
                }
            }
        }
        return sb.toString();
    }


    /**
     * Builds one row per list item of every content group in parentSectionNode, numbers ordered
     * items per decoration family, indents rows by group level, and appends all rows to
     * listContainer followed by one styled aside container. Counts carry across groups through
     * mListLabels, keyed by level, so a group that starts with the family last numbered at its
     * level continues that numbering. Item html is rewritten in the model for math placeholders
     * and footnote page numbers before binding.
     */
    public void addListItems(CitationViewHolder holder, SectionNode parentSectionNode, LayoutInflater layoutInflater, LinearLayout listContainer, String
                             componentName, ContentLookup contentLookup, int contentGroupIndex, ElementCallbacks elementCallbacks, final View view) {
        this.listContainer = listContainer;
        CursorStateListener textViewCursorStateListener = null;
        View.OnClickListener onClickListener = null;
        // When view is given, cursor and click listeners come from it; otherwise the cursor
        // listener comes from holder.
        if(view != null) {
            textViewCursorStateListener = view instanceof CursorStateListener
                    ? (CursorStateListener) view : null;
            onClickListener = view instanceof View.OnClickListener
                    ? (View.OnClickListener) view : null;
        }
        else if(holder instanceof CursorStateListener){
            textViewCursorStateListener = (CursorStateListener) holder;
        }

        View.OnTouchListener onTouchListener = holder instanceof View.OnTouchListener
                ? (View.OnTouchListener) holder : null;
        View.OnLongClickListener longClickListener = holder instanceof View.OnLongClickListener
                ? (View.OnLongClickListener) holder : null;
        // The click listener falls back to holder when view gave none; touch and long-click
        // listeners always come from holder.
        if (onClickListener == null)
            onClickListener = holder instanceof View.OnClickListener
                    ? (View.OnClickListener) holder : null;
        LabeledIndex labeledIndex;
        String label;
        // Per-level record of the last label and count, kept for the whole call so later groups at
        // a level can resume numbering.
        SparseArray<LabeledIndex> mListLabels = new SparseArray<>();
        List<ContentGroup> contentGroups = parentSectionNode.getContentGroups();

        for(ContentGroup contentGroup : contentGroups) {
            // Counters restart for each group and are restored below only when the carried label
            // matches.
            resetCounters();
            if (mListLabels.size() > 0) {
                // Entries deeper than this group's level are dropped, so returning to a shallower
                // level restarts nested numbering: a level 1 group clears levels 2 to 4.
                for (int ix = contentGroup.getLevel()  + 1; ix <= 4; ix++) {
                    LabeledIndex value = mListLabels.get(ix);
                    if (value != null)
                        mListLabels.remove(ix);
                }
            }
            labeledIndex = mListLabels.get(contentGroup.getLevel());
            // The group's first item is tested against the carried label, so groups must not be
            // empty; a match seeds that family's counter with the carried count.
            if(labeledIndex != null && !TextUtils.isEmpty(labeledIndex.label)
                    && resolveListDecoration(contentGroup.getItems().get(0),labeledIndex.label)) {
                storeCounter(labeledIndex);
            }
            // Once any item in the group sets label it stays set, so later items of the group,
            // bullets included, also update the carried count.
            label = null;

            // The first matching test picks the decoration, so order matters: a list type of "A"
            // or "a" selects the NumeroUno alpha families before any NummerEins test is reached.
            for(TextElement2 item : contentGroup.getItems()) {
                if("listItemNumeroUno".equalsIgnoreCase(item.getClassName())
                        && "UL".equalsIgnoreCase(item.getListTag())) {
                        if (!TextUtils.isEmpty(item.getListStyle()) && "list-style-type:square".equals(item.getListStyle())) {
                            item.setListDecoration("list-style-type:square");
                        } else {
                            item.setListDecoration("Bulleted");
                        }
                } else if ("listItemNumeroUno".equalsIgnoreCase(item.getClassName())
                        && "OL".equalsIgnoreCase(item.getListTag())
                        && !"a".equalsIgnoreCase(item.getListType())) {
                    // Counters are incremented before numbering, so a fresh group's first item is
                    // 1: three items with no start value get 1, 2 and 3.
                    countNumeroUnoNumber++;
                    setNumberLabel(item,"listItemNumeroUnoNumber",countNumeroUnoNumber);
                    label =  "decorationValueNumeroUno";
                } else if ("paragraphLearningObjective".equalsIgnoreCase(item.getClassName())
                        && "UL".equalsIgnoreCase(item.getListTag())
                        && !"a".equalsIgnoreCase(item.getListType())) {
                        item.setListDecoration("paragraphLearningObjective");
                } else if ("heading3NummerEins".equalsIgnoreCase(item.getClassName())
                        && "UL".equalsIgnoreCase(item.getListTag())
                        && !"a".equalsIgnoreCase(item.getListType())) {
                    item.setListDecoration("heading3NummerEins");
                } else if ("listItemNumeroUnoNumber".equalsIgnoreCase(item.getClassName())
                        && !"a".equalsIgnoreCase(item.getListType())) {
                    countUnoNumber++;
                    setNumberLabel(item,"listItemNumeroUnoNumber",countUnoNumber);
                    label = "decorationValueUno";
                } else if ("listItemNumeroUnoUpperRoman".equalsIgnoreCase(item.getClassName())) {
                    countUnoUpperRoman++;
                    setNumberLabel(item,"listItemNumeroUnoUpperRoman",countUnoUpperRoman);
                    label = "upperRomanDecorationUno";
                } else if ("listItemNumeroUnoLowerRoman".equalsIgnoreCase(item.getClassName())) {
                    countUnoLowerRoman++;
                    setNumberLabel(item,"listItemNumeroUnoLowerRoman",countUnoLowerRoman);
                    label = "lowerRomanDecorationUno";
                } else if ("listItemNumeroUnoUpperAlpha".equalsIgnoreCase(item.getClassName()) || "A".equals(item.getListType())) {
                    countUnoUpperAlpha++;
                    setNumberLabel(item,"listItemNumeroUnoUpperAlpha",countUnoUpperAlpha);
                    label = "upperAlphabetUno";
                } else if ("listItemNumeroUnoLowerAlpha".equalsIgnoreCase(item.getClassName()) || "a".equals(item.getListType())) {
                    countUnoLowerAlpha++;
                    setNumberLabel(item,"listItemNumeroUnoLowerAlpha",countUnoLowerAlpha);
                    label = "lowerAlphabetUno";
                } else if ("listItemNumeroUnoNone".equalsIgnoreCase(item.getClassName())) {
                    countUnoNone++;
                    setNumberLabel(item,"listItemNumeroUnoNone",countUnoNone);
                    label = "noNumberedListUno";
                } else if ("listItemNummerEins".equalsIgnoreCase(item.getClassName())
                        && "UL".equalsIgnoreCase(item.getListTag())) {
                    if (!TextUtils.isEmpty(item.getListStyle(  ) )
                            && item.getListStyle().equals("list-style-type:square")) {
                        item.setListDecoration("list-style-type:square");
                    } else {
                        item.setListDecoration("Bulleted");
                    }
                } else if ("listItemNummerEins".equalsIgnoreCase(item.getClassName())
                        && "OL".equalsIgnoreCase(item.getListTag())
                        && !"a".equalsIgnoreCase(item.getListType())) {
                    countNumeroEinsNumber++;
                    setNumberLabel(item,"listItemNummerEinsNumber",countNumeroEinsNumber);
                    label = "decorationValueNumeroEins";
                } else if ("listItemNummerEinsNumber".equalsIgnoreCase(item.getClassName())
                        && !"a".equalsIgnoreCase(item.getListType())) {
                    countEinsNumber++;
                    setNumberLabel(item,"listItemNummerEinsNumber",countEinsNumber);
                    label = "decorationValueEins";
                } else if ("listItemNummerEinsUpperRoman".equalsIgnoreCase(item.getClassName())) {
                    countEinsUpperRoman++;
                    setNumberLabel(item,"listItemNummerEinsUpperRoman",countEinsUpperRoman);
                    label = "upperRomanDecorationEins";
                } else if ("listItemNummerEinsLowerRoman".equalsIgnoreCase(item.getClassName())) {
                    countEinsLowerRoman++;
                    setNumberLabel(item,"listItemNummerEinsLowerRoman",countEinsLowerRoman);
                    label = "lowerRomanDecorationEins";
                } else if ("listItemNummerEinsUpperAlpha".equalsIgnoreCase(item.getClassName()) || "A".equals(item.getListType())) {
                    countEinsUpperAlpha++;
                    setNumberLabel(item,"listItemNummerEinsUpperAlpha",countEinsUpperAlpha);
                    label = "upperAlphabetEins";
                } else if ("listItemNummerEinsLowerAlpha".equalsIgnoreCase(item.getClassName()) || "a".equals(item.getListType())) {
                    countEinsLowerAlpha++;
                    setNumberLabel(item,"listItemNummerEinsLowerAlpha",countEinsLowerAlpha);
                    label = "lowerAlphabetEins";
                } else if ("listItemNummerEinsNone".equalsIgnoreCase(item.getClassName())) {
                    countEinsNone++;
                    setNumberLabel(item,"listItemNummerEinsNone",countEinsNone);
                    label = "noNumberedListEins";
                }
                // With nothing carried at this level, each labeled item stores a new record whose
                // count is the group size, so the next group at this level resumes after the last
                // item: three numbered items store 3 and a following matching group starts at 4. A
                // carried record is instead increased by one per labeled item.
                if(label != null) {
                    if(labeledIndex == null) {
                        LabeledIndex newLabeledIndex = new LabeledIndex();
                        newLabeledIndex.label = label;
                        newLabeledIndex.index = contentGroup.getItems().size();
                        mListLabels.put(contentGroup.getLevel(),newLabeledIndex);
                    } else {
                        labeledIndex.index = labeledIndex.index + 1;
                        mListLabels.put(contentGroup.getLevel(),labeledIndex);
                    }
                }

                // Inflated without a root, so the row's child layout params come from the layout
                // file and are adjusted below.
                View suummaryItemView = layoutInflater.inflate(R.layout.page_row_list_items, null, false);
                TextView list_number = suummaryItemView.findViewById(R.id.list_number);
                MathMlTextView list_content = suummaryItemView.findViewById(R.id.list_content);
                // Transparent link color and LinkMovementMethod, as in addBlockquoteRow, so the
                // ClickableSpans from binding react to taps.
                list_content.setLinkTextColor(0);
                list_content.setMovementMethod(LinkMovementMethod.getInstance());
                if(textViewCursorStateListener != null)
                    list_content.setOnCursorStateChangedListener(textViewCursorStateListener);
                if(onTouchListener != null)
                    list_content.setOnTouchListener(onTouchListener);
                if(longClickListener != null)
                    list_content.setOnLongClickListener(longClickListener);
                if (onClickListener != null)
                    list_content.setOnClickListener(onClickListener);
                // Items with null html get a row with only indentation and tags.
                if (item.getHtml() != null) {
                    if (item.getMathParams() == null)
                        item.setMathParams(new ArrayList<>());
                    // Math is replaced before footnote processing, so replaceFootnoteSups sees
                    // placeholders rather than MathML. The result overwrites the item's html, so a
                    // later build finds no math left to replace.
                    String srcValue = replaceMathWithPlaceholders(item.getHtml(), item.getMathParams());
                    item.setHtml(replaceFootnoteSups(srcValue, contentLookup));
                    holder.bindListItem(list_number, list_content, item,componentName);

                    // Runs after binding because placeholders are located in the view's bound
                    // text. contentGroupIndex is passed as the page count, holder.assetLookup as
                    // callbacks and holder.readerCallback as the book path provider.
                    replaceMathPlaceholders(holder.itemView.getContext(), holder, list_content.getText().toString(),
                            item.mathElementMap, list_content, item.getMathParams(), contentGroupIndex, holder.assetLookup, true,holder.readerCallback);
                }
                LinearLayout.LayoutParams listnumtxtparams = (LinearLayout.LayoutParams) list_number.getLayoutParams();
                LinearLayout.LayoutParams liststmmarytxtparams = (LinearLayout.LayoutParams) list_content.getLayoutParams();

                int level = contentGroup.getLevel();
                // Indent by group level: 5 dp for level 1, 25 dp for level 2 or 50 dp for SIDEBAR,
                // 45 dp for 3 and 65 dp for 4; any other level gets none.
                int pxvalue = 0;
                switch (level) {
                    case 1:
                        pxvalue = ViewUtils.dpToPx(5);
                        break;
                    case 2:
                        pxvalue = "SIDEBAR".equalsIgnoreCase(componentName) ?
                                ViewUtils.dpToPx(50) : ViewUtils.dpToPx(25);
                        break;
                    case 3:
                        pxvalue = ViewUtils.dpToPx(45);
                        break;
                    case 4:
                        pxvalue = ViewUtils.dpToPx(65);
                        break;
                }
                // The indent is added to the margin from the layout file; the params must be
                // LinearLayout params for the cast to hold.
                listnumtxtparams.setMargins(listnumtxtparams.leftMargin + pxvalue, listnumtxtparams.topMargin, listnumtxtparams.rightMargin, listnumtxtparams.bottomMargin);

                // Bulleted and square items shift their content by a fixed 5 raw pixels, not dp;
                // numbered and other items get the level indent.
                if ("Bulleted".equalsIgnoreCase(item.getListDecoration()) || "list-style-type:square".equalsIgnoreCase(item.getListDecoration())) {
                    liststmmarytxtparams.setMargins(liststmmarytxtparams.leftMargin + 5, liststmmarytxtparams.topMargin, liststmmarytxtparams.rightMargin, liststmmarytxtparams.bottomMargin);
                } else
                    liststmmarytxtparams.setMargins(liststmmarytxtparams.leftMargin + pxvalue, liststmmarytxtparams.topMargin, liststmmarytxtparams.rightMargin, liststmmarytxtparams.bottomMargin);

                // The description is stored on both the row and the content view, and the
                // parent_type tag marks the text as part of a list.
                suummaryItemView.setTag(R.string.resource_id, item.getDescription());
                list_content.setTag(R.string.resource_id, item.getDescription());
                list_content.setTag(R.string.parent_type, "List");
                list_content.setAppDesignType(holder.getDesignTheme());

                if (item.getLoRef() != null)
                    list_content.setTag(R.string.loref, item.getLoRef());
                this.listContainer.addView(suummaryItemView);
            }
        }
        // After all groups, one aside container is appended and styled from the section node with
        // the fixed ListItemParent class.
        View suummaryItemView = layoutInflater.inflate(R.layout.aside_activity, null, false);
        final String componentClass = "Parent.ListItemParent";
        final LinearLayout rootLayoutView = suummaryItemView.findViewById(R.id.root_view_container);
        holder.applyLinearStyle(parentSectionNode, rootLayoutView, componentClass);
        this.listContainer.addView(suummaryItemView);
    }

    /**
     * Returns divWidgetWidth * ratio / width as a float: 772, 1080 and 1 give about 0.715. A width
     * of 0 divides in float arithmetic and yields infinity or NaN rather than an exception.
     */
    public static float computeScaledSize(int width, int divWidgetWidth, float ratio) {
        return ((divWidgetWidth * ratio) / width);
    }



}
