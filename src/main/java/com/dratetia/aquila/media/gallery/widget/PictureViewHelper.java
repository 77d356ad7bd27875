package com.dratetia.aquila.media.gallery.widget;

/**
 * Helper for PictureView.EventListener provides a few default implementations. To use, add
 * \code{import static com.dratetia.aquila.media.gallery.widget.PictureViewHelper.*}.
 */
public final class PictureViewHelper {
    /**
     * Forwards the zoom value to the listener as a scale.
     * @param listener The listener.
     * @param zoom     The new zoom value.
     * @param minZoom  The minimum possible zoom.
     * @param maxZoom  The maximum allowed zoom.
     */
    public static void setZoomFrom(PictureView.EventListener listener,
                                   float zoom, float minZoom, float maxZoom) {
        // The minimum and maximum zoom are ignored; the raw zoom value is passed straight through
        // as the scale.
        listener.onScaleLegacy(zoom);
    }

    /**
     * Default for applying a delta in the zoom factor; does nothing.
     * @param listener The listener.
     * @param delta    The desired relative change in zoom.
     */
    @Deprecated
    public static void applyZoom(PictureView.EventListener listener, float delta) {

    }

    /**
     * Default for setting a specific scale; does nothing.
     * @param listener The listener
     * @param newScale The scale to apply
     */
    public static void setScale(PictureView.EventListener listener, float newScale) {
    }

    /**
     * Default for resetting the image view; does nothing.
     * @param listener The listener.
     */
    public static void reset(PictureView.EventListener listener) {

    }
}
