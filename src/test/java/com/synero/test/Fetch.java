/*
 * Opens a connection and reads the status first. The body is then drained from the input stream
 * for statuses below 400 and from the error stream otherwise, and both are kept. text decodes the
 * body as UTF-8.
 */
package com.synero.test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Fetches a URL as the phone's browser or player would: the HTTP status and the body. */
public class Fetch {
    public final int status;
    public final byte[] body;

    private Fetch(int status, byte[] body) {
        this.status = status;
        this.body = body;
    }

    public static Fetch get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int status = c.getResponseCode();
        // The error stream can be null when the response has no body; the loop checks for null and
        // then yields an empty body.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; in != null && (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new Fetch(status, out.toByteArray());
        }
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
