/*
 * Turns footnote data into RecyclerView rows. The constructor flattens containers into one list in
 * which a String is a title row and any other object is a footnote. getItemViewType and
 * onBindViewHolder both branch on that type. Binding builds each footnote's text in a
 * SpannableStringBuilder in three steps: HTML reduced to plain text, semantic spans placed by
 * offset, and MathML images added later as their bitmaps arrive. setThemeMode and setCharacterCase
 * change shared fields and then rebind every row.
 */
package com.dratetia.ada.footnoteview.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.footnoteview.R
import com.dratetia.ada.footnoteview.model.FootNoteContainer
import com.dratetia.ada.footnoteview.model.FootnoteResponse
import com.dratetia.ada.footnoteview.render.CenteredImageSpan
import com.dratetia.ada.footnoteview.render.HtmlTagHandler
import com.dratetia.ada.footnoteview.render.ifNotEmpty
import com.dratetia.ada.footnoteview.render.loadImage
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Lists the footnotes of a page. With containers, each container's title is shown as a header
 * row above its items; without, the items are listed as given. Each footnote row shows its
 * header and its content (HTML with text semantics and MathML fallback images).
 */
class FootnoteAdapter(
    footnotes: ArrayList<FootnoteResponse.Items>,
    private val context: Context,
    containers: List<FootNoteContainer>?,
    private val currentFootNoteId: String?,
    private var themeMode: Int,
    private var allCaps: Boolean,
    private val listener: AdaFootnoteView.FootnoteListener?
) : RecyclerView.Adapter<FootnoteAdapter.RowHolder>() {

    /** A row is either a container title (String) or a footnote. */
    private val rows: List<Any> = if (!containers.isNullOrEmpty()) {
        // Each container adds its title text, when that is not null, and then its items. For
        // example, containers A (title "X", 2 items) and B (no title, 1 item) give the rows X, a1,
        // a2, b1. The footnotes argument is ignored in this case.
        containers.flatMap { container ->
            listOfNotNull<Any>(container.title?.text) + container.items
        }
    } else {
        // This list is used only when containers is null or empty, so it has no title rows.
        footnotes
    }

    /**
     * Both view types share this holder; a title row keeps its content view hidden.
     */
    class RowHolder(val root: LinearLayout, val header: TextView, val content: TextView) :
        RecyclerView.ViewHolder(root)

    /**
     * The value is stored for the next bind, and notifyDataSetChanged rebinds every row so
     * isAllCaps reaches headers and content alike.
     */
    fun setCharacterCase(allCaps: Boolean) {
        this.allCaps = allCaps
        notifyDataSetChanged()
    }

    /**
     * Like setCharacterCase, this takes effect through a full rebind, where textColor maps the
     * mode to a color.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * Title rows get the larger header size in onCreateViewHolder. The type is decided by the
     * class of each row object.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is String) TYPE_TITLE else TYPE_FOOTNOTE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // 16dp in pixels; at density 2.0 this gives 32px of padding at the sides and 16px above
        // and below.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(padding, padding / 2, padding, padding / 2)
        }
        val header = TextView(context).apply {
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (viewType == TYPE_TITLE) 20f else 16f)
        }
        val content = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f) }
        root.addView(header)
        root.addView(content)
        // Every row, title or footnote, reports the same click and does not say which row was
        // tapped.
        root.setOnClickListener { listener?.onClick() }
        return RowHolder(root, header, content)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // Color and case are set on every bind rather than at creation, so theme and case changes
        // reach recycled rows.
        val color = ContextCompat.getColor(context, textColor())
        holder.header.setTextColor(color)
        holder.content.setTextColor(color)
        holder.header.isAllCaps = allCaps
        holder.content.isAllCaps = allCaps

        when (val row = rows[position]) {
            is String -> {
                holder.header.text = row
                // A title row shows only the header.
                holder.content.visibility = View.GONE
            }
            is FootnoteResponse.Items -> {
                // A null header falls back to the footnote index. When the shown value is null or
                // empty, the header line is hidden.
                val header = row.header ?: row.footeNoteIndex
                holder.header.text = header
                holder.header.visibility = if (header.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.content.visibility = View.VISIBLE
                holder.content.text = buildContent(row, holder.content)
                // The footnote the reader opened the list for is marked in bold.
                holder.content.setTypeface(null, if (row.footnoteId != null && row.footnoteId == currentFootNoteId) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }

    /**
     * Each content element's plain text is appended, then its semantic spans and math images are
     * placed at offsets counted from where that element's text starts. Elements without
     * elementdata are skipped.
     */
    private fun buildContent(item: FootnoteResponse.Items, textView: TextView): CharSequence {
        val builder = SpannableStringBuilder()
        // The builder doubles as a token. insertMath compares the view's tag with its builder and
        // drops the image if the row has since been rebound.
        textView.tag = builder
        item.footnoteContent.ifNotEmpty {
            forEach { content ->
                val data = content.elementdata ?: return@forEach
                val start = builder.length
                // toString drops the spans Html produced, so styling comes only from
                // textSemantics. Null text appends nothing.
                builder.append(Html.fromHtml(data.text ?: "", null, HtmlTagHandler()).toString())
                data.textSemantics.ifNotEmpty { forEach { applySemantics(builder, start, it) } }
                // Image positions are relative to this element's start; for example, start 40 and
                // charAt 3 place the image at 43.
                data.mathmlList.ifNotEmpty { forEach { insertMath(builder, start + it.charAt, it, textView) } }
            }
        }
        return builder
    }

    /**
     * Empty, reversed or overlong ranges and unknown types are skipped, and type names are matched
     * case-insensitively. For example, offset 10, charStart 2 and charEnd 5 style 12..15 when the
     * text is at least 15 characters long.
     */
    private fun applySemantics(builder: SpannableStringBuilder, offset: Int, semantics: FootnoteResponse.TextSemantics) {
        val start = offset + semantics.charStart
        val end = offset + semantics.charEnd
        if (start >= end || end > builder.length) return
        val span: Any = when (semantics.type?.lowercase()) {
            "superscript" -> SuperscriptSpan()
            "subscript" -> SubscriptSpan()
            "strong", "bold" -> StyleSpan(Typeface.BOLD)
            "italic", "emphasis" -> StyleSpan(Typeface.ITALIC)
            "underline" -> UnderlineSpan()
            "strikethrough" -> StrikethroughSpan()
            "code" -> TypefaceSpan(HtmlTagHandler.monospaceFamily)
            else -> return
        }
        // Exclusive-exclusive keeps the span from growing over text inserted at its edges, such as
        // an image placeholder.
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Loads the fallback image of a MathML item and shows it at its position in the text. */
    private fun insertMath(builder: SpannableStringBuilder, at: Int, math: FootnoteResponse.Mathml, textView: TextView) {
        // Items without a fallback image path get nothing inserted.
        val path = math.fallbackimage?.path ?: return
        loadImage(Picasso.with(context), path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bmp: Bitmap ->
                if (textView.tag !== builder) return@subscribe
                val drawable = BitmapDrawable(context.resources, bmp)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // A non-breaking space carries the image span, and both positions are clamped to
                // the current length. For example, with length 10 and at 12, the space goes in at
                // 10, pos is 10, and the span covers 10..11.
                builder.insert(at.coerceIn(0, builder.length), "\u00A0")
                val pos = at.coerceIn(0, builder.length - 1)
                builder.setSpan(CenteredImageSpan(drawable), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The builder is assigned to the view again so that it shows the changed text.
                textView.text = builder
            }) { error: Throwable -> error.printStackTrace() }
    }

    /** The text color that goes with the theme mode, as AdaFootnoteView picks its title color. */
    private fun textColor() = when (themeMode) {
        // Theme modes without a case here use the default title color.
        2 -> R.color.ada_footnote_title_sepia
        3 -> R.color.ada_footnote_title_black
        5 -> R.color.ada_footnote_mojo_night_no_text_color
        else -> R.color.ada_footnote_title_Color
    }

    /**
     * The view type values returned by getItemViewType.
     */
    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_FOOTNOTE = 1
    }
}
