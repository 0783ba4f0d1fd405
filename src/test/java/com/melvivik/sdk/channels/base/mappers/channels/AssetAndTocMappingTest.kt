/*
 * Parses channel asset and table-of-contents JSON with Gson into response models and runs them
 * through both mapping stages, response to DTO and then DTO to POJO. The tests cover URL and
 * duration normalising, defaults for approvals, dropping of hidden or unknown assets, and which
 * TOC chapters are kept.
 */
package com.melvivik.sdk.channels.base.mappers.channels

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.sdk.channels.base.mappers.channels.todto.ChannelAssetResponseToDtoMapper
import com.melvivik.sdk.channels.base.mappers.channels.todto.ChannelTocResponseToDtoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelAssetDtoToPojoMapper
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelTocDtoToPojoMapper
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAssetType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelAudioAssetParams
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelBoclipsVideoAssetParams
import com.melvivik.sdk.channels.base.network.models.channels.ChannelAssetResponse
import com.melvivik.sdk.channels.base.network.models.channels.ChannelTocResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AssetAndTocMappingTest {

    private val gson = Gson()

    /**
     * The TypeToken keeps the list's element type, which erasure would otherwise lose.
     */
    private fun assets(json: String): List<ChannelAssetResponse> =
        gson.fromJson(json, object : TypeToken<List<ChannelAssetResponse>>() {}.type)

    /**
     * The DTO stage returns null for an asset it drops; the POJO stage is then skipped and null
     * comes back.
     */
    private fun toPojo(response: ChannelAssetResponse) =
        ChannelAssetResponseToDtoMapper.map(response)?.let { ChannelAssetDtoToPojoMapper(null).map(it) }

    @Test
    fun videoAssetGetsSecureUrlParsedDurationAndDefaultApprovals() {
        // Destructuring takes the first element of the list.
        val (video) = assets(
            """[{"id": "a1", "type": "boclips", "refSimilarProblemId": "",
                 "params": {"title": "Moles", "url": "http://videos.example.test/moles", "duration": "02:50",
                            "thumbUrl": "moles.jpg", "isFree": true}}]"""
        )

        val asset = toPojo(video)!!
        assertEquals(ChannelAssetType.BOCLIPS, asset.type)
        val params = asset.params as ChannelBoclipsVideoAssetParams
        // The http scheme is expected to be upgraded to https.
        assertEquals("https://videos.example.test/moles", params.url)
        // "02:50" gives 2×60 + 50 = 170 seconds.
        assertEquals(170L, params.durationSec)
        // The JSON thumbUrl ends up in thumbnailUrl.
        assertEquals("moles.jpg", params.thumbnailUrl)
        // no approval entry at all: the asset counts as approved
        assertTrue(params.canBeShowed)
    }

    @Test
    fun oneApprovalGivenLeavesTheOthersAsParsed() {
        val (audio) = assets(
            """[{"id": "a2", "type": "audio", "refSimilarProblemId": "",
                 "params": {"title": "Podcast", "url": "https://a.test/p.mp3", "duration": 65.9,
                            "smeApproved": {"val": "approved"}, "pmApproved": {"val": "pending"}}}]"""
        )

        val params = toPojo(audio)!!.params as ChannelAudioAssetParams
        // Once any approval entry is present, each approval is read from its own value: "approved"
        // gives true, while "pending" and an absent rnp entry give false. This differs from the
        // video case, which had no entries at all.
        assertTrue(params.smeApproved)
        assertFalse(params.pmApproved)
        assertFalse(params.rnpApproved)
        // A numeric duration of 65.9 is truncated to 65 seconds.
        assertEquals(65L, params.durationSec)
    }

    @Test
    fun hiddenAndUnknownAssetsAreDropped() {
        val list = assets(
            """[{"id": "h1", "type": "youtube", "refSimilarProblemId": "", "hidden": true},
                {"id": "h2", "type": "youtube", "refSimilarProblemId": "", "params": {"hidden": true}},
                {"id": "u1", "type": "worksheet", "refSimilarProblemId": ""}]"""
        )

        // Covers three cases: hidden at the top level, hidden inside params, and an unknown type.
        // Each id is the assertion message, so a failure names the asset.
        list.forEach { assertNull(it.id, ChannelAssetResponseToDtoMapper.map(it)) }
    }

    @Test
    fun tocKeepsValidChaptersWithTheirTopicIdsAndHiddenFlag() {
        val response = gson.fromJson(
            """{"details": {"id": "toc1", "title": "Chemistry TOC"},
                "chapters": [
                  {"id": "ch1", "title": "Matter", "topics": [{"id": "tp1"}, {"id": "tp2"}]},
                  {"id": "ch2", "title": "Bonds", "hidden": "true"},
                  {"id": "ch3"}],
                "chapterPdfUrls": {"ch1": true}}""",
            ChannelTocResponse::class.java
        )

        val toc = ChannelTocDtoToPojoMapper.map(ChannelTocResponseToDtoMapper.map(response)!!)
        assertEquals("toc1", toc.id)
        // ch3 has no title and is dropped; ch2 is kept even though it is hidden.
        assertEquals(listOf("ch1", "ch2"), toc.chapters.map { it.id })
        assertEquals(listOf("tp1", "tp2"), toc.chapters[0].topicLinks)
        assertFalse(toc.chapters[0].isHidden)
        // The string "true" is read as hidden.
        assertTrue(toc.chapters[1].isHidden)
        // The PDF map passes through unchanged.
        assertEquals(mapOf("ch1" to true), toc.chapterPdfUrls)
    }

    @Test
    fun tocWithoutDetailsIdIsNull() {
        val response = gson.fromJson("""{"details": {"title": "x"}, "chapters": []}""", ChannelTocResponse::class.java)
        // A details block without an id makes the whole TOC map to null.
        assertNull(ChannelTocResponseToDtoMapper.map(response))
    }
}
