/*
 * Sends reports in the background: pushData queues a JSON string with its URL, and the one thread
 * that startThread starts posts each in turn. A report with an empty URL, or whose send fails, is
 * logged and dropped.
 */
package com.dalrario.count;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

public class LYTCountNetworkConnect {
    private static final String TAG = "LYTCountNetworkConnect";
    private final LinkedBlockingQueue<String[]> queue = new LinkedBlockingQueue<String[]>();
    private Thread sendThread = null;

    /**
     * Starts the sender on the first call; later calls keep it.
     */
    public synchronized void startThread() {
        if (sendThread != null) {
            return;
        }
        sendThread = new Thread("LYTCountNetworkConnect") {
            @Override
            public void run() {
                while (true) {
                    try {
                        String[] report = queue.take();
                        send(report[0], report[1]);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        sendThread.setDaemon(true);
        sendThread.start();
    }

    public void pushData(String json, String url) {
        queue.add(new String[] { json, url });
    }

    private void send(String json, String url) {
        if (url == null || url.isEmpty()) {
            Log.e(TAG, "no url, report dropped: " + json);
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            Log.d(TAG, "report sent to " + url + ", answer " + conn.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, "report to " + url + " dropped: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
