/*
 * Holds the parser wiring used by the providers. createHandlers builds the full set of widget
 * handlers, while provideHandlerFactory and provideContentSource expose a ParserChain and a
 * ModalFileLoader under their interface types. The class keeps no state, so each createHandlers
 * call builds new instances.
 */
package com.dratetia.altair.sdk.parse;

import com.dratetia.altair.sdk.aside.AltHeaderParser;
import com.dratetia.altair.sdk.aside.AssessmentJournalParser;
import com.dratetia.altair.sdk.aside.AssessmentWidgetHandler;
import com.dratetia.altair.sdk.aside.AsideHtmlConverter;
import com.dratetia.altair.sdk.aside.AudioHandler;
import com.dratetia.altair.sdk.aside.BlockquoteHandler;
import com.dratetia.altair.sdk.aside.FibWidgetParser;
import com.dratetia.altair.sdk.aside.FigureHandler;
import com.dratetia.altair.sdk.aside.FlashcardsWidgetParser;
import com.dratetia.altair.sdk.aside.GraphParser;
import com.dratetia.altair.sdk.aside.GuidedExampleParser;
import com.dratetia.altair.sdk.aside.ImageIdentifierParser;
import com.dratetia.altair.sdk.aside.WidgetHandler;
import com.dratetia.altair.sdk.aside.LearningObjectiveParser;
import com.dratetia.altair.sdk.aside.ListTagParser;
import com.dratetia.altair.sdk.aside.LongDescriptionParser;
import com.dratetia.altair.sdk.aside.MathTagParser;
import com.dratetia.altair.sdk.aside.McqWidgetParser;
import com.dratetia.altair.sdk.aside.ModalFileLoader;
import com.dratetia.altair.sdk.aside.MtiWidgetParser;
import com.dratetia.altair.sdk.aside.MultiColumnParser;
import com.dratetia.altair.sdk.aside.ParagraphAudioParser;
import com.dratetia.altair.sdk.aside.ParserChain;
import com.dratetia.altair.sdk.aside.PoemParser;
import com.dratetia.altair.sdk.aside.PopoverParser;
import com.dratetia.altair.sdk.aside.ShowHideWidgetHandler;
import com.dratetia.altair.sdk.aside.SidebarContentParser;
import com.dratetia.altair.sdk.aside.SlideshowWidgetHandler;
import com.dratetia.altair.sdk.aside.SurveyWidgetHandler;
import com.dratetia.altair.sdk.aside.TableHandler;
import com.dratetia.altair.sdk.aside.TableParser;
import com.dratetia.altair.sdk.aside.TextBlockHandler;
import com.dratetia.altair.sdk.aside.TimelineWidgetParser;
import com.dratetia.altair.sdk.aside.TinyQuizWidgetParser;
import com.dratetia.altair.sdk.aside.UcaWidgetParser;
import com.dratetia.altair.sdk.aside.VideoParser;

public class ParserModule {
    public HandlerFactory.WidgetHandler[] createHandlers() {
        // Builds a new array of 34 handlers on each call. The plain WidgetHandler entry is the
        // class from the aside package, not the HandlerFactory.WidgetHandler interface that gives
        // the array its type.
        return new HandlerFactory.WidgetHandler[]{
                new TextBlockHandler(),
                new FigureHandler(),
                new VideoParser(),
                new AudioHandler(),
                new FlashcardsWidgetParser(),
                new TimelineWidgetParser(),
                new GuidedExampleParser(),
                new SlideshowWidgetHandler(),
                new WidgetHandler(),
                new McqWidgetParser(),
                new ImageIdentifierParser(),
                new SidebarContentParser(),
                new BlockquoteHandler(),
                new MathTagParser(),
                new SurveyWidgetHandler(),
                new UcaWidgetParser(),
                new GraphParser(),
                new ShowHideWidgetHandler(),
                new TinyQuizWidgetParser(),
                new MtiWidgetParser(),
                new AsideHtmlConverter(),
                new ListTagParser(),
                new AssessmentJournalParser(),
                new AssessmentWidgetHandler(),
                new AltHeaderParser(),
                new LearningObjectiveParser(),
                new FibWidgetParser(),
                new TableHandler(),
                new ParagraphAudioParser(),
                new PopoverParser(),
                new TableParser(),
                new LongDescriptionParser(),
                new PoemParser(),
                new MultiColumnParser()
        };
    }

    /**
     * Returns the chain unchanged, typed as a HandlerFactory.
     */
    public HandlerFactory provideHandlerFactory(ParserChain chain) {
        return chain;
    }

    /**
     * Returns the loader unchanged, typed as a ContentSource.
     */
    public ContentSource provideContentSource(ModalFileLoader loader) {
        return loader;
    }
}
