package com.ixleria.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds a stream by its location.
 */
public class StreamLocator {
    /**
     * Opens the location as, in this order: a file relative to contextPath, a file, a URL, a
     * class-path resource.
     *
     * @param contextPath
     *            The folder relative locations start from; may be null.
     * @throws FileNotFoundException
     *             when none of these exists.
     */
    public static InputStream findStream(String location, String contextPath) throws IOException {
        if (contextPath != null) {
            File file = new File(contextPath, location);
            if (file.isFile()) {
                return new FileInputStream(file);
            }
        }
        File file = new File(location);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        try {
            return new URL(location).openStream();
        }
        catch (MalformedURLException e) {
            // not a URL: try the class path
        }
        InputStream in = StreamLocator.class.getClassLoader().getResourceAsStream(location);
        if (in == null) {
            throw new FileNotFoundException(location);
        }
        return in;
    }
}
