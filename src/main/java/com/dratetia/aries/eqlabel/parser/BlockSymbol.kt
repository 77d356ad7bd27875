/*
 * Mutable holder that pairs a block type and a symbol with the ordered input strings added to it;
 * toString prints all three.
 */
package com.dratetia.aries.eqlabel.parser

import com.dratetia.aries.eqlabel.latex.LatexBuilder.BlockType

class BlockSymbol {
    @JvmField var type : BlockType? = null
    @JvmField var symbol : Any? = null
    val inputs : MutableList<String> = ArrayList()

    fun addInput(input: String) {
        inputs.add(input)
    }

    override fun toString() : String {
        return "BlockSymbol:{Type=" + type + ",Symbol=" + symbol + ",Inputs=" + inputs + "}"
    }
}
