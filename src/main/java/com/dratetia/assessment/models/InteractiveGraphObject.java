package com.dratetia.assessment.models;

import java.util.List;

/**
 * A control of an interactive graph: type 1 is a spinner of options, 2 a slider from min to max
 * in discreteValues steps starting at value, 3 a button.
 */
public class InteractiveGraphObject {
    private String id;
    private String label;
    /**
     * 1 spinner, 2 slider, 3 button; other values are kept as given.
     */
    private int type;
    private List<Options> options;
    /**
     * min, max, value and discreteValues are read as given; no range between them is enforced
     * here.
     */
    private int min;
    private int max;
    private int discreteValues;
    private int value;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public List<Options> getOptions() {
        return options;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getDiscreteValues() {
        return discreteValues;
    }

    public int getValue() {
        return value;
    }
}
