/*
 * Maps the scheme prefix of a URI string to a known constant, with UNDEFINED for anything it does
 * not recognise.
 */
package assessment.ui2;

import android.text.TextUtils;

public enum UriScheme {

    UNDEFINED(null),
    JSBRIDGE("jsbridge"),
    HTTP("http"),
    HTTPS("https"),
    FTP("ftp"),
    FILE("file"),
    TEL("tel"),
    MAILTO("mailto"),
    GEO("geo"),
    ;

    private final String scheme;

    UriScheme(final String code) {
        this.scheme = code;
    }

    /**
     * Takes the text before the first colon and matches it ignoring case; for example, Tel:555
     * gives TEL. Empty input, no colon or an unknown prefix returns UNDEFINED, whose null scheme
     * never matches in the loop.
     */
    public static UriScheme parseScheme(final String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return UNDEFINED;
        }

        String schemePart = null;
        final int pos = uriStr.indexOf(':');

        if (pos > -1) {
            schemePart = uriStr.substring(0, pos);
        }

        if (schemePart != null && !TextUtils.isEmpty(schemePart)) {
            for (UriScheme uriScheme : values()) {
                if (schemePart.equalsIgnoreCase(uriScheme.scheme)) {
                    return uriScheme;
                }
            }
        }

        return UNDEFINED;
    }

    public String getScheme() {
        return scheme;
    }
}
