/*
 * Talks to Kaltura through one endpoint, index.php, where the service and action query parameters
 * choose the operation. The remaining values go as form fields or multipart parts.
 * getKalturaSession yields a session string, and the other calls take such a string in their ks
 * field. initiateContentUpload ties an upload token to a media entry by their ids, and uploadFile
 * sends the file bytes, possibly in several chunks.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaMediaEntry;
import com.dratetia.assessment.mediashare.service.models.kaltura.KalturaUploadToken;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface KalturaService {

  /**
   * Shared relative path for every call, so the service and action values, not the path, choose
   * which Kaltura operation runs.
   */
  String SUFFIX_END_POINT = "index.php";

  /**
   * Kaltura Api call to create a media entry
   * @return Observable<KalturaMediaEntry>
   */
  @FormUrlEncoded
  @POST(SUFFIX_END_POINT)
  Observable<KalturaMediaEntry> createMediaEntry(
      @Field("ks") String ks,
      @Field("apiVersion") String apiVersion,
      @Field("format") int format,
      @Field("entry:mediaType") int mediaType,
      @Field("entry:name") String entryName,
      @Field("entry:description") String entryDescription,
      @Query("service") String service,
      @Query("action") String action
  );

  /**
   * Kaltura Api call to generate Kaltura Session
   * @return Observable<String>
   */
  @FormUrlEncoded
  @POST(SUFFIX_END_POINT)
  Observable<String> getKalturaSession(
      @Query("service") String serviceStart,
      @Query("action") String actionStart,
      @Field("secret") String adminSecret,
      @Field("apiVersion") String apiVersion,
      @Field("format") int format,
      @Field("type") int type,
      @Field("partnerId") String partnerId,
      @Field("expiry") int expiry
  );

  /**
   * Creates an upload token for the given session, using the same form-field and service/action
   * pattern as the other calls.
   */
  @FormUrlEncoded
  @POST(SUFFIX_END_POINT)
  Observable<KalturaUploadToken> getUploadToken(
      @Field("ks") String sessionId,
      @Field("apiVersion") String apiVersion,
      @Field("format") int format,
      @Query("service") String service,
      @Query("action") String action
  );

  /**
   * Field names containing a colon, such as resource:token, are sent literally as form keys.
   * resourceType supplies the string for resource:objectType.
   */
  @FormUrlEncoded
  @POST(SUFFIX_END_POINT)
  Observable<KalturaMediaEntry> initiateContentUpload(
      @Field("ks") String ks,
      @Field("apiVersion") String apiVersion,
      @Field("format") int format,
      @Field("entryId") String entryId,
      @Field("resource:token") String uploadTokenId,
      @Field("resource:objectType") String resourceType,
      @Query("service") String serviceMedia,
      @Query("action") String actionAddContent
  );

  /**
   * Multipart form in which each plain value must be wrapped as a RequestBody. resume, finalChunk
   * and resumeAt describe where this chunk fits when a file is sent in pieces, and filePart
   * carries its own part name and file name.
   */
  @Multipart
  @POST(SUFFIX_END_POINT)
  Observable<KalturaUploadToken> uploadFile(
      @Part("ks") RequestBody sessionId,
      @Part("apiVersion") RequestBody apiVersion,
      @Part("format") RequestBody format,
      @Part("resume") RequestBody resume,
      @Part("finalChunk") RequestBody finalChunk,
      @Part("resumeAt") RequestBody resumeAt,
      @Part("uploadTokenId") RequestBody uploadTokenId,
      @Part MultipartBody.Part filePart,
      @Query("service") String service,
      @Query("action") String action);
}
