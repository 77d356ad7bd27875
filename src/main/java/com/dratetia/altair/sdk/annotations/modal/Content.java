/*
 * Tree-shaped model of one piece of highlighted content: a node holds scalar fields (type, text,
 * image source and alt text, size, title, resource ids) and can nest further Content in a child
 * list and in four single-child slots for thumbnail, display title, fallback image and inner
 * content. Every member is a plain getter or setter with only Java defaults, so the child list and
 * slots stay null until set. type is a free string; the TYPE and MEDIA_TYPE enums list values but
 * nothing here checks that type matches them.
 */
package com.dratetia.altair.sdk.annotations.modal;

import java.util.ArrayList;

/**
 * Model class for Content in highlight
 */

public class Content {
    private String type;
    private String text;
    private String src;
    private String alt;
    /**
     * Height and width are 0 until set; no unit or range is checked.
     */
    private int height;
    private int width;
    private String title;
    private String resourceId;
    private String parentResourceId;
    /**
     * Declared as ArrayList rather than List, so callers must supply that concrete type.
     */
    private ArrayList<Content> contentList;
    private Content thumbnail;
    private Content displayTitle;
    private Content fallbackImage;
    private Content content;

    public String getAlt() {
        return alt;
    }

    public Content getContent() {
        return content;
    }

    public ArrayList<Content> getContentList() {
        return contentList;
    }

    public Content getDisplayTitle() {
        return displayTitle;
    }

    public Content getFallbackImage() {
        return fallbackImage;
    }

    public int getHeight() {
        return height;
    }

    public String getParentResourceId() {
        return parentResourceId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getSrc() {
        return src;
    }

    public String getText() {
        return text;
    }

    public Content getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setContentList(ArrayList<Content> contentList) {
        this.contentList = contentList;
    }

    public void setDisplayTitle(Content displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setFallbackImage(Content fallbackImage) {
        this.fallbackImage = fallbackImage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setParentResourceId(String parentResourceId) {
        this.parentResourceId = parentResourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbnail(Content thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public enum MEDIA_TYPE {
        Image, Video
    }

    /**
     * Lowercase constant names, so name() returns text, media, mathml or paragraph exactly as
     * written.
     */
    public enum TYPE {
        text, media, mathml, paragraph
    }
}
