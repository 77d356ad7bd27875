/*
 * Plain data holder for the Kaltura partner ids and secrets, returned by
 * MediaShareAggregationService.getKalturaConfiguration and filled through a no-argument
 * constructor and setters.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

/**
 * This class holds the partner ids and the secrets to talk to the kaltura Service
 */
public class KalturaConfig {
  /**
   * Every field starts null and stays null until it is set.
   */
  private String adminSecret;
  private String partnerId;
  private String subPartnerId;
  private String userSecret;

  public KalturaConfig() {
  }

  public String getAdminSecret() {
    return adminSecret;
  }

  public String getPartnerId() {
    return partnerId;
  }

  public String getSubPartnerId() {
    return subPartnerId;
  }

  public String getUserSecret() {
    return userSecret;
  }

  public void setAdminSecret(String adminSecret) {
    this.adminSecret = adminSecret;
  }

  public void setPartnerId(String partnerId) {
    this.partnerId = partnerId;
  }

  public void setSubPartnerId(String subPartnerId) {
    this.subPartnerId = subPartnerId;
  }

  public void setUserSecret(String userSecret) {
    this.userSecret = userSecret;
  }
}
