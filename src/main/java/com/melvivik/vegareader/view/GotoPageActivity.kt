/*
 * Lets the user type a page label and returns the index of the matching label to the caller, or
 * shows an error dialog and clears the field. The label list, current label and theme code come
 * from the extras written by createIntent and are read once in initViews. The go button's tag,
 * "Active" or "Inactive", is shared state: the text watcher flips it on every empty/non-empty
 * change, and submitPageNumber refuses to act unless it is "Active". Theme code 2 selects sepia
 * resources, 3 dark, and any other value the default set. After a failed or cleared entry, the
 * field's accessibility hint changes to ask for re-entry.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.melvivik.vegareader.R
import java.util.ArrayList
import kotlinx.android.synthetic.main.layout_goto_page.*

class GotoPageActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * The extra keys written here must match the ones read back in initViews; currentPageTheme
         * uses the same 2/3/other coding as the color methods.
         */
        fun createIntent(
            context: Context,
            pageLabel: String,
            pageLabelList: ArrayList<String>,
            currentPageTheme: Int
        ): Intent {
            val intent = Intent(context, GotoPageActivity::class.java)
            intent.apply {
                putExtra("gotoPageLabel", pageLabel)
                putStringArrayListExtra("gotoPageLabelList", pageLabelList)
                putExtra("gotoPageTheme", currentPageTheme)
            }
            return intent
        }
    }

    // Labels keep the order they arrive in, and the position of a match in this list is what is
    // returned as gotoPageIndex.
    private var pageLabels: MutableList<String> = mutableListOf()
    // Starts as the label passed in, is replaced by findLabelIndex with the matched entry in its
    // stored case, and is sent back with the result.
    private var pageLabel: String = ""
    // Defaults to 1, which lands in the default color branch because only 2 and 3 have their own.
    private var pageTheme: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_goto_page)

        // Phones on API levels above 26 are locked to portrait; tablets, and older releases, keep
        // their orientation.
        if (!resources.getBoolean(R.bool.is_tablet) && Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Makes the window as wide as the screen but only as tall as its content.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initViews()
    }

    private fun initViews() {
        val intent = intent
        if (intent != null) {
            // A missing list leaves pageLabels empty, so every lookup fails and the error dialog
            // is shown.
            val list: java.util.ArrayList<String>? =
                intent.getStringArrayListExtra("gotoPageLabelList")
            if (list != null) {
                for (label in list) {
                    // Null entries become empty strings, which can never match because a
                    // submission needs non-blank trimmed input.
                    pageLabels.add(label ?: "")
                }
            }

            pageLabel = intent.getStringExtra("gotoPageLabel") ?: ""
            // A missing theme extra gives 1, the default colors.
            pageTheme = intent.getIntExtra("gotoPageTheme", 1)
        }

        // The first delegate announces the hint "Enter Page Number"; refreshAccessibility later
        // swaps it for the re-entry version.
        ViewCompat.setAccessibilityDelegate(goto_page_edittext, EnterPageAccessibilityDelegate())

        // A back press from the field closes the screen without setting a result, even while the
        // keyboard is open.
        goto_page_edittext.setKeyboardKeyListener(object : GoToEditText.BackKeyListener {
            override fun onBackKey() {
                finish()
            }
        })

        // This runs before the text watcher is attached, so clearing the field here does not touch
        // the button state.
        goto_page_edittext.setText("")

        goto_page_edittext.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only the keyboard's Go action submits; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitPageNumber()
                    handled = true
                }
                return handled
            }
        })

        // Tapping the outer layout hides the keyboard and closes the screen without a result.
        goto_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                goto_page_edittext.clearFocus()
                val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(goto_page_edittext.windowToken, 0)
                finish()
            }
        })

        // The button's tag tracks whether it is enabled ("Active") or not ("Inactive")
        goto_page_edittext.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Acts only on transitions between empty and non-empty, trimmed. Typing "1" into an
            // empty field with the tag "Inactive" makes it "Active"; typing "12" after that
            // changes nothing; a field holding just "  " trims to length 0 and counts as empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length: Int = s.toString().trim().length
                if (length > 0) {
                    if (goto_button.tag.equals("Inactive")) {
                        goto_button.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        goto_button.tag = "Active"
                        updateButtonColors()
                        // Returning here skips the empty check below, which could not match for
                        // non-blank text anyway.
                        return
                    }

                }

                if (s.toString().trim().length == 0) {
                    if (goto_button.tag.equals("Active")) {
                        goto_button.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                        goto_button.tag = "Inactive"
                        // Going empty also moves accessibility focus back to the field and
                        // switches its hint to the re-entry wording.
                        refreshAccessibility()
                        updateButtonColors()
                    }

                }
            }
        })

        // Button clicks reach onClick below, which submits just like the keyboard's Go action.
        goto_button.setOnClickListener(this)
        // The tag is set before applyThemeColors, but the colors are decided by the text length,
        // not by the tag.
        goto_button.tag = "Inactive"
        applyThemeColors()
    }

    // Picks the active or inactive button style from the theme code and from whether the trimmed
    // text is non-empty. It does not read the tag, so the style matches the tag only because the
    // text watcher calls this on every transition.
    private fun updateButtonColors() {
        when (pageTheme) {
            2 -> {
                val length: Int = goto_page_edittext.text.toString().trim().length
                if (length > 0) {
                    goto_button.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_sepia_active_button
                        )
                    )
                    goto_button.setBackgroundResource(R.drawable.vr_goto_button_active_sepia_bg)
                } else {
                    goto_button.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_sepia_inactive_button
                        )
                    )
                    goto_button.setBackgroundResource(R.drawable.vr_goto_button_inactive_sepia_bg)
                }
            }
            3 -> {
                val length: Int = goto_page_edittext.text.toString().trim().length
                if (length > 0) {
                    goto_button.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_dark_active_button
                        )
                    )
                    goto_button.setBackgroundResource(R.drawable.vr_goto_button_active_dark_bg)
                } else {
                    goto_button.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_dark_inactive_button
                        )
                    )
                    goto_button.setBackgroundResource(R.drawable.vr_goto_button_inactive_dark_bg)
                }
            }
            else -> {
                val length: Int = goto_page_edittext.text.toString().trim().length
                if (length > 0) {
                    goto_button.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_default_active_button
                        )
                    )
                    goto_button.setBackgroundResource(R.drawable.vr_goto_button_active_default_bg)
                } else {
                    goto_button.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_default_inactive_button
                        )
                    )
                    goto_button.setBackgroundResource(R.drawable.vr_goto_button_inactive_default_bg)
                }
            }
        }
    }

    // Colors the outer layout, the field (text, hint and background) and the body for theme 2
    // (sepia), 3 (dark) or any other value (default).
    private fun applyThemeColors() {
        when (pageTheme) {
            2 -> {
                goto_layout.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_sepia_bg
                    )
                )
                goto_page_edittext.setHintTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_sepia_edittext_hint
                    )
                )
                goto_page_edittext.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_sepia_edittext
                    )
                )
                goto_page_edittext.setBackgroundResource(R.drawable.vr_goto_edittext_sepia_bg)
                goto_layout.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_sepia_bg
                    )
                )
                goto_body_layout.setBackgroundResource(R.drawable.vr_goto_body_layout_sepia_bg)
            }
            3 -> {
                goto_layout.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_dark_bg
                    )
                )
                goto_page_edittext.setHintTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_dark_edittext_hint
                    )
                )
                goto_page_edittext.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_dark_edittext
                    )
                )
                goto_page_edittext.setBackgroundResource(R.drawable.vr_goto_edittext_dark_bg)
                goto_layout.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_dark_bg
                    )
                )
                goto_body_layout.setBackgroundResource(R.drawable.vr_goto_body_layout_dark_bg)
            }
            else -> {
                goto_layout.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_default_bg
                    )
                )
                goto_page_edittext.setHintTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_default_edittext_hint
                    )
                )
                goto_page_edittext.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_default_edittext
                    )
                )
                goto_page_edittext.setBackgroundResource(R.drawable.vr_goto_edittext_default_bg)
                goto_layout.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_default_bg
                    )
                )
                goto_body_layout.setBackgroundResource(R.drawable.vr_goto_body_layout_default_bg)
            }
        }
        // Styling the button last means the initially empty field starts with the inactive button
        // look of the current theme.
        updateButtonColors()
    }

    override fun onClick(p0: View?) {
        submitPageNumber()
    }

    // Does nothing unless accessibility is enabled. It makes a retyped entry replace the whole old
    // text, takes focus away from the button, announces focus on the field and installs the
    // re-entry hint.
    private fun refreshAccessibility() {
        val am: AccessibilityManager =
            getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (am.isEnabled) {
            goto_page_edittext.setSelectAllOnFocus(true)
            goto_button.setFocusable(false)
            goto_page_edittext.setFocusable(true)
            goto_page_edittext.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            ViewCompat.setAccessibilityDelegate(goto_page_edittext, ReEnterPageAccessibilityDelegate())
        }
    }

    private fun submitPageNumber() {
        // Blank input leaves the tag "Inactive", so a Go action on an empty field is ignored here.
        if (!goto_button.tag.equals("Active")) {
            return
        }
        val input: String = goto_page_edittext.text.toString().trim()
        // For labels ["i", "ii", "1"] and input "II", this gives 1 and sets pageLabel to "ii".
        val labelIndex: Int = findLabelIndex(input)
        if (labelIndex != -1) {
            goto_page_edittext.clearFocus()
            // The launching intent is reused as the result, so it still holds the original list
            // and theme extras, and gotoPageLabel is overwritten with the matched label.
            intent.apply {
                putExtra("gotoPageIndex", labelIndex)
                putExtra("gotoPageLabel", pageLabel)
            }
            setResult(Activity.RESULT_OK, intent)
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(goto_page_edittext.windowToken, 0)
            finish()
        } else {
            val builder = AlertDialog.Builder(
                this@GotoPageActivity,
                R.style.Theme_AppCompat_Light_Dialog
            )
            val dialog = builder.create()
            builder.setTitle(title)
            builder.setMessage(resources.getString(R.string.vr_goto_error_msg))
            dialog.setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(p0: DialogInterface?) {
                    refreshAccessibility()
                }
            })
            // Pressing OK restores focus to the field and sets the re-entry hint.
            builder.setPositiveButton(getText(R.string.dialog_ok), object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    refreshAccessibility()
                }
            })
            builder.show()
            // Clearing the field makes the watcher switch the tag to "Inactive", which also calls
            // refreshAccessibility and restores the inactive button style.
            goto_page_edittext.setText("")
        }
    }

    /**
     * Case-insensitive lookup of the entered label; stores the matching label on success.
     */
    private fun findLabelIndex(pageNum: String): Int {
        // An empty list returns the same -1 that indexOfFirst would give for no match.
        if (pageLabels.isEmpty()) {
            return -1
        }
        // With labels that differ only in case, the first one wins; when nothing matches,
        // pageLabel keeps its earlier value.
        return pageLabels.indexOfFirst { item ->
            if (item.equals(pageNum, true)) {
                pageLabel = item
                true
            } else false
        }
    }

    // Removes the click action and clickable flag, so accessibility services present the field as
    // text to enter rather than something to tap.
    class EnterPageAccessibilityDelegate : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
            info.isClickable = false
            info.setHintText("Enter Page Number")
        }
    }

    // Same as the entry delegate, but installed after a failed or cleared entry so the hint asks
    // the user to enter the page again.
    class ReEnterPageAccessibilityDelegate : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
            info.isClickable = false
            info.setHintText("Re-Enter Page Number")
        }
    }
}
