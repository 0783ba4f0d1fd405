/*
 * Maps one graph widget from an XHTML pull stream into a GraphElement, reading events and counting
 * depth until the widget's own closing tag. H4 and title paragraphs go to the shared text-block
 * helper, while other headings, paragraphs, tabbed links and figure captions go through a
 * TextElementParser. The graph component DIV, the preview DIV and the image are read from their
 * attributes, and the labels of mapped children are collected as tags. The preview and the graph
 * DIV are carried across events, so an image links the DIV into the graph, and a link adds the
 * preview to the DIV, only if that DIV came earlier.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.elements.ElementMapperProvider;

import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.GraphDivElement;
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.GraphPreviewElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GraphElementParser implements ElementMapperProvider.ElementMapper {

    @Override
    public boolean isSupported(String parentTag, String elementClass)
    {
        // The choice rests entirely on ParseUtils.isGraphWidget applied to the element's class;
        // the parent tag is ignored.
        return ParseUtils.isGraphWidget(elementClass);
    }

    @Override
    public boolean isFallbackSupported(String parentTag, String elementClass) {
        return false;
    }

    @Override
    public Element map(JsonPufElement element)
    {
        return null;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String parentId, MutableInt newElementId)
    {
        GraphElement graph = new GraphElement();
        // This is called before any event is read, while the parser still sits on the widget's
        // start tag.
        graph.initFromXml(parser);
        GraphPreviewElement previwe = new GraphPreviewElement();
        TextElementParser tmep=new TextElementParser();
        graph.setTags(new ArrayList<String>());
        String sectionParentId = parentId;
        GraphDivElement grapDiv=null;
        // Depth 1 stands for the widget's start tag, which is already consumed, and the loop ends
        // when the matching end tag brings depth to 0. Example: a DIV (2) holding an img (3)
        // closes back to 2 and then 1, and the widget's end tag gives 0.
        int depth = 1;
        while(depth != 0)
        {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    depth++;

                    try {
                        // Tags are upper-cased with an English locale, so matching doesn't depend
                        // on the device locale.
                        String tagName = parser.getName().toUpperCase(Locale.ENGLISH);
                        String className= ParseUtils.getAttributeValue(parser,"class");

                        // H4 is tested before the general heading check below, which would
                        // otherwise catch it as well.
                        if("H4".equals(tagName))
                        {
                            ParseUtils.parseTextBlock(graph,parser,sectionParentId,newElementId);
                            // The increment above is undone because the element is handed to a
                            // helper, and the loop then expects not to see its end tag.
                            depth--;
                        }
                        else if((tagName.startsWith("H")&& tagName.length()==2 )|| tagName.equalsIgnoreCase("P"))
                        {
                            if(tagName.equalsIgnoreCase("P")&& "widgetGraphTitle".equalsIgnoreCase(className) )
                            {
                                ParseUtils.parseTextBlock(graph,parser,sectionParentId,newElementId);
                                depth--;
                            }else{
                                Element content = tmep.mapXml(parser,sectionParentId,newElementId);
                                graph.getChildren().add(content);
                                graph.getTags().add(content.getLabel2());
                                depth--;
                            }
                        }
                        else if(tagName.equalsIgnoreCase("DIV"))
                        {
                           if("pearson-component graph".equalsIgnoreCase(className))
                            {
                                grapDiv=new GraphDivElement();
                                grapDiv.initFromXml(parser);
                                grapDiv.setAxisLabel(ParseUtils.getAttributeValue(parser, "data-type"));
                                grapDiv.setUri(ParseUtils.getAttributeValue(parser, "data-uri"));
                                grapDiv.setContentUri(ParseUtils.getAttributeValue(parser, "data-content-uri"));

                            }else if("graph-preview".equalsIgnoreCase(className)) {
                               previwe.initFromXml(parser);
                           }
                        } else if(tagName.equalsIgnoreCase("A") && ("0".equalsIgnoreCase(ParseUtils.getAttributeValue(parser,"tabindex")))) {
                            Element content = tmep.mapXml(parser,sectionParentId,newElementId);
                            previwe.getChildren().add(content);
                            graph.getTags().add(content.getLabel2());
                            if(grapDiv != null)
                            {
                                grapDiv.getDataPoints().add(previwe);
                            }
                            depth--;
                        }
                        else if("img".equalsIgnoreCase(tagName)) {
                            graph.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                            graph.getTags().add(graph.getLabel());
                            // Replacing a null parent id with an empty string affects only the
                            // elements mapped after the image.
                            if(sectionParentId == null)
                            {
                                sectionParentId ="";
                            }
                            // The resolved image source is stored as the graph's text. The graph
                            // DIV seen so far, if any, is then added as a child.
                            graph.setText(ImageUtils.helpers.resolve(ParseUtils.getAttributeValue(parser, "src")));
                            if(grapDiv != null)
                            {
                                graph.getChildren().add(grapDiv);
                            }
                        }
                        else if("FIGCAPTION".equalsIgnoreCase(tagName))
                        {
                            Element content = tmep.mapXml(parser,sectionParentId,newElementId);
                            graph.getChildren().add(content);
                            graph.getTags().add(content.getLabel2());
                            depth--;
                        }
                    } catch (Exception exception) {
                        CiteLogger.logThrowable("GraphElementParser", "Exception", exception);
                    }

                }
                else if (eventType == XmlPullParser.END_TAG) {
                    depth--;
                }
                else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

            }catch (XmlPullParserException exception)
            {
                // A malformed stream ends reading, and the graph built so far is returned.
                CiteLogger.logThrowable("GraphElementParser", "Exception", exception);
                break;
            }catch (NullPointerException exception)
            {
                // A null pointer raised in this block is logged, and the loop continues with
                // the next event; parse and I/O errors end the loop.
                CiteLogger.logThrowable("GraphElementParser", "Exception", exception);
            }catch (IOException ioException)
            {
                CiteLogger.logThrowable("GraphElementParser", "Exception", ioException);
                break;
            }
        }
        return graph;
    }

}
