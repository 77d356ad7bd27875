/*
 * Four public setters funnel into applyContent, which checks the element, trims its text in place
 * and hides the view when there is nothing to show. renderContent swaps each MathML block carrying
 * altimg for a placeholder, records its attributes, turns the HTML into styled text and sets it as
 * spannable, then hands placeholders and attributes to ViewUtils to place the images. A style
 * resource named after the element's tag and class can then set padding, margins, background, line
 * spacing and text appearance, and the design font is applied last.
 */
package com.dratetia.altair.sdk.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.loader.ElementCallbacks;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.MathParams;
import com.dratetia.altair.sdk.model.TextElement2;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import timber.log.Timber;


/**
 * Text view that renders HTML with MathML, replacing each math block that carries an alternate
 * image with a placeholder token that its image is then drawn over.
 */
public class MathMlTextView extends SelectableTextView {
    private Context context;

    public MathMlTextView(Context context) {
        super(context);
        this.context = context;
    }

    public MathMlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setContent(BaseElement element, ElementCallbacks elementCallbacks) {
        applyContent(null, element, elementCallbacks, true, 0);
    }

    /**
     * removeP reaches renderContent as shouldMath, which only decides whether the style resource
     * is applied; the other setters pass true.
     */
    public void setContentWithoutFormat(BaseElement element, boolean removeP) {
        applyContent(null, element, null, removeP, 0);
    }

    public void setText(BaseElement element) {
        applyContent(null, element, null, true, 0);
    }

    /**
     * A non-empty stringBuffer is shown and parsed instead of the element's text.
     */
    public void setSpannedContent(Spanned stringBuffer, BaseElement element, ElementCallbacks elementCallbacks, int chapterIndex) {
        applyContent(stringBuffer, element, elementCallbacks, true, chapterIndex);
    }

    private void applyContent(Spanned stringBuffer, BaseElement element, ElementCallbacks elementCallbacks, boolean removeP, int chapterIndex) {
        if (element != null) {
            // The element must be a TextElement2 or the cast throws; a null element or null text
            // hides the view.
            TextElement2 textElement = (TextElement2) element;
            if (textElement.getText() != null) {
                // The trim writes back into the element, so callers see the trimmed text
                // afterwards.
                textElement.setText(textElement.getText().trim());
                if (!TextUtils.isEmpty(stringBuffer)) {
                    super.setText(stringBuffer);
                    renderContent(stringBuffer, textElement, removeP, chapterIndex, elementCallbacks);
                } else if (TextUtils.isEmpty(textElement.getText())) {
                    setVisibility(View.GONE);
                } else {
                    super.setText(textElement.getText());
                    renderContent(stringBuffer, textElement, removeP, chapterIndex, elementCallbacks);
                }
                return;
            }
        }
        setVisibility(View.GONE);
    }

    private void renderContent(Spanned text, TextElement2 textElement, boolean shouldMath, int chapterIndex, ElementCallbacks elementCallbacks) {
        setVisibility(View.VISIBLE);
        ArrayList<MathParams> mathParams = new ArrayList<>();
        SparseArray<int[]> htmlTags = new SparseArray<>();
        SparseArray<String> tags = new SparseArray<>();
        Spanned styledText;
        String textWithClassName = !TextUtils.isEmpty(text) ? text.toString() : textElement.getText();
        // This exact fraction markup is deleted, and styledText is cleared so the HTML is parsed
        // again from the edited string instead of reusing the buffer.
        if (textWithClassName.contains("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>")) {
            textWithClassName = textWithClassName.replaceAll("<math ><mfrac bevelled=\"true\" ><mn >2</mn><mn >2</mn></mfrac></math>", "");
            styledText = null;
        } else {
            styledText = text;
        }
        // Replace each MathML block that carries an alternate image with a placeholder
        int searchFrom = 0;
        // The loop also needs altimg somewhere in the string, so it stops once every altimg block
        // has been replaced or no math block remains after searchFrom.
        while (textWithClassName.indexOf("<math", searchFrom) >= 0 && textWithClassName.contains("altimg")) {
            int startTagIndex = textWithClassName.indexOf("<math", searchFrom);
            // Each slice runs from <math to the end of the next math> inclusive, giving the parser
            // one whole element.
            int endTagIndex = textWithClassName.indexOf("math>", startTagIndex) + "math>".length();
            String textMathMlTag = textWithClassName.substring(startTagIndex, endTagIndex);
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(textMathMlTag));
                parser.next();
                if (MathmlParser.getAttributeIgnoreCase(parser, "altimg") != null) {
                    // Example: a<math altimg="f.png">…</math>b becomes a, NBSP, #math, NBSP, b
                    // with one MathParams added; searchFrom stays put because the text after it
                    // has shifted left.
                    textWithClassName = textWithClassName.substring(0, startTagIndex) + "\u00a0#math\u00a0" + textWithClassName.substring(endTagIndex, textWithClassName.length());
                    mathParams.add(new MathParams(textMathMlTag, MathmlParser.getAttributeIgnoreCase(parser, "altimg"), MathmlParser.getAttributeIgnoreCase(parser, "altimg-width"), MathmlParser.getAttributeIgnoreCase(parser, "altimg-height"), MathmlParser.getAttributeIgnoreCase(parser, "alttext")));
                    continue;
                }
                searchFrom = endTagIndex;
                continue;
            } catch (XmlPullParserException error) {
                Timber.e(error.getMessage(), error);
            } catch (IOException error2) {
                Timber.e(error2.getMessage(), error2);
            }
            // A parse error is logged and ends the loop, leaving this block and any later ones as
            // raw markup.
            break;
        }
        // Paragraphs with dfn elements or ewl anchors go through the link-aware builder, which
        // uses the edited string even when a buffer was given.
        if ("P".equalsIgnoreCase(textElement.getTagName()) && (textWithClassName.contains("<dfn") || textWithClassName.contains("<a class=\"pearson-component ewl\""))) {
            styledText = ViewUtils.fromHtmlWithLinks(this.context, textWithClassName, null, elementCallbacks, chapterIndex, getAppDesignType());
        } else if (styledText == null) {
            // Flags 0 is FROM_HTML_MODE_LEGACY, matching the older overload used below API 24.
            if (Build.VERSION.SDK_INT >= 24) {
                styledText = Html.fromHtml(textWithClassName, 0, null, new HtmlTagHandler());
            } else {
                styledText = Html.fromHtml(textWithClassName, null, new HtmlTagHandler());
            }
        }
        // The SPANNABLE buffer lets spans be changed on the shown text afterwards; the movement
        // method below makes link spans respond to taps.
        setText(ViewUtils.trimTrailingWhitespace(ViewUtils.buildLinkedText(this.context, textElement.getText(), null, elementCallbacks, chapterIndex, styledText, getAppDesignType())), TextView.BufferType.SPANNABLE);
        setMovementMethod(LinkMovementMethod.getInstance());
        if (!mathParams.isEmpty()) {
            // Runs only when at least one placeholder was made, passing the edited string, the
            // recorded attributes and a supplier of the cache directory path.
            ViewUtils.replaceMathPlaceholders(this.context, null, textWithClassName, new SparseArray<>(), this, mathParams, chapterIndex, elementCallbacks, true, () -> this.context.getCacheDir().getPath());
        }
        if (shouldMath) {
            applyStyleHolder(null, this, textElement, "TextViewHolder");
        }
        ViewUtils.applyDesignFont(this.context, this);
    }

    private void applyStyleHolder(TextView imageView, TextView textView, TextElement2 textElement, String tagName) {
        // For tag P and class body the style looked up is P.body; getIdentifier returns 0 when no
        // such style exists.
        String checkForName = textElement.getTagName() + "." + textElement.getClassName();
        int id = this.context.getResources().getIdentifier(checkForName, "style", this.context.getPackageName());
        applyStyleAttributes(textView, id, checkForName);
        // A text appearance covers only text attributes, so padding, margins, background and
        // spacing are read separately first.
        androidx.core.widget.TextViewCompat.setTextAppearance(textView, id);
    }

    private void applyStyleAttributes(TextView tv, int id, String tagName) {
        // The indexes below follow this array: 0 background, 1 to 4 padding, 5 to 8 margins, 9
        // line spacing extra.
        TypedArray a = this.context.obtainStyledAttributes(id, new int[]{android.R.attr.background, android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom, android.R.attr.lineSpacingExtra});
        // A missing padding defaults to 0 and a missing background to null, so both clear existing
        // values, while missing margins keep the current ones.
        tv.setPadding(a.getDimensionPixelOffset(1, 0), a.getDimensionPixelOffset(2, 0), a.getDimensionPixelOffset(3, 0), a.getDimensionPixelOffset(4, 0));
        // The view's layout params must be margin params, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        params.leftMargin = a.getDimensionPixelSize(5, params.leftMargin);
        params.topMargin = a.getDimensionPixelSize(6, params.topMargin);
        params.rightMargin = a.getDimensionPixelSize(7, params.rightMargin);
        params.bottomMargin = a.getDimensionPixelSize(8, params.bottomMargin);
        tv.setLayoutParams(params);
        tv.requestLayout();
        tv.setBackground(a.getDrawable(0));
        // If the style has no lineSpacingExtra, -1 px of extra spacing is applied with multiplier
        // 1.
        tv.setLineSpacing(a.getDimension(9, -1.0f), 1.0f);
        a.recycle();
    }
}
