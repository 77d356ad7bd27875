/*
 * Single-method callback notified with a string key and its string value.
 */
package com.dratetia.assessment.contract2;

public interface ValueListener {
    void onValue(String key, String value);
}
