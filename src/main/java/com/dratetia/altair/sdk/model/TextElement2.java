/*
 * Holds one text block's raw HTML, its processed form, its list and label attributes, and its math
 * expressions. Many accessor names are aliases over a few fields. The text, html, content, href
 * and value accessors all reach text. The processed and formatted text accessors reach
 * processedText. The math elements, math params, math entries, math list, placeholders, items and
 * spans accessors all reach mathElements. A write through any alias is therefore seen through all
 * the others. mathElementMap and inlineStyles are public fields read and written directly, and
 * getMathArray returns that same map.
 */
package com.dratetia.altair.sdk.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of text (paragraph, heading, list item, caption): its HTML text, list numbering and
 * label, and the math expressions found in it.
 */
public class TextElement2 extends BaseElement {

    /** The HTML text of the block. */
    private String text;
    /** The text after math and footnote placeholders were put in. */
    private String processedText;
    private String spanText;

    private String listTag;
    private String listType;
    private String listStyle;
    private String listDecoration;
    /**
     * Defaults to 0 until set. Unlike start, which keeps the list's start attribute as a raw
     * string, this is already an int.
     */
    private int listNumber;
    private String start;
    private String itemTag;

    /**
     * labelText also backs getLoNumber, so setting a label changes the learning objective number
     * read from it.
     */
    private String labelTag;
    private String labelClass;
    private String labelText;
    private String loRef;

    private String parentId;
    private boolean inlineMode;
    private boolean nightMode;

    /** Math expressions of the text, in the order of their placeholders. */
    private ArrayList<MathParams> mathElements;
    /** Math expressions by their character position in the displayed text. */
    public SparseArray<MathParams> mathElementMap;
    /** Emphasis and strong ranges of the text. */
    public List<Position> inlineStyles;

    public String getText() {
        return text;
    }

    /**
     * Writes the same field as setHtml, setContent and setHref, so the last call through any of
     * them replaces the earlier value.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getHtml() {
        return text;
    }

    public void setHtml(String html) {
        this.text = html;
    }

    public String getContent() {
        return text;
    }

    public void setContent(String content) {
        this.text = content;
    }

    /**
     * Stores its argument as the block's text, the same field that getText, getHtml, getContent
     * and getValue return.
     */
    public void setHref(String text) {
        this.text = text;
    }

    public String getValue() {
        return text;
    }

    public String getProcessedText() {
        return processedText;
    }

    public void setProcessedText(String processedText) {
        this.processedText = processedText;
    }

    /**
     * Returns the same processedText as getProcessedText; both are null until setProcessedText is
     * called.
     */
    public String getFormattedText() {
        return processedText;
    }

    public String getSpanText() {
        return spanText;
    }

    public void setSpanText(String spanText) {
        this.spanText = spanText;
    }

    public String getListTag() {
        return listTag;
    }

    public void setListTag(String listTag) {
        this.listTag = listTag;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getListStyle() {
        return listStyle;
    }

    public void setListStyle(String listStyle) {
        this.listStyle = listStyle;
    }

    public String getListDecoration() {
        return listDecoration;
    }

    public void setListDecoration(String listDecoration) {
        this.listDecoration = listDecoration;
    }

    public int getListNumber() {
        return listNumber;
    }

    public void setListNumber(int listNumber) {
        this.listNumber = listNumber;
    }

    /** The start attribute of the list the item belongs to. */
    public String getStartValue() {
        return start;
    }

    /**
     * Kept as the raw string, with no check or conversion, so "3" stays "3" and a non-numeric
     * value is stored as given.
     */
    public void setStart(String start) {
        this.start = start;
    }

    public String getItemTag() {
        return itemTag;
    }

    public void setItemTag(String itemTag) {
        this.itemTag = itemTag;
    }

    public String getLabelTag() {
        return labelTag;
    }

    public void setLabelTag(String labelTag) {
        this.labelTag = labelTag;
    }

    public String getLabelClass() {
        return labelClass;
    }

    public void setLabelClass(String labelClass) {
        this.labelClass = labelClass;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    /** The learning objective number, read from the label of the block. */
    public String getLoNumber() {
        // Returns the whole label text unchanged; no number is extracted from it here.
        return labelText;
    }

    public String getLoRef() {
        return loRef;
    }

    public void setLoRef(String loRef) {
        this.loRef = loRef;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean getInlineMode() {
        return inlineMode;
    }

    public void setInlineMode(boolean inlineMode) {
        this.inlineMode = inlineMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Returns the list itself rather than a copy, so a caller adding to it changes this block's
     * math. It is null until one of the math setters runs.
     */
    public ArrayList<MathParams> getMathElements() {
        return mathElements;
    }

    public void setMathElements(ArrayList<MathParams> mathElements) {
        this.mathElements = mathElements;
    }

    public ArrayList<MathParams> getMathParams() {
        return mathElements;
    }

    public void setMathParams(ArrayList<MathParams> mathParams) {
        this.mathElements = mathParams;
    }

    /**
     * Acts the same as setMathParams: it replaces the list reference without copying or merging
     * with an earlier list.
     */
    public void initMathParams(ArrayList<MathParams> mathParams) {
        this.mathElements = mathParams;
    }

    public ArrayList<MathParams> getMathEntries() {
        return mathElements;
    }

    public void setMathEntries(ArrayList<MathParams> mathEntries) {
        this.mathElements = mathEntries;
    }

    public ArrayList<MathParams> getMathList() {
        return mathElements;
    }

    public void setMathList(ArrayList<MathParams> mathList) {
        this.mathElements = mathList;
    }

    public ArrayList<MathParams> getPlaceholders() {
        return mathElements;
    }

    public void setPlaceholders(ArrayList<MathParams> placeholders) {
        this.mathElements = placeholders;
    }

    public ArrayList<MathParams> getItems() {
        return mathElements;
    }

    public void setItems(ArrayList<MathParams> items) {
        this.mathElements = items;
    }

    public ArrayList<MathParams> getSpans() {
        return mathElements;
    }

    public void setSpans(ArrayList<MathParams> spans) {
        this.mathElements = spans;
    }

    /**
     * Returns the public mathElementMap field, which stays null until some code assigns it.
     */
    public SparseArray<MathParams> getMathArray() {
        return mathElementMap;
    }

    @Override
    public int getElementType() {
        // Type code 1001 identifies a text block.
        return 1001;
    }
}
