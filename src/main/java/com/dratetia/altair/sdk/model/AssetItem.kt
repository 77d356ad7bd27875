/*
 * Element with a name, child elements, and optional preview and content elements; reports type
 * code 1051.
 */
package com.dratetia.altair.sdk.model

class AssetItem : BaseElement() {
    var name: String? = null
    val children = ArrayList<BaseElement>()
    var preview: BaseElement? = null
    var content: BaseElement? = null

    override fun getElementType(): Int {
        return 1051
    }
}
