/*
 * A single tick callback that takes no arguments and returns nothing.
 */
package com.dratetia.assessment.mediashare.videoquiz;

public interface Tickable {
    void tick();
}
