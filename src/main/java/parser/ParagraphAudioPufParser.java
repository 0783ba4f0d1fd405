/*
 * Converts a JSON paragraph-audio block into a ParagraphAudioElement whose children are merged
 * text paragraphs and audio entries, in source order. It is matched only as a fallback mapper for
 * the PARAGRAPH_AUDIO tag, and XML input yields null.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.elements.AbstractElementMapper;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.ParagraphAudioElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.model.puf.InlineContent;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ParagraphAudioPufParser extends AbstractElementMapper {
    @Override
    public Element map(JsonPufElement jsonPufElement) {
        ParagraphAudioElement paragraphAudioElement = new ParagraphAudioElement();

        List<Element> elements = new ArrayList<>();

        // With no inline contents, the element gets an empty child list.
        if(jsonPufElement.getInlineContents()!=null){
            // Consecutive text runs are joined into one paragraph until an audio entry or the
            // end of the block flushes them.
            StringBuilder textNoaudio =new StringBuilder();

            // Types other than text and audio are skipped. Text "A", text "B", audio, text "C"
            // gives a paragraph "AB", an audio element and a paragraph "C".
            for(InlineContent inline:jsonPufElement.getInlineContents()){
                if("text".equalsIgnoreCase(inline.getType())){
                    textNoaudio.append(inline.getText());
                }else if(("audio".equalsIgnoreCase(inline.getType()))){
                    if(!TextUtils.isEmpty(textNoaudio.toString())){
                        Text textElement = new Text();
                        //Paragraph is represented by P tag and class paragraphNumeroUno
                        textElement.setTagName("P");
                        textElement.setClassName("paragraphNumeroUno");
                        textElement.setText(textNoaudio.toString());
                        elements.add(textElement);
                        // Resetting the buffer keeps the text before an audio entry out of the
                        // next paragraph.
                        textNoaudio = new StringBuilder();
                    }

                    // Only audio entries with no renditions add an element. Its id is the resource
                    // path, and its URL field holds the audio title.
                    if(inline.getAudioRenditions() ==null){
                        ParagraphAudioElement pae = new ParagraphAudioElement();
                        pae.setAudioId(inline.getResourcePath());
                        pae.setAudioUrl(inline.getAudioTitle());
                        elements.add(pae);
                    }
                }
            }
            // Flushes the text after the last audio entry, or all of the block's text when it had
            // no audio.
            if(!TextUtils.isEmpty(textNoaudio.toString())){
                Text textElement = new Text();
                //Paragraph is represented by P tag and class paragraphNumeroUno
                textElement.setTagName("P");
                textElement.setClassName("paragraphNumeroUno");
                textElement.setText(textNoaudio.toString());
                elements.add(textElement);
            }
        }
        paragraphAudioElement.setElements(elements);
        return paragraphAudioElement;
    }

    @Override
    public Element mapXml(XmlPullParser parser, String namespace, MutableInt index) {
        return null;
    }

    @Override
    public boolean isSupported(String tagName, String className) {
        return false;
    }

    @Override
    public boolean isFallbackSupported(String tagName, String className){
        // Only the fallback lookup matches, by tag name ignoring case.
        return "PARAGRAPH_AUDIO".equalsIgnoreCase(tagName);
    }
}
