/*
 * Contract for a component that accepts a graph, reports whether it is ready, and delivers
 * computed points to a registered listener.
 */
package com.dratetia.aquila.basics.graph.screen;

import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.graph.data.Point;

public interface GraphEvaluator {
    boolean isReady();

    void setGraph(Graph graph);

    void setPointsListener(EvaluatorPointsListener listener);

    public static interface EvaluatorPointsListener {
        void onPoints(Point[] points);
    }
}
