/*
 * Link kinds, each carrying a camel-case string value.
 */
package app.reader.hotspot

enum class LinkType(val value: String) {
    EXTERNAL_URL("externalURL"),
    TABLE("table"),
    INTERNAL_URL("internalURL")
}
