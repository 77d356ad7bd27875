/*
 * Collapses the Text children of a GroupElement into a single element whose text joins theirs with
 * "<br><br>". Both helpers change the children in place: each merged child has its text cleared,
 * and the last one is reused to hold the joined text.
 */
package com.dratetia.altair.sdk.util

import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.GroupElement
import com.dratetia.altair.sdk.model.SectionNode
import com.dratetia.altair.sdk.model.TextElement2 as Text

class TokenLists {
    companion object {
        /**
         * Example: children [Ta, S, Tb] give [S, Tb], where Tb now holds "a<br><br>b" and Ta has
         * empty text. Sections keep their order, the merged text always comes last, and any other
         * children are dropped. A text that is still empty when the next one arrives means no
         * separator is added.
         */
        fun mergeParagraphs(divParagraphElement: GroupElement): MutableList<BaseElement> {
            val elements = ArrayList<BaseElement>()
            val builder = StringBuilder("")
            var last: BaseElement? = null
            for (element in divParagraphElement.children) {
                if (element is Text) {
                    if (builder.toString() == "")
                        builder.append(element.text)
                    else {
                        builder.append("<br><br>")
                        builder.append(element.text)
                    }
                    element.text = ""
                    last = element
                } else if (element is SectionNode) {
                    elements.add(element)
                }
            }
            if (last is Text) {
                last.text = builder.toString()
                elements.add(last)
            }
            return elements
        }

        /**
         * Every child must be a Text element, because each one is cast. No children gives a new,
         * empty Text.
         */
        fun mergeIntoSingleText(divParagraphElement: GroupElement): Text {
            var textElement: Text
            val builder = StringBuilder("")
            var last: BaseElement? = null
            for (element in divParagraphElement.children) {
                last = element
                if (builder.toString() == "")
                    builder.append((element as Text).text)
                else {
                    builder.append("<br><br>")
                    builder.append((element as Text).text)
                }
                element.text = ""
            }
            if (last is Text) {
                textElement = last
                textElement.text = builder.toString()
            } else
                textElement = Text()
            return textElement
        }
    }
}
