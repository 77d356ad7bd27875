/*
 * Holds a choice prompt, its options, the index of the selected option and a flag for showing
 * options as formulas. The mapper in this document reads all four fields to build a ChoicesData.
 */
package com.dratetia.assessment.common.widget.model;

public class LabelData {
    /**
     * When true, the mapper types every option as "eqlabel" instead of "text".
     */
    private boolean displayAsFormulas;
    private LabelOptions[] options;
    private String prompt;
    /**
     * The mapper copies it unchanged; it stays 0 if never set.
     */
    private int selectedIndex;

    public LabelData() {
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

    public boolean isDisplayAsFormulas() {
        return displayAsFormulas;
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
        return "LabelData [selectedIndex = " + selectedIndex + ", displayAsFormulas = " + displayAsFormulas + ", prompt = " + prompt + ", options = " + options + "]";
    }

}
