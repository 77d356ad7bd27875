/*
 * Converts highlight colors among hex codes, four color names (blue, yellow, pink, green) and CSS
 * rgba strings. Each method first checks whether its input contains '#'. Input that is already the
 * target kind is returned unchanged. Matching is done on the lowercased string, so lookups ignore
 * case, and any value that is not recognised falls into the green branch.
 */
package app.reader.hotspot

import android.annotation.SuppressLint

object HotspotColorMapper {

    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun hexToColorName(colorCode: String): String {
        // Several shades map to one name: "#FFCB4E" lowercases to "#ffcb4e" and gives "yellow",
        // while "#123456" matches nothing and gives "green".
        return if (isHexColor(colorCode)) {
             when (colorCode.toLowerCase()) {
                "#31d0fd", "#86d6e6", "#ccf5fd" -> "blue"
                "#f4d97b", "#ffcb4e", "#ffedad" -> "yellow"
                "#fed3ec", "#ffa7d1", "#ffadbe" -> "pink"
                else -> "green"
            }
        } else {
            colorCode
        }
    }

    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun colorNameToRgba(colorName: String): String {
        // A name becomes a 25%-alpha rgba string, but a hex string passes through unconverted, so
        // callers may receive either format.
        return if (!isHexColor(colorName)) {
           when (colorName.toLowerCase()) {
                "blue" -> "rgba(49, 208, 253, .25)"
                "yellow" -> "rgba(244, 217, 123, .25)"
                "pink" -> "rgba(255, 167, 209, .25)"
                else -> "rgba(1, 203, 183, .25)"
            }
        } else {
            colorName
        }
    }

    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun colorNameToHex(colorName: String): String {
        return if (!isHexColor(colorName)) {
            when (colorName.toLowerCase()) {
                "blue" -> "#31d0fd"
                "yellow" -> "#f4d97b"
                "pink" -> "#ffa7d1"
                else -> "#01cbb7"
            }
        } else {
            colorName
        }
    }

    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun colorNameToDarkHex(colorName: String): String {
        return if (!isHexColor(colorName)) {
            // For the same name this gives a darker hex than colorNameToHex, and these values are
            // uppercase, unlike the other tables.
            when (colorName.toLowerCase()) {
                "blue" -> "#007899"
                "yellow" -> "#EEA42E"
                "pink" -> "#E5067C"
                else -> "#00796D"
            }
        } else {
            colorName
        }
    }

    /**
     * Any string containing '#' anywhere counts as hex; its digits and length are not checked.
     */
    private fun isHexColor(color: String): Boolean {
        return color.contains('#')
    }

    /**
     * Only the three lightest shades are recognised here, so "#31d0fd" gives "green" here but
     * "blue" from hexToColorName.
     */
    @SuppressLint("DefaultLocale")
    fun hexToBasicColorName(colorCode: String): String {
        return if (isHexColor(colorCode)) {
             when (colorCode.toLowerCase()) {
                "#ccf5fd" -> "blue"
                "#fed3ec" -> "pink"
                "#ffedad" -> "yellow"
                else -> "green"
            }
        } else {
            colorCode
        }
    }
}
