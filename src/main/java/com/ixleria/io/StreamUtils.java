package com.ixleria.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class StreamUtils {
    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] read2Array(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        }
        finally {
            in.close();
        }
    }
}
