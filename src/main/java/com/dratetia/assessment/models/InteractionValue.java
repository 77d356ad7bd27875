/*
 * Wraps an InteractionValueItem payload with a type string, an id and a modal flag; all four
 * fields are plain properties that start as null.
 */
package com.dratetia.assessment.models;

public class InteractionValue {

    private String type;

    private InteractionValueItem data;

    private String id;

    /**
     * Kept as a String, not a boolean, so getIsModal returns the raw text and leaves any
     * interpretation to the caller.
     */
    private String isModal;

    public InteractionValueItem getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public String getIsModal() {
        return isModal;
    }

    public String getType() {
        return type;
    }

    public void setData(InteractionValueItem data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsModal(String isModal) {
        this.isModal = isModal;
    }

    public void setType(String type) {
        this.type = type;
    }
}
