/*
 * Single-method callback that receives one string value under a string key.
 */
package com.dratetia.assessment.contract2;

public interface KeyValueSink {
    void put(String key, String value);
}
