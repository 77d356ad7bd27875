/*
 * Callback with one method that receives a value of type T.
 */
package com.dratetia.assessment.item;

public interface ValueCallback2<T> {

    void onValue(T value);
}
