/*
 * Defines how handlers are chosen. A WidgetHandler reports whether it matches a node name and
 * class, parses an XML subtree with parse2, or converts a ContentBlock with toBlock. A
 * HandlerFactory finds a handler either by node and class or by block type and anchor.
 */
package com.dratetia.altair.sdk.parse;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.content.ContentBlock;

import org.xmlpull.v1.XmlPullParser;

public interface HandlerFactory {

    interface WidgetHandler {
        boolean matches(String nodeName, String classes);

        boolean matchesNested(String nodeName, String classes);

        /**
         * The handlers shown pass the same counter on to the handlers of their children.
         */
        BaseElement parse2(XmlPullParser pp, String referenceDataUrl, MutableInt counter);

        BaseElement toBlock(ContentBlock blocks);

    }

    WidgetHandler findHandler(String nodeName, String classes);

    WidgetHandler findTextHandler(String type, String anchor);
}
