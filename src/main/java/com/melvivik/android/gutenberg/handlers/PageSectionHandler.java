package com.melvivik.android.gutenberg.handlers;

import com.melvivik.android.gutenberg.model.Page;

import java.util.List;

/**
 * Interface to abstract page grouping level interactions
 */

public interface PageSectionHandler {

    /**
     * Given a page determine the relevant sections within that page
     * @param page to query for sections
     *
     * @return list of section ids on the given page
     */
    List<String> getPageSections(Page page);

    /**
     * Method to be called when a page section is departed
     *
     * @param sectionId the ID of the departed section
     */
    void onPageSectionDeparted(String sectionId);

    /**
     * Method to be called when a page section is reached
     *
     * @param sectionId the id of the reached section
     */
    void onPageSectionReached(String sectionId);
}
