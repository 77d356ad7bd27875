package com.dratetia.aries;

/**
 * Contains shared constants.
 */
public class Constants {
    /**
     * Shared limit value, 16.
     */
    public static final int LIMIT = 16;
}
