/*
 * Covers an annotation's character range with a PolicySpan, reading start and end from the
 * original spanned text and setting the span on its mutable copy. invoke lets an instance be
 * called as a function with the same arguments.
 */
package com.dratetia.auth.createaccount.ui

import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString

class PolicySpanSetter(
    private val spannable: SpannableString,
    private val spanned: SpannedString,
    private val fragment: CreateAccountFragment
): (Annotation,String,String?) -> Unit{

    fun addPolicySpan(annotation: Annotation, category: String, url: String?) {
        val end = spanned.getSpanEnd(annotation)
        val start = spanned.getSpanStart(annotation)
        spannable.setSpan(
            fragment.PolicySpan(category, url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE

        )
    }

    override fun invoke(annotation: Annotation, category: String, url: String?) {
        addPolicySpan(annotation, category, url)
    }


}
