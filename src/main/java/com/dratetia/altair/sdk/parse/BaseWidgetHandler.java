package com.dratetia.altair.sdk.parse;

/**
 * Base class for WidgetHandler implementations, intended to be a convenience on top of the WidgetHandler interface.
 */
public abstract class BaseWidgetHandler implements HandlerFactory.WidgetHandler {

}
