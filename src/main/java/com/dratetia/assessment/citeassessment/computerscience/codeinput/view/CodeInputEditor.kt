/*
 * An EditText for entering code that re-styles its whole text after every edit, using spans
 * produced by NumberedTextFormatter for the language in editorData, and then passes the full text
 * to the compile callbacks and the tracking callback. When line highlighting is enabled, onDraw
 * paints a rectangle behind the line holding the selection start and reports that line's index.
 * Changes in line count and vertical scroll are reported through optional lambdas. setEditorData
 * should be called before text changes. Until then, the styling step throws, the error is logged,
 * and the callbacks still fire.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.callbacks.ItemCallbacks
import com.dratetia.assessment.callbacks.ProgressCallback
import com.dratetia.assessment.callbacks.TrackingCallback
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.NumberedTextFormatter
import com.dratetia.assessment.utils.ViewUtils2

public class CodeInputEditor : AppCompatEditText, TextWatcher,
    View.OnClickListener {


    private lateinit var editorData: CodeInputEditorViewData
    private var editorId: String? = null
    private var codeCompileListener: ItemCallbacks? = null
    private var lineHighlightListener: ProgressCallback? = null
    /**
     * Recomputed on every draw while highlighting is enabled, so it only reflects the last frame
     * drawn.
     */
    private var highlightedLine = 0
    private var lineHighlightEnabled = false
    private lateinit var highlightPaint: Paint
    private lateinit var lineBounds: Rect
    private val logTag = CodeInputEditor::class.java.simpleName

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        id = R.id.codeInputAndCompileEditor
        setHorizontallyScrolling(true)
        movementMethod = ScrollingMovementMethod()
        setTextIsSelectable(true)
        // OR-ing keeps any input type flags already set from XML attributes and adds only the
        // no-suggestions flag.
        inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or inputType
        gravity = Gravity.TOP
        val scale: Float = resources.displayMetrics.density
        // 10dp converted to pixels, rounded
        val padding = (10 * scale + 0.5f).toInt()
        // The left padding is zero while the other sides get the converted value; at density 2.0
        // that is (20 + 0.5) truncated, so 20 px.
        setPadding(
            0,
            padding,
            padding,
            padding
        )
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        applyHint()
        // The view is its own TextWatcher, so every edit reaches afterTextChanged and then
        // highlightSyntax.
        addTextChangedListener(this)
        setOnClickListener(this)
        lineBounds = Rect()
        highlightPaint = Paint()
    }

    override fun onDraw(canvas: Canvas) {
        val layout = layout
        // The layout can be null before the first measure, and in that case no highlight is drawn.
        if (lineHighlightEnabled && layout != null) {
            try {
                highlightedLine = layout.getLineForOffset(selectionStart)
                getLineBounds(highlightedLine, lineBounds)
                // The rectangle is drawn before super.onDraw so that the text is painted on top of
                // it.
                canvas.drawRect(
                    lineBounds.left.toFloat(),
                    lineBounds.top.toFloat(),
                    lineBounds.right.toFloat(),
                    lineBounds.bottom.toFloat(),
                    highlightPaint
                )
                // The listener is called on every draw while highlighting is on, not only when the
                // line changes.
                lineHighlightListener?.onProgress(highlightedLine)
            } catch (e: Exception) {
                DebugLog.logError(logTag, e.toString())
            }
        }
        super.onDraw(canvas)
    }

    fun setEditorLineHighlight(codeEditorLineHighlight : ProgressCallback){
        lineHighlightListener = codeEditorLineHighlight
    }

    fun setLineHighlightEnabled(enabled: Boolean) {
        lineHighlightEnabled = enabled
    }

    fun setLineHighlightColor(color: Int) {
        highlightPaint.color = color
    }

    private fun removeSpans(
        editable: Editable,
        type: Class<out CharacterStyle>
    ) {
        // Passing a base class type returns spans of every subclass too, such as colour or style
        // spans.
        val spans = editable
            .getSpans(
                0,
                editable.length, type
            )
        if (spans != null)
            for (span in spans)
                editable.removeSpan(span)
    }

    protected override fun onScrollChanged(horiz: Int, vert: Int, oldHoriz: Int, oldVert: Int) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert)
        if (vert != oldVert) {
            // Only vertical movement is reported; purely horizontal scrolls from the horizontally
            // scrolling text are ignored.
            scrollListener?.invoke(scrollY)
        }
    }

    private fun applyHint() {
        hint = resources.getString(R.string.enter_your_code)
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    private fun highlightSyntax(editable: Editable?) {
        editable?.let {
            // When the text is empty, the hint string is set again before styling continues.
            if (it.toString().isEmpty()) {
                applyHint()
            }
            try {
                // Old spans are cleared first, so styles from earlier text do not pile up on top
                // of the new ones.
                removeSpans(editable, CharacterStyle::class.java)
                val formattedCode = NumberedTextFormatter.formatNumbered(
                    context, editable.toString(), editorData.language!!,
                    editorData.showLineNumbers, editorData.initialLineNumber
                )


                // The loop walks the formatted text in runs split at span boundaries and copies
                // each span covering a run onto the same range of the editable. For example, spans
                // on 0–5 and 3–8 give runs [0,3), [3,5) and [5,8).
                var i = 0
                while (i < formattedCode.length) {
                    var j = formattedCode.nextSpanTransition(
                        i, formattedCode.length,
                        CharacterStyle::class.java
                    )

                    var spans = formattedCode.getSpans(i, j, CharacterStyle::class.java)

                    // add each span individually instead of adding the array as a single
                    // span
                    var b = 0
                    while (b < spans.size) {
                        editable.setSpan(spans[b], i, j, 17)
                        b++
                    }
                    i = j
                }
            } catch (e: Exception) {
                DebugLog.logError(logTag, e.toString())
            }


            // These callbacks run in this order on every change, including when the text becomes
            // empty, and receive the complete current text.
            codeCompileListener?.onClear()
            codeCompileListener?.onStart()
            codeCompileListener?.onSelected(editable.toString())

            // The tracking event is sent only when an editor id has been set.
            editorId?.let { editorInputCallback?.onEvent(it, editable.toString()) }

        }

    }

    private var lineCountListener: ((Int) -> Unit)? = null
    private var lastLineCount = 0
    fun setLineCountListener(listener: (Int) -> Unit) {
        lineCountListener = listener
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
        // Comparing with the cached count makes the listener fire only when the number of lines
        // changes, not on every keystroke.
        if (lastLineCount != lineCount) {
            lastLineCount = lineCount
            lineCountListener?.invoke(this.lineCount)
        }
    }

    fun setCodeCompileEditorListener(codeCompileEditorListener: ItemCallbacks)
    {
        codeCompileListener = codeCompileEditorListener
    }

    private var scrollListener: ((Int) -> Unit)? = null
    fun setScrollListener(listener: (Int) -> Unit) {
        scrollListener = listener
    }

    override fun afterTextChanged(text: Editable?) {
        highlightSyntax(text)
    }

    override fun onClick(view: View?) {
        try {
            // The activity is found from the view's context to show the keyboard; any failure is
            // logged rather than thrown.
            ViewUtils2.showKeyboard(ContentSpanHelper.scanForActivity(context))
        } catch (e: Exception) {
            DebugLog.logError(logTag, e.toString())
        }
    }

    fun setEditorData(codeInputEditorData : CodeInputEditorViewData)
    {
        editorData = codeInputEditorData
    }


    fun setEditorId(id : String?)
    {
        editorId = id
    }

    fun setEditorInputCallBack(codeInputEditorCallback : TrackingCallback)
    {
        editorInputCallback = codeInputEditorCallback
    }

    private var editorInputCallback : TrackingCallback? = null

}
