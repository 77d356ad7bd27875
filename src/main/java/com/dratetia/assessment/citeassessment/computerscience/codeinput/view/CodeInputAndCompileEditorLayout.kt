/*
 * Places a line-number gutter and a code editor side by side in a horizontal row, then sizes,
 * styles and wires them so the gutter follows the editor. setData must run before showCodeLines,
 * showAnswerLines or updateEditorState, because they read the lateinit editor data it stores. Each
 * show method joins the stored lines into one buffer, puts it in the editor, rebuilds the gutter
 * numbers starting at initialLineNumber, and then sets editability. After that, the editor's
 * line-count and scroll callbacks rewrite and scroll the gutter, and onProgress moves the gutter's
 * highlighted line.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.callbacks.ItemCallbacks
import com.dratetia.assessment.callbacks.ProgressCallback
import com.dratetia.assessment.callbacks.TrackingCallback
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.ThemeSettings

/**
 * Custom LinearLayout to draw a CodeCompileEditor in the EditText view
 */
internal class CodeInputAndCompileEditorLayout : LinearLayout, ProgressCallback {

    // view components
    private var text = ""
    /**
     * After construction this holds pixels. The 16 here is only the fallback, read as dip and
     * converted to pixels in the constructor.
     */
    private var textSize = 16f
    private var typeface = Typeface.MONOSPACE

    private val tag = CodeInputAndCompileEditorLayout::class.java.simpleName

    private lateinit var codeInputEditorData: CodeInputEditorViewData

    private var lineSpacing = 1.5f

    private val editText: CodeInputEditor
    private val lineNumbers: LineNumberView
    /**
     * One buffer is reused for every update. updateLineNumbers clears it first, so numbers from an
     * earlier update never pile up.
     */
    private val lineNumberBuffer: SpannableStringBuilder = SpannableStringBuilder()

    /**
     * The number shown beside the first line. setEditorContent resets it from the editor data, and
     * both gutter-building paths count from it.
     */
    private var firstLineNumber = 1

    /**
     * Constructor to create CodeInputAndCompileEditorLayout
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // create
        editText = CodeInputEditor(context, attrs)
        lineNumbers = LineNumberView(context, attrs)
        val themedContext = ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))

        // create view
        addLineNumbers()
        addEditText()

        // Parse attrs.
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.CodeCompileEditor,
                0, 0
        )
        // The outer finally recycles the TypedArray whatever happens. The inner catches only log
        // failures, so a bad attribute does not stop construction.
        try {
            try {
//                setup properties
                setTextSize(typedArray.getDimension(R.styleable.CodeCompileEditor_code_textSize,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, resources.displayMetrics)))

                // set default typeface
                try {
                    // A result of -1 means no font attribute was given, so the monospace default
                    // is applied. Otherwise the font resource is loaded, and a null font makes !!
                    // throw; that is caught and logged.
                    typedArray.getResourceId(R.styleable.CodeCompileEditor_code_fontFamily, -1).let {
                        if (it == -1) {
                            setTypeface(typeface)
                        } else {
                            setTypeface(ResourcesCompat.getFont(context, it)!!)
                        }
                    }
                } catch (e: Exception) {
                    DebugLog.logError(tag, e.toString())
                }

            } catch (e: Exception) {
                DebugLog.logError(tag, e.toString())
            }

        } finally {
            // This must follow every read from typedArray, because a recycled array cannot be read
            // again.
            typedArray.recycle()
        }
        // setup orientation for sub views
        orientation = HORIZONTAL

        // bind listeners
        bindListeners()
    }

    private fun addEditText() {
        addView(editText)
    }

    private fun addLineNumbers() {
        addView(lineNumbers)
    }

    private fun getEditText(): CodeInputEditor {
        return editText
    }

    /**
     * Method sets content to editText
     */
    private fun setEditorContent(inputBuffer: StringBuilder, noOfLines: Int) {
        // The EDITABLE buffer type lets the user type into the loaded code.
        editText.setText(inputBuffer, TextView.BufferType.EDITABLE)
        // This is set before updateLineNumbers, which counts from it.
        firstLineNumber = codeInputEditorData.initialLineNumber // set start line number
        updateLineNumbers(noOfLines)
    }

    /**
     * Enables or disables editing based on the editor data.
     */
    private fun updateEditorState() {
        // In the editable case, focus is requested and both views highlight the current line. In
        // the read-only case, the editor stays enabled but loses touch focus and its key listener,
        // so it cannot be typed into, and highlighting is turned off.
        if (codeInputEditorData.isEditable) {
            editText.isEnabled = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            editText.setLineHighlightEnabled(true)
            lineNumbers.setLineHighlightEnabled(true)
        } else {
            editText.isEnabled = true
            editText.isFocusableInTouchMode = false
            editText.clearFocus()
            editText.keyListener = null
            editText.setLineHighlightEnabled(false)
            lineNumbers.setLineHighlightEnabled(false)
        }
    }

    /**
     * Method updates LineNumbers in LineNumbersView
     */
    private fun updateLineNumbers(noOfLines: Int) {
        lineNumberBuffer.clear()

        // n is the last number written. For example, firstLineNumber 1 and 3 lines give
        // "1\n2\n3\n". With zero lines, n becomes firstLineNumber, so one number is still shown.
        var n = noOfLines

        if (n == 0) {
            n = firstLineNumber
        }
        for (i in firstLineNumber..n) {
            lineNumberBuffer.append(i.toString()).append("\n")
        }

        // Hidden numbers are drawn in a transparent color rather than removed, so the gutter keeps
        // its width and the code does not shift.
        if (codeInputEditorData.showLineNumbers) {
            lineNumbers.setTextColor(ContextCompat.getColor(context, R.color.code_compile_linenumber_text))
        } else {
            lineNumbers.setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
        applyLineNumbers()
    }

    /**
     * Method applies LineNumbers to LineNumbersView
     */
    private fun applyLineNumbers() {
        lineNumbers.text = lineNumberBuffer
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners() {
        // This rebuilds the gutter text from the editor's live line count. For example,
        // firstLineNumber 10 and lineCount 3 give "10\n11\n12\n".
        editText.setLineCountListener { lineCount: Int ->
            var result = ""
            var i = firstLineNumber
            while (i < firstLineNumber + lineCount) {
                result += (i++).toString() + "\n"
            }
            lineNumbers.text = result
            if (codeInputEditorData.showLineNumbers) {
                lineNumbers.setTextColor(ContextCompat.getColor(context, R.color.code_compile_linenumber_text))
            } else {
                lineNumbers.setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
        }

        // The editor's vertical scroll is copied onto the gutter, so each number stays level with
        // its code line.
        editText.setScrollListener { value -> lineNumbers.scrollY = value }

        // Touches on the gutter are handed to the editor, and the editor's answer decides whether
        // the touch is consumed.
        lineNumbers.setOnTouchListener { _, event ->
            editText.onTouchEvent(event)
        }

        // The long click is consumed only on API 24 when isSamsungDevice is true. Otherwise it
        // proceeds as usual.
        editText.setOnLongClickListener(SdkLongClickListener)

        // Parents are told not to intercept the editor's touches, so dragging inside it scrolls
        // the code rather than the surrounding list.
        editText.setOnTouchListener(TouchScrollListener)
    }

    /**
     * Each time params are set, the gutter gets a fixed 40dp width, rounded to pixels: density 2.0
     * gives 80 px and 2.75 gives 110 px. The editor gets width 0 with weight 1, so it fills the
     * rest of the row. Both take the layout's height.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if (params != null) {
            val scale: Float = resources.displayMetrics.density
            val linenumberWidth = ((40 * scale + 0.5f).toInt())
            val editTextParams = LayoutParams(0, params.height)
            editTextParams.weight = 1f
            editText.layoutParams = editTextParams

            // These are the params addView gave the gutter in the constructor. They are changed in
            // place and then reassigned so the new size takes effect.
            val lineNumbersParams = lineNumbers.layoutParams
            lineNumbersParams.width = linenumberWidth
            lineNumbersParams.height = params.height

            lineNumbers.layoutParams = lineNumbersParams
        }
    }

    /**
     * Method updates the highlighted line of the line numbers view
     */
    override fun onProgress(progress: Int) {
        // The gutter uses this value as a line index for its highlight rectangle. invalidate
        // redraws it at once.
        lineNumbers.setLineOffset(progress)
        lineNumbers.invalidate()
    }

    /**
     * Method sets Text to EditText
     */
    fun setText(mText: String) {
        text = mText
        editText.setText(mText) // update EditText
    }

    /**
     * Method returns Text from EditText
     */
    fun getText(): String {
        // This reads the editor's current content each time, so text the user typed is included.
        text = getEditText().text.toString()
        return text

    }

    /**
     * Method displays UserWritten code
     */
    fun showCodeLines() {

        // Lines are joined with "\n" and no newline follows the last one. For example, ["a","b"]
        // gives "a\nb" with nlines 2. A null or empty list leaves the editor empty with nlines 0.
        val inputBuffer = StringBuilder()
        val userInput = codeInputEditorData.userInput
        var nlines = 0

        if (!userInput.isNullOrEmpty()) {
            nlines = userInput.size
            var count = 0
            for (line in userInput) {
                inputBuffer.append(line)
                if (count < userInput.size - 1) {
                    inputBuffer.append("\n")
                }
                count++
            }
        }

        // set content to editor
        setEditorContent(inputBuffer, nlines)

        // enable or disable editor controls
        updateEditorState()

    }

    /**
     * Method displays Solution code
     */
    fun showAnswerLines() {

        // This works like showCodeLines, except empty lines are skipped entirely while nlines
        // still counts them. For example, ["a","","b"] gives "a\nb" with nlines 3.
        val inputBuffer = StringBuilder()
        val userInput = codeInputEditorData.answerCode
        var nlines = 0

        if (!userInput.isNullOrEmpty()) {
            nlines = userInput.size
            var count = 0
            for (line in userInput) {
                if (line.isNotEmpty()) {
                    inputBuffer.append(line)
                    if (count < userInput.size - 1) {
                        inputBuffer.append("\n")
                    }
                }
                count++
            }
        }

        // set content to editor
        setEditorContent(inputBuffer, nlines)

        // enable or disable editor controls
        updateEditorState()
    }

    /**
     * Method sets Text typeface
     */
    fun setTypeface(mTypeface: Typeface) {
        typeface = mTypeface
        editText.typeface = typeface
        // The same typeface is applied to the gutter so its digits line up with the code rows.
        lineNumbers.setTypeface(typeface)
    }

    fun setCodeCompileEditorListener(codeCompileEditorListener: ItemCallbacks) {
        editText.setCodeCompileEditorListener(codeCompileEditorListener)
    }

    /**
     * Highlighting is switched on for both views regardless of isEditable; updateEditorState later
     * turns it off for read-only data. The editor also receives this layout, whose onProgress
     * moves the gutter highlight.
     */
    fun setData(mCodeInputEditorData: CodeInputEditorViewData) {
        codeInputEditorData = mCodeInputEditorData
        editText.setEditorId(mCodeInputEditorData.editorId)
        editText.setEditorData(mCodeInputEditorData)
        editText.setEditorLineHighlight(this)
        editText.setLineHighlightEnabled(true)
        editText.setLineHighlightColor(ContextCompat.getColor(context, R.color.line_highlight_color))

        lineNumbers.setLineHighlightEnabled(true)
        lineNumbers.setLineHighlightColor(ContextCompat.getColor(context, R.color.linenumber_highlight_color))
    }

    /**
     * Method sets callback to EditText
     */
    fun setEditorCallBack(mCodeInputEditorCallback: TrackingCallback) {
        editText.setEditorInputCallBack(mCodeInputEditorCallback)
    }

    /**
     * Method sets line spacing to EditText and line numbers
     */
    private fun setLineSpacingExtra(lineSpacingExtra: Float) {
        lineSpacing = lineSpacingExtra
        // The same value is passed as both extra spacing and multiplier on both views, so row
        // heights match and the numbers stay aligned.
        editText.setLineSpacing(lineSpacing, lineSpacing)
        lineNumbers.setLineSpacing(lineSpacing, lineSpacing)
    }

    /**
     * Method sets textSize to EditText
     */
    private fun setTextSize(mTextSize: Float) {
        // The same size is set on both views so each gutter row matches the height of its code
        // line.
        textSize = mTextSize
        // The size is in pixels, as getDimension returns it.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        lineNumbers.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

}
