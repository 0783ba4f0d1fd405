// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.PDFException): an outside renderer that no
// registry serves. The engine's error, carrying one of common.Constants' error codes.
package com.zaltero.sdk;

public class PDFException extends RuntimeException {
    private final int lastError;

    public PDFException(int lastError) {
        super("PDF engine error " + lastError);
        this.lastError = lastError;
    }

    public int getLastError() {
        return lastError;
    }
}
