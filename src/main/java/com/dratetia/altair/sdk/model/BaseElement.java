package com.dratetia.altair.sdk.model;

import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.util.MathmlParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of all parsed elements. It holds id, tag, classes and selection state, and each subclass
 * supplies a type code.
 */
public abstract class BaseElement extends ContentItem2 {

    /**
     * The id.
     */
    private String id;
    /**
     * The Element tag.
     */
    private String elementTag;
    /**
     * The Visible 2.
     */
    private boolean visible2 = true;
    /**
     * The Selected.
     */
    private boolean selected = false;
    /**
     * The Class names.
     */
    private List<String> classNames = new ArrayList<>();
    /**
     * The Data.
     */
    private String data;
    /**
     * The Content urn.
     */
    private String contentUrn;
    /**
     * The Class name.
     */
    private String className;
    /**
     * The data-uri of the element.
     */
    private String uri;
    /**
     * The data-content-uri of the element.
     */
    private String contentUri;

    /**
     * Is visible 2 boolean.
     *
     * @return the boolean
     */
    public boolean isVisible2() {
        return visible2;
    }

    /**
     * Is selected boolean.
     *
     * @return the boolean
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Gets class names.
     *
     * @return the class names
     */
    public List<String> getClassNames() {
        return classNames;
    }

    /**
     * Gets class name.
     *
     * @return the class name
     */
    public String getClassName() {
        return className;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets tag name.
     *
     * @return the tag name
     */
    public String getTagName() {
        return elementTag;
    }

    /**
     * Gets content urn.
     *
     * @return the content urn
     */
    public String getContentUrn() {
        return contentUrn;
    }

    /**
     * Gets data.
     *
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Gets uri.
     *
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets uri.
     *
     * @param uri the uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Gets content uri.
     *
     * @return the content uri
     */
    public String getContentUri() {
        return contentUri;
    }

    /**
     * Sets content uri.
     *
     * @param contentUri the content uri
     */
    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * Sets content urn.
     *
     * @param contentUrn the content urn
     */
    public void setContentUrn(String contentUrn) {
        this.contentUrn = contentUrn;
    }

    /**
     * Sets visible 2.
     *
     * @param visible2 the visible 2
     */
    public void setVisible2(boolean visible2) {
        this.visible2 = visible2;
    }

    /**
     * Sets selected.
     *
     * @param selected the selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Sets class names.
     *
     * @param classes the classes
     */
    public void setClassNames(List<String> classes) {
        this.classNames = classes;
    }

    /**
     * Sets class name.
     *
     * @param className the class name
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets tag and class.
     *
     * @param tagName   the tag name
     * @param className the class name
     */
    public void setTagAndClass(String tagName, String className) {
        // Sets the tag and class only; the label built by the parse methods is not updated.
        this.elementTag = tagName;
        this.className = className;
    }

    /**
     * Parse base element.
     *
     * @param xpp the xpp
     */
    public void parseBaseElement(XmlPullParser xpp) {
        // Missing attributes are stored as whatever the lookup returns for them.
        id = MathmlParser.getAttributeIgnoreCase(xpp, "id");
        className = MathmlParser.getAttributeIgnoreCase(xpp, "class");

        final String contentUrn = MathmlParser.getAttributeIgnoreCase(xpp, "data-contentUrn");
        // The data-contentUrn value becomes the description, which the label below embeds.
        BaseElement.this.setDescription(contentUrn);

        // The tag is uppercased with an English locale so results do not depend on the device
        // locale.
        elementTag = xpp.getName().toUpperCase(Locale.ENGLISH);
        // Builds the element selector. For example, tag "p" with URN "u1" gives
        // //P[@data-contenturn='u1'].
        setLabel("//" + elementTag.toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + getDescription() + "']");
    }

    /**
     * Parse media element.
     *
     * @param xpp       the xpp
     * @param mediaType the media type
     */
    public void parseMediaElement(XmlPullParser xpp, Content.MEDIA_TYPE mediaType) {
        id = MathmlParser.getAttributeIgnoreCase(xpp, "id");
        className = MathmlParser.getAttributeIgnoreCase(xpp, "class");

        final String contentUrn = MathmlParser.getAttributeIgnoreCase(xpp, "data-contentUrn");
        BaseElement.this.setDescription(contentUrn);

        // The tag comes from the parser, but the label below uses IMG, VIDEO or nothing depending
        // on mediaType.
        elementTag = xpp.getName().toUpperCase(Locale.ENGLISH);
        // For Video with URN "u1" the label is //VIDEO[@data-contenturn='u1']; any other type
        // yields //[@data-contenturn='u1'].
        setLabel("//" + (Content.MEDIA_TYPE.Image.equals(mediaType) ? "IMG" :
                Content.MEDIA_TYPE.Video.equals(mediaType) ? "VIDEO" : "") + "[@data-contenturn='" +
                getDescription() + "']");
    }

    /**
     * Parse heading element.
     *
     * @param xpp        the xpp
     * @param headingUrn the heading urn
     */
    public void parseHeadingElement(XmlPullParser xpp, String headingUrn) {
        this.id = MathmlParser.getAttributeIgnoreCase(xpp, "id");
        this.className = "heading4ImageTextWidthNumberLabel";

        this.setDescription(headingUrn);

        this.elementTag = "H4";
        // For URN "h1" the label is //H4[@data-contenturn='h1'].
        setLabel("//" + elementTag.toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + getDescription() + "']");
    }

    /**
     * Sets tag name.
     *
     * @param name the name
     */
    public void setTagName(String name) {
        // Changes only the tag; the label keeps the tag used when it was built.
        this.elementTag = name;
    }

    /**
     * Gets element type.
     *
     * @return the element type
     */
    public abstract int getElementType();

    @Override
    public String toString() {
        // Prints only the tag and class name.
        return "Element {" +
                "tagName='" + elementTag + '\'' +
                ", className='" + className + '\'' +
                '}';
    }

    /**
     * Enumeration for type of element categories.
     */
    public enum ElementKind {
        /**
         * Aside 5 element kind.
         */
        ASIDE5, /**
         * Feature element kind.
         */
        FEATURE, /**
         * Other element kind.
         */
        OTHER
    }

}
