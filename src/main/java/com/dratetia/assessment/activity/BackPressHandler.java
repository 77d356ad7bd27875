/*
 * Contract for fragments that may consume a back press before their host activity does.
 */
package com.dratetia.assessment.activity;

public interface BackPressHandler {
    boolean isBackBlocked();
    boolean onBackPressed();
}
