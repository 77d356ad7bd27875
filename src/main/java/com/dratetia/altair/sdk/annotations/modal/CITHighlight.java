/*
 * Mutable model of one highlight annotation: its ids, type and color, the covered range as start
 * and end XPath strings with int offsets, the captured text and content pieces, a screen position,
 * and MathML counters. A fresh instance starts enabled, marked new, with no note, not from web, an
 * empty contents list and index -1. Every accessor is a plain get or set; nothing checks that the
 * offsets or counters agree with each other, so callers must keep them consistent. clone gives a
 * shallow copy.
 */
package com.dratetia.altair.sdk.annotations.modal;

import com.dratetia.altair.sdk.model.ContentItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for CITHighlights.
 */

public class CITHighlight implements Cloneable {
    private String id;
    private String type;
    private String color;
    private String pageId;
    private String pageUrn;
    private String bookId;
    private int startOffsetValue;
    /**
     * The start position is an XPath string paired with an int offset; the end uses the same pair
     * of fields.
     */
    private String startOffsetXpath;
    private int endOffsetValue;
    private String endOffsetXpath;
    /**
     * Set to an empty list by the constructor, unlike element, elementList and
     * selectedResourceIds, which stay null until their setters run.
     */
    private List<Content> contents;
    private String highlightText;
    private int positionX;
    private int positionY;
    private List<ContentItem2> element;
    private List<ContentItem2> elementList;
    private List<String> selectedResourceIds;
    /**
     * -1 until setIndex is called; 0 is a valid assigned index, so -1 marks one that was never
     * set.
     */
    private int index = -1;
    private boolean isEnabled;
    private boolean isNoteAdded;
    private CITInteractiveTexts interactiveTexts;
    private boolean isFromWeb;
    private boolean isMathmlContent;
    /**
     * The MathML counters are plain ints with no rule kept between them; all start at 0.
     */
    private int mathmlCount = 0;
    private int mathmlRange;
    private int mathmlStartLength;
    private int startMathMlCount;
    private boolean isNewAnnotation;

    /**
     * Sets the flags whose starting values differ from Java defaults, so a new highlight is
     * enabled and new; isNoteAdded and isFromWeb are restated as false.
     */
    public CITHighlight() {
        contents = new ArrayList<Content>();
        isEnabled = true;
        isNoteAdded = false;
        isFromWeb = false;
        isNewAnnotation = true;
    }

    public String getBookId() {
        return bookId;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the live list, not a copy, so a caller adding to it changes this highlight.
     */
    public List<Content> getContents() {
        return contents;
    }

    public List<ContentItem2> getElement() {
        return element;
    }

    public List<ContentItem2> getElementList() {
        return elementList;
    }

    public int getEndOffsetValue() {
        return endOffsetValue;
    }

    public String getEndOffsetXpath() {
        return endOffsetXpath;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public CITInteractiveTexts getInteractiveTexts() {
        return interactiveTexts;
    }

    public int getMathmlCount() {
        return mathmlCount;
    }

    public int getMathmlRange() {
        return mathmlRange;
    }

    public int getMathmlStartLength() {
        return mathmlStartLength;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageUrn() {
        return pageUrn;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public List<String> getSelectedResourceIds() {
        return selectedResourceIds;
    }

    public int getStartMathMlCount() {
        return startMathMlCount;
    }

    public int getStartOffsetValue() {
        return startOffsetValue;
    }

    public String getStartOffsetXpath() {
        return startOffsetXpath;
    }

    public String getType() {
        return type;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isFromWeb() {
        return isFromWeb;
    }

    public boolean isMathmlContent() {
        return isMathmlContent;
    }

    public boolean isNewAnnotation() {
        return isNewAnnotation;
    }

    public boolean isNoteAdded() {
        return isNoteAdded;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Stores the reference as given; passing null makes getContents return null despite the
     * constructor's empty list.
     */
    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void setElement(List<ContentItem2> element) {
        this.element = element;
    }

    public void setElementList(List<ContentItem2> elementList) {
        this.elementList = elementList;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public void setEndOffsetValue(int endOffsetValue) {
        this.endOffsetValue = endOffsetValue;
    }

    public void setEndOffsetXpath(String endOffsetXpath) {
        this.endOffsetXpath = endOffsetXpath;
    }

    public void setFromWeb(boolean fromWeb) {
        isFromWeb = fromWeb;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInteractiveTexts(CITInteractiveTexts interactiveTexts) {
        this.interactiveTexts = interactiveTexts;
    }

    public void setMathmlContent(boolean mathmlContent) {
        isMathmlContent = mathmlContent;
    }

    public void setMathmlCount(int mathmlCount) {
        this.mathmlCount = mathmlCount;
    }

    public void setMathmlRange(int mathmlRange) {
        this.mathmlRange = mathmlRange;
    }

    public void setMathmlStartLength(int mathmlStartLength) {
        this.mathmlStartLength = mathmlStartLength;
    }

    public void setNewAnnotation(boolean newAnnotation) {
        isNewAnnotation = newAnnotation;
    }

    public void setNoteAdded(boolean noteAdded) {
        isNoteAdded = noteAdded;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageUrn(String pageUrn) {
        this.pageUrn = pageUrn;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public void setSelectedResourceIds(List<String> selectedResourceIds) {
        this.selectedResourceIds = selectedResourceIds;
    }

    public void setStartMathMlCount(int startMathMlCount) {
        this.startMathMlCount = startMathMlCount;
    }

    public void setStartOffsetValue(int startOffsetValue) {
        this.startOffsetValue = startOffsetValue;
    }

    public void setStartOffsetXpath(String startOffsetXpath) {
        this.startOffsetXpath = startOffsetXpath;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public CITHighlight clone() throws CloneNotSupportedException {
        return (CITHighlight) super.clone();
    }

    /**
     * Lowercase constant names, so name() returns highlight or flashcard exactly as written.
     */
    public enum CITContentSelectorType {
        highlight, flashcard
    }
}
