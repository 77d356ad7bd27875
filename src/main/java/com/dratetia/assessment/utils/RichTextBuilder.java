/*
 * Collects pieces of text in a plain StringBuilder and records a SpanSegment for each styled or
 * pre-spanned piece, holding its start offset, its text and its styles. build() copies the
 * characters into a SpannableStringBuilder and replays every segment in order, so each segment's
 * offsets must still match the text at that point. replaceText shifts later segments to keep them
 * aligned. Pieces appended through appendText without styles are parsed as HTML and get no
 * segment.
 */
package com.dratetia.assessment.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

/*
 * Helper class to build spannable text from styled segments.
 */

public class RichTextBuilder {
    public static final String TAG = "f0";
    private StringBuilder text = new StringBuilder();
    private List<SpanSegment> spans = new ArrayList<>();

    public RichTextBuilder appendSpanned(Spanned spanned, CharacterStyle... spans) {

        if (spans != null && spans.length > 0) {
            // The start is the length before appending, so the segment covers exactly the
            // characters added next; the Spanned is kept so its own spans can be restored in
            // build.
            this.spans.add(new SpanSegment(spanned.toString(), text.length(), spanned, spans));
        } else {
            // With no styles, an EmptyAppearanceSpan is recorded so that applyTo still reaches the
            // branch that restores the Spanned's own spans.
            this.spans.add(new SpanSegment(spanned.toString(), text.length(), spanned, new EmptyAppearanceSpan()));
        }
        // StringBuilder keeps only the characters; the styling comes back only through the
        // recorded segment.
        text.append(spanned);
        return this;
    }

    public RichTextBuilder appendText(String t, CharacterStyle... spans) {
        Spanned spanned;
        if (spans != null && spans.length > 0) {
            // Styled plain text is recorded over its own length from the current end.
            this.spans.add(new SpanSegment(t, text.length(), spans));
            text.append(t);
        } else {
            if (t != null && t.length() > 0) {
                // A leading space would be dropped by HTML parsing, so the first space is turned
                // into &nbsp; to keep it.
                if ("".equalsIgnoreCase(t.substring(0, 1).trim())) {
                    t = t.replaceFirst(" ", "&nbsp;");
                }
            }
            // The parsed length can differ from t, and since no segment is recorded, any spans
            // from the HTML are dropped when appended.
            spanned = AppUtils.fromHtml(t);
            text.append(spanned);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text.toString());
        // Any exception is logged and the partly styled text is still returned.
        try {
            for (SpanSegment span : spans) {
                span.applyTo(stringBuilder);
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, e.getMessage());
        }
        return stringBuilder;
    }

    boolean hasText() {
        return !TextUtils.isEmpty(text);
    }

    /**
     * The caller supplies diffLength; nothing here derives it from t. Example: with diffLength 2,
     * a later segment starting at 10 moves to 12. Without spans, the segment at
     * indexOfTagToReplace keeps its old text and styles.
     */
    public RichTextBuilder replaceText(String t, int replaceStart, int replaceEnd, int indexOfTagToReplace, int diffLength, CharacterStyle... spans) {
        text.replace(replaceStart, replaceEnd, t);
        if (spans != null && spans.length > 0) {
            this.spans.set(indexOfTagToReplace, new SpanSegment(t, replaceStart, spans));
        }
        // Update list with new start positions of remaining spans.
        for (int i = indexOfTagToReplace + 1; i < this.spans.size(); ++i) {
            SpanSegment s = this.spans.get(i);
            // A new segment is built because a segment's start is final.
            this.spans.set(i, new SpanSegment(s.text, s.start + diffLength, s.spanned, s.styles));
        }
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }

    private class SpanSegment {
        private final CharacterStyle[] styles;
        private final String text;
        private final int start;
        private Spanned spanned;

        SpanSegment(String text, int start, CharacterStyle... styles) {
            this.styles = styles;
            this.text = text;
            this.start = start;
        }

        SpanSegment(String text, int start, Spanned spanned, CharacterStyle... styles) {
            this.styles = styles;
            this.text = text;
            this.start = start;
            this.spanned = spanned;
        }

        /**
         * Plain segments get every style over start to start plus the text length. Spanned
         * segments act only on the four listed span types: three also get bold and the span
         * itself, and then the range is replaced by the Spanned so its own spans return. Other
         * types are skipped.
         */
        public void applyTo(SpannableStringBuilder builder) {
            if (builder == null) return;
            try {
                for (CharacterStyle s : styles) {
                    if (this.spanned != null) {
                        if (s instanceof QuestionClickableSpan || s instanceof VocabDragSpan || s instanceof EmptyAppearanceSpan || s instanceof UnderlineStyle) {
                            if (s instanceof QuestionClickableSpan || s instanceof VocabDragSpan || s instanceof UnderlineStyle) {
                                builder.setSpan(new StyleSpan(Typeface.BOLD), start, (start + text.length()), (Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
                                builder.setSpan(s, start, (start + text.length()), (Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
                            }
                            // This runs once for each matching style in the segment.
                            builder.replace(start, start + text.length(), spanned);
                        }
                    } else {
                        builder.setSpan(s, start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                DebugLog.logError(TAG, e.getMessage());
            }
        }
    }
}
