/*
 * Adds strikethrough for strike and s tags and a monospace typeface for code tags to text built by
 * Html.fromHtml. An opening tag drops a zero-length marker span at the current end; the closing
 * tag finds the latest marker of the same span class, removes it, and puts a real span over
 * everything appended in between.
 */
package com.dratetia.altair.sdk.util;

import android.text.Editable;
import android.text.Html;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
    private void applySpan(boolean enabled, Editable output, CharacterStyle span) {
        int len = output.length();
        if (enabled) {
            // 17 is SPAN_MARK_MARK, so text appended later lands after the zero-length marker, and
            // findSpan looks for exactly this flag.
            output.setSpan(span, len, len, 17);
            return;
        }
        Object obj = findSpan(output, span.getClass());
        int where = output.getSpanStart(obj);
        output.removeSpan(obj);
        if (where != len) {
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE; an empty range, as in <s></s>, gets no span.
            output.setSpan(span, where, len, 33);
        }
    }

    private Object findSpan(Editable out, Class kind) {
        Object[] objs = out.getSpans(0, out.length(), kind);
        if (objs.length == 0) {
            return null;
        }
        // The most recent marker span opened by the start tag
        for (int i = objs.length; i > 0; i--) {
            if (out.getSpanFlags(objs[i - 1]) == 17) {
                return objs[i - 1];
            }
        }
        return null;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // strike matches in any case, while s matches only in lower case.
        if ("strike".equalsIgnoreCase(tag) || "s".equals(tag)) {
            applySpan(opening, output, new StrikethroughSpan());
        } else if ("code".equalsIgnoreCase(tag)) {
            applySpan(opening, output, new TypefaceSpan("monospace"));
        }
    }
}
