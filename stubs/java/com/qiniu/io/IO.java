/*
 * Builds the upload URL from the token, the key and each extra param, all URL-encoded with null
 * sent as empty, then posts the file's bytes; both callbacks run on the new thread, and a non-200
 * reply goes to onFailure.
 */
package com.qiniu.io;

import com.qiniu.auth.JSONObjectRet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the upload service's client (the service can't be had): it posts the file on its
 * own thread to this upload host, served by the backend stand-in, and hands the JSON reply to
 * onSuccess, any failure to onFailure.
 */
public class IO {
    public static final String UP_HOST = "http://up.example/upload";

    public static void putFile(final String uptoken, final String key, final File file,
            final PutExtra extra, final JSONObjectRet ret) {
        new Thread() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    StringBuilder url = new StringBuilder(UP_HOST).append("?token=")
                            .append(encode(uptoken)).append("&key=").append(encode(key));
                    for (Map.Entry<String, String> entry : extra.params.entrySet()) {
                        url.append('&').append(encode(entry.getKey())).append('=')
                                .append(encode(entry.getValue()));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    try (OutputStream out = conn.getOutputStream()) {
                        Files.copy(file.toPath(), out);
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("upload failed: HTTP " + conn.getResponseCode());
                    }
                    try (InputStream in = conn.getInputStream()) {
                        reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    ret.onFailure(e);
                    return;
                }
                ret.onSuccess(reply);
            }
        }.start();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
