package com.dratetia.assessment.mediashare.service.kaltura;

/**
 * This interface is kaltura session generator.
 */
public interface KalturaSessionProvider {

  /**
   * Map keys used by KalturaSessionProviderImpl. There, KEY_KALTURA_ID holds the admin secret.
   */
  String KEY_KALTURA_PARTNER_ID = "com.dratetia.andromeda.api.KALTURA_PARTNER_ID";
  String KEY_KALTURA_ID = "com.dratetia.andromeda.api.KALTURA_ID";

  /**
   * This is entry point for the media share to start Video upload.
   */
  void startKalturaSession(String contentTitle, String contentDescription, CallBack callBack);

  /**
   * Make sure to call this method to dispose the pending api calls
   */
  void stopSession();

  /**
   * Return the newly generate key that can be used to upload a Video
   */
  String generateKalturaSession();

  /**
   * Call back to get the UploadSession object once the Kaltura session is up and running and the
   * value is filed with required fields from Kaltura
   */
  interface CallBack {

    /**
     * In KalturaSessionProviderImpl both callbacks run on the main thread, and only one of them
     * fires per start.
     */
    void onSessionFailed(Throwable e);

    void onSessionReceived(KalturaSessionInfo session);
  }
}
