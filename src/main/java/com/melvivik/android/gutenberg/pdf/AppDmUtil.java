package com.melvivik.android.gutenberg.pdf;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.UUID;

/** Small helpers of the PDF reader: ids and rectangles. */
public final class AppDmUtil {

    private AppDmUtil() {
    }

    /** A random UUID; with a separator, each hyphen is replaced by it. */
    public static String randomUUID(String separator) {
        String uuid = UUID.randomUUID().toString();
        return separator == null ? uuid : uuid.replace("-", separator);
    }

    /** The rectangle rounded outward to whole pixels. */
    public static Rect rectFToRect(RectF rectF) {
        Rect rect = new Rect();
        rectF.roundOut(rect);
        return rect;
    }
}
