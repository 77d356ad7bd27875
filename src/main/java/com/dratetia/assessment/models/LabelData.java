/*
 * Describes a labelling prompt with an array of options, the selected option index and whether to
 * show the options as formulas, plus a toString for debugging.
 */
package com.dratetia.assessment.models;

public class LabelData {

    private String prompt;
    private LabelOptions[] options;
    /**
     * Defaults to 0; it is not checked against the length of options, and the options array is
     * kept by reference.
     */
    private int selectedIndex;
    private boolean displayAsFormulas;


    public boolean getDisplayAsFormulas() {
        return displayAsFormulas;
    }

    public LabelOptions[] getOptions() {
        return options;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setDisplayAsFormulas(boolean displayAsFormulas) {
        this.displayAsFormulas = displayAsFormulas;
    }

    public void setOptions(LabelOptions[] options) {
        this.options = options;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String toString() {
        // String concatenation turns a null prompt or null options into the text null instead of
        // throwing.
        return "LabelData [selectedIndex = " + selectedIndex + ", displayAsFormulas = " + displayAsFormulas + ", prompt = " + prompt + ", options = " + options + "]";
    }
}
