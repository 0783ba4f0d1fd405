package xml;

import d50.e_2;

import java.io.IOException;

import m40.c0_2;
import m40.x_2;

import retrofit2.Converter;

import wy.a_2;

final class XmlRequestBodyConverter<T> implements Converter<T, c0_2> {

    /**
     * XML media type with UTF-8 charset.
     */
    private static final x_2 XML_MEDIA_TYPE = x_2.g("application/xml; charset=UTF-8");

    private final a_2 tikXml;

    /**
     * Create new XmlRequestBodyConverter.
     *
     * @param tikXml tikXML to initiate the convertor.
     */
    XmlRequestBodyConverter(a_2 tikXml) {
        this.tikXml = tikXml;
    }

    @Override
    public c0_2 convert(T value) throws IOException {
        // The whole value is serialized before the body is created. A serialization IOException
        // propagates and no body is made.
        e_2 buffer = new e_2();
        tikXml.b(buffer, value);

        // Every body gets the fixed XML UTF-8 media type, whatever T is.
        return c0_2.create(XML_MEDIA_TYPE, buffer.Y0());
    }
}
