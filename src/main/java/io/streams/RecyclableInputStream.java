package io.streams;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

import com.bumptech.glide.util.Util;

/**
 * An {@link InputStream} wrapper that is recycled into a pool when
 * {@link #recycle()} is called.
 *
 * <p>All read operations swallow underlying {@link IOException}s and store
 * them until {@link #recycle()} is called. When {@link #recycle()} is called,
 * thrown {@link IOException}s are cleared.
 *
 * <p>Obtain instances with {@link #obtain(InputStream)}.
 */
public class RecyclableInputStream extends InputStream {
    /**
     * Shared by all instances; every access synchronizes on the queue itself.
     */
    private static final Queue<RecyclableInputStream> POOL = Util.createQueue(0);
    private InputStream wrapped;
    private IOException exception;

    RecyclableInputStream() {
    }

    @NonNull
    public static RecyclableInputStream obtain(@NonNull InputStream wrapped) {
        // Reuses a pooled instance when one is free, otherwise creates one. Either way init runs
        // before it is returned.
        RecyclableInputStream is;
        synchronized (POOL) {
            is = POOL.poll();
        }
        if (is == null) {
            is = new RecyclableInputStream();
        }
        is.init(wrapped);
        return is;
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    void init(@NonNull InputStream wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void close() throws IOException {
        wrapped.close();
    }

    /**
     * Returns the last {@link IOException} thrown for any read operation on this
     * stream, or null if none has been thrown.
     */
    @Nullable
    public IOException getException() {
        return exception;
    }

    /**
     * Clears the stream and any stored exception before pooling, so a reused instance starts
     * clean. It does not close the wrapped stream, so the caller closes it first. Calls made after
     * recycle hit a null stream and throw NullPointerException.
     */
    public void recycle() {
        exception = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public int read() {
        // On IOException this returns -1, the same as end of stream. Callers check getException to
        // tell the two apart.
        int result = -1;
        try {
            result = wrapped.read();
        } catch (IOException e) {
            exception = e;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer) {
        int result = -1;
        try {
            result = wrapped.read(buffer);
        } catch (IOException e) {
            exception = e;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        int result = -1;
        try {
            result = wrapped.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
        }
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public long skip(long byteCount) {
        // A failed skip reports 0 bytes skipped and keeps the exception.
        long result = 0L;
        try {
            result = wrapped.skip(byteCount);
        } catch (IOException e) {
            exception = e;
        }
        return result;
    }
}
