/*
 * Extracts anchor elements from a markup string into a list of link records. A single pull-parser
 * pass walks the events. An opening a tag starts a new record and copies its class,
 * offline-support and href attributes. Text inside the anchor becomes the link text, and the
 * closing a tag appends the record. Parse and read errors are logged and end the walk, so the
 * caller gets whatever links were finished before the failure.
 */
package app.glossary.parser

import app.logging.AdaLog
import com.dratetia.ada.glossary.model.GlossaryLinkData
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class GlossaryLinkParser {

    companion object
    {
        const val TAG = "GlossaryLinkParser"
        const val TAG_A = "a"
        const val ATTRIBUTE_CLASS = "class"
        const val ATTRIBUTE_DATA_OFFLINE_SUPPORT = "data-offlinesupport"
        const val ATTRIBUTE_HREF = "href"
    }

    fun parseLinks(linkText : String) : ArrayList<GlossaryLinkData>
    {
        val result = ArrayList<GlossaryLinkData>()

        try
        {
            val xmlPullParserFactory : XmlPullParserFactory = XmlPullParserFactory.newInstance()
            xmlPullParserFactory.isNamespaceAware = false
            val xmlPullParser : XmlPullParser = xmlPullParserFactory.newPullParser()
            // The string is handed over as UTF-8 bytes, and the null encoding leaves the parser to
            // work the encoding out from the stream.
            xmlPullParser.setInput(linkText.toByteArray(Charsets.UTF_8).inputStream(), null)

            var resultLinkData : GlossaryLinkData? = null
            var eventType = xmlPullParser.eventType
            // name holds the tag whose text is being read, so the TEXT branch can tell whether
            // text sits directly inside an anchor.
            var name = xmlPullParser.name

            while(eventType != XmlPullParser.END_DOCUMENT){
                when (eventType) {
                    XmlPullParser.START_DOCUMENT -> {
                        // do nothing
                    }
                    XmlPullParser.START_TAG -> {
                        name = xmlPullParser.name
                        // Every opening a tag replaces the current record, and attributes other
                        // than the three named ones are ignored.
                        if (TAG_A == xmlPullParser.name)
                        {
                            resultLinkData = GlossaryLinkData()
                            for (i in 0 until xmlPullParser.attributeCount)
                            {
                                if (ATTRIBUTE_CLASS == xmlPullParser.getAttributeName(i))
                                {
                                    resultLinkData.className = xmlPullParser.getAttributeValue(i)
                                }
                                else if (ATTRIBUTE_DATA_OFFLINE_SUPPORT == xmlPullParser.getAttributeName(i))
                                {
                                    resultLinkData.dataOfflineSupport = xmlPullParser.getAttributeValue(i)
                                }
                                else if (ATTRIBUTE_HREF == xmlPullParser.getAttributeName(i))
                                {
                                    resultLinkData.href = xmlPullParser.getAttributeValue(i)
                                }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {

                        // Clearing name at every end tag means text after a nested element's
                        // closing tag is not recorded: in <a>x<b>y</b>z</a> only x becomes the
                        // link text.
                        name = ""

                        if (TAG_A == xmlPullParser.name)
                        {
                            if (resultLinkData != null)
                            {
                                // A record reaches the result only when its closing a tag is read,
                                // so an anchor still open when an error stops the walk is dropped.
                                result.add(resultLinkData)
                            }
                        }
                    }
                    XmlPullParser.TEXT -> {
                        if (TAG_A == name && resultLinkData != null)
                        {
                            // This assignment replaces any earlier text, so when an anchor's text
                            // comes in several TEXT events only the last one is kept.
                            resultLinkData.text = xmlPullParser.text
                        }
                    }
                }
                eventType = xmlPullParser.next()
            }
        }
        catch (ex : XmlPullParserException)
        {
            AdaLog.logErrorWithThrowable(TAG, "Exception", ex)
        }
        catch (ex : IOException)
        {
            AdaLog.logErrorWithThrowable(TAG, "Exception", ex)
        }

        // After a caught exception this returns the links completed before the error, which may be
        // none.
        return result
    }

}
