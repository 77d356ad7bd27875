package com.dratetia.altair.sdk.loader;

import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;

/**
 * Resolves content references, page counts and per-page models for a loaded book.
 */
public interface ContentLookup {

    /**
     * Maps one content URN to the content it refers to.
     */
    String lookupContentUrn(String contentUrn);

    int getPageCount(String epubPath);

    /**
     * Looks up a journal item by its key.
     */
    JournalItem getElement(String key);

    AccountTable getAccountTable(String atAssessmentId);

    /**
     * Gets the cite model.
     * @param pageNumber the page number to retrieve the model for.
     * @return the cite model.
     */
    PageTextHolder getCiteModel(String pageNumber);

}
