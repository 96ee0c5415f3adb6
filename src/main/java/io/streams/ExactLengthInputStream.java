/*
 * Wraps an InputStream and counts every byte read through it, throwing IOException if the stream
 * reaches its end before the expected length. Each read path funnels its count through recordRead,
 * which keeps a running total in bytesRead. available reports at least the bytes still expected.
 * Reading past the expected length is not checked.
 */
package io.streams;

import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ensures that the contents of the wrapped {@link InputStream} match the given length or throw an
 * {@link java.io.IOException}.
 */
public final class ExactLengthInputStream extends FilterInputStream {
    /**
     * Byte count the caller requires before end of stream.
     */
    private final long expectedLength;

    private int bytesRead;

    private ExactLengthInputStream(@NonNull InputStream delegate, long expectedLength) {
        super(delegate);
        this.expectedLength = expectedLength;
    }

    @NonNull
    public static InputStream wrap(@NonNull InputStream delegate, long expectedLength) {
        return new ExactLengthInputStream(delegate, expectedLength);
    }

    /**
     * Adds positive counts to the total; at end of stream (-1) it throws while bytes are still
     * owed. With 100 expected and 60 read, the end of stream throws "expected: 100, but read: 60".
     */
    private int recordRead(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else if (expectedLength - bytesRead > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + expectedLength
                    + ", but read: " + bytesRead);
        }
        return read;
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the wrapped stream says; with
        // 100 expected, 40 read and 10 buffered, it returns 60.
        return (int) Math.max(expectedLength - bytesRead, this.in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        // A single-byte read counts as 1, and end of stream as -1 so the length check still runs.
        recordRead(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Routed through the three-argument read so its bytes are counted once.
        return read(b, 0, b.length);
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        return recordRead(super.read(b, off, len));
    }
}
