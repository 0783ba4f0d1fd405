package com.dratetia.assessment.common.widget.model;

/**
 * The prompt of a graph label request, its options, the option selected so far, and whether the
 * options are formulas.
 */
public class LabelData {
    private String prompt;
    private int selectedIndex = -1;
    private LabelOptions[] options;
    private boolean displayAsFormulas;

    public String getPrompt() {
        return prompt;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public LabelOptions[] getOptions() {
        return options;
    }

    public boolean isDisplayAsFormulas() {
        return displayAsFormulas;
    }
}
