/*
 * Checked exception raised when Kaltura session data lacks required values, as in
 * KalturaSessionInfo.Builder.build.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

public class KalturaSessionException extends Exception {

  public KalturaSessionException(String detailMessage) {
    super(detailMessage);
  }
}
