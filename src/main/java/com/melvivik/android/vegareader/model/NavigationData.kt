/*
 * Carries a saved reading position as a Parcelable and turns it into a PageLocation the reader can
 * navigate to. Values come from a Highlight through toNavigationData or from a Parcel.
 * getPageLocation then inspects the serialized highlight string and picks one of three location
 * kinds. The private helpers pull out a scroll percentage after "@", a pixel "top" from a JSON
 * array, or an element path.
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

class NavigationData() : Parcelable {
    var serializedHighlight: String? = null
    var pageId: String? = null
    var pageIndex: Int = -1

    var sourceType: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        serializedHighlight = parcel.readString()
        pageId = parcel.readString()
        pageIndex = parcel.readInt()
        sourceType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serializedHighlight)
        parcel.writeString(pageId)
        parcel.writeInt(pageIndex)
        parcel.writeString(sourceType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NavigationData> {
        private fun getPath(highlight: String): String {
            val sb = StringBuilder()
            // remove the specifier after "::"
            val elements = highlight.split("::".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (elements.isNotEmpty()) {
                // Drops the final path segment: "/4/2/1::x" yields ["", "4", "2", "1"], the loop
                // covers indices 0 to 2, skips the empty one and returns "/html/body/4/2". An
                // empty highlight leaves no elements and returns "".
                val highlightElements = elements[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                sb.append("/html/body")
                for (i in 0 until highlightElements.size - 1) {
                    if (!TextUtils.isEmpty(highlightElements[i])) {
                        sb.append("/" + highlightElements[i])
                    }
                }
            }
            return sb.toString()
        }

        private fun getScrollPercentage(highlight: String): Float {
            try {
                val atPosition = highlight.lastIndexOf("@")
                if (atPosition > -1) {
                    val result = highlight.substring(atPosition + 1)
                    return result.toFloat()
                }
            } catch (e: Exception) {
            }

            return 0f
        }

        private fun getScrollPosition(highlight: String?): Int {
            var highlight = highlight
            var scrollPosition = 0

            if (highlight != null && highlight.contains("@")) {
                // Keeps only the text before the first "@", so a JSON array followed by "@percent"
                // still parses.
                val parts = highlight.split(Pattern.quote("@").toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                highlight = if (parts.isNotEmpty()) parts[0] else ""
            }

            if (!TextUtils.isEmpty(highlight) && highlight!!.indexOf("top") != -1) {
                try {
                    val array = JSONArray(highlight)
                    val positionJson: JSONObject
                    val topJson: String?

                    if (array.length() > 0) {
                        positionJson = array[0] as JSONObject
                        topJson = positionJson.getString("top")
                        if (!TextUtils.isEmpty(topJson)) {
                            // The "top" value is read as a string, parsed as a double and
                            // truncated, so [{"top":"120.7"}] gives 120; any parse failure is
                            // printed and leaves 0.
                            scrollPosition = java.lang.Double.parseDouble(topJson).toInt()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            return scrollPosition
        }

        fun getPageLocation(navigationData: NavigationData): PageLocation? {
            navigationData.serializedHighlight?.let {
                val page = Page()
                page.uri = Page.getBaseUrl(navigationData.pageId)
                // Page receives pageIndex minus one; with the default -1 that is -2.
                page.pageNumber = navigationData.pageIndex - 1

                // Checks run in this order, so a bookmark or a "$highlight$" string uses the
                // scroll percentage even if it also contains "top"; only otherwise does "top"
                // select a pixel position.
                if (it.contains("\$highlight\$") || navigationData.sourceType == "bookmark") {
                    val scrollPercentage = getScrollPercentage(it)
                    return PageLocation(page, ScrollLocation(scrollPercentage))
                } else if (it.contains("top")) {
                    return PageLocation(
                        page,
                        PositionLocation(getScrollPosition(it))
                    )
                }

                // Any other string is treated as a path; a null serializedHighlight skips all of
                // this and returns null.
                return PageLocation(page, XPathLocation(getPath(it)))
            } ?: return null
        }

        fun toNavigationData(highlight: Highlight) = NavigationData().apply {
            serializedHighlight = highlight.serializedHighlight
            pageId = highlight.pageId
            pageIndex = highlight.pageIndex
            sourceType = highlight.sourceType
        }

        override fun createFromParcel(parcel: Parcel): NavigationData = NavigationData(parcel)

        override fun newArray(size: Int): Array<NavigationData?> = arrayOfNulls(size)
    }
}
