// Stand-in for OkServer's OkDownload (the library is served by no registry here): the saved
// download tasks, by tag, kept in memory. Written from the app's callers.
package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The saved task with this tag, or a new (unsaved) task that downloads request's url. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        DownloadTask saved = INSTANCE.getTask(tag);
        return saved != null ? saved : new DownloadTask(tag, request);
    }

    /** The saved task with this tag, or null. */
    public synchronized DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    /** Stops the task with this tag and forgets it; its listeners still registered get onRemove. */
    public void removeTask(String tag) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.remove(tag);
        }
        if (task != null) {
            task.remove();
        }
    }

    /** Called by DownloadTask.save(). */
    public synchronized void addTask(DownloadTask task) {
        tasks.put(task.getTag(), task);
    }
}
