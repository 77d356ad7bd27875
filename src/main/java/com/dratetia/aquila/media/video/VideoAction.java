/*
 * Single-method callback for a video action taking no arguments and returning nothing.
 */
package com.dratetia.aquila.media.video;

interface VideoAction {
    void run();
}
