// Stand-in for the Foxit PDF SDK (com.foxit.sdk), a commercial library with no public artifact.
// Only the members the app calls.
package com.foxit.sdk.common;

/**
 * Error codes of the SDK.
 */
public final class Constants {
    public static final int e_ErrSuccess = 0;
    public static final int e_ErrInvalidLicense = 7;

    private Constants() {
    }
}
