/*
 * Element holding an ordered list of child elements, created empty; reports type code 1050.
 */
package com.dratetia.altair.sdk.model

class ListItem() : BaseElement() {
    val items = ArrayList<BaseElement>()

    override fun getElementType(): Int {
        return 1050
    }
}
