// Stand-in for TikXml's HTML-escape string converter (converter-htmlescape is not served here):
// reads XML text with the HTML character entities resolved and writes text with them escaped.
package com.tickaroo.tikxml.converter.htmlescape;

import com.tickaroo.tikxml.TypeConverter;

public class HtmlEscapeStringConverter implements TypeConverter<String> {

    @Override
    public String read(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&nbsp;", "\u00a0")
                .replace("&amp;", "&");
    }

    @Override
    public String write(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
