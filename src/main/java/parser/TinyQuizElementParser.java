/*
 * Builds a TinyQuizElement from a tiny-quiz widget in XML. While walking the widget's children
 * with a depth counter, it fills one figure widget and one graph element. Headings and the figure
 * caption become text widgets of the figure, the component DIV initialises the graph, and each img
 * adds an image to the graph's data points. Paragraphs go straight into the quiz's items, and the
 * figure widget joins the items when a FIGURE end tag is read here. Labels of every parsed text
 * are collected in the tags list.
 */
package parser;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.GraphDivElement;
import com.dratetia.altair.sdk.model.TinyQuizElement;
import com.dratetia.altair.sdk.model.TinyQuizFigureWidgetElement;
import com.dratetia.altair.sdk.model.TinyQuizImageElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TinyQuizElementParser extends AbstractElementMapper {
    @Override
    public Element map(JsonPufElement jsonPufElement) {
        // JSON input is not mapped; null comes back for any element.
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String eName, MutableInt idCounter) {

        TextElementParser txtParser = new TextElementParser();

        TinyQuizElement tinyQuizElement = new TinyQuizElement();

        tinyQuizElement.initFromXml(parser);

        // One figure widget and one graph are shared by the whole quiz; each img gets a new image
        // object. Repeated tags add the shared instances again rather than new ones.
        TinyQuizFigureWidgetElement figureWidget = new TinyQuizFigureWidgetElement();
        GraphDivElement graphElement = new GraphDivElement();
        TinyQuizImageElement quizImage = new TinyQuizImageElement();

        tinyQuizElement.setTags(new ArrayList<>());
        int depth = 1;
        while (depth != 0) {
            try {
                switch (parser.next()) {
                    case XmlPullParser.START_TAG:
                        String eText = parser.getName().toUpperCase(Locale.ENGLISH);
                        String cNameA = ParseUtils.getAttributeValue(parser, "class");

                        // Only a FIGURE with the class figurewidgettinyquiz, in any case,
                        // initialises the shared figure widget from its attributes.
                        if (eText.equalsIgnoreCase("FIGURE") && cNameA.equalsIgnoreCase("figurewidgettinyquiz")) {
                            figureWidget.initFromXml(parser);
                        } else if (eText.startsWith("H") && eText.length() == 2) {
                            // tinyQuiz question
                            Element h4 = txtParser.mapXml(parser, eName, idCounter);
                            // Any two-character name starting with H reaches this branch, for
                            // example H3 or H4, and its text is added to the figure's widgets.
                            figureWidget.getWidgets().add(h4);
                            tinyQuizElement.getTags().add(h4.getLabel2());
                            // The text parser has read the heading through its end tag, so this
                            // offsets the increment below, and the END_TAG case never sees that
                            // heading close.
                            depth--;
                        } else if (eText.equalsIgnoreCase("P")) {
                            // tinyQuiz item
                            Element h4 = txtParser.mapXml(parser, eName, idCounter);
                            // Paragraphs become items of the quiz itself, not of the figure
                            // widget.
                            tinyQuizElement.getItems().add(h4);
                            tinyQuizElement.getTags().add(h4.getLabel2());
                            depth--;
                        } else if (eText.equalsIgnoreCase("DIV")
                                && cNameA.equalsIgnoreCase("pearson-component tinyquiz")) {
                            // The graph takes its attributes from the component DIV: data-type
                            // becomes the axis label and data-uri the prompt.
                            graphElement.initFromXml(parser);
                            graphElement.setAxisLabel(ParseUtils.getAttributeValue(parser, "data-type"));
                            graphElement.setPrompt(ParseUtils.getAttributeValue(parser, "data-uri"));
                        } else if ("img".equalsIgnoreCase(eText)) {
                            if (null == eName) {
                                eName = "";
                            }
                            // A fresh image object per img keeps the data points distinct, with
                            // the src stored as read and alt as the caption.
                            quizImage = new TinyQuizImageElement();
                            quizImage.initFromXml(parser);
                            quizImage.setImageUrl(ParseUtils.getAttributeValue(parser, "src"));
                            quizImage.setCaption4(ParseUtils.getAttributeValue(parser, "alt"));
                            graphElement.getDataPoints().add(quizImage);
                            // The same graph instance is added to the figure's widgets once per
                            // img, so two images give two references to one graph.
                            figureWidget.getWidgets().add(graphElement);
                        } else if (eText.equalsIgnoreCase("FIGCAPTION")
                                && cNameA.equalsIgnoreCase("figcaptionWidgetTinyQuiz")) {
                            Element figCaption = txtParser.mapXml(parser, eName, idCounter);
                            figureWidget.getWidgets().add(figCaption);
                            tinyQuizElement.getTags().add(figCaption.getLabel2());
                            depth--;
                        }
                        // Every start tag raises depth; the text branches lower it first, so their
                        // consumed children net zero.
                        depth++;
                        break;
                    case XmlPullParser.END_TAG:
                        String closeTag = parser.getName().toUpperCase(Locale.ENGLISH);
                        // Any FIGURE end tag read here appends the shared figure widget, whatever
                        // the start tag's class was, so two such closes add it twice.
                        if (closeTag.equalsIgnoreCase("FIGURE")) {
                            tinyQuizElement.getItems().add(figureWidget);
                        }
                        depth--;
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        depth = 0;
                        break;
                }
            } catch (XmlPullParserException | IOException exc) {
                CiteLogger.logThrowable(
                        "TinyQuizElementParser",
                        "Exception",
                        exc);
                // A parse or read error stops the walk, and the partial quiz is returned.
                depth = 0;
            }
        }

        return tinyQuizElement;
    }

    @Override
    public boolean isSupported(String eName, String cName) {
        // Only the class divWidgetTinyQuiz, in any case, selects this parser; null is refused.
        return cName != null && cName.equalsIgnoreCase("divWidgetTinyQuiz");
    }

    @Override
    public boolean isFallbackSupported(String eName, String cName) {
        // Not a fallback parser.
        return false;
    }
}
