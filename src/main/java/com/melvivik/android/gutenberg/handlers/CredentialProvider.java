package com.melvivik.android.gutenberg.handlers;

/**
 * Interface for handling getting credentials from consuming application.
 */

public interface CredentialProvider {
    /**
     * Method to get the user id
     *
     * @return the user id
     */
    String getUserId();

    /**
     * Method to get the authentication token
     *
     * @return the authentication token
     */
    String getToken();
}
