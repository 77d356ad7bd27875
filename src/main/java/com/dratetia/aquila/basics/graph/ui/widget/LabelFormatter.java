package com.dratetia.aquila.basics.graph.ui.widget;

/**
 * Supplies axis label text for XYGraphView. An empty result draws no label.
 */
public interface LabelFormatter {
    /**
     * A callback that return a string representation for the label with the value provided
     *
     * @param value The value that needs to be drawn
     * @return The label for the value
     */
    String format(float value);
}
