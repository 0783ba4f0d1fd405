/*
 * Writes blocks at given offsets to a file that is emptied on creation and opened in rwd mode, so
 * each content write goes synchronously to storage. A sink whose file failed to open reports size
 * 0 and refuses writes.
 */
package com.zaltero.sdk.fileio;

import androidx.annotation.NonNull;

import com.zaltero.sdk.common.fxcrt.FileWriterCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class FileSink extends FileWriterCallback {

    private RandomAccessFile file;
    FileSink(@NonNull String filePath)  {
        try {
            file = new RandomAccessFile(filePath, "rwd");
            // Truncates any existing file so the output starts empty.
            file.setLength(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean flush() {
        // Nothing is buffered here; rwd mode already writes content through on each write.
        return true;
    }

    @Override
    public int getSize() {
        int size = 0;
        if (file != null) {
            try {
                size = (int) file.length();
            } catch (IOException e) {
            }

        }
        return size;
    }

    @Override
    public void release() {
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies size bytes from the start of buffer to the file at offset; returns false when no file
     * is open or the write throws.
     */
    @Override
    public boolean writeBlock(byte[] buffer, int offset, long size) {
        if (file == null) {
            return false;
        }
        try {
            file.seek(offset);
            file.write(buffer, 0, (int) size);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
