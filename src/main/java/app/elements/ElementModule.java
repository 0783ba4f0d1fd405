/*
 * Supplies the element-parsing objects that the provider classes in this package hand out for
 * injection. provideParser and provideLoader return the registry or XHTML parser they receive,
 * exposed as ElementMapperProvider and ElementLoader. The providers null-check those results.
 * provideMappers builds the full mapper set. The module keeps no state, so its methods can be
 * called in any order.
 */
package app.elements;

import parser.AsideParser;
import parser.AsideWorkedExampleParser;
import parser.AssessmentItemParser;
import parser.AudioElementParser;
import parser.BlockQuoteParser;
import parser.ChapterOpenerParser;
import parser.DialogueElementParser;
import parser.FigureElementParser;
import parser.FillInTheBlankElementParser;
import parser.FlashcardElementParser;
import parser.GraphElementParser;
import parser.GuidedExampleParser;
import parser.HtmlTableParser;
import parser.ImageIdentifierElementParser;
import parser.JournalElementParser;
import parser.LearningObjectiveParser;
import parser.ListElementParser;
import parser.LongDescriptionContentParser;
import parser.MatchingGameElementParser;
import parser.MathMLElementParser;
import parser.McqDataElementParser;
import parser.MultiColumnElementParser;
import parser.ParagraphAudioPufParser;
import parser.ElementParserRegistry;
import parser.PoetryElementParser;
import parser.PopoverContentParser;
import parser.ShowHideParser;
import parser.SlideShowParser;
import parser.StackParser;
import parser.SurveyElementParser;
import parser.TableParser;
import parser.TextElementParser;
import parser.TextInputElementParser;
import parser.TimelineElementParser;
import parser.TinyQuizElementParser;
import parser.UcaElementParser;
import parser.VideoElementParser;
import parser.XhtmlParser;

public class ElementModule {

    public ElementMapperProvider provideParser(final ElementParserRegistry parser) {
        // Nothing is wrapped or copied here: the caller's ElementParserRegistry instance is itself
        // the provider, which compiles only because it implements ElementMapperProvider.
        return parser;
    }

    public ElementMapperProvider.ElementMapper[] provideMappers() {
        // Every call builds a new array of 36 new mapper instances, so callers never share mapper
        // objects through this method. A mapper class reaches injection from here only if it is
        // listed.
        return new ElementMapperProvider.ElementMapper[]{
             new TextElementParser(),
             new FigureElementParser(),
             new VideoElementParser(),
             new AudioElementParser(),
             new FlashcardElementParser(),
             new TimelineElementParser(),
             new GuidedExampleParser(),
             new SlideShowParser(),
             new TextInputElementParser(),
             new McqDataElementParser(),
             new ImageIdentifierElementParser(),
             new AsideParser(),
             new BlockQuoteParser(),
             new MathMLElementParser(),
             new SurveyElementParser(),
             new UcaElementParser(),
             new GraphElementParser(),
             new ShowHideParser(),
             new TinyQuizElementParser(),
             new MatchingGameElementParser(),
             new AsideWorkedExampleParser(),
             new ListElementParser(),
             new JournalElementParser(),
             new AssessmentItemParser(),
             new ChapterOpenerParser(),
             new LearningObjectiveParser(),
             new FillInTheBlankElementParser(),
             new TableParser(),
             new ParagraphAudioPufParser(),
             new PopoverContentParser(),
             new HtmlTableParser(),
             new LongDescriptionContentParser(),
             new PoetryElementParser(),
             new MultiColumnElementParser(),
             new DialogueElementParser(),
             new StackParser()
        };
    }

    public ElementLoader provideLoader(final XhtmlParser loader) {
        // As with provideParser, the given XhtmlParser is returned as is and acts as the
        // ElementLoader.
        return  loader;
    }
}
