package com.dratetia.assessment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dratetia.aries.eqlabel.latex.LatexBuilder;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.Inputs;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * There is one process-wide instance, reached through getInstance. Because its fields are shared,
 * one render can leave state behind for the next: setEnabled, setContext and the showFeedback
 * value last set by a list entry point all carry over.
 */
public class AssessmentTextRenderer {

    /**
     * Log tag passed to DebugLog when toPlainText fails to convert markup.
     */
    public static final String TAG = "e";
    /**
     * Running index of interactive and image runs in the current render. The list entry points
     * reset it to -1 and the append methods increment it before use, so the first counted run of a
     * render gets index 0, which is then passed to the clickable spans.
     */
    private int itemCounter;
    /**
     * Set to false by buildDisplaySpannable and renderDisplayItemsWithContext and to true by
     * defaultRichTextForDisplay. It is passed on as the highlighted flag for display items and as
     * the last rendering option in appendEquation. renderCellData does not touch it, so cell
     * rendering sees whatever value the previous display render left.
     */
    private boolean showFeedback;
    /**
     * Read each time a link or icon span is built. It picks the blue or grey icon and the normal
     * or disabled link color, and sets whether PopupLinkSpan runs respond to taps. Spans built
     * earlier keep the value they were built with.
     */
    private boolean enabled = true;
    /**
     * Taken from the SDK when the instance is constructed. That happens on the first getInstance
     * call, so the SDK must already hold a context by then. setContext can replace it, but the
     * static helpers and appendTextItem keep reading the SDK context directly.
     */
    private Context context = AssessmentSdk.getInstance().getContext();

    /**
     * Builds the magnifier icon run that follows a table image: the icon is drawn by
     * InlineImageSpan, and a MediaClickableSpan carries the image source, the kind "Image" and the
     * alt text, so tapping the icon hands that source on.
     */
    public CharacterStyle[] imageLinkStyles(String src, String alt) {
        Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.ic_ic_maginfy);
        return new CharacterStyle[]{new InlineImageSpan(this.context, drawable, android.R.color.black, false, android.R.color.black, false), new MediaClickableSpan(src, "Image", alt, this.context)};
    }

    /**
     * Private so that the holder's single INSTANCE is the only object, and all renders share its
     * fields.
     */
    private AssessmentTextRenderer() {
    }

    /**
     * Uses the lazy holder idiom. The JVM initialises this nested class, and so constructs the
     * renderer, only on the first getInstance call, and class initialisation runs once even when
     * threads race.
     */
    private static final class InstanceHolder {
        private static final AssessmentTextRenderer INSTANCE = new AssessmentTextRenderer();
    }

    public static AssessmentTextRenderer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Rewrites the placeholder \textentryinteraction{id} in a LaTeX string according to the
     * input's state. If id is the input being edited, it becomes
     * \currenttextentryinteraction{answer}. If the input is answered, it becomes the correct or
     * incorrect macro. Otherwise the id inside the braces is swapped for the answer. A null answer
     * is written as empty braces, and currentId must not be null. Example:
     * "x=\textentryinteraction{a1}" with id "a1", currentId "b2", answered and not correct, answer
     * "5" gives "x=\incorrecttextentryinteraction{5}".
     */
    public String replaceTextEntryAnswer(String latex, String answer, String id, String currentId, boolean answered, boolean correct) {
        if (currentId.equalsIgnoreCase(id)) {
            if (latex.contains("\\textentryinteraction{" + id + "}")) {
                latex = latex.replace("\\textentryinteraction{" + id + "}", "\\currenttextentryinteraction{" + (answer == null ? "" : answer) + "}");
            }
        } else if (answered) {
            String prefix = correct ? "\\correcttextentryinteraction{" : "\\incorrecttextentryinteraction{";
            latex = latex.replace("\\textentryinteraction{" + id + "}", prefix + (answer == null ? "" : answer) + "}");
        } else {
            latex = latex.replace("\\textentryinteraction{" + id + "}", "\\textentryinteraction{" + (answer == null ? "" : answer) + "}");
        }
        return latex;
    }

    /**
     * Styles for one LaTeX bitmap inside an answer that is being shown highlighted. StyleSpan(1)
     * is the bold typeface style and StyleSpan(2) the italic one. The bitmap is drawn framed, and
     * when highlighted its frame uses page_indicator_fill_color. The QuestionClickableSpan carries
     * type, id, index and the answer text, so a tap reports which input was hit.
     */
    public CharacterStyle[] questionBitmapStyles(String type, String id, int index, boolean bold, Bitmap bitmap, String answer, boolean framed, boolean highlighted) {
        StyleSpan styleSpan = new StyleSpan(2);
        StyleSpan boldSpan = new StyleSpan(1);
        if (bold) {
            styleSpan = boldSpan;
        }
        InlineImageSpan inlineImageSpan = new InlineImageSpan(this.context, bitmap, android.R.color.black, framed, highlighted ? R.color.page_indicator_fill_color : android.R.color.black, highlighted);
        // Only the four input types get styles. For any other type the method returns null, and
        // the span built above is dropped.
        if (!"textentryinteraction".equalsIgnoreCase(type) && !"inlinechoiceinteraction".equalsIgnoreCase(type) && !"inlinechoiceinput".equalsIgnoreCase(type) && !"simpletextentryinput".equalsIgnoreCase(type)) {
            return null;
        }
        return new CharacterStyle[]{styleSpan, new QuestionClickableSpan(type, id, index, answer, -16777216), inlineImageSpan};
    }

    /**
     * Copies an HTML-parsed Spanned into the builder run by run. nextSpanTransition finds the next
     * offset where the set of CharacterStyle spans changes, and each substring up to that point is
     * appended with the spans covering it, so the builder re-applies them. Example: the parsed
     * text "a bold d", with StyleSpan only on "bold", is appended as the three runs "a ", "bold"
     * and " d".
     */
    private static void appendSpannedRuns(Spanned spanned, RichTextBuilder richTextBuilder) {
        int nextSpanTransition;
        for (int start = 0; start < spanned.length(); start = nextSpanTransition) {
            // When no later transition exists, this returns the limit, spanned.length(), which
            // ends the loop after the last run.
            nextSpanTransition = spanned.nextSpanTransition(start, spanned.length(), CharacterStyle.class);
            CharacterStyle[] characterStyleArr = spanned.getSpans(start, nextSpanTransition, CharacterStyle.class);
            for (CharacterStyle characterStyle : characterStyleArr) {
            }
            String substring = spanned.toString().substring(start, nextSpanTransition);
            // Runs that no span covers are appended plain instead of with an empty style array.
            if (characterStyleArr.length > 0) {
                richTextBuilder.appendText(substring, characterStyleArr);
            } else {
                richTextBuilder.appendText(substring);
            }
        }
    }

    /**
     * Same as questionBitmapStyles, but the clickable span is also tagged with the assessment item
     * id, so a tap can be tied to a specific item. appendLinkedAnswer uses it for highlighted
     * LaTeX answers in cells that carry such an id.
     */
    public CharacterStyle[] questionBitmapStylesWithLabel(String type, String id, int index, boolean bold, Bitmap bitmap, String answer, boolean framed, boolean highlighted, String assessmentItemId) {
        StyleSpan italicSpan = new StyleSpan(2);
        StyleSpan boldSpan = new StyleSpan(1);
        StyleSpan styleSpan = bold ? boldSpan : italicSpan;
        InlineImageSpan inlineImageSpan = new InlineImageSpan(this.context, bitmap, android.R.color.black, framed, highlighted ? R.color.page_indicator_fill_color : android.R.color.black, highlighted);
        if (!"textentryinteraction".equalsIgnoreCase(type) && !"inlinechoiceinteraction".equalsIgnoreCase(type) && !"inlinechoiceinput".equalsIgnoreCase(type) && !"simpletextentryinput".equalsIgnoreCase(type)) {
            return null;
        }
        QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(type, id, index, answer, -16777216);
        questionClickableSpan.setAssessmentItemId(assessmentItemId);
        return new CharacterStyle[]{styleSpan, questionClickableSpan, inlineImageSpan};
    }

    /**
     * Affects only spans built after the call. Text already handed to a view keeps its old
     * clickability and colors.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Renders text that may contain LaTeX straight into a TextView. splitLatex fills bitmaps and
     * returns the text segments, and segment i is appended under image span i. If no bitmap was
     * produced, the raw text is appended unstyled.
     */
    public void setHtmlText(TextView textView, String text, int colorRes) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        List segments = BitmapUtils.splitLatex(this.context, text, colorRes, bitmaps);
        if (!bitmaps.isEmpty()) {
            List<InlineImageSpan> spans = BitmapUtils.toImageSpans(this.context, bitmaps);
            for (int i = 0; i < spans.size(); i++) {
                richTextBuilder.appendText((String) segments.get(i), spans.get(i));
            }
        } else {
            richTextBuilder.appendText(text);
        }
        SpannableStringBuilder builder = richTextBuilder.build();
        // Sticker spans are tinted with colorRes after building, using the SDK context rather than
        // the field.
        ContentSpanHelper.tintStickerSpans(builder, AssessmentSdk.getInstance().getContext(), colorRes);
        // BufferType.SPANNABLE makes the TextView keep the text as a Spannable, so its spans can
        // still be changed after it is set.
        textView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Replaces the context used by most builders for colors, drawables and strings. It has no
     * effect on imageStyles, imageStyleWithColors, appendTextItem or the sticker tint in
     * setHtmlText, which read the SDK context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Inline picture plus a MediaClickSpan of kind "Image", so the picture itself opens src.
     * appendCellImage passes null for alt.
     */
    public CharacterStyle[] mediaImageStyles(Bitmap bitmap, String src, String alt) {
        BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        return new CharacterStyle[]{new InlineImageSpan(this.context, drawable, android.R.color.black, false, android.R.color.black, false), new MediaClickSpan(src, "Image", alt, this.context)};
    }

    /**
     * Video placeholder with no bitmap. The InlineImageSpan constructor with two extra true flags
     * draws it, and the click span is of kind "Video".
     */
    public CharacterStyle[] videoStyles(String src) {
        return new CharacterStyle[]{new InlineImageSpan(this.context, android.R.color.black, false, android.R.color.black, false, true, true), new MediaClickSpan(src, "Video", null, this.context)};
    }

    /**
     * Video run that shows a preview bitmap; the InlineImageSpan receives one extra true flag.
     */
    public CharacterStyle[] videoBitmapStyles(Bitmap bitmap, String src) {
        BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        return new CharacterStyle[]{new InlineImageSpan(this.context, drawable, android.R.color.black, false, android.R.color.black, false, true), new MediaClickSpan(src, "Video", null, this.context)};
    }

    /**
     * Shows the bitmap with no click handling.
     */
    public CharacterStyle[] bitmapOnlyStyles(Bitmap bitmap, String src) {
        BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        return new CharacterStyle[]{new InlineImageSpan(this.context, drawable, android.R.color.black, false, android.R.color.black, false)};
    }

    /**
     * Tints the bitmap with the primary text color through a DrawableCompat wrapper and shows it
     * inline. appendCellMathImage uses it, so MathML images follow the text color.
     */
    public CharacterStyle[] bitmapIconStyles(Bitmap bitmap) {
        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
        DrawableCompat.setTint(DrawableCompat.wrap(bitmapDrawable), ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()));
        InlineImageSpan inlineImageSpan = new InlineImageSpan(this.context, bitmapDrawable, android.R.color.black, false, android.R.color.black, false);
        new ImageSpan(this.context, bitmap);
        return new CharacterStyle[]{inlineImageSpan};
    }

    /**
     * Unanswered feedback segment: the image with an underline in a fixed color.
     */
    private CharacterStyle[] iconOnlyStyles(InlineImageSpan inlineImageSpan, boolean framed, boolean highlighted) {
        return new CharacterStyle[]{inlineImageSpan, new UnderlineStyle(-16777216)};
    }

    /**
     * Tinted answer bitmap with a clickable span for the four input types, and null for any other
     * type. The two renderInlineInputs methods pass the literal type "textentryinteraction", so
     * they always receive styles. This clickable span uses the constructor that takes -1 before
     * the answer.
     */
    public CharacterStyle[] answerBitmapStyles(String type, boolean bold, Bitmap bitmap, String id, String answer, int index) {
        StyleSpan styleSpan = bold ? new StyleSpan(1) : new StyleSpan(2);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
        DrawableCompat.setTint(DrawableCompat.wrap(bitmapDrawable), ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()));
        InlineImageSpan inlineImageSpan = new InlineImageSpan(this.context, bitmapDrawable, android.R.color.black, false, android.R.color.black, false);
        if (!"textentryinteraction".equalsIgnoreCase(type) && !"inlinechoiceinteraction".equalsIgnoreCase(type) && !"inlinechoiceinput".equalsIgnoreCase(type) && !"simpletextentryinput".equalsIgnoreCase(type)) {
            return null;
        }
        return new CharacterStyle[]{styleSpan, new QuestionClickableSpan(type, id, index, -1, answer), inlineImageSpan};
    }

    /**
     * Underline color reports the result: the mcq_points_update color when correct, the
     * assessment_past_due_color when wrong, and a fixed color while unanswered.
     */
    private CharacterStyle[] correctIconStyles(InlineImageSpan inlineImageSpan, boolean correct, boolean answered, boolean framed, boolean highlighted) {
        return new CharacterStyle[]{inlineImageSpan, new UnderlineStyle(!answered ? -16777216 : ContextCompat.getColor(this.context, correct ? R.color.mcq_points_update : R.color.assessment_past_due_color))};
    }

    /**
     * Text at 0.8 of the surrounding size, in a fixed foreground color.
     */
    public CharacterStyle[] smallGrayStyles() {
        return new CharacterStyle[]{new RelativeSizeSpan(0.8F), new ForegroundColorSpan(-7829368)};
    }

    /**
     * Placeholder run for an empty or editable input. The clickable color is the secondary text
     * color when empty and the primary color otherwise. When highlighted, the run is drawn over
     * the framed text_entry_bg drawable; otherwise it gets an underline in the primary color.
     */
    public CharacterStyle[] textEntryStyles(String type, String id, int index, boolean empty, boolean highlighted) {
        int clickColor = empty ? ContextCompat.getColor(this.context, ContentSpanHelper.getSecondaryTextColorRes()) : ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes());
        CharacterStyle underlineStyle = new UnderlineStyle(ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()));
        Drawable background = ContextCompat.getDrawable(this.context, R.drawable.text_entry_bg);
        // A freshly loaded Drawable has empty bounds, so its intrinsic size is set before the
        // image span receives it.
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        InlineImageSpan inlineImageSpan = new InlineImageSpan(this.context, background, ContextCompat.getColor(this.context, ContentSpanHelper.getSecondaryTextColorRes()), true, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()), false);
        return new CharacterStyle[]{new QuestionClickableSpan(type, id, index, clickColor), highlighted ? inlineImageSpan : underlineStyle};
    }

    /**
     * Same as textEntryStyles, but tags the clickable span with the assessment item id.
     * appendCellContent uses it for cells that carry an item id.
     */
    public CharacterStyle[] textEntryLinkStyles(String type, String id, int index, boolean empty, boolean highlighted, String assessmentItemId) {
        int clickColor = empty ? ContextCompat.getColor(this.context, ContentSpanHelper.getSecondaryTextColorRes()) : ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes());
        CharacterStyle underlineStyle = new UnderlineStyle(ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()));
        Drawable background = ContextCompat.getDrawable(this.context, R.drawable.text_entry_bg);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        InlineImageSpan inlineImageSpan = new InlineImageSpan(this.context, background, ContextCompat.getColor(this.context, ContentSpanHelper.getSecondaryTextColorRes()), true, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()), false);
        QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(type, id, index, clickColor);
        questionClickableSpan.setAssessmentItemId(assessmentItemId);
        return new CharacterStyle[]{questionClickableSpan, highlighted ? inlineImageSpan : underlineStyle};
    }

    /**
     * Plain-text answer in a cell linked to an assessment item: a clickable span with the item id
     * and an underline.
     */
    private CharacterStyle[] questionTextStyles(String type, String id, int index, String answer, String assessmentItemId) {
        new ForegroundColorSpan(-16777216);
        UnderlineStyle underlineStyle = new UnderlineStyle(-16777216);
        QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(type, id, index, answer, -16777216);
        questionClickableSpan.setAssessmentItemId(assessmentItemId);
        return new CharacterStyle[]{questionClickableSpan, underlineStyle};
    }

    /**
     * Clickable, underlined answer text, both colored with the primary text color.
     */
    private CharacterStyle[] clickableStyles(String type, String id, int index, String answer) {
        UnderlineStyle underlineStyle = new UnderlineStyle(ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()));
        return new CharacterStyle[]{new QuestionClickableSpan(type, id, index, answer, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes())), underlineStyle};
    }

    /**
     * Answer bitmap run: a bold or italic style, a clickable span and the image span the caller
     * built.
     */
    private CharacterStyle[] clickableImageStyles(String type, String id, int index, boolean bold, InlineImageSpan imageSpan, String answer) {
        StyleSpan italicSpan = new StyleSpan(2);
        StyleSpan boldSpan = new StyleSpan(1);
        return new CharacterStyle[]{bold ? boldSpan : italicSpan, new QuestionClickableSpan(type, id, index, answer, -16777216), imageSpan};
    }

    /**
     * Same as clickableImageStyles, with the clickable span tagged with the assessment item id.
     */
    private CharacterStyle[] clickableImageStylesWithItemId(String type, String id, int index, boolean bold, InlineImageSpan imageSpan, String answer, String assessmentItemId) {
        StyleSpan italicSpan = new StyleSpan(2);
        StyleSpan boldSpan = new StyleSpan(1);
        StyleSpan styleSpan = bold ? boldSpan : italicSpan;
        QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(type, id, index, answer, -16777216);
        questionClickableSpan.setAssessmentItemId(assessmentItemId);
        return new CharacterStyle[]{styleSpan, questionClickableSpan, imageSpan};
    }

    /**
     * Text fallback for feedback when LaTeX gave no bitmaps. The foreground color is fixed, and
     * the underline shows correct or wrong only once the input is answered.
     */
    private CharacterStyle[] feedbackIconStyles(boolean correct, boolean answered) {
        return new CharacterStyle[]{new ForegroundColorSpan(-16777216), new UnderlineStyle(answered ? ContextCompat.getColor(this.context, correct ? R.color.mcq_points_update : R.color.assessment_past_due_color) : -16777216)};
    }

    /**
     * Non-clickable image in the primary text color. The renderInlineInputs methods use it when
     * every text entry is filled and the result is answered.
     */
    private CharacterStyle[] textEntryBitmapStyles(Bitmap bitmap) {
        return new CharacterStyle[]{new InlineImageSpan(this.context, bitmap, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()), false, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()), false)};
    }

    /**
     * Static, so it reads the SDK context, not the field set by setContext.
     */
    private static CharacterStyle[] imageStyles(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(AssessmentSdk.getInstance().getContext().getResources(), bitmap);
        return new CharacterStyle[]{new InlineImageSpan(AssessmentSdk.getInstance().getContext(), drawable, android.R.color.black, false, android.R.color.black, false)};
    }

    /**
     * Passes the bitmap itself, with explicit text and frame colors, and no highlight.
     */
    private static CharacterStyle[] imageStyleWithColors(Bitmap bitmap, int color, boolean framed, int frameColor) {
        return new CharacterStyle[]{new InlineImageSpan(AssessmentSdk.getInstance().getContext(), bitmap, color, framed, frameColor, false)};
    }

    /**
     * Styles for an answered vocabulary blank. The blank counts as current when currentId is
     * non-empty and matches id ignoring case, which requires id to be non-null in that case. A
     * correct blank gets only the answer span; any other blank also gets a VocabDragSpan in the
     * secondary color.
     */
    public CharacterStyle[] blankStyles(String type, String id, int index, boolean empty, String currentId, boolean correct) {
        int dragColor = ContextCompat.getColor(this.context, ContentSpanHelper.getSecondaryTextColorRes());
        boolean current = !TextUtils.isEmpty(currentId) && id.equalsIgnoreCase(currentId);
        VocabAnswerSpan vocabAnswerSpan = new VocabAnswerSpan(this.context, current, true, correct, false);
        if (correct) {
            return new CharacterStyle[]{vocabAnswerSpan};
        }
        return new CharacterStyle[]{new VocabDragSpan(type, id, index, dragColor), vocabAnswerSpan};
    }

    /**
     * Answered blank shown under highlighting: only an answer span, with no drag span and no
     * current marker.
     */
    public CharacterStyle[] blankEmptyStyles() {
        return new CharacterStyle[]{new VocabAnswerSpan(this.context, false, true, true, true)};
    }

    /**
     * Unanswered blank that already holds a choice. The drag span carries the answer text, and the
     * answer span is built with every flag after current set to false.
     */
    public CharacterStyle[] blankAnswerStyles(String type, String id, int index, boolean empty, String currentId, String answer) {
        int dragColor = ContextCompat.getColor(this.context, ContentSpanHelper.getSecondaryTextColorRes());
        boolean current = !TextUtils.isEmpty(currentId) && id.equalsIgnoreCase(currentId);
        VocabAnswerSpan vocabAnswerSpan = new VocabAnswerSpan(this.context, current, false, false, false);
        return new CharacterStyle[]{new VocabDragSpan(type, id, index, dragColor, answer), vocabAnswerSpan};
    }

    /**
     * Empty, unanswered blank: a drag span with no answer, shown over the placeholder text.
     */
    public CharacterStyle[] blankPlaceholderStyles(String type, String id, int index, boolean empty, String currentId) {
        int dragColor = ContextCompat.getColor(this.context, ContentSpanHelper.getSecondaryTextColorRes());
        boolean current = !TextUtils.isEmpty(currentId) && id.equalsIgnoreCase(currentId);
        VocabAnswerSpan vocabAnswerSpan = new VocabAnswerSpan(this.context, current, false, false, false);
        return new CharacterStyle[]{new VocabDragSpan(type, id, index, dragColor), vocabAnswerSpan};
    }

    /**
     * Colors the text with colorRes, and adds a PopupLinkSpan with the title, item and type when
     * popupItem is not null. With a null item the text is only colored.
     */
    public CharacterStyle[] popupStyles(Context context, int colorRes, PopupItem popupItem, String type, String title) {
        int color = ContextCompat.getColor(context, colorRes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        return popupItem != null ? new CharacterStyle[]{new PopupLinkSpan(title, popupItem, type), foregroundColorSpan} : new CharacterStyle[]{foregroundColorSpan};
    }

    /**
     * Static twin of popupStyles, used by the append methods. Unlike the web link builders, it
     * leaves the span's clickable state unchanged.
     */
    private static CharacterStyle[] popupLinkStyles(Context context, int colorRes, PopupItem popupItem, String type, String title) {
        int color = ContextCompat.getColor(context, colorRes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        return popupItem != null ? new CharacterStyle[]{new PopupLinkSpan(title, popupItem, type), foregroundColorSpan} : new CharacterStyle[]{foregroundColorSpan};
    }

    /**
     * A web link is clickable only when the config has a non-empty URL. The span is built with the
     * kind "weblink", and its clickability follows enabled.
     */
    private CharacterStyle[] webLinkStyles(Context context, int colorRes, WebLinkConfig webLinkConfig) {
        int color = ContextCompat.getColor(context, colorRes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        String url = webLinkConfig.getUrl();
        if (!TextUtils.isEmpty(url)) {
            PopupLinkSpan popupLinkSpan = new PopupLinkSpan(url, "weblink");
            popupLinkSpan.setClickable(enabled);
            return new CharacterStyle[]{popupLinkSpan, foregroundColorSpan};
        }
        return new CharacterStyle[]{foregroundColorSpan};
    }

    /**
     * Uses cellData.url as the target and the cell's type as the kind. The text the caller shows
     * comes from a different field.
     */
    private CharacterStyle[] cellLinkStyles(Context context, int colorRes, CellData cellData) {
        int color = ContextCompat.getColor(context, colorRes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        String url = cellData.url;
        if (!TextUtils.isEmpty(url)) {
            PopupLinkSpan popupLinkSpan = new PopupLinkSpan(url, cellData.getType());
            popupLinkSpan.setClickable(enabled);
            return new CharacterStyle[]{popupLinkSpan, foregroundColorSpan};
        }
        return new CharacterStyle[]{foregroundColorSpan};
    }

    /**
     * Uses the TextData's data as the link target and its type as the kind. An empty data string
     * leaves the run colored but not clickable.
     */
    private CharacterStyle[] textLinkStyles(Context context, int colorRes, TextData textData) {
        int color = ContextCompat.getColor(context, colorRes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        String data = textData.getData();
        if (!TextUtils.isEmpty(data)) {
            PopupLinkSpan popupLinkSpan = new PopupLinkSpan(data, textData.getType());
            popupLinkSpan.setClickable(enabled);
            return new CharacterStyle[]{popupLinkSpan, foregroundColorSpan};
        }
        return new CharacterStyle[]{foregroundColorSpan};
    }

    /**
     * Builds a button-style popup run: the icon picked by popupIconDrawable, drawn through
     * InlineImageSpan with -1 for both colors, plus a PopupLinkSpan of kind "button" whose
     * clickability follows enabled.
     */
    public CharacterStyle[] buttonStyles(Context context, PopupItem popupItem) {
        Drawable popupIconDrawable = popupIconDrawable(context, popupItem);
        popupIconDrawable.setBounds(0, 0, popupIconDrawable.getIntrinsicWidth(), popupIconDrawable.getIntrinsicHeight());
        InlineImageSpan inlineImageSpan = new InlineImageSpan(context, popupIconDrawable, -1, false, -1, false);
        PopupLinkSpan popupLinkSpan = new PopupLinkSpan(popupItem, "button");
        popupLinkSpan.setClickable(enabled);
        return new CharacterStyle[]{inlineImageSpan, popupLinkSpan};
    }

    /**
     * Builds a popup link whose content is rendered in advance. The popup's own TextData list goes
     * through buildSpannable in the primary text color, and the resulting spannable travels inside
     * the PopupLinkSpan. If the title or the content is missing, the run is only colored.
     * popupItem must not be null. Nested popup entries are rendered by appendTextItem with
     * popupLinkStyles, so this method does not call itself.
     */
    private CharacterStyle[] popupTextStyles(Context context, int colorRes, TextData textData) {
        PopupItem popupItem = textData.getPopupItem();
        List<TextData> textDataList = popupItem.getTextDataList();
        int color = ContextCompat.getColor(context, colorRes);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        String title = popupItem.getTitle();
        SpannableStringBuilder popupContent = (textDataList == null || textDataList.isEmpty()) ? null : buildSpannable(textDataList, ContentSpanHelper.getPrimaryTextColorRes());
        if (TextUtils.isEmpty(title) || popupContent == null) {
            return new CharacterStyle[]{foregroundColorSpan};
        }
        PopupLinkSpan popupLinkSpan = new PopupLinkSpan(title, popupContent, "popup");
        popupLinkSpan.setClickable(enabled);
        return new CharacterStyle[]{popupLinkSpan, foregroundColorSpan};
    }

    /**
     * Picks the popup icon from the item's icon type, compared ignoring case: GRAPHORCHART,
     * DATATABLE and REFERENCE get their own icons, and every other value, a null type or a null
     * item gets the info icon. Each icon has a blue variant when enabled and a grey one otherwise.
     */
    private Drawable popupIconDrawable(Context context, PopupItem popupItem) {
        if (popupItem != null) {
            String iconType = popupItem.getIconType();
            if (iconType != null) {
                if ("GRAPHORCHART".equalsIgnoreCase(iconType)) {
                    return AppCompatResources.getDrawable(context, enabled ? R.drawable.ic_graph_blue : R.drawable.ic_graph_grey);
                } else if ("DATATABLE".equalsIgnoreCase(iconType)) {
                    return AppCompatResources.getDrawable(context, enabled ? R.drawable.ic_table_blue : R.drawable.ic_table_grey);
                } else if ("REFERENCE".equalsIgnoreCase(iconType)) {
                    return AppCompatResources.getDrawable(context, enabled ? R.drawable.ic_reference_blue : R.drawable.ic_reference_grey);
                }
                return AppCompatResources.getDrawable(context, enabled ? R.drawable.ic_info_blue : R.drawable.ic_info_grey);
            }
        }
        return AppCompatResources.getDrawable(context, enabled ? R.drawable.ic_info_blue : R.drawable.ic_info_grey);
    }

    /**
     * StyleSpan(1) is the bold typeface style. Table text in an instructions group uses it.
     */
    public CharacterStyle[] boldStyles() {
        return new CharacterStyle[]{new StyleSpan(1)};
    }

    // Hint text shown in an empty input, by input type
    private String placeholderText(String type) {
        // The type is lowercased with Locale.ROOT, so matching ignores case and does not depend on
        // the device locale. A null type throws. Example: "InlineChoiceInput" gives the
        // tap-to-select string, and an unknown type gives "".
        switch (type.toLowerCase(Locale.ROOT)) {
            case "textentryinteraction":
            case "simpletextentryinput":
                return this.context.getResources().getString(R.string.tdx_question_type_answer);
            case "inlinechoiceinteraction":
            case "inlinechoiceinput":
                return this.context.getResources().getString(R.string.tdx_question_tap_select);
            case "blank":
                return this.context.getResources().getString(R.string.vocab_question_blank_select);
            default:
                return "";
        }
    }

    /**
     * Converts markup to plain output through LatexBuilder, with padding on only when the whole
     * text is alphanumeric. If conversion throws, the message is logged and "" is returned, so
     * callers see an empty answer rather than the raw markup.
     */
    static String toPlainText(String text) {
        String result = "";
        try {
            LatexBuilder latexBuilder = LatexBuilder.create();
            latexBuilder.setPadded(isAlphanumeric(text));
            latexBuilder.appendParsed(text);
            result = latexBuilder.output.toString();
            // The builder's output buffer is cleared after its text has been copied out.
            latexBuilder.output.setLength(0);
        } catch (Exception e) {
            DebugLog.logError(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Compiles the pattern from a string resource on every call and uses matches(), so the whole
     * string must fit the pattern, not just a part of it. A null argument throws.
     */
    public static boolean isAlphanumeric(String str) {
        return Pattern.compile(AssessmentSdk.getInstance().getContext().getResources().getString(R.string.reg_alphanumeric)).matcher(str).matches();
    }

    /**
     * Same LatexBuilder pass as toPlainText, with the padding chosen by the caller. On failure the
     * stack trace is printed and the input is returned unchanged, not "".
     */
    public String convertLatex(String text, boolean padded) {
        try {
            LatexBuilder latexBuilder = LatexBuilder.create();
            latexBuilder.setPadded(padded);
            latexBuilder.appendParsed(text);
            String converted = latexBuilder.output.toString();
            latexBuilder.output.setLength(0);
            text = converted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Appends each TextData in order through appendTextItem. A null or empty list gives an empty
     * builder, not null.
     */
    private SpannableStringBuilder buildSpannableWithIndex(List<TextData> textData, int index, int colorRes) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        if (textData != null && !textData.isEmpty()) {
            for (TextData next : textData) {
                appendTextItem(next, richTextBuilder, index, colorRes);
            }
        }
        return richTextBuilder.build();
    }

    /**
     * Turns display items into TextData, skipping null items, items with an empty type and items
     * with no config. Each kept item carries type, break flag and id, plus the payload for its
     * type. With skipMedia true, media items keep only their type, break flag and id. An empty
     * result is returned as null. Example: a "text" item with value "Hi" and an "audio" item give
     * two entries, and the second is retyped "not supported".
     */
    public List<TextData> toTextData(List<DisplayItem> displayItems, boolean skipMedia) {
        List<TextData> textDataList = new ArrayList<>();
        for (DisplayItem next : displayItems) {
            if (next != null) {
                String type = next.getType();
                if (!TextUtils.isEmpty(type)) {
                    Config displayConfig = next.getDisplayConfig();
                    if (displayConfig != null) {
                        TextData textData = new TextData();
                        textData.setType(type);
                        textData.setBreak(displayConfig.isConfigBreak());
                        textData.setId(displayConfig.getId());
                        // The type is matched ignoring case, but the config must also be of the
                        // matching class. A "text" item whose config is not a TextConfig falls
                        // through to the final branch and becomes "not supported".
                        if ("text".equalsIgnoreCase(type) && displayConfig instanceof TextConfig) {
                            textData.setData(((TextConfig) displayConfig).getValue());
                        } else if ("eqlabel".equalsIgnoreCase(type) && displayConfig instanceof EqLabelConfig) {
                            textData.setData(((EqLabelConfig) displayConfig).getMarkup());
                        } else if ("weblink".equalsIgnoreCase(type) && displayConfig instanceof WebLinkConfig) {
                            WebLinkConfig webLinkConfig = (WebLinkConfig) displayConfig;
                            // For web links, the link text goes into the header and the URL into
                            // the data.
                            textData.setHeader(webLinkConfig.getText());
                            textData.setData(webLinkConfig.getUrl());
                        } else if ("popup".equalsIgnoreCase(type)) {
                            textData.setPopupItem(PopupParser.extractPopupItem(next));
                        } else if ("figure".equalsIgnoreCase(type) || "xygraph".equalsIgnoreCase(type)) {
                            if (!skipMedia) {
                                next.getGraphJson();
                                textData.setData(next.getGraphJson());
                            }
                        } else if ("sdgraph".equalsIgnoreCase(type) || "xycursor".equalsIgnoreCase(type)) {
                            // These two graph types become "not supported" only when media is
                            // rendered. With skipMedia true they keep their type, and
                            // appendTextByType then skips them.
                            if (!skipMedia) {
                                textData.setType("not supported");
                            }
                        } else if ("accountTable".equalsIgnoreCase(type)) {
                            if (!skipMedia) {
                                TableData parseAccountTable = TableDataParser.getInstance().parseAccountTable(next);
                                if (parseAccountTable != null) {
                                    textData.setTableData(parseAccountTable);
                                }
                            }
                        } else if ("table".equalsIgnoreCase(type)) {
                            if (!skipMedia) {
                                TableData parseTableData = TableDataParser.getInstance().parseTableData(next);
                                if (parseTableData != null) {
                                    textData.setTableData(parseTableData);
                                }
                            }
                        } else if ("timeline".equalsIgnoreCase(type) && (displayConfig instanceof TimeLineConfig)) {
                            if (!skipMedia) {
                                TimeLineConfig timeLineConfig = (TimeLineConfig) displayConfig;
                                String[][] timelineData = timeLineConfig.getTimelineData();
                                if (timelineData != null) {
                                    // The timeline grid is stored together with its row and column
                                    // counts, and only when the config supplies data.
                                    textData.setTimelineData(timelineData, timeLineConfig.getRowCount(), timeLineConfig.getColCount());
                                }
                            }
                        } else {
                            textData.setType("not supported");
                        }
                        textDataList.add(textData);
                    }
                }
            }
        }
        // null rather than an empty list, so callers must check for it.
        return textDataList.isEmpty() ? null : textDataList;
    }

    /**
     * Appends each entry through appendTextData, so every item uses index -1. popupTextStyles uses
     * it to build popup content.
     */
    private SpannableStringBuilder buildSpannable(List<TextData> list, int colorRes) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        if (list != null && !list.isEmpty()) {
            for (TextData next : list) {
                appendTextData(next, richTextBuilder, colorRes);
            }
        }
        return richTextBuilder.build();
    }

    /**
     * Puts separator only between parts, never before the first or after the last. Example:
     * {"a","b","c"} with ", " gives "a, b, c", and an empty array gives "".
     */
    public String joinStrings(String[] parts, String separator) {
        StringBuilder sb2 = new StringBuilder();
        boolean first = true;
        for (String part : parts) {
            if (first) {
                first = false;
            } else {
                sb2.append(separator);
            }
            sb2.append(part);
        }
        return sb2.toString();
    }

    /**
     * Uses the renderer's own context.
     */
    public SpannableStringBuilder buildTextSpannableDefault(List<TextData> textData, int colorRes) {
        return buildTextSpannable(null, textData, colorRes);
    }

    /**
     * Renders TextData for display with media dropped, since skipMedia is passed as true. The list
     * must not be null. Returns null when nothing was appended, so an all-media list yields null
     * rather than empty text.
     */
    public SpannableStringBuilder buildTextSpannable(Context context, List<TextData> list, int colorRes) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        for (TextData textData : list) {
            appendTextByType(context != null ? context : this.context, textData, richTextBuilder, colorRes, true);
        }
        return richTextBuilder.hasText() ? richTextBuilder.build() : null;
    }

    /**
     * One-shot render of display items without feedback: the counter restarts, showFeedback is
     * turned off, and media types are not skipped, so they appear as the "not supported" text.
     */
    public SpannableStringBuilder buildDisplaySpannable(List<DisplayItem> list, int colorRes) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        if (list != null && !list.isEmpty()) {
            this.itemCounter = -1;
            this.showFeedback = false;
            for (DisplayItem next : list) {
                appendDisplayByType(null, next.getType(), next, richTextBuilder, colorRes, false, null, this.showFeedback);
            }
        }
        return richTextBuilder.build();
    }

    /**
     * Render with feedback shown: showFeedback becomes true and is passed as highlighted. A
     * non-empty prefix is written first, followed by two spaces, and the first item's break flag
     * is cleared so that item stays on the prefix's line. This changes the caller's config object,
     * and the first item's config must not be null. The unbuilt RichTextBuilder is returned so the
     * caller can keep appending.
     */
    public RichTextBuilder defaultRichTextForDisplay(List<DisplayItem> list, int colorRes, HashMap<String, FeedBack> feedbackMap, String prefix) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        if (list != null && !list.isEmpty()) {
            this.itemCounter = -1;
            this.showFeedback = true;
            if (!TextUtils.isEmpty(prefix)) {
                richTextBuilder.appendText(prefix + "  ");
                list.get(0).getDisplayConfig().setConfigBreak(false);
            }
            for (DisplayItem next : list) {
                appendDisplayByType(null, next.getType(), next, richTextBuilder, colorRes, false, feedbackMap, this.showFeedback);
            }
        }
        return richTextBuilder;
    }

    /**
     * Display render in a given context with feedback not highlighted. skipMedia is true, so
     * chart, figure, table and timeline items add nothing at all.
     */
    public RichTextBuilder renderDisplayItemsWithContext(Context context, List<DisplayItem> list, int colorRes, HashMap<String, FeedBack> feedbackMap) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        if (list != null && !list.isEmpty()) {
            this.itemCounter = -1;
            this.showFeedback = false;
            for (DisplayItem next : list) {
                appendDisplayByType(context, next.getType(), next, richTextBuilder, colorRes, true, feedbackMap, this.showFeedback);
            }
        }
        return richTextBuilder;
    }

    public RichTextBuilder renderDisplayItemsDefault(List<DisplayItem> list, int colorRes, HashMap<String, FeedBack> feedbackMap) {
        return renderDisplayItemsWithContext(this.context, list, colorRes, feedbackMap);
    }

    /**
     * Index -1 marks the items as not belonging to a numbered position.
     */
    public SpannableStringBuilder buildSpannableWithIndexDefault(List<TextData> textData, int colorRes) {
        return buildSpannableWithIndex(textData, -1, colorRes);
    }

    /**
     * Renders one table cell's content list. The counter restarts, but showFeedback keeps its
     * previous value; highlighted and currentId come from the caller and mark the cell being
     * edited.
     */
    public RichTextBuilder renderCellData(Context context, List<CellData> list, int colorRes, HashMap<String, FeedBack> feedbackMap, boolean highlighted, String currentId) {
        RichTextBuilder richTextBuilder = new RichTextBuilder();
        if (list != null && !list.isEmpty()) {
            this.itemCounter = -1;
            for (CellData cellData : list) {
                appendCellByType(context, cellData.getType(), cellData, richTextBuilder, colorRes, true, feedbackMap, highlighted, currentId);
            }
        }
        return richTextBuilder;
    }

    /**
     * A Java string switch is case-sensitive, so unlike most checks here, "Table" would reach the
     * default branch. A null type throws. With skipMedia true, media entries are dropped. Popups
     * and web links get the link color, or the disabled link color when enabled is false, instead
     * of colorRes.
     */
    private void appendTextByType(Context context, TextData textData, RichTextBuilder richTextBuilder, int colorRes, boolean skipMedia) {
        switch (textData.getType()) {
            case "figure":
            case "sdgraph":
            case "xycursor":
            case "table":
            case "accountTable":
            case "barchart":
            case "piechart":
            case "xygraph":
                if (!skipMedia) {
                    appendTextData(textData, richTextBuilder, colorRes);
                }
                break;
            case "popup":
                appendPopupData(context, textData, richTextBuilder, enabled ? R.color.link_prob_stat_hint_color : R.color.link_prob_stat_hint_disabled_color);
                break;
            case "weblink":
                appendHeaderLink(context, textData, richTextBuilder, enabled ? R.color.link_prob_stat_hint_color : R.color.link_prob_stat_hint_disabled_color);
                break;
            default:
                appendTextData(textData, richTextBuilder, colorRes);
                break;
        }
    }

    private void appendTextData(TextData textData, RichTextBuilder richTextBuilder, int colorRes) {
        appendTextItem(textData, richTextBuilder, -1, colorRes);
    }

    /**
     * Appends one TextData according to its type. The index argument is passed through but not
     * read here. The SDK context is used rather than the field.
     */
    private void appendTextItem(TextData textData, RichTextBuilder richTextBuilder, int index, int colorRes) {
        String data = textData.getData();
        String type = textData.getType();
        Context context = AssessmentSdk.getInstance().getContext();
        // A break goes in only when the item asks for one, something was already appended and the
        // item has data, so a list never starts with a break and empty items do not add blank
        // lines.
        if (textData.isBreak() && richTextBuilder.hasText() && !TextUtils.isEmpty(data)) {
            richTextBuilder.appendText("<br/>");
        }
        // Plain alphanumeric equation text is appended as is. Other markup becomes LaTeX bitmaps,
        // with segment i appended under image span i, and falls back to the raw markup when no
        // bitmap comes out.
        if ("eqlabel".equalsIgnoreCase(type) && !TextUtils.isEmpty(data)) {
            if (isAlphanumeric(data)) {
                richTextBuilder.appendText(data);
            } else {
                appendBullet(data, richTextBuilder);
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                List segments = BitmapUtils.splitLatex(context, data, colorRes, bitmaps);
                if (!bitmaps.isEmpty()) {
                    List<InlineImageSpan> spans = BitmapUtils.toImageSpans(context, bitmaps);
                    for (int i = 0; i < spans.size(); i++) {
                        richTextBuilder.appendText((String) segments.get(i), spans.get(i));
                    }
                } else {
                    richTextBuilder.appendText(data);
                }
            }
        } else if ("figure".equalsIgnoreCase(type)) {
            // Fetches the picture synchronously, scaled to the item's width and height, so the
            // calling thread waits for it. Any result that is not a Bitmap means nothing is
            // appended.
            Object figure = ContentSpanHelper.fetchScaledBitmapSync(data, textData.getWidth(), textData.getHeight());
            Bitmap bitmap = figure instanceof Bitmap ? (Bitmap) figure : null;
            if (bitmap != null) {
                richTextBuilder.appendText("image", imageStyles(bitmap));
            }
        } else if ("mathml".equalsIgnoreCase(type)) {
            // MathML is shown through its fallback image, with the image source as the run's text.
            // When the fetch does not yield a Bitmap, the literal type name is appended instead.
            Object image = ContentSpanHelper.fetchBitmapSync(textData.getFallbackImageSrc());
            if (image instanceof Bitmap) {
                richTextBuilder.appendText(textData.getFallbackImageSrc(), imageStyleWithColors((Bitmap) image, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()), false, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes())));
            } else {
                richTextBuilder.appendText(type);
            }
        } else if ("popup".equalsIgnoreCase(type)) {
            PopupItem popupItem = textData.getPopupItem();
            if (popupItem != null) {
                String linkText = popupItem.getLinkText();
                // Only popups of link type "link" with link text are drawn here. Other popup kinds
                // add nothing in this path.
                if ("link".equalsIgnoreCase(popupItem.getLinkType()) && !TextUtils.isEmpty(linkText)) {
                    if (textData.isBreak() && richTextBuilder.toString().length() > 0) {
                        richTextBuilder.appendText("<br/>");
                    }
                    String title = popupItem.getTitle();
                    richTextBuilder.appendText(linkText, popupLinkStyles(context, R.color.link_prob_stat_hint_color, popupItem, type, title));
                }
            }
        } else if ("weblink".equalsIgnoreCase(type)) {
            String url = textData.getData();
            if (!TextUtils.isEmpty(url)) {
                if (textData.isBreak() && richTextBuilder.toString().length() > 0) {
                    richTextBuilder.appendText("<br/>");
                }
                // The URL serves as both the visible text and the link target.
                richTextBuilder.appendText(url, textLinkStyles(context, R.color.link_prob_stat_hint_color, textData));
            }
        } else if (!TextUtils.isEmpty(data)) {
            // HTML is parsed only to learn whether it carries styling. If it does, a space is
            // added and the parsed runs are copied with their spans. If it does not, the original
            // data string is appended as given, not the parsed text.
            Spanned fromHtml = AppUtils.fromHtml(data);
            CharacterStyle[] spans = fromHtml.getSpans(0, fromHtml.length(), CharacterStyle.class);
            if (spans != null && spans.length > 0) {
                richTextBuilder.appendText(" ");
                appendSpannedRuns(fromHtml, richTextBuilder);
            } else {
                richTextBuilder.appendText(data);
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            richTextBuilder.appendText(" " + context.getResources().getString(R.string.not_supported) + " ");
        }
    }

    /**
     * Routes one display item by its lowercased type. A null type adds nothing. Text-like types go
     * to appendDisplayItem with their original type. Chart, graph, figure, table and timeline
     * types show the "not supported" text unless skipMedia is set, and unknown types always show
     * it. Popups and web links use the fixed link color, whatever enabled is.
     */
    private void appendDisplayByType(Context context, String type, DisplayItem displayItem, RichTextBuilder richTextBuilder, int colorRes, boolean skipMedia, HashMap<String, FeedBack> feedbackMap, boolean highlighted) {
        if (type != null) {
            Context targetContext;
            if (context == null) {
                targetContext = this.context;
            } else {
                targetContext = context;
            }
            switch (type.toLowerCase(Locale.ROOT)) {
                case "text":
                case "eqlabel":
                case "textentryinteraction":
                case "inlinechoiceinteraction":
                case "tab":
                    appendDisplayItem(displayItem, richTextBuilder, type, colorRes, feedbackMap, highlighted);
                    break;
                case "not supported":
                    appendDisplayItem(displayItem, richTextBuilder, "not supported", colorRes, feedbackMap, highlighted);
                    break;
                case "barchart":
                case "piechart":
                case "figure":
                case "sdgraph":
                case "xycursor":
                case "xygraph":
                case "table":
                case "accounttable":
                case "timeline":
                    if (!skipMedia) {
                        appendDisplayItem(displayItem, richTextBuilder, "not supported", colorRes, feedbackMap, highlighted);
                    }
                    break;
                case "popup":
                    appendPopUp(targetContext, displayItem, richTextBuilder, R.color.link_prob_stat_hint_color, type);
                    break;
                case "weblink": {
                    Config displayConfig = displayItem.getDisplayConfig();
                    if (displayConfig instanceof WebLinkConfig) {
                        appendWebLink(targetContext, (WebLinkConfig) displayConfig, richTextBuilder, R.color.link_prob_stat_hint_color);
                    }
                    break;
                }
                default:
                    appendDisplayItem(displayItem, richTextBuilder, "not supported", colorRes, feedbackMap, highlighted);
                    break;
            }
        }
    }

    /**
     * Cell counterpart of appendDisplayByType, with more text-like types plus image, mathml and
     * figure. Those three use bitmaps already stored on the CellData and fetch nothing here. A
     * figure without a bitmap adds nothing.
     */
    private void appendCellByType(Context context, String type, CellData cellData, RichTextBuilder richTextBuilder, int colorRes, boolean skipMedia, HashMap<String, FeedBack> feedbackMap, boolean highlighted, String currentId) {
        if (type != null) {
            Context targetContext;
            if (context == null) {
                targetContext = this.context;
            } else {
                targetContext = context;
            }
            switch (type.toLowerCase(Locale.ROOT)) {
                case "text":
                case "audio":
                case "eqlabel":
                case "textentryinteraction":
                case "inlinechoiceinteraction":
                case "inlinechoiceinput":
                case "simpletextentryinput":
                case "tab":
                case "preformattedtext":
                case "blank":
                    appendCellContent(cellData, richTextBuilder, type, colorRes, feedbackMap, highlighted, currentId);
                    break;
                case "not supported":
                    appendCellContent(cellData, richTextBuilder, "not supported", colorRes, feedbackMap, highlighted, currentId);
                    break;
                case "barchart":
                case "piechart":
                case "sdgraph":
                case "xycursor":
                case "xygraph":
                case "table":
                case "accounttable":
                case "timeline":
                    if (!skipMedia) {
                        appendCellContent(cellData, richTextBuilder, "not supported", colorRes, feedbackMap, highlighted, currentId);
                    }
                    break;
                case "popup":
                    appendCellPopup(targetContext, cellData, richTextBuilder, R.color.link_prob_stat_hint_color, type);
                    break;
                case "weblink":
                    appendCellWebLink(targetContext, cellData, richTextBuilder, R.color.link_prob_stat_hint_color);
                    break;
                case "image":
                    appendCellImage(cellData, richTextBuilder);
                    break;
                case "mathml":
                    appendCellMathImage(cellData, richTextBuilder);
                    break;
                case "figure": {
                    Bitmap imgBitmap = cellData.imgBitmap;
                    if (imgBitmap != null) {
                        richTextBuilder.appendText("image", imageStyles(imgBitmap));
                    }
                    break;
                }
                default:
                    appendCellContent(cellData, richTextBuilder, "not supported", colorRes, feedbackMap, highlighted, currentId);
                    break;
            }
        }
    }

    /**
     * With a bitmap, a table image becomes the picture, which opens its source when tapped, then a
     * space, then the magnifier icon linking to the same source, then a break. Without a bitmap,
     * the alt text or the word "image" is shown instead.
     */
    private void appendCellImage(CellData cellData, RichTextBuilder richTextBuilder) {
        String imgSrc = cellData.getImgSrc();
        String imgAlt = cellData.getImgAlt();
        Bitmap imgBitmap = cellData.getImgBitmap();
        if (imgBitmap != null) {
            richTextBuilder.appendText("image", mediaImageStyles(imgBitmap, imgSrc, null));
            richTextBuilder.appendText(" ");
            richTextBuilder.appendText("image", imageLinkStyles(imgSrc, null));
            richTextBuilder.appendText("<br/>");
        } else if (!TextUtils.isEmpty(imgAlt)) {
            richTextBuilder.appendText(imgAlt);
        } else {
            richTextBuilder.appendText("image");
        }
    }

    /**
     * MathML cells show the stored bitmap tinted to the text color and followed by a space, or the
     * alt text, or the word "image".
     */
    private void appendCellMathImage(CellData cellData, RichTextBuilder richTextBuilder) {
        Bitmap imgBitmap = cellData.getImgBitmap();
        String imgAlt = cellData.getImgAlt();
        if (imgBitmap != null) {
            richTextBuilder.appendText("image", bitmapIconStyles(imgBitmap));
            richTextBuilder.appendText(" ");
        } else if (!TextUtils.isEmpty(imgAlt)) {
            richTextBuilder.appendText(imgAlt);
        } else {
            richTextBuilder.appendText("image");
        }
    }

    /**
     * Appends one cell's content. First it takes the cell's feedback by map id and works out the
     * answer text to show: the correct answer if it is not null (even when empty), else the LaTeX
     * format if non-empty, else the plain form of the user response, else "". Example: a null
     * correct answer, an empty LaTeX format and the user response "\frac{1}{2}" give
     * toPlainText("\frac{1}{2}").
     */
    private void appendCellContent(CellData cellData, RichTextBuilder richTextBuilder, String type, int colorRes, HashMap<String, FeedBack> feedbackMap, boolean highlighted, String currentId) {
        if (cellData != null) {
            appendCellBreak(type, cellData, richTextBuilder);
            String mapId = cellData.getMapId();
            FeedBack feedBack;
            boolean correct;
            boolean answered;
            String correctAnswer;
            if (feedbackMap != null) {
                feedBack = feedbackMap.get(mapId);
                if (feedBack != null) {
                    if (feedBack.getCorrectAnswer() != null) {
                        correctAnswer = feedBack.getCorrectAnswer();
                    } else if (!TextUtils.isEmpty(feedBack.getLatexFormat())) {
                        correctAnswer = feedBack.getLatexFormat();
                    } else if (!TextUtils.isEmpty(feedBack.getUserResponse())) {
                        correctAnswer = toPlainText(feedBack.getUserResponse());
                    } else {
                        correctAnswer = "";
                    }
                    correct = feedBack.isCorrect();
                    answered = feedBack.isAnswered();
                } else {
                    correctAnswer = "";
                    correct = false;
                    answered = false;
                }
            } else {
                correctAnswer = "";
                feedBack = null;
                correct = false;
                answered = false;
            }
            // Equation cells need their config. With inputs, the labelled inline renderer marks
            // the input whose id equals currentId, with null treated as "". Without inputs, the
            // markup is drawn through appendEquation. Both paths return. An equation cell with no
            // config reaches the next check and adds nothing.
            if ("eqlabel".equalsIgnoreCase(type)) {
                Config displayConfig = cellData.displayConfig;
                if (displayConfig != null) {
                    String markup = cellData.getData();
                    if (!TextUtils.isEmpty(markup)) {
                        appendBullet(markup, richTextBuilder);
                        Inputs[] inputs = ((EqLabelConfig) displayConfig).getInputs();
                        if (inputs != null && inputs.length > 0) {
                            renderInlineInputsWithLabel(inputs, feedbackMap, markup, richTextBuilder, type, mapId, currentId != null ? currentId : "", highlighted);
                            return;
                        }
                        appendEquation(markup, richTextBuilder, colorRes);
                    }
                    return;
                }
            }
            if (!"textentryinteraction".equalsIgnoreCase(type) && !"inlinechoiceinteraction".equalsIgnoreCase(type) && !"inlinechoiceinput".equalsIgnoreCase(type) && !"simpletextentryinput".equalsIgnoreCase(type)) {
                if ("not supported".equalsIgnoreCase(type)) {
                    richTextBuilder.appendText(" " + this.context.getResources().getString(R.string.not_supported) + " ");
                } else if ("text".equalsIgnoreCase(type)) {
                    String text = cellData.getData();
                    if (!TextUtils.isEmpty(text)) {
                        Spanned fromHtml = AppUtils.fromHtml(text);
                        CharacterStyle[] spans = fromHtml.getSpans(0, fromHtml.length(), CharacterStyle.class);
                        if (spans != null && spans.length > 0) {
                            richTextBuilder.appendText(" ");
                            appendSpannedRuns(fromHtml, richTextBuilder);
                        } else if (cellData.getGroupType() != null && cellData.getGroupType().equalsIgnoreCase(this.context.getResources().getString(R.string.group_type_instructions))) {
                            richTextBuilder.appendText(text, boldStyles());
                        } else {
                            richTextBuilder.appendText(text);
                        }
                    }
                } else if ("preformattedtext".equalsIgnoreCase(type)) {
                    Spanned spannedText = cellData.getSpannedText();
                    if (!TextUtils.isEmpty(spannedText)) {
                        // Preformatted text keeps its own spans, and EmptyAppearanceSpan is added
                        // over the whole run.
                        richTextBuilder.appendSpanned(spannedText, new EmptyAppearanceSpan());
                    }
                } else if ("blank".equalsIgnoreCase(type)) {
                    // Answered blanks: under highlighting the correct answer is shown without a
                    // drag target. Otherwise a correct blank shows the answer and a wrong one
                    // shows the user response, or the literal "empty response". feedBack is
                    // non-null here because answered can only be true when feedback was found.
                    // Blank runs reuse the current counter without advancing it.
                    if (answered) {
                        if (highlighted) {
                            richTextBuilder.appendText(feedBack.getCorrectAnswer(), blankEmptyStyles());
                        } else if (correct) {
                            richTextBuilder.appendText(correctAnswer, blankStyles(type, mapId, itemCounter, TextUtils.isEmpty(correctAnswer), currentId, correct));
                        } else {
                            richTextBuilder.appendText(!TextUtils.isEmpty(feedBack.getUserResponse()) ? feedBack.getUserResponse() : "empty response", blankStyles(type, mapId, itemCounter, TextUtils.isEmpty(correctAnswer), currentId, correct));
                        }
                    } else if (TextUtils.isEmpty(correctAnswer)) {
                        richTextBuilder.appendText(placeholderText(type), blankPlaceholderStyles(type, mapId, itemCounter, TextUtils.isEmpty(correctAnswer), currentId));
                    } else {
                        richTextBuilder.appendText(correctAnswer, blankAnswerStyles(type, mapId, itemCounter, TextUtils.isEmpty(correctAnswer), currentId, correctAnswer));
                    }
                }
            } else {
                // Each input cell advances the shared counter before its spans are built, so the
                // first input of a render gets index 0.
                this.itemCounter++;
                // For an unanswered inline choice, the shown text becomes the chosen option's
                // data, looked up by the user's index. Options that are not plain text are
                // converted with toPlainText. Example: index 1 of [text "A", eqlabel "\sqrt{2}"]
                // shows toPlainText("\sqrt{2}"). getTextDataList must not be null once feedback
                // exists.
                if (("inlinechoiceinteraction".equalsIgnoreCase(type) || "inlinechoiceinput".equalsIgnoreCase(type)) && feedBack != null) {
                    int userIndex = feedBack.getUserIndex();
                    if (userIndex >= 0 && userIndex < cellData.getTextDataList().size() && !answered) {
                        TextData choice = cellData.getTextDataList().get(userIndex);
                        correctAnswer = choice.getData();
                        String choiceType = choice.getType();
                        if (!TextUtils.isEmpty(correctAnswer) && !TextUtils.isEmpty(choiceType) && !"text".equalsIgnoreCase(choiceType)) {
                            correctAnswer = toPlainText(correctAnswer);
                        }
                    }
                }
                SpannableStringBuilder codeSpannableStringBuilder = null;
                // The chosen option's pre-styled spannable, if any, is picked whether or not the
                // input is answered. It is used only when the cell carries an assessment item id,
                // and then replaces the LaTeX rendering.
                if (("inlinechoiceinteraction".equalsIgnoreCase(type) || "inlinechoiceinput".equalsIgnoreCase(type)) && feedBack != null) {
                    int selectedIndex = feedBack.getUserIndex();
                    if (selectedIndex >= 0 && selectedIndex < cellData.getTextDataList().size()) {
                        codeSpannableStringBuilder = cellData.getTextDataList().get(selectedIndex).getCodeSpannableStringBuilder();
                    }
                }
                // Three cases. With no answer text and no result, a clickable placeholder is
                // shown. An answered input shows a result marker. Otherwise the editable answer is
                // shown, and the item id picks which span builders are used.
                if (TextUtils.isEmpty(correctAnswer) && !answered) {
                    String assessmentItemId = cellData.getAssessmentItemId();
                    if (TextUtils.isEmpty(assessmentItemId)) {
                        richTextBuilder.appendText(placeholderText(type), textEntryStyles(type, mapId, itemCounter, TextUtils.isEmpty(correctAnswer), highlighted));
                    } else {
                        richTextBuilder.appendText(placeholderText(type), textEntryLinkStyles(type, mapId, itemCounter, TextUtils.isEmpty(correctAnswer), highlighted, assessmentItemId));
                    }
                } else if (answered) {
                    if (TextUtils.isEmpty(cellData.getAssessmentItemId())) {
                        appendFeedbackMarker(correctAnswer, richTextBuilder, correct, answered, highlighted, null);
                    } else {
                        appendFeedbackMarker(correctAnswer, richTextBuilder, correct, answered, highlighted, codeSpannableStringBuilder);
                    }
                } else {
                    String assessmentItemId = cellData.getAssessmentItemId();
                    if (TextUtils.isEmpty(assessmentItemId)) {
                        appendUnlinkedAnswer(correctAnswer, richTextBuilder, type, mapId, itemCounter, "", highlighted);
                    } else {
                        appendLinkedAnswer(correctAnswer, richTextBuilder, type, mapId, itemCounter, "", highlighted, assessmentItemId, codeSpannableStringBuilder);
                    }
                }
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            richTextBuilder.appendText(" " + this.context.getResources().getString(R.string.not_supported) + " ");
        }
    }

    /**
     * Display-item counterpart of appendCellContent. Here the correct answer, which can be null
     * from feedback, takes priority over the user response. Inputs whose id has no feedback count
     * as unanswered and incorrect.
     */
    private void appendDisplayItem(DisplayItem displayItem, RichTextBuilder richTextBuilder, String type, int colorRes, HashMap<String, FeedBack> feedbackMap, boolean highlighted) {
        appendDisplayPrefix(type, displayItem, richTextBuilder);
        Config displayConfig = displayItem.getDisplayConfig();
        if (displayConfig != null) {
            String id = displayConfig.getId();
            String correctAnswer = "";
            FeedBack feedBack;
            String userResponse;
            boolean correct;
            boolean answered;
            if (feedbackMap != null && (feedBack = feedbackMap.get(id)) != null) {
                correctAnswer = feedBack.getCorrectAnswer();
                userResponse = feedBack.getUserResponse();
                correct = feedBack.isCorrect();
                answered = feedBack.isAnswered();
            } else {
                userResponse = "";
                answered = false;
                correct = false;
            }
            if ("eqlabel".equalsIgnoreCase(type) && displayConfig instanceof EqLabelConfig) {
                EqLabelConfig eqLabelConfig = (EqLabelConfig) displayConfig;
                String markup = eqLabelConfig.getMarkup();
                if (!TextUtils.isEmpty(markup)) {
                    appendBullet(markup, richTextBuilder);
                    Inputs[] inputs = eqLabelConfig.getInputs();
                    if (inputs != null && inputs.length > 0) {
                        // The unlabelled inline renderer is used, so display equations never mark
                        // an input as current.
                        renderInlineInputs(inputs, feedbackMap, markup, richTextBuilder, type, id, highlighted);
                    } else {
                        appendImageText(markup, richTextBuilder, colorRes, highlighted);
                    }
                }
            } else if (!"textentryinteraction".equalsIgnoreCase(type) && !"inlinechoiceinteraction".equalsIgnoreCase(type) && !"inlinechoiceinput".equalsIgnoreCase(type) && !"simpletextentryinput".equalsIgnoreCase(type)) {
                if ("not supported".equalsIgnoreCase(type)) {
                    richTextBuilder.appendText(" " + this.context.getResources().getString(R.string.not_supported) + " ");
                } else if (displayConfig instanceof TextConfig) {
                    String value = ((TextConfig) displayConfig).getValue();
                    if (!TextUtils.isEmpty(value)) {
                        richTextBuilder.appendText(value);
                    }
                }
            } else {
                this.itemCounter++;
                // The placeholder shows only when both the correct answer and the user response
                // are empty. Otherwise the marker shows the correct answer when present, else what
                // the user typed.
                if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(userResponse)) {
                    richTextBuilder.appendText(placeholderText(type), textEntryStyles(type, id, itemCounter, TextUtils.isEmpty(userResponse), highlighted));
                } else {
                    appendFeedbackMarker(TextUtils.isEmpty(correctAnswer) ? userResponse : correctAnswer, richTextBuilder, correct, answered, highlighted, null);
                }
            }
        } else if ("not supported".equalsIgnoreCase(type)) {
            richTextBuilder.appendText(" " + this.context.getResources().getString(R.string.not_supported) + " ");
        }
    }

    /**
     * A popup display item advances the counter whenever its config is a PopUpConfig, even if
     * nothing is drawn. A "link" popup with link text shows that text as a link, and a "button"
     * popup shows the literal "Link:" under the button icon span. The first item that PopupParser
     * extracts is the one attached.
     */
    private void appendPopUp(Context context, DisplayItem displayItem, RichTextBuilder richTextBuilder, int colorRes, String type) {
        Config displayConfig = displayItem.getDisplayConfig();
        if (displayConfig instanceof PopUpConfig) {
            PopUpConfig popUpConfig = (PopUpConfig) displayConfig;
            this.itemCounter++;
            String linkText = popUpConfig.getLinkText();
            if ("link".equalsIgnoreCase(popUpConfig.getLinkType()) && !TextUtils.isEmpty(linkText)) {
                if (displayConfig.isConfigBreak() && richTextBuilder.toString().length() > 0) {
                    richTextBuilder.appendText("<br/>");
                }
                List<PopupItem> extractPopupItems = PopupParser.extractPopupItems(new DisplayItem[]{displayItem});
                if (extractPopupItems != null && !extractPopupItems.isEmpty()) {
                    String title = popUpConfig.getTitle();
                    richTextBuilder.appendText(linkText, popupLinkStyles(context, colorRes, extractPopupItems.get(0), type, title));
                }
            } else if ("button".equalsIgnoreCase(popUpConfig.getLinkType())) {
                if (displayConfig.isConfigBreak() && richTextBuilder.toString().length() > 0) {
                    richTextBuilder.appendText("<br/>");
                }
                List<PopupItem> extractPopupItems = PopupParser.extractPopupItems(new DisplayItem[]{displayItem});
                if (extractPopupItems != null && !extractPopupItems.isEmpty()) {
                    richTextBuilder.appendText("Link:", buttonStyles(context, extractPopupItems.get(0)));
                }
            }
        }
    }

    /**
     * Treated as a text link when the link type is "link", even with empty link text, or
     * "contentLink" with non-empty link text. A "button" type gets the icon run, and any other
     * type adds nothing. Example: type "contentLink" with empty text falls to the button check
     * and, not being "button", adds nothing. The counter advances in every case.
     */
    private void appendCellPopup(Context context, CellData cellData, RichTextBuilder richTextBuilder, int colorRes, String type) {
        this.itemCounter++;
        if (!"link".equalsIgnoreCase(cellData.getLinkType()) && (!"contentLink".equalsIgnoreCase(cellData.getLinkType()) || TextUtils.isEmpty(cellData.getLinkText()))) {
            if ("button".equalsIgnoreCase(cellData.getLinkType())) {
                if (cellData.isBreak() && richTextBuilder.toString().length() > 0) {
                    richTextBuilder.appendText("<br/>");
                }
                List<PopupItem> popupItemList = cellData.popupItemList;
                if (popupItemList != null && !popupItemList.isEmpty()) {
                    richTextBuilder.appendText("Link:", buttonStyles(context, popupItemList.get(0)));
                }
            }
        } else {
            if (cellData.isBreak() && richTextBuilder.toString().length() > 0) {
                richTextBuilder.appendText("<br/>");
            }
            List<PopupItem> popupItemList = cellData.popupItemList;
            if (popupItemList != null && !popupItemList.isEmpty()) {
                String title = cellData.title;
                richTextBuilder.appendText(cellData.getLinkText(), popupLinkStyles(context, colorRes, popupItemList.get(0), type, title));
            }
        }
    }

    /**
     * Text links get popup content rendered in advance through popupTextStyles, and a "button"
     * without link text gets the icon run. popupItem must not be null.
     */
    private void appendPopupData(Context context, TextData textData, RichTextBuilder richTextBuilder, int colorRes) {
        PopupItem popupItem = textData.getPopupItem();
        String linkText = popupItem.getLinkText();
        if (!TextUtils.isEmpty(linkText)) {
            if (textData.isBreak() && richTextBuilder.hasText()) {
                richTextBuilder.appendText("<br/>");
            }
            richTextBuilder.appendText(linkText, popupTextStyles(context, colorRes, textData));
        } else if ("button".equalsIgnoreCase(popupItem.getLinkType())) {
            if (textData.isBreak() && richTextBuilder.hasText()) {
                richTextBuilder.appendText("<br/>");
            }
            richTextBuilder.appendText("Link:", buttonStyles(context, popupItem));
        }
    }

    /**
     * The counter advances only when the link text is non-empty, that is, only when a run is
     * appended.
     */
    private void appendWebLink(Context context, WebLinkConfig webLinkConfig, RichTextBuilder richTextBuilder, int colorRes) {
        if (webLinkConfig != null) {
            String text = webLinkConfig.getText();
            if (!TextUtils.isEmpty(text)) {
                this.itemCounter++;
                if (webLinkConfig.isConfigBreak() && richTextBuilder.hasText()) {
                    richTextBuilder.appendText("<br/>");
                }
                richTextBuilder.appendText(text, webLinkStyles(context, colorRes, webLinkConfig));
            }
        }
    }

    /**
     * The cell's data is the visible text, while the link target comes from cellData.url inside
     * cellLinkStyles.
     */
    private void appendCellWebLink(Context context, CellData cellData, RichTextBuilder richTextBuilder, int colorRes) {
        String data = cellData.getData();
        if (!TextUtils.isEmpty(data)) {
            if (cellData.isBreak() && richTextBuilder.hasText()) {
                richTextBuilder.appendText("<br/>");
            }
            richTextBuilder.appendText(data, cellLinkStyles(context, colorRes, cellData));
        }
    }

    /**
     * The header is shown as the link text, and the data becomes the link target in
     * textLinkStyles.
     */
    private void appendHeaderLink(Context context, TextData textData, RichTextBuilder richTextBuilder, int colorRes) {
        String header = textData.getHeader();
        if (!TextUtils.isEmpty(header)) {
            if (textData.isBreak() && richTextBuilder.hasText()) {
                richTextBuilder.appendText("<br/>");
            }
            richTextBuilder.appendText(header, textLinkStyles(context, colorRes, textData));
        }
    }

    /**
     * A "tab" item always starts a new line, even at the very start. Other items break only when
     * their config asks for it and something has already been appended.
     */
    private void appendDisplayPrefix(String type, DisplayItem displayItem, RichTextBuilder richTextBuilder) {
        Config displayConfig = displayItem.getDisplayConfig();
        if ("tab".equalsIgnoreCase(type)) {
            richTextBuilder.appendText("<br/>");
        } else if (displayConfig != null) {
            if (displayConfig instanceof EqLabelConfig) {
                ((EqLabelConfig) displayConfig).getMarkup();
            } else if (displayConfig instanceof TextConfig) {
                ((TextConfig) displayConfig).getValue();
            }
            if (displayItem.getDisplayConfig().isConfigBreak() && !richTextBuilder.toString().isEmpty()) {
                richTextBuilder.appendText("<br/>");
            }
        }
    }

    private void appendCellBreak(String type, CellData cellData, RichTextBuilder richTextBuilder) {
        if ("tab".equalsIgnoreCase(type)) {
            richTextBuilder.appendText("<br/>");
        } else if (cellData.isBreak() && !richTextBuilder.toString().isEmpty()) {
            richTextBuilder.appendText("<br/>");
        }
    }

    /**
     * Draws an input's result. When a pre-styled spannable is given, it is copied with an
     * underline colored by the result, then a small correct or incorrect icon is appended under
     * the text "i". Otherwise the answer is turned into LaTeX, two spaces and \correcticon or
     * \incorrecticon are added (chosen by correct alone), and the string is drawn into bitmaps.
     * Each bitmap segment advances the counter.
     */
    private void appendFeedbackMarker(String answer, RichTextBuilder richTextBuilder, boolean correct, boolean answered, boolean highlighted, SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder != null) {
            UnderlineStyle underlineStyle = new UnderlineStyle(!answered ? -16777216 : ContextCompat.getColor(this.context, correct ? R.color.mcq_points_update : R.color.assessment_past_due_color));
            richTextBuilder.appendSpanned(spannableStringBuilder, new EmptyAppearanceSpan(), underlineStyle);
            Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(), correct ? com.dratetia.aries.R.drawable.ic_correct_small : com.dratetia.aries.R.drawable.ic_incorrect_small);
            InlineImageSpan iconSpan = new InlineImageSpan(this.context, icon, ContextCompat.getColor(this.context, ContentSpanHelper.getPrimaryTextColorRes()), true, correct ? android.R.color.holo_green_dark : android.R.color.holo_red_dark, false);
            richTextBuilder.appendText("i", iconSpan);
        } else {
            String latex = convertLatex(answer, isAlphanumeric(answer)).concat("  ").concat(correct ? "\\correcticon" : "\\incorrecticon");
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // The primary text color is used when highlighted and the secondary one otherwise.
            List segments = BitmapUtils.splitLatexWithOptions(this.context, latex, highlighted ? ContentSpanHelper.getPrimaryTextColorRes() : ContentSpanHelper.getSecondaryTextColorRes(), bitmaps, false, true, true, false);
            if (!bitmaps.isEmpty()) {
                List<InlineImageSpan> spans = BitmapUtils.toFeedbackImageSpans(this.context, bitmaps, !highlighted, correct ? R.color.mcq_points_update : R.color.assessment_past_due_color, highlighted);
                for (int i = 0; i < spans.size(); i++) {
                    this.itemCounter++;
                    richTextBuilder.appendText((String) segments.get(i), answered ? correctIconStyles(spans.get(i), correct, answered, true, highlighted) : iconOnlyStyles(spans.get(i), true, highlighted));
                }
            } else {
                // When no bitmaps come out, the raw LaTeX string, icon macro included, is shown
                // with text-only feedback styles.
                richTextBuilder.appendText(latex, answered ? feedbackIconStyles(correct, answered) : defaultFeedbackStyles());
            }
        }
    }

    private CharacterStyle[] defaultFeedbackStyles() {
        return new CharacterStyle[]{new ForegroundColorSpan(-16777216), new UnderlineStyle(-16777216)};
    }

    /**
     * The markup "&bull;" starts a new line before it is drawn.
     */
    private static void appendBullet(String markup, RichTextBuilder richTextBuilder) {
        if (markup.equalsIgnoreCase("&bull;")) {
            richTextBuilder.appendText("<br/>");
        }
    }

    /**
     * Alphanumeric markup is appended as text. Other markup is split into bitmaps, with
     * showFeedback as the last rendering option. Segments are appended only when the span count
     * equals the segment count, and in that case the counter advances once per segment; on a
     * mismatch nothing is appended.
     */
    private void appendEquation(String markup, RichTextBuilder richTextBuilder, int colorRes) {
        if (isAlphanumeric(markup)) {
            richTextBuilder.appendText(markup);
        } else if (!TextUtils.isEmpty(markup)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List segments = BitmapUtils.splitLatexWithOptions(this.context, markup, colorRes, bitmaps, false, true, false, this.showFeedback);
            List<InlineImageSpan> spans = BitmapUtils.toImageSpans(this.context, bitmaps);
            if (spans.size() == segments.size()) {
                for (int i = 0; i < segments.size(); i++) {
                    this.itemCounter++;
                    richTextBuilder.appendText((String) segments.get(i), spans.get(i));
                }
            }
        }
    }

    /**
     * Same as appendEquation, except that the caller's highlighted flag replaces showFeedback as
     * the last rendering option.
     */
    private void appendImageText(String markup, RichTextBuilder richTextBuilder, int colorRes, boolean highlighted) {
        if (isAlphanumeric(markup)) {
            richTextBuilder.appendText(markup);
        } else if (!TextUtils.isEmpty(markup)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List segments = BitmapUtils.splitLatexWithOptions(this.context, markup, colorRes, bitmaps, false, true, false, highlighted);
            List<InlineImageSpan> spans = BitmapUtils.toImageSpans(this.context, bitmaps);
            if (spans.size() == segments.size()) {
                for (int i = 0; i < segments.size(); i++) {
                    this.itemCounter++;
                    richTextBuilder.appendText((String) segments.get(i), spans.get(i));
                }
            }
        }
    }

    /**
     * Draws an editable answer in a cell that has no item id. The local index starts at the
     * caller's counter value and is raised before each segment, without writing back to the field.
     * Example: counter 3 and two segments give indices 4 and 5, and the field stays 3. When
     * highlighted, the raw bitmap is framed; otherwise the tinted span is used. Without bitmaps,
     * the answer is clickable text at the unraised index.
     */
    private void appendUnlinkedAnswer(String answer, RichTextBuilder richTextBuilder, String type, String id, int index, String label, boolean highlighted) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        List segments = BitmapUtils.splitLatexWithOptions(this.context, answer, highlighted ? ContentSpanHelper.getPrimaryTextColorRes() : ContentSpanHelper.getSecondaryTextColorRes(), bitmaps, false, true, true, false);
        if (!bitmaps.isEmpty()) {
            List<InlineImageSpan> spans = BitmapUtils.toTintedImageSpans(this.context, bitmaps, true, ContentSpanHelper.getPrimaryTextColorRes());
            if (spans.size() == segments.size()) {
                for (int i = 0; i < spans.size(); i++) {
                    index++;
                    String segment = (String) segments.get(i);
                    CharacterStyle[] styles;
                    if (highlighted) {
                        styles = questionBitmapStyles(type, id, index, false, bitmaps.get(i), answer, true, true);
                    } else {
                        styles = clickableImageStyles(type, id, index, false, spans.get(i), answer);
                    }
                    richTextBuilder.appendText(segment, styles);
                }
            }
        } else {
            richTextBuilder.appendText(answer, clickableStyles(type, id, index, answer));
        }
    }

    private void appendLinkedAnswer(String answer, RichTextBuilder richTextBuilder, String type, String id, int index, String label, boolean highlighted, String assessmentItemId, SpannableStringBuilder codeSpannableStringBuilder) {
        // A pre-styled option is kept as is, with a clickable span tagged by the item id and built
        // with color 0, plus an underline.
        if (codeSpannableStringBuilder != null) {
            QuestionClickableSpan questionClickableSpan = new QuestionClickableSpan(type, id, index, answer, 0);
            questionClickableSpan.setAssessmentItemId(assessmentItemId);
            UnderlineStyle underlineStyle = new UnderlineStyle(-16777216);
            richTextBuilder.appendSpanned(codeSpannableStringBuilder, new EmptyAppearanceSpan(), questionClickableSpan, underlineStyle);
        } else {
            // Without a pre-styled option, the rendering matches appendUnlinkedAnswer, with every
            // clickable span tagged by the item id.
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List segments = BitmapUtils.splitLatexWithOptions(this.context, answer, highlighted ? ContentSpanHelper.getPrimaryTextColorRes() : ContentSpanHelper.getSecondaryTextColorRes(), bitmaps, false, true, true, false);
            if (!bitmaps.isEmpty()) {
                List<InlineImageSpan> spans = BitmapUtils.toTintedImageSpans(this.context, bitmaps, true, ContentSpanHelper.getPrimaryTextColorRes());
                if (spans.size() == segments.size()) {
                    for (int i = 0; i < spans.size(); i++) {
                        index++;
                        String segment = (String) segments.get(i);
                        CharacterStyle[] styles;
                        if (highlighted) {
                            styles = questionBitmapStylesWithLabel(type, id, index, false, bitmaps.get(i), answer, true, true, assessmentItemId);
                        } else {
                            styles = clickableImageStylesWithItemId(type, id, index, false, spans.get(i), answer, assessmentItemId);
                        }
                        richTextBuilder.appendText(segment, styles);
                    }
                }
            } else {
                richTextBuilder.appendText(answer, questionTextStyles(type, id, index, answer, assessmentItemId));
            }
        }
    }

    /**
     * Fills each text-entry placeholder of an equation, then draws the equation. Inputs with no
     * answer become empty entries, which keep the whole equation clickable. Answered ones get the
     * converted answer plus a result icon. correct and answered are not reset between inputs, so
     * the final styling follows the last input that had feedback. Each bitmap run carries the
     * whole markup as its text, and the clickable answer is that markup.
     */
    private void renderInlineInputs(Inputs[] inputsArray, HashMap<String, FeedBack> feedbackMap, String markup, RichTextBuilder richTextBuilder, String type, String id, boolean highlighted) {
        String latex = convertLatex(markup, isAlphanumeric(markup));
        boolean correct = false;
        boolean answered = false;
        boolean hasEmptyEntry = false;
        for (Inputs inputs : inputsArray) {
            String inputType = inputs.getType();
            Config config = inputs.getConfig();
            String inputId;
            if (config != null) {
                inputId = config.getId();
            } else {
                inputId = "";
            }
            FeedBack feedBack;
            String correctAnswer;
            String latexFormat;
            // Ids with no config are looked up as "", so they normally find no feedback.
            if (feedbackMap != null && (feedBack = feedbackMap.get(inputId)) != null) {
                correctAnswer = feedBack.getCorrectAnswer();
                latexFormat = feedBack.getLatexFormat();
                correct = feedBack.isCorrect();
                answered = feedBack.isAnswered();
            } else {
                correctAnswer = "";
                latexFormat = "";
            }
            if ("textentryinteraction".equalsIgnoreCase(inputType)) {
                if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(latexFormat)) {
                    latex = replaceTextEntry(latex, "", inputId);
                    hasEmptyEntry = true;
                } else {
                    String answerLatex = null;
                    // A non-empty correct answer replaces the stored LaTeX format; it is
                    // converted, padded only when alphanumeric.
                    if (!TextUtils.isEmpty(correctAnswer)) {
                        latexFormat = convertLatex(correctAnswer, isAlphanumeric(correctAnswer));
                    }
                    if (!TextUtils.isEmpty(latexFormat)) {
                        // Only answered inputs get the icon macro. Example: the converted answer
                        // "2", answered and correct, gives "2" followed by two spaces and
                        // \correcticon.
                        answerLatex = answered ? latexFormat.concat("  ").concat(correct ? "\\correcticon" : "\\incorrecticon") : latexFormat;
                    }
                    if (!TextUtils.isEmpty(latex)) {
                        latex = replaceTextEntryWithResult(latex, answerLatex, inputId, correct, answered);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(latex)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List segments = BitmapUtils.splitLatexWithOptions(this.context, latex, highlighted ? ContentSpanHelper.getPrimaryTextColorRes() : ContentSpanHelper.getSecondaryTextColorRes(), bitmaps, false, true, true, false);
            if (!bitmaps.isEmpty()) {
                // Tinted spans with the first flag false, unlike the labelled variant, which
                // passes true.
                List<InlineImageSpan> spans = BitmapUtils.toTintedImageSpans(this.context, bitmaps, false, ContentSpanHelper.getPrimaryTextColorRes());
                if (spans.size() == segments.size()) {
                    for (int i = 0; i < spans.size(); i++) {
                        this.itemCounter++;
                        CharacterStyle[] styles;
                        // Every input must be filled and the result answered for plain,
                        // non-clickable images. Otherwise each bitmap stays clickable through
                        // answerBitmapStyles.
                        if (!hasEmptyEntry && answered) {
                            styles = textEntryBitmapStyles(bitmaps.get(i));
                        } else {
                            styles = answerBitmapStyles("textentryinteraction", false, bitmaps.get(i), "", markup, this.itemCounter);
                        }
                        richTextBuilder.appendText(markup, styles);
                    }
                }
            } else {
                // With no bitmaps, the markup is shown as text: with result styling once answered,
                // otherwise clickable with the converted LaTeX as its answer.
                richTextBuilder.appendText(markup, answered ? feedbackIconStyles(correct, answered) : clickableStyles(type, id, this.itemCounter, latex));
            }
        }
    }

    /**
     * Same as renderInlineInputs, except that empty entries go through replaceCurrentTextEntry, so
     * the input whose full id equals currentId is drawn as the current entry, and the tinted spans
     * use true as their first flag.
     */
    private void renderInlineInputsWithLabel(Inputs[] inputsArray, HashMap<String, FeedBack> feedbackMap, String markup, RichTextBuilder richTextBuilder, String type, String id, String currentId, boolean highlighted) {
        String latex = convertLatex(markup, isAlphanumeric(markup));
        boolean correct = false;
        boolean answered = false;
        boolean hasEmptyEntry = false;
        for (Inputs inputs : inputsArray) {
            String inputType = inputs.getType();
            Config config = inputs.getConfig();
            String inputId;
            if (config != null) {
                inputId = config.getId();
            } else {
                inputId = "";
            }
            FeedBack feedBack;
            String correctAnswer;
            String latexFormat;
            if (feedbackMap != null && (feedBack = feedbackMap.get(inputId)) != null) {
                correctAnswer = feedBack.getCorrectAnswer();
                latexFormat = feedBack.getLatexFormat();
                correct = feedBack.isCorrect();
                answered = feedBack.isAnswered();
            } else {
                correctAnswer = "";
                latexFormat = "";
            }
            if ("textentryinteraction".equalsIgnoreCase(inputType)) {
                if (TextUtils.isEmpty(correctAnswer) && TextUtils.isEmpty(latexFormat)) {
                    latex = replaceCurrentTextEntry(latex, "", inputId, currentId);
                    hasEmptyEntry = true;
                } else {
                    String answerLatex = null;
                    if (!TextUtils.isEmpty(correctAnswer)) {
                        latexFormat = convertLatex(correctAnswer, isAlphanumeric(correctAnswer));
                    }
                    if (!TextUtils.isEmpty(latexFormat)) {
                        answerLatex = answered ? latexFormat.concat("  ").concat(correct ? "\\correcticon" : "\\incorrecticon") : latexFormat;
                    }
                    if (!TextUtils.isEmpty(latex)) {
                        latex = replaceTextEntryWithResult(latex, answerLatex, inputId, correct, answered);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(latex)) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            List segments = BitmapUtils.splitLatexWithOptions(this.context, latex, highlighted ? ContentSpanHelper.getPrimaryTextColorRes() : ContentSpanHelper.getSecondaryTextColorRes(), bitmaps, false, true, true, false);
            if (!bitmaps.isEmpty()) {
                List<InlineImageSpan> spans = BitmapUtils.toTintedImageSpans(this.context, bitmaps, true, ContentSpanHelper.getPrimaryTextColorRes());
                if (spans.size() == segments.size()) {
                    for (int i = 0; i < spans.size(); i++) {
                        this.itemCounter++;
                        CharacterStyle[] styles;
                        if (!hasEmptyEntry && answered) {
                            styles = textEntryBitmapStyles(bitmaps.get(i));
                        } else {
                            styles = answerBitmapStyles("textentryinteraction", false, bitmaps.get(i), "", markup, this.itemCounter);
                        }
                        richTextBuilder.appendText(markup, styles);
                    }
                }
            } else {
                richTextBuilder.appendText(markup, answered ? feedbackIconStyles(correct, answered) : clickableStyles(type, id, this.itemCounter, latex));
            }
        }
    }

    /**
     * Clears the placeholder for id, writing answer, or nothing for null, into the braces.
     * Example: id "gs_a1" is looked up as \textentryinteraction{a1}. If the placeholder is absent,
     * latex is returned unchanged.
     */
    private String replaceTextEntry(String latex, String answer, String id) {
        // Ids may carry a "gs_" prefix that the markup does not use
        if (id.startsWith("gs_")) {
            id = id.substring("gs_".length());
        }
        return latex.contains("\\textentryinteraction{" + id + "}")
                ? latex.replace("\\textentryinteraction{" + id + "}", "\\textentryinteraction{" + (answer == null ? "" : answer) + "}")
                : latex;
    }

    /**
     * The comparison with currentId uses the full id, prefix included, while the markup lookup
     * uses the id without the prefix. Example: id and currentId both "gs_a1" turn
     * \textentryinteraction{a1} into \currenttextentryinteraction{}.
     */
    private String replaceCurrentTextEntry(String latex, String answer, String id, String currentId) {
        // Ids may carry a "gs_" prefix that the markup does not use
        String markupId = id.startsWith("gs_") ? id.substring("gs_".length()) : id;
        if (currentId.equalsIgnoreCase(id)) {
            if (latex.contains("\\textentryinteraction{" + markupId + "}")) {
                latex = latex.replace("\\textentryinteraction{" + markupId + "}", "\\currenttextentryinteraction{" + (answer == null ? "" : answer) + "}");
            }
        } else if (latex.contains("\\textentryinteraction{" + markupId + "}")) {
            latex = latex.replace("\\textentryinteraction{" + markupId + "}", "\\textentryinteraction{" + (answer == null ? "" : answer) + "}");
        }
        return latex;
    }

    private String replaceTextEntryWithResult(String latex, String answer, String id, boolean correct, boolean answered) {
        // Ids may carry a "gs_" prefix that the markup does not use
        if (id.startsWith("gs_")) {
            // "gs_a1".split("gs_") gives ["", "a1"], because the leading match leaves an empty
            // first element, so the markup id is taken from index 1.
            String[] split = id.split("gs_");
            if (split.length > 0) {
                id = split[1];
            }
        }
        // Answered inputs get the correct or incorrect macro, and unanswered ones the output
        // macro. Both wrap the given answer LaTeX, and a null answer gives empty braces.
        if (latex.contains("\\textentryinteraction{" + id + "}")) {
            if (answered) {
                String prefix = correct ? "\\correcttextentryinteraction{" : "\\incorrecttextentryinteraction{";
                latex = latex.replace("\\textentryinteraction{" + id + "}", prefix + (answer == null ? "" : answer) + "}");
            } else {
                latex = latex.replace("\\textentryinteraction{" + id + "}", "\\outputtextentryinteraction{" + (answer == null ? "" : answer) + "}");
            }
        }
        return latex;
    }
}
