package com.dratetia.altair.sdk.model;

import com.google.gson.annotations.SerializedName;
import com.dratetia.altair.sdk.util.ContentType2;

import java.io.Serializable;

/**
 * Serializable content record that all elements inherit. Every field is optional, and visibility
 * defaults to true.
 */
public class ContentItem2 implements Serializable {

    private String source;
    private String credit;
    private String note;
    private String hint;
    private String summary;
    @SerializedName("")
    private ContentType2 metadata;
    private String title;
    private String altText;
    private String url;
    private String label;
    private String caption;
    private String description;
    private String urn;
    /**
     * True until set otherwise, including for objects built by any constructor here.
     */
    private boolean visible = true;

    /**
     * No-argument constructor, used for deserialization and by subclasses.
     */
    public ContentItem2() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets source.
     *
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * Gets credit.
     *
     * @return the credit
     */
    public String getCredit() {
        return credit;
    }

    /**
     * Gets note.
     *
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * Gets hint.
     *
     * @return the hint
     */
    public String getHint() {
        return hint;
    }

    /**
     * Gets summary.
     *
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Gets metadata.
     *
     * @return the metadata
     */
    public ContentType2 getMetadata() {
        return metadata;
    }

    /**
     * Gets alt text.
     *
     * @return the alt text
     */
    public String getAltText() {
        return altText;
    }

    /**
     * Gets caption.
     *
     * @return the caption
     */
    public String getCaption() {
        return caption;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets urn.
     *
     * @return the urn
     */
    public String getUrn() {
        return urn;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Is visible boolean.
     *
     * @return the boolean
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets source.
     *
     * @param source the source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Sets credit.
     *
     * @param credit the credit
     */
    public void setCredit(String credit) {
        this.credit = credit;
    }

    /**
     * Sets note.
     *
     * @param note the note
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Sets hint.
     *
     * @param hint the hint
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Sets summary.
     *
     * @param summary the summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Sets metadata.
     *
     * @param metadata the metadata
     */
    public void setMetadata(ContentType2 metadata) {
        this.metadata = metadata;
    }

    /**
     * Sets alt text.
     *
     * @param altText the alt text
     */
    public void setAltText(String altText) {
        this.altText = altText;
    }

    /**
     * Sets caption.
     *
     * @param caption the caption
     */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets urn.
     *
     * @param urn the urn
     */
    public void setUrn(String urn) {
        this.urn = urn;
    }

    /**
     * Instantiates a new Content item 2.
     *
     * @param urn      the urn
     * @param metadata the metadata
     */
    public ContentItem2(String urn, ContentType2 metadata) {
        this.urn = urn;
        this.metadata = metadata;
    }

    /**
     * Instantiates a new Content item 2.
     *
     * @param urn      the urn
     * @param metadata the metadata
     * @param source   the source
     */
    public ContentItem2(String urn, ContentType2 metadata, String source) {
        this.urn = urn;
        this.metadata = metadata;
        this.source = source;
    }

    /**
     * Instantiates a new Content item 2.
     *
     * @param urn         the urn
     * @param metadata    the metadata
     * @param source      the source
     * @param placeholder unused
     */
    public ContentItem2(final String urn, final ContentType2 metadata, final String source, final String placeholder) {
        this.urn = urn;
        this.metadata = metadata;
        this.source = source;
    }
}
