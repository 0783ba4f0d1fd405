/*
 * Builds a MathMLElement from a MATH tag. With a non-empty altimg attribute, the element is inline
 * and its expression is that attribute. Otherwise it is block-level, and its expression is the
 * inner markup wrapped in a MathML root.
 */
package parser;

import android.text.TextUtils;
import android.util.MutableInt;

import app.elements.ElementMapperProvider;

import app.content.view.CiteLogger;
import app.content.view.ParseUtils;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.MathMLElement;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MathMLElementParser implements ElementMapperProvider.ElementMapper {

    @Override
    public Element map(JsonPufElement jsonPufElement){
        return null;
    }
    @Override
    public Element mapXml(XmlPullParser parser, String path, MutableInt index){
        final MathMLElement mathMLElement = new MathMLElement();
        mathMLElement.initFromXml(parser);
        try {
            final String altimg = ParseUtils.getAttributeValue(parser, "altimg");
            if (!TextUtils.isEmpty(altimg)) {
                mathMLElement.setInline(true);
                mathMLElement.setExpression(altimg);
                // In the inline case the inner text is read and discarded, because the altimg
                // value is kept instead.
                ParseUtils.readInnerText(parser, true);
            } else {
                mathMLElement.setInline(false);
                mathMLElement.setExpression(ParseUtils.readInnerText(parser, true));
            }
        } catch (XmlPullParserException | IOException e) {
            CiteLogger.logThrowable("MathMLElementParser","Exception",e);
        } finally {
            //wrap the read markup in a namespaced math root
            if (!mathMLElement.getInline()) {
                final String expr = mathMLElement.getExpression();
                if (!TextUtils.isEmpty(expr)) {
                    mathMLElement.setExpression("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">" + expr + "</math>");
                }
            }
        }
        return mathMLElement;
    }

    @Override
    public boolean isSupported(String tagName, String className) {
        // Matches by tag name only, ignoring case.
        return tagName != null && tagName.equalsIgnoreCase("MATH");
    }

    @Override
    public boolean isFallbackSupported(String tagName, String className) {
        return false;
    }
}
