/*
 * Element type 1003 describing a page. It has optional header, body, footer, image, sidebar and
 * aside elements, and text fields such as title, subtitle, caption, link and long description. It
 * also holds two child lists and locked, expanded and editable flags. It is a plain data holder:
 * values are stored and returned as given, with no checks between them.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class PageElement extends BaseElement {

    private BaseElement header;
    private String subtitle;
    private BaseElement image;
    private String note4;
    private BaseElement footer;
    /**
     * children starts empty, but setChildren can replace it, including with null.
     */
    private List<BaseElement> children = new ArrayList<>();
    /**
     * elements has no setter; it starts empty and changes only through the list getElements
     * returns.
     */
    private List<BaseElement> elements = new ArrayList<>();
    private String title5;
    private BaseElement body;
    private String label6;
    /**
     * imageUrl is a string kept apart from the image element; setting one leaves the other
     * unchanged.
     */
    private String imageUrl;
    private String caption5;
    private String link;
    private BaseElement sidebar;
    /**
     * style is created at construction and has no setter, so getStyle never returns null.
     */
    private TextBlockElement style = new TextBlockElement();
    private String footerText;
    private BaseElement aside;
    private boolean locked;
    /**
     * expanded starts false; locked and editable also start false, as unset booleans do.
     */
    private boolean expanded = false;
    private boolean editable;
    private String longDescription;
    /** The image's longdesc attribute: a reference to its long description. */
    private String longDescLink;
    /**
     * parentId is only a string; nothing here keeps it in step with any container's child lists.
     */
    private String parentId;
    private String codeSnippet;

    public void setUnused(String unused2) {
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSidebar(BaseElement sidebar) {
        this.sidebar = sidebar;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setAside(BaseElement aside) {
        this.aside = aside;
    }

    public void setUnused2(String unused) {
    }

    /**
     * Keeps the caller's list reference rather than copying, so later edits to that list show
     * through getChildren.
     */
    public void setChildren(List<BaseElement> children) {
        this.children = children;
    }

    public void setImage(BaseElement element) {
        this.image = element;
    }


    public BaseElement getHeader() {
        return header;
    }

    public List<BaseElement> getElements() {
        return elements;
    }

    public String getTitle5() {
        return title5;
    }

    public String getNote4() {
        return note4;
    }

    public BaseElement getFooter() {
        return footer;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public BaseElement getBody() {
        return body;
    }

    public String getLabel6() {
        return label6;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCaption5() {
        return caption5;
    }

    public String getLink() {
        return link;
    }

    public BaseElement getSidebar() {
        return sidebar;
    }

    public TextBlockElement getStyle() {
        return style;
    }

    public String getFooterText() {
        return footerText;
    }

    public BaseElement getAside() {
        return aside;
    }

    public List<BaseElement> getChildren() {
        return children;
    }

    public BaseElement getImage() {
        return image;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setHeader(BaseElement header) {
        this.header = header;
    }

    public void setTitle5(String title5) {
        this.title5 = title5;
    }

    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public void setFooter(BaseElement footer) {
        this.footer = footer;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setBody(BaseElement body) {
        this.body = body;
    }

    public void setLabel6(String label6) {
        this.label6 = label6;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCaption5(String caption5) {
        this.caption5 = caption5;
    }

    /**
     * Gets long description.
     *
     * @return the long description
     */
    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Sets long description.
     *
     * @param longDescription the long description
     */
    public void setLongDescription(String longDescription) {
        // The description text is held apart from longDescLink; setting one does not touch the
        // other.
        this.longDescription = longDescription;
    }

    public String getLongDescLink() {
        return longDescLink;
    }

    public void setLongDescLink(String longDescLink) {
        this.longDescLink = longDescLink;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Gets code snippet.
     *
     * @return the code snippet
     */
    public String getCodeSnippet() {
        return codeSnippet;
    }

    /**
     * Sets code snippet.
     *
     * @param codeSnippet the code snippet
     */
    public void setCodeSnippet(String codeSnippet) {
        this.codeSnippet = codeSnippet;
    }

    @Override
    public int getElementType() {
        // TextBlockElement.getElementType also returns 1003, so this code alone does not tell the
        // two types apart.
        return 1003;
    }

    /**
     * Only records the flag; editable is stored on its own, so a locked page can still report
     * isEditable as true.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
