/*
 * A single GET fetches the print page number list from a caller-given URL.
 */
package com.dratetia.aqua.bookShelf.repo

import com.melvivik.vegareader.model.VrPrintPageNumber
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface PrintPageNoAPI {

    @GET
    suspend fun getPrintPageNo(
        @Url url: String
    ): Response<List<VrPrintPageNumber>>
}
