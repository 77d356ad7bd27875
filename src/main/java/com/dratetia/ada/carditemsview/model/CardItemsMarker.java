package com.dratetia.ada.carditemsview.model;

/**
 * Marker interface without members.
 */
public interface CardItemsMarker {

}
