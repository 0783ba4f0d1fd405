/*
 * Retrofit calls for the bookshelf, each aimed at a full URL the caller builds. Each result is
 * wrapped in a Response, so callers must check its status before reading the body, which is null
 * on failure.
 */
package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.DeviceDDKResponse
import com.dratetia.aqua.bookShelf.model.ProductResponse
import com.dratetia.aqua.bookShelf.model.RemoveEntitlementBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface BookshelfApi {
    @GET
    suspend fun getBooksNew(
        @Url url: String
    ): Response<List<BookShelfModel>>

    @GET
    suspend fun getDeviceDDK(
        @Url url: String
    ): Response<DeviceDDKResponse?>

    /**
     * Despite its name this is a POST. The signature goes in the X-Signature header on each call,
     * and the string map is sent as the body.
     */
    @POST
    suspend fun getProductInfo(
        @Url url: String,
        @Header("X-Signature") xSignature: String,
        @Body body: HashMap<String, String>
    ): Response<ProductResponse?>

    @HTTP(method = "DELETE", hasBody = true)
    suspend fun removeEntitlements(
        @Url url: String,
        @Body body: RemoveEntitlementBody
    ): Response<ResponseBody>

    /**
     * These fixed headers go on every call, and cache-control no-cache asks caches not to serve a
     * stored copy unchecked.
     */
    @Headers("isMobile: true","isDeeplink: true", "includeRegistrar: true", "cache-control: no-cache", "et1-paperapi-redirect: Y")
    @GET
    suspend fun getExistingCompositeBooks(
        @Url url: String
    ): Response<BookShelfModel>
}
