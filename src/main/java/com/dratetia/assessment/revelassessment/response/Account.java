/*
 * Holds a home page and an id that Gson reads from the JSON key Person_Source_System_Record_Id.
 */
package com.dratetia.assessment.revelassessment.response;

import com.google.gson.annotations.SerializedName;

public class Account {

  public String homePage;

  @SerializedName("Person_Source_System_Record_Id")
  public String id;
}
