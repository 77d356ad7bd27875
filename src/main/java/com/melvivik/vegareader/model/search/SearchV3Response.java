/*
 * Holds a search response as plain public fields: a request id, a count, word hits, and results
 * that each pair a source page with its matched fields.
 */
package com.melvivik.vegareader.model.search;

import java.util.List;

/**
 * Search response pojo
 */
public class SearchV3Response {

    public String requestId;
    /**
     * Set separately from searchResults; nothing here keeps it equal to that list's size.
     */
    public int count;
    public List<SearchResults> searchResults;
    public List<String> wordHits;

    public static class SearchResults {
        public String id;

        public String uuid;

        public Source source;
        /**
         * Repeats Source's pageTitle and content names, held apart from the source values.
         */
        public MatchedFields matchedFields;
    }

    public static class Source {
        public String bookUrn;
        public String pageUrn;


        public String type;
        public String pageTitle;
        public String content;
    }

    public static class MatchedFields {
        public String pageTitle;
        public String content;
    }
}
