/*
 * Feeds a RecyclerView from one mixed list in which each element's runtime type chooses its row:
 * strings become dividers, QuestionModel becomes the question header, and anything else is bound
 * as a ConversationItem comment thread. Comment rows show their replies in a nested list, and
 * every nested list shares one recycled view pool. The reply count and write buttons pass the
 * row's item to the listener's addReply. The question row fills in its title, problem statement,
 * footer text and points. Its instructions toggle writes the chosen state back onto the model, so
 * a rebind shows the same state; an audio player received from the problem statement is kept in an
 * adapter field and attached on later question binds.
 */
package com.dratetia.assessment.writing.conversation

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.audio.impl.AudioPlayer
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.card.CardViewHolder
import com.dratetia.assessment.contract2.AudioPlaybackListener
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.QuestionModel
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.utils.RichTextBuilder
import com.dratetia.assessment.utils.ViewUtils2
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.view.ConversationCallbacks
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.writing_view_conversation_comment_list_item.*
import kotlinx.android.synthetic.main.writing_view_question_layout.*
import java.util.Date

class ConversationAdapter(
        context: Context,
        listener: ConversationCallbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setItems is called, and getItemCount reports 0 until then.
     */
    private var items: List<Any>? = null
    /**
     * Shared by all question holders; set only through playAudio and attached only on binds that
     * happen after it is set.
     */
    private var playback: AudioPlayer? = null
    private var context: Context? = context
    private var listener: ConversationCallbacks? = listener
    /**
     * One pool for all nested reply lists, so reply views scrolled off in one comment thread can
     * be reused by another.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Precondition: the position holds a ConversationItem, which holds for comment rows; the cast
     * throws on a divider or question position.
     */
    private fun dispatchItemClick(position: Int) {
        items?.let {
            val curentItem: ConversationItem = it[position] as ConversationItem
            listener?.addReply(curentItem)
        }
    }

    /**
     * The codes 1, 2 and 3 match getItemViewType; any other code falls back to the comment layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        when (viewType) {
            1 -> {
                val v = LayoutInflater.from(context).inflate(R.layout.writing_view_conversation_comment_list_item, parent, false)
                return CommentViewHolder(v)
            }
            2 -> {
                val v = LayoutInflater.from(context).inflate(R.layout.writing_view_divider_layout, parent, false)
                return DividerViewHolder(v)
            }
            3 -> {
                val v = LayoutInflater.from(context).inflate(R.layout.writing_view_question_layout, parent, false)
                return QuestionViewHolder(v)
            }
        }

        val v = LayoutInflater.from(context).inflate(R.layout.writing_view_conversation_comment_list_item, parent, false)
        return CommentViewHolder(v)
    }

    /**
     * Keeps the given list as is and redraws every row, with no per-item change tracking.
     */
    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Chosen by runtime class, e.g. ["Today", question, item] gives 2, 3, 1; every element that is
     * neither String nor QuestionModel is treated as a comment.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items?.get(position)) {
            is String -> 2
            is QuestionModel -> 3
            else -> 1
        }
    }

    /**
     * Divider holders are not bound because their layout has no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.let {
            when (holder) {
                is CommentViewHolder -> holder.setData(it[position])
                is QuestionViewHolder -> holder.setData(it[position])
            }
        }
    }

    inner class CommentViewHolder(override val containerView: View) : CardViewHolder(containerView), LayoutContainer {

        @SuppressLint("SetTextI18n")
        fun setData(model: Any) {
            // Throws if an element reached type 1 without being a ConversationItem.
            val conversationItem = model as ConversationItem
            commentCount.text = conversationItem.replyCount.toString()
            authorName.text = conversationItem.authorName
            comment.text = conversationItem.content
            commentReceivedTime.text = AppUtils.getRelativeTime(context, Date(conversationItem.timestamp))

            val replies = conversationItem.replies
            // Both branches set visibility, so a recycled holder never keeps the previous thread's
            // reply list or divider.
            if (replies != null && replies.size > 0) {
                conversationCommentListView.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                // A new layout manager and a new nested adapter are created on every bind; only
                // the view pool carries over.
                val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                linearLayoutManager.initialPrefetchItemCount = 4
                conversationCommentListView.layoutManager = linearLayoutManager
                // Without a context no adapter is set, so the list is visible with only its layout
                // manager.
                context?.let { ctx ->
                    val adapter = CommentAdapter(ctx)
                    conversationCommentListView.adapter = adapter
                    conversationCommentListView.setRecycledViewPool(recycledViewPool)
                    adapter.setConversationItems(replies)
                }
            } else {
                conversationCommentListView.visibility = View.GONE
                divider.visibility = View.GONE
            }
            // Screen readers hear the button's visible text followed by the button suffix string.
            writeComment.contentDescription = writeComment.text.toString() + context?.resources?.getString(R.string.text_button)
            // layoutPosition is read when the click happens, not at bind time, so the item
            // reported matches the row's current place.
            commentCount.setOnClickListener { dispatchItemClick(layoutPosition) }
            writeComment.setOnClickListener { dispatchItemClick(layoutPosition) }
        }
    }

    private inner class DividerViewHolder(override val containerView: View) : CardViewHolder(containerView), LayoutContainer

    inner class QuestionViewHolder(override val containerView: View) : CardViewHolder(containerView), AudioPlaybackListener, LayoutContainer {

        // Applies the given state and returns the opposite one for the next toggle.
        private fun updateInstructorVisibility(hideInstructorMessage: Boolean): Boolean {
            if (hideInstructorMessage) {
                ViewUtils2.hideView(instructorMessage)
                ViewUtils2.hideView(questionSeparator)
                instructorMessageToggle.text = context?.resources?.getString(R.string.show_instructions)
            } else {
                ViewUtils2.showView(instructorMessage)
                ViewUtils2.showView(questionSeparator)
                instructorMessageToggle.text = context?.resources?.getString(R.string.hide_instructions)
            }
            instructorMessageToggle.contentDescription = instructorMessageToggle.text.toString() + context?.resources?.getString(R.string.text_button)
            return !hideInstructorMessage
        }

        /**
         * Sharing the player through the adapter field lets question rows bound later attach it as
         * well.
         */
        override fun playAudio(localPlayback: AudioPlayer) {
            playback = localPlayback
            listener?.setAudioPlayer(localPlayback)
        }

        /**
         * Seek requests are ignored.
         */
        override fun seekTo(position: Int) {
        }

        @SuppressLint("SetTextI18n")
        fun setData(model: Any) {
            val question = model as QuestionModel

            // activityModel wins; the cite display item is used only when activityModel is null.
            question.activityModel?.let {
                title.text = it.title
                problemStatement.showActivity(it)
            } ?: run {
                question.citeWritingDisplayItem?.let { citeWritingDisplayItem ->
                    title.text = citeWritingDisplayItem.title
                    problemStatement.showDataList(citeWritingDisplayItem.activityData)
                    // A String is set as plain text and spannable types are set as spannables; a
                    // footer of any other type leaves instructorMessage unchanged.
                    citeWritingDisplayItem.footerText?.let { text ->
                        when (text) {
                            is String -> instructorMessage.text = text.toString()
                            is SpannableStringBuilder, is RichTextBuilder -> {
                                // A RichTextBuilder is built into a spannable first, so both
                                // spannable kinds go through the same sticker tinting.
                                val textToSet = if (text is SpannableStringBuilder) {
                                    text
                                } else {
                                    (text as RichTextBuilder).build()
                                }
                                context?.let {
                                    ContentSpanHelper.tintStickerSpans(
                                            textToSet,
                                            it
                                    )
                                }
                                // Empty text becomes "", and LinkMovementMethod makes any link
                                // spans in the footer clickable.
                                instructorMessage.setText(if (TextUtils.isEmpty(textToSet)) "" else textToSet, TextView.BufferType.SPANNABLE)
                                instructorMessage.movementMethod = LinkMovementMethod.getInstance()
                            }
                        }
                    }

                }
            }
            // The player is attached only if playAudio has already been called on some question
            // holder.
            playback?.let {
                problemStatement.setLocalPlayback(it)
            }

            // A null points value leaves pointsTitle as it was; a value converted by toInt to zero
            // or less hides it.
            question.points?.let {
                val points = it.toInt()
                if (points > 0) {
                    pointsTitle.text = context?.getString(R.string.shared_writing_points, points)
                    ViewUtils2.showView(pointsTitle)
                } else {
                    ViewUtils2.hideView(pointsTitle)
                }
            }

            // This holder receives the problem statement's playAudio and seekTo calls.
            problemStatement.setAudioClickListener(this)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 0, 0, 0)
            // Padding and margins are cleared on the problem statement's first child only, so it
            // spans the full width.
            if (problemStatement.childCount > 0) {
                val child = problemStatement.getChildAt(0)
                child.setPadding(0, 0, 0, 0)
                child.layoutParams = params
            }
            // Applies the stored state without changing it, so a rebind keeps the visible state
            // the user last chose.
            updateInstructorVisibility(question.hideInstructorMessage)
            instructorMessageToggle.setOnClickListener {
                val questionModel = items?.get(layoutPosition) as QuestionModel
                // Trace: the stored false means shown, so a click passes true, the views hide, the
                // call returns false, and negating it stores true.
                questionModel.hideInstructorMessage = !updateInstructorVisibility(!questionModel.hideInstructorMessage)
            }
        }
    }
}
