package com.melvivik.android.gutenberg.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * The device's storage as the book extractor and the search indexer check it before they write.
 */
public class DeviceUtil {

    /** Bytes free for the app on the data partition (where books are extracted). */
    public static long getFreeSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
