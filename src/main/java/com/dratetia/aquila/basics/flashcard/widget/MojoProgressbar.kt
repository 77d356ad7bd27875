/*
 * Shows the flashcard toolbar: a title and subtitle, previous, next, close and shuffle buttons, a
 * "n of m" count and an animated progress bar. The layout is inflated into this view, and its
 * children are then reached through synthetic properties. setTheme stores a FlashcardTheme and
 * recolours the children; until it is called they keep their layout values, while updateProgress
 * already reads the default LIGHT theme for its drawables. updateProgress takes a zero-based pager
 * position and a card count. setClickListener wires the four buttons to onClick, which passes each
 * click on to the ToolbarListener.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat

import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.card.FlashcardTheme
import com.dratetia.aquila.common.data.Content

import kotlinx.android.synthetic.main.view_mojo_progress_bar.view.*

/**
 * View showing a next button, previous button, progress bar , toolbar title and toolbar  subtitle
 */
internal class MojoProgressbar
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var clickListener: ToolbarListener? = null
    // Read again by the delayed drawable reset in updateProgress, so that reset uses whatever
    // theme is set when it fires.
    private var theme: FlashcardTheme = FlashcardTheme.LIGHT

    init {
        // attachToRoot is true, so the synthetic child properties used by every method resolve
        // inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_progress_bar, this, true)
    }

    private fun applyTheme() {
        val context = context
        toolbarContainer.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        title.setTextColor(ContextCompat.getColor(context, theme.textColor))
        subTitle.setTextColor(ContextCompat.getColor(context, theme.subtitleTextColor))
        countText.setTextColor(ContextCompat.getColor(context, theme.textColor))
        prevItem.setImageResource(theme.previousIcon)
        nextItem.setImageResource(theme.nextIcon)
        if (theme == FlashcardTheme.DARK) {
            ImageViewCompat.setImageTintList(shuffle, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.aquila_white)))
            ImageViewCompat.setImageTintList(close, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.aquila_white)))
        } else {
            ImageViewCompat.setImageTintList(shuffle, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.flashcard_card_subtitle_text_light)))
            ImageViewCompat.setImageTintList(close, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.flashcard_card_subtitle_text_light)))
        }
    }

    // Only position FIRST_PAGE disables previous and dims it to half alpha. Next stays enabled on
    // every position, including the last; maxPage is not read here.
    private fun updateNavButtons(pagerPosition: Int, maxPage: Int) {
        if (pagerPosition != FIRST_PAGE) {
            nextItem.isEnabled = true
            prevItem.isEnabled = true
            nextItem.alpha = ONE_MEDIUM
            prevItem.alpha = ONE_MEDIUM
        } else {
            prevItem.isEnabled = false
            nextItem.isEnabled = true
            prevItem.alpha = 0.5f
            nextItem.alpha = ONE_MEDIUM
        }
    }

    /**
     * update the mojo progressbar
     *
     * @param pagerPosition pager position
     * @param maxPage max number of cards
     */
    fun updateProgress(pagerPosition: Int, maxPage: Int) {

        // One card or none takes the else branch, which keeps the toolbar but hides shuffle,
        // navigation and the progress bar.
        if (maxPage > 1) {
            updateNavButtons(pagerPosition, maxPage)

            val progressContainer = toolbarContainer
            progressContainer.visibility = View.VISIBLE

            // if the pager position is valid update count text
            if (pagerPosition < maxPage) {
                val countText = countText
                val spannableStringBuilder = SpannableStringBuilder()
                val bss = StyleSpan(Typeface.BOLD)
                // start is always 0 because the builder is empty, so the bold span covers only the
                // one-based number. For example, position 2 of 10 gives a bold "3" followed by "
                // of 10", with the middle word taken from the string resource.
                val start = spannableStringBuilder.length
                spannableStringBuilder.append((pagerPosition + 1).toString())
                spannableStringBuilder.setSpan(bss, start, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(" " + resources.getString(R.string.aquila_flashcard_mojo_of) + " " + maxPage)
                countText.text = SpannedString(spannableStringBuilder)
            }

            val progress: Int

            // The last page is forced to 100 because integer division truncates. With maxPage 3,
            // position 0 gives 100 / 3 = 33, then 33 * 1 = 33, and position 1 gives 66; without
            // this case the final page would show 99.
            if (pagerPosition + 1 == maxPage) {
                progress = 100
            } else {
                // When maxPage is above 100, 100 / maxPage is 0, so every page but the last gets
                // progress 0. For example, maxPage 120 gives 0 until the final card.
                progress = 100 / maxPage * (pagerPosition + 1)
            }

            // A zero value is reached only through that truncation when maxPage is above 100, and
            // it swaps in the theme's empty drawable.
            if (progress == 0) {
                progressBar.setProgressDrawable(resources.getDrawable(theme.progressEmptyDrawable, null))
            } else {
                progressBar.setProgressDrawable(resources.getDrawable(theme.progressDrawable, null))
            }

            // The bar animates from its current progress to the new value, so moving back a page
            // animates the bar downward as well.
            val mojoProgressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progress)
            mojoProgressBarAnimation.duration = MOJO_ANIMATION_SPEED
            mojoProgressBarAnimation.start()

            // once the bar is full, the regular progress drawable is applied again after a short delay
            mojoProgressBarAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // The listener is added after start(), but it still receives the end because the
                // animation only runs on later frames.
                override fun onAnimationEnd(animation: Animator) {
                    if (progress == 100) {
                        postDelayed({ progressBar.progressDrawable = resources.getDrawable(theme.progressDrawable) }, MOJO_ANIMATION_DELAY)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })


        } else {
            val progressContainer = toolbarContainer
            progressContainer.visibility = View.VISIBLE
            shuffle.visibility = View.GONE
            navigationContainer.visibility = View.GONE
            progressBar.visibility = View.GONE
        }

    }

    // Clicks are matched against the four child buttons by identity, and any other view is
    // ignored. With no listener set, the safe calls make each click do nothing.
    override fun onClick(view: View?) {
        if (view == prevItem) {
            clickListener?.onPrevious()
        } else if (view == nextItem) {
            clickListener?.onNext()
        }
        else if(view == close) {
            clickListener?.close()
        } else if(view == shuffle) {
            clickListener?.onShuffle()
        }
    }

    /**
     * set the click listener for the mojo
     *
     * @param listener click listener for the mojo
     */
    fun setClickListener(listener: ToolbarListener?) {
        // The buttons call onClick only after this method has run; passing null keeps them
        // registered, but their clicks are then dropped.
        this.clickListener = listener
        prevItem.setOnClickListener(this)
        nextItem.setOnClickListener(this)
        close.setOnClickListener(this)
        shuffle.setOnClickListener(this)
    }

    /**
     * set subtitle for the mojo
     *
     * @param content mojo subtitle
     */
    fun setSubtitle(content: Content?) {
        subTitle.setContent(content)
    }

    fun setTheme(theme: FlashcardTheme) {
        this.theme = theme
        applyTheme()
    }

    /**
     * set title for the mojo
     *
     * @param title mojo title
     */
    fun setTitle(title: Content?) {
        val titleTextView = this.title
        // API 28 and newer set the heading flag on the view itself. Older versions install a
        // delegate that marks the node as a heading after the default info is filled in.
        if (Build.VERSION.SDK_INT >= 28) {
            titleTextView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(titleTextView, TitleAccessibilityDelegate(true))
        }
        this.title.setContent(title)
    }

    // Marks the node as a heading after the default node information is filled in.
    class TitleAccessibilityDelegate(private val isHeading: Boolean) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setHeading(isHeading)
        }
    }

    // Behaves the same as TitleAccessibilityDelegate. The String overload of setTitle uses this
    // one, and the Content overload uses the other.
    class HeadingAccessibilityDelegate(private val isHeading: Boolean) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setHeading(isHeading)
        }
    }

    /**
     * set subtitle for the mojo
     *
     * @param subtitle mojo subtitle
     */
    fun setSubtitle(subtitle: String?) {
        // Wraps the String with Content.from so that both setSubtitle overloads go through the
        // same setContent call.
        subTitle.setContent(Content.from(subtitle))
    }

    /**
     * set title for the mojo
     *
     * @param title mojo title
     */
    fun setTitle(title: String?) {
        val titleTextView = this.title
        if (Build.VERSION.SDK_INT >= 28) {
            titleTextView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(titleTextView, HeadingAccessibilityDelegate(true))
        }
        this.title.setContent(Content.from(title))
    }

    /**
     * mojo toolbar click listener
     */
    interface ToolbarListener {
        /**
         * next button clicked
         */
        fun onNext()

        /**
         * previous button clicked
         */
        fun onPrevious()

        /**
         * close button click
         */
        fun close()

        /**
         * onClick ignores the returned Boolean.
         */
        fun onShuffle(): Boolean
    }

    // Durations are in milliseconds: 300 for the progress animation and 150 before the drawable
    // reset. ONE_MEDIUM is the full alpha given to enabled buttons.
    companion object {
        private const val FIRST_PAGE = 0
        private const val ONE_MEDIUM = 1.0f
        private const val MOJO_ANIMATION_SPEED = 300L
        private const val MOJO_ANIMATION_DELAY = 150L
    }

}
