package xml;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import com.tickaroo.tikxml.TikXml;

final class XmlResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    /**
     * TikXml to use for deserialization.
     */
    private final TikXml tikXml;

    /**
     * Target class of deserialization.
     */
    private final Class<T> targetType;

    /**
     * Create new XmlResponseBodyConverter.
     *
     * @param tikXml tikXML to initiate the convertor.
     */
    XmlResponseBodyConverter(TikXml tikXml, Class<T> type) {
        // Each converter is tied to one target class, the one the factory received for that call.
        this.tikXml = tikXml;
        this.targetType = type;
    }

    /**
     * Deserialize the values from the {@code value} and return the instance of
     * {@code targetType} class. This method also closes the ResponseBody, which
     * is done in the {@code finally} clause.
     *
     * @param value ResponseBody.
     * @return Deserialized object.
     */
    @Override
    public T convert(ResponseBody value) throws IOException {

        // The body is closed whether parsing returns or throws. Any IOException still reaches the
        // caller after the close.
        try {
            return tikXml.read(value.source(), targetType);
        } finally {
            value.close();
        }

    }
}
