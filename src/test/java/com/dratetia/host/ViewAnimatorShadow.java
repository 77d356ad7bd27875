package com.dratetia.host;

import android.widget.ViewAnimator;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own ViewAnimator (and so ViewSwitcher) run. Robolectric's ShadowViewAnimator keeps the displayed
 * child's index as it is given, where Android turns an index past the last child back to the first: a first view
 * added at index 0 (ViewAnimator.addView moves the displayed index to 1) would stay hidden under the shadow, while on
 * a device it shows.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewGroup {
}
