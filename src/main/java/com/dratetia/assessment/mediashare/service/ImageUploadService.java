/*
 * Sends raw image bytes with PUT to a full URL given on each call, which replaces the base URL.
 * The Content-Disposition header is passed through exactly as supplied.
 */
package com.dratetia.assessment.mediashare.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ImageUploadService {

  @PUT
  Observable<ResponseBody> uploadImage(
      @Url String url,
      @Header("Content-Disposition") String disposition,
      @Body RequestBody image);
}
