/*
 * Element with child elements, a title, a description and one content element; reports type code
 * 1053.
 */
package com.dratetia.altair.sdk.model

class SectionItem() : BaseElement() {
    val children = ArrayList<BaseElement>()
    var title4: String? = null
    var description3: String? = null
    var content: BaseElement? = null

    override fun getElementType(): Int {
        return 1053
    }
}
