/*
 * Element holding a primary element, an optional list of options and a fallback; all start as
 * null.
 */
package com.dratetia.altair.sdk.model

class ChoiceItem2 : BaseElement() {
    var primary: BaseElement? = null
    var options: ArrayList<BaseElement>? = null
    var fallback: BaseElement? = null

    override fun getElementType(): Int {
        return 1054
    }
}
