/*
 * Names a group of interactive graph controls by id and label; the setter stores the list and the
 * getter returns it, without copying either way.
 */
package com.dratetia.assessment.models;

import java.util.List;

public class ControlGroups {

    private String id;
    private String label;
    private List<InteractiveGraphObject> controls;

    public List<InteractiveGraphObject> getControls() {
        return controls;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setControls(List<InteractiveGraphObject> controls) {
        this.controls = controls;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
