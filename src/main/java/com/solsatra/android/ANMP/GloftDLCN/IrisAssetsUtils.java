/*
 * Gives asset downloading a network check, an HTTP GET that honours a stored ETag, and whole-file
 * text reads and writes, all in UTF-8. Each public method turns failures into a plain result
 * (null, an empty string or false) instead of throwing, so callers test the result rather than
 * catch. readAll is the shared loop that drains a stream into memory for both the download and the
 * file read.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Network and file helpers for AssetDownloader.
 */
public class IrisAssetsUtils {
    public static boolean HasNetworkConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) SUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may yield null, and getActiveNetworkInfo is null when no network is
        // active; either case reports no connection.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * GETs the url, sending the saved etag as If-None-Match when there is one. Returns the body
     * for a 200 answer, and null for any other answer (304 included) or a failure.
     */
    public static Object DownloadData(String url, String etag) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only connecting is bounded at five seconds; no read timeout is set, so a stalled
            // body read is not cut short here.
            connection.setConnectTimeout(5000);
            if (etag != null && etag.length() > 0)
                connection.setRequestProperty("If-None-Match", etag);
            try {
                // A 304 Not Modified, sent when the ETag still matches, lands here too, so null
                // stands for both unchanged and failed.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;
                return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
            } finally {
                // Runs on every way out of the inner try, the early null return included.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String ReadFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing file and an empty one both give "", so callers cannot tell them apart.
            return "";
        }
    }

    /**
     * Writes the text, creating the file's folder when needed. Returns false on failure.
     */
    public static boolean WriteFile(String path, String data) {
        File file = new File(path);
        // The folder is made first because FileOutputStream does not create missing parent
        // directories.
        SUtils.CreateDirectoryIfNeccessary(file.getParent());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 4 KB at a time until read returns -1 at end of stream, holding the whole content
        // in memory.
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
