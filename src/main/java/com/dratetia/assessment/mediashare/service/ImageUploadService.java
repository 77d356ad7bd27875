package com.dratetia.assessment.mediashare.service;

import i.a.Observable;

import m.RequestBody;
import m.ResponseBody;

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
