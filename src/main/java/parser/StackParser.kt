/*
 * Turns a stack DIV into a StackElement with one StackItemElement per stackItem child. mapXml
 * walks the stack's children, parseStackItem reads each item's title and container, and
 * parseStackContainer hands each content tag to the mapper that parserFactory returns.
 * stackElement is replaced at the start of every mapXml call, and parseStackItem writes its
 * header, so the helpers only work during mapXml. parserFactory must be set before any container
 * is parsed, since it is dereferenced with !!.
 */
package parser

import android.text.TextUtils
import android.util.MutableInt
import app.content.view.ParseUtils
import app.elements.AbstractElementMapper
import app.elements.ElementMapperProvider
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.SlideShow
import com.dratetia.altair.sdk.model.StackElement
import com.dratetia.altair.sdk.model.StackItemElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.puf.JsonPufElement
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

class StackParser : AbstractElementMapper() {
    /**
     * Assigned at the start of mapXml; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var stackElement: StackElement
    /**
     * Only assigned when the opening tag's class is stack; otherwise it keeps whatever it held
     * before on this instance.
     */
    private var stackUrn: String? = null

    var parserFactory: ElementMapperProvider? = null

    override fun map(jsonPufElement: JsonPufElement?): Element? {
        return null
    }

    private fun parseStackContainer(
        parser: XmlPullParser,
        parentPath: String?,
        resourceId: MutableInt?,
        stackItemElement: StackItemElement
    ) {
        // Starts at 1 for the container's own tag, which the caller has already read.
        var depth = 1;
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val tagName = parser.name.uppercase(Locale.ENGLISH)
                    val classValue = ParseUtils.getAttributeValue(parser, "class")
                    // A nested container DIV is not mapped. It only raises depth, so the tags
                    // inside it are still delegated.
                    if (tagName != "DIV" || !classValue.equals("container", ignoreCase = true)) {
                        // The factory picks a mapper by upper-cased tag and class. Tags without a
                        // mapper only change depth.
                        val elementMapper = parserFactory!!.getMapper(tagName, classValue)
                        if (elementMapper != null) {
                            val element = elementMapper.mapXml(parser, parentPath, resourceId)
                            // Text elements whose text is null or empty are dropped. The depth
                            // correction below still applies, because the mapper has already read
                            // them.
                            if (element is Text) {
                                val text = element.text
                                if (text!=null && text.length > 0) {
                                    stackItemElement.addChild(element)
                                }
                            } else {
                                stackItemElement.addChild(element)
                            }
                            // The corrections assume how far each mapper reads: most consume their
                            // own closing tag, and lists consume one closing tag beyond their own.
                            depth -= if (elementMapper is ListElementParser) 2 else 1
                            // Only slideshows with these two classes get a caption3 tag. Other
                            // slideshow classes leave it unchanged.
                            if (elementMapper is SlideShowParser && !TextUtils.isEmpty(classValue) && element is SlideShow ) {
                                if ("divWidgetVidSlideshow".equals(classValue, ignoreCase = true)) {
                                    element.caption3 = "VIDEO_SLIDESHOW"
                                } else if ("divWidgetImgSlideshow".equals(classValue, ignoreCase = true)) {
                                    element.caption3 = "IMAGE_SLIDESHOW"
                                }
                            }
                        }
                    }
                    // Unconsumed start tags and tags with no mapper open a level here.
                    depth++
                }

                XmlPullParser.END_TAG -> {
                    depth--
                }

                XmlPullParser.END_DOCUMENT -> {
                    depth = 0
                }
            }
        }

    }

    private fun parseStackItem(
        parser: XmlPullParser,
        parentPath: String?,
        resourceId: MutableInt?
    ): StackItemElement {
        val element = StackItemElement()
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val tagName = parser.name.uppercase(Locale.ENGLISH)
                    val classValue = ParseUtils.getAttributeValue(parser, "class")
                    if (tagName == "P" && classValue.equals("stackTitle", ignoreCase = true)) {
                        val titleElement = TextElementParser().mapXml(parser, parentPath, resourceId)
                        // The title becomes the item's content and also the stack's header, so
                        // with several items the header ends as the last item's title.
                        element.content = titleElement
                        stackElement.header = titleElement
                        // TextElementParser is assumed to read through the title's end tag, so
                        // this decrement cancels the increment below.
                        depth--
                    }
                    if (tagName == "DIV" && classValue.equals("stackContainer", ignoreCase = true)) {
                        // parseStackContainer returns after the container's end tag, so depth is
                        // corrected the same way.
                        parseStackContainer(parser, parentPath, resourceId, element)
                        depth--
                    }
                    depth++
                }

                XmlPullParser.END_TAG -> {
                    depth--
                }

                XmlPullParser.END_DOCUMENT -> {
                    depth = 0
                }
            }
        }

        return element
    }


    /**
     * The parser must be positioned on the stack's start tag, which initFromXml and the class
     * lookup read before the loop begins.
     */
    override fun mapXml(parser: XmlPullParser?, parentPath: String, resourceId: MutableInt): Element {
        stackElement = StackElement()
        stackElement.initFromXml(parser)
        val classAttribute = ParseUtils.getAttributeValue(parser, "class")
        // The stack URN is read only when the class is exactly stack, ignoring case.
        if(classAttribute!=null && classAttribute.equals("stack", ignoreCase = true)) {
            stackUrn = ParseUtils.getAttributeValue(parser, "data-contentUrn")
        }
        var depth = 1;
        while (depth != 0) {
            when (parser?.next()) {
                XmlPullParser.START_TAG -> {
                    val tagName = parser?.name?.uppercase(Locale.ENGLISH)
                    val classAttribute = ParseUtils.getAttributeValue(parser, "class")
                    if (tagName == "DIV" && (classAttribute.equals("stackitem", ignoreCase = true))) {
                        //<div class='stackItem' data-contentUrn='test2'>
                        val elementUrn = ParseUtils.getAttributeValue(parser, "data-contentUrn");
                        // parseStackItem consumes the whole item, including its end tag, which the
                        // decrement below accounts for.
                        val element = parseStackItem(parser!!, parentPath, resourceId)
                        element.className = classAttribute
                        element.tagName = tagName
                        element.setItemUrn(elementUrn)
                        // Every item writes the same stackUrn into label4, so a stack with no
                        // items never sets it here.
                        stackElement.label4 = stackUrn
                        stackElement.addItem(element)
                        depth--
                    }
                    depth++
                }

                XmlPullParser.END_TAG -> {
                    depth--
                }

                XmlPullParser.END_DOCUMENT -> {
                    depth = 0
                }
            }
        }
        return stackElement
    }

    /**
     * Both the DIV tag and the stack class must match, ignoring case.
     */
    override fun isSupported(tagName: String?, className: String?): Boolean {
        return "DIV".equals(tagName, ignoreCase = true) && "stack".equals(className, ignoreCase = true)
    }

    override fun isFallbackSupported(type: String?, subType: String?): Boolean {
        return false
    }
}
