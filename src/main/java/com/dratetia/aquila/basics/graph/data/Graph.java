package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An interactive graph: its chart, the variables of its expression, and the inputs through which
 * the reader sets some of them. The expression gives y for each x of the chart.
 */
public class Graph implements Parcelable {
    public String id;
    public String title;
    /** "lineplot", or anything else for a bar plot. */
    public String type;
    public Chart chart;
    public String expression;
    /** The x values to plot; without them the whole numbers of the x axis range are used. */
    public List<Float> xValues;
    public List<Variable> variables;
    public List<Input> inputs;

    public Graph() {}

    public Variable getVariable(String variableId) {
        if (variables != null) {
            for (Variable variable : variables) {
                // Variable ids match case-sensitively, unlike axis ids. The first variable with
                // the id wins.
                if (variable != null && variable.id != null && variable.id.equals(variableId)) {
                    return variable;
                }
            }
        }
        return null;
    }

    /**
     * The variables the reader sets, in the order of the inputs.
     */
    public List<Variable> getUserVariables() {
        // Inputs without a matching variable are skipped, so the list can be shorter than inputs.
        // It is never null.
        List<Variable> result = new ArrayList<>();
        if (inputs != null) {
            for (Input input : inputs) {
                Variable variable = input != null ? getVariable(input.id) : null;
                if (variable != null) {
                    result.add(variable);
                }
            }
        }
        return result;
    }

    /**
     * The input type of a variable; numeric when no input names one.
     */
    public Input.Type typeOf(String variableId) {
        if (inputs != null) {
            for (Input input : inputs) {
                // An input with a null type is passed over, so a later input with the same id can
                // decide the type.
                if (input != null && input.id != null && input.id.equals(variableId) && input.type != null) {
                    return input.type;
                }
            }
        }
        return Input.Type.NUMERIC;
    }

    /**
     * Sets the current value of a variable.
     */
    public void constraintValue(String variableId, float value) {
        // An unknown id is ignored.
        Variable variable = getVariable(variableId);
        if (variable != null) {
            variable.setConstraintValue(value);
        }
    }

    public String getXAxisLabel() {
        Axis axis = chart != null ? chart.getAxis("x") : null;
        // Empty rather than null when the chart, the axis or its label is missing.
        return axis != null && axis.label != null ? axis.label : "";
    }

    public String getYAxisLabel() {
        Axis axis = chart != null ? chart.getAxis("y") : null;
        return axis != null && axis.label != null ? axis.label : "";
    }

    protected Graph(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        chart = in.readParcelable(Chart.class.getClassLoader());
        expression = in.readString();
        // Null and empty stay distinct across the parcel. This matters because null x values mean
        // "use the axis range", while an empty list means no points.
        float[] xs = in.createFloatArray();
        if (xs != null) {
            xValues = new ArrayList<>();
            for (float x : xs) {
                xValues.add(x);
            }
        }
        // The lists are read in the order they were written: variables, then inputs.
        variables = in.createTypedArrayList(Variable.CREATOR);
        inputs = in.createTypedArrayList(Input.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeParcelable(chart, flags);
        dest.writeString(expression);
        // xValues must not hold null entries, since unboxing one here throws.
        float[] xs = null;
        if (xValues != null) {
            xs = new float[xValues.size()];
            for (int i = 0; i < xs.length; i++) {
                xs[i] = xValues.get(i);
            }
        }
        dest.writeFloatArray(xs);
        dest.writeTypedList(variables);
        dest.writeTypedList(inputs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Graph> CREATOR = new Creator<Graph>() {
        @Override
        public Graph createFromParcel(Parcel in) {
            return new Graph(in);
        }

        @Override
        public Graph[] newArray(int size) {
            return new Graph[size];
        }
    };
}
