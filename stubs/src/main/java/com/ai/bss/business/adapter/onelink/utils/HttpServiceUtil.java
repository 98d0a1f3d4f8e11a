// Stand-in for the platform's business adapter module: plain HTTP GET/POST calls to other services.
package com.ai.bss.business.adapter.onelink.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

public final class HttpServiceUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpServiceUtil.class);

    private static final int TIMEOUT_MILLIS = 5000;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private HttpServiceUtil() {
    }

    /**
     * GET the url; returns the response body, or null on an error status or when the server can't be reached.
     */
    public static String sendRequest(String url) {
        return send("GET", url, null, UTF_8);
    }

    /**
     * POST the body (none when null) to the url; returns the response body, or null on an error status
     * or when the server can't be reached.
     */
    public static String sendPost(String url, String body, Charset charset) {
        return send("POST", url, body, charset == null ? UTF_8 : charset);
    }

    private static String send(String method, String url, String body, Charset charset) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=" + charset.name());
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getBytes(charset));
                } finally {
                    out.close();
                }
            }
            int status = conn.getResponseCode();
            if (status >= 400) {
                log.warn("{} {} answered HTTP {}", method, url, status);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return StreamUtils.copyToString(in, charset);
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            log.error("{} {} failed: {}", method, url, e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
