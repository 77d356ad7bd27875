/*
 * Lets any type holding a MathMlRenderDelegate render content through helper calls that fetch that
 * delegate and pass a list or a single item to it.
 */
package com.dratetia.ada.notebook.ui.l

import android.text.SpannableStringBuilder
import com.dratetia.ada.notebook.model.Content

interface MathMlDelegateOwner {
    fun getDelegate() : MathMlRenderDelegate
    object DelegateHelper {
        fun renderWith(owner: MathMlDelegateOwner,  list: List<Content>?): SpannableStringBuilder? {
            return owner.getDelegate().render(list)
        }

        fun renderContentWith(owner: MathMlDelegateOwner,  content: Content?) {
            return owner.getDelegate().renderOne(content)
        }
    }
}
