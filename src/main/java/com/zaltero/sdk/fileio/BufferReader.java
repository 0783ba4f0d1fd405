/*
 * Feeds a FileReaderCallback from either its own copy of a byte array or a file opened read-only,
 * never exposing more than maxSize bytes. getSize gives the capped length, and readBlock checks
 * each request against it before copying.
 */
package com.zaltero.sdk.fileio;

import androidx.annotation.NonNull;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class BufferReader extends FileReaderCallback{

    private byte[] data;
    private int maxSize;
    private RandomAccessFile file;

    BufferReader(@NonNull byte[] data, int maxSize) {
        this.maxSize = maxSize;
        // Copying the array means later changes by the caller do not affect reads.
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    BufferReader(@NonNull String filePath, int maxSize) {
        this.maxSize = maxSize;
        try {
            file = new RandomAccessFile(filePath, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSize() {
        // The array takes precedence over the file, and the result is capped, e.g. a 10000-byte
        // file with maxSize 4096 reports 4096.
        int size = 0;
        if (data != null) {
            size = data.length;
        } else if (file != null) {
            try {
                size = (int) file.length();
            } catch (IOException e) {
            }
        }

        if (maxSize <= size) {
           size = maxSize;
        }

        return size;
    }

    @Override
    public boolean readBlock(byte[] buffer, int offset, long size) {
        int totalSize = getSize();
        // The whole range must lie within the capped size: with 4096 bytes, offset 4000 and size
        // 200 end at 4200 and are refused. Data is written from index 0 of buffer.
        if (offset < 0 || offset >= totalSize || size <= 0 || size > totalSize || (offset + size) > totalSize
                || (data == null && file == null)) {
            return false;
        }

        if (data != null) {
            System.arraycopy(data, offset, buffer, 0, (int) size);
        } else if (file != null) {
            try {
                file.seek(offset);
                file.read(buffer, 0, (int) size);
            } catch (IOException e) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void release() {
        data = null;
        if (file != null) {
            try {
                file.close();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
