/*
 * Selects shared writing or journal handling; only SHARED_WRITING triggers the extra points and
 * book-status steps.
 */
package com.dratetia.assessment.writing.presenter;

public enum WritingMode {
    SHARED_WRITING,
    JOURNAL
}
