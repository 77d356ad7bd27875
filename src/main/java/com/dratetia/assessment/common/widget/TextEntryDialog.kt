/*
 * Bottom sheet math editor: a MathView holding a formula, cursor and delete buttons, and tabbed
 * keyboard fragments that type into it. The keyboard fragments call back through the
 * KeyboardListener methods. These forward symbols and backspaces to the MathView, held as
 * keyboardListener, and report cursor moves and tab switches to the completion listener. The done
 * button resizes the MathView, passes its LaTeX, raw text and a bitmap to onCompleted, and
 * dismisses. setExpression may be called before the view exists; it stores its arguments, and
 * onViewCreated replays them once mathView is set.
 */
package com.dratetia.assessment.common.widget

import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.dratetia.aries.callback.KeyboardListener
import com.dratetia.aries.common.widget.HorizontalScroller
import com.dratetia.aries.common.widget.MagnifierView
import com.dratetia.aries.common.widget.MathEditorKeyboard
import com.dratetia.aries.keyboard.view.AdvancedKeyboardFragment
import com.dratetia.aries.keyboard.view.BaseKeyboardFragment
import com.dratetia.aries.keyboard.view.BasicKeyboardFragment
import com.dratetia.aries.keyboard.view.ExtraKeyboardFragment
import com.dratetia.aries.keyboard.view.GeneralKeyboardFragment
import com.dratetia.aries.keyboard.view.GreekKeyboardFragment
import com.dratetia.aries.keyside.KeySide
import com.dratetia.aries.mathlib.widget.MathEditor
import com.dratetia.aries.mathlib.widget.MathView
import com.dratetia.assessment.R

class TextEntryDialog : BottomSheetDialogFragment(),
        KeyboardListener,
        View.OnClickListener,
        MathView.MagnifierListener {


    /**
     * Set in onCreateView; the other view fields are set in onViewCreated.
     */
    private var mathView: MathView? = null
    private var magnifierView: MagnifierView? = null
    private var scroller: HorizontalScroller? = null
    private var leftButton: ImageView? = null
    private var rightButton: ImageView? = null
    private var deleteButton: ImageView? = null
    private var doneButton: ImageView? = null
    /**
     * Last values given to setExpression, kept so onViewCreated can apply a call made before the
     * view existed; cursorVisible stays null until such a call.
     */
    private var formula: String? = null
    private var cursorVisible: Boolean? = null

    /**
     * Receives results, cursor moves, tab positions and the empty-text signal; null until
     * setOnCompletionListener is called.
     */
    private var completionListener: MathEditorKeyboard.CompletionListener? = null

    /**
     * The same object as mathView, held as a MathEditor; it is assigned in onViewCreated, so
     * keyboard callbacks and button clicks do nothing before then.
     */
    private var keyboardListener: MathEditor? = null


    private fun submitAndDismiss() {
        mathView?.let {
            var layoutParam = it.layoutParams
            // The height is reset to wrap content and a relayout requested before the result is
            // read.
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.invalidate()
            it.requestLayout()

            completionListener?.apply {
                // When isLeadingSpecial is true, onCompleted gets empty LaTeX, an empty raw string
                // and a null bitmap instead of the content.
                val isLeadingSpecial: Boolean = it.isLeadingSpecial()
                var latex = ""
                if(!isLeadingSpecial) {
                    latex = it.latex
                }
                var rawString: String
                if(!isLeadingSpecial) {
                    rawString = it.masterBlock.toString()
                } else {
                    rawString = ""
                }
                var bitmap: Bitmap? = null
                if(!isLeadingSpecial) {
                    bitmap = it.captureBitmap(-1)
                }
                onCompleted(latex,rawString,bitmap)
            }
        }

        // Dismisses even when mathView or the listener is null, in which case nothing is reported.
        dismiss()
    }


    /**
     * Tab indexes 1 to 4 pick a specific keyboard; 0, null or any other value gives the general
     * one. Each call replaces the fragment in R.id.container and pushes the swap onto the child
     * back stack.
     */
    private fun showKeyboard(index: Int?) {
        val fragment : BaseKeyboardFragment = when (index) {
            1 ->  BasicKeyboardFragment()
            2 -> AdvancedKeyboardFragment()
            3 -> GreekKeyboardFragment()
            4 -> ExtraKeyboardFragment()
            else -> GeneralKeyboardFragment()
        }

        // The fragment reports its keys back to this dialog.
        fragment.setKeyboardListener(this)
        fragment.setParentView(view)

        childFragmentManager.beginTransaction().run {
            replace(R.id.container,fragment)
            addToBackStack(null)
            commit()
        }
    }

    override fun onCursorMoved(side: KeySide) {
        completionListener?.run {
            // Reports the current LaTeX and raw string together with the direction of the move.
            onTokenSelected(mathView?.latex,mathView?.toRawString(),side)
        }
    }

    override fun onEmptyText() {
        completionListener?.onDismiss()
    }

    override fun onSymbolSelected(symbolCode: Int) {
        keyboardListener?.let {
            // reset runs after every inserted symbol.
            it.insertCode(symbolCode)
            it.reset()
        }
    }

    override fun onBackspace() {
        keyboardListener?.deleteBackward()
    }

    /**
     * The arguments are stored first, so a call made before the view exists takes effect later in
     * onViewCreated. With a view present and non-null code, the MathView is released, resized to
     * wrap content and given the new text; a null code only updates the stored fields.
     */
    fun setExpression(code : String?, cursor : Boolean) {
        formula = code
        cursorVisible = cursor

        if (mathView != null) {
            if (code != null) {
                mathView?.run {
                    release()
                    var params = layoutParams
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    invalidate()
                    requestLayout()
                    updateText(code,cursor)
                }
            }
        }
    }

    fun setOnCompletionListener(onCompletionListener: MathEditorKeyboard.CompletionListener) {
        completionListener = onCompletionListener
    }

    /**
     * Positions and fills the magnifier from the MathView's drawing cache; nothing happens when
     * the cache is null.
     */
    override fun showMagnifier(show: Boolean, viewPosition: Float, cursorPosition: Float, accentOffset: Float) {
        val bitmap = mathView?.drawingCache
        bitmap?.run {
            val bitmapHeight = height
            val bitmapWidth = width
            val width = scroller?.measuredWidth
            val params = magnifierView?.layoutParams as RelativeLayout.LayoutParams
            val scale = context?.resources?.displayMetrics?.density
            val right = cursorPosition.toInt() + MagnifierView.getRadius()
            // When the cursor is not exactly 50 px right of viewPosition, the magnifier shifts by
            // their difference; viewPosition 200 and cursorPosition 120 give a left margin of -80.
            if ( viewPosition + 50 != cursorPosition) {
                params.setMargins(-(viewPosition - cursorPosition).toInt(), 0,0,0)
            } else {
                // Otherwise it checks whether viewPosition plus the radius passes the scroller
                // width, and if so pulls the magnifier left by how far cursorPosition plus the
                // radius exceeds that width. It throws when the scroller width is null.
                val left = viewPosition + MagnifierView.getRadius()
                width?.let {
                    if (left> it) {
                        params.setMargins(-(right - it),0,0,0)
                    } else {
                        params.setMargins(0,0,0,0)
                    }
                } ?: throw NullPointerException()

            }
            // The magnifier height matches the captured bitmap.
            params.height = bitmapHeight

            if (show) {
                magnifierView?.visibility = View.VISIBLE
                magnifierView?.setBitmap(this@run,viewPosition,accentOffset)
            } else {
                magnifierView?.visibility = View.GONE
            }
        }

    }

    /**
     * Left, right and delete act only when isLeadingSpecial is false, and any other clicked view
     * resets the editor under the same condition. Done always submits, but nothing at all happens
     * while keyboardListener is null.
     */
    override fun onClick(view: View) {
        keyboardListener?.let {
            if (view == leftButton) {
                if (!it.isLeadingSpecial()) {
                    it.moveCursor(KeySide.LEFT)
                } else {
                    return
                }

            } else if (view == rightButton){

                if (!it.isLeadingSpecial()) {
                    it.moveCursor(KeySide.RIGHT)
                } else {
                    return
                }
            } else if (view == deleteButton) {
                if (!it.isLeadingSpecial()) {
                    it.deleteBackward()
                } else {
                    return
                }
            } else if (view == doneButton) {
                submitAndDismiss()
            } else {
                if (!it.isLeadingSpecial()) {
                    it.reset()
                } else {
                    return
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_mathkeyboard,container)

        // Found here, before onViewCreated, so setExpression can reach it as soon as the view
        // exists.
        mathView = view.findViewById(R.id.comb_math_view)
        return view
    }

    override fun onResume() {
        super.onResume()

        dialog?.run {
            // Back is handled here because isCancelable is false; it dismisses without reporting a
            // result.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this@TextEntryDialog.dismiss()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stops outside taps and back from closing the sheet; back is handled in onResume and done
        // in onClick.
        isCancelable = false

        leftButton = view.findViewById(R.id.keyCodeLeft)
        rightButton = view.findViewById(R.id.keyCodeRight)
        deleteButton = view.findViewById(R.id.keyCodeDelete)
        doneButton = view.findViewById(R.id.done_btn)

        leftButton?.setOnClickListener(this)
        rightButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)
        doneButton?.setOnClickListener(this)

        // From this point keyboard callbacks and button clicks reach the editor.
        keyboardListener = mathView
        mathView?.setOnMagnifierListener(this)

        scroller = view.findViewById(R.id.comb_math_view_scroller)
        mathView?.setScroller(scroller)
        magnifierView = view.findViewById(R.id.magnifier_view)

        val tabLayout : TabLayout = view.findViewById(R.id.sliding_tabs)
        val abcTab = tabLayout.newTab()
        abcTab.text = resources.getString(com.dratetia.aries.R.string.keyboard_abc)
        tabLayout.addTab(abcTab)

        val basicTab = tabLayout.newTab()
        basicTab.text = resources.getString(com.dratetia.aries.R.string.keyboard_basic)
        tabLayout.addTab(basicTab)

        // Tab 0 is abc, which showKeyboard maps to the general keyboard, and tab 1 is basic. Tab 1
        // is selected before the listener is added, so no onKeyCode is sent for the first
        // keyboard, and showKeyboard(1) shows it directly.
        tabLayout.getTabAt(1)?.select()
        showKeyboard(1)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Swaps in the keyboard for the tab's position, then passes that position to
                // onKeyCode.
                showKeyboard(tab?.position)
                completionListener?.let {
                    tab?.run {
                        it.onKeyCode(position)
                    }

                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })

        // Applies an expression set before the view existed; skipped when setExpression was never
        // called.
        cursorVisible?.let {
            setExpression(formula,it)
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
