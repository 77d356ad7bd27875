package com.dratetia.altair.sdk.loader;

/**
 * Supplies the location of the book being loaded.
 */
public interface BookPathProvider {

    /**
     * this should return the path of the book.
     * @return String: the book path.
     */

    String getBookPath();

}
