package com.dratetia.altair.sdk.model;

/**
 * Link with a label, URL, id and title, each stored as given.
 */
public class LinkElement extends BaseElement {

    private String label5;
    private String url4;
    private String id4;
    private String title4;

    /**
     * Gets label 5.
     *
     * @return the label 5
     */
    public String getLabel5() {
        return label5;
    }

    /**
     * Gets url 4.
     *
     * @return the url 4
     */
    public String getUrl4() {
        return url4;
    }

    /**
     * Gets id 4.
     *
     * @return the id 4
     */
    public String getId4() {
        return id4;
    }

    /**
     * Gets title 4.
     *
     * @return the title 4
     */
    public String getTitle4() {
        return title4;
    }

    /**
     * Sets label 5.
     *
     * @param label5 the label 5
     */
    public void setLabel5(String label5) {
        this.label5 = label5;
    }

    /**
     * Sets url 4.
     *
     * @param url4 the url 4
     */
    public void setUrl4(String url4) {
        this.url4 = url4;
    }

    /**
     * Sets id 4.
     *
     * @param id4 the id 4
     */
    public void setId4(String id4) {
        this.id4 = id4;
    }

    /**
     * Sets title 4.
     *
     * @param title4 the title 4
     */
    public void setTitle4(String title4) {
        this.title4 = title4;
    }

    @Override
    public int getElementType() {
        // Type code 1030 identifies a LinkElement.
        return 1030;
    }

}
