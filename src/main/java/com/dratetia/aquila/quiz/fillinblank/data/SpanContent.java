/*
 * Plain value holder, not parcelable, describing one span of fill-in-the-blank text: its id, input
 * text, start and end index, a blank count, a span difference, a type, an underline flag and an
 * optional fallback image. Every field is public and set only by the constructors.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import com.dratetia.aquila.common.data.SimpleMediaItem;

public class SpanContent {

    public String id;
    public String textInput;
    public int startIndex;
    public int endIndex;
    public int fillInBlankCount;
    public int spanDifference;
    public String type;
    public boolean isUnderLine;
    public SimpleMediaItem fallbackImage;

    public SpanContent(String id, String textInput, int startIndex, int endIndex, int fillInBlankCount, int spanDifference,
                       String type, boolean isUnderLine) {
        this.id = id;
        this.textInput = textInput;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.fillInBlankCount = fillInBlankCount;
        this.spanDifference = spanDifference;
        this.type = type;
        this.isUnderLine = isUnderLine;
    }

    /**
     * Same as the eight-argument constructor, but also sets fallbackImage, which otherwise stays
     * null.
     */
    public SpanContent(String id, String textInput, int startIndex, int endIndex, int fillInBlankCount, int spanDifference,
                       String type, boolean isUnderLine, SimpleMediaItem fallbackImage) {
        this.id = id;
        this.textInput = textInput;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.fillInBlankCount = fillInBlankCount;
        this.spanDifference = spanDifference;
        this.type = type;
        this.isUnderLine = isUnderLine;
        this.fallbackImage = fallbackImage;
    }
}
