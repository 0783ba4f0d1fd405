package xml;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.tickaroo.tikxml.TikXml;

/**
 * Retrofit factory that sends request bodies and plain-class response bodies through the given
 * tikXml instance.
 */
public final class XmlConverterFactory extends Converter.Factory {

    /**
     * Tik XML
     */
    private final TikXml tikXml;

    /**
     * Private constructor.
     *
     * @param tikXml TikXML to initiate the conversion.
     */
    private XmlConverterFactory(TikXml tikXml) {

        // A null instance fails here, at creation, rather than at the first conversion.
        if (tikXml == null) throw new NullPointerException("TikXml (passed as parameter) is null");

        this.tikXml = tikXml;
    }

    /**
     * Create new XmlConverterFactory.
     *
     * @param xmlConverter Custom TikXml to be used to (de)serialize XML.
     * @return A new instance of the factory.
     */
    public static XmlConverterFactory create(TikXml xmlConverter) {
        return new XmlConverterFactory(xmlConverter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every request type is accepted regardless of type or annotations. Retrofit therefore
        // never offers request bodies to factories added after this one.
        return new XmlRequestBodyConverter<>(tikXml);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        /* If the type is not a Class implementation, return null. Return null
         * triggers the rest of converter to kick in. */
        if (!Class.class.isInstance(type)) {
            return null;
        }

        // Generic types such as List<Foo> are not Class instances, so they are declined above.
        // Only plain classes reach here.
        Class<?> pojoClass = (Class<?>) type;
        // The cast is unchecked. It only fixes the type parameter so the converter can be built.
        Class<Object> objectClass = (Class<Object>) pojoClass;

        return new XmlResponseBodyConverter<>(tikXml, objectClass);
    }
}
