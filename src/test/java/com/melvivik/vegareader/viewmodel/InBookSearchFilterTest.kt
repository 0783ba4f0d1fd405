package com.melvivik.vegareader.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.dratetia.ada.search2.model.toFilterList
import com.dratetia.aqua.mojo.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.StubServer

/** A section picked in the in-book search's filters asks the search service for that kind of hit alone. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class InBookSearchFilterTest {
    @Test
    fun theChaptersFilterBringsOnlyTheChaptersHits() {
        StubServer().start().use { server ->
            val search = openSearch(server)
            search.query = "market"
            waitFor { runFrames(); search.autoCompleteLiveData.value != null }
            assertEquals(listOf("page", "chapter"), search.autoCompleteLiveData.value!!.searchResults!!.map { it.key })

            // the filter list's "Chapters" section, picked as the search screen hands it over
            search.autoCompleteLiveData.value = null
            search.multipleFilterBy = mapOf("Chapter" to 1).toFilterList(ApplicationProvider.getApplicationContext<Application>())
            waitFor { runFrames(); search.autoCompleteLiveData.value != null }
            val hits = search.autoCompleteLiveData.value!!.searchResults!!.single()
            assertEquals("chapter", hits.key)
            assertEquals(listOf("Markets"), hits.productsList!!.map { it.source?.chapterTitle })
        }
    }
}
