/*
 * Element with a title, a URL and optional nested elements, all null until assigned.
 */
package com.dratetia.altair.sdk.model

class LinkItem : BaseElement() {
    var title3: String? = null
    var url3: String? = null
    var items: List<BaseElement>? = null
    override fun getElementType(): Int {
        return 1046
    }
}
