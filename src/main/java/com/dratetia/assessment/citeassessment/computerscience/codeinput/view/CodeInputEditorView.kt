package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dratetia.assessment.R
import com.dratetia.assessment.callbacks.TrackingCallback
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData

/**
 * View for the simple code input type: the line-numbered code editor on its own, without the
 * compile/run, reset and show-answer buttons of [CodeCompileInputView].
 */
class CodeInputEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val editorLayout: CodeInputAndCompileEditorLayout

    init {
        // The layout is attached to this view, so the editor is looked up only after inflating.
        // The layout must contain simpleCodeInputEditor of this class.
        inflate(context, R.layout.code_input_editor_view, this)
        editorLayout = findViewById(R.id.simpleCodeInputEditor)
    }

    /**
     * Shows the learner's code lines of the given editor data.
     */
    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        editorLayout.setData(codeInputEditorData)
        // Data comes first: the lines shown are those of the data just set.
        editorLayout.showCodeLines()
    }

    fun setEditorCallBack(codeInputEditorCallback: TrackingCallback) {
        editorLayout.setEditorCallBack(codeInputEditorCallback)
    }
}
