/*
 * Declares storage access for SearchData keyed by product, page index and query text: lookups by
 * page and query or by product and query, a query search, insert, and deletion of one record.
 */
package app.bookhistory.dao

import com.melvivik.vegareader.db.entities.SearchData

interface SearchDao {
    fun getByPageAndQuery(productId: String?, pageIndex: String?, query: String?): SearchData

    fun getByProductAndQuery(productId: String, query: String): List<SearchData>

    fun searchByQuery(productId: String, query: String): List<SearchData>

    fun insert(searchData: SearchData): Long

    fun delete(searchData: SearchData)
}
