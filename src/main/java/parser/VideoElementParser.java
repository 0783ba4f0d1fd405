/*
 * Maps a video block from an XHTML pull stream into a Video, counting depth until the block's
 * closing tag. Title headings and title paragraphs go to the shared text-block helper. A figure
 * caption becomes both the thumbnail and a copied preview, and a credit paragraph becomes the
 * source. The img, the component DIV and the VIDEO player fill in the label, id, URLs, URIs and
 * timing attributes. Once reading stops, linkMathmlCaptions prepares math data on the first two
 * Text children.
 */
package parser;

import android.util.MutableInt;

import app.content.view.CiteLogger;
import app.content.view.ImageUtils;
import app.content.view.ParseUtils;
import app.content.view.SyleVikSpotlight;
import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.annotations.modal.Content;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.Video;
import com.dratetia.altair.sdk.model.VideoDivElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;
import com.dratetia.altair.sdk.model.sylevik.SyleVikMathml;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoElementParser extends AbstractElementMapper {

    @Override
    public boolean isSupported(String parentTag, String elementClass)
    {
        // Since && binds tighter than ||, divVideo and divWidgetVideoMcq match under any parent,
        // but figureVideo matches only under a FIGURE parent; every comparison ignores case.
        // Example: a DIV parent with class figureVideo is rejected.
        return elementClass != null && ("divVideo".equalsIgnoreCase(elementClass) ||
              "divWidgetVideoMcq".equalsIgnoreCase(elementClass)||
               "FIGURE".equalsIgnoreCase(parentTag) && "figureVideo".equalsIgnoreCase(elementClass));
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
    public Element mapXml(XmlPullParser parser, String parentId,MutableInt newElementId)
    {
        Video video = new Video();
        TextElementParser parser2=new TextElementParser();
        // This is called before any event is read, while the parser is still on the block's start
        // tag.
        video.initFromXmlWithMediaType(parser, Content.MEDIA_TYPE.Video);

        video.setTags(new ArrayList<String>());
        // Depth 1 is the block's start tag. Each start tag adds one after its branch and each end
        // tag removes one, while branches that hand an element to a helper subtract one first, so
        // that element nets to zero.
        int depth = 1;
        while(depth != 0)
        {
            try {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {

                    String name= parser.getName().toUpperCase(Locale.ENGLISH);

                    String className= ParseUtils.getAttributeValue(parser,"class");

                    if("H4".equals(name))//Title
                    {
                        ParseUtils.parseTextBlock(video,parser,parentId,newElementId);
                        depth--;
                    }
                    else if("FIGCAPTION".equals(name))//Thumbnail caption
                    {
                        Element content = parser2.mapXml(parser,parentId,newElementId);
                        video.setThumbnail(content);
                        // The caption must map to a Text, or the cast fails; the preview receives
                        // a copy made by ParseUtils.copyText.
                        video.setPreview(ParseUtils.copyText((Text)content));
                        video.getTags().add(content.getLabel2());
                        depth--;
                    }
                    else if ("img".equalsIgnoreCase(name))//Thumbnail Image
                    {
                        video.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                        video.getTags().add(video.getLabel());

                        // The video's label2 is added as a tag only after ensureId has been given
                        // the id counter.
                        ParseUtils.ensureId(video, newElementId);
                        video.getTags().add(video.getLabel2());

                        // The parameter is reassigned, so later helpers receive an empty parent id
                        // instead of null.
                        if (parentId == null)
                        {
                            parentId = "";
                        }
                        video.setUrl(ImageUtils.helpers.resolve(ParseUtils.getAttributeValue(parser, "src")));

                    }
                    else if ("DIV".equalsIgnoreCase(name)&&("pearson-component video".equalsIgnoreCase(className)||"pearson-component videoMcq".equalsIgnoreCase(className)))
                    {
                        VideoDivElement containerDiv=new VideoDivElement();
                        video.setContainer(containerDiv);
                        video.getContainer().initFromXml(parser);
                        video.getContainer().setKind(ParseUtils.getAttributeValue(parser, "data-type"));

                        // The URI falls back from data-uri to data-contentUrn, and
                        // data-content-uri, when present, overrides it for the content URIs only.
                        // Example: with no data-uri, data-contentUrn u1 and data-content-uri c1,
                        // the container URI is u1, and both the container and the video get
                        // content URI c1.
                        String urn=ParseUtils.getAttributeValue(parser, "data-uri");
                        if(urn==null){
                            urn=ParseUtils.getAttributeValue(parser, "data-contentUrn");
                        }
                        video.getContainer().setUri(urn);
                        // The start, end and duration attributes are kept in the container's src,
                        // alt and caption6 fields.
                        containerDiv.setSrc(ParseUtils.getAttributeValue(parser, "data-start"));
                        containerDiv.setAlt(ParseUtils.getAttributeValue(parser, "data-end"));
                        containerDiv.setCaption6(ParseUtils.getAttributeValue(parser, "data-duration"));
                        String contentUri=ParseUtils.getAttributeValue(parser, "data-content-uri");
                        if(contentUri!=null){
                            urn=contentUri;
                        }
                        video.getContainer().setContentUri(urn);
                        video.setContentUri(urn);
                        video.setLanguage3(ParseUtils.getAttributeValue(parser, "data-enhanced"));
                    }

                    else if("VIDEO".equals(name))//Video Player
                    {

                        video.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
                        video.getTags().add(video.getLabel());

                        ParseUtils.ensureId(video, newElementId);
                        video.getTags().add(video.getLabel2());

                        // The poster image becomes the video's URL, replacing any URL an earlier
                        // img set.
                        video.setUrl(ImageUtils.helpers.resolve(ParseUtils.getAttributeValue(parser,"poster")));

                        ParseUtils.parseVideoSources(parser,video);

                        // This cancels the shared increment, so the loop counts no level for the
                        // VIDEO element and expects not to see its end tag.
                        depth --;
                    }
                    else if("P".equalsIgnoreCase(name)&& className != null && className.toLowerCase(Locale.ENGLISH).contains("credit"))//Credit
                    {
                        Element content = parser2.mapXml(parser,parentId,newElementId);
                        video.setSource(content);
                        video.getTags().add(content.getLabel2());
                        depth--;
                    }
                    else if("P".equalsIgnoreCase(name)&&className != null&&className.equalsIgnoreCase("videoTitle"))//Title
                    {
                        ParseUtils.parseTextBlock(video,parser,parentId,newElementId);
                        depth--;
                    }
                    depth++;

                }
                else if (eventType == XmlPullParser.END_TAG) {
                    depth--;
                }
                else if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

            }catch (XmlPullParserException exception) {
                CiteLogger.logThrowable("VideoElementParser", "Exception", exception);
                break;
            }catch (IOException ioException)
            {
                CiteLogger.logThrowable("VideoElementParser", "Exception", ioException);
                break;
            }
        }
        // Math linking runs even when reading ended on an error, using whatever children were
        // mapped.
        linkMathmlCaptions(video);
        return video;
    }
    
    /**
     * Each of the first two children that is a Text gets its math parameter and image lists made
     * non-null. Its text is then turned into plain text, with math and images replaced by
     * placeholders. Mathml is built from the original text only when "#math" appears; otherwise an
     * empty SyleVikMathml is set. Children past the second are left alone.
     */
    private void linkMathmlCaptions(Video video) {
    	
    	if(video.getChildren() != null && !video .getChildren().isEmpty()) {
    		
    		// Processing Text 
    		if(video.getChildren().size() > 0 && video.getChildren().get(0) instanceof Text) {
    			// The lists are created first because they are passed to the placeholder calls
    			// below.
    			if (((Text)video.getChildren().get(0)).getMathParams() == null) {
    	            ((Text)video.getChildren().get(0)).setMathParams(new ArrayList<>());
    	        }
    	        if (((Text)video.getChildren().get(0)).getImageList() == null) {
    	            ((Text)video.getChildren().get(0)).setImageList(new ArrayList<>());
    	        }
    	        
    			String strTxt=ViewUtils.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils.replaceMathWithPlaceholders(((Text) video.getChildren().get(0)).getText(), ((Text)video.getChildren().get(0)).getMathParams()), ((Text)video.getChildren().get(0)).getImageList()));
                // Only the presence of "#math" in the converted text decides this; buildMathml
                // then works on the unconverted text.
                if (strTxt.contains("#math")){
                SyleVikMathml syleVikMathml = SyleVikSpotlight.buildMathml(((Text) video.getChildren().get(0)).getText());	
                ((Text)video.getChildren().get(0)).setMathml(syleVikMathml);
                }else
                	((Text)video.getChildren().get(0)).setMathml(new SyleVikMathml());
    		}
    		
    		// Processing Text 
    		if(video.getChildren().size() > 1 && video.getChildren().get(1) instanceof Text) {

                // The same steps as for the first child are applied to the second child, when it
                // exists and is a Text.
                if (((Text)video.getChildren().get(1)).getMathParams() == null) {
                    ((Text)video.getChildren().get(1)).setMathParams(new ArrayList<>());
                }
                if (((Text)video.getChildren().get(1)).getImageList() == null) {
                    ((Text)video.getChildren().get(1)).setImageList(new ArrayList<>());
                }

                String strTxt1 =ViewUtils.htmlToPlainText(ViewUtils.replaceImagesWithPlaceholders(ViewUtils.replaceMathWithPlaceholders(((Text) video.getChildren().get(1)).getText(), ((Text)video.getChildren().get(1)).getMathParams()), ((Text)video.getChildren().get(1)).getImageList()));
                if (strTxt1.contains("#math")){
                SyleVikMathml syleVikMathml = SyleVikSpotlight.buildMathml(((Text) video.getChildren().get(1)).getText());
                ((Text)video.getChildren().get(1)).setMathml(syleVikMathml);
                }else
                	((Text)video.getChildren().get(1)).setMathml(new SyleVikMathml());
    		}
    	}
    }


}
