package com.dratetia.altair.sdk.aside;

import com.dratetia.altair.sdk.parse.HandlerFactory;

/**
 * Handler registry that tries the handlers in their given order; the first one that matches wins.
 */
public class ParserChain implements HandlerFactory {

    /**
     * The order matters: the first handler that matches wins, so a broader handler placed early
     * hides the ones after it.
     */
    private final WidgetHandler[] handlers;

    public ParserChain(WidgetHandler[] handlers) {
        // The array is kept as given.
        this.handlers = handlers;
    }

    /**
     * Handler for a markup node, matched on the node name and class attribute; null when none
     * matches.
     */
    @Override
    public WidgetHandler findHandler(String nodeName, String classes) {
        for (WidgetHandler handler : handlers) {
            if (handler.matches(nodeName, classes)) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Handler for a JSON block, matched on the block type and anchor; null when none matches.
     */
    @Override
    public WidgetHandler findTextHandler(String type, String anchor) {
        for (WidgetHandler handler : handlers) {
            if (handler.matchesNested(type, anchor)) {
                return handler;
            }
        }
        return null;
    }
}
