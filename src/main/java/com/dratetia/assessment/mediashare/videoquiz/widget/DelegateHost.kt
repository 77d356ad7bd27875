/*
 * Lets an implementing view take one Content or a list by forwarding both to its
 * MathMlRenderDelegate.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget

import com.dratetia.assessment.mediashare.videoquiz.data.Content

interface DelegateHost {

    fun setContent(content: Content?) {
        delegate.setContent(content)
    }

    fun setContent(contents: List<Content>?) {
        delegate.setContents(contents)
    }

    val delegate: MathMlRenderDelegate

}
