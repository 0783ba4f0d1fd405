/*
 * Adapts two search response shapes into the older AutoCompleteResponse model. SearchV3Response
 * hits go through toAutoCompleteResponse, which turns each hit into a Product with
 * toAutoCompleteProduct and wraps them all in one Result. ProductsList items go through toProducts
 * and toAutoCompleteProducts, where the section key picks which Source fields toAutoCompleteSource
 * fills. The fallback branch reads DataManager.bookToc and the SearchManager label list to append
 * a chapter title.
 */
package app.annotation.sync

import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.search.MatchedFields
import com.melvivik.vegareader.model.search.ProductsList
import com.melvivik.vegareader.model.search.SearchV3Response
import com.melvivik.vegareader.model.search.Source
import com.melvivik.vegareader.utils.AppUtil
import com.dratetia.ada.search2.model.AutoCompleteResponse
import search.ui.SearchSection
import java.util.ArrayList
import java.util.UUID

/**
 * Convert updated search result to Old Model (AutoCompleteResponse)
 */

fun List<ProductsList>.toProducts(key: String): List<AutoCompleteResponse.Product>{
    // The key selects a specific mapping only when it equals a lowercased SearchSection name; any
    // other key gets the generic page mapping.
    return this.toAutoCompleteProducts(key)
}

fun SearchV3Response.Source.toAutoCompleteProduct(pos : Int,matchedFields: SearchV3Response.MatchedFields): AutoCompleteResponse.Product{
    val source = AutoCompleteResponse.Source(
            null, null, null, null, null, this.content, this.pageTitle, null, null, null,
            null, null, this.pageTitle, this.pageUrn.toString(), this.pageUrn.toString(), null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, this.type)
    // Holds only the highlighted match text, which serves as the product's highlight source and
    // feeds the SourceArray below, where a missing field becomes an empty string.
    val matchedSource = AutoCompleteResponse.Source(
            null, null, null, null, null, matchedFields.content, null, null, null, null,
            null, null, matchedFields.pageTitle)
    // Each call draws a fresh random id, so mapping the same hit twice yields different ids; pos
    // becomes the second field, so the third hit gets "2".
    return AutoCompleteResponse.Product(
            generateUuid(),
            pos.toString(),
            null,
            null,
            matchedSource,
            AutoCompleteResponse.SourceArray(listOf(matchedSource.content?:""),listOf(matchedSource.pageTitle?:"")),
            source)
}


/**
 * The nullable-receiver extension below compiles to the same JVM signature, so this plain wrapper
 * needs its own JVM name to avoid a clash.
 */
@JvmName("toAutoCompleteResponseOf")
fun toAutoCompleteResponse(response: SearchV3Response?): AutoCompleteResponse = response.toAutoCompleteResponse()

fun SearchV3Response?.toAutoCompleteResponse(): AutoCompleteResponse {
    this?.let {
        val totalCount = it.count
        val productList = ArrayList<AutoCompleteResponse.Product>()
        this.searchResults?.forEachIndexed { idx, position ->
            run {
                productList.add(position.source.toAutoCompleteProduct(idx, position.matchedFields))
            }
        }
        // A null response, null searchResults or no hits all fall through to the empty default
        // response.
        if (productList.isNotEmpty()) {
            val resultList = ArrayList<AutoCompleteResponse.Result>()
            // All products share one Result tagged "page", and the response count is repeated at
            // the top level.
            resultList.add(AutoCompleteResponse.Result(productList, totalCount, "page"))
            return AutoCompleteResponse(
                    null,
                    resultList,
                    null,
                    totalCount)
        }
    }

    return AutoCompleteResponse()
}

fun getChapterNameForPage(pageNo: String?): String {
    val toc = (DataManager.bookToc)
    if (toc != null) {
        // The page text is parsed and re-rendered, so "007" is looked up as "7"; a null page
        // becomes "0", and a non-numeric string throws NumberFormatException.
        AppUtil.findChapterTitle(Integer.valueOf(pageNo?:"0").toString(), toc)?.let {
            return it
        }
    }
    return ""
}

// Position of this label in the search manager's label list, or 0 when it is not there
private fun String.indexOfIgnoreCase(): Int {
    // The return inside the inlined lambda exits the whole function, so the first case-insensitive
    // match wins when labels repeat.
    SearchManager.getInstance().getLabelList().forEachIndexed { index, s -> if (s.equals(this, true)) return index }

    return 0
}

private fun Source.toAutoCompleteSource(key: String,matchedFields: MatchedFields?): AutoCompleteResponse.Source {
    // Branches compare against lowercased enum names, so a mixed-case key such as "Chapter"
    // matches none of them and falls to the last branch.
    return if (key == SearchSection.Chapter.name.lowercase()) {
        AutoCompleteResponse.Source(
                null, this.sortNo?.toFloat(), this.itemId, null, null, null, this.chapterTitle, null, null, null,
                this.pageNo, null, null, null, null, "${this.pageNo}")
    } else if (key == SearchSection.Content.name.lowercase()) {
        AutoCompleteResponse.Source(
                null, null, this.itemId, matchedFields?.content, null, null, null, null, null, null,
                null, null, null, null, "${this.pageNo}")
    } else if (key == SearchSection.Page.name.lowercase()) {
        AutoCompleteResponse.Source(
                null, null, this.itemId, null, null, null, null, null, null, null,
                this.pageNo, null, matchedFields?.content?:"<em>Page : </em>${this.pageNo}", null, this.pageNo)
    } else if (key == SearchSection.Glossary.name.lowercase()) {
        AutoCompleteResponse.Source(
                null, null, this.itemId, null, null, null, null, this.term, this.definition, null,
                null, null, null, null, null, "${this.chapterUrn}", this.pageNo)
    } else if (key == SearchSection.Note.name.lowercase()) {
        AutoCompleteResponse.Source(
                null, null, null, this.title, null, this.content, this.chapterTitle, null, null, null,
                this.pageNo, this.pageNumber, null, null, null, null, null, null, null, null,
                null, this.color, this.selectedText, this.noteText, null, null, null, null, this.annotationType, this.noteContextualInfo?.filterNotNull(),
                null, null, this.type)
    } else {
       // Renders the page number and appends the chapter title, which is empty when there is no
       // table of contents or no title is found.
       AutoCompleteResponse.Source(
                null, null, null, null, null, "Page : <em>${this.pageNo}</em>", null, null, null, null,
                this.pageNo, null, "Page : <em>${this.pageNo}</em>${getChapterNameForPage(this.pageNo?.indexOfIgnoreCase()?.toString())}", null, this.pageNo)
    }

}

private fun List<ProductsList>.toAutoCompleteProducts(key: String): List<AutoCompleteResponse.Product>{
    // The source is mapped twice per item, giving separate objects for the two Source slots; a
    // null source leaves both of them null.
    var data = ArrayList<AutoCompleteResponse.Product>()
    this.forEach {
        data.add(AutoCompleteResponse.Product(
                it.id,
                it.uuid,
                it.score?.toFloat(),
                it.id,
                it.source?.toAutoCompleteSource(key, it.matchedFields),
                AutoCompleteResponse.SourceArray(),
                it.source?.toAutoCompleteSource(key, it.matchedFields)))
    }

   return data
}
fun generateUuid(): String {
    return UUID.randomUUID().toString()
}
