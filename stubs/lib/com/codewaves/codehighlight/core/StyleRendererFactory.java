/*
 * Stand-in for CodeHighlight (com.codewaves.codehighlight:codehighlight, jcenter only, not served
 * by the registry). Only the members the app calls.
 */
package com.codewaves.codehighlight.core;

public interface StyleRendererFactory<E> {
    StyleRenderer<E> create(String languageName);
}
