package com.melvivik.android.gutenberg.pdf;

import com.zaltero.sdk.common.Library;

/**
 * Starts and stops the PDF engine for the reader. The engine is started once; release stops it
 * again. checkLicense answers the engine's licence state (the app holds no key).
 */
public final class PDFLibrary {

    private static boolean initialized;

    private PDFLibrary() {
    }

    public static synchronized void initialize() {
        if (!initialized) {
            Library.initialize(null, null);
            initialized = true;
        }
    }

    public static synchronized int checkLicense() {
        return Library.getLicenseStatus();
    }

    public static synchronized void release() {
        if (initialized) {
            Library.release();
            initialized = false;
        }
    }
}
