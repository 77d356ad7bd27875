/*
 * Card that shows a title, a question and an answer, each in a MathMlTextView, built from a list
 * of GroupElements. init inflates the layout and sets the fonts. bindContent fills the title, then
 * takes the question and answer either from two separate divs or from the first two paragraphs of
 * the first group. bindElement swaps math for placeholders and then renders them. A size change
 * either reports to the VisibilityListener or hides the whole view, and hideCard hides only the
 * inner card.
 */
package com.dratetia.altair.sdk.interactive.view.showhide

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.GroupElement
import com.dratetia.altair.sdk.model.TextElement2 as Text
import com.dratetia.altair.sdk.util.TokenLists
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

class ShowHideCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    private var callback: VisibilityListener? = null

    /**
     * Fonts are loaded from assets for each new view: the title and answer use regular, and the
     * question uses bold.
     */
    init {
        inflate(context, R.layout.view_showhide, this)
        var tv = findViewById<MathMlTextView>(R.id.title)
        var font = Typeface.createFromAsset(context.assets, "roboto/Roboto-Regular.ttf")
        tv.typeface = font

        tv = findViewById(R.id.question)
        font = Typeface.createFromAsset(context.assets, "roboto/Roboto-Bold.ttf")
        tv.typeface = font

        tv = findViewById(R.id.answer)
        font = Typeface.createFromAsset(context.assets, "roboto/Roboto-Regular.ttf")
        tv.typeface = font
    }

    /**
     * Rewrites te.text in place to its placeholder form, so the element passed in is changed. The
     * text is set unformatted first, and the placeholders are then replaced within the view.
     */
    private fun bindElement(context: Context, te: Text, tv: MathMlTextView) {
        if (te.items == null) {
            te.items = ArrayList()
        }
        val str = ViewUtils.replaceMathWithPlaceholders(te.text, te.items)
        te.text = str
        // set unformatted, placeholder content
        tv.setContentWithoutFormat(te, false)

        // replace the math placeholders in the view
        ViewUtils.replaceMathPlaceholders(
            context,
            null,
            te.text,
            SparseArray(),
            tv,
            te.items,
            0,
            null,
            false,
            null
        )
    }

    /**
     * The list must hold at least one group. When that group is not the question div, it must also
     * have a child, because both are indexed without checks.
     */
    fun bindContent(headerTitle: String, elementArrayList: List<GroupElement>) {
        val question = findViewById<MathMlTextView>(R.id.question)
        val context = question.context

        val te = Text()
        te.text = if (TextUtils.isEmpty(headerTitle)) "" else headerTitle
        val tv = findViewById<MathMlTextView>(R.id.title)
        tv.setContentWithoutFormat(te, false)

        // There are two layouts: a question div at index 0, merged into one Text, or a question
        // paragraph as the first child of group 0.
        if ("divWidgetShowHideQuestionText".equals(
                elementArrayList[0]?.className,
                ignoreCase = true
            )
        ) {
            val qElement: Text =
                TokenLists.mergeIntoSingleText(elementArrayList[0])
            val q = findViewById<MathMlTextView>(R.id.question)
            bindElement(context, qElement, q)
        } else if ("paragraphShowHideWidgetQuestionText".equals(
                elementArrayList[0].children[0]?.className,
                ignoreCase = true
            )
        ) {
            val qElement: Text =
                elementArrayList[0]?.children?.get(0) as Text
            val q = findViewById<MathMlTextView>(R.id.question)
            bindElement(context, qElement, q)
        }

        // Add the answer
        if (elementArrayList.size > 1
            && "divWidgetShowHideAnswerText".equals(
                elementArrayList[1]?.className,
                ignoreCase = true
            )
        ) {
            val aElement: Text =
                TokenLists.mergeIntoSingleText(elementArrayList[1])
            val a = findViewById<MathMlTextView>(R.id.answer)
            bindElement(context, aElement, a)
        } else if ("paragraphShowHideWidgetAnswerText".equals(
                elementArrayList[0]?.children?.getOrNull(1)?.className,
                ignoreCase = true
            )
        ) {
            val aElement: Text =
                elementArrayList[0]?.children?.get(1) as Text
            val a = findViewById<MathMlTextView>(R.id.answer)
            bindElement(context, aElement, a)
        }

        val card = findViewById<CardView>(R.id.parentCard)
        card.visibility = View.VISIBLE

        // INVISIBLE keeps the view in layout without drawing it, so it gets sized and
        // onSizeChanged can run.
        if (visibility == View.GONE) {
            visibility = View.INVISIBLE
        }
    }

    fun hideCard() {
        // Hides only the inner card; at the next size change the whole view then sets itself GONE.
        val card = findViewById<CardView>(R.id.parentCard)
        card.visibility = View.GONE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The listener is told only while the card is shown; with no listener, or with the card
        // hidden, the view removes itself from layout.
        if (callback != null && findViewById<CardView>(R.id.parentCard).visibility == View.VISIBLE) {
            callback?.onVisibilityChanged(false)
        } else {
            visibility = View.GONE
        }
    }

    fun setCallback(callback: VisibilityListener) {
        this.callback = callback
    }
}
