/*
 * Mutable holder for the display texts of one modal; every text starts as an empty string, not
 * null.
 */
package com.dratetia.altair.sdk.annotations.modal

class CITInteractiveTexts {
    var title: String? = ""
    var noLabel: String? = ""
    var caption: String? = ""
    var credit: String? = ""
    var altText: String? = ""
}
