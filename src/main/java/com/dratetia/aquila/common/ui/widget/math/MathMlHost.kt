/*
 * Lets a view class pass Content, either one item or a list, to its MathMlRenderDelegate through
 * default methods.
 */
package com.dratetia.aquila.common.ui.widget.math

import com.dratetia.aquila.common.data.Content

interface MathMlHost {
    val delegate: MathMlRenderDelegate

    fun setContent(content: Content?) {
        delegate.setContent(content)
    }

    fun setContent(contentList: List<Content>?) {
        delegate.setContentList(contentList)
    }
}
