/*
 * Converts a MathML element into a FlagElement that holds either the URL of its alternate image or
 * the MathML markup itself. When the altimg attribute is present, the element is flagged and keeps
 * the URL; otherwise it keeps its inner XML wrapped in a math element with the MathML namespace.
 */
package com.dratetia.altair.sdk.aside;

import android.text.TextUtils;
import android.util.MutableInt;

import com.dratetia.altair.sdk.content.ContentBlock;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.FlagElement;
import com.dratetia.altair.sdk.parse.HandlerFactory;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MathTagParser implements HandlerFactory.WidgetHandler {
    @Override
    public boolean matches(String tagName, String className) {
        return tagName != null && tagName.equalsIgnoreCase("MATH");
    }

    @Override
    public BaseElement parse2(XmlPullParser parser, String className, MutableInt idGenerator) {
        FlagElement me = new FlagElement();
        me.parseBaseElement(parser);
        try {
            String url = MathmlParser.getAttributeIgnoreCase(parser, "altimg");
            if (!TextUtils.isEmpty(url)) {
                me.setFlagged(true);
                me.setText(url);
            } else {
                me.setFlagged(false);
                me.setText(MathmlParser.readInnerXml(parser, true));
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        } finally {
            // The wrap runs in finally, so it also happens after a read error, but only for
            // unflagged elements with non-empty text.
            if (!me.isFlagged()) {
                String _r = me.getText();
                if (!TextUtils.isEmpty(_r)) {
                    me.setText("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" + _r + "</math>");
                }
            }
        }
        return me;
    }

    @Override
    public BaseElement toBlock(ContentBlock node) {
        // Content blocks are not converted here; null is returned.
        return null;
    }

    @Override
    public boolean matchesNested(String tagName, String className) {
        return false;
    }
}
