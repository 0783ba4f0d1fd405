/*
 * Carries a saved reading position (a serialized highlight string, a page id, a page index and a
 * source type) between Android components through a Parcel, and turns it into a PageLocation.
 * toNavigationData copies those fields from a Highlight. getPageLocation reads the string's format
 * and hands it to one of three private parsers, which build a position, XPath or scroll-percentage
 * location. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.gutenberg.model.PageLocation
import com.melvivik.android.gutenberg.model.PositionLocation
import com.melvivik.android.gutenberg.model.ScrollLocation
import com.melvivik.android.gutenberg.model.XPathLocation
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern

class NavigationData : Parcelable {
    var serializedHighlight: String? = null
    var pageId: String? = null
    var pageIndex = -1
    var sourceType: String? = null

    /**
     * The empty constructor is used by toNavigationData, which then fills each field.
     */
    constructor() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    constructor(parcel: Parcel) {
        serializedHighlight = parcel.readString()
        pageId = parcel.readString()
        pageIndex = parcel.readInt()
        sourceType = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serializedHighlight)
        parcel.writeString(pageId)
        parcel.writeInt(pageIndex)
        parcel.writeString(sourceType)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<NavigationData> {
        override fun createFromParcel(parcel: Parcel): NavigationData {
            return NavigationData(parcel)
        }

        override fun newArray(size: Int): Array<NavigationData?> {
            return arrayOfNulls<NavigationData>(size)
        }

        /**
         * Returns null when there is no serialized string. pageIndex is stored one higher than the
         * page number, so pageIndex 3 gives pageNumber 2.
         */
        fun getPageLocation(navigationData: NavigationData): PageLocation? {
            val serializedHighlight = navigationData.serializedHighlight

            return if (serializedHighlight != null) {
                val page = Page()
                page.uri = Page.getBaseUrl(navigationData.pageId)
                page.pageNumber = navigationData.pageIndex - 1

                // The literal marker "$highlight$" or a "bookmark" source type selects the
                // percentage parser. Otherwise, any "top" substring anywhere in the string selects
                // the position parser, and everything else is read as an XPath.
                if (!serializedHighlight.contains("\$highlight\$") && navigationData.sourceType != "bookmark") {
                    if (serializedHighlight.contains("top")) {
                        val scrollPosition = getScrollPosition(serializedHighlight)
                        return PageLocation(page, PositionLocation(scrollPosition))
                    } else {
                        val path = getPath(serializedHighlight)
                        return PageLocation(page, XPathLocation(path))
                    }
                } else {
                    val percentOffset = getScrollPercentage(serializedHighlight)
                    return PageLocation(page, ScrollLocation(percentOffset))
                }
            } else {
                null
            }
        }

        /**
         * Copies the four fields from the Highlight one to one, with no checks or conversion.
         */
        fun toNavigationData(highlight: Highlight): NavigationData {
            val data = NavigationData()

            data.serializedHighlight = highlight.serializedHighlight
            data.pageId = highlight.pageId
            data.pageIndex = highlight.pageIndex
            data.sourceType = highlight.sourceType

            return data
        }

        private fun getScrollPosition(serializedChapterDataLocationJson: String?): Int {
            var serializedChapterDataLocationJson = serializedChapterDataLocationJson
            var actualPosition = 0
            if (serializedChapterDataLocationJson != null && serializedChapterDataLocationJson.contains("@")) {
                // dropLastWhile removes trailing empty pieces, so the input "@" leaves an empty
                // array and takes the branch that blanks the string. The input "@abc" keeps an
                // empty first piece.
                val posStrArray = serializedChapterDataLocationJson.split(Pattern.quote("@").toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                if (posStrArray.size > 0) {
                    serializedChapterDataLocationJson = posStrArray[0]
                } else {
                    serializedChapterDataLocationJson = ""
                }
            }

            if (!TextUtils.isEmpty(serializedChapterDataLocationJson) && serializedChapterDataLocationJson!!.indexOf("top") != -1) {
                try {
                    val jsonArray = JSONArray(serializedChapterDataLocationJson)
                    if (jsonArray.length() > 0) {
                        val jsonObject = jsonArray.get(0) as JSONObject

                        val position = jsonObject.getString("top")
                        if (!TextUtils.isEmpty(position)) {
                            actualPosition = position.toDouble().toInt()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            return actualPosition
        }

        private fun getScrollPercentage(serializedHighlight: String): Float {
            var serializedHighlight = serializedHighlight
            var percentage = 0.0f
            try {
                val index = serializedHighlight.indexOf("@")
                if (index > -1) {
                    serializedHighlight = serializedHighlight.substring(index + 1)
                    percentage = java.lang.Float.valueOf(serializedHighlight)
                }
            } catch (e: Exception) {
            }

            return percentage
        }

        /**
         * Uses the part before the first "::", splits it on "/", keeps every segment except the
         * last, drops empty ones and prefixes "/html/body". For example, "div/p[2]/span::x"
         * becomes /html/body/div/p[2].
         */
        private fun getPath(serializedHighlight: String?): String {
            var serializedHighlight = serializedHighlight
            val path = StringBuilder()

            val pageItemArray = serializedHighlight!!.split("::".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()

            // If the input is only "::" pieces, the array is empty and the result is "" without
            // the /html/body prefix.
            if (pageItemArray.size > 0) {
                serializedHighlight = pageItemArray[0]
                val hierarchySplitterArray = serializedHighlight.split("/".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                var i: Int
                val j: Int
                path.append("/html/body")
                // The last segment is skipped
                j = hierarchySplitterArray.size - 1
                i = 0
                while (i < j) {
                    val elementType = hierarchySplitterArray[i]
                    if (!TextUtils.isEmpty(elementType)) {
                        path.append("/" + elementType)
                    }
                    i++
                }
            }

            return path.toString()
        }
    }
}
