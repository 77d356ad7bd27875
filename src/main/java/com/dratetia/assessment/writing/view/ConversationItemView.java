/*
 * Shows one conversation entry: author, formatted timestamp and comment text. When the
 * enableSizeToggle XML attribute is set, long comments are clamped to five lines with show more
 * and show less controls. onValue binds the data and posts a runnable that dispatches a
 * global-layout pass. onGlobalLayout then reads the rendered line count, which is known only after
 * layout, to decide whether to collapse or hide the toggles. Clicks and setExpanded switch between
 * the states and notify an optional ContentExpandListener.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.item.ValueCallback2;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.ConversationItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConversationItemView extends LinearLayout implements ValueCallback2<ConversationItem>, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    private static final String TAG = ConversationItemView.class.getSimpleName();

    protected TextView title;
    protected TextView timestamp;
    protected TextView comment;
    protected TextView showMore;
    protected TextView showLess;
    protected ConversationItem item;
    protected String content;
    protected boolean sizeToggleEnabled;
    /**
     * Starts true. collapse() sets it to true and expand() sets it to false, and onGlobalLayout
     * auto-collapses only while it is true. So once expand() has run, later layout passes leave
     * the comment at full length.
     */
    protected boolean expanded = true;

    private ConversationItemView.ContentExpandListener contentExpandListener;
    /**
     * Forces onGlobalLayout to run again on a later message, so line counts are checked after the
     * text or line limit has changed.
     */
    Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            getViewTreeObserver().dispatchOnGlobalLayout();
        }
    };

    /**
     * Uses the device's default locale and a 12-hour clock with an AM/PM marker.
     */
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.getDefault());

    public ConversationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Clamps the comment to five lines with an end ellipsis but keeps the current text; expand()
     * restores the full text from 'content'.
     */
    private void collapse() {
        expanded = true;
        comment.setEllipsize(TextUtils.TruncateAt.END);
        comment.setMaxLines(5);
        showLess.setVisibility(View.GONE);
        showMore.setVisibility(View.VISIBLE);
    }

    private void expand() {
        expanded = false;
        comment.setText(content);
        comment.setMaxLines(Integer.MAX_VALUE);
        comment.setEllipsize(null);
        showLess.setVisibility(View.VISIBLE);
        showMore.setVisibility(View.GONE);
    }

    protected void initViews(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_conversation_item, this, true);
        title = (TextView) view.findViewById(R.id.title);
        timestamp = (TextView) view.findViewById(R.id.timestamp);
        comment = (TextView) view.findViewById(R.id.comment);
        showMore = (TextView) view.findViewById(R.id.show_more);
        showLess = (TextView) view.findViewById(R.id.show_less);
        showMore.setOnClickListener(this);
        showLess.setOnClickListener(this);
        // Without attributes, sizeToggleEnabled stays false, so onGlobalLayout returns at once and
        // the toggles are never managed.
        if (attrs == null) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            return;
        }

        TypedArray a = null;

        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.ConversationItemView, 0, 0);
            sizeToggleEnabled = a.getBoolean(R.styleable.ConversationItemView_enableSizeToggle, false);
            // With toggling enabled, the comment starts clamped to five lines before the first
            // layout.
            comment.setMaxLines(sizeToggleEnabled ? 5 : Integer.MAX_VALUE);
        } catch (Exception e) {
            // do nothing
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public interface ContentExpandListener {
        void onContentToggled(boolean expanded);

        void onContentExpanded(String sourceId, boolean expanded);

    }

    @Override
    public void onValue(ConversationItem v) {
        DebugLog.logDebug(TAG, "recycle: " + v + " Old: " + this.item + " (" + sizeToggleEnabled +")");
        // A null item clears the row and hides both toggles, leaving an empty entry.
        if (v == null) {
            title.setText("");
            timestamp.setText("");
            comment.setText("");
            ViewUtils2.showViews(title, timestamp, comment);
            ViewUtils2.hideViews(showMore, showLess);
            return;
        }

        content = v.getContent();
        comment.setText(v.getContent());
        title.setText(v.getAuthorName());
        // Clearing the ellipsis lets onGlobalLayout tell a short new comment apart from a
        // collapsed one and hide the toggles.
        comment.setEllipsize(null);
        timestamp.setText(timestampFormat.format(new Date(v.getTimestamp())));
        ViewUtils2.showViews(title, timestamp, comment);
        post(relayoutRunnable);
        item = v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_more) {
            if (contentExpandListener != null) {
                contentExpandListener.onContentToggled(false);
            }
            expand();
        } else if (v.getId() == R.id.show_less) {
            // The line count is read before collapse(), so onContentToggled(true) fires only for
            // comments longer than 20 lines.
            if (comment.getLineCount() > 20 && contentExpandListener != null) {
                contentExpandListener.onContentToggled(true);
            }
            collapse();
        }
        if(contentExpandListener != null){
            String contentId = item != null ? item.getId() : null;
            // Derived from the line limit after the change: MAX_VALUE after expand() and 5 after
            // collapse().
            boolean expanded = comment.getMaxLines() == Integer.MAX_VALUE;
            contentExpandListener.onContentExpanded(contentId, expanded);
        }
        post(relayoutRunnable);
    }

    @Override
    public void onGlobalLayout() {
        if(!sizeToggleEnabled) return;
        // For example, an 8-line comment with the flag still true is collapsed to five lines with
        // show more visible. A 3-line comment without an ellipsis has both toggles hidden. A count
        // of exactly 5 matches neither branch.
        if (expanded && comment.getLineCount() > 5) {
            collapse();
        } else if (comment.getEllipsize() == null && comment.getLineCount() < 5) {
            ViewUtils2.hideViews(showMore, showLess);
        }
    }

    /**
     * Passing false collapses the comment only when toggling is enabled and it has more than five
     * lines; otherwise the state is kept. A relayout is posted in every case.
     */
    public void setExpanded(boolean expanded) {
        if (expanded) {
            expand();
        } else if(sizeToggleEnabled){
            if( comment.getLineCount() > 5) {
                collapse();
            }
        }
        post(relayoutRunnable);
    }

    public void setOnContentExpandListener(ConversationItemView.ContentExpandListener listener) {
        this.contentExpandListener = listener;
    }
}
