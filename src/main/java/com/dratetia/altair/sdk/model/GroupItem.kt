/*
 * Element that groups child elements in a list created empty; reports type code 1055.
 */
package com.dratetia.altair.sdk.model

class GroupItem() : BaseElement() {
    val items = ArrayList<BaseElement>()

    override fun getElementType(): Int {
        return 1055
    }
}
