package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem
import com.dratetia.assessment.callbacks.ItemCallbacks
import com.dratetia.assessment.callbacks.ResponseCallbacks
import com.dratetia.assessment.callbacks.TrackingCallback
import com.dratetia.assessment.codeinput.answer.request.AnswerService
import com.dratetia.assessment.codeinput.answer.request.CodeInputPresenter
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.DialogHelper
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.ViewUtils2
import kotlinx.android.synthetic.main.code_input_compile_root_view.view.*

/**
 * View for the code compile input type: a code editor with compile/run, reset and show-answer buttons.
 */
class CodeCompileInputView : RelativeLayout, View.OnClickListener, ItemCallbacks, AnswerService.AnswerListener {

    // Set only by setData; any click, editor callback or presenter callback that arrives before
    // setData throws UninitializedPropertyAccessException.
    private lateinit var editorData: CodeInputEditorViewData
    // Null until initPresenter runs; every call goes through ?. so a missing presenter quietly
    // skips the request.
    private var presenter: AnswerService? = null
    // Gets compile/run results, onReady when a compiled state is invalidated, and onDone after
    // reset or show answer; while null these events are dropped.
    private var submissionListener: ResponseCallbacks? = null
    private val TAG = ContentSpanHelper::class.java.simpleName

    // Delegates with null attributes and zero style values.
    constructor(context: Context) : this(context, null, 0, 0)

    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Inflation uses the ContextThemeWrapper, so the assessment style reaches the inflated views.
        val themedContext = ContextThemeWrapper(context,
                ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        // Inflates into this layout itself, so the synthetic view ids used below resolve to its
        // children; this must happen before bindClickListeners touches them.
        inflate(themedContext, R.layout.code_input_compile_root_view, this)
        bindClickListeners()
        initPresenter()
    }

    private fun initPresenter() {
        // Keeps an existing presenter, so calling this again does not replace it; the presenter
        // gets this view as its listener.
        presenter = presenter ?: CodeInputPresenter(this)
    }

    fun setCodeCompileSubmissionListener(codeCompileSubmissionListener: ResponseCallbacks) {
        this.submissionListener = codeCompileSubmissionListener
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        resetButton.setOnClickListener(this)
        showAnswerButton.setOnClickListener(this)
        code_compile_run_button.setOnClickListener(this)
    }

    // Drawable, themed text colour, isEnabled and isClickable are changed together, so the look
    // and the touch handling never disagree; disableButton is the exact mirror.
    private fun enableButton(button: Button) {
        button.background = ContextCompat.getDrawable(button.context, R.drawable.button_show_answer_normal)
        button.setTextColor(ContentSpanHelper.getAssessmentsColorRes(button.context, R.attr.assessmentSecondaryButtonEnabledTextColor))
        button.isEnabled = true
        button.isClickable = true
    }

    private fun disableButton(button: Button) {
        button.background = ContextCompat.getDrawable(button.context, R.drawable.button_show_answer_disabled)
        button.setTextColor(ContentSpanHelper.getAssessmentsColorRes(button.context, R.attr.assessmentSecondaryButtonDisabledTextColor))
        button.isEnabled = false
        button.isClickable = false
    }

    // Same styling as enableButton, applied to the reset and show-answer views through the
    // TextView type.
    private fun enableTextView(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.button_show_answer_normal)
        view.setTextColor(ContentSpanHelper.getAssessmentsColorRes(view.context, R.attr.assessmentSecondaryButtonEnabledTextColor))
        view.isEnabled = true
        view.isClickable = true
    }

    private fun disableTextView(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.button_show_answer_disabled)
        view.setTextColor(ContentSpanHelper.getAssessmentsColorRes(view.context, R.attr.assessmentSecondaryButtonDisabledTextColor))
        view.isEnabled = false
        view.isClickable = false
    }

    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        this.editorData = codeInputEditorData
        codeCompileEditorLayout.setData(codeInputEditorData)
        codeCompileEditorLayout.showCodeLines()
        if ("codeCompile".equals(codeInputEditorData.inputType, true)) {
            codeCompileEditorLayout.setCodeCompileEditorListener(this)
            updateResetAndShowAnswerButtons()
            updateCompileRunButton()
        }
    }

    // Visibility follows the current editor text, while label and style follow the compiled flag,
    // so an empty editor hides the button in either state.
    private fun updateCompileRunButton() {
        val codeText: String = codeCompileEditorLayout.getText()

        if (codeText.isNotEmpty()) {
            ViewUtils2.showView(code_compile_run_button)
        } else {
            ViewUtils2.hideView(code_compile_run_button)
        }

        if (editorData.isCodeCompiledSuccess) {
            code_compile_run_button.text = resources.getText(R.string.run)
            code_compile_run_button.setTextColor(ContentSpanHelper.getAssessmentsColorRes(
                    context, R.attr.assessmentSecondaryButtonEnabledTextColor))
            code_compile_run_button.background = ContextCompat.getDrawable(context, R.drawable.button_default_selector)

            // A status starting with "blocked" means the running program is waiting for input: the
            // run button is disabled and the input/output area is shown instead.
            if (editorData.codeCompileRunStatus?.startsWith("blocked") == true) {
                disableButton(code_compile_run_button)
                val codeCompileRunUserInputMsg = editorData.codeCompileRunUserInputMsg
                if (codeCompileRunUserInputMsg != null) {
                    val msgBuilder = SpannableStringBuilder()
                    val codeCompileRunPrevInputMsg = editorData.codeCompileRunPrevInputMsg
                    // Earlier inputs are rebuilt one per line with blank lines dropped, e.g.
                    // "3\n\n5" becomes "3\n5\n"; the program's prompts are appended after them.
                    if (codeCompileRunPrevInputMsg != null) {
                        if (codeCompileRunPrevInputMsg.contains("\n")) {
                            val precededInput = codeCompileRunPrevInputMsg.split("\n")
                            for (str in precededInput) {
                                if (str.isNotEmpty()) {
                                    msgBuilder.append(str)
                                    msgBuilder.append("\n")
                                }
                            }
                        } else if (codeCompileRunPrevInputMsg.isNotEmpty()) {
                            msgBuilder.append(codeCompileRunPrevInputMsg)
                            msgBuilder.append("\n")
                        }
                    }
                    // Prompts are joined with a newline between entries but none after the last,
                    // e.g. ["Enter a", "Enter b"] gives "Enter a\nEnter b".
                    for (i in codeCompileRunUserInputMsg.indices) {
                        msgBuilder.append(codeCompileRunUserInputMsg.get(i))
                        if (i < codeCompileRunUserInputMsg.size - 1) {
                            msgBuilder.append("\n")
                        }
                    }
                    compileRunUserInputMsg.text = msgBuilder
                }

                // Each pass through this branch installs a new listener, replacing the previous
                // one.
                compileRunUserInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                        var handled = false
                        // 6 is the IME "done" action
                        if (actionId == 6) {
                            try {
                                // A failure to hide the keyboard is only logged, so the input is
                                // still submitted.
                                ViewUtils2.hideKeyboard(ContentSpanHelper.scanForActivity(context))
                            } catch (e: Exception) {
                                DebugLog.logError(TAG, e.toString())
                            }

                            val text = v.text
                            val answerData = AnswerData()
                            val codeRunRequestItem = CodeRunRequestItem()
                            codeRunRequestItem.id = editorData.editorId
                            codeRunRequestItem.type = "codeCompile"
                            // Each typed line becomes one list entry, e.g. "1\n2" gives ["1",
                            // "2"].
                            codeRunRequestItem.input = text.split("\n")
                            answerData.codeRunRequestItem = codeRunRequestItem

                            // Without both attempt ids no request is sent, yet handled is still
                            // set to true, so the IME action is consumed either way.
                            if (editorData.attemptId != null && editorData.itemAttemptId != null) {
                                presenter?.submitAnswer(editorData.attemptId!!, editorData.itemAttemptId!!,
                                        editorData.editorId, editorData.platformType, answerData)
                            }
                            handled = true
                        }
                        return handled
                    }
                })
                ViewUtils2.showView(compileRunOutputLayout)
            } else {
                // Compiled and not blocked: the button is usable as Run and the input area stays
                // hidden.
                enableButton(code_compile_run_button)
                ViewUtils2.hideView(compileRunOutputLayout)
            }
        } else {
            // Not compiled yet: the label becomes Compile with its own background; the enabled
            // flags are left as they were.
            code_compile_run_button.text = resources.getText(R.string.compile)
            code_compile_run_button.setTextColor(ContentSpanHelper.getAssessmentsColorRes(
                    context, R.attr.assessmentSecondaryButtonEnabledTextColor))
            code_compile_run_button.background = ContextCompat.getDrawable(context, R.drawable.code_compile_button_bg)
        }
    }

    // Both buttons are shown for every editor, but their enabled state is recomputed only when the
    // editor is editable; otherwise earlier styling stays.
    private fun updateResetAndShowAnswerButtons() {
        ViewUtils2.showViews(resetButton, showAnswerButton)
        if (editorData.isEditable) {
            val codeText: String = codeCompileEditorLayout.getText()
            val initialCode: String = editorData.initialCode.toString()
            // Compared ignoring case; multi-line text is compared in its list string form, e.g.
            // "a\nb" becomes "[a, b]". Reset is disabled when the text matches the initial code.
            if (initialCode.equals(if (codeText.contains("\n")) {
                        codeText.split("\n").toString() } else codeText, true)) {
                disableTextView(resetButton)
            } else {
                enableTextView(resetButton)
            }

            if (editorData.showAnswerButtonEnabled) {
                enableTextView(showAnswerButton)
            } else {
                disableTextView(showAnswerButton)
            }
        }
    }

    // Editor callback: once the editor reports it was cleared, reset becomes available.
    override fun onClear() {
        enableTextView(resetButton)
    }

    override fun onStart() {
        // The flag is stored in editorData as well, so a later updateResetAndShowAnswerButtons
        // keeps the button enabled.
        enableTextView(showAnswerButton)
        editorData.showAnswerButtonEnabled = true
    }

    // Called by the editor with its current text; an earlier compile no longer matches the code,
    // so the flag is cleared and onReady is sent once, and the button goes back to Compile.
    override fun onSelected(str: String) {
        val type: String? = editorData.inputType
        if ("codeCompile".equals(type, true)) {
            if (editorData.isCodeCompiledSuccess) {
                submissionListener?.onReady()
                editorData.isCodeCompiledSuccess = false
            }
            code_compile_run_button.text = resources.getText(R.string.compile)
            code_compile_run_button.setTextColor(ContentSpanHelper.getAssessmentsColorRes(
                    context, R.attr.assessmentSecondaryButtonEnabledTextColor))
            code_compile_run_button.background = ContextCompat.getDrawable(context, R.drawable.code_compile_button_bg)
            if (str != null && str.isNotEmpty()) {
                ViewUtils2.showView(code_compile_run_button)
                enableButton(code_compile_run_button)
            } else {
                // Empty text hides the button, so an empty program is never compiled from here.
                ViewUtils2.hideView(code_compile_run_button)
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // Driven by the presenter around each fetch or submit.
        if (isLoading) ViewUtils2.showView(codeEditorProgressBar) else ViewUtils2.hideView(codeEditorProgressBar)
    }

    override fun onServiceFailed(error: ServerErrorResponse) {
        // A failed answer fetch shows a dialog; the buttons keep their current state.
        DialogHelper.getInstance().showSimpleDialog(context, resources.getString(R.string.error_fetch_answer), DialogHelper.DialogType.OTHERS, true)
    }

    override fun onSubmitFailed() {
        DialogHelper.getInstance().showSimpleDialog(context, resources.getString(R.string.message_server_error), DialogHelper.DialogType.OTHERS, true)
    }

    // The listener receives the button's current label, which tells a compile response from a run
    // response, plus the trimmed prompt/input text shown to the user.
    override fun showSubmitResult(result: com.google.gson.JsonElement) {
        val value = compileRunUserInputMsg.text.toString().trim()
        submissionListener?.onResponse(code_compile_run_button.text.toString(), result, value)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.resetButton) {
            // Reset drops any shown answer, restores the initial code, redraws the editor and
            // recomputes the buttons before telling the listener it is done.
            editorData.answerCode = null
            editorData.userInput = editorData.initialCode
            codeCompileEditorLayout.showCodeLines()
            updateResetAndShowAnswerButtons()
            submissionListener?.onDone()
        } else if (id == R.id.showAnswerButton) {
            // Both attempt ids are required; the answer arrives later through showAnswer.
            if (editorData.attemptId != null && editorData.itemAttemptId != null) {
                presenter?.fetchAnswer(editorData.attemptId!!, editorData.itemAttemptId!!,
                        editorData.editorId, editorData.platformType)
            }
        } else if (id == R.id.code_compile_run_button) {
            val codeText: String = codeCompileEditorLayout.getText()
            val answerData = AnswerData()
            // A run request carries only the editor id and type, not the code; only the compile
            // request sends the code lines.
            if (editorData.isCodeCompiledSuccess) {
                val codeRunRequestItem = CodeRunRequestItem()
                codeRunRequestItem.id = editorData.editorId
                codeRunRequestItem.type = "codeCompile"
                answerData.codeRunRequestItem = codeRunRequestItem
            } else {
                val codeCompileRequestItem = CodeCompileRequestItem()
                codeCompileRequestItem.id = editorData.editorId
                codeCompileRequestItem.type = "codeCompile"
                codeCompileRequestItem.code = codeText.split("\n")
                answerData.codeCompileRequestItem = codeCompileRequestItem
            }
            // The same id check as show-answer: without both ids the press does nothing.
            if (editorData.attemptId != null && editorData.itemAttemptId != null) {
                presenter?.submitAnswer(editorData.attemptId!!, editorData.itemAttemptId!!, editorData.editorId,
                        editorData.platformType, answerData)
            }
        }
    }

    override fun showAnswer(answerResponse: ShowAnswer) {
        if (answerResponse != null) {
            // The answer code is stored before showAnswerLines so the editor draws it; the
            // show-answer state is saved so later button updates keep it disabled.
            editorData.answerCode = answerResponse.code
            codeCompileEditorLayout.showAnswerLines()
            enableTextView(resetButton)
            disableTextView(showAnswerButton)
            editorData.showAnswerButtonEnabled = false
            submissionListener?.onDone()
        }
    }

    // Passed straight to the editor layout, which does the tracking.
    fun setEditorCallBack(codeInputEditorCallback: TrackingCallback) {
        codeCompileEditorLayout.setEditorCallBack(codeInputEditorCallback)
    }
}
