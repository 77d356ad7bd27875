package com.dratetia.aquila.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A [WebView] with assumptions about its content.
 *
 * @property type technically, the view only cares whether the type is `"mdi"`.
 * @property frameWidth the width of the embedded frame, capped at [deviceWidth] when loading.
 * @property frameHeight the height of the embedded frame, capped at [deviceHeight] when loading.
 * @property deviceWidth the width of the device.
 * @property deviceHeight the height of the device.
 * @property src the URL of the resource this view should load.
 */
class MetroDigiView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {
    var type: String? = ""
    var frameWidth: Int? = 770
        set(value) {
            if (value != field)
                // Zero is treated as unset and falls back to the default 770; null is stored as
                // given and makes loadContent throw on the non-null assertion.
                field = if (value == 0) 770 else value
        }
    var frameHeight: Int? = 600
        set(value) {
            if (value != field)
                // Zero falls back to the default 600, so a frame is never sized to zero height.
                field = if (value == 0) 600 else value
        }
    var deviceWidth: Int = 770
        set(value) {
            if (value != field)
                field = if (value == 0) 770 else value
        }
    var deviceHeight: Int = 600
        set(value) {
            if (value != field)
                field = if (value == 0) 600 else value
        }
    var src: String? = null

    private fun buildIFrame(): String {
        val frame = "<html>" +
                "<head>" +
                "<meta name=viewport content='width=$frameWidth' />" +
                "</head>" +
                " <body>" +
                " <iframe " +
                "width='" + frameWidth + "' " +
                "height='" + frameHeight + "' " +
                "src=' " + src + "' />" +
                " </body>" +
                " </html>"

        return frame
    }

    fun loadContent() {
        if (type == "mdi") {
            // Caps the frame at the device size, e.g. frameWidth 900 on a 770-wide device becomes
            // 770. The assignment goes through the setter, so a zero device size cannot leak
            // through.
            frameWidth = if (deviceWidth >= frameWidth!!) frameWidth else deviceWidth
            frameHeight = if (deviceHeight >= frameHeight!!) frameHeight else deviceHeight
            // The iframe markup is generated, so an empty base URL is passed and the real resource
            // comes from src inside the frame.
            this.loadDataWithBaseURL("", buildIFrame(), "text/html", "UTF-8", null)
        } else {
            // Non-mdi content loads src directly; a null src loads nothing.
            src?.run {
                this@MetroDigiView.loadUrl(this)
            }
        }
    }
}
