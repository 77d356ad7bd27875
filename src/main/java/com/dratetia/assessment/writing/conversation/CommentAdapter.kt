/*
 * Shows a conversation as a RecyclerView list, and setConversationItems swaps in the items and
 * asks for a full rebind. When a WriterActivity or CiteWriterActivity hosts the list, the first
 * item uses a header layout with only comment and time. Every other row shows author, relative
 * time and a background coloured by whether the logged-in user wrote it. Rows whose text contains
 * one of three suggestion prompts get the prompt set apart on its own italic gray line.
 */
package com.dratetia.assessment.writing.conversation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteWriterActivity
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.writing.ConversationItem
import com.dratetia.assessment.writing.view.WriterActivity
import java.util.Date

class CommentAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    private var context: Context? = context
    private var conversationItems: List<ConversationItem>? = null
    override fun getItemCount(): Int {
        // An unset list counts as zero rows.
        return if (conversationItems != null) conversationItems!!.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 selects the header holder in onCreateViewHolder, and type 2 selects the regular
        // comment row.
        return if (position == 0 && context != null && (((context as Activity) is WriterActivity) || ((context as Activity) is CiteWriterActivity))) {
            1
        } else {
            2
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (conversationItems == null) {
            return
        }
        val item = conversationItems!![position]
        if (holder is HeaderViewHolder) {
            holder.commentView.text = item.content
            holder.timeView.text = AppUtils.getRelativeTime(context, Date(item.timestamp))
        } else if (holder is ItemViewHolder) {
            // Authorship is matched case-insensitively against the logged-in user id: a match gets
            // the blue background, and anything else gets gray.
            if ((AssessmentSdk.getInstance().getLoggedInUserId()).equals(item.authorId, ignoreCase = true)) {
                holder.itemView.background = if (context != null) context!!.getDrawable(R.drawable.writing_view_comment_bg_blue) else null
            } else {
                holder.itemView.background = if (context != null) context!!.getDrawable(R.drawable.writing_view_comment_bg_gray) else null
            }
            holder.nameView.text = item.authorName
            holder.timeView.text = AppUtils.getRelativeTime(context, Date(item.timestamp))

            // Without a context no prompt strings can be loaded, and the comment text is left
            // unset.
            if (context != null) {
                var splitIndex: Int
                // The checks run in the order agree, disagree, question. The first prompt found
                // fixes splitIndex at that prompt's length, counted from the start of the content.
                if (item.content.contains(context!!.getString(R.string.suggestion_text_i_agree_because), false)) {
                    splitIndex = context!!.getString(R.string.suggestion_text_i_agree_because).length
                } else if (item.content.contains(context!!.getString(R.string.suggestion_text_i_disagree_because), false)) {
                    splitIndex = context!!.getString(R.string.suggestion_text_i_disagree_because).length
                } else if (item.content.contains(context!!.getString(R.string.suggestion_text_i_have_a_question), false)) {
                    splitIndex = context!!.getString(R.string.suggestion_text_i_have_a_question).length
                } else {
                    splitIndex = -1
                }

                if (splitIndex > 0) {
                    // Joins the first splitIndex characters, a newline, and the rest after
                    // skipping one character. With a 15-character prompt, characters 0 to 14 come
                    // first and the text resumes at index 16. minOf keeps the start within bounds
                    // when the content is exactly the prompt.
                    val text: String = item.content.substring(0, splitIndex) + "\n" + item.content.substring(minOf(splitIndex + 1, item.content.length), item.content.length)
                    val spannableString = SpannableString(text)
                    // Both spans cover only the prompt part, before the inserted newline.
                    spannableString.setSpan(StyleSpan(Typeface.ITALIC), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(Color.GRAY), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.commentView.text = spannableString
                } else {
                    holder.commentView.text = item.content
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        return if (viewType == 1) {
            itemView = LayoutInflater.from(context).inflate(R.layout.writing_view_comment_header_item, parent, false)
            HeaderViewHolder(itemView)
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.writing_view_comment_list_item, parent, false)
            ItemViewHolder(itemView)
        }
    }

    /**
     * Keeps the given list by reference and rebinds every row.
     */
    fun setConversationItems(commentItems: List<ConversationItem>) {
        conversationItems = commentItems
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.name)
        val timeView: TextView = itemView.findViewById(R.id.commentTime)
        val commentView: TextView = itemView.findViewById(R.id.comment)

    }

    /**
     * Header rows have no name view, so onBindViewHolder fills only their comment and time.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.commentTime)
        val commentView: TextView = itemView.findViewById(R.id.comment)

    }

}
