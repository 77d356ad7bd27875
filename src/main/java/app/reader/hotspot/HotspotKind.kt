/*
 * Hotspot types with their integer codes. The codes skip 0x02, 0x06, 0x0A and 0x0E, so look a type
 * up by value, not by ordinal.
 */
package app.reader.hotspot

enum class HotspotKind(val value: Int) {
    IMAGE_HOTSPOT(0x01),
    GLOSSARY_TERM_HOTSPOT(0x03),
    MP3_HOTSPOT(0x04),
    PAGE_NUMBER_HOTSPOT(0x05),
    URL_HOTSPOT(0x07),
    EMAIL_HOTSPOT(0x08),
    VLA_HOTSPOT(0x09),
    LTI_LINK_HOTSPOT(0x0B),
    FACELESS_AUDIO_HOTSPOT(0x0C),
    H264_HOTSPOT(0x0D),
    CHROME_LESS_URL_HOTSPOT(0x0F);
}
