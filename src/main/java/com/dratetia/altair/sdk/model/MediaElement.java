package com.dratetia.altair.sdk.model;

import com.dratetia.aquila.media.gallery.data.AudioDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Media element that holds image or video children, a caption, a time range, sources and audio
 * descriptions.
 */
public class MediaElement extends BaseElement {

    private BaseElement image;
    private BaseElement video;
    private CaptionElement captionElement;
    /**
     * Start and end times default to 0 and are not checked against each other.
     */
    private long startTime;
    private long endTime;
    private String source2;
    private String caption2;
    private String altText2;
    /**
     * Sources, children and audio descriptions start empty and have no setters; they are filled
     * through their getters.
     */
    private List<BaseElement> sources = new ArrayList<>();
    private List<BaseElement> children = new ArrayList<>();
    /**
     * Declared as ArrayList rather than List, so getAudioDescriptions exposes the concrete type.
     */
    private ArrayList<AudioDescription> audioDescriptions = new ArrayList<>();

    /**
     * Gets children.
     *
     * @return the children
     */
    public List<BaseElement> getChildren() {
        return children;
    }

    /**
     * Gets audio descriptions.
     *
     * @return the audio descriptions
     */
    public ArrayList<AudioDescription> getAudioDescriptions() {
        return audioDescriptions;
    }

    /**
     * Gets image.
     *
     * @return the image
     */
    public BaseElement getImage() {
        return image;
    }

    /**
     * Gets video.
     *
     * @return the video
     */
    public BaseElement getVideo() {
        return video;
    }

    /**
     * Gets start time.
     *
     * @return the start time
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Gets source 2.
     *
     * @return the source 2
     */
    public String getSource2() {
        return source2;
    }

    /**
     * Gets alt text 2.
     *
     * @return the alt text 2
     */
    public String getAltText2() {
        return altText2;
    }

    /**
     * Gets sources.
     *
     * @return the sources
     */
    public List<BaseElement> getSources() {
        return sources;
    }

    /**
     * Gets end time.
     *
     * @return the end time
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Gets caption 2.
     *
     * @return the caption 2
     */
    public String getCaption2() {
        return caption2;
    }

    /**
     * Gets caption element.
     *
     * @return the caption element
     */
    public CaptionElement getCaptionElement() {
        return captionElement;
    }

    /**
     * Sets image.
     *
     * @param image the image
     */
    public void setImage(BaseElement image) {
        // Image and video are independent slots; setting one does not clear the other.
        this.image = image;
    }

    /**
     * Sets video.
     *
     * @param video the video
     */
    public void setVideo(BaseElement video) {
        this.video = video;
    }

    /**
     * Sets start time.
     *
     * @param startTime the start time
     */
    public void setStartTime(long startTime) {
        // Any long is accepted, including a value after endTime.
        this.startTime = startTime;
    }

    /**
     * Sets source 2.
     *
     * @param source2 the source 2
     */
    public void setSource2(String source2) {
        this.source2 = source2;
    }

    /**
     * Sets alt text 2.
     *
     * @param altText2 the alt text 2
     */
    public void setAltText2(String altText2) {
        this.altText2 = altText2;
    }

    /**
     * Sets end time.
     *
     * @param endTime the end time
     */
    public void setEndTime(long endTime) {
        // Any long is accepted, including a value before startTime.
        this.endTime = endTime;
    }

    /**
     * Sets caption 2.
     *
     * @param caption2 the caption 2
     */
    public void setCaption2(String caption2) {
        this.caption2 = caption2;
    }

    /**
     * Sets unused; the value is ignored.
     *
     * @param unused2 the unused 2
     */
    public void setUnused(BaseElement unused2) {
    }

    /**
     * Sets caption element.
     *
     * @param captionElement the caption element
     */
    public void setCaptionElement(CaptionElement captionElement) {
        // Stored as given; may be null, in which case getCaptionElement returns null.
        this.captionElement = captionElement;
    }

    @Override
    public int getElementType() {
        // Type code 1005 identifies a MediaElement.
        return 1005;
    }

}
