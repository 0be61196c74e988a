// Stand-in for OkServer's DownloadTask (the library is served by no registry here): fetches
// the url with OkHttp into the folder and reports start, progress, finish or error to its
// listeners on the main thread. Written from the app's callers.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadListener> listeners = new LinkedHashMap<>();
    private final GetRequest<File> request;
    private final Progress progress = new Progress();
    private Call call;

    public DownloadTask(String tag, GetRequest<File> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
    }

    public String getTag() {
        return progress.tag;
    }

    /** The folder the file is written to. */
    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    /** The name the file is saved under; by default the url's last path segment. */
    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Keeps this task in OkDownload under its tag (getTask / removeTask). */
    public DownloadTask save() {
        OkDownload.getInstance().addTask(this);
        return this;
    }

    public synchronized DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            listeners.put(String.valueOf(listener.tag), listener);
        }
        return this;
    }

    public synchronized void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Starts the download unless it is already running. */
    public synchronized void start() {
        if (call != null) {
            return;
        }
        progress.exception = null;
        progress.currentSize = 0;
        progress.totalSize = -1;
        progress.fraction = 0;
        if (progress.folder == null) {
            fail(new IllegalStateException("no folder set for the download"));
            return;
        }
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(request.toOkHttpRequest());
        } catch (IllegalArgumentException e) {
            fail(e);
            return;
        }
        post(l -> l.onStart(progress));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    save(r);
                } catch (IOException | RuntimeException e) {
                    fail(e);
                }
            }
        });
    }

    private void save(Response response) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " for " + progress.url);
        }
        File folder = new File(progress.folder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, progress.fileName != null ? progress.fileName : fileName(response.request().url()));
        progress.fileName = file.getName();
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = body.contentLength();
        long lastReport = 0;
        boolean done = false;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    post(l -> l.onProgress(progress));
                }
            }
            done = true;
        } finally {
            if (!done) {
                file.delete();
            }
        }
        progress.fraction = 1f;
        post(l -> l.onProgress(progress));
        synchronized (this) {
            call = null;
        }
        post(l -> l.onFinish(file, progress));
    }

    /** The url's last path segment, or "download" when it has none. */
    private static String fileName(HttpUrl url) {
        List<String> segments = url.pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "download" : last;
    }

    private void fail(Throwable e) {
        synchronized (this) {
            if (call != null && call.isCanceled()) {
                call = null;
                return; // removed on purpose: onRemove was already sent
            }
            call = null;
        }
        progress.exception = e;
        post(l -> l.onError(progress));
    }

    /** Called by OkDownload.removeTask: cancels a running download and sends onRemove. */
    public void remove() {
        synchronized (this) {
            if (call != null) {
                call.cancel();
            }
        }
        post(l -> l.onRemove(progress));
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    /** Sends the event, on the main thread, to the listeners registered when it runs. */
    private void post(Event event) {
        mainHandler.post(() -> {
            List<DownloadListener> current;
            synchronized (this) {
                current = new ArrayList<>(listeners.values());
            }
            for (DownloadListener listener : current) {
                event.send(listener);
            }
        });
    }
}
