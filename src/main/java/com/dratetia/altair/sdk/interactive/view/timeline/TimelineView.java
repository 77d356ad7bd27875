/*
 * Contract for a view showing a Timeline; it adds a success callback to the error callbacks of
 * ErrorListener.
 */
package com.dratetia.altair.sdk.interactive.view.timeline;

import com.dratetia.altair.sdk.assessment.view.ErrorListener;
import com.dratetia.aquila.basics.timeline.data.Timeline;

/**
 * Receives a loaded timeline, and failures through the inherited error listener.
 */
public interface TimelineView extends ErrorListener {
    void onTimelineLoaded(Timeline timeline);
}
