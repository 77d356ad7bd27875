package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * This service finds the detail from the youtube API and serve the requested information to the
 * user
 */
public interface YoutubeVideoService {
  /**
   * part takes a comma-separated list, e.g. "snippet,contentDetails". fields narrows which values
   * come back in the JSON.
   */
  @GET("videos")
  Observable<YouTube> youtube(
      @Query("id") String videoId,
      @Query("key") String apiKey,
      @Query("part") String commaSeparatedPartValue,
      @Query("fields") String fields
  );
}
