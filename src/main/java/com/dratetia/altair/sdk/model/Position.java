/*
 * Read-only name plus integer x and y; with no setters, they stay null and 0 by default.
 */
package com.dratetia.altair.sdk.model;

public class Position {

    private String name;
    private int x;
    private int y;

    public int getY() {
        return y;
    }

    public int getX() {
        return x;
    }

    public String getName() {
        return name;
    }

}
