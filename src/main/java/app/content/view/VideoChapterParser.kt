/*
 * Turns an XML string into a VideoChapter in one pull-parser pass. Start tags reset or fill
 * per-element state from attributes. Text events fill child values for the element opened last,
 * and end tags build Section, ConceptCheck and Clip objects from that state. Sections and concept
 * checks go into true/false-keyed maps according to whether an audiodescription element has
 * started earlier. The result exists only once a navigation element closes. Null input, any
 * exception or a missing navigation element gives null.
 */
package app.content.view

import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.Clip
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Navigation
import com.dratetia.aquila.common.data.Overlay
import com.dratetia.aquila.common.data.Rectangle
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.common.data.VideoChapter
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object VideoChapterParser {

    /**
     * Scans the current tag's attributes in order, comparing names without regard to case. It
     * returns the value of the first match, or null when none matches.
     */
    private fun findAttribute(parser: XmlPullParser, attribute: String): String? {
        val count: Int = parser.attributeCount
        for (i in 0 until count) {
            if (attribute.equals(
                    parser.getAttributeName(i), ignoreCase = true
                )
            ) {
                return parser.getAttributeValue(i)
            }
        }
        return null
    }

    /**
     * Makes the method callable from Java as a static method on the class.
     */
    @JvmStatic
    fun parseVideoChapter(videoChapterData: String?): VideoChapter? {
        val viInputStream: InputStream =
            ByteArrayInputStream(videoChapterData?.toByteArray(StandardCharsets.UTF_8) ?: return null)

        val factory: XmlPullParserFactory
        val parser: XmlPullParser

        try {
            factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            parser = factory.newPullParser()
            // Setting this on the parser after the factory setting leaves namespace processing off
            // for this parser.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // Passing a null encoding leaves the choice of input encoding to the parser.
            parser.setInput(viInputStream, null)
        } catch (e: Exception) {
            // A failure to create or configure the parser returns null instead of throwing.
            return null
        }

        try {
            var eventType = parser.eventType
            var videoChapter: VideoChapter? = null

            lateinit var section: Section
            var sectionDescription: String? = null
            var sectionName: String? = null

            var sectionTimes: ArrayList<String>? = null

            lateinit var conceptCheck: ConceptCheck
            var conceptCheckAnswers: ArrayList<Answer>? = null
            var conceptCheckStartTime: String? = null
            var conceptCheckEndTime: String? = null
            var mConceptCheckJumpTime: String? = null
            var conceptCheckMandatory: String? = null
            var conceptCheckQuestion: String? = null
            // Size attributes that are missing stay 0. A non-numeric one makes toInt throw, which
            // ends the parse with null.
            var conceptCheckVideoHeight = 0
            var conceptCheckVideoWidth = 0

            lateinit var clip: Clip
            var clipId: String? = null
            var clipName: String? = null
            var clipIn: String? = null
            var clipOut: String? = null

            var descriptiveAudio = false

            val conceptChecksList = ArrayList<ConceptCheck>()
            val conceptChecksAudioList =
                ArrayList<ConceptCheck>()
            val sectionList = ArrayList<Section>()
            val sectionListDescriptiveAudio =
                ArrayList<Section>()
            val clipList = ArrayList<Clip>()

            // Each key always maps to the same growing list, so storing it again on every close
            // does not change the map. A key appears only after at least one item of that kind has
            // closed.
            val conceptChecksMap = HashMap<Boolean, ArrayList<ConceptCheck>>()
            val sectionListMap = HashMap<Boolean, ArrayList<Section>>()

            // Name of the last opened element; text events are attributed to it
            var eventName: String? = parser.name
            // Each pass handles the current event, then advances with next() at the end of the try
            // block.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                try {
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            // The name changes only on start tags and is not cleared on end tags.
                            // Text between elements is therefore attributed to the element opened
                            // last, and the blank check below filters the usual whitespace.
                            eventName = parser.name

                            when {
                                "audiodescription".equals(eventName, ignoreCase = true) -> {
                                    // The flag is never reset, so every section and concept check
                                    // that closes after the first audiodescription start tag lands
                                    // in the descriptive-audio lists, even after that element has
                                    // ended.
                                    descriptiveAudio = true
                                }

                                "section".equals(eventName, ignoreCase = true) -> {
                                    // A fresh list per section means each Section gets its own
                                    // times. A missing name attribute sets the name to null.
                                    sectionTimes = ArrayList()
                                    sectionDescription = null
                                    sectionName = findAttribute(parser, "name")
                                }

                                "conceptcheck".equals(eventName, ignoreCase = true) -> {
                                    // Answers from rectangle or answer children are added to this
                                    // new list. Answers met before any conceptcheck start are
                                    // dropped, because the list is still null.
                                    conceptCheckAnswers = ArrayList()
                                    conceptCheckMandatory = findAttribute(parser, "mandatory")
                                    conceptCheckQuestion = findAttribute(parser, "question")
                                    conceptCheckStartTime = findAttribute(parser, "starttime")
                                    conceptCheckEndTime = findAttribute(parser, "endtime")
                                    mConceptCheckJumpTime = findAttribute(parser, "jumptime")
                                    conceptCheckVideoHeight =
                                        findAttribute(parser, "videoheight")?.toInt() ?: 0
                                    conceptCheckVideoWidth =
                                        findAttribute(parser, "videowidth")?.toInt() ?: 0
                                }

                                "rectangle".equals(eventName, ignoreCase = true) -> {
                                    // Builds an Answer with an overlay rectangle from attributes.
                                    // Missing numbers become 0, and "xoffset" fills the fifth
                                    // Rectangle argument.
                                    val answerStartTime = findAttribute(parser, "starttime")
                                    val answerEndTime = findAttribute(parser, "endtime")
                                    val conceptCheckText = findAttribute(parser, "answer")
                                    val x: Int = (findAttribute(parser, "xvalue") ?: "0").toInt()
                                    val y: Int = (findAttribute(parser, "yvalue") ?: "0").toInt()
                                    val width: Int = (findAttribute(parser, "width") ?: "0").toInt()
                                    val height: Int = (findAttribute(parser, "height") ?: "0").toInt()
                                    val radius: Int = (findAttribute(parser, "xoffset") ?: "0").toInt()
                                    val rectangle = Rectangle(x, y, width, height, radius)

                                    val overlay = Overlay(rectangle)
                                    val answer = Answer(conceptCheckText, answerStartTime, answerEndTime, overlay)
                                    conceptCheckAnswers?.add(answer)
                                }

                                "answer".equals(eventName, ignoreCase = true) -> {
                                    // Same result as a rectangle element, although the default is
                                    // applied after parsing instead of before it.
                                    val answerStartTime = findAttribute(parser, "starttime")
                                    val answerEndTime = findAttribute(parser, "endtime")
                                    val conceptCheckText = findAttribute(parser, "answer")
                                    val x = findAttribute(parser, "xvalue")?.toInt() ?: 0
                                    val y = findAttribute(parser, "yvalue")?.toInt() ?: 0
                                    val w = findAttribute(parser, "width")?.toInt() ?: 0
                                    val h = findAttribute(parser, "height")?.toInt() ?: 0
                                    val r = findAttribute(parser, "xoffset")?.toInt() ?: 0
                                    val rectangle = Rectangle(x, y, w, h, r)
                                    val overlay = Overlay(rectangle)
                                    val answer = Answer(conceptCheckText, answerStartTime, answerEndTime, overlay)

                                    conceptCheckAnswers?.add(answer)
                                }

                                "clip".equals(eventName, ignoreCase = true) -> {
                                    clipId = findAttribute(parser, "id")
                                    clipName = findAttribute(parser, "name")
                                    // Resetting these stops in/out text from an earlier clip
                                    // carrying over to a clip that lacks its own.
                                    clipIn = null
                                    clipOut = null
                                }
                            }
                        }
                        XmlPullParser.END_TAG -> {
                            val endTagName: String = parser.name

                            when {
                                "section".equals(endTagName, ignoreCase = true) -> {
                                    // Built from whatever the section's start tag and child text
                                    // events collected. Fields with no matching child stay null.
                                    section = Section(sectionName, sectionDescription, sectionTimes)
                                    if (descriptiveAudio) {
                                        sectionListDescriptiveAudio.add(section)
                                        // For example, two plain sections and one after
                                        // audiodescription give false→[s1, s2] and true→[s3].
                                        sectionListMap[descriptiveAudio] = sectionListDescriptiveAudio
                                    } else {
                                        sectionList.add(section)
                                        sectionListMap[descriptiveAudio] = sectionList
                                    }
                                }

                                "conceptcheck".equals(endTagName, ignoreCase = true) -> {
                                    // The fifth argument is always null here. The answer list
                                    // collected since the matching start tag is handed over as it
                                    // is.
                                    conceptCheck = ConceptCheck(
                                        conceptCheckStartTime,
                                        conceptCheckEndTime,
                                        mConceptCheckJumpTime,
                                        conceptCheckMandatory,
                                        null,
                                        conceptCheckQuestion,
                                        conceptCheckVideoHeight,
                                        conceptCheckVideoWidth,
                                        conceptCheckAnswers
                                    )

                                    if (descriptiveAudio) {
                                        conceptChecksAudioList.add(conceptCheck)
                                        conceptChecksMap[descriptiveAudio] = conceptChecksAudioList
                                    } else {
                                        conceptChecksList.add(conceptCheck)
                                        conceptChecksMap[descriptiveAudio] = conceptChecksList
                                    }
                                }

                                "clip".equals(endTagName, ignoreCase = true) -> {
                                    // Clips go into one list, whatever the descriptive-audio flag
                                    // is.
                                    clip = Clip(clipId, clipName, clipIn, clipOut)
                                    clipList.add(clip)
                                }

                                "navigation".equals(endTagName, ignoreCase = true) -> {
                                    var navigation: Navigation? = null

                                    try {
                                        // The maps and clip list are passed as the same growing
                                        // collections. An exception while building returns null
                                        // for the whole parse.
                                        navigation = Navigation(sectionListMap, conceptChecksMap, clipList, null)
                                    } catch (e: Exception) {
                                        return null
                                    }

                                    // If more than one navigation element closes, the last one
                                    // decides the result.
                                    videoChapter = navigation?.let { VideoChapter(it) }
                                }
                            }
                        }
                        XmlPullParser.TEXT -> {
                            // Only text that is not blank after trimming is taken
                            if ("description".equals(eventName, ignoreCase = true)) {
                                // The predicate trims spaces and control characters only for the
                                // check. The stored value keeps its original padding, so "  00:10
                                // " is stored as is. A later non-blank text event for the same
                                // element replaces the description.
                                if (parser.text.trim { it <= ' ' }.isNotEmpty()) {
                                    sectionDescription = parser.text
                                }
                            } else if ("time".equals(eventName, ignoreCase = true)) {
                                if (parser.text.trim { it <= ' ' }.isNotEmpty()) {
                                    // Every non-blank text event under a time element adds one
                                    // entry to the current section's list.
                                    sectionTimes?.add(parser.text)
                                }
                            } else if ("in".equals(eventName, ignoreCase = true)) {
                                if (parser.text.trim { it <= ' ' }.isNotEmpty()) {
                                    clipIn = parser.text
                                }
                            } else if ("out".equals(eventName, ignoreCase = true)) {
                                if (parser.text.trim { it <= ' ' }.isNotEmpty()) {
                                    clipOut = parser.text
                                }
                            }
                        }
                    }
                    // Errors raised by next() or by the handling above are caught just below and
                    // end the parse with null.
                    eventType = parser.next()
                } catch (e: Exception) {
                    return null
                }
            }

            // Still null here if no navigation end tag was reached.
            return videoChapter
        } catch (e: Exception) {
            return null
        }
    }
}
