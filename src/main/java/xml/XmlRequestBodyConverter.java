/*
 * Retrofit request converter that serializes any value to XML with TikXml and wraps the bytes as
 * an application/xml body in UTF-8.
 */
package xml;

import okio.Buffer;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import retrofit2.Converter;

import com.tickaroo.tikxml.TikXml;

final class XmlRequestBodyConverter<T> implements Converter<T, RequestBody> {

    /**
     * XML media type with UTF-8 charset.
     */
    private static final MediaType XML_MEDIA_TYPE = MediaType.parse("application/xml; charset=UTF-8");

    private final TikXml tikXml;

    /**
     * Create new XmlRequestBodyConverter.
     *
     * @param tikXml tikXML to initiate the convertor.
     */
    XmlRequestBodyConverter(TikXml tikXml) {
        this.tikXml = tikXml;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // The whole value is written into an in-memory buffer before the body is built, so a write
        // failure surfaces as an IOException from convert.
        tikXml.write(buffer, value);

        // readByteString drains the buffer into an immutable snapshot, so the body's length is
        // known up front.
        return RequestBody.create(XML_MEDIA_TYPE, buffer.readByteString());
    }
}
