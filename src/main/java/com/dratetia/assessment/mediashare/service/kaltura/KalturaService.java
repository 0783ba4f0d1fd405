/*
 * Form and multipart calls to the Kaltura API, all posted to one index.php endpoint where the
 * service and action query parameters pick the operation. KalturaSessionProviderImpl runs them in
 * order: start a session, add a media entry, add an upload token, then attach the token to the
 * entry with addContent. The ks field in each later call is the session string returned by the
 * first.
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
     * Relative path resolved against the Retrofit base URL. Every method in this interface posts
     * to it.
     */
    String SUFFIX_END_POINT = "index.php";

    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<KalturaMediaEntry> createMediaEntry(
            @Field("ks") String ks,
            @Field("apiVersion") String apiVersion,
            @Field("format") int format,
            @Field("entry:mediaType") int mediaType,
            @Field("entry:name") String name,
            @Field("entry:description") String description,
            @Query("service") String service,
            @Query("action") String action);


    /**
     * The response is taken as a plain String, and the caller treats an empty value as a failed
     * session start.
     */
    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<String> getKalturaSession(
            @Query("service") String service,
            @Query("action") String action,
            @Field("secret") String secret,
            @Field("apiVersion") String apiVersion,
            @Field("format") int format,
            @Field("type") int type,
            @Field("partnerId") String partnerId,
            @Field("expiry") int expiry);


    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<KalturaUploadToken>
    getUploadToken(@Field("ks") String ks,
                   @Field("apiVersion") String apiVersion,
                   @Field("format") int format,
                   @Query("service") String service,
                   @Query("action") String action);

    /**
     * The entryId comes from createMediaEntry and the resource:token from getUploadToken, so both
     * of those calls must succeed first.
     */
    @FormUrlEncoded
    @POST(SUFFIX_END_POINT)
    Observable<KalturaMediaEntry> initiateContentUpload(
            @Field("ks") String ks,
            @Field("apiVersion") String apiVersion,
            @Field("format") int format,
            @Field("entryId") String entryId,
            @Field("resource:token") String token,
            @Field("resource:objectType") String resourceObjType,
            @Query("service") String service,
            @Query("action") String action);

    /**
     * Each scalar field is a separate RequestBody part next to the file part. The resume,
     * finalChunk and resumeAt parts go with an existing uploadTokenId.
     */
    @Multipart
    @POST(SUFFIX_END_POINT)
    Observable<KalturaUploadToken> uploadFile(
            @Part("ks") RequestBody ks,
            @Part("apiVersion") RequestBody apiVersion,
            @Part("format") RequestBody format,
            @Part("resume") RequestBody resume,
            @Part("finalChunk") RequestBody finalChunk,
            @Part("resumeAt") RequestBody resumeAt,
            @Part("uploadTokenId") RequestBody uploadTokenId,
            @Part MultipartBody.Part file,
            @Query("service") String service,
            @Query("action") String action);

}
