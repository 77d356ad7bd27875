package com.dratetia.aquila.basics.graph.data;

/**
 * One evaluated point of a graph.
 */
public class Point {
    /**
     * y is the expression's value at x, narrowed from double to float.
     */
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
