/*
 * Plain holder of three strings, a dependent id, settings and state, exposed through getters and
 * setters with no checks or defaults, so each field stays null until it is set.
 */
package com.dratetia.assessment.models.interactivegraph;

public class InteractiveGraphEntity {
    private String dependentId;
    private String settings;
    private String state;

    public String getDependentId() {
        return dependentId;
    }

    public String getSettings() {
        return settings;
    }

    public String getState() {
        return state;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public void setState(String state) {
        this.state = state;
    }
}
