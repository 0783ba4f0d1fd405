// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.fxcrt.FileWriterCallback): an outside
// renderer that no registry serves. The engine writes a saved document through this callback (the SDK's
// fileio/FileSink implements it); only the members it implements.
package com.zaltero.sdk.common.fxcrt;

public abstract class FileWriterCallback {
    public abstract boolean flush();

    /** The bytes written so far. */
    public abstract int getSize();

    public abstract void release();

    /** Writes size bytes of buffer at offset; false when they cannot be written. */
    public abstract boolean writeBlock(byte[] buffer, int offset, long size);
}
