/*
 * Extracts every <input> element from an HTML string with jsoup and reports a name-to-value map
 * through a callback rather than by return value. Any exception, a null input included, goes to
 * onError instead of being thrown, and a null callback drops the result without notice.
 */
package com.dratetia.assessment.utils.parserutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class HtmlInputParser {
    public interface ParseCallback {
        void onSuccess(Map<String, String> attributes);

        void onError(Exception exception);
    }

    /**
     * Parses the input elements of the HTML into name/value attributes
     * and passes them to the callback.
     *
     * @param htmlContent HTML content to parse
     */
    public void parseInputs(String htmlContent, ParseCallback parseCallback) {
        try {
            if (htmlContent == null) {
                throw new HtmlParserException("Given HtmlContent is NULL, so parsing failed here");
            }

            List<Element> inputs = Jsoup.parse(htmlContent).select("input");

            if (inputs == null) {
                throw new HtmlParserException("The InputElement <input> isn't available, so parsing failed here");
            }

            Map<String, String> attributes = new HashMap<>();

            // Inputs sharing a name overwrite each other, so the last one in document order wins;
            // e.g. inputs named token with values a then b leave token=b.
            for (Element inputElement : inputs) {
                attributes.put(inputElement.attr("name"), inputElement.attr("value"));
            }

            // An exception thrown inside onSuccess is caught below, so the same callback can then
            // also receive onError.
            if (parseCallback != null) {
                parseCallback.onSuccess(attributes);
            }
        } catch (Exception exception) {
            if (parseCallback != null) {
                parseCallback.onError(exception);
            }
        }
    }
}
