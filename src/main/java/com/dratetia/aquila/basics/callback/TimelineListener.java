/*
 * Callback interface through which a timeline reports position changes, scroll changes and taps on
 * an event's view together with its media and event data.
 */
package com.dratetia.aquila.basics.callback;

import android.view.View;

import com.dratetia.aquila.basics.timeline.data.Event;
import com.dratetia.aquila.common.data.MediaItem;

public interface TimelineListener {
	void onPositionChanged(int pos);

	void onScrollChanged();

	void onEventClicked(final View timelineEventView, final MediaItem timelineMedia, final Event présentationEvent);
}
