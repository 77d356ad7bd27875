/*
 * Stand-in for CodeHighlight (com.codewaves.codehighlight:codehighlight, jcenter only, not served
 * by the registry). Only the members the app calls.
 */
package com.codewaves.codehighlight.core;

public interface StyleRenderer<E> {
    void onStart();
    void onFinish();
    void onPushStyle(String style);
    void onPopStyle();
    void onPushCodeBlock(CharSequence codeLexeme);
    void onPushSubLanguage(String name, CharSequence code);
    void onAbort(CharSequence code);
    E getResult();
}
