/*
 * Turns a Graph into plotted points without any view. setGraph puts each variable's current value
 * into a map by name, binds each x value as "x" and evaluates the expression with the nested
 * recursive-descent parser. It then hands the points to the listener from setPointsListener, which
 * must be set first or setGraph does nothing. A task posted at attach sets the ready flag, and
 * onDetach clears it.
 */
package com.dratetia.aquila.basics.graph.screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dratetia.aquila.basics.graph.data.Axis;
import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Point;
import com.dratetia.aquila.basics.graph.data.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment that evaluates a graph's expression for each x of its chart, with the
 * variables at their current values, and hands the points to the listener. It is ready once
 * attached and the host has been created, and then tells a hosting {@link ReadyListener}.
 */
public class GraphWebFragment extends Fragment implements GraphEvaluator {

    public interface ReadyListener {
        void onGraphReady();
    }

    /**
     * True only between the posted attach task and onDetach.
     */
    private boolean ready;
    private EvaluatorPointsListener pointsListener;

    /**
     * Readiness is reported on the next pass of the main loop, after the host has finished
     * creating its screen.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            // The posted task can run after the fragment has been removed. This check keeps a
            // detached fragment from reporting itself ready.
            if (!isAdded()) {
                return;
            }
            ready = true;
            if (getActivity() instanceof ReadyListener) {
                ((ReadyListener) getActivity()).onGraphReady();
            }
        });
    }

    @Override
    public void onDetach() {
        ready = false;
        super.onDetach();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setPointsListener(EvaluatorPointsListener listener) {
        pointsListener = listener;
    }

    @Override
    public void setGraph(Graph graph) {
        if (graph == null || pointsListener == null) {
            return;
        }
        // The same map carries the x values, so a variable with id "x" is overwritten at each
        // point.
        Map<String, Double> values = new HashMap<>();
        if (graph.variables != null) {
            for (Variable variable : graph.variables) {
                if (variable != null && variable.id != null) {
                    values.put(variable.id, (double) variable.getConstraintValue());
                }
            }
        }
        List<Point> points = new ArrayList<>();
        for (float x : xValuesOf(graph)) {
            values.put("x", (double) x);
            // A new parser is needed for each point because Expression keeps its read position in
            // pos.
            try {
                points.add(new Point(x, (float) new Expression(graph.expression, values).evaluate()));
            } catch (IllegalArgumentException e) {
                // A point whose expression cannot be evaluated is left out.
            }
        }
        // An empty array goes out when there are no x values or none of them evaluated.
        pointsListener.onPoints(points.toArray(new Point[0]));
    }

    private static List<Float> xValuesOf(Graph graph) {
        if (graph.xValues != null) {
            return graph.xValues;
        }
        List<Float> xs = new ArrayList<>();
        Axis xAxis = graph.chart != null ? graph.chart.getAxis("x") : null;
        if (xAxis != null) {
            // Starts at the first whole number not below min, so min -2.5 and max 2 give -2, -1,
            // 0, 1, 2. With no x axis the list is empty.
            for (float x = (float) Math.ceil(xAxis.min); x <= xAxis.max; x++) {
                xs.add(x);
            }
        }
        return xs;
    }

    /**
     * Arithmetic expression over numbers and named values: + - * / ^, parentheses, unary minus and
     * the functions sin, cos, tan, sqrt, abs, ln, log and exp.
     */
    static final class Expression {
        private final String text;
        private final Map<String, Double> values;
        /**
         * Index of the next unread character, shared by every parse method. Each method advances
         * it past what it consumed.
         */
        private int pos;

        Expression(String text, Map<String, Double> values) {
            this.text = text != null ? text : "";
            this.values = values;
        }

        /**
         * Text left after the top-level sum throws instead of being ignored: for "2 3" the sum
         * reads 2 and stops at the 3.
         */
        double evaluate() {
            double result = sum();
            skipSpaces();
            if (pos != text.length()) {
                throw new IllegalArgumentException("Unexpected '" + text.charAt(pos) + "' in " + text);
            }
            return result;
        }

        /**
         * Looping left to right makes 8 - 3 - 2 read as (8 - 3) - 2 = 3.
         */
        private double sum() {
            double value = product();
            while (true) {
                skipSpaces();
                if (eat('+')) {
                    value += product();
                } else if (eat('-')) {
                    value -= product();
                } else {
                    return value;
                }
            }
        }

        private double product() {
            double value = power();
            while (true) {
                skipSpaces();
                if (eat('*')) {
                    value *= power();
                } else if (eat('/')) {
                    value /= power();
                } else {
                    return value;
                }
            }
        }

        /**
         * Recursing on the right makes ^ group from the right, so 2^3^2 is 2^9 = 512.
         */
        private double power() {
            double base = unary();
            skipSpaces();
            if (eat('^')) {
                return Math.pow(base, power());
            }
            return base;
        }

        private double unary() {
            skipSpaces();
            if (eat('-')) {
                return -unary();
            }
            if (eat('+')) {
                return unary();
            }
            return atom();
        }

        private double atom() {
            skipSpaces();
            if (eat('(')) {
                double value = sum();
                expect(')');
                return value;
            }
            int start = pos;
            // Digits and dots are taken together and handed to parseDouble. For text such as
            // "1.2.3" it throws NumberFormatException, a kind of IllegalArgumentException, so
            // setGraph drops that point.
            if (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                return Double.parseDouble(text.substring(start, pos));
            }
            // A name runs over letters, digits and underscores. Followed by '(' it is a function
            // call, otherwise it is looked up in values.
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            String name = text.substring(start, pos);
            if (name.isEmpty()) {
                throw new IllegalArgumentException("Missing value in " + text);
            }
            skipSpaces();
            if (eat('(')) {
                double argument = sum();
                expect(')');
                return function(name, argument);
            }
            // An unknown name throws rather than reading as zero, so its point is dropped.
            Double value = values.get(name);
            if (value == null) {
                throw new IllegalArgumentException("Unknown value " + name);
            }
            return value;
        }

        /**
         * ln is the natural logarithm and log is base 10. Results such as sqrt(-1) come out as NaN
         * without throwing, so those points are kept.
         */
        private double function(String name, double argument) {
            switch (name) {
                case "sin": return Math.sin(argument);
                case "cos": return Math.cos(argument);
                case "tan": return Math.tan(argument);
                case "sqrt": return Math.sqrt(argument);
                case "abs": return Math.abs(argument);
                case "ln": return Math.log(argument);
                case "log": return Math.log10(argument);
                case "exp": return Math.exp(argument);
                default: throw new IllegalArgumentException("Unknown function " + name);
            }
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        /**
         * Does not skip spaces itself, so callers call skipSpaces first.
         */
        private boolean eat(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        /**
         * Skips spaces first, so "( 2 )" closes correctly.
         */
        private void expect(char c) {
            skipSpaces();
            if (!eat(c)) {
                throw new IllegalArgumentException("Expected '" + c + "' in " + text);
            }
        }
    }
}
