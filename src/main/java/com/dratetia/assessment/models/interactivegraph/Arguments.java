/*
 * Plain holder for the arguments of an interactive graph request: a curve index, a graph id and an
 * array of string parameters. It has getters and setters and a toString that prints all three
 * fields, and InteractiveServiceRequest carries one in its arguments field.
 */
package com.dratetia.assessment.models.interactivegraph;

public class Arguments {

    private int curveIndex;
    private String graphId;
    private String[] params;

    public int getCurveIndex() {
        return curveIndex;
    }

    public String getGraphId() {
        return graphId;
    }

    public String[] getParams() {
        return params;
    }

    public void setCurveIndex(int curveIndex) {
        this.curveIndex = curveIndex;
    }

    public void setGraphId(String graphId) {
        this.graphId = graphId;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "Arguments [curveIndex = " + curveIndex + ", graphId = " + graphId + ", params = " + params + "]";
    }
}
