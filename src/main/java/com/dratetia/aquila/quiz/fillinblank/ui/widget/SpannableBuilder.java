/*
 * Builds styled text from appended pieces, recording each styled piece's start offset and styles,
 * and build reapplies them to a fresh copy of the plain text. The replace methods edit the text
 * and shift the recorded starts after the edited range by a correction the caller passes, so
 * offsets stay aligned only when that value equals the length change.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects text together with the styles of its ranges and builds a
 * {@link SpannableStringBuilder} with those styles applied.
 */
class SpannableBuilder {

	private SpannableStringBuilder text;
	
	private List<SpanRange> spans;
	
	private class SpanRange {
	
		private final int start;
		
		private final String text;
		
		private final Object[] styles;
		
		private SpanRange(String text, int start, Object ... styles) {
			this.styles = styles;
			this.text = text;
			this.start = start;
		}
		
		/**
		 * A range with text covers its length, so "abc" at 5 covers 5 to 8; null or empty text
		 * covers one character, 5 to 6. The inclusive start means text inserted at the start joins
		 * the span.
		 */
		private void applySpans(SpannableStringBuilder text) {
			if(text == null) {
				return;
			}
			for(Object style : styles) {
				if(!TextUtils.isEmpty(this.text) && this.text.length() > 0) {
					text.setSpan(style, start, start + this.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					text.setSpan(style, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
	}
	
	SpannableBuilder() {
		spans = new ArrayList<SpanRange>();
		text = new SpannableStringBuilder();
	}
	
	SpannableBuilder append(String otherText, CharacterStyle ... characterStyle) {
		if(characterStyle != null && characterStyle.length > 0) {
			// The range starts at the length before appending. Unstyled pieces add no range, so
			// range indexes need not match append order.
			spans.add(new SpanRange(otherText, text.length(), characterStyle));
		}
		text.append(otherText);
		return this;
	}
	
	public SpannableStringBuilder build() {
		// Built from plain text, so only the recorded ranges end up styled.
		SpannableStringBuilder result = new SpannableStringBuilder(text.toString());
		for(SpanRange spanRange : spans) {
			spanRange.applySpans(result);
		}
		return result;
	}
	
	SpannableBuilder replaceSpan(String newText, int start, int end, int spanIndex, int correction, boolean clearTail, CharacterStyle ... characterStyle) {
		// The text is left alone and the ranges from spanIndex on are removed. If styles are
		// given, a one-character range at start is added after the remaining ranges, and the
		// removed ones follow with unchanged starts; without styles they are dropped.
		if(clearTail) {
			List<SpanRange> tail = new ArrayList<SpanRange>();
			for(int i = spanIndex; i < spans.size(); i++) {
				tail.add(spans.get(i));
			}
			spans.removeAll(tail);
			if(characterStyle != null && characterStyle.length > 0) {
				if(!spans.isEmpty() && spans.size() > spanIndex) {
					spans.set(spanIndex, new SpanRange(null, start, characterStyle));
				} else {
					spans.add(new SpanRange(null, start, characterStyle));
				}
				spans.addAll(tail);
			}
		} else {
			// When styles are given, spanIndex must name an existing range. Replacing a
			// 3-character blank with "apple" needs a correction of 2, which moves a later range at
			// 10 to 12.
			text.replace(start, end, newText);
			if(characterStyle != null && characterStyle.length > 0) {
				spans.set(spanIndex, new SpanRange(newText, start, characterStyle));
			}
			for(int i = spanIndex + 1; i < spans.size(); i++) {
				SpanRange current = spans.get(i);
				SpanRange changed = new SpanRange(current.text, current.start + correction, current.styles);
				spans.set(i, changed);
			}
		}
		return this;
	}
	
	SpannableBuilder replaceText(String newText, int start, int end, int spanIndex, int correction, CharacterStyle ... characterStyle) {
		// Same steps as replaceSpan with clearTail false.
		text.replace(start, end, newText);
		if(characterStyle != null && characterStyle.length > 0) {
			spans.set(spanIndex, new SpanRange(newText, start, characterStyle));
		}
		for(int i = spanIndex + 1; i < spans.size(); i++) {
			SpanRange current = spans.get(i);
			SpanRange changed = new SpanRange(current.text, current.start + correction, current.styles);
			spans.set(i, changed);
		}
		return this;
	}
	
	@Override
	public String toString() {
		return text.toString();
	}
}
