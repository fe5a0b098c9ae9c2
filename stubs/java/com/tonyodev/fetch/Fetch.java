// Stand-in for com.tonyodev.fetch.Fetch (Fetch v1 download manager): downloads with OkHttp, one
// request at a time, in the order enqueued.
package com.tonyodev.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch.listener.FetchListener;
import com.tonyodev.fetch.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests live in this instance only. Listeners hear about a request only while it is still
 * held: removeRequests, removeAll and release silence it at once.
 */
public class Fetch {
    public static final int STATUS_DOWNLOADING = 901;
    public static final int STATUS_DONE = 903;
    public static final int STATUS_ERROR = 904;
    public static final long ENQUEUE_ERROR_ID = -1;
    public static final int DEFAULT_EMPTY_VALUE = -1;
    public static final int ERROR_UNKNOWN = -101;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Long, Download> downloads = new ConcurrentHashMap<>();
    private final List<FetchListener> listeners = new ArrayList<>();

    private Fetch() {
    }

    public static Fetch newInstance(Context context) {
        return new Fetch();
    }

    public void addFetchListener(FetchListener listener) {
        listeners.add(listener);
    }

    /** Queues the request; returns its id, or ENQUEUE_ERROR_ID if its folder can't be made. */
    public long enqueue(Request request) {
        File dir = new File(request.getFilePath()).getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return ENQUEUE_ERROR_ID;
        }
        Download download = new Download(NEXT_ID.getAndIncrement(), request);
        downloads.put(download.id, download);
        executor.execute(() -> run(download));
        return download.id;
    }

    /** Forgets every request, stopping those not done; downloaded files stay. */
    public void removeRequests() {
        for (Download download : downloads.values()) {
            download.cancel();
        }
        downloads.clear();
    }

    /** Forgets every request, stopping those not done, and deletes their files. */
    public void removeAll() {
        for (Download download : downloads.values()) {
            download.cancel();
            new File(download.request.getFilePath()).delete();
        }
        downloads.clear();
    }

    public void release() {
        // Unlike the library, whose downloads carry on in its background service after release,
        // this stops every unfinished download.
        removeRequests();
        listeners.clear();
        executor.shutdownNow();
    }

    private void run(Download download) {
        if (download.cancelled) {
            return;
        }
        long downloaded = 0;
        long size = DEFAULT_EMPTY_VALUE;
        try {
            Call call = CLIENT.newCall(new okhttp3.Request.Builder().url(download.request.getUrl()).build());
            download.call = call;
            if (download.cancelled) {
                call.cancel();
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                size = body.contentLength();
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(download.request.getFilePath())) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        downloaded += read;
                        int progress = size > 0 ? (int) (downloaded * 100 / size) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            report(download, STATUS_DOWNLOADING, progress, downloaded, size, DEFAULT_EMPTY_VALUE);
                        }
                    }
                }
            }
            report(download, STATUS_DONE, 100, downloaded, downloaded, DEFAULT_EMPTY_VALUE);
        } catch (IOException | IllegalArgumentException e) {
            int progress = size > 0 ? (int) (downloaded * 100 / size) : 0;
            // Every failure reports ERROR_UNKNOWN, whereas the library tells HTTP, network and
            // storage failures apart with codes of their own.
            report(download, STATUS_ERROR, progress, downloaded, size, ERROR_UNKNOWN);
        }
    }

    private void report(Download download, int status, int progress, long downloaded, long size, int error) {
        mainHandler.post(() -> {
            if (downloads.get(download.id) != download) {
                return;
            }
            for (FetchListener listener : listeners) {
                listener.onUpdate(download.id, status, progress, downloaded, size, error);
            }
        });
    }

    private static final class Download {
        final long id;
        final Request request;
        volatile boolean cancelled;
        volatile Call call;

        Download(long id, Request request) {
            this.id = id;
            this.request = request;
        }

        void cancel() {
            cancelled = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }
    }
}
