/*
 * Holds the result of setting up a Kaltura upload: the session, the media entry id, an upload
 * token and related URLs. Instances come only from the nested Builder, since the constructor is
 * private. build() refuses any instance without both a session and a media id. The other fields
 * have public setters and can still change after building.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import android.text.TextUtils;

public class KalturaSessionInfo {

  private String activeSession;
  private String kalturaMediaId;
  private String downloadUrl;
  private String thumbnailUrl;
  private String dataUrl;
  private String uploadToken;
  private String originalUrl;

  /**
   * Private, so a Builder, which can reach it as a nested class, is the only way to get an
   * instance.
   */
  private KalturaSessionInfo() {
  }

  /**
   * These two setters are private, so only Builder can set the session and media id that build()
   * checks.
   */
  private void setActiveSession(String activeSession) {
    this.activeSession = activeSession;
  }

  private void setKalturaMediaId(String kalturaMediaId) {
    this.kalturaMediaId = kalturaMediaId;
  }

  public String getActiveSession() {
    return activeSession;
  }

  public String getDataUrl() {
    return dataUrl;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public String getKalturaMediaId() {
    return kalturaMediaId;
  }

  public String getOriginalUrl() {
    return originalUrl;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public String getUploadToken() {
    return uploadToken;
  }

  public void setDataUrl(String dataUrl) {
    this.dataUrl = dataUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public void setOriginalUrl(String originalUrl) {
    this.originalUrl = originalUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public void setUploadToken(String uploadToken) {
    this.uploadToken = uploadToken;
  }


  /**
   * The format has two placeholders, so the output shows only the active session and the media id.
   */
  @Override
  public String toString() {
    return String.format("KalturaSessionInfo is %s --- %s",
        activeSession, kalturaMediaId, downloadUrl, dataUrl,
        thumbnailUrl, uploadToken);
  }


  public static class Builder {

    /**
     * build() returns this very object rather than a copy, so setters called on the Builder
     * afterwards also change the instance already returned.
     */
    private KalturaSessionInfo sessionInfo;

    public Builder() {
      sessionInfo = new KalturaSessionInfo();
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as empty, so either missing value
     * raises KalturaSessionException. The remaining fields may stay null.
     */
    public KalturaSessionInfo build() throws KalturaSessionException {
      if (TextUtils.isEmpty(sessionInfo.activeSession)
          || TextUtils.isEmpty(sessionInfo.kalturaMediaId)) {
        throw new KalturaSessionException("KalturaSession or MediaEntry ID is Invalid/NULL!");
      }
      return sessionInfo;
    }

    public Builder setActiveSession(String activeSession) {
      sessionInfo.setActiveSession(activeSession);
      return this;
    }

    public Builder setKalturaDataUrl(String dataUrl) {
      sessionInfo.setDataUrl(dataUrl);
      return this;
    }

    public Builder setKalturaDownloadUrl(String downloadUrl) {
      sessionInfo.setDownloadUrl(downloadUrl);
      return this;
    }

    public Builder setKalturaMediaId(String kalturaMediaId) {
      sessionInfo.setKalturaMediaId(kalturaMediaId);
      return this;
    }

    public Builder setKalturaOriginalUrl(String originalUrl) {
      sessionInfo.setOriginalUrl(originalUrl);
      return this;
    }

    public Builder setKalturaUploadToken(String uploadToken) {
      sessionInfo.setUploadToken(uploadToken);
      return this;
    }

    public Builder setKalturathumbnailUrl(String thumbnailUrl) {
      sessionInfo.setThumbnailUrl(thumbnailUrl);
      return this;
    }
  }
}
