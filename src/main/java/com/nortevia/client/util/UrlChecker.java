/*
 * Checks whether a URL answers a GET with HTTP 200 and a body that Gson can read as a ModAddress.
 * checkUrl runs the request on a new thread and waits for it, taking the result from the
 * lastResult field. The singleton and its lazily created Gson are shared by all callers.
 */
package com.nortevia.client.util;

import com.google.gson.Gson;
import com.nortevia.client.mod.ModAddress;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description:等待连接URL
 */
public class UrlChecker {


    private Gson gson = null;
    private static UrlChecker instance;
    /**
     * The worker writes this field and the caller reads it after join(), which makes the write
     * visible to the caller.
     */
    private boolean lastResult;

    public static UrlChecker getInstance() {
        if (instance == null) {
            instance = new UrlChecker();
        }
        return instance;
    }

    /**
     * Runs the request on a worker thread but blocks the caller until it finishes, which avoids
     * the main-thread network exception while still stalling the caller for up to the connect and
     * read timeouts.
     */
    public boolean checkUrl(final String url) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                lastResult = requestAndValidate(url);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait keeps the interrupt and counts as a failed check.
            Thread.currentThread().interrupt();
            return false;
        }
        return lastResult;
    }

    private boolean requestAndValidate(String url) {
        if (gson == null) {
            gson = new Gson();
        }

        HttpURLConnection connection = null;
        InputStream input = null;
        ByteArrayOutputStream outputStream = null;

        try {
            URL destUrl = new URL(url);
            connection = (HttpURLConnection) destUrl.openConnection();
            // 300 * 100 ms is a 30-second read timeout; connecting may take up to 10 seconds.
            connection.setConnectTimeout(100 * 100);
            connection.setReadTimeout(300 * 100);
            connection.setRequestMethod("GET");
            connection.connect();

            // Any status other than 200 fails the check without reading the body.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                input = connection.getInputStream();
                outputStream = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                while ((len = input.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                    outputStream.flush();
                }
                // The body is decoded with the platform default charset and trimmed before
                // parsing.
                String result = outputStream.toString().trim();
                return isValidAddressJson(result);

            } else {
                return false;
            }
        } catch (MalformedURLException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            // The resources close in order: output, input, then connection. If one close throws,
            // the later ones are skipped and the exception is ignored.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }

                if (input != null) {
                    input.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {

            }
        }
    }

    private boolean isValidAddressJson(String result) {
        if (result == null || result.equals("")) {
            return false;
        }
        try {
            // Malformed JSON throws and yields false. Well-formed JSON passes even without any
            // ModAddress fields, since only a null result is rejected.
            ModAddress address = gson.fromJson(result,ModAddress.class);
            return address!=null;
        } catch (Exception e) {
            return false;
        }
    }
}
