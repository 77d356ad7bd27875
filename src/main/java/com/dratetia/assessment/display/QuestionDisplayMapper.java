/*
 * Converts parsed assessment question responses into one CiteWritingDisplayItem through two public
 * entry points: buildPufDisplayItem for the Puf response model and buildDisplayItem for the other
 * model. Each entry point walks the question item in a fixed order (title, then introduction or
 * body parts, then the remaining content, then feedback state and settings), and private helpers
 * write into the display item as they go, so a later helper can overwrite a field an earlier one
 * set. Media, text and figure entries become Activity.Data records, and discussion posts with
 * their comments become ConversationItem trees built with authorName, authorId and parseTimestamp.
 * The class holds no mutable fields; the only state passed along is the lists handed between
 * helpers.
 */
package com.dratetia.assessment.display;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.Author;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.Settings;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBody;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionInterface;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionIntroduction;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionStep;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionBody;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionInstructions;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionParts;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionStimulus;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage;
import com.dratetia.assessment.citeassessment.model.table.AudioContent;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.ImageContent;
import com.dratetia.assessment.citeassessment.model.table.JournalContent;
import com.dratetia.assessment.citeassessment.model.table.MathMLContent;
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent;
import com.dratetia.assessment.citeassessment.model.table.PufAudioContent;
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent;
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent;
import com.dratetia.assessment.citeassessment.model.table.PufImageContent;
import com.dratetia.assessment.citeassessment.model.table.PufJournalContent;
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent;
import com.dratetia.assessment.citeassessment.model.table.PufParagraphContent;
import com.dratetia.assessment.citeassessment.model.table.PufTextContent;
import com.dratetia.assessment.citeassessment.model.table.TextContent;
import com.dratetia.assessment.citeassessment.model.table.VideoContent;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.RichTextBuilder;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;
import com.dratetia.assessment.writing.presenter.WritingMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class maps Cite data to question display item object.
 */
public class QuestionDisplayMapper
{
    /**
     * Log tag passed to DebugLog when parseTimestamp cannot parse its input.
     */
    public static final String TAG = "a";

    /**
     * Private so that the holder below creates the only instance.
     */
    private QuestionDisplayMapper()
    {
    }

    /**
     * Loading SingletonHolder on the first call is what creates the instance, so nothing is built
     * until a caller asks for it. Class initialization runs once per class loader, so every call
     * returns the same object.
     */
    public static QuestionDisplayMapper getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder
    {
        /**
         * Created during SingletonHolder's class initialization, which the first getInstance call
         * triggers.
         */
        private static final QuestionDisplayMapper INSTANCE = new QuestionDisplayMapper();
    }

    /**
     * Builds the footer text from the instructions' plain text blocks, joined in source order by
     * RichTextBuilder. Non-text blocks are skipped. If the content list is null or empty, the
     * footer is left as it was.
     */
    private void mapInstructions(AssessmentQuestionInstructions assessmentQuestionInstructions, CiteWritingDisplayItem citeWritingDisplayItem)
    {
        List<CiteContent> citeContents = assessmentQuestionInstructions.getContent();
        if(citeContents != null && !citeContents.isEmpty())
        {
            RichTextBuilder richTextBuilder = new RichTextBuilder();
            for (CiteContent citeContent : citeContents)
            {
                if (citeContent != null)
                {
                    String  data = citeContent.getType();
                    // Only blocks whose type is exactly "text" are cast to TextContent, so the
                    // cast below relies on the type string matching the runtime class.
                    if (!TextUtils.isEmpty(data) && "text".equals(data))
                    {
                        //it is a text block
                        TextContent textContent = (TextContent) citeContent;
                        String text = textContent.getText();
                        if (!TextUtils.isEmpty(text))
                        {
                            // A text block equal to the JOURNAL writing mode name
                            // (case-insensitive) works as a marker rather than visible text, so it
                            // stays out of the footer. Empty text is skipped as well.
                            if(!(WritingMode.JOURNAL.toString().equalsIgnoreCase(text)))
                            {
                                richTextBuilder.appendText(text);
                            }
                        }
                    }
                }
            }
            // This runs whenever the content list was non-empty, even if no block added text, so
            // the footer can end up holding an empty builder.
            citeWritingDisplayItem.setFooterText(richTextBuilder);
        }
    }

    /**
     * Walks every step's interface content lists. Figures go to addFigure, journal-type items set
     * the writing fields or build discussion threads, and every other inline item goes to
     * mapInlineContents. Both mappingDataList and the conversation list created here gather
     * entries across all steps, so their order follows the order of steps, then content lists,
     * then inline items.
     */
    private void mapPufBody(PufAssessmentQuestionBody pufAssessmentQuestionBody, CiteWritingDisplayItem displayItem,
        List<Activity.Data> mappingDataList)
    {
        List<PufAssessmentQuestionStep> steps = pufAssessmentQuestionBody.getSteps();
        // One list is shared by every step and content list. setConversationItems always receives
        // this same object, so the item ends up with every discussion post found in the body.
        List<ConversationItem> conversationItems = new LinkedList<>();

        if(steps != null && !steps.isEmpty())
        {
            // Null steps and steps without an interface are skipped without any effect on the
            // display item.
            for(int i = 0; i<steps.size(); i++ )
            {
                if(steps.get(i) != null)
                {
                    PufAssessmentQuestionInterface pufAssessmentQuestionInterface = steps.get(i).getInterface();
                    if(pufAssessmentQuestionInterface != null)
                    {
                        List<PufAssessmentQuestionContentList> pufAssessmentQuestionContentLists = pufAssessmentQuestionInterface.getContentList();
                        if(pufAssessmentQuestionContentLists != null && !pufAssessmentQuestionContentLists.isEmpty())
                        {
                            for(int j = 0; j<pufAssessmentQuestionContentLists.size(); j++)
                            {
                                // The figure check is case-insensitive here. A figure entry still
                                // goes on to have its inline contents examined below.
                                if ("figure".equalsIgnoreCase(pufAssessmentQuestionContentLists.get(j).getType()))
                                {
                                    addFigure(pufAssessmentQuestionContentLists.get(j), displayItem, mappingDataList);
                                }

                                // Inline contents are handled for every content list, whether or
                                // not it was a figure.
                                List<PufCiteContent> pufCiteContentList = pufAssessmentQuestionContentLists.get(j).getInlineContents();
                                if(pufCiteContentList != null && !pufAssessmentQuestionContentLists.isEmpty())
                                {
                                    for(int k = 0; k < pufCiteContentList.size(); k++)
                                    {
                                        PufCiteContent pufCiteContent= pufCiteContentList.get(k);
                                        // Journal content is never passed to mapInlineContents as
                                        // a whole. Only the inline contents of its prompt are
                                        // mapped, and its interaction or discussion fields are
                                        // read directly.
                                        if(pufCiteContent instanceof PufJournalContent)
                                        {
                                            PufJournalContent pufJournalContent = (PufJournalContent) pufCiteContent;
                                            // The prompt's content lists add their media and text
                                            // entries to the shared mappingDataList before this
                                            // item's interaction fields are applied.
                                            if(pufJournalContent.getPrompt() != null)
                                            {
                                                List<PufAssessmentQuestionContentList> promptContentLists =
                                                    pufJournalContent.getPrompt().getContentList();
                                                if(promptContentLists != null && !promptContentLists.isEmpty())
                                                {
                                                    for (int h = 0; h < promptContentLists.size(); h++)
                                                    {
                                                        List<PufCiteContent> inlineITemContentList =
                                                            promptContentLists.get(h).getInlineContents();
                                                        if (inlineITemContentList != null)
                                                        {
                                                            // Every prompt content list with inline contents is
                                                            // mapped in turn, so a prompt with two lists adds
                                                            // the entries of both, in list order.
                                                            mapInlineContents(inlineITemContentList, displayItem, mappingDataList);
                                                        }
                                                    }
                                                }
                                            }
                                            // Either interaction type fills the editable part of
                                            // the screen. When several such items appear, each
                                            // later one overwrites the id, subtitle, limits and
                                            // prompt set by the one before.
                                            if(("sharedWritingInteraction".equalsIgnoreCase(pufJournalContent.getType()))
                                                || ("journalInteraction".equalsIgnoreCase(pufJournalContent.getType())) )
                                            {
                                                // The subtitle keeps the raw interaction type
                                                // string, so consumers can tell shared writing from
                                                // a journal by comparing it.
                                                displayItem.setId(pufJournalContent.getId());
                                                displayItem.setSubtitle(pufJournalContent.getType());
                                                int minCharacter = pufJournalContent.getMinCharacters();
                                                int maxCharacter = pufJournalContent.getMaxCharacters();
                                                String placeholderText = pufJournalContent.getPlaceholderText();

                                                // The minimum and maximum character limits travel in
                                                // the sequence-number and page-number fields of the
                                                // display item. Whatever reads the limits must read
                                                // those two fields.
                                                displayItem.setSequenceNumber(minCharacter);
                                                displayItem.setPageNumber(maxCharacter);
                                                // The placeholder text becomes the prompt. Unlike
                                                // the other body mapping, this path sets no title
                                                // here; the title comes from the question item.
                                                displayItem.setPrompt(placeholderText);

                                                // The hide-comment-prompt flag is stored as the
                                                // item's completed flag.
                                                displayItem.setCompleted(pufJournalContent.getHideCommentPrompt());
                                            }
                                            else if (("discussionpost".equalsIgnoreCase(pufJournalContent.getType())))
                                            {
                                                // A discussion post without an author produces no
                                                // conversation entry, and its comments are dropped
                                                // too, because replies need a parent item.
                                                Author author = pufJournalContent.getAuthor();
                                                ConversationItem conversationItem = null;
                                                if(author != null)
                                                {
                                                    // Names come from the localized fullName pattern,
                                                    // and the creation timestamp becomes epoch
                                                    // milliseconds. An empty or unparsable date becomes
                                                    // 0.
                                                    conversationItem = ConversationItemImpl
                                                        .createWithAuthorId(pufJournalContent.getPostId(), authorName(author),
                                                        author.getId(), pufJournalContent.getMessage(), parseTimestamp(pufJournalContent.getCreatedAt()));
                                                }
                                                List<Comment> comments = pufJournalContent.getComments();
                                                if (comments != null)
                                                {
                                                    for (Comment comment : comments)
                                                    {
                                                        Author replyAuthor = comment.getAuthor();
                                                        // A comment whose author is missing is skipped on
                                                        // its own, while the other replies to the same post
                                                        // are still added.
                                                        if(conversationItem != null && replyAuthor != null)
                                                        {
                                                            conversationItem.addReply(
                                                                ConversationItemImpl.createWithAuthorId(comment.getId(),
                                                                    authorName(replyAuthor), replyAuthor.getId(), comment.getMessage(),
                                                                    parseTimestamp(comment.getCreatedAt())));
                                                        }
                                                    }
                                                }
                                                // Each discussion post with an author adds one entry
                                                // to the conversation list, in source order. Replies are
                                                // attached only when both the post's author and the
                                                // reply's author are present.
                                                if(conversationItem != null)
                                                {
                                                    conversationItems.add(conversationItem);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // This call receives only the single non-journal item,
                                            // so each such item is mapped once.
                                            mapInlineContents(Collections.singletonList(pufCiteContent), displayItem, mappingDataList);
                                        }

                                    }
                                    // This runs after each content list with inline contents,
                                    // always passing the same shared list. The last call therefore
                                    // leaves the item holding every post collected so far.
                                    displayItem.setConversationItems(conversationItems);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a figure's video into one Activity.Data appended to mappingDataList. Figures without a
     * video add nothing. The entry's type is the figure type, and its value is the video's
     * resource path when one exists, otherwise it stays unset.
     */
    private void addFigure(PufAssessmentQuestionContentList pufAssessmentQuestionContentList, CiteWritingDisplayItem displayItem,
        List<Activity.Data> mappingDataList)
    {
        PufFigureVideoContent pufFigureVideoContent =pufAssessmentQuestionContentList.getVideo();
        if(pufFigureVideoContent != null)
        {
            Activity.Data figureData = new Activity.Data();
            figureData.type = pufAssessmentQuestionContentList.getFigureType();

            if(pufFigureVideoContent.getResourcePath() != null)
            {
                figureData.value = pufFigureVideoContent.getResourcePath();
            }

            // An Extra object is always attached. Thumbnail URL, height and width are filled only
            // when a poster image exists, so a figure without a poster gets an Extra with those
            // fields at their defaults.
            Activity.Extra figExtra = new Activity.Extra();
            if(pufFigureVideoContent.getPosterImage() != null)
            {
                figExtra.thumbnailURL = pufFigureVideoContent.getPosterImage().getResourcePath();
                // Height and width are taken from the video itself, not from the poster image,
                // even though they are set only inside the poster check.
                figExtra.height = pufFigureVideoContent.getHeight();
                figExtra.width = pufFigureVideoContent.getWidth();
            }
            figureData.extra = figExtra;
            mappingDataList.add(figureData);
            // The same list reference is handed to the display item each time, so entries added
            // later stay visible through it.
            displayItem.setActivityData(mappingDataList);
        }
    }

    /**
     * For each introduction content list, adds figure entries and rebuilds the footer from its
     * plain text pieces. Because a new builder is set per content list, the last content list with
     * any inline contents decides the footer that buildPufDisplayItem leaves in place.
     */
    private void mapIntroduction(PufAssessmentQuestionIntroduction pufAssessmentQuestionIntroduction,
        CiteWritingDisplayItem displayItem, List<Activity.Data> mappingDataList)
    {
        List<PufAssessmentQuestionContentList> pufAssessmentQuestionContentLists = pufAssessmentQuestionIntroduction.getContentList();
        if(pufAssessmentQuestionContentLists != null && !pufAssessmentQuestionContentLists.isEmpty())
        {
            for(int i = 0; i<pufAssessmentQuestionContentLists.size(); i++)
            {
                // Here the figure type check is case-sensitive, so "Figure" is recognised in the
                // body but not in the introduction.
                if ("figure".equals(pufAssessmentQuestionContentLists.get(i).getType()))
                {
                    addFigure(pufAssessmentQuestionContentLists.get(i), displayItem, mappingDataList);
                }

                List<PufCiteContent> pufCiteContentList = pufAssessmentQuestionContentLists.get(i).getInlineContents();
                // Only text pieces reach the footer. Images, audio and other inline kinds in the
                // introduction are not mapped as activity data by this method.
                if(pufCiteContentList != null && !pufCiteContentList.isEmpty())
                {
                    // the footer text is built from all text pieces of this content list
                    RichTextBuilder richTextBuilder = new RichTextBuilder();
                    for (PufCiteContent citeContent : pufCiteContentList)
                    {
                        if (citeContent != null)
                        {
                            String data = citeContent.getType();
                            if (!TextUtils.isEmpty(data) && "text".equals(data))
                            {
                                //it is a text block
                                PufTextContent textContent = (PufTextContent) citeContent;
                                String text = textContent.getText();
                                if (!TextUtils.isEmpty(text) &&
                                    !(WritingMode.JOURNAL.toString().equalsIgnoreCase(text)))
                                {
                                    richTextBuilder.appendText(text);
                                }
                            }
                        }
                    }
                    // Replaces any footer set by an earlier content list, even if this list had no
                    // usable text and the builder is empty.
                    displayItem.setFooterText(richTextBuilder);
                }
            }
        }
    }

    /**
     * Maps each non-null inline item to exactly one Activity.Data appended to mappingDataList.
     * Paragraphs first append one entry per typed child and then their own entry. The list must be
     * non-null, since isEmpty is called on it directly; callers either check for null or pass a
     * singleton list.
     */
    private void mapInlineContents(List<PufCiteContent> pufCiteContentList, CiteWritingDisplayItem displayItem,
        List<Activity.Data> mappingDataList)
    {
        if(!pufCiteContentList.isEmpty())
        {
            for(PufCiteContent pufCiteContent: pufCiteContentList)
            {
                if(pufCiteContent != null)
                {
                    // The entry starts with the raw type, so an unrecognised or empty type is
                    // still appended, with no value or extra.
                    Activity.Data contentData = new Activity.Data();
                    String type = pufCiteContent.getType();
                    contentData.type = type;
                    // The TextUtils.isEmpty check covers both null and "", so only named types
                    // reach the switch.
                    if (type != null && !TextUtils.isEmpty(type))
                    {
                        switch (type)
                        {
                            // Each case casts on the strength of the type string. The null checks
                            // after the casts can only fail if the item itself was null, which the
                            // outer check already rules out.
                            case "image":
                                PufImageContent pufImageContent =
                                    (PufImageContent) pufCiteContent;
                                if (pufImageContent != null)
                                {
                                    contentData.value = pufImageContent.getSrc();

                                    Activity.Extra contentExtra = new Activity.Extra();
                                    contentExtra.height = pufImageContent.getHeight();
                                    contentExtra.width = pufImageContent.getWidth();
                                    // The image's alt text is used as the caption.
                                    contentExtra.figcaption = pufImageContent.getAlt();

                                    contentData.extra = contentExtra;

                                }
                                break;
                            // MathML is shown through its fallback image. Without one, the entry
                            // keeps only its type and no value.
                            case "mathML":
                                PufMathMLContent pufMathMLContent =
                                    (PufMathMLContent) pufCiteContent;
                                if (pufMathMLContent!= null)
                                {
                                    FallbackImage fallbackImage =
                                        pufMathMLContent.getFallbackImage();
                                    if (fallbackImage != null)
                                    {
                                        contentData.value =
                                            fallbackImage.getSrc();

                                        Activity.Extra contentExtra = new Activity.Extra();
                                        contentExtra.height = fallbackImage.getHeight();
                                        contentExtra.width = fallbackImage.getWidth();
                                        contentExtra.figcaption = fallbackImage.getAlt();

                                        contentData.extra = contentExtra;
                                    }
                                }
                                break;
                            // Top-level audio and video entries get the thumbnail's size but no
                            // thumbnailURL. Only paragraph children below copy the thumbnail
                            // source.
                            case "audio":
                                PufAudioContent pufAudioContent =
                                    (PufAudioContent) pufCiteContent;
                                if (pufAudioContent != null)
                                {
                                    contentData.value = pufAudioContent.getSrc();

                                    Activity.Extra contentExtra = new Activity.Extra();
                                    if (pufAudioContent.getThumbnail() != null)
                                    {
                                        contentExtra.height = pufAudioContent.getThumbnail().getHeight();
                                        contentExtra.width = pufAudioContent.getThumbnail().getWidth();
                                    }

                                    // The title becomes the caption whether or not a thumbnail
                                    // exists.
                                    contentExtra.figcaption = pufAudioContent.getTitle();
                                    contentData.extra = contentExtra;
                                }
                                break;
                            // Video items are read through the PufAudioContent type, using the
                            // same src, thumbnail and title accessors as audio.
                            case "video":
                                PufAudioContent pufVideoContent =
                                    (PufAudioContent) pufCiteContent;

                                if (pufVideoContent != null)
                                {
                                    contentData.value = pufVideoContent.getSrc();

                                    Activity.Extra contentExtra = new Activity.Extra();
                                    if (pufVideoContent.getThumbnail() != null)
                                    {
                                        contentExtra.height = pufVideoContent.getThumbnail().getHeight();
                                        contentExtra.width = pufVideoContent.getThumbnail().getWidth();
                                    }
                                    contentExtra.figcaption = pufVideoContent.getTitle();
                                    contentData.extra = contentExtra;

                                }
                                break;
                            // A paragraph flattens its children into the shared list ahead of its
                            // own entry. For a paragraph holding a text child and an image child,
                            // the list gains "string", "image" and then "paragraph", and the
                            // paragraph entry itself carries no value.
                            case "paragraph":
                                PufParagraphContent pufParagraphContent =
                                    (PufParagraphContent) pufCiteContent;
                                if (pufParagraphContent != null)
                                {
                                    List<PufCiteContent> contentList =
                                        pufParagraphContent.getContent();
                                    if (contentList != null &&
                                        !contentList.isEmpty())
                                    {
                                        for (PufCiteContent citeItem : contentList)
                                        {
                                            Activity.Data
                                                paragraphData =
                                                new Activity.Data();
                                            // Children with a null type are not added at all,
                                            // unlike top-level items, which are always added.
                                            String data = citeItem.getType();
                                            if (data != null)
                                            {
                                                // An unknown child type is still added with its raw
                                                // type and no value.
                                                paragraphData.type = data;
                                                switch (data)
                                                {
                                                    case "image":
                                                        pufImageContent =
                                                            (PufImageContent) citeItem;
                                                        if (pufImageContent != null)
                                                        {
                                                            paragraphData.value = pufImageContent.getSrc();

                                                            Activity.Extra paragraphExtra = new Activity.Extra();
                                                            paragraphExtra.height = pufImageContent.getHeight();
                                                            paragraphExtra.width = pufImageContent.getWidth();
                                                            paragraphExtra.figcaption =
                                                                pufImageContent.getAlt();
                                                            paragraphData.extra = paragraphExtra;
                                                        }
                                                        break;

                                                    case "mathML":
                                                        pufMathMLContent =
                                                            (PufMathMLContent) citeItem;
                                                        if (pufMathMLContent != null)
                                                        {
                                                            FallbackImage fallbackImage =
                                                                pufMathMLContent.getFallbackImage();
                                                            if (fallbackImage != null)
                                                            {
                                                                paragraphData.value =
                                                                    fallbackImage.getSrc();
                                                                Activity.Extra paragraphExtra = new Activity.Extra();
                                                                paragraphExtra.height = fallbackImage.getHeight();
                                                                paragraphExtra.width = fallbackImage.getWidth();
                                                                paragraphExtra.figcaption =
                                                                    fallbackImage.getAlt();
                                                                paragraphData.extra = paragraphExtra;
                                                            }
                                                        }
                                                        break;

                                                    case "audio":
                                                        pufAudioContent =
                                                            (PufAudioContent) citeItem;
                                                        if (pufAudioContent != null)
                                                        {
                                                            paragraphData.value =
                                                                pufAudioContent.getSrc();

                                                            Activity.Extra paragraphExtra = new Activity.Extra();
                                                            if (pufAudioContent.getThumbnail() != null)
                                                            {
                                                                paragraphExtra.height = pufAudioContent.getThumbnail().getHeight();
                                                                paragraphExtra.width = pufAudioContent.getThumbnail().getWidth();
                                                                // Paragraph-level audio and video carry the
                                                                // thumbnail's URL as well as its size.
                                                                paragraphExtra.thumbnailURL = pufAudioContent.getThumbnail().getSrc();
                                                            }

                                                            paragraphExtra.figcaption = pufAudioContent.getTitle();
                                                            paragraphData.extra = paragraphExtra;
                                                        }
                                                        break;

                                                    case "video":
                                                        pufVideoContent =
                                                            (PufAudioContent) citeItem;

                                                        if (pufVideoContent != null)
                                                        {
                                                            paragraphData.value = pufVideoContent.getSrc();

                                                            Activity.Extra paragraphExtra = new Activity.Extra();
                                                            if (pufVideoContent.getThumbnail() != null)
                                                            {
                                                                paragraphExtra.height = pufVideoContent.getThumbnail().getHeight();
                                                                paragraphExtra.width = pufVideoContent.getThumbnail().getWidth();
                                                                paragraphExtra.thumbnailURL = pufVideoContent.getThumbnail().getSrc();
                                                            }
                                                            paragraphExtra.figcaption =
                                                                pufVideoContent.getTitle();
                                                            paragraphData.extra = paragraphExtra;
                                                        }
                                                        break;
                                                  // Text is renamed to the "string" type, and the text
                                                  // itself becomes the value. As the last case, it
                                                  // needs no break.
                                                  case "text" :
                                                      paragraphData.type = "string";
                                                      PufTextContent pufTextContent = (PufTextContent) citeItem;
                                                      paragraphData.value = pufTextContent.getText();
                                                }
                                                // Every child with a type is appended, including
                                                // ones no case matched.
                                                mappingDataList.add(paragraphData);

                                            }
                                        }
                                    }
                                }

                                break;

                            // Top-level text also becomes "string", the same as paragraph
                            // children.
                            case "text":
                                contentData.type = "string";
                                PufTextContent pufTextContent = (PufTextContent) pufCiteContent;
                                contentData.value = pufTextContent.getText();
                        }
                    }
                    // Appended after any paragraph children, so a paragraph's own entry always
                    // follows its children.
                    mappingDataList.add(contentData);
                }
            }
            // The shared list is handed to the item once per call with a non-empty input list. The
            // reference is the same each time.
            displayItem.setActivityData(mappingDataList);
        }
    }

    /**
     * Older-model counterpart of mapPufBody. Every non-null content entry of every part is treated
     * as journal content: interaction types fill the writing fields and title, and discussion
     * posts become conversation items with their comments as replies.
     */
    private void mapBodyParts(AssessmentQuestionBody assessmentQuestionBody, CiteWritingDisplayItem displayItem)
    {
        List<AssessmentQuestionParts> partsList = assessmentQuestionBody.getParts();
        // One list gathers posts across all parts and is passed again after each part with
        // content, so the final call holds every post.
        List<ConversationItem> conversationItems = new LinkedList<>();
        if( partsList != null && !partsList.isEmpty())
        {
            for(int i = 0; i <partsList.size(); i++)
            {
                if(partsList.get(i) != null)
                {
                    List<CiteContent> citeContents = partsList.get(i).getContent();
                    if(citeContents != null && !citeContents.isEmpty())
                    {
                        for(int j = 0; j<citeContents.size(); j++)
                        {
                            if(citeContents.get(j) != null)
                            {
                                // Every non-null content entry is cast to JournalContent
                                // regardless of its type string.
                                JournalContent journalContent = (JournalContent)citeContents.get(j);
                                if(journalContent != null)
                                {
                                    // Later interaction items overwrite the fields written by
                                    // earlier ones, so with two such items the values of the
                                    // second remain.
                                    if(("sharedWritingInteraction".equalsIgnoreCase(journalContent.getType()))
                                        || ("journalInteraction".equalsIgnoreCase(journalContent.getType())) )
                                    {
                                        displayItem.setId(journalContent.getId());
                                        displayItem.setSubtitle(journalContent.getType());
                                        int minCharacter = journalContent.getMinCharacters();
                                        int maxCharacter = journalContent.getMaxCharacters();
                                        // Only this path copies the interaction's title onto the
                                        // display item, replacing the question title that
                                        // buildDisplayItem set before calling here.
                                        String title = journalContent.getTitle();
                                        String placeholderText = journalContent.getPlaceholderText();

                                        // The minimum and maximum character limits are stored as
                                        // sequence number and page number, the same as in the Puf
                                        // path.
                                        displayItem.setSequenceNumber(minCharacter);
                                        displayItem.setPageNumber(maxCharacter);
                                        displayItem.setTitle(title);
                                        displayItem.setPrompt(placeholderText);

                                        displayItem.setCompleted(journalContent.getHideCommentPrompt());
                                    }
                                    else if (("discussionpost".equalsIgnoreCase(journalContent.getType())))
                                    {
                                        // A missing author does not stop the post from being
                                        // built. authorName and authorId both return "" for null,
                                        // so the post gets an empty name and id.
                                        Author author = journalContent.getAuthor();
                                        ConversationItem conversationItem = ConversationItemImpl
                                            .createWithAuthorId(journalContent.getPostId(), authorName(author),
                                                authorId(author), journalContent.getMessage(),
                                                parseTimestamp(journalContent.getCreatedAt()));
                                        List<Comment> comments = journalContent.getComments();
                                        if (comments != null)
                                        {
                                            for (Comment comment : comments)
                                            {
                                                Author replyAuthor = comment.getAuthor();
                                                // Replies are added whatever their author, and a
                                                // missing reply author likewise gives empty name and
                                                // id strings.
                                                if(conversationItem != null)
                                                {
                                                    conversationItem.addReply(
                                                        ConversationItemImpl
                                                            .createWithAuthorId(comment.getId(), authorName(replyAuthor),
                                                                authorId(replyAuthor), comment.getMessage(),
                                                                parseTimestamp(comment.getCreatedAt())));
                                                }
                                            }
                                        }
                                        // Each discussion post adds one entry, in source order.
                                        conversationItems.add(conversationItem);
                                    }
                                }
                            }
                        }
                        // Runs once per part with content, always with the same list object.
                        displayItem.setConversationItems(conversationItems);
                    }
                }
            }
        }
    }

    /**
     * Formats the author's first and last name through the fullName string resource, so the order
     * and separator come from localization. Returns "" for a null author. Depends on AssessmentSdk
     * already holding a Context.
     */
    public String authorName(Author author)
    {
        Context context = AssessmentSdk.getInstance().getContext();
        String fullName = "";
        if(author != null)
        {
            // The resource receives both names as format arguments, so a null first or last name
            // is formatted by the platform's string formatting rather than skipped.
            fullName = context.getString(R.string.fullName, author.getFirstName(), author.getLastName());
        }
        return fullName;
    }

    /**
     * Returns the author's id, or "" when the author is null, so callers always get a String to
     * pass on.
     */
    public String authorId(Author author)
    {
        String userId = "";
        if(author != null)
        {
            userId = author.getId();
        }
        return userId;
    }

    /**
     * Parses an ISO-style UTC timestamp with milliseconds and a literal Z into epoch milliseconds.
     * A null, empty or unparsable input yields 0, so callers cannot tell a failed parse from the
     * epoch itself.
     */
    public long parseTimestamp(String timestamp)
    {
        // The quoted 'Z' is matched as a literal character, not read as an offset. The setTimeZone
        // call below is what makes the fields count as UTC.
        final String dateInputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        // A new formatter is created on every call, so no formatter instance is shared between
        // calls.
        SimpleDateFormat inputFormat = new SimpleDateFormat(dateInputFormat, Locale.getDefault());
        long millis = 0;

        try
        {
            // An empty or null input skips parsing and leaves millis at 0 without logging.
            if (!TextUtils.isEmpty(timestamp))
            {
                // Without this, the parsed fields would be read in the device's default zone, and
                // the result would shift by that zone's offset.
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // parse reads from the start of the string and may accept trailing characters
                // after a full match. A string without the milliseconds part throws ParseException
                // instead.
                Date objDate = inputFormat.parse(timestamp);
                millis = objDate.getTime();
            }
        }
        catch (ParseException exception)
        {
            // Failures are logged and otherwise ignored, and the method falls through to return 0.
            DebugLog.logError(TAG, exception.getMessage());
        }

        return millis;
    }

    /**
     * Builds the display item from a Puf response: the title from inline text, then the
     * introduction and body into one shared activity list, then feedback state and settings. A
     * null response or a missing question item or title returns an empty item rather than null.
     */
    public CiteWritingDisplayItem buildPufDisplayItem(PufAssessmentQuestionsResponse pufAssessmentQuestionsResponse)
    {
        CiteWritingDisplayItem displayItem = new CiteWritingDisplayItem();
        // Shared by mapIntroduction, addFigure and mapPufBody, so introduction entries come before
        // body entries in the final activity data.
        List<Activity.Data> mappingDataList = new ArrayList<>();

        if (pufAssessmentQuestionsResponse != null)
        {
            PufAssessmentQuestionItem pufAssessmentQuestionItem = pufAssessmentQuestionsResponse.getAssessmentItem();
            // A question item without a title skips the body, state and settings as well, not just
            // the title.
            if (pufAssessmentQuestionItem != null && pufAssessmentQuestionItem.getTitle() != null)
            {
                List<PufCiteContent> titleInlineITems = pufAssessmentQuestionItem.getTitle().getInlineContents();
                StringBuilder titleText = new StringBuilder();
                if (titleInlineITems != null)
                {
                    for (int i = 0; i < titleInlineITems.size(); i++)
                    {
                        // Every title inline item is cast to PufTextContent and its text appended
                        // without separators, so two pieces "Part " and "One" give "Part One".
                        PufTextContent pufTextContent = (PufTextContent) titleInlineITems.get(i);
                        if (pufTextContent != null)
                        {
                            titleText.append(pufTextContent.getText());
                        }
                    }
                    // Set whenever the inline list exists, even if it is empty, in which case the
                    // title is "".
                    displayItem.setTitle(titleText.toString());
                }

                PufAssessmentQuestionBody pufAssessmentQuestionBody = pufAssessmentQuestionItem.getBody();
                if (pufAssessmentQuestionBody != null)
                {
                    PufAssessmentQuestionIntroduction pufAssessmentQuestionIntroduction = pufAssessmentQuestionBody.getIntroduction();
                    if (pufAssessmentQuestionIntroduction != null)
                    {
                        // Runs before the body, so the introduction's footer text is set first.
                        // The body mapping in this path does not change the footer.
                        mapIntroduction(pufAssessmentQuestionIntroduction, displayItem, mappingDataList);
                    }

                    mapPufBody(pufAssessmentQuestionBody, displayItem, mappingDataList);
                }

                // The feedback state supplies status, score and the learner's saved answer.
                State feedbackState = pufAssessmentQuestionsResponse.getState();
                if (feedbackState != null)
                {
                    displayItem.setInstruction(feedbackState.getStatus());
                    // Points earned is cast to int, which drops any fraction: 7.9 becomes 7.
                    displayItem.setRevision((int) feedbackState.getPointsEarned());
                    displayItem.setFeedbackState(feedbackState);
                    if (feedbackState.getParts() != null)
                    {
                        for (Part part : feedbackState.getParts())
                        {
                            // Only the part whose id equals the state's current part is examined.
                            // The loop stops after that part even when none of its items matched.
                            if (part.getId() != null &&
                                part.getId().equals(feedbackState.getCurrentPart()))
                            {
                                if (part.getContentItems() != null)
                                {
                                    for (ContentItem contentItem : part.getContentItems())
                                    {
                                        // Either interaction type supplies the saved response.
                                        // Only the first matching item in the part is used.
                                        if (contentItem.getType() != null &&
                                            (contentItem.getType().equals("sharedWritingInteraction") || contentItem.getType().equals("journalInteraction")))
                                        {
                                            displayItem.setExplanation(contentItem.getTxtUserResponse());
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                Settings settings = pufAssessmentQuestionsResponse.getSettings();
                if (settings != null)
                {
                    // The maximum score is cast to int and stored as the total page count, so a
                    // score of 10.5 yields 10.
                    displayItem.setTotalPages((int) settings.getMaxScore());
                    // Grading, play mode and delivery mode are stored in the solution, tag and
                    // notes fields.
                    displayItem.setSolution(settings.getGrading());
                    displayItem.setTag(settings.getPlayMode());
                    displayItem.setNotes(settings.getDeliveryMode());
                }
            }
        }

        return displayItem;
    }

    /**
     * Builds the display item from the other response model: the question title, then body parts,
     * instructions as footer and stimulus as activity data, then feedback state and settings. A
     * null response or question item returns an empty item.
     */
    public CiteWritingDisplayItem buildDisplayItem(AssessmentQuestionsResponse assessmentQuestionsResponse)
    {
        CiteWritingDisplayItem displayItem = new CiteWritingDisplayItem();
        if(assessmentQuestionsResponse != null)
        {
            AssessmentQuestionItem assessmentQuestionItem = assessmentQuestionsResponse.getAssessmentItem();
            if(assessmentQuestionItem != null)
            {
                    // Set first, so an interaction title found by mapBodyParts replaces it.
                    displayItem.setTitle(assessmentQuestionItem.getTitle());

                    AssessmentQuestionBody assessmentQuestionBody = assessmentQuestionItem.getBody();
                    if (assessmentQuestionBody != null)
                    {
                        mapBodyParts(assessmentQuestionBody, displayItem);
                    }

                    AssessmentQuestionInstructions instructions = assessmentQuestionItem.getInstructions();

                    if (instructions != null)
                    {
                        // The footer comes only from the instructions. Without instructions the
                        // footer is not set.
                        mapInstructions(instructions, displayItem);
                    }

                    AssessmentQuestionStimulus assessmentQuestionStimulus =
                        assessmentQuestionItem.getStimulus();

                    if (assessmentQuestionStimulus != null)
                    {
                        // The stimulus builds and sets its own activity list, so activity data
                        // comes only from the stimulus in this path.
                        mapStimulus(assessmentQuestionStimulus, displayItem);
                    }

                    State feedbackState = assessmentQuestionsResponse.getState();
                if(feedbackState != null)
                {
                    displayItem.setInstruction(feedbackState.getStatus());
                    displayItem.setRevision((int)feedbackState.getPointsEarned());
                    displayItem.setFeedbackState(feedbackState);
                    if (feedbackState.getParts() != null)
                    {
                        for (Part part : feedbackState.getParts())
                        {
                            if (part.getId() != null && part.getId().equals(feedbackState.getCurrentPart()))
                            {
                                if (part.getContentItems() != null)
                                {
                                    for (ContentItem contentItem : part.getContentItems())
                                    {
                                        // Unlike the Puf path, only "sharedWritingInteraction"
                                        // supplies the saved response here, so a journal
                                        // interaction's response is not copied.
                                        if (contentItem.getType() != null &&
                                            contentItem.getType().equals("sharedWritingInteraction"))
                                        {
                                            displayItem.setExplanation(contentItem.getTxtUserResponse());
                                            break;
                                        }
                                    }
                                }
                                // Stops after the current part whether or not a match was found.
                                break;
                            }
                        }
                    }
                }

                Settings settings = assessmentQuestionsResponse.getSettings();
                if(settings != null)
                {
                    // Same truncating casts as the Puf path: maximum score as total pages, and
                    // grading, play mode and delivery mode as solution, tag and notes.
                    displayItem.setTotalPages((int)settings.getMaxScore());

                    displayItem.setSolution(settings.getGrading());
                    displayItem.setTag(settings.getPlayMode());

                    displayItem.setNotes(settings.getDeliveryMode());
                }
            }
        }
        return displayItem;
    }

    /**
     * Maps the stimulus content to a new Activity.Data list and sets it on the item. The mapping
     * matches mapInlineContents for the older model and also handles preformatted text inside
     * paragraphs. Nothing is set when the content list is null or empty.
     */
    private void mapStimulus(AssessmentQuestionStimulus assessmentQuestionStimulus, CiteWritingDisplayItem displayItem)
    {
        if(assessmentQuestionStimulus !=null)
        {
            List<CiteContent> citeContents = assessmentQuestionStimulus.getContent();
            if(citeContents != null && !citeContents.isEmpty())
            {
                // A new list here, so this replaces any activity data the item held before.
                List<Activity.Data> mappingDataList = new ArrayList<>();
                PreFormattedTextContent preFormattedTextContent;

                for (CiteContent citeContent : citeContents)
                {
                    if (citeContent != null)
                    {
                        Activity.Data contentData = new Activity.Data();
                        String type = citeContent.getType();
                        // Untyped or unknown entries are still appended with only their raw type.
                        contentData.type = type;
                        if (type != null && !TextUtils.isEmpty(type))
                        {
                            switch (type)
                            {
                                case "image":
                                    ImageContent imageContent = (ImageContent) citeContent;
                                    if (imageContent != null)
                                    {
                                        contentData.value = imageContent.getSrc();

                                        Activity.Extra contentExtra = new Activity.Extra();
                                        contentExtra.height = imageContent.getHeight();
                                        contentExtra.width = imageContent.getWidth();
                                        contentExtra.figcaption = imageContent.getAlt();

                                        contentData.extra = contentExtra;

                                    }
                                    break;
                                case "mathML":
                                    MathMLContent mathMLContent = (MathMLContent) citeContent;
                                    if (mathMLContent != null)
                                    {
                                        FallbackImage fallbackImage = mathMLContent.getFallbackImage();
                                        if (fallbackImage != null)
                                        {
                                            contentData.value = fallbackImage.getSrc();

                                            Activity.Extra contentExtra = new Activity.Extra();
                                            contentExtra.height = fallbackImage.getHeight();
                                            contentExtra.width = fallbackImage.getWidth();
                                            contentExtra.figcaption = fallbackImage.getAlt();
                                            contentData.extra = contentExtra;

                                        }
                                    }
                                    break;
                                case "audio":
                                    AudioContent audioContent = (AudioContent) citeContent;
                                    if (audioContent != null)
                                    {
                                        contentData.value = audioContent.getSrc();

                                        Activity.Extra contentExtra = new Activity.Extra();
                                        // As in the Puf path, top-level audio and video get the
                                        // thumbnail's size but no thumbnailURL.
                                        if(audioContent.getThumbnail()!= null)
                                        {
                                            contentExtra.height = audioContent.getThumbnail().getHeight();
                                            contentExtra.width = audioContent.getThumbnail().getWidth();
                                        }
                                        contentExtra.figcaption = audioContent.getTitle();
                                        contentData.extra = contentExtra;

                                    }
                                    break;
                                case "video":
                                    VideoContent videoContent = (VideoContent) citeContent;
                                    if (videoContent != null)
                                    {
                                        contentData.value = videoContent.getSrc();

                                        Activity.Extra contentExtra = new Activity.Extra();
                                        if(videoContent.getThumbnail()!= null)
                                        {
                                            contentExtra.height = videoContent.getThumbnail().getHeight();
                                            contentExtra.width = videoContent.getThumbnail().getWidth();
                                        }
                                        contentExtra.figcaption = videoContent.getTitle();
                                        contentData.extra = contentExtra;

                                    }
                                    break;

                                // Paragraph children are appended before the paragraph's own
                                // entry, which carries only the "paragraph" type.
                                case "paragraph":
                                    ParagraphContent paragraphContent = (ParagraphContent) citeContent;
                                    if (paragraphContent != null)
                                    {
                                        List<CiteContent> contentList = paragraphContent.getContent();
                                        if (contentList != null && !contentList.isEmpty())
                                        {
                                            for (CiteContent citeItem : contentList)
                                            {
                                                Activity.Data paragraphData = new Activity.Data();
                                                String data = citeItem.getType();
                                                // Children with a null type are skipped entirely,
                                                // while an unknown type is still appended with no
                                                // value.
                                                if (data != null)
                                                {
                                                    paragraphData.type = data;
                                                    switch (data)
                                                    {
                                                        case "image":
                                                            imageContent = (ImageContent) citeItem;
                                                            if (imageContent != null)
                                                            {
                                                                paragraphData.value = imageContent.getSrc();

                                                                Activity.Extra paragraphExtra = new Activity.Extra();
                                                                paragraphExtra.height = imageContent.getHeight();
                                                                paragraphExtra.width = imageContent.getWidth();
                                                                paragraphExtra.figcaption = imageContent.getAlt();
                                                                paragraphData.extra = paragraphExtra;

                                                            }
                                                            break;

                                                        case "mathML":
                                                            mathMLContent = (MathMLContent) citeItem;
                                                            if (mathMLContent != null)
                                                            {
                                                                FallbackImage fallbackImage =
                                                                    mathMLContent.getFallbackImage();
                                                                if (fallbackImage != null)
                                                                {
                                                                    paragraphData.value = fallbackImage.getSrc();

                                                                    Activity.Extra paragraphExtra = new Activity.Extra();
                                                                    paragraphExtra.height = fallbackImage.getHeight();
                                                                    paragraphExtra.width = fallbackImage.getWidth();
                                                                    paragraphExtra.figcaption = fallbackImage.getAlt();
                                                                    paragraphData.extra = paragraphExtra;

                                                                }
                                                            }
                                                            break;

                                                        case "audio":
                                                            audioContent = (AudioContent) citeItem;
                                                            if (audioContent != null)
                                                            {
                                                                paragraphData.value = audioContent.getSrc();

                                                                Activity.Extra paragraphExtra = new Activity.Extra();
                                                                if(audioContent.getThumbnail()!= null)
                                                                {
                                                                    paragraphExtra.height = audioContent.getThumbnail().getHeight();
                                                                    paragraphExtra.width = audioContent.getThumbnail().getWidth();
                                                                    // Only paragraph-level audio and video carry the
                                                                    // thumbnail URL.
                                                                    paragraphExtra.thumbnailURL = audioContent.getThumbnail().getSrc();
                                                                }

                                                                paragraphExtra.figcaption = audioContent.getTitle();
                                                                paragraphData.extra = paragraphExtra;

                                                            }
                                                            break;

                                                        case "video":
                                                            videoContent = (VideoContent) citeItem;

                                                            if (videoContent != null)
                                                            {
                                                                paragraphData.value = videoContent.getSrc();

                                                                Activity.Extra paragraphExtra = new Activity.Extra();
                                                                if(videoContent.getThumbnail()!= null)
                                                                {
                                                                    paragraphExtra.height = videoContent.getThumbnail().getHeight();
                                                                    paragraphExtra.width = videoContent.getThumbnail().getWidth();
                                                                    paragraphExtra.thumbnailURL = videoContent.getThumbnail().getSrc();
                                                                }
                                                                paragraphExtra.figcaption = videoContent.getTitle();
                                                                paragraphData.extra = paragraphExtra;
                                                            }
                                                            break;
                                                        // Text children become "string" entries holding the
                                                        // raw text.
                                                        case "text":
                                                            paragraphData.type = "string";
                                                            TextContent textContent = (TextContent) citeItem;
                                                            paragraphData.value = textContent.getText();
                                                            break;
                                                        // Only this mapper handles preformatted text, and
                                                        // only as a paragraph child. A top-level
                                                        // preformatted entry falls to the default and keeps
                                                        // just its type.
                                                        case "preformattedText":
                                                            preFormattedTextContent = (PreFormattedTextContent) citeItem;
                                                            if (preFormattedTextContent != null)
                                                            {
                                                                paragraphData.type = "preformattedText";
                                                                // The styled text goes into codeSpannedText rather
                                                                // than value, so consumers of this type must read
                                                                // that field.
                                                                Spanned htmlResult = ContentSpanHelper.buildPreFormattedText(preFormattedTextContent);
                                                                paragraphData.codeSpannedText  = htmlResult;
                                                            }
                                                            break;
                                                    }
                                                    mappingDataList.add(paragraphData);
                                                }
                                            }
                                        }
                                    }
                                    break;

                                case "text":
                                    TextContent textContent = (TextContent) citeContent;
                                    contentData.type = "string";
                                    contentData.value = textContent.getText();
                                    break;
                            }
                        }
                        // Each non-null top-level entry is appended once, after any paragraph
                        // children it produced.
                        mappingDataList.add(contentData);
                    }
                }
                // Set once, after all entries are collected.
                displayItem.setActivityData(mappingDataList);
            }
        }
    }
}
