// Stand-in for the speedlib speed-test library (com.tools.speedlib, not served): a network speed test. Each run
// downloads the URL and uploads to it (a POST) on threadCount connections each way at once, measures the bytes
// per second of both directions and reports them on the main thread until both are done or the timeout is up.
package com.tools.speedlib;

import android.os.Handler;
import android.os.Looper;

import com.tools.speedlib.listener.SpeedTestListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SpeedTester {

    private static final long REPORT_INTERVAL = 500;
    private static final int UPLOAD_SIZE = 1024 * 1024;
    private static final int DOWN = 0;
    private static final int UP = 1;

    private final SpeedTestListener listener;
    private final String url;
    private final int threadCount;
    private final long timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long[] bytes = new long[2];
    private final int[] running = new int[2];
    private final long[] endTime = new long[2];
    private long startTime;
    private volatile boolean stopped;

    private SpeedTester(Builder builder) {
        listener = builder.listener;
        url = builder.url;
        threadCount = builder.threadCount;
        timeout = builder.timeout;
    }

    public void start() {
        startTime = System.nanoTime();
        running[DOWN] = threadCount;
        running[UP] = threadCount;
        for (int i = 0; i < threadCount; i++) {
            startWorker(DOWN);
            startWorker(UP);
        }
        handler.postDelayed(report, REPORT_INTERVAL);
    }

    public void cancel() {
        stopped = true;
        handler.removeCallbacks(report);
    }

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            boolean done;
            synchronized (bytes) {
                done = running[DOWN] == 0 && running[UP] == 0;
            }
            if (done || elapsed() >= timeout) {
                stopped = true;
                listener.onFinish(speed(DOWN), speed(UP));
            } else {
                listener.onProgress(speed(DOWN), speed(UP));
                handler.postDelayed(this, REPORT_INTERVAL);
            }
        }
    };

    /** Average bytes per second of one direction, from the start until now or until its last connection ended. */
    private long speed(int direction) {
        synchronized (bytes) {
            long time = running[direction] > 0 ? elapsed() : endTime[direction];
            return bytes[direction] * 1000 / Math.max(1, time);
        }
    }

    /** Milliseconds since start, by the real clock (the transfers run on it, also under a test's paused looper). */
    private long elapsed() {
        return (System.nanoTime() - startTime) / 1000000;
    }

    private void startWorker(final int direction) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer(direction);
            }
        }).start();
    }

    private void transfer(int direction) {
        HttpURLConnection connection = null;
        byte[] buffer = new byte[8192];
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) timeout);
            connection.setReadTimeout((int) timeout);
            if (direction == UP) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(UPLOAD_SIZE);
                try (OutputStream out = connection.getOutputStream()) {
                    for (int sent = 0; sent < UPLOAD_SIZE && !stopped; sent += buffer.length) {
                        out.write(buffer);
                        add(UP, buffer.length);
                    }
                }
                connection.getResponseCode();
            } else {
                try (InputStream in = connection.getInputStream()) {
                    int read;
                    while (!stopped && (read = in.read(buffer)) != -1) {
                        add(DOWN, read);
                    }
                }
            }
        } catch (IOException e) {
            // A failed or cut connection only ends this worker; the test ends when all have ended.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (bytes) {
                if (--running[direction] == 0) {
                    endTime[direction] = elapsed();
                }
            }
        }
    }

    private void add(int direction, int count) {
        synchronized (bytes) {
            bytes[direction] += count;
        }
    }

    public static class Builder {

        private SpeedTestListener listener;
        private String url;
        private int threadCount = 1;
        private long timeout;

        public Builder setListener(SpeedTestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Connections used in each direction. */
        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        /** Longest run in ms; the test then reports what it measured so far. */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }
}
