package com.dratetia.altair.sdk.model;

/**
 * Text block with heading, body, footer, image and link fields, all optional strings.
 */
public class TextBlockElement extends BaseElement {

    private String heading;
    private String subheading;
    private String body;
    private String id2;
    private String footer;
    private String caption4;
    private String imageUrl;
    private String link;
    private String altText6;
    private String credit3;
    private String dataType;
    private String mobileReady;

    /**
     * Gets heading.
     *
     * @return the heading
     */
    public String getHeading() {
        return heading;
    }

    /**
     * Gets subheading.
     *
     * @return the subheading
     */
    public String getSubheading() {
        return subheading;
    }

    /**
     * Gets body.
     *
     * @return the body
     */
    public String getBody() {
        return body;
    }

    /**
     * Gets id 2.
     *
     * @return the id 2
     */
    public String getId2() {
        return id2;
    }

    /**
     * Gets footer.
     *
     * @return the footer
     */
    public String getFooter() {
        return footer;
    }

    /**
     * Gets caption 4.
     *
     * @return the caption 4
     */
    public String getCaption4() {
        return caption4;
    }

    /**
     * Gets image url.
     *
     * @return the image url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Gets link.
     *
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * Gets alt text 6.
     *
     * @return the alt text 6
     */
    public String getAltText6() {
        return altText6;
    }

    /**
     * Gets credit 3.
     *
     * @return the credit 3
     */
    public String getCredit3() {
        return credit3;
    }

    /**
     * Sets heading.
     *
     * @param heading the heading
     */
    public void setHeading(String heading) {
        this.heading = heading;
    }

    /**
     * Sets subheading.
     *
     * @param subheading the subheading
     */
    public void setSubheading(String subheading) {
        this.subheading = subheading;
    }

    /**
     * Sets body.
     *
     * @param body the body
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Sets id 2.
     *
     * @param id2 the id 2
     */
    public void setId2(String id2) {
        this.id2 = id2;
    }

    /**
     * Sets footer.
     *
     * @param footer the footer
     */
    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Sets caption 4.
     *
     * @param caption4 the caption 4
     */
    public void setCaption4(String caption4) {
        this.caption4 = caption4;
    }

    /**
     * Sets image url.
     *
     * @param imageUrl the image url
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Sets link.
     *
     * @param link the link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Sets alt text 6.
     *
     * @param altText6 the alt text 6
     */
    public void setAltText6(String altText6) {
        this.altText6 = altText6;
    }

    /**
     * Sets credit 3.
     *
     * @param credit3 the credit 3
     */
    public void setCredit3(String credit3) {
        this.credit3 = credit3;
    }

    /**
     * Gets data type.
     *
     * @return the data type
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * Sets data type.
     *
     * @param dataType the data type
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Gets mobile ready.
     *
     * @return the mobile ready
     */
    public String getMobileReady() {
        return mobileReady;
    }

    /**
     * Sets mobile ready.
     *
     * @param mobileReady the mobile ready
     */
    public void setMobileReady(String mobileReady) {
        this.mobileReady = mobileReady;
    }

    @Override
    public int getElementType() {
        // Type code 1003 is also returned by PageElement, so this value alone does not tell the
        // two apart.
        return 1003;
    }

}
