/*
 * SearchManager is a process-wide singleton that serves book search from two sources: saved
 * suggestions read through a SearchDao, and remote search calls made through a SearchApi that the
 * caller passes in. Suggestions and saves need setSearchDao to be called first; until then they
 * return an empty list or null. The PXE, PDF and collection searches block the calling thread on
 * execute and return null on an error status or an exception. Page-number search runs locally over
 * a label list and wraps the hit in the same AutoCompleteResponse shape. Search history is posted
 * in the background, and its outcome is dropped.
 */
package app.annotation.sync

import app.bookhistory.dao.SearchDao
import com.melvivik.vegareader.api.SearchApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.model.AutocompleteReqBody
import com.melvivik.vegareader.model.SearchResultType
import com.melvivik.vegareader.model.search.ProductsList
import com.melvivik.vegareader.model.search.SearchResults
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.dratetia.ada.search2.model.AutoCompleteResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchManager private constructor() {
    companion object {
        /**
         * Volatile makes the unlocked first read in getInstance see an instance that another
         * thread has fully published.
         */
        @Volatile
        private var instance: SearchManager? = null

        /**
         * This list lives in the companion, so every caller shares it; setLabelList replaces the
         * reference and does not lock.
         */
        private var labelList: List<String> = ArrayList()
        
        fun getInstance(): SearchManager {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            return instance ?: synchronized(this) {
                instance ?: SearchManager().also { instance = it }
            }
        }
    }
    
    /**
     * Stays null until setSearchDao is called.
     */
    private var searchDao: SearchDao? = null
    private var query: String = ""
    
    fun getLabelList(): List<String> = labelList
    
    fun setLabelList(labelList: List<String>) {
        SearchManager.labelList = labelList
    }
    
    fun setSearchDao(searchDao: SearchDao) {
        this.searchDao = searchDao
    }
    
    fun searchSuggestions(productId: String, query: String): MutableList<SearchData> {
        val suggestionList = mutableListOf<SearchData>()
        // highlightText reads this field. Concurrent calls share it, so the loops below use the
        // local query.
        this.query = query
        
        // Rows are added in the order the DAO returns them, each with every match of the query
        // bolded; a row whose searchText is null keeps null.
        searchDao?.let { dao ->
            val items = dao.getByProductAndQuery(productId, query)
            for (item in items) {
                item.searchText = item.searchText?.let { highlightMatches(it, query) }
                suggestionList.add(item)
            }
        }
        
        // Only the first row of searchByQuery is used. It is inserted at index 0 so it leads the
        // list, and any further rows are ignored.
        searchDao?.let { dao ->
            val exactMatch = dao.searchByQuery(productId, query)
            if (exactMatch.isNotEmpty()) {
                 val topItem = exactMatch[0]
                 topItem.searchText = topItem.searchText?.let { highlightMatches(it, query) }
                 suggestionList.add(0, topItem)
            }
        }
        
        return suggestionList
    }
    
    /**
     * Returns the DAO's insert result, or null when no DAO has been set.
     */
    fun saveSearch(searchData: SearchData): Long? {
        return searchDao?.insert(searchData)
    }
    
    private fun highlightText(value: String?): String? {
        return if (value != null) highlightMatches(value, query) else value
    }
    
    private fun buildIndexList(bookIndexId: String?): Array<String> {
        val indexList = mutableListOf<String>()
        
        // When bookType is 15 the raw id is sent, and otherwise it is prefixed; for example "abc"
        // becomes ["indexId:abc"]. A null id becomes the text "null" in both branches.
        if (DataManager.bookType == 15) {
            indexList.add(bookIndexId.toString())
        } else {
            indexList.add("indexId:$bookIndexId")
        }
        
        return indexList.toTypedArray()
    }
    
    private fun buildRequest(query: String, bookIndexId: String?, startIndex: Int): AutocompleteReqBody {
        val indexList = buildIndexList(bookIndexId)
        return AutocompleteReqBody(query, indexList, startIndex)
    }
    
    // Wraps every case-insensitive occurrence of the query in bold tags
    private fun highlightMatches(text: String, query: String): String {
        // Regex.escape makes the query match literally, and $0 puts back the matched text, so case
        // is kept: "Cell cell" with query "cell" gives "<b>Cell</b> <b>cell</b>".
        return text.replace(
            regex = Regex("(?i)" + Regex.escape(query)),
            replacement = "<b>$0</b>"
        )
    }
    
    private fun buildSearchHistoryRequest(
        query: String, bookIndexId: String, uuid: String, type: String
    ): AutocompleteReqBody {
        // Uses the same bookType 15 rule as buildIndexList, but passes a single string rather than
        // an array.
        val request = AutocompleteReqBody(
            query,
            if (DataManager.bookType != 15) "indexId:$bookIndexId" else bookIndexId,
            "", type, uuid
        )
        
        return request
    }

    private fun buildAutoCompleteRequestBody(
        bookIndexId: String, query: String, userId: String, actualProductId: String, actualBookId: String,
        startIndex: Int, groupSize: Int, pageUrn: String, type: String?, chapterUrn: String?
    ): AutocompleteReqBody {
        
        val requestData = createRequestDataArray(bookIndexId, userId, actualProductId, actualBookId, 
            type, chapterUrn)
        
        // The literal "Yes" and "FACET" are sent on every autocomplete request built here.
        return AutocompleteReqBody(query, requestData, startIndex, groupSize, "Yes", "FACET", pageUrn)
    }
    
    private fun createRequestDataArray(
        bookIndexId: String, userId: String, actualProductId: String, actualBookId: String,
        type: String?, chapterUrn: String?
    ): Array<String> {
        // Without a chapter, glossary and page number hits are searched as well
        val resolvedType = type
            ?: if (chapterUrn.isNullOrEmpty()) "glossary|page|pagenumber|chapter|figure|video|interactive|Note|deck|card"
            else "page|chapter|figure|video|interactive|Note|deck|card"
        // The chapter form adds a fifth "chapterUrn:" entry. For example, a null type with an
        // empty chapterUrn gives four entries that end in
        // "type:glossary|page|pagenumber|chapter|figure|video|interactive|Note|deck|card".
        return if (chapterUrn.isNullOrEmpty()) {
            arrayOf(
                "indexId:$bookIndexId",
                "userId:$userId",
                "bookId:${combineBookId(actualProductId, actualBookId)}",
                "type:$resolvedType"
            )
        } else {
            arrayOf(
                "indexId:$bookIndexId",
                "userId:$userId",
                "bookId:${combineBookId(actualProductId, actualBookId)}",
                "type:$resolvedType",
                "chapterUrn:$chapterUrn"
            )
        }
    }

    /**
     * "p1" and "b2" give "p1|b2", "p1" and "" give "p1", "" and "b2" give "b2", and two empty
     * strings give "".
     */
    private fun combineBookId(productId: String, bookId: String): String {
        var bookId = bookId
        if (productId.isNotEmpty() && bookId.isNotEmpty()) {
            bookId = StringBuilder(StringBuilder().append(productId).append("|").toString()).append(bookId).toString()
        } else if (productId.isNotEmpty()) {
            bookId = StringBuilder().append(productId).append(bookId).toString()
        }
        return bookId
    }
    
    fun searchPxeCite(
        query: String, actualProductId: String, actualBookId: String, userId: String, bookIndexId: String,
        startIndex: Int, groupSize: Int, searchApi: SearchApi, applicationId: String, pageUrn: String,
        type: String?, chapterUrn: String?
    ): AutoCompleteResponse? {
        // The request body and the Call are built outside the try, so only execute and the
        // response handling fall back to null.
        val requestBody = buildAutoCompleteRequestBody(
            bookIndexId, query, userId, actualProductId, actualBookId,
            startIndex, groupSize, pageUrn, type, chapterUrn
        )
        
        val responseCall = searchApi.getPXECiteSearchResult_Search_V3(requestBody, applicationId)
        return try {
            // execute runs synchronously on the calling thread. A null result covers a non-2xx
            // status, a missing body and any thrown exception alike.
            val response = responseCall.execute()
            if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    fun searchPdf(
        query: String, actualProductId: String, actualBookId: String, userId: String, bookIndexId: String,
        startIndex: Int, groupSize: Int, searchApi: SearchApi, applicationId: String, pageUrn: String,
        type: String?, chapterUrn: String?
    ): AutoCompleteResponse? {
        return try {
            val requestBody = buildAutoCompleteRequestBody(
                bookIndexId, query, userId, actualProductId, actualBookId,
                startIndex, groupSize, pageUrn, type, chapterUrn
            )
            // Here the request building is inside the try as well, so any exception it throws also
            // yields null.
            val response = searchApi.getPDFSearchResults(requestBody, applicationId).execute()
            if (response.isSuccessful) {
                // The PDF body is rebuilt as an AutoCompleteResponse. wordHits, requestId and
                // count are passed through, and searchResults is converted by convertResults; a
                // null searchResults stays null.
                response.body()?.let {
                    AutoCompleteResponse(
                        it.wordHits,
                        it.searchResults?.let { results -> convertResults(results) },
                        it.requestId,
                        it.count
                    )
                }
            } else null
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * A null key is passed to toProducts as "".
     */
    private fun convertProducts(products: List<ProductsList>, key: String?): List<AutoCompleteResponse.Product> =
        products.toProducts(key ?: "")

    /**
     * Keeps the input order. An item with a null productsList gets null products but keeps its
     * count and key.
     */
    private fun convertResults(searchResults: List<SearchResults>): MutableList<AutoCompleteResponse.Result> {
        val results = mutableListOf<AutoCompleteResponse.Result>()
        for (item in searchResults) {
            results.add(
                AutoCompleteResponse.Result(
                    item.productsList?.let { convertProducts(it, item.key) },
                    item.count, item.key
                )
            )
        }
        return results
    }

    fun searchPageNumber(pageNumber: String, pageLabelListSearch: List<String>): Single<AutoCompleteResponse> {
        var data: SearchData? = null
        // Every label that contains pageNumber, ignoring case, is mapped, and only the last one is
        // kept. For labels ["1","10","11"] and "1", the hit is "11" at index 2, which gives id 3,
        // path "3" and pageIndex 2.
        data = pageLabelListSearch.withIndex().filter { it.value.contains(pageNumber, ignoreCase = true) }
            .map { (index, item) ->
                SearchData().apply {
                    sourceType = SearchResultType.PAGE_NO
                    // The title carries em markup around the label text.
                    pageTitle = "Page : <em>$item </em>"
                    id = index + 1
                    path = (index + 1).toString()
                    pageIndex = index
                }
            }.lastOrNull()

        // With no matching label, the response still holds one "pagenumber" result, with empty
        // products and a count of 0.
        val responseData = data?.let { listOf(it) } ?: emptyList()
        val responseV4 = convertToV4SearchResponse(responseData, pageNumber)

        // The work is done on the caller's thread before Single.just wraps the finished value.
        return Single.just(responseV4)
    }
    
    private fun convertToV4SearchResponse(
        data: List<SearchData>, pageNumber: String
    ): AutoCompleteResponse {
        // The same count is used for the single result and for the whole response; wordHits and
        // requestId are left null.
        val count = data.size
        val products = mutableListOf<AutoCompleteResponse.Product>()
        
        for (index in data.indices) {
            products.add(buildProduct(data[index], index, pageNumber))
        }
        val results = mutableListOf<AutoCompleteResponse.Result>().apply {
            add(AutoCompleteResponse.Result(products, count, "pagenumber"))
        }
        
        return AutoCompleteResponse(null, results, null, count)
    }

    private fun buildProduct(
        searchData: SearchData, index: Int, pageNumber: String
    ): AutoCompleteResponse.Product {
        // number is the zero-based position in data. searchPageNumber passes at most one item, so
        // for it this is "0".
        val number = index.toString()
        val source = AutoCompleteResponse.Source(
            null, null, null, null, null,
            searchData.pageTitle, searchData.pageTitle,
            null, null, null,
            searchData.path, null,
            searchData.pageTitle, searchData.path, searchData.path
        )
        val availableSource = AutoCompleteResponse.Source(
            null, null, null, null, null,
            searchData.pageTitle,
            null, null, null, null,
            searchData.path, null,
            searchData.path
        )
        // The non-null assertions throw unless path and pageTitle are set; searchPageNumber always
        // sets both.
        val sourceArray = AutoCompleteResponse.SourceArray(
            listOf(searchData.path!!),
            listOf(searchData.pageTitle!!)
        )
        
        return AutoCompleteResponse.Product(
            searchData.path, number, null, null,
            availableSource, sourceArray, source
        )
    }
    
    fun fetchCollectionAutocomplete(
        query: String, bookIndexId: String?, startIndex: Int, searchApi: SearchApi
    ): AutoCompleteResponse? {
        val request = buildRequest(query, bookIndexId, startIndex)
        
        return try {
            val response = searchApi.getV4AutocompleteResultsForCollection_Search_V3(
                request, DataManager.searchAppId
            ).execute()
            
            // isSuccessful is not checked here. Retrofit's body() is null on an error status, and
            // that null is passed to toAutoCompleteResponse.
            toAutoCompleteResponse(response.body())
        } catch (e: Exception) {
            null
        }
    }

    fun recordSearchHistory(
        query: String, uuid: String, type: String, bookIndexId: String?, searchApi: SearchApi?
    ) {
        // Returns at once. The work runs on the io scheduler, the emitted 0 is ignored, and no
        // error handler is attached.
        Observable.create<Int> { emitter ->
            emitter.onNext(postSearchHistory(query, uuid, type, bookIndexId, searchApi))
        }.subscribeOn(Schedulers.io()).subscribe()
    }

    private fun postSearchHistory(
        query: String, uuid: String, type: String, bookIndexId: String?, searchApi: SearchApi?
    ): Int {
        // A null searchApi means nothing is sent, and a null bookIndexId is sent as "". The call
        // is cloned because a Retrofit Call can be executed or enqueued only once.
        val responseCall = searchApi?.putSearchHistory(
            buildSearchHistoryRequest(query, bookIndexId ?: "", uuid, type), DataManager.searchAppId
        )
        // Fire and forget; the server response is ignored
        responseCall?.clone()?.enqueue(HistoryCallback())
        
        return 0
    }

    /**
     * Both handlers are empty, so server replies and failures for history posts are discarded.
     */
    class HistoryCallback : Callback<SearchHistoryResponse> {
        override fun onResponse(call: Call<SearchHistoryResponse>, response: Response<SearchHistoryResponse>) {
        }
        override fun onFailure(call: Call<SearchHistoryResponse>, t: Throwable) {
        }
    }
}
