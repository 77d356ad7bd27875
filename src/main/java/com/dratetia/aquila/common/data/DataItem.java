/*
 * Parcelable item that exposes a caption, id and title as strings.
 */
package com.dratetia.aquila.common.data;

import android.os.Parcelable;

public interface DataItem extends Parcelable {
    String caption();
    String id();
    String title();
}
