package io.streams;

import android.support.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} wrapper that allows only a certain number of bytes
 * to be read after {@link #mark(int)}.
 */
public class LimitedInputStream extends FilterInputStream {
    /**
     * Integer.MIN_VALUE means no limit is active, either before any mark or after reset.
     */
    private int markLimit = Integer.MIN_VALUE;

    public LimitedInputStream(@NonNull InputStream delegate) {
        super(delegate);
    }

    /**
     * Returns -1 once the limit is used up, otherwise len clamped to what remains. Example: after
     * mark(100), a request for 150 is cut to 100 and the next read returns -1.
     */
    private long getAllowedBytes(long len) {
        if (markLimit == 0) {
            // We've already read all of the data up to the limit
            return -1;
        }

        if (markLimit != Integer.MIN_VALUE && len > markLimit) {
            // This read would go over the limit, so try to start reading at the limit
            return markLimit;
        }

        // We don't have a limit or our read is below our limit
        return len;
    }

    /**
     * A count of -1 means end of stream and must not raise the remaining limit.
     */
    private void decrementLimit(long count) {
        if (markLimit != Integer.MIN_VALUE && count != -1) {
            markLimit -= count;
        }
    }

    @Override
    public int available() throws IOException {
        if (markLimit == Integer.MIN_VALUE) {
            return super.available();
        } else {
            return Math.min(markLimit, super.available());
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        markLimit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (getAllowedBytes(1) == -1) {
            return -1;
        }

        int value = super.read();
        decrementLimit(1);

        return value;
    }

    /**
     * Also limits read(byte[]), since FilterInputStream sends that call here.
     */
    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int allowedLen = (int) getAllowedBytes(byteCount);
        if (allowedLen == -1) {
            return -1;
        }

        int read = super.read(buffer, byteOffset, allowedLen);
        decrementLimit(read);
        return read;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // After reset, reads are unlimited until the next mark.
        markLimit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long allowedBytes = getAllowedBytes(byteCount);
        if (allowedBytes == -1) {
            // Skip reports 0, not -1, once the limit is reached.
            return 0;
        }

        long skipped = super.skip(allowedBytes);
        decrementLimit(skipped);
        return skipped;
    }
}
