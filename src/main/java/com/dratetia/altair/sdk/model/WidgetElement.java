/*
 * Stores a widget's image, caption, credit, paragraph and child texts, along with references to
 * its data. The shown subclasses only override getElementType. Several accessor names share one
 * field. Every image url, source, src and thumbnail accessor uses imageUrl. Both caption setters
 * write captionElement, and the credit, credit-source and source getters read creditElement. The
 * children list starts empty, and getHeaders, getHeadings, getTitles, getTextElements, getElements
 * and getItems all return that same list. getHeading scans those children for the first text
 * block.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An interactive widget in the content (flashcards, slideshow, survey, timeline, graph, quiz...):
 * its child texts, caption, credit, image and the references to the interactive data. The
 * subclasses add what only their widget holds and their type code.
 */
public class WidgetElement extends BaseElement {

    /**
     * getValue and getAssetId read the inherited getUri, and getContentId reads getContentUri;
     * none of them reads this field.
     */
    private String dataUri;
    private String imageUrl;
    private String imageContentUrn;
    /**
     * Also returned by getAltDescription.
     */
    private String imageTitle;
    private String imageClass;
    private BaseElement captionElement;
    private BaseElement creditElement;
    private BaseElement paragraph;
    /** Headings and the other child texts, in document order. */
    private List<BaseElement> children = new ArrayList<>();

    /** The id of the widget's interactive data: its data-uri. */
    public String getValue() {
        return getUri();
    }

    public String getAssetId() {
        return getUri();
    }

    public String getContentId() {
        return getContentUri();
    }

    public String getDataUri() {
        return dataUri;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * setImageUrl, setImage, setImageSource, setImageSrc, setThumbnailUrl and setThumbnailPath all
     * write imageUrl, so the last write through any of them wins.
     */
    public void setImage(String image) {
        this.imageUrl = image;
    }

    public String getImageSource() {
        return imageUrl;
    }

    public void setImageSource(String imageSource) {
        this.imageUrl = imageSource;
    }

    public String getImageSrc() {
        return imageUrl;
    }

    public void setImageSrc(String imageSrc) {
        this.imageUrl = imageSrc;
    }

    public String getThumbnailUrl() {
        return imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.imageUrl = thumbnailUrl;
    }

    public String getThumbnailPath() {
        return imageUrl;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.imageUrl = thumbnailPath;
    }

    public String getImageContentUrn() {
        return imageContentUrn;
    }

    public void setImageContentUrn(String imageContentUrn) {
        this.imageContentUrn = imageContentUrn;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public String getImageClass() {
        return imageClass;
    }

    public void setImageClass(String imageClass) {
        this.imageClass = imageClass;
    }

    public void setImageClassName(String imageClassName) {
        this.imageClass = imageClassName;
    }

    public BaseElement getCaptionElement() {
        return captionElement;
    }

    public void setCaption(BaseElement caption) {
        this.captionElement = caption;
    }

    /**
     * Same as setCaption; both replace the one caption element.
     */
    public void setCaptionBlock(BaseElement caption) {
        this.captionElement = caption;
    }

    public BaseElement getCreditElement() {
        return creditElement;
    }

    /**
     * getCreditElement, getCreditSourceElement and getSourceElement all return the element given
     * to setCredit.
     */
    public BaseElement getCreditSourceElement() {
        return creditElement;
    }

    public BaseElement getSourceElement() {
        return creditElement;
    }

    public void setCredit(BaseElement credit) {
        this.creditElement = credit;
    }

    public BaseElement getParagraph() {
        return paragraph;
    }

    public void setParagraph(BaseElement paragraph) {
        this.paragraph = paragraph;
    }

    public List<BaseElement> getChildren() {
        return children;
    }

    /**
     * Replaces the list reference rather than its contents. The caller's list is kept, so later
     * changes to it show through every alias getter.
     */
    public void setChildren(List<BaseElement> children) {
        this.children = children;
    }

    public List<BaseElement> getHeaders() {
        return children;
    }

    public List<BaseElement> getHeadings() {
        return children;
    }

    public List<BaseElement> getTitles() {
        return children;
    }

    public List<BaseElement> getTextElements() {
        return children;
    }

    public List<BaseElement> getElements() {
        return children;
    }

    public List<BaseElement> getItems() {
        return children;
    }

    /** The paragraph of the widget, which holds its equation when it has one. */
    public BaseElement getEquation() {
        return paragraph;
    }

    public BaseElement getEquationElement() {
        return paragraph;
    }

    public String getAltDescription() {
        return imageTitle;
    }

    /** Text of the first heading, or null when the widget has none. */
    public String getHeading() {
        // Non-text children are skipped, so a widget whose first child is an image still yields
        // the text of the first TextElement2 after it. That text is the raw HTML and can itself be
        // null.
        for (BaseElement child : children) {
            if (child instanceof TextElement2) {
                return ((TextElement2) child).getText();
            }
        }
        return null;
    }

    public String getLabel2() {
        return getHeading();
    }

    @Override
    public int getElementType() {
        // 0 is the base value; subclasses return their own code, such as 1015 for SurveyElement.
        return 0;
    }
}
