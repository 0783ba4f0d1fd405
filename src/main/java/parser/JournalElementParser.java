package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.CITElement;
import com.dratetia.altair.sdk.model.DivParagraphElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.JournalElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Maps a journal widget from XML. The class "divAssessmentJournal" matches in any case. The JSON
 * path returns null.
 */
public class JournalElementParser extends AbstractElementMapper {

    @Override
    public boolean isSupported(String parentTag, String elementClass)
    {
        return ("divAssessmentJournal".equalsIgnoreCase(elementClass));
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
        JournalElement journal = new JournalElement();
        TextElementParser tmep=new TextElementParser();
        journal.setTags(new ArrayList<String>());
        // Stays null until the first DIV or P. Each P is added to whichever paragraph block is
        // current; a P before any DIV starts a block of its own.
        DivParagraphElement paragraph=null;

        // Depth starts at 1 because the widget's own start tag has already been read. Delegated
        // children subtract one to offset the depth++ below.
        int depth = 1;
        while(depth != 0)
        {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {

                    String name= parser.getName().toUpperCase(Locale.ENGLISH);
                    if("H4".equals(name)) {

                        Element content = tmep.mapXml(parser,parentId,newElementId);
                        journal.getChildren().add(content);
                        journal.getTags().add(content.getLabel2());
                        depth--;
                    }
                    else if("FIGCAPTION".equals(name))
                    {
                        Element content = tmep.mapXml(parser,parentId,newElementId);
                        journal.setCover(content);
                        journal.getTags().add(content.getLabel2());
                        depth--;
                    }else if("P".equals(name))
                    {
                        Element content = tmep.mapXml(parser,parentId,newElementId);
                        if (paragraph == null) {
                            paragraph = new DivParagraphElement();
                            journal.getParagraphs().add(paragraph);
                        }
                        paragraph.getChildren().add(content);
                        journal.getTags().add(content.getLabel2());
                        depth --;
                    }
                    if("DIV".equals(name))
                    {
                        // Every DIV sets the same fixed prompt and takes its img source as
                        // subtitle2.
                        int blockDepth = parser.getDepth();
                        journal.setPrompt("urn:pearson:work:d4b6813b-1c2c-4f52-82e6-78fa35d3dada");
                        journal.setSubtitle2(ParseUtils.findImageSrcInTag(parser,"img"));

                        // Each DIV starts a new paragraph block that replaces the previous one.
                        paragraph=new DivParagraphElement();
                        paragraph.initFromXml(parser);
                        // Without an image the search above has read the block through its end tag.
                        if (parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == blockDepth) {
                            journal.getParagraphs().add(paragraph);
                            depth--;
                        }
                    }
                    depth++;

                }
                else if (eventType == XmlPullParser.END_TAG) {
                    // a closing DIV stores the current paragraph block once
                    if ("DIV".equalsIgnoreCase(parser.getName().toUpperCase(Locale.ENGLISH)) && paragraph != null
                            && !journal.getParagraphs().contains(paragraph)) {
                        journal.getParagraphs().add(paragraph);
                        // Example: the root sits at depth 1 and an inner DIV opens to 2. Its end
                        // tag takes depth from 2 back to 1, so reading continues to the root's
                        // end tag.
                    }
                    depth--;
                }
                else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

            }catch (XmlPullParserException exception)
            {
                // Errors are logged and reading stops with what has been mapped so far.
                CiteLogger.logThrowable("JournalElementParser", "Exception", exception);
                break;
            }catch (IOException ioException)
            {
                CiteLogger.logThrowable("JournalElementParser", "Exception", ioException);
                break;
            }
        }
        return journal;
    }

}
