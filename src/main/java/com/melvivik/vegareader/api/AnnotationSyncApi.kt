package com.melvivik.vegareader.api

import android.accounts.NetworkErrorException

import com.melvivik.vegareader.sync.model.AnnotationDeleteResponse
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.AnnotationResponsePayload
import com.melvivik.vegareader.sync.model.AnnotationServiceResponse
import com.melvivik.vegareader.sync.model.SyncExportNoteRequest
import com.dratetia.ada.notebook.model.NotesExport

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AnnotationSyncApi {
    /**
     *
     * add highlight or bookmark
     * @param annotationRequestPayload Annotation request payload (required)
     * @param businessModelCode  (optional)
     * @param response  (optional)
     * @return [Call]<[AnnotationResponsePayload]>
     */
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * With the defaults, both headers are dropped and the query is sent as response=false.
     */
    @POST("annotations")
    fun addHighlightOrBookmark(@Body annotationRequestPayload: AnnotationRequestPayload,
                               @Header("businessModelCode") businessModelCode: String? = null, @Header("X-EntitlementSource") entitlementSource: String? = null,
                               @Query("response") response: Boolean = false): Call<AnnotationResponsePayload>

    /**
     *
     * This API is used to delete the highlight
     * @param noteId The _id key of the highlight (required)
     * @param businessModelCode  (optional)
     * @return [Call]<[AnnotationDeleteResponse]>
     */
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * noteId travels in the query string. Any of businessModelCode, entitlementSource or userId
     * that is null is not sent.
     */
    @HTTP(method = "DELETE", path = "annotations", hasBody = true)
    fun deleteHighlight(@Query("noteId") noteId: String,
                        @Header("businessModelCode") businessModelCode: String? = null, @Header("X-EntitlementSource") entitlementSource: String? = null, @Header("userId") userId: String? = null): Call<AnnotationDeleteResponse>

    /**
     *
     * export notes
     * @param bookId book ID (required)
     * @param legacyBookId legacy book ID (required)
     * @param courseId course Id (required)
     * @param productId productId (required)
     * @param deviceTimeZone deviceTimeZone (required)
     * @param shared shared
     * @return [Single]<[NotesExport]>
     */
    @GET("annotations/export/notes")
    @Headers(
        "Content-Type: application/json"
    )
    @Throws(NetworkErrorException::class)
    fun exportNoteByBookIdAndLegacyIdV4(
        @Query("bookId") bookId: String?,
        @Query("legacyBookId") legacyBookId: String?,
        @Query("courseId") courseId: String?,
        @Query("productId") productId: String?,
        @Query("timezone") deviceTimeZone: String?,
        @Query("shared") shared: Boolean?): Single<NotesExport>

    /**
     *
     * export multi notes
     * @param syncExportNoteRequest ExportNoteRequest (required)
     * @return [Single]<[NotesExport]>
     */
    @POST("annotations/export/multiNotes?shared=true")
    @Headers(
        "Content-Type: application/json"
    )
    @Throws(NetworkErrorException::class)
    fun exportNoteV3(@Body syncExportNoteRequest: SyncExportNoteRequest): Single<NotesExport>

    /**
     *
     * export notes
     * @param bookId book ID (required)
     * @param syncExportNoteRequest ExportNoteRequest (required)
     * @return [Single]<[NotesExport]>
     */
    @POST("annotations/export/notes?shared=true")
    @Headers(
        "Content-Type: application/json"
    )
    @Throws(NetworkErrorException::class)
    fun exportNoteV4(@Query("bookId") bookId: String?,
                     @Query("productId") productId: String?,
                     @Query("courseId") courseId: String?,
                     @Header("X-EntitlementSource") entitlementSource: String?,
                     @Query("timezone") deviceTimeZone: String?, @Body syncExportNoteRequest: SyncExportNoteRequest): Single<NotesExport>

    /**
     * @param courseId Get Annotations for User and Course (required)
     * @param annotationType Type of annotation (required)
     * @param lastSyncTime Last sync time
     * @param shared Get shared annotations
     * @param offset The number of items to skip -
     * @param limit The number of records to return -
     * @return [Call]<[AnnotationServiceResponse]>
     */
    @GET("annotations")
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Pagination uses offset and limit. For example, offset 100 with limit 50 skips the first 100
     * items and returns up to the next 50.
     */
    fun getAnnotationsByCourseIdV3(
        @Query("courseId") courseId: String,
        @Query("annotationType") annotationType: String,
        @Query("lastSyncTime") lastSyncTime: String,
        @Query("shared") shared: Boolean,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<AnnotationServiceResponse>

    /**
     * @param courseId Get Annotations for User and Course (required)
     * @param lastSyncTime Last sync time
     * @param shared Get shared annotations
     * @param offset The number of items to skip -
     * @param limit The number of records to return -
     * @param entitlementSource The source of the customer's entitlement
     * @return [Call]<[AnnotationServiceResponse]>
     */
    @GET("annotations")
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Unlike V3, this sends no annotationType and takes the entitlement source as a header. A null
     * header is omitted.
     */
    fun getAnnotationsByCourseIdV4(
        @Header("X-EntitlementSource") entitlementSource: String?,
        @Query("courseId") courseId: String,
        @Query("lastSyncTime") lastSyncTime: String,
        @Query("shared") shared: Boolean,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<AnnotationServiceResponse>

    /**
     * @param annotationType Type of annotation (required)
     * @param lastSyncTime Last sync time
     * @param offset The number of items to skip -
     * @param limit The number of records to return -
     * @return [Call]<[AnnotationServiceResponse]>
     */
    @GET("annotations")
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Has no course filter, so it queries annotations for the calling user across courses.
     */
    fun getAnnotationsByUserIdV3(
        @Query("annotationType") annotationType: String,
        @Query("lastSyncTime") lastSyncTime: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<AnnotationServiceResponse>

    /**
     * @param lastSyncTime Last sync time
     * @param offset The number of items to skip -
     * @param limit The number of records to return -
     * @return [Call]<[AnnotationServiceResponse]>
     */
    @GET("annotations")
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * The V4 form of the user query: annotationType is dropped and an optional entitlement-source
     * header is added.
     */
    fun getAnnotationsByUserIdV4(
        @Header("X-EntitlementSource") entitlementSource: String?,
        @Query("lastSyncTime") lastSyncTime: String,
        @Query("offset") offset: Int, @Query("limit") limit: Int
    ): Call<AnnotationServiceResponse>

    /**
     *
     * This API is used to update the highlight
     * @param annotationRequestPayload Annotation request payload (required)
     * @param businessModelCode  (optional)
     * @return [Call]<[AnnotationResponsePayload]>
     */
    @Headers(
        "Content-Type: application/json"
    )
    /**
     * Has the same arguments and defaults as addHighlightOrBookmark but uses PUT.
     */
    @PUT("annotations")
    fun updateHighlight(@Body annotationRequestPayload: AnnotationRequestPayload,
                        @Header("businessModelCode") businessModelCode: String? = null, @Header("X-EntitlementSource") entitlementSource: String? = null,
                        @Query("response") response: Boolean = false): Call<AnnotationResponsePayload>

}
