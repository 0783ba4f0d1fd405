// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.common.fxcrt.FileReaderCallback): an outside
// renderer that no registry serves. The engine reads a document through this callback, a block at a time
// (the SDK's own readers, e.g. fileio/BufferReader and HttpFileReader, implement it); only the members they
// implement.
package com.zaltero.sdk.common.fxcrt;

public abstract class FileReaderCallback {
    /** The document's size in bytes. */
    public abstract int getSize();

    /** Reads size bytes from offset into buffer; false when the range cannot be read. */
    public abstract boolean readBlock(byte[] buffer, int offset, long size);

    public abstract void release();
}
