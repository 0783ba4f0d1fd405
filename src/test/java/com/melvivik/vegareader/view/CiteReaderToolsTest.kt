package com.melvivik.vegareader.view

import android.os.Looper
import android.view.View
import androidx.core.view.descendants
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PacedAudioTrack
import app.audio.player.awaitPlayer
import app.auth.config.AuthenticationHelper
import chatbot.listeners.AuthTokenProvider
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity
import com.dratetia.altair.sdk.interactive.view.media.AssetPopoverAudioPlayerActivity
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity
import com.dratetia.altair.sdk.interactive.view.videomcq.VideoMcqActivityImpl
import com.dratetia.altair.sdk.model.Audio
import com.dratetia.altair.sdk.model.Video
import com.dratetia.altair.sdk.view.VideoView
import com.dratetia.altair.sdk.view.TimelineView
import com.dratetia.aqua.mojo.waitFor
import com.dratetia.aqua.utils.AppSessionUtility
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.Json
import stubs.server.StubServer
import java.time.Duration

/** A CITE page's interactive, downloaded as the page shows, tapped opens its screen (ReaderViewUtils.dispatchInteractive: a video its player on its source, a video quiz its first question); a glossary term's link shows its meaning, a footnote's marker its note; the phone reader's footer menu and the tablet's feature bar open a tool. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CiteReaderToolsTest {

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun aTimelineTappedInACitePageOpensTheTimeline() {
        StubServer().start().use { server ->
            // the page with a timeline: its interactive is downloaded beside the book from the stand-in server as the page shows
            val (reader, downloaded) = openTimelinePage(server)
            assertEquals(Json.data("interactive/timeline-solar-system.json"), com.google.gson.JsonParser.parseString(downloaded.readText()))

            timeline(reader)!!.findViewById<View>(com.dratetia.altair.sdk.R.id.timelineImage).performClick()
            val started = shadowOf(reader).nextStartedActivity
            assertEquals(TimelineActivity::class.java.name, started?.component?.className)

            // a page's own audio player reports its clip's start and end as a tap of its (contextual) audio: nothing opens
            val view = reader.vrActivityBinding.readerView.getChildAt(0) as cite.reader.CiteReaderView
            view.showElement(Audio().apply { className = "contextualAudio"; setLabel2("Heartbeat") })
            shadowOf(Looper.getMainLooper()).idle()
            val opened = generateSequence { shadowOf(reader).nextStartedActivity }.map { it.component?.className }.toList()
            assertFalse(opened.toString(), opened.contains(AssetPopoverAudioPlayerActivity::class.java.name))
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun aTimelineNotBesideTheBookWhenTappedIsFetchedThenOpened() {
        StubServer().start().use { server ->
            val (reader, downloaded) = openTimelinePage(server)
            // its file gone (as when the page's download failed): the tap fetches it and opens it once it is there
            downloaded.delete()
            timeline(reader)!!.findViewById<View>(com.dratetia.altair.sdk.R.id.timelineImage).performClick()
            val opened = mutableListOf<String?>()
            waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                generateSequence { shadowOf(reader).nextStartedActivity }.forEach { opened += it.component?.className }
                TimelineActivity::class.java.name in opened
            }
            assertTrue(opened.toString(), TimelineActivity::class.java.name in opened)
            assertTrue(downloaded.length() > 0)
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land", shadows = [PacedAudioTrack::class])
    fun aVideoTappedInACitePageStartsThePlayerOnItsSourceAndAVideoQuizOpensOnItsFirstQuestion() {
        StubServer().start().use { server ->
            // the stand-in's clip (the player takes a source ending in .mp4 as a progressive file)
            val clip = server.url() + "resources/book-601/media/heartbeat.wav?as=.mp4"
            val page = """<html xmlns="http://www.w3.org/1999/xhtml"><body>
                <div class="divVideo" id="v1" data-contentUrn="urn:v1"><h4>Osmosis in a red blood cell</h4>
                <div class="pearson-component video" data-uri="urn:v1c"><video data-contentUrn="urn:v1v" poster="osmosis.png">
                <source src="$clip" type="video/mp4"/>
                <track src="osmosis-en.vtt" kind="captions" label="English CC" srclang="en"/></video></div></div>
                <div class="divWidgetVideoMcq" id="vq1" data-contentUrn="urn:vq1"><h4>Cells on video</h4>
                <div class="pearson-component videoMcq" data-uri="urn:vq1c"><video data-contentUrn="urn:vq1v" poster="cells.png">
                <source src="video-quiz-cells"/></video></div></div></body></html>"""
            val reader = openCiteBook(server, mapOf("cite/book-601/page1" to page))
            val videos = { (reader.window.decorView as android.view.ViewGroup).descendants.filterIsInstance<VideoView>().toList() }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); videos().size == 2 }
            assertEquals(describeReader(reader), 2, videos().size)
            // the video's play icon in the page (its poster is its thumbnail) hands it to the page, which starts the player
            val (video, quiz) = videos()
            assertTrue(video.findViewById<View>(com.dratetia.altair.sdk.R.id.videoOverlayIcon).performClick())
            val player = shadowOf(reader).nextStartedActivityForResult?.intent
            assertEquals(VideoPlayerActivity::class.java.name, player?.component?.className)
            assertEquals(clip, player!!.getStringExtra("mediaUrl"))
            // the screen the tap started opens, and its player takes up the clip
            val opens = Robolectric.buildActivity(VideoPlayerActivity::class.java, player).setup().get()
            val exo = { (opens.window.decorView as android.view.ViewGroup).descendants.filterIsInstance<PlayerView>().single().player!! }
            awaitPlayer("the clip ready") { exo().playbackState == Player.STATE_READY }
            assertEquals(clip, exo().currentMediaItem?.localConfiguration?.uri.toString())

            // the video quiz's screen fetches the quiz by its id from the stand-in (on the session the splash starts, which
            // openReader passes by) and asks its first question
            AppSessionUtility.initialize(reader, AuthTokenProvider { AuthenticationHelper.getAuthToken() })
            FragmentManager.findFragment<cite.reader.CiteReaderFragment>(quiz)
                .onElementClicked(quiz.findViewById<View>(com.dratetia.altair.sdk.R.id.figVideoThumbnail).getTag(com.dratetia.altair.sdk.R.string.tag_element) as Video)
            val opened = generateSequence { shadowOf(reader).nextStartedActivity }.firstOrNull { it.component?.className == VideoMcqActivityImpl::class.java.name }
            assertNotNull(opened)
            val screen = Robolectric.buildActivity(VideoMcqActivityImpl::class.java, opened).setup().get()
            val asked = { (screen.window.decorView as android.view.ViewGroup).descendants.any { it is android.widget.TextView && it.isShown && it.text.contains("Which organelle") } }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); asked() }
            assertTrue(asked())
        }
    }

    private fun timeline(reader: VegaReaderActivity) =
        (reader.window.decorView as android.view.ViewGroup).descendants.filterIsInstance<TimelineView>().firstOrNull { it.isShown }

    /** "Cell Structure" opened at a page with a timeline, once the timeline shows and its file is downloaded (the file). */
    private fun openTimelinePage(server: StubServer): Pair<VegaReaderActivity, java.io.File> {
        val page = """<html xmlns="http://www.w3.org/1999/xhtml"><body><p id="p1" data-contentUrn="urn:p1">A membrane surrounds the cell.</p>
            <div class="divWidgetTimeline" id="t1" data-contentUrn="urn:t1"><h4>Exploring the solar system</h4>
            <div data-uri="urn:pearson:manifestation:timeline-solar-system" data-contentUrn="urn:t1i"><img src="planets.png" data-contentUrn="urn:t1img"/></div></div></body></html>"""
        val reader = openCiteBook(server, mapOf("cite/book-601/page1" to page))
        val downloaded = java.io.File(reader.filesDir, "cite/book-601/interactive/timelinesolarsystem.json")
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); timeline(reader) != null && downloaded.length() > 0 }
        assertNotNull(describeReader(reader), timeline(reader))
        return reader to downloaded
    }

    @Test
    fun aGlossaryTermTappedInACitePageShowsItsMeaning() {
        StubServer().start().use { server ->
            val page = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p id=\"p1\" data-contentUrn=\"urn:p1\">The " +
                "<a class=\"Pearson-Component GlossaryTerm\" href=\"urn:pearson:work:cytoplasm\">cytoplasm</a> fills the cell.</p>" +
                "<p id=\"p2\" data-contentUrn=\"urn:p2\">Hooke saw the cell.<sup><a class=\"Pearson-Component paragraphNumeroUnoFootnote\" href=\"#fn1\" data-uri=\"fn1\">1</a></sup></p></body></html>"
            val reader = openCiteBook(server, mapOf("cite/book-601/page1" to page))
            val text = { shownText(reader, "fills the cell") }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); text() != null }
            val spanned = text()!!.text as android.text.Spanned
            // the term's link (ViewUtils' span: the glossary or footnote link, the CITE controller's onGlossaryTapped)
            spanned.getSpans(0, spanned.length, android.text.style.ClickableSpan::class.java).first().onClick(text()!!)
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shadowOf(reader.application).latestPopupWindow != null }
            val popup = shadowOf(reader.application).latestPopupWindow?.contentView
            assertNotNull(describeReader(reader), popup)
            assertEquals("Cytoplasm", popup!!.findViewById<android.widget.TextView>(com.dratetia.ada.glossary.R.id.title).text.toString())
            assertEquals("The jelly that fills the cell.", popup.findViewById<android.widget.TextView>(com.dratetia.ada.glossary.R.id.definition).text.toString())

            // a footnote's marker shows its number in the book's notes; tapped, its note shows in the pop-up
            val marker = shownText(reader, "Hooke saw the cell.1")
            assertNotNull(describeReader(reader), marker)
            val note = marker!!.text as android.text.Spanned
            note.getSpans(0, note.length, android.text.style.ClickableSpan::class.java).first().onClick(marker)
            val shown = { shadowOf(reader.application).latestPopupWindow.contentView.findViewById<android.widget.TextView>(com.dratetia.ada.glossary.R.id.definition).text.toString() }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shown() != "The jelly that fills the cell." }
            assertEquals("Robert Hooke named the cell in 1665.", shown())
        }
    }

    @Test
    fun theFooterMenusContentsEntryOpensTheContents() {
        StubServer().start().use { server ->
            val reader = openCiteBook(server)
            val menu = reader.vrActivityBinding.talneZo!!.binding.rvNavMenu
            val contents = { menu.findViewHolderForAdapterPosition(0)?.itemView }
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); contents() != null }
            assertEquals(reader.getString(com.melvivik.vegareader.R.string.footer_nav_menu_contents),
                contents()!!.findViewById<android.widget.TextView>(com.melvivik.vegareader.R.id.tvNavMenuName).text.toString())

            contents()!!.performClick()
            // on a phone the contents open on a screen of their own, started for the page picked there (the 10001 result)
            val started = shadowOf(reader).nextStartedActivityForResult
            assertEquals(TableOfContentsActivity::class.java.name, started.intent.component?.className)
            assertEquals(10001, started.requestCode)
        }
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun theTabletFeatureBarsContentsButtonOpensTheContentsInTheToolPanel() {
        StubServer().start().use { server ->
            val reader = openCiteBook(server)
            reader.vrActivityBinding.featureBar!!.findViewById<View>(com.melvivik.vegareader.R.id.sidePanelToc).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(reader.supportFragmentManager.findFragmentByTag(TableOfContentsFragment::class.java.name)?.isAdded == true)
            assertEquals(ToolLayoutView.ToolOption.TABLE_OF_CONTENT, reader.vrActivityBinding.toolLayoutView?.currentOption)
        }
    }
}
