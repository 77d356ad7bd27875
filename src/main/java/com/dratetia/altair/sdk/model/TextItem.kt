/*
 * Element carrying a single string value, null until set; reports type code 1052.
 */
package com.dratetia.altair.sdk.model

class TextItem() : BaseElement() {
    var value: String? = null

    override fun getElementType(): Int {
        return 1052
    }
}
