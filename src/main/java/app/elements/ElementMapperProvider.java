/*
 * Defines how element mappers are looked up by type and subtype, and what each mapper does: report
 * whether it supports a type, and turn a JSON element or an XML parser position into an Element.
 */
package app.elements;

import android.util.MutableInt;

import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.puf.JsonPufElement;

import org.xmlpull.v1.XmlPullParser;

public interface ElementMapperProvider {

    public interface ElementMapper {

        public boolean isSupported(String type, String subType);

        public boolean isFallbackSupported(String type, String subType);

        public Element map(JsonPufElement element);

        public Element mapXml(XmlPullParser parser, String tag, MutableInt nestedDepth);

    }

    public ElementMapper getMapper(String type, String subType);

    public ElementMapper getFallbackMapper(String type, String subType);
}
