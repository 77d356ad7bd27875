/*
 * Single-method callback that accepts one string, its parameter named url.
 */
package com.dratetia.assessment.contract2;

public interface StringSink {
    void accept(String url);
}
